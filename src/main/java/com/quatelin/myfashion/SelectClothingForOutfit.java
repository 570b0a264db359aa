/*
 * Lets the user build an outfit by picking clothing, filtered by tags. Three shared lists drive
 * everything. selectedTags holds the chosen tags, clothingToDisplay holds indices into the global
 * clothes list that carry at least one chosen tag, and clothingSelected holds the indices picked
 * so far. The grid shows the picked items first (red), then the filtered items (yellow when also
 * picked). Each adapter position maps to clothingSelected below clothingSelected.size() and to
 * clothingToDisplay at position minus that size after it. Toggling a tag grows or shrinks the
 * filtered list and notifies the adapter. Done returns the picks under "clothingSelected" with
 * RESULT_OK, and Back returns RESULT_CANCELED.
 */
package com.quatelin.myfashion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatelin.db.GlobalVariables;
import com.quatelin.db.Tag;
import com.tonicartos.superslim.GridSLM;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SelectClothingForOutfit extends AppCompatActivity {

    /**
     * Starts with the first global tag, matching the initial filter built in onCreate.
     */
    private final Set<Tag> selectedTags = new HashSet<>();
    /**
     * Holds indices into the global clothes list, not clothing objects. New matches are appended
     * at the end, which the insert notifications rely on.
     */
    private final ArrayList<Integer> clothingToDisplay = new ArrayList<>();
    /**
     * The same list object is passed to ClothingAdapter as mClothingSelected, so a change made
     * through either name is seen by both.
     */
    private final ArrayList<Integer> clothingSelected = new ArrayList<>();

    private TagAdapter adapterTag;
    private ClothingAdapter adapterClothing;

    private int mRequestCode;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_clothing_for_outfit);

        final Bundle b = getIntent().getExtras();
        // The extras must carry "requestCode". It is unboxed from Integer, so a missing value
        // fails here.
        mRequestCode = (Integer)b.get("requestCode");

        // Previously-selected clothing (only exists if "requestCode" is ToolbarActivity.EDIT_OUTFIT)
        if(mRequestCode == ToolbarActivity.EDIT_OUTFIT) {
            // The edit request must also carry "clothes", the indices to show as already picked.
            final ArrayList<Integer> clothes = b.getIntegerArrayList("clothes");
            for (final int i : clothes) {
                clothingSelected.add(i);
            }
        }

        // Assumes at least one tag exists, because tag 0 is preselected.
        selectedTags.add(GlobalVariables.getShared().tags.get(0));

        // Titles are kept parallel to the tags list, so TagAdapter row i always refers to
        // tags.get(i).
        final String[] titles = new String[GlobalVariables.getShared().tags.size()];
        int i = 0;
        while(i < GlobalVariables.getShared().tags.size()) {
            titles[i] = GlobalVariables.getShared().tags.get(i).getTitle();
            i++;
        }

        adapterTag = new TagAdapter(this, titles);
        GlobalVariables.guaranteeClothesIsInitialized();
        // TODO: less inefficient way to get clothing to display
        for(i = 0; i < GlobalVariables.getShared().clothes.size(); i++) {
            // The initial filter keeps every clothing item that carries tag 0, in index order.
            if(GlobalVariables.getShared().clothes.get(i).getTags().contains(GlobalVariables.getShared().tags.get(0))) clothingToDisplay.add(i);
        }

        // The adapter receives these same lists, so it reads their live contents rather than
        // copies.
        adapterClothing = new ClothingAdapter(clothingToDisplay, clothingSelected);

        final ListView tagListView = (ListView) findViewById(R.id.tagListView);
        if(tagListView != null) tagListView.setAdapter(adapterTag);

        final RecyclerView clothingRecyclerView = (RecyclerView) findViewById(R.id.clothingRecyclerView);
        if(clothingRecyclerView != null) {
            clothingRecyclerView.setHasFixedSize(true);
            clothingRecyclerView.setAdapter(adapterClothing);
            // The grid width is spanCount columns, the same count used for the GridSLM parameters
            // in onBindViewHolder.
            clothingRecyclerView.setLayoutManager(new GridLayoutManager(this, GlobalVariables.getShared().spanCount));
        }

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_new);

        final Button doneBtn = (Button) findViewById(R.id.doneAbb);
        if(doneBtn != null) {
            doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Send array of selected clothes back to previous activity
                    final Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK, returnIntent);
                    returnIntent.putExtra("clothingSelected", clothingSelected);
                    finish();
                }
            });
            // When editing, the list starts with earlier picks, so Done is usable at once. A new
            // outfit starts disabled until the first pick enables it in ViewHolder.onClick.
            doneBtn.setEnabled(mRequestCode == ToolbarActivity.EDIT_OUTFIT);
        }
    }

    // Gather any newly-needed clothes to display
    void getClothesToDisplayAdding(final Tag tag) {
        // Guarantee that GlobalVariables.getShared().clothes is initialized
        if(GlobalVariables.getShared().clothes == null) GlobalVariables.getShared().clothes = new ArrayList<>(GlobalVariables.getShared().getCoreClothes());
        // Appends each item carrying the tag that is not already listed. New indices land at the
        // end, so the caller can notify a single inserted range starting at the old size.
        for(int i = 0;i < GlobalVariables.getShared().clothes.size(); i++) {
            if(!clothingToDisplay.contains(i) && GlobalVariables.getShared().clothes.get(i).getTags().contains(tag)) clothingToDisplay.add(i);
        }
    }

    // Remove no-longer-needed clothes to display
    void getClothesToDisplayRemoving() {
        // Guarantee that GlobalVariables.getShared().clothes is initialized
        GlobalVariables.guaranteeClothesIsInitialized();
        // Walks backwards so that removing index i never shifts entries not yet visited.
        for(int i = clothingToDisplay.size() - 1;i >= 0; i--) {
            final Set<Tag> tags = new HashSet<>(GlobalVariables.getShared().clothes.get(clothingToDisplay.get(i)).getTags());
            // Keeps an item while any of its tags is still selected. An empty intersection means
            // no selected tag matches it any more.
            tags.retainAll(selectedTags);
            if(tags.size() == 0) {
                clothingToDisplay.remove(i);
                // Filtered entries sit after the picks, so display index i is adapter position
                // selected-count plus i. For example, with 2 picks, display index 3 is position 5.
                adapterClothing.notifyItemRemoved(clothingSelected.size() + i);
            }
        }
    }

    /**
     * Lays out two sections, with the picks at positions 0 to n-1 and the filtered items after
     * them. A picked item can therefore appear twice: once in red in the first section and once in
     * yellow in the second.
     */
    private final class ClothingAdapter extends RecyclerView.Adapter<ClothingAdapter.ViewHolder> {
        private List<Integer> mClothesToDisplay;
        private List<Integer> mClothingSelected;

        /**
         * Loads a clothing thumbnail off the UI thread and sets it on the view once loaded. It
         * takes the index into the global clothes list.
         */
        private final class SetImageTask extends AsyncTask<Integer, Void, Bitmap> {
            /**
             * Holding the view weakly lets it be collected if it goes away before the load
             * finishes.
             */
            private final WeakReference<ImageView> imageViewReference;

            public SetImageTask(final ImageView imageView) {
                // WeakReference to ensure imageView can be garbage collected
                imageViewReference = new WeakReference<>(imageView);
            }
            @Override
            protected Bitmap doInBackground(Integer... params) {
                final int clothingPos = params[0];
                return GlobalVariables.getShared().clothes.get(clothingPos).getThumbnail();
            }
            @Override
            protected void onPostExecute(final Bitmap bitmap) {
                // Skips a null thumbnail and a view that has already been collected.
                if(bitmap != null) {
                    final ImageView imageView = imageViewReference.get();
                    if (imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imageView;
            public ViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.recyclerViewImageView);
                itemView.setOnClickListener(this);
            }
            @Override
            public void onClick(final View view) {
                final int position = getLayoutPosition();
                // This branch handles a tap on a filtered item. The picks come first, so the
                // tapped row's display index is its position minus the number of picks.
                if(position >= mClothingSelected.size()) {
                    final int clothingPosition = mClothesToDisplay.get(position - mClothingSelected.size());
                    final int index = clothingSelected.indexOf(clothingPosition);
                    if (index == -1) {
                        // Haven't reached max clothes allowed
                        if (clothingSelected.size() < OutfitCollage.imagePositioning.length) {
                            imageView.setBackgroundColor(Color.YELLOW);
                            clothingSelected.add(clothingPosition);
                            // The new pick becomes the last row of the first section. With 2
                            // picks, adding a third inserts at position 2, pushing the filtered
                            // rows down by one.
                            adapterClothing.notifyItemInserted(clothingSelected.size() - 1);
                            findViewById(R.id.doneAbb).setEnabled(true);
                        }
                    } else {
                        imageView.setBackgroundColor(Color.TRANSPARENT);
                        clothingSelected.remove(index);
                        adapterClothing.notifyItemRemoved(index);
                        // The removed pick always sits above the tapped row, so that row has moved
                        // up one position and is refreshed there.
                        adapterClothing.notifyItemChanged(position - 1);
                        if (mClothingSelected.size() == 0) findViewById(R.id.doneAbb).setEnabled(false);
                    }
                } else {
                    // This branch handles a tap on a picked row, which always unpicks it.
                    final int clothingPosition = mClothingSelected.get(position);
                    imageView.setBackgroundColor(Color.TRANSPARENT);
                    final int index = clothingSelected.indexOf(clothingPosition);
                    clothingSelected.remove(index);
                    adapterClothing.notifyItemRemoved(index);
                    // Refreshes that item's row in the filtered section so its yellow highlight
                    // clears. Its position is its display index plus the reduced pick count.
                    adapterClothing.notifyItemChanged(mClothesToDisplay.indexOf(clothingPosition) + mClothingSelected.size());
                    if (mClothingSelected.size() == 0) findViewById(R.id.doneAbb).setEnabled(false);
                }
            }
        } // end of ViewHolder
        private ClothingAdapter(final List<Integer> clothesToDisplay, final List<Integer> clothingSelected) {
            mClothesToDisplay = clothesToDisplay;
            mClothingSelected = clothingSelected;

        }
        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Inflate the custom layout
            final Context context = parent.getContext();
            final LayoutInflater inflater = LayoutInflater.from(context);

            // Inflate the custom layout
            final View entryView = inflater.inflate(R.layout.recycler_view_entry_image_view, parent, false);

            // Return a new holder instance
            return new ViewHolder(entryView);
        }
        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Filtered rows are highlighted yellow only when also picked. Both sections use
            // GridSLM parameters, and the first position marks where each section starts.
            if(position >= mClothingSelected.size()) {
                final View itemView = holder.itemView;
                final ImageView imageView = holder.imageView;
                new SetImageTask(imageView).execute(mClothesToDisplay.get(position - mClothingSelected.size()));
                if(!mClothingSelected.contains(mClothesToDisplay.get(position - mClothingSelected.size()))) imageView.setBackgroundColor(Color.TRANSPARENT);
                else imageView.setBackgroundColor(Color.YELLOW);

                final GridSLM.LayoutParams params = GridSLM.LayoutParams.from(itemView.getLayoutParams());
                params.setSlm(GridSLM.ID);
                params.setNumColumns(GlobalVariables.getShared().spanCount);
                params.setColumnWidth(GlobalVariables.getShared().gridCellDimension);
                params.setFirstPosition(mClothingSelected.size());
                itemView.setLayoutParams(params);
            } else {
                final View itemView = holder.itemView;
                final ImageView imageView = holder.imageView;
                new SetImageTask(imageView).execute(mClothingSelected.get(position));
                // Rows in the picked section are always shown red.
                imageView.setBackgroundColor(Color.RED);

                final GridSLM.LayoutParams params = GridSLM.LayoutParams.from(itemView.getLayoutParams());
                params.setSlm(GridSLM.ID);
                params.setNumColumns(GlobalVariables.getShared().spanCount);
                params.setColumnWidth(GlobalVariables.getShared().gridCellDimension);
                // The picked section starts at adapter position 0.
                params.setFirstPosition(0);
                itemView.setLayoutParams(params);
            }
        }
        @Override
        public int getItemCount() {
            // The total is picks plus filtered items, which is why every index into
            // clothingToDisplay is offset by the pick count.
            return mClothesToDisplay.size() + mClothingSelected.size();
        }
    }

    private final class TagAdapter extends ArrayAdapter<String>
    {
        private final Context mContext;
        private final String[] titles;
        public TagAdapter(final Context c, final String[] titles) {
            // No layout resource is passed to the superclass, because getView always inflates its
            // own row.
            super(c, -1, titles);
            this.mContext = c;
            this.titles = titles;
        }
        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent)
        {
            // Inflates a fresh row on every call without reusing convertView, then colours it by
            // whether its tag is in selectedTags.
            final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View rowView = inflater.inflate(R.layout.tag_list_view_cell, parent, false);
            final TextView textView = (TextView) rowView.findViewById(R.id.tagCellText);
            textView.setText(titles[position]);
            final Tag tag = GlobalVariables.getShared().tags.get(position);
            // Check if this view is selected or not
            if(selectedTags.contains(tag)) {
                textView.setBackgroundColor(Color.WHITE);
                textView.setTextColor(Color.BLACK);
            } else {
                textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colourDarkGreyBackground));
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final TextView t = (TextView)v;
                    // The selection state is read from the text colour. The accent colour means
                    // the tag is unselected, so a tap selects it, and any other colour means it is
                    // selected, so a tap deselects it.
                    if(t.getCurrentTextColor() == ContextCompat.getColor(mContext, R.color.colorAccent)) {
                        t.setBackgroundColor(Color.WHITE);
                        t.setTextColor(Color.BLACK);
                        selectedTags.add(tag);
                        final int prevSize = clothingToDisplay.size();
                        getClothesToDisplayAdding(tag);
                        final int sizeDifference = clothingToDisplay.size() - prevSize;
                        // New matches were appended, so the range starts at the old display size
                        // plus the pick count. For example, with 1 pick, 4 rows before, and 3
                        // added, the range starts at position 5 and covers 3 rows.
                        if(sizeDifference > 0) adapterClothing.notifyItemRangeInserted(clothingToDisplay.size() - sizeDifference + clothingSelected.size(), sizeDifference);
                    } else {
                        t.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colourDarkGreyBackground));
                        t.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
                        selectedTags.remove(tag);
                        // The removal step notifies the adapter row by row as it drops items.
                        getClothesToDisplayRemoving();
                    }
                }
            });
            return rowView;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        super.onKeyDown(keyCode, event);
        // Only the Back key is intercepted. It returns RESULT_CANCELED so the caller keeps its
        // previous state.
        switch (keyCode)
        {
            // Back button
            case KeyEvent.KEYCODE_BACK:
                // Exit activity and notify calling activity
                final Intent returnIntent = new Intent();
                setResult(Activity.RESULT_CANCELED, returnIntent);
                finish();
                break;
            default: break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
