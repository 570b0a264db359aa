/*
 * Shows one owned outfit full screen and lets the user either edit it or ask for its deletion,
 * then reports the choice back to the activity that started it. The entryPos extra picks the
 * outfit as an index into the shared owned-outfits list, and that index is kept for the button
 * handlers and the edit result. Editing passes the outfit's clothes, category and seasons to
 * NewOutfitActivity as indices into the shared lists. When the editor returns, the reworked set of
 * clothes is checked against the other owned outfits and only then written to the database, while
 * deletion itself is left to the caller.
 */
package com.quatelin.myfashion;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.quatelin.db.Category;
import com.quatelin.db.Clothing;
import com.quatelin.db.ConnectionOutfitClothing;
import com.quatelin.db.GlobalVariables;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class OutfitZoomAllowsEditActivity extends AppCompatActivity {

    /**
     * Index into GlobalVariables.getShared().ownedOutfits of the shown outfit; it is set once in
     * onCreate and reused after the editor returns, so it relies on that list keeping its order
     * while this screen is open.
     */
    private int entryPos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, since Android rejects the
        // request once content is set.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_outfit_zoom_allows_edit);
        // The status bar colour can only be set from Lollipop on, so older devices keep their
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.BLACK);
        }
        Bundle b = getIntent().getExtras();
        OutfitCollageZoom outfitCollageZoom = (OutfitCollageZoom) findViewById(R.id.outfitZoomCollage);

        // can assume it is within owned outfits
        entryPos = (Integer) b.get("entryPos");
        outfitCollageZoom.setOutfit(GlobalVariables.getShared().ownedOutfits.get(entryPos));

        Button editBtn = (Button) findViewById(R.id.zoomEdit);
        if (editBtn != null) {
            editBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent editOutfitIntent = new Intent(OutfitZoomAllowsEditActivity.this, NewOutfitActivity.class);
                    editOutfitIntent.putExtra("requestCode", ToolbarActivity.EDIT_OUTFIT);

                    ArrayList<Clothing> outfitClothing = GlobalVariables.getShared().ownedOutfits.get(entryPos).getClothes();
                    // Each of the outfit's clothes is sent as its position in the shared clothes
                    // list, so items at positions 4 and 9 become [4, 9]; indexOf gives -1 for an
                    // item not in that list.
                    ArrayList<Integer> clothingOriginallySelected = new ArrayList<>();
                    for (Clothing clothing : outfitClothing) {
                        int index = GlobalVariables.getShared().clothes.indexOf(clothing);
                        clothingOriginallySelected.add(index);
                    }
                    // The category also travels as an index into the shared categories list, and
                    // it is -1 if the category is absent.
                    int categoryIndex = GlobalVariables.getShared().categories.indexOf(GlobalVariables.getShared().ownedOutfits.get(entryPos).getCategory());
                    editOutfitIntent.putExtra("categoryIndex", categoryIndex);

                    editOutfitIntent.putIntegerArrayListExtra("clothingOriginallySelected", clothingOriginallySelected);

                    editOutfitIntent.putExtra("seasons", GlobalVariables.getShared().ownedOutfits.get(entryPos).getSeasonsAsArray());

                    // The reply arrives in onActivityResult under the same EDIT_OUTFIT code.
                    startActivityForResult(editOutfitIntent, ToolbarActivity.EDIT_OUTFIT);

                }
            });
        }

        Button deleteBtn = (Button) findViewById(R.id.zoomDelete);
        if (deleteBtn != null) {
            deleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent returnIntent = new Intent();
                    // Delete only reports which entry to remove; this RESULT_OK carries no editing
                    // flag, which lets the caller tell it apart from a finished edit.
                    returnIntent.putExtra("entryPos", entryPos);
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
            case KeyEvent.KEYCODE_BACK:
                // Back closes the screen without setting a result, so the caller receives the
                // default RESULT_CANCELED.
                finish();
                break;
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns false when some owned outfit other than the one at index holds exactly the given
     * clothes, and true otherwise. For each other outfit of the same size, it removes the given
     * items from that outfit's clothing list; if nothing is left, every item matched. For example,
     * candidate {shirt, jeans} against [jeans, shirt] leaves 0 items and returns false, while
     * against [shirt, skirt] it leaves [skirt] and the search goes on.
     */
    private boolean isOutfitUniqueSkipIndex(Set<Clothing> clothing, int index) {
        // ensure that owned outfits is initialized.
        GlobalVariables.guaranteeOwnedOutfitsIsInitialized();
        for (int i = 0; i < GlobalVariables.getShared().ownedOutfits.size(); i++) {
            if (i != index) {
                ArrayList<Clothing> outfitClothes = GlobalVariables.getShared().ownedOutfits.get(i).getClothes();
                if (outfitClothes.size() == clothing.size()) {
                    outfitClothes.removeAll(clothing);
                    if (outfitClothes.size() == 0) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {

        if (requestCode == ToolbarActivity.EDIT_OUTFIT) {
            if (resultCode == RESULT_OK) {
                Intent returnIntent = new Intent();

                // Both lists hold positions in the shared clothes list and are expected whenever
                // the editor returns RESULT_OK.
                ArrayList<Integer> clothesToAddIndices = data.getIntegerArrayListExtra("clothesToAdd");
                ArrayList<Integer> clothesToDeleteIndices = data.getIntegerArrayListExtra("clothesToDelete");
                List<ConnectionOutfitClothing> connections = GlobalVariables.getShared().ownedOutfits.get(entryPos).getConnectionsToClothes();

                // convert to a HashSet for more efficient lookups when adding or deleting
                Set<Clothing> clothes = new HashSet<>(connections.size());

                // The set starts from the clothes the outfit is stored with, then gains the added
                // items and loses the deleted ones; for example, stored {shirt, jeans} with hat
                // added and jeans deleted gives {shirt, hat}. Nothing is written until this final
                // set passes the uniqueness check.
                for (ConnectionOutfitClothing connection : connections) {
                    clothes.add(connection.getClothing());
                }

                for (Integer index : clothesToAddIndices) {
                    clothes.add(GlobalVariables.getShared().clothes.get(index));
                }

                for (Integer index : clothesToDeleteIndices) {
                    clothes.remove(GlobalVariables.getShared().clothes.get(index));
                }

                // An outfit that duplicates another owned outfit is rejected with RESULT_CANCELED,
                // and none of the edits reach the database.
                if (isOutfitUniqueSkipIndex(clothes, entryPos)) {
                    // add connections to db

                    for (Integer index : clothesToAddIndices) {
                        ConnectionOutfitClothing connection = new ConnectionOutfitClothing(GlobalVariables.getShared().ownedOutfits.get(entryPos),
                                GlobalVariables.getShared().clothes.get(index));

                        ToolbarActivity.daoSession.getConnectionOutfitClothingDao().insert(connection);
                    }


                    // delete connections from db
                    for (ConnectionOutfitClothing connection : GlobalVariables.getShared().ownedOutfits.get(entryPos).getConnectionsToClothes()) {
                        // Any stored connection whose clothing is no longer in the set is deleted;
                        // connections that were kept or just inserted stay, since their clothing
                        // is still in the set.
                        if (!clothes.contains(connection.getClothing())) {
                            connection.delete();
                        }
                    }

                    // reset the cached connections to clothes
                    GlobalVariables.getShared().ownedOutfits.get(entryPos).resetConnectionsToClothes();

                    // convert the category index into a category and store its id
                    Category category = GlobalVariables.getShared().categories.get(data.getIntExtra("categoryIndex", 0));
                    // A missing categoryIndex extra falls back to the first category.
                    GlobalVariables.getShared().ownedOutfits.get(entryPos).setCategoryId(category.getId());

                    // see if categories are different
                    boolean categoryIsDifferent = false;
                    // Compared by reference against the category that the outfits list is
                    // currently filtered by.
                    if (category != OutfitsFragment.selectedCategory) {
                        categoryIsDifferent = true;
                    }

                    boolean seasonsChanged = data.getBooleanExtra("seasonsChanged", false);
                    // When the seasons changed, the filter check below decides whether the outfit
                    // stays listed; only when they did not does a category change alone remove it.
                    if (seasonsChanged) {
                        boolean[] seasons = data.getBooleanArrayExtra("seasons");
                        GlobalVariables.getShared().ownedOutfits.get(entryPos).setSeasons(seasons);
                        // see if outfit still matches the current filter.  if not, then remove it from outfits shown.
                        if (!OutfitsFragment.matches(GlobalVariables.getShared().ownedOutfits.get(entryPos))) {
                           OutfitsFragment.removeFromOutfitsToDisplay(entryPos);
                        }
                    } else if (categoryIsDifferent) {
                        // category changed, remove entry from outfits shown
                        OutfitsFragment.removeFromOutfitsToDisplay(entryPos);
                    }

                    // save all edits to database.
                    ToolbarActivity.daoSession.getOutfitDao().update(GlobalVariables.getShared().ownedOutfits.get(entryPos));

                    // Notify ScheduleFragment that it will have to update.
                    GlobalVariables.getShared().ownedOutfits.get(entryPos).resetScheduleEntryList();
                    // The schedule screen is flagged to refresh only when this outfit appears in
                    // at least one schedule entry, which is re-read after the reset above.
                    if (GlobalVariables.getShared().ownedOutfits.get(entryPos).getScheduleEntryList().size() > 0) {
                        ScheduleFragment.scheduleWasChanged = true;
                    }

                    // The editing flag lets the caller tell a finished edit apart from the delete
                    // button's RESULT_OK.
                    returnIntent.putExtra("editing", true);
                    setResult(RESULT_OK, returnIntent);

                } else {
                    setResult(RESULT_CANCELED, returnIntent);
                }


            } else if (resultCode == RESULT_CANCELED) {
                // the edit was canceled

                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
            }

            // The screen closes after any reply to the edit request, whatever its result code.
            finish();
        }
    }
}
