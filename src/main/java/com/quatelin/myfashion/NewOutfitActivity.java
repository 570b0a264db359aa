/*
 * Builds a new outfit or edits an existing one, depending on the "requestCode" extra: the user
 * picks clothing on a separate selection screen, toggles four season flags and picks a category,
 * then the result goes back to the caller. Clothing is held as objects from the shared
 * GlobalVariables clothes list but crosses screens as positions in that list, converted with get
 * and indexOf. The fields are shared state that every click listener and onActivityResult read and
 * rewrite. In new mode the picker opens at once, and cancelling it while nothing is chosen closes
 * this screen with RESULT_CANCELED.
 */
package com.quatelin.myfashion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.quatelin.db.Category;
import com.quatelin.db.Clothing;
import com.quatelin.db.GlobalVariables;

import java.util.ArrayList;
import java.util.Arrays;

public final class NewOutfitActivity extends AppCompatActivity {
    private int mRequestCode;
    /**
     * Sized from the shared category count when the activity object is built, so that list must
     * already be filled by then; onCreate fills the entries in the same order as the categories.
     */
    private String[] categoryTitles = new String[GlobalVariables.getShared().categories.size()];
    private ArrayList<Clothing> clothing;
    /**
     * Starts all false for a new outfit; in edit mode onCreate replaces it with a clone of
     * seasonsOriginallySelected, so toggles never touch the copy the save handler compares
     * against.
     */
    private boolean[] seasonsSelected = {false, false, false, false}, seasonsOriginallySelected;
    private Category selectedCategory;
    /**
     * Positions in the shared clothes list that the caller passed in; it is only set in edit mode
     * and is null otherwise.
     */
    private ArrayList<Integer> clothingOriginallySelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_outfit);

        Bundle b = getIntent().getExtras();
        // The caller must supply this extra, because the cast unboxes it. It selects the new or
        // edit branch below and is also reused as the request code when the clothing picker is
        // launched.
        mRequestCode = (Integer) b.get("requestCode");

        // Setup custom action bar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_new);

        // The button lives in the custom action bar view, so the setCustomView call above must
        // come first or this lookup finds nothing.
        final Button doneBtn = (Button) findViewById(R.id.doneAbb);
        if (doneBtn != null) {
            if (mRequestCode == ToolbarActivity.NEW_OUTFIT) {
                doneBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent returnIntent = new Intent();
                        // The extras are added to returnIntent after this call, but they still
                        // reach the caller because the same Intent object is stored and only
                        // delivered when finish runs.
                        setResult(Activity.RESULT_OK, returnIntent);
                        ArrayList<Integer> clothes = new ArrayList<>();
                        for (Clothing c : clothing) {
                            // indexOf matches by equals, so every Clothing held here must be an
                            // element of the shared list or its position comes back as -1.
                            clothes.add(GlobalVariables.getShared().clothes.indexOf(c));
                        }
                        returnIntent.putExtra("clothing", clothes);
                        returnIntent.putExtra("seasons", seasonsSelected);
                        // New mode sends the Category object itself, while edit mode sends an
                        // index instead.
                        returnIntent.putExtra("category", selectedCategory);
                        finish();
                    }
                });
                // Stays disabled until refreshDoneButton sees at least one season and at least one
                // piece of clothing.
                doneBtn.setEnabled(false);
            }
            else if (mRequestCode == ToolbarActivity.EDIT_OUTFIT) {
                doneBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent returnIntent = new Intent();
                        setResult(Activity.RESULT_OK, returnIntent);
                        ArrayList<Integer> clothes = new ArrayList<>();
                        for (Clothing c : clothing) {
                            clothes.add(GlobalVariables.getShared().clothes.indexOf(c));
                        }
                        // Diffs the current positions against the originals. For example,
                        // originals [2, 5, 7] and current [5, 9] give clothesToDelete [2, 7] and
                        // leave clothesToAdd as [9].
                        ArrayList<Integer> clothesToDelete = new ArrayList<>();
                        for (int clothingIndex : clothingOriginallySelected) {
                            // The int is boxed for indexOf, so it matches by value, whereas
                            // remove(int) below removes by position, which is exactly the matched
                            // slot.
                            int index = clothes.indexOf(clothingIndex);
                            if (index == -1) {
                                clothesToDelete.add(clothingIndex);
                            }
                            else {
                                clothes.remove(index);
                            }
                        }
                        returnIntent.putExtra("clothesToAdd", clothes);
                        returnIntent.putExtra("clothesToDelete", clothesToDelete);
                        // Seasons are only sent, with the "seasonsChanged" flag, when at least one
                        // of the four flags differs from the originals.
                        boolean modified = false;
                        for (int i = 0; i < seasonsOriginallySelected.length; i++) {
                            if (seasonsOriginallySelected[i] != seasonsSelected[i]) {
                                modified = true;
                                break;
                            }
                        }
                        if (modified) {
                            returnIntent.putExtra("seasonsChanged", true);
                            returnIntent.putExtra("seasons", seasonsSelected);
                        }
                        returnIntent.putExtra("categoryIndex", GlobalVariables.getShared().categories.indexOf(selectedCategory));
                        finish();
                    }
                });
                // In edit mode the button keeps its enabled state and is only relabelled.
                doneBtn.setText(R.string.save);
            }
        }

        final OutfitCollage outfitCollage = (OutfitCollage) findViewById(R.id.newOutfitCollage);
        if (outfitCollage != null) {
            outfitCollage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openClothingSelection();
                }
            });

            // Restores the outfit being edited from the extras "categoryIndex",
            // "clothingOriginallySelected" and "seasons", turning the positions back into Clothing
            // objects before the collage shows them.
            if (mRequestCode == ToolbarActivity.EDIT_OUTFIT) {
                selectedCategory = GlobalVariables.getShared().categories.get(b.getInt("categoryIndex"));
                clothingOriginallySelected = b.getIntegerArrayList("clothingOriginallySelected");
                seasonsOriginallySelected = b.getBooleanArray("seasons");
                seasonsSelected = seasonsOriginallySelected.clone();
                clothing = new ArrayList<>(clothingOriginallySelected.size());
                for (int index : clothingOriginallySelected){
                    clothing.add(GlobalVariables.getShared().clothes.get(index));
                }
                outfitCollage.setClothes(clothing);
                outfitCollage.setSeasons(seasonsSelected);
            }
            else {
                // "defaultCategory" is optional and falls back to the first category.
                int defaultCategoryIndex = b.getInt("defaultCategory", 0);
                selectedCategory = GlobalVariables.getShared().categories.get(defaultCategoryIndex);
                clothing = new ArrayList<>();
                // With clothing still empty, this opens the picker in its new-outfit mode.
                openClothingSelection();
            }

            // Setup category spinner
            for (int i = 0; i < GlobalVariables.getShared().categories.size(); i++) {
                categoryTitles[i] = GlobalVariables.getShared().categories.get(i).getTitle();
            }
            Spinner categorySpinner = (Spinner) findViewById(R.id.newOutfitCategorySpinner);
            if (categorySpinner != null) {
                ArrayAdapter<String> categoryAdapter = new CategoryAdapter(this, R.layout.custom_spinner, categoryTitles);
                categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                categorySpinner.setAdapter(categoryAdapter);
                categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Spinner positions map straight to category indexes because the adapter
                        // is built from categoryTitles in category order.
                        selectedCategory = GlobalVariables.getShared().categories.get(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // The position is found by matching the title, so if two categories share a title
                // the first match is selected.
                categorySpinner.setSelection(Arrays.asList(categoryTitles).indexOf(selectedCategory.getTitle()));
            }

            // Setup season switches (0 = spring, 1 = summer, 2 = fall, 3 = winter)
            final ImageButton spring = (ImageButton) findViewById(R.id.springSeasonsButton);
            if (spring != null) {
                spring.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each season button works the same way: flip its flag, swap its icon,
                        // push the flags to the collage, then re-check the done button.
                        if (seasonsSelected[0]) {
                            seasonsSelected[0] = false;
                            spring.setImageResource(R.drawable.ic_spring_unselected);
                        } else {
                            seasonsSelected[0] = true;
                            spring.setImageResource(R.drawable.ic_spring_selected);
                        }
                        outfitCollage.setSeasons(seasonsSelected);
                        refreshDoneButton();
                    }
                });
                // The first icon shows the flags loaded above, which are the saved seasons in edit
                // mode and all unselected in new mode.
                if (seasonsSelected[0]) {
                    spring.setImageResource(R.drawable.ic_spring_selected);
                }
                else {
                    spring.setImageResource(R.drawable.ic_spring_unselected);
                }
            }
            final ImageButton summer = (ImageButton) findViewById(R.id.summerSeasonsButton);
            if (summer != null) {
                summer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same toggle as spring, on slot 1.
                        if (seasonsSelected[1]) {
                            seasonsSelected[1] = false;
                            summer.setImageResource(R.drawable.ic_summer_unselected);
                        } else {
                            seasonsSelected[1] = true;
                            summer.setImageResource(R.drawable.ic_summer_selected);
                        }
                        outfitCollage.setSeasons(seasonsSelected);
                        refreshDoneButton();
                    }
                });
                if (seasonsSelected[1]) {
                    summer.setImageResource(R.drawable.ic_summer_selected);
                }
                else {
                    summer.setImageResource(R.drawable.ic_summer_unselected);
                }
            }
            final ImageButton fall = (ImageButton) findViewById(R.id.fallSeasonsButton);
            if (fall != null) {
                fall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same toggle as spring, on slot 2.
                        if (seasonsSelected[2]) {
                            seasonsSelected[2] = false;
                            fall.setImageResource(R.drawable.ic_fall_unselected);
                        }
                        else {
                            seasonsSelected[2] = true;
                            fall.setImageResource(R.drawable.ic_fall_selected);
                        }
                        outfitCollage.setSeasons(seasonsSelected);
                        refreshDoneButton();
                    }
                });
                if (seasonsSelected[2]) {
                    fall.setImageResource(R.drawable.ic_fall_selected);
                }
                else {
                    fall.setImageResource(R.drawable.ic_fall_unselected);
                }
            }
            final ImageButton winter = (ImageButton) findViewById(R.id.winterSeasonsButton);
            if (winter != null) {
                winter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same toggle as spring, on slot 3.
                        if (seasonsSelected[3]) {
                            seasonsSelected[3] = false;
                            winter.setImageResource(R.drawable.ic_winter_unselected);
                        } else {
                            seasonsSelected[3] = true;
                            winter.setImageResource(R.drawable.ic_winter_selected);
                        }
                        outfitCollage.setSeasons(seasonsSelected);
                        refreshDoneButton();
                    }
                });
                if (seasonsSelected[3]) {
                    winter.setImageResource(R.drawable.ic_winter_selected);
                }
                else {
                    winter.setImageResource(R.drawable.ic_winter_unselected);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The requestCode is not checked, because the only activity started for a result is the
        // clothing picker.
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<Integer> clothingSelected = data.getIntegerArrayListExtra("clothingSelected");
            // The picker's selection replaces the whole list rather than merging with it.
            clothing = new ArrayList<>();
            for (int i = 0; i < clothingSelected.size(); i++) {
                clothing.add(GlobalVariables.getShared().clothes.get(clothingSelected.get(i)));
            }
            ((OutfitCollage) findViewById(R.id.newOutfitCollage)).setClothes(clothing);
        }
        else {
            // A cancelled pick only closes this screen when no clothing has been chosen yet, as on
            // the first automatic launch in new mode; otherwise the current clothing is kept.
            if (resultCode == Activity.RESULT_CANCELED) {
                if (clothing.size() == 0) {
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_CANCELED, returnIntent);
                    finish();
                }
            }
        }
    }

    /**
     * Passes the current clothing as positions and asks for the picker's edit mode when any is
     * chosen; with an empty list it asks for the new mode instead.
     */
    private void openClothingSelection() {
        Intent selectClothingIntent = new Intent(NewOutfitActivity.this, SelectClothingForOutfit.class);
        if (clothing.size() > 0) {
            selectClothingIntent.putExtra("requestCode", ToolbarActivity.EDIT_OUTFIT);
            ArrayList<Integer> clothes = new ArrayList<>();
            for (Clothing c : clothing) {
                clothes.add(GlobalVariables.getShared().clothes.indexOf(c));
            }
            selectClothingIntent.putIntegerArrayListExtra("clothes", clothes);
        }
        else {
            selectClothingIntent.putExtra("requestCode", ToolbarActivity.NEW_OUTFIT);
        }
        // mRequestCode doubles as the request code for the picker; onActivityResult does not
        // inspect it.
        startActivityForResult(selectClothingIntent, mRequestCode);
    }

    /**
     * Called only from the season toggles, so the enabled state is re-evaluated when a season
     * changes, not when clothing is picked.
     */
    private void refreshDoneButton() {
        Button doneBtn = (Button) findViewById(R.id.doneAbb);
        if (doneBtn != null) {
            // Enabled only when at least one season flag is set and at least one piece of clothing
            // is chosen.
            doneBtn.setEnabled(isASeasonSelected() && clothing.size() > 0);
        }
    }

    /**
     * Returns a Boolean that is unboxed where refreshDoneButton combines it with &&. It returns
     * true at the first set flag and false if none is set.
     */
    private Boolean isASeasonSelected() {
        for (Boolean isSelected : seasonsSelected) {
            if (isSelected) {
                return true;
            }
        }
        return false;
    }

    /**
     * Renders both the closed spinner and its drop-down rows with the custom_spinner layout, using
     * the outer activity's categoryTitles.
     */
    private class CategoryAdapter extends ArrayAdapter {
        public CategoryAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * Inflates a new row on every call instead of reusing convertView, then sets the title for
         * the given position, which must be a valid index into categoryTitles.
         */
        public View getCustomView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.custom_spinner, parent, false);

            final TextView textView = (TextView) layout.findViewById(R.id.categorySpinnerTextView);
            textView.setText(categoryTitles[position]);

            return layout;
        }

        // It gets a View that displays in the drop down popup the data at the specified position
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        // It gets a View that displays the data at the specified position
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }
    }
}
