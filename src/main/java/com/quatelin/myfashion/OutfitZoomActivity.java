/*
 * Shows one owned outfit full screen: the entryPos extra indexes the shared ownedOutfits list, and
 * that outfit is handed to the zoom collage view, with the action bar hidden and, on Lollipop and
 * later, a black status bar.
 */
package com.quatelin.myfashion;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Window;

import com.quatelin.db.GlobalVariables;

public final class OutfitZoomActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();        //hide the title bar
        setContentView(R.layout.activity_outfit_zoom);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(Color.BLACK);
        }
        Bundle extras = getIntent().getExtras();

        OutfitCollageZoom outfitCollageZoom = (OutfitCollageZoom) findViewById(R.id.outfitZoomCollage);
        outfitCollageZoom.setOutfit(GlobalVariables.getShared().ownedOutfits.get((Integer) extras.get("entryPos")));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        switch (keyCode) {
            // Back closes the activity explicitly.
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
