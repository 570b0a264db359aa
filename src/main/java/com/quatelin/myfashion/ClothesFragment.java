/*
 * Shows a list of tag titles beside a grid of clothing thumbnails, where selecting tags filters
 * which clothing entries the grid shows. The filter lives in two static fields, selectedTags and
 * clothingToDisplay, which ClothingZoomAllowsEditActivity also reads and changes.
 * clothingToDisplay holds positions into the shared clothes list, and ClothingAdapter reads that
 * same list object. Tapping a tag adds its clothes or drops unmatched ones, then refreshes the
 * grid. Tapping a cell opens the zoom activity with that entry's position. onActivityCreated must
 * run before any other method here, because they use the adapters and lists it creates.
 */
package com.quatelin.myfashion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatelin.db.GlobalVariables;
import com.quatelin.db.Tag;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public final class ClothesFragment extends Fragment {
	/**
	 * Static so the zoom activity can test an edited entry against it; after setup it starts as
	 * just the tag at index 0.
	 */
	public static Set<Tag> selectedTags;
	private static ArrayList<Integer> clothingToDisplay; //ArrayList<GlobalVariables.getShared().clothes>
	private ClothingAdapter adapterClothing;
	/**
	 * Cleared on setup and by reloadTags; nothing in this class sets it to true.
	 */
	public static boolean needsToReloadTags = false;
	TagAdapter adapterTag;

	public ClothesFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_clothes, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//Initialize variables
		needsToReloadTags = false;
		// Recreated on every activity creation, so any earlier tag selection is discarded.
		selectedTags = new HashSet<Tag>();
		clothingToDisplay = new ArrayList<Integer>();     // contains the entry position in GlobalVariables.getShared().clothes; not the uuid

		//Add tagAll tag
		final Tag tagAll = GlobalVariables.getShared().tags.get(0);
		selectedTags.add(tagAll);

		//Add tag titles
		String[] titles = new String[GlobalVariables.getShared().tags.size()];
		for (int i = 0; i < titles.length; i++)
			titles[i] = GlobalVariables.getShared().tags.get(i).getTitle();
		// Titles keep the order of the shared tag list, which lets TagAdapter map a row position
		// straight to a Tag.
		adapterTag = new TagAdapter(getActivity(), titles);

		//Add clothes titles that have tagAll tag
		GlobalVariables.guaranteeClothesIsInitialized();
		for (int i = 0; i < GlobalVariables.getShared().clothes.size(); i++)
			if (GlobalVariables.getShared().clothes.get(i).getTags().contains(tagAll))
				clothingToDisplay.add(i);
		// The adapter keeps this same list object, so later changes to clothingToDisplay show once
		// notifyDataSetChanged is called.
		adapterClothing = new ClothingAdapter(getActivity(), clothingToDisplay);

		((ListView)getView().findViewById(R.id.tagListView)).setAdapter(adapterTag);
		((GridView)getView().findViewById(R.id.clothingGridView)).setAdapter(adapterClothing);
		((GridView)getView().findViewById(R.id.clothingGridView)).setEmptyView(getActivity().findViewById(R.id.clothesEmptyTxt));
		((GridView)getView().findViewById(R.id.clothingGridView)).setNumColumns(GlobalVariables.getShared().spanCount);

		((GridView)getView().findViewById(R.id.clothingGridView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				//Start zoom activity
				Intent i = new Intent(getActivity(), ClothingZoomAllowsEditActivity.class);
				// Sends the position in the shared clothes list, not the grid position; for
				// example, grid cell 0 may hold entry 3.
				i.putExtra("entryPos", clothingToDisplay.get(position));
				// Started through the activity, so the result arrives in the activity's
				// onActivityResult, not in this fragment.
				getActivity().startActivityForResult(i, ToolbarActivity.SELECT_CLOTHING);

			}
		});      // zoom photo onItemClick Listener
	}

	/**
	 * Swaps in fresh titles after the shared tag list changes; selectedTags and clothingToDisplay
	 * are left as they are.
	 */
	final void reloadTags() {
		needsToReloadTags = false;

		//Get tag titles
		String[] titles = new String[GlobalVariables.getShared().tags.size()];
		for (int i = 0; i < titles.length; i++)
			titles[i] = GlobalVariables.getShared().tags.get(i).getTitle();

		//Notify the adapter
		adapterTag.titles = titles;
		adapterTag.notifyDataSetChanged();
	}

	/**
	 * Selecting a tag widens the display as a union: it scans the whole shared list, so newly
	 * created clothes also appear, and the contains check keeps each position from being added
	 * twice.
	 */
	private void getClothesToDisplayAdding(Tag tag) {
		// Builds the shared list from getCoreClothes when it has not been created yet.
		if (GlobalVariables.getShared().clothes == null)
			GlobalVariables.getShared().clothes = new ArrayList<>(GlobalVariables.getShared().getCoreClothes());

		for (int i = 0; i < GlobalVariables.getShared().clothes.size(); i++)   // new clothes might be created that are not in clothingToDIsplay
			if (!clothingToDisplay.contains(i) && GlobalVariables.getShared().clothes.get(i).getTags().contains(tag))
				clothingToDisplay.add(i);
	}

	/**
	 * Keeps an entry only if it shares at least one tag with selectedTags. For example, an item
	 * tagged {A,B} stays while B is selected and is dropped once neither A nor B is selected.
	 */
	public void getClothesToDisplayRemoving() {
		GlobalVariables.guaranteeClothesIsInitialized();
		for (int i = clothingToDisplay.size() - 1; i >= 0; i--) {   // iterate backwards because elements are being removed
			// The tags are copied into a new set so that retainAll cannot change the list returned
			// by getTags.
			Set<Tag> tags = new HashSet<Tag>(GlobalVariables.getShared().clothes.get(clothingToDisplay.get(i)).getTags());
			tags.retainAll(selectedTags);
			if (tags.size() == 0)
				clothingToDisplay.remove(i);
		}
	}

	/**
	 * Must follow any change to clothingToDisplay, or the grid keeps showing the old positions.
	 */
	public void refreshClothingDisplayed() { adapterClothing.notifyDataSetChanged(); }

	/**
	 * Use after an entry is removed from the shared clothes list. For example, [2,5,7] with
	 * displayValue 5 becomes [2,6].
	 */
	public void deleteFromClothingToDisplay(int displayValue) {
		//All values > displayValue will be one-less than displayed because dataset changed
		int size = clothingToDisplay.size();
		for (int i = 0; i < size; i++) {
			if (clothingToDisplay.get(i) == displayValue) {
				clothingToDisplay.remove(i);
				size--;
				// Steps back so the element that moved into slot i is checked on the next pass.
				i--;
			} else if (clothingToDisplay.get(i) > displayValue)
				clothingToDisplay.set(i, clothingToDisplay.get(i) - 1);
		}
	}

	/**
	 * Because the parameter is an Integer, this calls ArrayList.remove(Object): it removes the
	 * first element equal to the value, not the element at that index, and shifts no other values.
	 */
	public static void removeFromClothingToDisplay(Integer displayValue) {
		clothingToDisplay.remove(displayValue);
	}

	/**
	 * Appends without a duplicate check.
	 */
	public void addToClothingToDisplay(int displayValue) {
		clothingToDisplay.add(displayValue);
	}

	/**
	 * Maps each grid position to an entry of the shared clothes list through clothingToDisplay.
	 */
	private final class ClothingAdapter extends BaseAdapter {
		private Activity mActivity;
		private ArrayList<Integer> clothingToDisplay;  // ArrayList<GlobalVariables.getShared().clothes>

		public ClothingAdapter(Activity a, ArrayList<Integer> clothingToDisplay) {
			mActivity = a;
			this.clothingToDisplay = clothingToDisplay;
		}

		public int getCount() { return clothingToDisplay.size(); }
		public Object getItem(int position) { GlobalVariables.guaranteeClothesIsInitialized(); return GlobalVariables.getShared().clothes.get(clothingToDisplay.get(position)); }
		/**
		 * The id is just the grid position, not a clothing key.
		 */
		public long getItemId(int position) { return position; }

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			final int clothingPos = clothingToDisplay.get(position);
			if (convertView == null) {  // if it's not recycled, initialize imageView
				imageView = new ImageView(mActivity);
				int dimension = GlobalVariables.getShared().gridCellDimension;
				imageView.setLayoutParams(new GridView.LayoutParams(dimension, dimension));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				DisplayMetrics metrics = new DisplayMetrics();
				mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				float logicalDensity = metrics.density;
				// Adds 5dp of padding, converted to pixels; a density of 2.0 gives 10px on each
				// side.
				int px = (int) Math.ceil(5 * logicalDensity);
				imageView.setPadding(px, px, px, px);
			} else {
				imageView = (ImageView) convertView;
			}

			//Set image in new thread to prevent lag
			new SetImageTask(imageView).execute(clothingPos);

			return imageView;
		}

		private final class SetImageTask extends AsyncTask<Integer, Void, Bitmap> {
			/**
			 * Held weakly so a pending task does not keep the view alive.
			 */
			private final WeakReference<ImageView> imageViewReference;

			public SetImageTask(ImageView imageView) {
				imageViewReference = new WeakReference<ImageView>(imageView);
			}

			@Override
			protected Bitmap doInBackground(Integer... params) {
				int clothingPos = params[0];
				// Reads the shared list on a background thread, using the position captured when
				// getView ran.
				return GlobalVariables.getShared().clothes.get(clothingPos).getThumbnail();
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A null bitmap leaves the view's current image as it is.
				if (bitmap != null) {
					final ImageView imageView = imageViewReference.get();
					if (imageView != null) imageView.setImageBitmap(bitmap);
				}
			}
		}

	}

	/**
	 * Lists the tag titles and toggles a tag's selection when its row is tapped.
	 */
	private final class TagAdapter extends ArrayAdapter<String> {
		private final Context mContext;
		public String[] titles;

		public TagAdapter(Context c, String[] titles) {
			// Passes -1 as the layout resource because getView inflates its own row layout.
			super(c, -1, titles);
			mContext = c;
			this.titles = titles;
		}

		@Override
		public int getCount() { return titles.length; }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call; convertView is never reused.
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.tag_list_view_cell, parent, false);
			TextView textView = (TextView) rowView.findViewById(R.id.tagCellText);
			textView.setText(titles[position]);
			final Tag tag = GlobalVariables.getShared().tags.get(position);

			//Colour initialization
			if (selectedTags.contains(tag)) {
				textView.setBackgroundColor(Color.WHITE);
				textView.setTextColor(Color.BLACK);
			} else {
				textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colourDarkGreyBackground));
				textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
			}

			//Cell listens for onclick and changes colour accordingly
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					TextView t = (TextView) view;
					// Works out whether the tag is selected from the row's current text colour
					// (the accent colour means unselected), not from selectedTags.
					if (t.getCurrentTextColor() == ContextCompat.getColor(mContext, R.color.colorAccent)) {
						t.setBackgroundColor(Color.WHITE);
						t.setTextColor(Color.BLACK);
						selectedTags.add(tag);
						// Selecting can only add entries and deselecting can only remove them, so
						// each branch calls just one of the two update methods.
						getClothesToDisplayAdding(tag);
					} else {
						t.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colourDarkGreyBackground));
						t.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
						selectedTags.remove(tag);
						getClothesToDisplayRemoving();
					}
					// The grid is refreshed after either branch.
					refreshClothingDisplayed();
				}
			});

			return rowView;
		}
	}


}
