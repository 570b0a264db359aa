/*
 * Shows one clothing image full screen with a black status bar. The caller passes a UUID extra,
 * which keys the shared large-thumbnail cache to fetch the bitmap shown in the image view.
 */
package com.quatelin.myfashion;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.quatelin.db.GlobalVariables;

import java.util.UUID;

public final class ClothingZoomActivity extends AppCompatActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar feature has to be requested before setContentView, which is why this
		// comes first; the bar is then hidden at once.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_clothing_zoom);

		// Status bar colouring needs Lollipop or later, so older devices keep their default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.setStatusBarColor(Color.BLACK);
		}

		//Receive UUID from the calling class
		Bundle b = getIntent().getExtras();
		UUID uuid = (UUID)b.get("uuid");

		//Set BitmapImage
		Bitmap img = GlobalVariables.getShared().largeThumbnailCache.get(uuid);
		ImageView iv = (ImageView)findViewById(R.id.clothingZoomImageView);

		iv.setImageBitmap(img);
	}
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		super.onKeyDown(keyCode, event);
		switch (keyCode)
	    {
	        // The back key finishes this activity, returning to the screen that launched it.
	        case KeyEvent.KEYCODE_BACK:
	            finish();
	            break;
	    }  
	    return super.onKeyDown(keyCode, event);  
	}                  
}
