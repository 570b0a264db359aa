/*
 * Shows one owned outfit full screen so the user can pick it for the schedule, and returns the
 * outfit's position to the caller. The entryPos extra selects the outfit from the shared
 * owned-outfits list, and the Use button hands that same index back with RESULT_OK.
 */
package com.quatelin.myfashion;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.quatelin.db.GlobalVariables;

public class OutfitZoomSelectingForScheduleActivity extends AppCompatActivity {

    /**
     * Index into the shared owned-outfits list, read from the starting intent and echoed back
     * unchanged.
     */
    private int entryPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_outfit_zoom_selecting_for_schedule);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.BLACK);
        }
        Bundle b = getIntent().getExtras();
        OutfitCollageZoom outfitCollageZoom = (OutfitCollageZoom) findViewById(R.id.outfitZoomCollage);

        // can assume it is within owned outfits
        entryPos = (Integer) b.get("entryPos");
        outfitCollageZoom.setOutfit(GlobalVariables.getShared().ownedOutfits.get(entryPos));

        Button useBtn = (Button) findViewById(R.id.zoomUse);
        if (useBtn != null) {
            useBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent returnIntent = new Intent();
                    // Leaving any other way, such as Back, gives the caller the default
                    // RESULT_CANCELED with no index.
                    returnIntent.putExtra("entryPos", entryPos);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            });
        }
    }
}
