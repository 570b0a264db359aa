/*
 * Shows the large thumbnail of one clothing entry, picked by the "entryPos" extra. Edit opens
 * NewClothingActivity with the entry's tag indexes, wpw and key. When that returns RESULT_OK, the
 * edits are applied to the shared entry, its tag connections, ClothesFragment's display list and
 * the thumbnails, then saved through the DAO session. Delete hands entryPos back under RESULT_OK
 * without deleting anything here. Back, or a cancelled edit, ends with RESULT_CANCELED.
 */
package com.quatelin.myfashion;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.quatelin.db.ConnectionTagClothing;
import com.quatelin.db.GlobalVariables;
import com.quatelin.db.Tag;

import java.util.ArrayList;

public final class ClothingZoomAllowsEditActivity extends AppCompatActivity {
	/**
	 * Position in the shared clothes list; every handler in this activity works on this entry.
	 */
	private int entryPos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView, which the framework requires.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getSupportActionBar().hide();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.setStatusBarColor(Color.BLACK);
		}
		setContentView(R.layout.activity_clothing_zoom_allows_edit);

		//Receive GlobalVariables.getShared().clothes pos from the calling class
		Bundle b = getIntent().getExtras();
		// The caller must supply "entryPos", since unboxing a missing value throws.
		entryPos = (Integer) b.get("entryPos");

		//Set BitmapImage
		Bitmap img = GlobalVariables.getShared().clothes.get(entryPos).getLargeThumbnail();
		ImageView iv = (ImageView)findViewById(R.id.clothingZoomImageView);
		iv.setImageBitmap(img);

		//Edit
		Button editBtn = (Button) findViewById(R.id.zoomEdit);
		if (editBtn != null)
			editBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent newClothingIntent = new Intent(ClothingZoomAllowsEditActivity.this, NewClothingActivity.class);
					newClothingIntent.putExtra("requestCode", ToolbarActivity.EDIT_CLOTHING);

					ArrayList<Tag> clothingTags = GlobalVariables.getShared().clothes.get(entryPos).getTags();
					ArrayList<Integer> tagsOriginallySelected = new ArrayList<Integer>();
					for (Tag tag : clothingTags) {
						// List.indexOf returns -1 for a tag that is not in the shared list.
						int index = GlobalVariables.getShared().tags.indexOf(tag);
						tagsOriginallySelected.add(index);
					}
					// toArray yields an Object[] of Integers, which is sent as a serializable
					// extra.
					newClothingIntent.putExtra("tagsOriginallySelected", tagsOriginallySelected.toArray());
					newClothingIntent.putExtra("wpw", GlobalVariables.getShared().clothes.get(entryPos).getWpw());
					newClothingIntent.putExtra("UUID", GlobalVariables.getShared().clothes.get(entryPos).getKey());

					startActivityForResult(newClothingIntent, ToolbarActivity.EDIT_CLOTHING); // expects RESULT_OK / RESULT_CANCELED
				}
			});

		//Delete
		Button deleteBtn = (Button) findViewById(R.id.zoomDelete);
		if (deleteBtn != null)
		{
			deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent returnIntent = new Intent();
				// Returns entryPos under RESULT_OK without the "editing" extra, which is how this
				// result differs from an edit that needs a refresh.
				returnIntent.putExtra("entryPos",entryPos);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		});
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		switch (keyCode) {
			// Back closes this screen with RESULT_CANCELED.
			case KeyEvent.KEYCODE_BACK:
				Intent returnIntent = new Intent();
				setResult(RESULT_CANCELED, returnIntent);
				finish();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//Editing
		if (requestCode == ToolbarActivity.EDIT_CLOTHING) {
			if (resultCode == RESULT_OK) {
				Intent returnIntent = new Intent();
				// Becomes true when the grid must change: the entry left the display or its image
				// changed.
				Boolean needsRefresh = false;

				//WPW
				int wpw = data.getIntExtra("wpw", NewClothingActivity.INFINITY_WPW);
				// All three wpw fields are reset to the new value, but only when it differs from
				// the stored wpw.
				if (GlobalVariables.getShared().clothes.get(entryPos).getWpw() != wpw){
					GlobalVariables.getShared().clothes.get(entryPos).setWpw(wpw);
					GlobalVariables.getShared().clothes.get(entryPos).setCurrentWpw(wpw);
					GlobalVariables.getShared().clothes.get(entryPos).setGenCurrentWpw(wpw);
				}

				//Delete Tag Connections
				ArrayList<Integer> tagsToDelete = data.getIntegerArrayListExtra("tagsToDelete");
				// The indexes point into the shared tag list, and connections are matched to the
				// tag by reference.
				for (int tagIndex : tagsToDelete) {
					Tag tag = GlobalVariables.getShared().tags.get(tagIndex);
					for (ConnectionTagClothing connection : GlobalVariables.getShared().clothes.get(entryPos).getConnectionsToTags())
						if (connection.getTag() == tag)
							connection.delete();
				}

				//Add Tag Connections
				ArrayList<Integer> tagsToAdd = data.getIntegerArrayListExtra("tagsToAdd");
				for (int tagIndex : tagsToAdd) {
					ArrayList<ConnectionTagClothing> tagsConnections = new ArrayList(GlobalVariables.getShared().tags.get(tagIndex).getConnectionsToClothes());
					ConnectionTagClothing connection = new ConnectionTagClothing(GlobalVariables.getShared().tags.get(tagIndex), GlobalVariables.getShared().clothes.get(entryPos));
					tagsConnections.add(connection);
					// The new connection is stored through the DAO insert.
					ToolbarActivity.daoSession.getConnectionTagClothingDao().insert(connection);
				}

				//Check if entryPos needs to be deleted from ClothingToDisplay
				GlobalVariables.getShared().clothes.get(entryPos).resetConnectionsToTags();
				ArrayList<Tag> tagsInClothingAndBeingDisplayed = GlobalVariables.getShared().clothes.get(entryPos).getTags();
				// The entry leaves the grid once none of its tags is still selected in
				// ClothesFragment.
				tagsInClothingAndBeingDisplayed.retainAll(ClothesFragment.selectedTags);
				if (tagsInClothingAndBeingDisplayed.size() == 0){
					ClothesFragment.removeFromClothingToDisplay(entryPos);
					needsRefresh = true;
				}

				//Update image
				if (data.getBooleanExtra("imageChanged",false)){
					Bitmap newImage = GlobalVariables.getShared().largeThumbnailCache.get(GlobalVariables.getShared().clothes.get(entryPos).getKey());

					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics( metrics );
					float logicalDensity = metrics.density;
					int px = (int) Math.ceil( 5*logicalDensity );

					// The thumbnail is the grid cell size minus the 5dp padding on both sides; a
					// 300px cell at density 2.0 gives px 10 and a 280x280 bitmap.
					Bitmap small = Bitmap.createScaledBitmap(newImage, GlobalVariables.getShared().gridCellDimension - (px*2), GlobalVariables.getShared().gridCellDimension - (px*2), false);
					GlobalVariables.getShared().clothes.get(entryPos).setThumbnail(small);
					GlobalVariables.getShared().clothes.get(entryPos).setLargeThumbnail(GlobalVariables.getShared().largeThumbnailCache.get(GlobalVariables.getShared().clothes.get(entryPos).getKey()));
					needsRefresh = true;
				}
				else
					setResult(RESULT_CANCELED, returnIntent);

				//Update GlobalVariables.getShared().clothes
				ToolbarActivity.daoSession.getClothingDao().update(GlobalVariables.getShared().clothes.get(entryPos));

				//Refresh
				if (needsRefresh) {
					returnIntent.putExtra("editing", true);
					setResult(RESULT_OK, returnIntent);
				}
				finish(); // close the activity

			}
			// A cancelled edit also closes the zoom screen.
			if (resultCode == RESULT_CANCELED) {
				Intent returnIntent = new Intent();
				setResult(RESULT_CANCELED, returnIntent);        
				finish();                
			}
		} //requestCode == EDIT_CLOTHING
	}
}
