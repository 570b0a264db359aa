package com.quatelin.myfashion;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quatelin.db.Category;
import com.quatelin.db.Clothing;
import com.quatelin.db.ConnectionOutfitClothing;
import com.quatelin.db.ConnectionTagClothing;
import com.quatelin.db.DaoMaster;
import com.quatelin.db.DaoSession;
import com.quatelin.db.Day;
import com.quatelin.db.DirtyOutfit;
import com.quatelin.db.GlobalVariables;
import com.quatelin.db.Outfit;
import com.quatelin.db.ScheduleEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

// Main activity hosting the clothes, outfits and schedule tabs.

public final class ToolbarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_toolbar);

        mContext = this;

        // Initialize the db if it's not already initialized.
        if (GlobalVariables.getShared() == null) {
            // daoSession is assigned only on this path. When the shared globals already exist, the
            // static session set by an earlier instance is reused.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "mycloset-db", null);
            SQLiteDatabase db = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(db);
            daoSession = daoMaster.newSession();

            GlobalVariables.instantiate(this);

        }

        // Show the custom action bar views
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // The schedule tab is shown first, and its custom action bar must be set before its
        // buttons are looked up.
        openSchedule();

        // Make fragment connected to main clothes button
        View clothesTbb = findViewById(R.id.clothesTbb);
        if (clothesTbb != null) {
            clothesTbb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openClothes();
                }
            });
        }

        // Make fragment connected to main outfits button
        View outfitsTbb = findViewById(R.id.outfitsTbb);
        if (outfitsTbb != null) {
            outfitsTbb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOutfits();
                }
            });
        }

        // Make fragment connected to main schedule button
        View scheduleTbb = findViewById(R.id.scheduleTbb);
        if (scheduleTbb != null) {
            scheduleTbb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSchedule();
                }
            });
        }

        // This runs after openSchedule so that any regenerated schedule replaces the tab just
        // shown. onResume calls it again right after onCreate.
        maintainSchedule(); // updates the schedule if there's been a change in the date
    }

    private void openClothes() {

        // Set the clothes action bar
        getSupportActionBar().setCustomView(R.layout.actionbar_clothes);

        // Switch fragment to ClothesFragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // If this is the first time that this fragment is being opened, then initialize it.
        if (clothesFragment == null) {
            clothesFragment = new ClothesFragment();
        } else if (ClothesFragment.needsToReloadTags) { // If new tags having been added elsewhere,
            clothesFragment.reloadTags();
        }

        ft.replace(R.id.fragment_placeholder, clothesFragment);
        ft.commit();
        
        // Make button connected to add clothing button
        View addClothingAbb = findViewById(R.id.addClothingAbb);
        if (addClothingAbb != null) {
            final Activity activity = this;
            addClothingAbb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // add new clothing

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        openNewClothing();

                    } else {

                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // Request the permission. Result will be received in onRequestPermissionsResult().
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);

                        } else {
                            // Permission has been granted previously
                            openNewClothing();
                        }

                    }

                }
            });
        }

    }

    private void openNewClothing() {
        Intent newClothingIntent = new Intent(ToolbarActivity.this, NewClothingActivity.class);
        newClothingIntent.putExtra("requestCode", NEW_CLOTHING);
        startActivityForResult(newClothingIntent, NEW_CLOTHING);
    }

    private void openOutfits() {

        // Set the outfits action bar
        getSupportActionBar().setCustomView(R.layout.actionbar_outfits);

        // Switch fragment to OutfitsFragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // If this is the first time that this fragment is being opened, then initialize it.
        if (outfitsFragment == null) {
            outfitsFragment = new OutfitsFragment();
        } else if (OutfitsFragment.needsToReloadCategories) { // If new categories having been added elsewhere,
            outfitsFragment.reloadCategories();
        }

        ft.replace(R.id.fragment_placeholder, outfitsFragment);
        ft.commit();

        // Make button connected to add outfit button
        View addOutfitAbb = findViewById(R.id.addOutfitAbb);
        if (addOutfitAbb != null) {
            // add new outfit

            addOutfitAbb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // start NewOutfitActivity for a result
                    Intent newOutfitIntent = new Intent(ToolbarActivity.this, NewOutfitActivity.class);
                    newOutfitIntent.putExtra("requestCode", NEW_OUTFIT);
                    Spinner categorySpinner = (Spinner) findViewById(R.id.categorySpinner);
                    if (categorySpinner != null) {
                        // The spinner position is passed so the new outfit starts in the category
                        // currently being filtered.
                        newOutfitIntent.putExtra("defaultCategory", categorySpinner.getSelectedItemPosition());
                    }
                    startActivityForResult(newOutfitIntent, NEW_OUTFIT);
                }
            });

            // The add-outfit button is disabled and dimmed while there are no clothes, because an
            // outfit needs at least one item.
            GlobalVariables.guaranteeClothesIsInitialized();
            if (GlobalVariables.getShared().clothes.size() > 0) {
                addOutfitAbb.setEnabled(true);
                addOutfitAbb.setAlpha(1f);
            } else {
                addOutfitAbb.setEnabled(false);
                addOutfitAbb.setAlpha(.5f);
            }
        }

    }

    private void openSchedule() {

        // Set the schedule action bar
        getSupportActionBar().setCustomView(R.layout.actionbar_schedule);

        // make button connected to settings button
        View settingsAbb = findViewById(R.id.settingsAbb);
        if (settingsAbb != null) {
            settingsAbb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Show settings
                    Intent showSettingsIntent = new Intent(ToolbarActivity.this, SettingsActivity.class);
                    showSettingsIntent.putExtra("requestCode", SHOW_SETTINGS);
                    startActivityForResult(showSettingsIntent, SHOW_SETTINGS);
                }
            });
        }

        if (GlobalVariables.isScheduleEntriesSet()) {

            // Switch fragment to ScheduleFragment
            if (scheduleFragment == null) {
                scheduleFragment = new ScheduleFragment();
            }
            
            // If the schedule changed, then refresh the view
            if (ScheduleFragment.scheduleWasChanged && scheduleFragment.scheduleAdapter != null) {
                scheduleFragment.scheduleAdapter.resetAdapters();
                scheduleFragment.scheduleAdapter.notifyDataSetChanged();
            }

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_placeholder, scheduleFragment);
            // commitAllowingStateLoss is used because this also runs from onActivityResult and
            // onResume. On those paths the state may already be saved, and a plain commit() would
            // throw IllegalStateException.
            ft.commitAllowingStateLoss();

        } else {    // Schedule doesn't yet have entries
            // scheduleFragment is null while the empty-schedule view is shown, so the static
            // getters below fail until a schedule exists.
            scheduleFragment = null;
            if (scheduleEmptyViewFragment == null) {
                scheduleEmptyViewFragment = new ScheduleEmptyViewFragment();
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_placeholder, scheduleEmptyViewFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Generation is tried up to three times. If all attempts fail, nothing changes on screen and
     * no message is shown.
     */
    public void generateScheduleButtonPressed() {
        // Generate a schedule, checking to see if it's successful
        for (int i = 0; i < 3; i++) {
            if (Schedule.generate(true)) {
                openSchedule();
                break;
            }
        }
    }

    private boolean isOutfitUnique(Set<Clothing> clothing) {
        boolean unique = true;

        // check if outfit is the same as an existing outfit
        // Outfits are only unique if they don't include the same clothes. Outfits do not match
        // based on what category they are.
        GlobalVariables.guaranteeOwnedOutfitsIsInitialized();
        for (Outfit outfit : GlobalVariables.getShared().ownedOutfits) {
            // A match is an existing outfit of the same size whose list is left empty after
            // removing every chosen item. The category is ignored.
            ArrayList<Clothing> outfitClothes = outfit.getClothes();
            if (outfitClothes.size() != clothing.size()) {
                continue;

            } else {
                // removeAll acts on the list returned by getClothes(), and the result depends on
                // that list.
                outfitClothes.removeAll(clothing);
                if (outfitClothes.size() == 0) {
                    unique = false;
                    showSnackbar(R.string.outfit_already_exists);
                    break;
                }
            }
        }
        return unique;
    }

    final void showHemisphereDialog() {
        ContextThemeWrapper cw = new ContextThemeWrapper(this, R.style.HemisphereDialogTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(cw);

        View customTitle = getLayoutInflater().inflate(R.layout.hemisphere_dialog_custom_title, null);
        builder.setCustomTitle(customTitle);

        String[] entries = new String[] {getResources().getString(R.string.northern_hemisphere) + " (" + seasonName(getCurrentSeasonNorthernHemisphere()) + ")",
                getResources().getString(R.string.southern_hemisphere) + " (" + seasonName(getCurrentSeasonSouthernHemisphere()) + ")"};
        builder.setItems(entries, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position of the selected item

                if (which == 0) {
                    GlobalVariables.getShared().setIsInNorthernHemisphere(true);
                } else if (which == 1) {
                    GlobalVariables.getShared().setIsInNorthernHemisphere(false);
                }

                // set hasAskedForHemisphere to true and save to db
                GlobalVariables.getShared().setHasAskedForHemisphere(true);
                daoSession.getGlobalVariablesDao().update(GlobalVariables.getShared());

                // This assumes the outfits tab has been opened, since outfitsFragment is set only
                // by openOutfits.
                outfitsFragment.hemisphereSelected();
            }
        });

        AlertDialog hemisphereDialog = builder.create();
        // The dialog cannot be cancelled, so a hemisphere is always chosen and saved before the
        // dialog goes away.
        hemisphereDialog.setCancelable(false);      // prevents the dialog from being dismissed if user taps outside of dialog region
        hemisphereDialog.show();
    }

    private String seasonName(int season) {
        String name;
        switch (season) {
            case 0:
                name = getResources().getString(R.string.spring);
                break;
            case 1:
                name = getResources().getString(R.string.summer);
                break;
            case 2:
                name = getResources().getString(R.string.fall);
                break;
            case 3:
            // Any value outside 0 to 2, including out-of-range input, is shown as winter.
            default:
                name = getResources().getString(R.string.winter);
                break;
        }
        return name;
    }

    static ListView getScheduleListView() {
        // This throws NullPointerException while no schedule exists, because scheduleFragment is
        // then null.
        return scheduleFragment.scheduleListView;
    }

    static ScheduleFragment.ScheduleAdapter getScheduleAdapter() {
        return scheduleFragment.scheduleAdapter;
    }

    // int 0 - 3 for season, 0 - spring, 1 - summer, 2 - fall, 3 - winter
    static int  getCurrentSeasonNorthernHemisphere() {
        int season;
        // Calendar.MONTH is zero-based. Months 0 to 1 and 11 are winter, 2 to 4 spring, 5 to 7
        // summer and 8 to 10 fall.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        if (month <= 1) {
            season = 3;
        } else if (month <= 4) {
            season = 0;
        } else if (month <= 7) {
            season = 1;
        } else if (month <= 10) {
            season = 2;
        } else {
            season = 3;
        }
        return season;
    }

    // int 0 - 3 for season, 0 - spring, 1 - summer, 2 - fall, 3 - winter
    static int getCurrentSeasonSouthernHemisphere() {
        int season;
        // This uses the same month bands as the northern version, shifted by two seasons. Months 0
        // to 1 and 11 are summer, and 5 to 7 are winter.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        if (month <= 1) {
            season = 1;
        } else if (month <= 4) {
            season = 2;
        } else if (month <= 7) {
            season = 3;
        } else if (month <= 10) {
            season = 0;
        } else {
            season = 1;
        }
        return season;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case NEW_CLOTHING:  // got result from NewClothingActivity
                if (resultCode == Activity.RESULT_OK) {
                    // If the user didn't hit the 'return' button

                    GlobalVariables.guaranteeClothesIsInitialized();
                    Clothing newClothing = (Clothing) data.getSerializableExtra("clothing");

                    // Add the new thumbnail to the clothing object
                    newClothing.setThumbnail(GlobalVariables.getShared().thumbnailCache.get(newClothing.getKey()));
                    newClothing.setLargeThumbnail(GlobalVariables.getShared().largeThumbnailCache.get(newClothing.getKey()));

                    // Add the new clothing object to the db and globals
                    newClothing.setGlobalVariablesId(GlobalVariables.getShared().getId());
                    daoSession.getClothingDao().insert(newClothing);
                    GlobalVariables.getShared().clothes.add(newClothing);

                    // Add new clothing to tags and see if any of those tags are visible in the clothes fragment
                    ArrayList<Integer> selectedTags = (ArrayList<Integer>) data.getSerializableExtra("selectedTags");

                    Boolean containsTagBeingDisplayed = false;

                    for (Integer tagPos : selectedTags) {
                        ArrayList<ConnectionTagClothing> tagsConnections = new ArrayList<>(GlobalVariables.getShared().tags.get(tagPos).getConnectionsToClothes());
                        ConnectionTagClothing connection = new ConnectionTagClothing(GlobalVariables.getShared().tags.get(tagPos), newClothing);
                        tagsConnections.add(connection);
                        daoSession.getConnectionTagClothingDao().insert(connection);
                        if (!containsTagBeingDisplayed) {   // just to make this more efficient
                            if (ClothesFragment.selectedTags.contains(GlobalVariables.getShared().tags.get(tagPos))) {
                                containsTagBeingDisplayed = true;
                            }
                        }
                    }
                    // The to-many cache is reset after the new connections are inserted, so the
                    // next read loads them from the db.
                    newClothing.resetConnectionsToTags();

                    if (containsTagBeingDisplayed) {
                        // The new clothing was appended above, so its index is the last one.
                        clothesFragment.addToClothingToDisplay(GlobalVariables.getShared().clothes.size() - 1);
                        clothesFragment.refreshClothingDisplayed(); // necessary in case the clothing can belong to multiple tags that are displayed
                    }
                }
                break;
            case SELECT_CLOTHING:
                if (resultCode == Activity.RESULT_OK) {
                    // If an edit was made to a clothing item, then redraw all the clothing in the ClothesFragment
                    boolean editing = data.getBooleanExtra("editing", false);
                    if (editing) {
                        clothesFragment.refreshClothingDisplayed();

                    } else {

                        // Every use of clothes.get(entryPos) must come before
                        // clothes.remove(entryPos), because the remove shifts later indices.
                        int entryPos = data.getIntExtra("entryPos", 0);

                        // delete all outfits containing this clothing, along with their connections
                        GlobalVariables.getShared().clothes.get(entryPos).resetConnectionsToOutfits();
                        boolean scheduleNeedsReload = false;
                        for (ConnectionOutfitClothing connection : GlobalVariables.getShared().clothes.get(entryPos).getConnectionsToOutfits()) {
                            Outfit outfit = connection.getOutfit();
                            if (outfit != null) {
                                GlobalVariables.guaranteeOwnedOutfitsIsInitialized();
                                int index = GlobalVariables.getShared().ownedOutfits.indexOf(outfit);
                                if (index != -1) {

                                    // This also removes the outfit from the outfits tab display
                                    // when that tab exists.
                                    removeOwnedOutfitAt(index);

                                }

                                if (outfit.getGlobalVariablesId() != null && GlobalVariables.getShared().outfits != null) GlobalVariables.getShared().outfits.remove(outfit);
                                if (outfit.getGlobalVariablesGenId() != null && GlobalVariables.getShared().genOutfits != null) GlobalVariables.getShared().genOutfits.remove(outfit);
                                if (outfit.getGlobalVariablesStartingId() != null && GlobalVariables.getShared().startingOutfits != null) GlobalVariables.getShared().startingOutfits.remove(outfit);
                                if (outfit.getGlobalVariablesGenStartingId() != null && GlobalVariables.getShared().genStartingOutfits != null) GlobalVariables.getShared().genStartingOutfits.remove(outfit);

                                for (ConnectionOutfitClothing clothingConnection : outfit.getConnectionsToClothes()) {
                                    clothingConnection.delete();
                                }

                                for (DirtyOutfit dirtyOutfit : outfit.getDirtyOutfitList()) {
                                    if (GlobalVariables.getShared().dirtyOutfits != null) GlobalVariables.getShared().dirtyOutfits.remove(dirtyOutfit);
                                    if (GlobalVariables.getShared().genDirtyOutfits != null) GlobalVariables.getShared().genDirtyOutfits.remove(dirtyOutfit);
                                    dirtyOutfit.delete();
                                }

                                // if any schedule entries have this outfit as the title, clear them out and regenerate the schedule
                                outfit.resetScheduleEntryList();
                                // Entries are copied into an array before the outfit is deleted,
                                // so their titles are still available afterwards.
                                ScheduleEntry[] scheduleEntries = Arrays.copyOf(outfit.getScheduleEntryList().toArray(), outfit.getScheduleEntryList().size(), ScheduleEntry[].class);
                                // Once any outfit had schedule entries, the flag stays true for
                                // the remaining outfits.
                                if (!scheduleNeedsReload) {
                                    if (scheduleEntries.length > 0) {
                                        scheduleNeedsReload = true;
                                    } else {
                                        scheduleNeedsReload = false;
                                    }
                                }
                                Set<String> titles = new HashSet<>(scheduleEntries.length);
                                for (ScheduleEntry entry : scheduleEntries) {
                                    titles.add(entry.getTitle());
                                }
                                for (int i = 0; i < GlobalVariables.getShared().schedule.length; i++) {
                                    // Slots are cleared by title, so every slot showing that title
                                    // is removed, not only the outfit's own entries.
                                    if (GlobalVariables.getShared().schedule[i] != null && titles.contains(GlobalVariables.getShared().schedule[i].getTitle())) {
                                        GlobalVariables.getShared().schedule[i].delete();
                                        GlobalVariables.getShared().schedule[i] = null;
                                    }
                                }

                                outfit.delete();
                            }
                            connection.delete();
                        }

                        // delete the connections from tags_to_clothes between the deleted clothing and the tags
                        for (ConnectionTagClothing tagConnection : GlobalVariables.getShared().clothes.get(entryPos).getConnectionsToTags()) {
                            tagConnection.delete();
                        }

                        // Delete the clothing's thumbnail from the cache
                        GlobalVariables.getShared().thumbnailCache.remove(GlobalVariables.getShared().clothes.get(entryPos).getKey());

                        // delete clothing from db and globals
                        GlobalVariables.getShared().clothes.get(entryPos).delete();
                        GlobalVariables.getShared().clothes.remove(entryPos);

                        // delete clothing from display
                        deleteFromClothingToDisplay(entryPos);

                        // Regenerate the schedule if this deleted clothing was a part of any scheduled outfits.
                        if (scheduleNeedsReload) {
                            regenerateSchedule();
                            showSnackbar(R.string.clothing_deleted_and_schedule_regenerated);
                        } else {
                            showSnackbar(R.string.clothing_deleted);
                        }
                    }
                }

                break;
            case NEW_OUTFIT:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<Integer> clothingIndices = data.getIntegerArrayListExtra("clothing");
                    Set<Clothing> clothing = new HashSet<>();
                    for (Integer index : clothingIndices) {
                        clothing.add(GlobalVariables.getShared().clothes.get(index));
                    }

                    // Duplicate clothing sets are rejected with a snackbar, and nothing is saved.
                    if (isOutfitUnique(clothing)) {

                        GlobalVariables.guaranteeOwnedOutfitsIsInitialized();
                        GlobalVariables.guaranteeStartingOutfitsIsInitialized();
                        GlobalVariables.guaranteeGenStartingOutfitsIsInitialized();

                        boolean[] seasons = data.getBooleanArrayExtra("seasons");
                        Category category = (Category)data.getSerializableExtra("category");
                        Outfit newOutfit = new Outfit(seasons, category);

                        // A new outfit joins the owned, starting and generated-starting lists,
                        // each tagged with the globals id. It is not added to the current or
                        // generated outfit lists.
                        newOutfit.setGlobalVariablesAllId(GlobalVariables.getShared().getId());
                        GlobalVariables.getShared().ownedOutfits.add(newOutfit);

                        newOutfit.setGlobalVariablesStartingId(GlobalVariables.getShared().getId());
                        GlobalVariables.getShared().startingOutfits.add(newOutfit);

                        newOutfit.setGlobalVariablesGenStartingId(GlobalVariables.getShared().getId());
                        GlobalVariables.getShared().genStartingOutfits.add(newOutfit);

                        // The outfit is inserted before its clothing connections are created.
                        daoSession.getOutfitDao().insert(newOutfit);

                        // add outfit to clothes
                        for (Clothing c : clothing) {
                            ArrayList<ConnectionOutfitClothing> clothesConnections = new ArrayList<>(c.getConnectionsToOutfits());
                            ConnectionOutfitClothing connection = new ConnectionOutfitClothing(newOutfit, c);
                            clothesConnections.add(connection);
                            daoSession.getConnectionOutfitClothingDao().insert(connection);
                        }
                        newOutfit.resetConnectionsToClothes();

                        // If outfit matches current default filters, add it to outfitsToDisplay list
                        if (OutfitsFragment.matches(newOutfit)) {
                            // The outfit was just appended, so it sits at the last index of
                            // ownedOutfits.
                            outfitsFragment.addToOutfitsToDisplay(GlobalVariables.getShared().ownedOutfits.size() - 1);
                            outfitsFragment.refreshOutfitsBeingDisplayed();
                        }
                    }
                }
                break;
            case SELECT_OUTFIT:
                if (resultCode == Activity.RESULT_OK) {
                    // If an edit was made, then redraw all of the outfits in the OutfitsFragment
                    boolean editing = data.getBooleanExtra("editing", false);
                    if (editing) {
                        outfitsFragment.refreshOutfitsBeingDisplayed();

                    } else {

                        // Enter if after deleting an outfit

                        int entryPos = (Integer)data.getSerializableExtra("entryPos");

                        // Remove outfit from group based on what array its from
                        if (GlobalVariables.getShared().ownedOutfits.get(entryPos).getGlobalVariablesId() != null && GlobalVariables.getShared().outfits != null) GlobalVariables.getShared().outfits.remove(GlobalVariables.getShared().ownedOutfits.get(entryPos));
                        if (GlobalVariables.getShared().ownedOutfits.get(entryPos).getGlobalVariablesGenId() != null && GlobalVariables.getShared().genOutfits != null) GlobalVariables.getShared().genOutfits.remove(GlobalVariables.getShared().ownedOutfits.get(entryPos));
                        if (GlobalVariables.getShared().ownedOutfits.get(entryPos).getGlobalVariablesStartingId() != null && GlobalVariables.getShared().startingOutfits != null) GlobalVariables.getShared().startingOutfits.remove(GlobalVariables.getShared().ownedOutfits.get(entryPos));
                        if (GlobalVariables.getShared().ownedOutfits.get(entryPos).getGlobalVariablesGenStartingId() != null && GlobalVariables.getShared().genStartingOutfits != null) GlobalVariables.getShared().genStartingOutfits.remove(GlobalVariables.getShared().ownedOutfits.get(entryPos));

                        // Remove connections from outfit to clothing
                        for (ConnectionOutfitClothing clothingConnection : GlobalVariables.getShared().ownedOutfits.get(entryPos).getConnectionsToClothes()) {
                            clothingConnection.delete();
                        }

                        // Remove dirtyOutfits from the laundry
                        for (DirtyOutfit dirtyOutfit : GlobalVariables.getShared().ownedOutfits.get(entryPos).getDirtyOutfitList()) {
                            if (GlobalVariables.getShared().dirtyOutfits != null) GlobalVariables.getShared().dirtyOutfits.remove(dirtyOutfit);
                            if (GlobalVariables.getShared().genDirtyOutfits != null) GlobalVariables.getShared().genDirtyOutfits.remove(dirtyOutfit);
                            dirtyOutfit.delete();
                        }

                        // If this was used in the schedule, regenerate the schedule
                        GlobalVariables.getShared().ownedOutfits.get(entryPos).resetScheduleEntryList();
                        // Entries are captured before the outfit is deleted. The matching schedule
                        // slots are cleared afterwards, once the outfit has left the display.
                        ScheduleEntry[] scheduleEntries = Arrays.copyOf(GlobalVariables.getShared().ownedOutfits.get(entryPos).getScheduleEntryList().toArray(), GlobalVariables.getShared().ownedOutfits.get(entryPos).getScheduleEntryList().size(), ScheduleEntry[].class);
                        boolean scheduleNeedsReload;
                        if (scheduleEntries.length > 0) {
                            scheduleNeedsReload = true;
                        } else {
                            scheduleNeedsReload = false;
                        }

                        // Remove the outfit
                        GlobalVariables.getShared().ownedOutfits.get(entryPos).delete();
                        // Removing by int index shifts the outfits after it, and the display list
                        // is updated with the same index.
                        GlobalVariables.getShared().ownedOutfits.remove(entryPos);

                        // remove the outfit from currently displayed outfits
                        outfitsFragment.deleteFromOutfitsToDisplay(entryPos);
                        outfitsFragment.refreshOutfitsBeingDisplayed();

                        // if this is in the schedule, clear out the corresponding schedule entries and regenerate the schedule
                        if (scheduleNeedsReload) {
                            Set<String> titles = new HashSet<>(scheduleEntries.length);
                            for (ScheduleEntry entry : scheduleEntries) {
                                titles.add(entry.getTitle());
                                entry.delete();
                            }
                            for (int i = 0; i < GlobalVariables.getShared().schedule.length; i++) {
                                if (GlobalVariables.getShared().schedule[i] != null && titles.contains(GlobalVariables.getShared().schedule[i].getTitle())) {
                                    GlobalVariables.getShared().schedule[i] = null;
                                }
                            }
                            regenerateSchedule();
                            showSnackbar(R.string.outfit_deleted_and_schedule_regenerated);
                        } else {
                            showSnackbar(R.string.outfit_deleted);
                        }
                    }
                }
                break;
            case SHOW_SETTINGS:
                if (resultCode == Activity.RESULT_OK) {

                    // Settings asks for a refresh only when it changed something the schedule
                    // shows.
                    boolean needToCallOpenSchedule = data.getBooleanExtra("needToCallOpenSchedule", false);
                    if (needToCallOpenSchedule) {
                        openSchedule();
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * This returns the index of another outfit with exactly the same clothes, or -1 if there is
     * none. The given index is skipped so that an outfit being edited does not match itself.
     */
    private int indexOfSameOutfitSkipIndex(Set<Clothing> clothing, int index) {

        // check if outfit is the same as an existing outfit
        // Outfits are only unique if they don't include the same clothes. Outfits do not match
        // based on what category they are.
        GlobalVariables.guaranteeOwnedOutfitsIsInitialized();
        for (int i = 0; i < GlobalVariables.getShared().ownedOutfits.size(); i++) {

            if (i != index) {

                ArrayList<Clothing> outfitClothes = GlobalVariables.getShared().ownedOutfits.get(i).getClothes();
                if (outfitClothes.size() == clothing.size()) {
                    outfitClothes.removeAll(clothing);
                    if (outfitClothes.size() == 0) {
                        return i;
                    }
                }
            }

        }
        return -1;
    }

    private void showSnackbar(int text) {
        final Snackbar s = Snackbar.make(findViewById(android.R.id.content), getText(text), Snackbar.LENGTH_SHORT);
        // Tapping the snackbar dismisses it early.
        s.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                s.dismiss();
            }
        });
        // The first child of the snackbar view is cast to TextView to enlarge the text, so that
        // layout shape is required.
        TextView view = (TextView) ((ViewGroup) s.getView()).getChildAt(0);
        view.setTextSize(18);
        s.show();
    }

    private void regenerateSchedule() {
        boolean succeeded = false;
        // Generation gets five attempts. On failure every stored entry is deleted and the schedule
        // is reset to 30 empty slots, so no partial schedule is kept.
        for (int i = 0; i < 5; i++) {
            if (Schedule.generate(true)) {
                succeeded = true;
                ScheduleFragment.scheduleWasChanged = true;
                openSchedule();
                break;
            }
        }
        if (!succeeded) {
            for (ScheduleEntry scheduleEntry : GlobalVariables.getShared().schedule) {
                if (scheduleEntry != null) scheduleEntry.delete();     // if schedule never generates, remove all schedule entries
            }
            GlobalVariables.getShared().schedule = new ScheduleEntry[30];
            ScheduleFragment.scheduleWasChanged = false;
            openSchedule();
        }

    }

    public static Context getContext() {
        return mContext;
    }

    private void maintainSchedule() {
        // Make sure that the schedule dates and outfits are up to date.

        ScheduleEntry entry = GlobalVariables.getShared().schedule[2];

        try {
            if (entry != null) {

                // determine the difference between the current day and the scheduled day
                Date scheduleDate = getDateFromStringMinusLaundryDay(entry.getTitle());

                // Entry 2 carries the date Schedule.getDate(2) had when the schedule was last
                // built, so the gap between them is the number of days that have elapsed since.
                // toDays truncates, so 36 hours gives 1, and a zero or negative gap skips all
                // archiving.
                long duration = Schedule.getDate(2).getTime() - scheduleDate.getTime();
                int dateDifference = (int) TimeUnit.MILLISECONDS.toDays(duration);

                // if days have passed then archive them and update the schedule
                if (dateDifference > 0) {
                    // need to call global arrays and dirty outfit arrays before updating days since laundry day
                    GlobalVariables.guaranteeClothesIsInitialized();
                    GlobalVariables.guaranteeOutfitsIsInitialized();
                    GlobalVariables.guaranteeStartingOutfitsIsInitialized();
                    GlobalVariables.guaranteeDirtyOutfitsIsInitialized();

                    // Only gaps shorter than the 30-slot schedule still have entries covering
                    // every elapsed day. At 30 or more, the generated ("gen") state is promoted in
                    // place of archiving slot by slot.
                    if (dateDifference < 30) {

                        // Archive days
                        for (int i = 0; i < dateDifference; i++) {
                            // Slot i was built for the day now at offset i - dateDifference. With
                            // a gap of 3 this archives slot 0 at -3, slot 1 at -2 and slot 2 at
                            // -1, oldest first, because each day's laundry count builds on the one
                            // before.
                            archiveDay(i, i - dateDifference);
                        }

                        // Move existing days to the front
                        removeOldScheduleEntries(dateDifference);

                        // generate required number of new days
                        boolean succeeded = false;
                        for (int i = 0; i < 5; i++) {
                            if (Schedule.generate(false)) {
                                succeeded = true;
                                ScheduleFragment.scheduleWasChanged = true;
                                openSchedule();
                                break;
                            }
                        }
                        if (!succeeded) {
                            for (ScheduleEntry scheduleEntry : GlobalVariables.getShared().schedule) {
                                if (scheduleEntry != null) scheduleEntry.delete();     // if schedule never generates, remove all schedule entries
                            }
                            GlobalVariables.getShared().schedule = new ScheduleEntry[30];
                            ScheduleFragment.scheduleWasChanged = false;
                            openSchedule();
                        }

                    } else {

                        // Replace entire cache with generated items

                        // Set current wpw to generated wpw for existing clothing
                        GlobalVariables.guaranteeClothesIsInitialized();
                        for (Clothing clothing : GlobalVariables.getShared().clothes) {
                            clothing.setCurrentWpw(clothing.getGenCurrentWpw());
                        }

                        // Move gendirty outfits to dirty outfits
                        GlobalVariables.guaranteeGenDirtyOutfitsIsInitialized();
                        for (DirtyOutfit  genDirtyOutfit : GlobalVariables.getShared().genDirtyOutfits) {
                            genDirtyOutfit.setGlobalVariablesId(GlobalVariables.getShared().getId());
                            genDirtyOutfit.setGlobalVariablesGenId(null);
                        }
                        GlobalVariables.guaranteeDirtyOutfitsIsInitialized();
                        for (DirtyOutfit dirtyOutfit : GlobalVariables.getShared().dirtyOutfits) {
                            dirtyOutfit.delete();
                        }
                        // The old dirty outfits are deleted from the db before the list is
                        // swapped. After this line both fields refer to the same list object, and
                        // the same holds for the outfits and starting outfits swaps below.
                        GlobalVariables.getShared().dirtyOutfits = GlobalVariables.getShared().genDirtyOutfits;

                        // Move genOutfits to outfits
                        GlobalVariables.guaranteeOutfitsIsInitialized();
                        // Ids are cleared on the outgoing lists first, so each outfit ends up
                        // attached only to the list it now sits in. The gen ids are nulled on the
                        // promoted items for the same reason.
                        for (Outfit outfit : GlobalVariables.getShared().outfits) {
                            outfit.setGlobalVariablesId(null);
                        }
                        GlobalVariables.guaranteeGenOutfitsIsInitialized();
                        for (Outfit genOutfit : GlobalVariables.getShared().genOutfits) {
                            genOutfit.setGlobalVariablesId(GlobalVariables.getShared().getId());
                            genOutfit.setGlobalVariablesGenId(null);
                        }
                        GlobalVariables.getShared().outfits = GlobalVariables.getShared().genOutfits;

                        // Move genStartingOutfits to startingOutfits
                        GlobalVariables.guaranteeStartingOutfitsIsInitialized();
                        for (Outfit outfit : GlobalVariables.getShared().startingOutfits) {
                            outfit.setGlobalVariablesStartingId(null);
                        }
                        GlobalVariables.guaranteeGenStartingOutfitsIsInitialized();
                        for (Outfit genStartingOutfit : GlobalVariables.getShared().genStartingOutfits) {
                            genStartingOutfit.setGlobalVariablesStartingId(GlobalVariables.getShared().getId());
                            genStartingOutfit.setGlobalVariablesGenStartingId(null);
                        }
                        GlobalVariables.getShared().startingOutfits = GlobalVariables.getShared().genStartingOutfits;


                        // Archive the remaining days, up to dateDifference % the laundry frequency
                        int extraDays = (dateDifference - 30) % (GlobalVariables.getShared().getWeeksBetweenLaundryDays() * 7);

                        for (int i = 0; i < extraDays; i++) {
                            Date offsetDate = Schedule.getDate(i + 30 - dateDifference);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(offsetDate);
                            int month = calendar.get(Calendar.MONTH);
                            int season = Schedule.getSeason(month);
                            PickOutfitForSchedule picked = new PickOutfitForSchedule(season, false);
                            if (picked.outfit != null) {
                                archiveOutfit(picked.outfit, offsetDate, picked.useStartingArray);
                            }
                        }

                        // Generate schedule
                        regenerateSchedule();

                    }
                }

                // This is set whenever entry 2 exists, even when no days have passed, so the next
                // openSchedule refreshes the adapter.
                ScheduleFragment.scheduleWasChanged = true;
            }
        } catch (ParseException e) {
            // A title that does not parse leaves the schedule exactly as it was.
            e.printStackTrace();
        }
    }

    private void archiveDay(int index, int dateOffset) {
        Outfit used = GlobalVariables.getShared().schedule[index].getOutfit();
        // add one to days since last laundry day
        GlobalVariables.getShared().setDaysSinceLastLaundryDay(GlobalVariables.getShared().getDaysSinceLastLaundryDay() + 1);
        // determine if it's a laundry day
        Date date = Schedule.getDate(dateOffset);
        IsLaundryDay isLaundry = new IsLaundryDay(date, GlobalVariables.getShared().getDaysSinceLastLaundryDay());
        if (isLaundry.isLaundryDay) {
            // The laundry step runs before this day's outfit is marked dirty. Reordering the two
            // would change what the laundry step acts on.
            Schedule.laundryDay(used, false);
        }

        // Reset daysSinceLastLaundryDay based on whether or not it resets
        if (isLaundry.resetsDaysSince) {
            GlobalVariables.getShared().setDaysSinceLastLaundryDay(0);
        }

        // make outfit dirty, falling back to the starting outfits
        if (!Schedule.makeOutfitDirty(used, true, true)) Schedule.makeStartingOutfitDirty(used, true, false);

        // set wpw
        Schedule.setWpwOnClothing(used.getClothes(), false);

        // any extra and skipped laundry days that have passed can be cleared out as they've been handled
        cleanLaundryDayModifiers(date);

    }

    private void removeOldScheduleEntries(int dateDifference) {
        // Example with a gap of 3 and length 30: slots 0 to 2 are deleted, slots 3 to 29 move to 0
        // to 26 with their order rewritten, and slots 27 to 29 become null for generation to fill.
        // Every slot read here must be non-null, because each moved entry is dereferenced.
        int maxIndex = GlobalVariables.getShared().schedule.length - dateDifference - 1;
        for (int i = 0; i < dateDifference; i++) {
            GlobalVariables.getShared().schedule[i].delete();
        }
        for (int i = dateDifference; i < GlobalVariables.getShared().schedule.length; i++) {
            // either shift backwards
            GlobalVariables.getShared().schedule[i - dateDifference] = GlobalVariables.getShared().schedule[i];
            GlobalVariables.getShared().schedule[i - dateDifference].setOrder(i - dateDifference);
            GlobalVariables.getShared().schedule[i - dateDifference].update();

            // or set at the end to null
            if (i > maxIndex) {
                GlobalVariables.getShared().schedule[i] = null;
            }
        }
    }

    private void archiveOutfit(Outfit outfit, Date date, boolean isStartingOutfit) {
        // add one to daysSinceLastLaundry
        GlobalVariables.getShared().setDaysSinceLastLaundryDay(GlobalVariables.getShared().getDaysSinceLastLaundryDay() + 1);
        // determine if it's a laundry day
        IsLaundryDay isLaundry = new IsLaundryDay(date, GlobalVariables.getShared().getDaysSinceLastLaundryDay());
        if (isLaundry.isLaundryDay) {
            Schedule.laundryDay(outfit, false);
        }

        // Reset daysSinceLastLaundryDay based on whether or not it resets
        if (isLaundry.resetsDaysSince) {
            GlobalVariables.getShared().setDaysSinceLastLaundryDay(0);
        }

        // make the entire outfit dirty
        if (isStartingOutfit) {
            Schedule.makeStartingOutfitDirty(outfit, true, false);
        } else {
            Schedule.makeOutfitDirty(outfit, true, true);
        }

        // set wpw
        Schedule.setWpwOnClothing(outfit.getClothes(), false);

        cleanLaundryDayModifiers(date);
    }

    private void cleanLaundryDayModifiers(Date date) {
        // any extra and skipped laundry days that have passed can be cleared out as they've been handled
        GlobalVariables.guaranteeExtraLaundryDaysIsInitialized();
        for (Day day : GlobalVariables.getShared().getCoreExtraLaundryDays()) {
            // !after(date) also removes modifiers dated exactly on the archived day, since that
            // day has now been handled.
            if (!day.getDate().after(date)) {
                day.delete();
                GlobalVariables.getShared().extraLaundryDays.remove(day.getDate());
            }
        }

        GlobalVariables.guaranteeSkipLaundryDaysIsInitialized();
        for (Day day : GlobalVariables.getShared().getCoreSkipLaundryDays()) {
            if (!day.getDate().after(date)) {
                day.delete();
                GlobalVariables.getShared().skipLaundryDays.remove(day.getDate());
            }
        }
    }

    private Date getDateFromStringMinusLaundryDay(String title) throws ParseException {

        SimpleDateFormat formatter = new SimpleDateFormat(Schedule.dateFormat, getResources().getConfiguration().locale);

        // strip the string of the laundry day and return a date
        String stringDate = title.replace(getResources().getString(R.string.laundry_day) + " - ", "");

        // returns a date with 1970 as the year.
        Calendar c = Calendar.getInstance();
        c.setTime(formatter.parse(stringDate));

        // add the difference between 1970 and the year of the day schedule[2] is for (two days ahead) to the date
        Calendar twoDaysAhead = Calendar.getInstance();
        twoDaysAhead.setTime(Schedule.getDate(2));
        c.add(Calendar.YEAR, (twoDaysAhead.get(Calendar.YEAR) - 1970));
        // if rolled over calendar year, then subtract 1 year
        if (c.get(Calendar.MONTH) > twoDaysAhead.get(Calendar.MONTH)) {
            c.add(Calendar.YEAR, -1);
        }

        // return date
        return c.getTime();

    }

    static void removeOwnedOutfitAt(int index) {
        GlobalVariables.getShared().ownedOutfits.remove(index);

        // remove index from outfitsToDisplay
        if (outfitsFragment != null) {
            outfitsFragment.deleteFromOutfitsToDisplay(index);
            outfitsFragment.refreshOutfitsBeingDisplayed();
        }
    }

    static void deleteFromClothingToDisplay(int clothingEntryPos) {
        if (clothesFragment != null) {
            clothesFragment.deleteFromClothingToDisplay(clothingEntryPos);
            clothesFragment.refreshClothingDisplayed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        openNewClothing();
                    }

                }
                return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // State is prepared for saving on every pause, because the activity may not come back.
        GlobalVariables.getShared().prepareForSave();
    }

    @Override
    public void onResume() {
        super.onResume();

        maintainSchedule();
    }

    public static DaoSession daoSession;

    /**
     * onActivityResult dispatches on these values, so each must stay distinct. REQUEST_CAMERA is
     * used only for the permission callback.
     */
    static final int NEW_CLOTHING = 1;      // NewClothingActivity
    static final int SELECT_CLOTHING = 2;
    static final int EDIT_CLOTHING = 3;
    static final int NEW_OUTFIT = 4;        // NewOutfitActivity
    static final int SELECT_OUTFIT = 5;
    static final int EDIT_OUTFIT = 6;
    static final int SCHEDULE_ZOOM_CLOTHING = 8;
    static final int SCHEDULE_ZOOM_OUTFIT = 7;
    static final int SHOW_SETTINGS = 9;
    static final int SELECT_OUTFIT_FOR_SCHEDULE = 10;
    static final int REQUEST_CAMERA = 707;

    //References to the fragments
    private static ScheduleEmptyViewFragment scheduleEmptyViewFragment; //Two different fragments can be called for the schedule tab, one that says 'you don't have a schedule yet' and one with a schedule
    private static ScheduleFragment scheduleFragment;
    private static ClothesFragment clothesFragment;
    private static OutfitsFragment outfitsFragment;

    private static Context mContext;
}
