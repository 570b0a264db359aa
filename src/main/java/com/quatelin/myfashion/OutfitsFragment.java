/*
 * Shows the user's owned outfits in a grid, filtered by a category spinner and four season toggle
 * buttons. The list outfitsToDisplay holds indices into GlobalVariables' ownedOutfits, not
 * outfits. It is rebuilt from scratch when the category changes or the current season is first
 * chosen, widened with a union when a season is switched on, and pruned when one is switched off.
 * Each change is followed by refreshOutfitsBeingDisplayed so the grid adapter rereads the list.
 * The selection state lives in static fields, so it outlives any one fragment instance and can be
 * read by the static matches check and the static accessors; thumbnails are loaded by a background
 * task per grid cell and applied to the cell when that task finishes.
 */
package com.quatelin.myfashion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.quatelin.db.Category;
import com.quatelin.db.Clothing;
import com.quatelin.db.GlobalVariables;
import com.quatelin.db.Outfit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public final class OutfitsFragment extends Fragment {

    /**
     * Indices into ownedOutfits in grid order: grid position p shows
     * ownedOutfits.get(outfitsToDisplay.get(p)). Although it is static, each onActivityCreated
     * replaces it with a new list.
     */
    private static ArrayList<Integer> outfitsToDisplay;
    /**
     * Read by the static matches filter; set from the schedule category at startup and from the
     * spinner afterwards.
     */
    static Category selectedCategory;
    static boolean needsToReloadCategories = false;
    /**
     * Static, so toggled seasons survive recreation of the fragment; the index order 0..3 is the
     * same one used by matches, getOutfitsToDisplayAdding and Schedule.getSeason here.
     */
    private static boolean[] seasonsSelected = {false, false, false, false}; //Spring, Summer, Fall, Winter
    /**
     * Parallel to GlobalVariables' categories list: spinner position i is category i, which
     * onItemSelected relies on.
     */
    private String[] categoryTitles;
    private ArrayAdapter<String> categoryAdapter;
    private OutfitAdapter outfitAdapter;
    /**
     * Set once the current season has been picked and the list built, so a later onActivityCreated
     * on the same instance skips that step.
     */
    private boolean didLoadAlready = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_outfits, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each view starts with an empty list; if the hemisphere has not been asked yet, it stays
        // empty until hemisphereSelected fills it.
        needsToReloadCategories = false;
        outfitsToDisplay = new ArrayList<>();

        //Spinner:
        categoryTitles = new String[GlobalVariables.getShared().categories.size()];
        selectedCategory = GlobalVariables.getShared().getScheduleCategory();

        for(int i = 0; i < categoryTitles.length; i++){
            categoryTitles[i] = GlobalVariables.getShared().categories.get(i).getTitle();
        }

        Spinner categorySpinner = (Spinner) getActivity().findViewById(R.id.categorySpinner);
        if(categorySpinner != null){
            categoryAdapter = new CategoryAdapter(getActivity(), R.layout.custom_spinner, categoryTitles);
            categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            categorySpinner.setAdapter(categoryAdapter);

            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position maps straight into the categories list because categoryTitles
                    // was filled in that order; a new category needs a full rebuild, not a union
                    // or prune.
                    selectedCategory = GlobalVariables.getShared().categories.get(position);

                    getOutfitsToDisplayStarting();
                    refreshOutfitsBeingDisplayed();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The schedule category is preselected by matching titles rather than objects; if no
            // title matches, the spinner keeps its default selection.
            for(int i = 0; i < categoryTitles.length; i++){
                if(categoryTitles[i].equals(selectedCategory.getTitle())){
                    categorySpinner.setSelection(i);
                    break;
                }
            }
        }

        final ImageButton spring = (ImageButton) getActivity().findViewById(R.id.springSeasonsButton);
        if(spring != null) {
            spring.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching a season off prunes with the full multi-season check, since an
                    // outfit may still qualify through another selected season; switching it on
                    // only has to add outfits in the new season. The other three buttons repeat
                    // this pattern with their own index.
                    if(seasonsSelected[0]){
                        seasonsSelected[0] = false;
                        spring.setImageResource(R.drawable.ic_spring_unselected);
                        getOutfitsToDisplayRemoving();
                    }
                    else {
                        seasonsSelected[0] = true;
                        spring.setImageResource(R.drawable.ic_spring_selected);
                        getOutfitsToDisplayAdding(0);
                    }
                    refreshOutfitsBeingDisplayed();
                }
            });
            // Sync the icon with the static flag, which may have been set by an earlier fragment
            // instance.
            if(seasonsSelected[0]) {
                spring.setImageResource(R.drawable.ic_spring_selected);
            }
            else {
                spring.setImageResource(R.drawable.ic_spring_unselected);
            }
        }

        final ImageButton summer = (ImageButton) getActivity().findViewById(R.id.summerSeasonsButton);
        if(summer != null) {
            summer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(seasonsSelected[1]){
                        seasonsSelected[1] = false;
                        summer.setImageResource(R.drawable.ic_summer_unselected);
                        getOutfitsToDisplayRemoving();
                    }
                    else {
                        seasonsSelected[1] = true;
                        summer.setImageResource(R.drawable.ic_summer_selected);
                        getOutfitsToDisplayAdding(1);
                    }
                    refreshOutfitsBeingDisplayed();
                }
            });
            if(seasonsSelected[1]) {
                summer.setImageResource(R.drawable.ic_summer_selected);
            }
            else {
                summer.setImageResource(R.drawable.ic_summer_unselected);
            }
        }

        final ImageButton fall = (ImageButton) getActivity().findViewById(R.id.fallSeasonsButton);
        if(fall != null) {
            fall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(seasonsSelected[2]){
                        seasonsSelected[2] = false;
                        fall.setImageResource(R.drawable.ic_fall_unselected);
                        getOutfitsToDisplayRemoving();
                    }
                    else {
                        seasonsSelected[2] = true;
                        fall.setImageResource(R.drawable.ic_fall_selected);
                        getOutfitsToDisplayAdding(2);
                    }
                    refreshOutfitsBeingDisplayed();
                }
            });
            if(seasonsSelected[2]) {
                fall.setImageResource(R.drawable.ic_fall_selected);
            }
            else {
                fall.setImageResource(R.drawable.ic_fall_unselected);
            }
        }

        final ImageButton winter = (ImageButton) getActivity().findViewById(R.id.winterSeasonsButton);
        if(winter != null) {
            winter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(seasonsSelected[3]){
                        seasonsSelected[3] = false;
                        winter.setImageResource(R.drawable.ic_winter_unselected);
                        getOutfitsToDisplayRemoving();
                    }
                    else {
                        seasonsSelected[3] = true;
                        winter.setImageResource(R.drawable.ic_winter_selected);
                        getOutfitsToDisplayAdding(3);
                    }
                    refreshOutfitsBeingDisplayed();
                }
            });
            if(seasonsSelected[3]) {
                winter.setImageResource(R.drawable.ic_winter_selected);
            }
            else {
                winter.setImageResource(R.drawable.ic_winter_unselected);
            }
        }

        // The current season can only be worked out once the hemisphere is known; otherwise the
        // dialog is shown and the list stays empty, and hemisphereSelected performs the same
        // selection and rebuild.
        if(GlobalVariables.getShared().getHasAskedForHemisphere()){
            if(!didLoadAlready) {
                // Any result other than 1, 2 or 3 falls to spring. Seasons already selected are
                // not cleared, so the current one is added to them.
                switch(Schedule.getSeason(Calendar.getInstance().get(Calendar.MONTH))){
                    case 1:
                        seasonsSelected[1] = true;
                        summer.setImageResource(R.drawable.ic_summer_selected);
                        break;
                    case 2:
                        seasonsSelected[2] = true;
                        fall.setImageResource(R.drawable.ic_fall_selected);
                        break;
                    case 3:
                        seasonsSelected[3] = true;
                        winter.setImageResource(R.drawable.ic_winter_selected);
                        break;
                    default:
                        //When 0:
                        seasonsSelected[0] = true;
                        spring.setImageResource(R.drawable.ic_spring_selected);
                        break;
                }

                // A full rebuild is needed because the list was emptied at the start of this
                // method.
                getOutfitsToDisplayStarting();
                didLoadAlready = true;
            }
        }
        else {
            ((ToolbarActivity)getActivity()).showHemisphereDialog();
        }

        // Created after the list is filled, so the first layout already shows the matching
        // outfits.
        outfitAdapter = new OutfitAdapter(getActivity());
        ((GridView)getActivity().findViewById(R.id.outfitsGridView)).setAdapter(outfitAdapter);
        ((GridView)getActivity().findViewById(R.id.outfitsGridView)).setEmptyView(getActivity().findViewById(R.id.outfitsEmptyTxt));
        ((GridView)getActivity().findViewById(R.id.outfitsGridView)).setNumColumns(GlobalVariables.getShared().spanCount);

        // The click listener is attached only if none is set yet. A click passes the ownedOutfits
        // index, not the grid position, as entryPos, and starts the editor from the activity so
        // the activity receives the SELECT_OUTFIT result.
        if(((GridView)getActivity().findViewById(R.id.outfitsGridView)).getOnItemClickListener() == null){
            ((GridView)getActivity().findViewById(R.id.outfitsGridView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Intent i = new Intent(getActivity(), OutfitZoomAllowsEditActivity.class);
                    i.putExtra("entryPos", outfitsToDisplay.get(position));
                    getActivity().startActivityForResult(i, ToolbarActivity.SELECT_OUTFIT);
                }
            });
        }
    }

    /**
     * Builds a new title array in place of the old one. The adapter still holds the array it was
     * created with, but CategoryAdapter reads the fragment's categoryTitles for its count and its
     * text, so notifyDataSetChanged is enough to show the new titles.
     */
    final void reloadCategories(){
        needsToReloadCategories = false;
        categoryTitles = new String[GlobalVariables.getShared().categories.size()];

        for(int i = 0; i < categoryTitles.length; i++){
            categoryTitles[i] = GlobalVariables.getShared().categories.get(i).getTitle();
        }

        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Scans from the last index down, so this list comes out in descending index order and the
     * grid shows higher indices first.
     */
    private void getOutfitsToDisplayStarting(){
        outfitsToDisplay = new ArrayList<>();

        GlobalVariables.guaranteeOwnedOutfitsIsInitialized();
        //The next loop goes backwards, so the highest indices come first.
        for(int i = GlobalVariables.getShared().ownedOutfits.size() - 1; i >= 0; i--){
            Outfit outfit = GlobalVariables.getShared().ownedOutfits.get(i);
            if(matches(outfit)){
                outfitsToDisplay.add(i);
            }
        }
    }

    /**
     * Takes the union of the current list and the outfits in the selected category that are in
     * seasonAdded; the HashSet drops indices that are already shown. The result is sorted
     * ascending by quickSort, so after an add the grid runs from low to high index.
     */
    private void getOutfitsToDisplayAdding(int seasonAdded){
        //Keeps what is already displayed and adds the outfits matching the added season
        Set<Integer> outfitsToDisplaySet = new HashSet<>(outfitsToDisplay);
        Integer[] outfitsToDisplayIntArray;

        GlobalVariables.guaranteeOwnedOutfitsIsInitialized();
        for(int i = 0; i < GlobalVariables.getShared().ownedOutfits.size(); i++){
            Outfit outfit = GlobalVariables.getShared().ownedOutfits.get(i);
            if(matches(outfit, seasonAdded)){
                outfitsToDisplaySet.add(i);
            }
        }

        Object[] input = outfitsToDisplaySet.toArray();
        // A Set's toArray gives Object[]; copyOf with Integer[].class produces the typed array
        // that quickSort unboxes.
        outfitsToDisplayIntArray = Arrays.copyOf(input, input.length, Integer[].class);
        quickSort(outfitsToDisplayIntArray, 0, outfitsToDisplayIntArray.length - 1);
        //Making sure the outfits are in order
        outfitsToDisplay = new ArrayList<>(Arrays.asList(outfitsToDisplayIntArray));
    }

    private void getOutfitsToDisplayRemoving(){
        //Drops the displayed outfits that no longer match the selected seasons
        GlobalVariables.guaranteeOwnedOutfitsIsInitialized();
        // Walks from the end so that removing an element does not shift the ones still to be
        // checked.
        for(int i = outfitsToDisplay.size() - 1; i >= 0; i--){
            if(!matches(GlobalVariables.getShared().ownedOutfits.get(outfitsToDisplay.get(i)))){
                // get(i) returns an Integer, so this calls remove(Object) and removes the first
                // entry equal to that index rather than the element at position i; with unique
                // indices these are the same element.
                outfitsToDisplay.remove(outfitsToDisplay.get(i));
            }
        }
    }

    /**
     * In-place quicksort over arr[low..high] with the middle element as pivot: i and j move toward
     * each other, swapping pairs on the wrong side, then each part recurses. Example [3,1,2]:
     * pivot 1, the swap gives [1,3,2] with i=1 and j=0, so only [3,2] recurses, with pivot 3,
     * giving [1,2,3]. An empty array arrives with high -1 and returns at once.
     */
    private void quickSort(Integer[] arr, int low, int high) {
        if (low >= high) {
            return;
        }

        // Written this way rather than (low+high)/2 so that the sum cannot overflow.
        int middle = low + (high - low) / 2;
        int pivot = arr[middle];

        int i = low, j = high;
        while (i <= j) {
            while (arr[i] < pivot) {
                i++;
            }

            while (arr[j] > pivot) {
                j--;
            }

            if (i <= j) {
                int temp = arr[i];
                arr[i] = arr[j];
                arr[j] = temp;
                i++;
                j--;
            }
        }

        if (low < j) {
            quickSort(arr, low, j);
        }

        if (i < high) {
            quickSort(arr, i, high);
        }
    }

    /**
     * True when the outfit is in the selected category and at least one of its seasons is also
     * selected; the loop with the switch is an OR over the four seasons that returns at the first
     * hit. Used both to build the list and to prune it.
     */
    static boolean matches(Outfit outfit){
        if(outfit.getCategory().equals(selectedCategory)){
            for(int i = 0; i < 4; i++){
                switch(i) {
                    case 0:
                        if(outfit.getIsInSpring() && seasonsSelected[0]){
                            return true;
                        }
                        break;
                    case 1:
                        if(outfit.getIsInSummer() && seasonsSelected[1]){
                            return true;
                        }
                        break;
                    case 2:
                        if(outfit.getIsInFall() && seasonsSelected[2]){
                            return true;
                        }
                        break;
                    case 3:
                        if(outfit.getIsInWinter() && seasonsSelected[3]){
                            return true;
                        }
                        break;
                }
            }
        }

        return false;
    }

    /**
     * Checks only seasonAdded and ignores the other selected seasons, because outfits matching
     * those are already in the set this result is merged into.
     */
    private boolean matches(Outfit outfit, int seasonAdded){
        if(outfit.getCategory().equals(selectedCategory)){
            switch(seasonAdded) {
                case 0:
                    if(outfit.getIsInSpring()){
                        return true;
                    }
                    break;
                case 1:
                    if(outfit.getIsInSummer()){
                        return true;
                    }
                    break;
                case 2:
                    if(outfit.getIsInFall()){
                        return true;
                    }
                    break;
                case 3:
                    if(outfit.getIsInWinter()){
                        return true;
                    }
                    break;
            }
        }

        return false;
    }

    /**
     * Repeats the current-season selection and rebuild from onActivityCreated. It does not notify
     * the grid adapter itself, so refreshOutfitsBeingDisplayed is what redraws the grid.
     */
    void hemisphereSelected(){
        switch(Schedule.getSeason(Calendar.getInstance().get(Calendar.MONTH))){
            case 1:
                seasonsSelected[1] = true;
                ((ImageButton)getActivity().findViewById(R.id.summerSeasonsButton)).setImageResource(R.drawable.ic_summer_selected);
                break;
            case 2:
                seasonsSelected[2] = true;
                ((ImageButton)getActivity().findViewById(R.id.fallSeasonsButton)).setImageResource(R.drawable.ic_fall_selected);
                break;
            case 3:
                seasonsSelected[3] = true;
                ((ImageButton)getActivity().findViewById(R.id.winterSeasonsButton)).setImageResource(R.drawable.ic_winter_selected);
                break;
            default:
                //When 0:
                seasonsSelected[0] = true;
                ((ImageButton)getActivity().findViewById(R.id.springSeasonsButton)).setImageResource(R.drawable.ic_spring_selected);
                break;
        }

        getOutfitsToDisplayStarting();
        didLoadAlready = true;
    }

    void refreshOutfitsBeingDisplayed(){
        outfitAdapter.notifyDataSetChanged();
    }

    /**
     * Removes every entry equal to displayValue and lowers every larger index by one, matching the
     * shift that removing element displayValue causes in the list being indexed. Example: [5,3,7]
     * with 3 gives [4,6].
     */
    void deleteFromOutfitsToDisplay(int displayValue){
        //Also deletes any duplicates
        for(int i = 0, size = outfitsToDisplay.size(); i < size; i++){
            // Both sides unbox to int, so this compares values. After a removal, size and i step
            // back so that the element which moved into slot i is checked next.
            if(outfitsToDisplay.get(i) == displayValue){
                outfitsToDisplay.remove(i);
                size--;
                i--;
            }
            else if(outfitsToDisplay.get(i) > displayValue){
                outfitsToDisplay.set(i, outfitsToDisplay.get(i) - 1);
            }
        }
    }

    static void removeFromOutfitsToDisplay(int displayValue){
        // indexOf returns an int, so this is remove(int index). The value must be present: indexOf
        // gives -1 otherwise, and remove(-1) throws. Unlike deleteFromOutfitsToDisplay, this
        // leaves the other indices unchanged.
        outfitsToDisplay.remove(outfitsToDisplay.indexOf(displayValue));
    }

    static int getFromOutfitsToDisplay(int position){
        return outfitsToDisplay.get(position);
    }

    /**
     * Appends at the end without keeping any sorted order.
     */
    void addToOutfitsToDisplay(int displayValue){
        outfitsToDisplay.add(displayValue);
    }

    /**
     * Reads the static outfitsToDisplay on every call, so changes to that list show up after
     * notifyDataSetChanged.
     */
    private class OutfitAdapter extends BaseAdapter {

        private Activity mActivity;

        public OutfitAdapter(Activity a){
            this.mActivity = a;
        }

        @Override
        public int getCount() {
            return outfitsToDisplay.size();
        }

        @Override
        public Object getItem(int position) {
            GlobalVariables.guaranteeOwnedOutfitsIsInitialized();
            return GlobalVariables.getShared().ownedOutfits.get(outfitsToDisplay.get(position));
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an id refers to a different outfit once the list
            // changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            OutfitCollage outfitCollage;

            // New cells are square, gridCellDimension on each side; recycled cells already carry
            // that layout.
            if(convertView == null){
                outfitCollage = new OutfitCollage(mActivity);
                int dimension = GlobalVariables.getShared().gridCellDimension;
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(dimension, dimension);
                outfitCollage.setLayoutParams(layoutParams);
                outfitCollage.setPadding(8, 8, 8, 8);
            } else {
                outfitCollage = (OutfitCollage) convertView;
            }

            //Asynchronous image setting code:
            new SetOutfitTask(outfitCollage).execute((Outfit) getItem(position));
            // The cell is returned at once; its outfit is set later, when SetOutfitTask reaches
            // onPostExecute.
            return outfitCollage;
        }

        private final class SetOutfitTask extends AsyncTask<Outfit, Void, Outfit> {
            /**
             * Weak, so a pending task does not keep a discarded cell alive; onPostExecute skips
             * the update if the cell has been collected.
             */
            private final WeakReference<OutfitCollage> outfitCollageReference;

            public SetOutfitTask(OutfitCollage outfitCollage) {
                outfitCollageReference = new WeakReference<>(outfitCollage);
            }

            // Loads the thumbnails, run in the task thread
            @Override
            protected Outfit doInBackground(Outfit... params) {
                // params comes from the execute() call: params[0] is the outfit at the grid position
                Outfit outfit = params[0];
                // An outfit with one item loads that item's large thumbnail, while one with
                // several items loads each item's regular thumbnail; either way the loading
                // happens here, off the UI thread.
                ArrayList<Clothing> clothes = outfit.getClothes();
                if(clothes.size() == 1){
                    clothes.get(0).getLargeThumbnail(); //Caches the bitmap
                }
                else{
                    for(int i = 0; i < clothes.size(); i++){
                        clothes.get(i).getThumbnail(); //Caches the bitmap
                    }
                }
                return outfit;
            }

            // Runs on the UI thread when the background thread completes
            @Override
            protected void onPostExecute(Outfit outfit) {
                OutfitCollage outfitCollage = outfitCollageReference.get();
                if(outfitCollage != null){
                    // Changing UI must be run on the UI thread
                    outfitCollage.setOutfit(outfit);
                }
            }
        }
    }

    /**
     * The fragment's categoryTitles, not the array passed to the constructor, supplies both the
     * count and the row text, so reloadCategories can swap the array.
     */
    private class CategoryAdapter extends ArrayAdapter {
        public CategoryAdapter(Context context, int textViewResourceId, String[] objects){
            super(context, textViewResourceId, objects);
        }

        @Override
        public int getCount() {
            return categoryTitles.length;
        }

        /**
         * Inflates a fresh row on every call and ignores convertView; the same layout serves both
         * the closed spinner and its drop-down.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.custom_spinner, parent, false);

            TextView textView = (TextView)layout.findViewById(R.id.categorySpinnerTextView);
            textView.setText(categoryTitles[position]);

            return layout;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }
    }
}
