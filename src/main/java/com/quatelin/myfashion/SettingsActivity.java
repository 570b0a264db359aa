/*
 * Runs the app's settings screen as one fixed 14-row list whose rows open dialogs for adding,
 * deleting and renaming tags and categories, and for picking the hemisphere, laundry day, weeks
 * between laundry days and schedule category. Every dialog edits the shared GlobalVariables
 * object, saves it through ToolbarActivity.daoSession and sets reload flags on ClothesFragment and
 * OutfitsFragment. Settings that change the schedule only set needNewSchedule; the schedule is
 * rebuilt once, when the back key is pressed or the Generate row is tapped. The activity then
 * finishes with a RESULT_OK intent whose needToCallOpenSchedule extra tells the caller whether the
 * schedule was regenerated or cleared.
 */
package com.quatelin.myfashion;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quatelin.db.Category;
import com.quatelin.db.Clothing;
import com.quatelin.db.ConnectionOutfitClothing;
import com.quatelin.db.ConnectionTagClothing;
import com.quatelin.db.DirtyOutfit;
import com.quatelin.db.GlobalVariables;
import com.quatelin.db.Outfit;
import com.quatelin.db.ScheduleEntry;
import com.quatelin.db.Tag;

import java.text.DateFormatSymbols;
import java.util.Arrays;

/**
 * Its fields carry state between the dialog callbacks and the back-key handler, so a change made
 * in any dialog is acted on only when the screen closes.
 */
public final class SettingsActivity extends AppCompatActivity {

    /**
     * Set by the laundry day, hemisphere and schedule category dialogs, by deleting the schedule
     * category, and by deleteOutfit when a deleted outfit had schedule entries; onKeyDown reads it
     * on back and calls regenerateSchedule.
     */
    private boolean needNewSchedule = false;
    /**
     * Becomes true whenever the schedule is rebuilt or cleared, and is sent back to the caller as
     * the needToCallOpenSchedule extra.
     */
    private boolean needToCallOpenSchedule = false;
    /**
     * Read when the activity object is built, before onCreate and before any dialog can change it,
     * so regenerateSchedule can restore the category that was active when the screen opened.
     */
    private final Category originalCategory = GlobalVariables.getShared().getScheduleCategory();

    /**
     * Package-private and created in onCreate; the dialog callbacks call notifyDataSetChanged on
     * it to rebind rows that show summaries.
     */
    SettingsAdapter settingsAdapter;
    /**
     * Row labels from R.array.settings_cells; getView reaches them with offsets from the list
     * position because dividers and the two rows that use their own strings take up slots (see
     * getView).
     */
    private String[] settingEntriesText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Replaces the standard action bar content with the custom settings layout.
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setCustomView(R.layout.actionbar_settings);

        // mContext must be set before any row is clicked, because the tag and category pickers
        // build their dialogs from it.
        settingsAdapter = new SettingsAdapter();
        settingsAdapter.mContext = this;
        // With exactly one tag or one category left the Delete rows start disabled, so a delete
        // can never remove the last item; the category delete path relies on this when it calls
        // categories.get(0).
        settingsAdapter.deleteTagDisabled = GlobalVariables.getShared().tags.size() == 1;
        settingsAdapter.deleteCategoryDisabled = GlobalVariables.getShared().categories.size() == 1;
        // An empty first schedule slot is taken to mean no schedule exists yet; the Generate row
        // is only faded in that case.
        settingsAdapter.genScheduleDisabled = GlobalVariables.getShared().schedule[0] == null;

        Resources resources = getResources();
        settingEntriesText = resources.getStringArray(R.array.settings_cells);
        ListView settingsListView = (ListView) findViewById(R.id.settingsListView);
        // findViewById returns null when the layout lacks the id, so the adapter is only attached
        // when the list is found.
        if (settingsListView != null) {
            settingsListView.setAdapter(settingsAdapter);
        }
    }

    /**
     * On back, any pending schedule rebuild runs before the result intent is built, so the extra
     * reflects what regenerateSchedule did; other keys just go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (needNewSchedule) {
                    // Runs on the UI thread and may try up to five generations before the activity
                    // finishes.
                    regenerateSchedule();
                }
                // The caller gets RESULT_OK on every back press; whether to reopen the schedule
                // comes only from the boolean extra.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("needToCallOpenSchedule", needToCallOpenSchedule);
                setResult(RESULT_OK, returnIntent);
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Rebuilds the schedule after a setting changed, or clears it when it cannot be built. With at
     * least 8 owned outfits it tries Schedule.generate(true) up to five times and stops at the
     * first success. If all five fail, or there are fewer than 8 outfits and the schedule entries
     * are not set, every existing ScheduleEntry is deleted and the 30-slot array is replaced by an
     * empty one. Either way needToCallOpenSchedule is set so the caller refreshes its view.
     */
    private void regenerateSchedule() {
        // ownedOutfits may not be loaded yet; its size is read on the next line.
        GlobalVariables.guaranteeOwnedOutfitsIsInitialized();
        // Eight owned outfits is the threshold for trying a generation; with seven or fewer the
        // else branch below may clear the schedule.
        if (GlobalVariables.getShared().ownedOutfits.size() >= 8) {
            boolean succeeded = false;
            // A single generation can fail, so it is retried; for example, failing on the first
            // two attempts and succeeding on the third marks the schedule changed and leaves the
            // loop.
            for (int i = 0; i < 5; i++) {
                if (Schedule.generate(true)) {
                    succeeded = true;
                    ScheduleFragment.scheduleWasChanged = true;
                    needToCallOpenSchedule = true;
                    break;
                }
            }
            // After five failures the old schedule no longer matches the settings, so its rows are
            // removed from the database and the in-memory array is emptied.
            if (!succeeded) {
                for (ScheduleEntry scheduleEntry : GlobalVariables.getShared().schedule) {
                    if (scheduleEntry != null) {
                        scheduleEntry.delete();
                    }
                }
                // A fresh array of 30 null slots; onCreate treats a null first slot as no
                // schedule.
                GlobalVariables.getShared().schedule = new ScheduleEntry[30];
                ScheduleFragment.scheduleWasChanged = false;
                needToCallOpenSchedule = true;
                // The schedule category may have been changed in this session; it is put back to
                // the category active at open, but only if that category was not deleted
                // meanwhile.
                if (GlobalVariables.getShared().categories.contains(originalCategory)) {
                    GlobalVariables.getShared().setScheduleCategory(originalCategory);
                }
                // Saves the restored category and the cleared schedule state in the
                // GlobalVariables row.
                ToolbarActivity.daoSession.getGlobalVariablesDao().update(GlobalVariables.getShared());
            }
        } else if (!GlobalVariables.isScheduleEntriesSet()) {
            // Fewer than 8 outfits and entries not set: the leftover entries are deleted and the
            // array is reset, without a generation attempt.
            for (ScheduleEntry scheduleEntry : GlobalVariables.getShared().schedule) {
                if (scheduleEntry != null) {
                    scheduleEntry.delete();
                }
            }
            GlobalVariables.getShared().schedule = new ScheduleEntry[30];
            needToCallOpenSchedule = true;
        }
    }

    /**
     * Builds and shows a dialog with a centred title and one text field that adds a tag when
     * isNewTag is true, otherwise a category. clickedView is the tapped Add row, passed on to the
     * disable helper after a successful add. An empty title or a title that already exists is
     * ignored, and the dialog closes either way.
     */
    private void showAddDialog(final boolean isNewTag, final View clickedView) {
        String title;
        final int hintId;
        // Titles come from settings_cells index 0 (Add tag) or 3 (Add category), the same entries
        // getView shows on rows 1 and 5.
        if (isNewTag) {
            title = settingEntriesText[0];
            hintId = R.string.enter_title_for_tag;
        } else {
            title = settingEntriesText[3];
            hintId = R.string.enter_title_for_category;
        }
        // Initialize our builder
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // Initialize our layout that will hold our custom view
        final LinearLayout layout = new LinearLayout(this);
        // Vertical container filling the dialog width; only the EditText is added to it, since the
        // title TextView is set as the custom title.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CLIP_VERTICAL);
        // Turn these Dps into Pxs with code
        final int layoutPxPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4,
                getResources().getDisplayMetrics());
        // Set the padding of our layout
        layout.setPadding(layoutPxPadding, layoutPxPadding, layoutPxPadding, layoutPxPadding);

        // Custom title text, 24 sp and black, padded by 20 dp (40 px at density 2.0).
        TextView textView = new TextView(this);
        textView.setText(title);

        // Turn these Dps into Pxs with code
        final int textViewPxPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20,
                getResources().getDisplayMetrics());
        // Set the padding of our title
        textView.setPadding(textViewPxPadding,
                textViewPxPadding,
                textViewPxPadding,
                textViewPxPadding);
        textView.setGravity(Gravity.CENTER);

        textView.setTextColor(Color.BLACK);
        textView.setTextSize(24);

        // The hint tells the user which kind of title to type; the text, not the hint, is read
        // when Add is pressed.
        final EditText editText = new EditText(this);
        editText.setHint(hintId);
        layout.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        alertDialogBuilder.setView(layout);
        alertDialogBuilder.setCustomTitle(textView);

        alertDialogBuilder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

        // The positive button does all the work: validation, database insert, list update and
        // refreshing the Delete row state.
        alertDialogBuilder.setPositiveButton(R.string.add,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    String title = editText.getText().toString();
                    // An empty title adds nothing and the dialog still dismisses; whitespace-only
                    // text is not empty and passes this check.
                    if (!title.isEmpty()) {
                        if (isNewTag) {
                            if (isTagTitleUnique(title)) {
                                // The new tag's second constructor argument is the current list
                                // size, so adding to a list of 3 tags gives 3, matching the index
                                // it takes after the add on the next lines; a null first argument
                                // is passed for the new object.
                                Tag newTag = new Tag(null, GlobalVariables.getShared().tags.size(), title);
                                // Inserted into the database first, then appended to the shared
                                // list so both hold the same object.
                                ToolbarActivity.daoSession.getTagDao().insert(newTag);
                                GlobalVariables.getShared().tags.add(newTag);
                                ClothesFragment.needsToReloadTags = true;
                                // Recomputes deleteTagDisabled from the new tag count;
                                // notifyDataSetChanged then rebinds the Delete tag row from that
                                // flag.
                                settingsAdapter.disableTagDeleting(clickedView);
                                settingsAdapter.notifyDataSetChanged();
                            }
                        }
                        else {
                            if (isCategoryTitleUnique(title)) {
                                // Same scheme as tags: the category's second argument is the list
                                // size before the add.
                                Category newCategory = new Category(null, GlobalVariables.getShared().categories.size(), title);
                                ToolbarActivity.daoSession.getCategoryDao().insert(newCategory);
                                GlobalVariables.getShared().categories.add(newCategory);
                                OutfitsFragment.needsToReloadCategories = true;
                                // Updates deleteCategoryDisabled so the rebind on the next line
                                // shows the Delete category row with the right alpha and enabled
                                // state.
                                settingsAdapter.disableCategoryDeleting(clickedView);
                                settingsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // Closes the dialog whether or not anything was added.
                    dialog.dismiss();
                    }
                }
        );

        AlertDialog addDialog = alertDialogBuilder.create();
        addDialog.show();
    }

    /**
     * Shows a text dialog to rename the tag or category at index whichEntry in the shared list;
     * the index comes from the picker dialog, which lists items in that same order. The current
     * title is shown as the hint, and the new title must be non-empty and unique.
     */
    private void showRenameDialog(final boolean isTag, final int whichEntry) {
        String title;
        String hint;
        // Titles are settings_cells index 2 (Rename tag) or 5 (Rename category).
        if (isTag) {
            title = settingEntriesText[2];
            hint = GlobalVariables.getShared().tags.get(whichEntry).getTitle();
        } else {
            title = settingEntriesText[5];
            hint = GlobalVariables.getShared().categories.get(whichEntry).getTitle();
        }

        // Initialize our builder
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // Initialize our layout that will hold our custom view
        final LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CLIP_VERTICAL);
        // Turn these Dps into Pxs with code
        final int layoutPxPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4,
                getResources().getDisplayMetrics());
        // Set the padding of our layout
        layout.setPadding(layoutPxPadding, layoutPxPadding, layoutPxPadding, layoutPxPadding);

        TextView textView = new TextView(this);
        textView.setText(title);

        // Turn these Dps into Pxs with code
        final int textViewPxPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20,
                getResources().getDisplayMetrics());
        // Set the padding of our title
        textView.setPadding(textViewPxPadding,
                textViewPxPadding,
                textViewPxPadding,
                textViewPxPadding);
        textView.setGravity(Gravity.CENTER);

        textView.setTextColor(Color.BLACK);
        textView.setTextSize(24);

        final EditText editText = new EditText(this);
        // The old title is only a hint, so the field starts empty and the user types the whole new
        // name.
        editText.setHint(hint);
        layout.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        alertDialogBuilder.setView(layout);
        alertDialogBuilder.setCustomTitle(textView);

        alertDialogBuilder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

        alertDialogBuilder.setPositiveButton(R.string.rename,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String title = editText.getText().toString();
                        if (!title.isEmpty()) {
                            if (isTag) {
                                // Uniqueness includes the item's own title, so renaming to the
                                // same text is rejected silently.
                                if (isTagTitleUnique(title)) {
                                    Log.e("WHICH", String.valueOf(whichEntry));
                                    // The object in the shared list is changed in place and then
                                    // written to the database with update().
                                    GlobalVariables.getShared().tags.get(whichEntry).setTitle(title);
                                    GlobalVariables.getShared().tags.get(whichEntry).update();
                                    ClothesFragment.needsToReloadTags = true;
                                }
                            } else {
                                if (isCategoryTitleUnique(title)) {
                                    GlobalVariables.getShared().categories.get(whichEntry).setTitle(title);
                                    GlobalVariables.getShared().categories.get(whichEntry).update();
                                    OutfitsFragment.needsToReloadCategories = true;
                                    // Only row 12 shows a category title, the schedule category's,
                                    // so the list is refreshed only when that category was
                                    // renamed.
                                    if (GlobalVariables.getShared().categories.get(whichEntry).equals(GlobalVariables.getShared().getScheduleCategory())) {
                                        settingsAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                        dialog.dismiss();
                    }
                }
        );

        AlertDialog renameDialog = alertDialogBuilder.create();
        renameDialog.show();
    }

    /**
     * Shows the seven localized weekday names and stores the chosen day as a Calendar day number.
     * summaryText is the row's summary view, updated in place so the list does not need a rebind.
     */
    private void showDialogToSelectLaundryDay(String title, String explanation, final TextView summaryText) {
        final String[] dayNames = new String[7];
        // Day names follow the locale of the app's configuration from ToolbarActivity's context.
        final DateFormatSymbols dfs = new DateFormatSymbols(ToolbarActivity.getContext().getResources().getConfiguration().locale);
        String[] weekdays = dfs.getWeekdays();
        // getWeekdays is indexed by Calendar constants, with index 0 unused and SUNDAY=1 through
        // SATURDAY=7, so copying from index 1 gives seven names where list position 0 is Sunday
        // and position 6 is Saturday.
        System.arraycopy(weekdays, 1, dayNames, 0, weekdays.length - 1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item,  dayNames);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView customTitleTextView = new TextView(this);
        SpannableString spannableString = new SpannableString(title + "\n" + explanation);
        // Only the title part grows by 1.5×; the explanation after the newline stays at 16 sp.
        spannableString.setSpan(new RelativeSizeSpan(1.5f), 0,title.length(), 0);
        final int textViewPxPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20,
                getResources().getDisplayMetrics());
        // Set the padding of our title
        customTitleTextView.setPadding(textViewPxPadding,
                textViewPxPadding,
                textViewPxPadding,
                textViewPxPadding);
        customTitleTextView.setGravity(Gravity.CENTER);
        customTitleTextView.setTextColor(Color.BLACK);
        customTitleTextView.setTextSize(16);
        customTitleTextView.setText(spannableString);
        builder.setCustomTitle(customTitleTextView);
        // The list is built from an adapter, so the dialog shows a tappable list and closes as
        // soon as a day is tapped.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Positions 0–6 map to Calendar days 1–7; tapping the already stored day changes
                // nothing and does not set needNewSchedule.
                if (which + 1 != GlobalVariables.getShared().getLaundryDayNum()) {
                    GlobalVariables.getShared().setLaundryDayNum(which + 1); // +1 because the list starts at 0 but Calendar days start at 1
                    ToolbarActivity.daoSession.getGlobalVariablesDao().update(GlobalVariables.getShared());
                    // dayNames is zero-based, so the tapped position indexes it directly, while
                    // getView indexes the full weekday array with the 1-based stored number.
                    summaryText.setText(dayNames[which]);
                    // A different laundry day means the existing schedule is out of date; it is
                    // rebuilt on back.
                    needNewSchedule = true;
                }
            }
        }).create().show();

    }

    /**
     * Shows a two-item hemisphere picker whose labels add each hemisphere's current season name. A
     * pick always saves and marks the hemisphere as asked; the schedule is flagged for rebuild
     * only when an earlier answer is changed.
     */
    private void showHemisphereDialog() {
        // The theme wrapper styles this one dialog with HemisphereDialogTheme without changing the
        // activity theme.
        ContextThemeWrapper cw = new ContextThemeWrapper(SettingsActivity.this, R.style.HemisphereDialogTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(cw);
        View customTitle = getLayoutInflater().inflate(R.layout.hemisphere_dialog_custom_title, null);
        builder.setCustomTitle(customTitle);
        String[] entries = new String[2];
        // Each entry appends that hemisphere's current season, turned into text by seasonName, in
        // parentheses.
        entries[0] = getResources().getString(R.string.northern_hemisphere) + " (" + seasonName(ToolbarActivity.getCurrentSeasonNorthernHemisphere()) + ")";
        entries[1] = getResources().getString(R.string.southern_hemisphere) + " (" + seasonName(ToolbarActivity.getCurrentSeasonSouthernHemisphere()) + ")";
        builder.setItems(entries, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Kept so the new choice can be compared with the old value after it is set.
                boolean originalHemisphere = GlobalVariables.getShared().getIsInNorthernHemisphere();
                if (which == 0) {
                    GlobalVariables.getShared().setIsInNorthernHemisphere(true);
                } else if (which == 1) {
                    GlobalVariables.getShared().setIsInNorthernHemisphere(false);
                }
                // The first ever answer never forces a rebuild, because hasAskedForHemisphere is
                // still false here; a later switch from north to south does.
                if (GlobalVariables.getShared().getHasAskedForHemisphere() && (originalHemisphere != GlobalVariables.getShared().getIsInNorthernHemisphere())) {
                    needNewSchedule = true;
                }
                // Set after the comparison above, so that comparison still sees whether this was
                // the first answer.
                GlobalVariables.getShared().setHasAskedForHemisphere(true);
                ToolbarActivity.daoSession.getGlobalVariablesDao().update(GlobalVariables.getShared());
                // Rebinds row 8, whose summary reads Unknown, Northern or Southern from these
                // flags.
                settingsAdapter.notifyDataSetChanged();
            }
        });

        AlertDialog hemisphereDialog = builder.create();
        hemisphereDialog.show();
    }

    /**
     * Shows a plus/minus counter for the weeks between laundry days, starting from the stored
     * value. Plus stops at 10, minus stops at 1, and Save parses the counter text, stores it and
     * copies it into the row summary.
     */
    private void showWeeksBetweenDialog(String title, final TextView summaryTextView) {
        // Initialize our builder
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // Initialize our layout that will hold our custom view
        final LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(params);
        layout.setGravity(Gravity.CLIP_VERTICAL);
        // Turn these Dps into Pxs with code
        final int layoutPxPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4,
                getResources().getDisplayMetrics());
        // Set the padding of our layout
        layout.setPadding(layoutPxPadding, layoutPxPadding, layoutPxPadding, layoutPxPadding);

        TextView textView = new TextView(this);
        textView.setText(title);

        // Turn these Dps into Pxs with code
        final int textViewPxPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20,
                getResources().getDisplayMetrics());
        // Set the padding of our title
        textView.setPadding(textViewPxPadding,
                textViewPxPadding,
                textViewPxPadding,
                textViewPxPadding);
        textView.setGravity(Gravity.CENTER);

        textView.setTextColor(Color.BLACK);
        textView.setTextSize(24);

        // Passing layout as root inflates the picker straight into the container, and the returned
        // view is that container, so the findViewById calls below search inside it.
        View numberPicker = getLayoutInflater().inflate(R.layout.custom_number_picker, layout);
        final TextView numberPickerTextView = (TextView) numberPicker.findViewById(R.id.numberPickerTextView);
        if (numberPickerTextView != null) {
            // The counter text is the only copy of the pending value; Save reads it back, and
            // Cancel leaves the stored value unchanged.
            numberPickerTextView.setText(String.valueOf(GlobalVariables.getShared().getWeeksBetweenLaundryDays()));
            ImageButton plusBtn = (ImageButton) numberPicker.findViewById(R.id.numberPickerPlus);
            if (plusBtn != null) {
                plusBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String weeksBetweenString = String.valueOf(numberPickerTextView.getText());
                        int weeksBetween = Integer.valueOf(weeksBetweenString);
                        // Upper bound 10: from 9 a tap gives 10, and further taps leave 10.
                        if (weeksBetween < 10) {
                            numberPickerTextView.setText(String.valueOf(weeksBetween + 1));
                        }
                    }
                });
            }
            ImageButton minusBtn = (ImageButton) numberPicker.findViewById(R.id.numberPickerMinus);
            if (minusBtn != null) {
                minusBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String weeksBetweenString = String.valueOf(numberPickerTextView.getText());
                        // Minus leaves the text alone when it is the ∞ sign; otherwise it parses
                        // it as a number.
                        if (!weeksBetweenString.equals("∞")) {
                            int weeksBetween = Integer.valueOf(weeksBetweenString);
                            // Lower bound 1: from 2 a tap gives 1, and further taps leave 1.
                            if (weeksBetween > 1) {
                                numberPickerTextView.setText(String.valueOf(weeksBetween - 1));
                            }
                        }
                    }
                });
            }
        }

        alertDialogBuilder.setView(layout);
        alertDialogBuilder.setCustomTitle(textView);

        alertDialogBuilder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });

        alertDialogBuilder.setPositiveButton(R.string.save,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The TextView's text is cast to String and parsed, so Save assumes the
                        // counter holds digits.
                        GlobalVariables.getShared().setWeeksBetweenLaundryDays(Integer.valueOf((String) numberPickerTextView.getText()));
                        ToolbarActivity.daoSession.getGlobalVariablesDao().update(GlobalVariables.getShared());
                        // The summary shows the same text that was stored, so the row updates
                        // without a rebind.
                        summaryTextView.setText(numberPickerTextView.getText());
                        dialog.dismiss();
                    }
                }
        );

        AlertDialog weeksBetweenDialog = alertDialogBuilder.create();
        weeksBetweenDialog.show();
    }

    /**
     * Maps a season number to its localized name: 0 spring, 1 summer, 2 fall, 3 winter.
     */
    private String seasonName(int season) {
        switch (season) {
            case 0:
                return getResources().getString(R.string.spring);
            case 1:
                return getResources().getString(R.string.summer);
            case 2:
                return getResources().getString(R.string.fall);
            case 3:
                return getResources().getString(R.string.winter);
            // Any number outside 0–3 is shown as winter.
            default:
                return getResources().getString(R.string.winter);
        }
    }

    /**
     * Linear scan with String.equals, so the check is exact and case-sensitive: given an existing
     * tag Red, the title red counts as unique.
     */
    private boolean isTagTitleUnique(String title) {
        for (Tag tag : GlobalVariables.getShared().tags) {
            if (tag.getTitle().equals(title)) {
                // Two Tags can't have the same title, so ignore
                return false;
            }
        }
        return true;
    }

    /**
     * Same exact, case-sensitive comparison over all categories.
     */
    private boolean isCategoryTitleUnique(String title) {
        for (Category category : GlobalVariables.getShared().categories) {
            if (category.getTitle().equals(title)) {
                // Two Categories can't have the same title, so ignore
                return false;
            }
        }
        return true;
    }

    /**
     * Supplies the 14 settings rows: dividers at positions 0, 4 and 9, action cells everywhere
     * else. It keeps the enable flags for the Delete and Generate rows and holds the tag and
     * category pickers and the cascading outfit delete used by the delete rows.
     */
    private final class SettingsAdapter extends BaseAdapter {

        /**
         * The activity, set in onCreate; the picker dialogs are built from it.
         */
        private Context mContext;
        /**
         * True when only one tag remains; getView fades and disables the Delete tag row from it,
         * and disableTagDeleting keeps it current.
         */
        private boolean deleteTagDisabled;
        private boolean deleteCategoryDisabled;
        /**
         * Set once in onCreate; only the Generate row's alpha depends on it.
         */
        private boolean genScheduleDisabled;
        /**
         * Row type values returned by getItemViewType; DIVIDER rows use the divider layout and
         * CELL rows the cell layout.
         */
        final int CELL = 0;
        final int DIVIDER = 1;
        /**
         * Alpha given to rows that look disabled; 1.0 restores full opacity.
         */
        final float fadeAlpha = 0.5f;

        @Override
        public int getItemViewType(int position) {
            // Fixed divider positions: 0 above the tag rows, 4 above the category rows, 9 above
            // the schedule rows.
            return (position == 0 || position == 4 || position == 9) ? DIVIDER : CELL;
        }

        @Override
        public Object getItem(int position) {
            // Rows carry no data object; the position itself is returned as the item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // 3 dividers plus 11 cells: rows 1–3 tags, 5–8 categories and hemisphere, 10–13
            // schedule settings.
            return 14;
        }

        /**
         * Chooses or reuses a row view by type, then fills it by position and attaches that row's
         * click listener. settingEntriesText is reached with offset 1 for rows 1–3 (indices 0–2),
         * offset 2 for rows 5–8 (indices 3–6) and offset 4 for rows 11–12 (indices 7–8); rows 10
         * and 13 use their own string resources.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);

            View rowView;
            // A recycled view may be of the other type, so its type is detected by probing for
            // settingCellText, which only cell layouts contain.
            if (convertView == null) {
                // First time displaying the view
                rowView = getInflatedLayoutForType(type, parent);
            } else if (convertView.findViewById(R.id.settingCellText) != null) { // DIVIDERS don't have this view
                // The view is a CELL: reuse it for a CELL, else inflate a DIVIDER
                if (type == CELL) {
                    rowView = convertView;
                } else {
                    rowView = getInflatedLayoutForType(type, parent);
                }
            } else {
                // The view is a DIVIDER: reuse it for a DIVIDER, else inflate a CELL
                if (type == DIVIDER) {
                    rowView = convertView;
                } else {
                    rowView = getInflatedLayoutForType(type, parent);
                }
            }

            // A non-null settingCellText means a cell; the else branch at the end fills dividers.
            TextView textView = (TextView) rowView.findViewById(R.id.settingCellText);
            if (textView != null) {
                // A recycled cell may come from a faded, disabled Delete row, so each cell starts
                // fully opaque and enabled before its own case applies.
                rowView.setAlpha(1.0f);
                rowView.setEnabled(true);
                // 6 dp gives a small gap for rows without a summary; 24 dp gives a single summary
                // line. At density 3.0 these are 18 px and 72 px.
                final int pxMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
                final int pxRegularSummaryHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
                final TextView summaryText = (TextView) rowView.findViewById(R.id.settingCellSummaryText);
                // Every cell case sets its own text, summary and click listener, so nothing set on
                // a recycled view by another position remains.
                switch (position) {
                    case 1:
                        // Add Tag
                        textView.setText(settingEntriesText[position - 1]);
                        // Add tag has no summary; the summary view stays as a 6 dp spacer.
                        summaryText.setText("");
                        summaryText.setHeight(pxMargin);
                        // Clicking on "Add tag" opens the add tag popup
                        final View addTagRow = rowView;
                        rowView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showAddDialog(true, addTagRow);
                            }
                        });
                        break;
                    // Delete tag: faded and disabled while only one tag remains, so the last tag
                    // cannot be removed.
                    case 2:
                        // Delete Tag
                        final String deleteTagTitle = settingEntriesText[position - 1];
                        textView.setText(deleteTagTitle);
                        summaryText.setText("");
                        summaryText.setHeight(pxMargin);
                        if (deleteTagDisabled) {
                            rowView.setAlpha(fadeAlpha);
                        }
                        // The listener is still attached; a disabled view does not deliver clicks.
                        rowView.setEnabled(!deleteTagDisabled);
                        // Clicking on "Delete tag" opens the delete tag popup
                        final View deleteTagRow = rowView; // for access inside onClick
                        rowView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDialogToSelectATag(deleteTagTitle, getResources().getString(R.string.delete_tag_explain), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The picker lists tags in list order, so which is the
                                        // index of the tapped tag; it leaves the shared list
                                        // first.
                                        Tag tag = GlobalVariables.getShared().tags.remove(which);
                                        // Reset before the tag's clothing connections are read in
                                        // the loop below.
                                        tag.resetConnectionsToClothes();
                                        for (ConnectionTagClothing connectionToClothing : tag.getConnectionsToClothes()) {
                                            Clothing clothing = connectionToClothing.getClothing();
                                            // A clothing item whose only tag is this one would be
                                            // left with none, so it is deleted along with every
                                            // outfit that uses it; clothing with other tags only
                                            // loses this connection.
                                            if (clothing.getTags().size() == 1) {
                                                for (ConnectionOutfitClothing connectionToOutfit : clothing.getConnectionsToOutfits()) {
                                                    // Deletes the outfit and removes it from every
                                                    // shared list before the connection row itself is
                                                    // deleted.
                                                    deleteOutfit(connectionToOutfit.getOutfit());
                                                    connectionToOutfit.delete();
                                                }
                                                // The cached thumbnail is dropped under the
                                                // clothing's key so the deleted item is not shown
                                                // from the cache.
                                                GlobalVariables.getShared().thumbnailCache.remove(clothing.getKey());
                                                GlobalVariables.guaranteeClothesIsInitialized();
                                                // The index is taken once and used both for the
                                                // shared clothes list and for ToolbarActivity's
                                                // display list, so both lists must hold the item at
                                                // the same position.
                                                int index = GlobalVariables.getShared().clothes.indexOf(clothing);
                                                GlobalVariables.getShared().clothes.remove(index);
                                                ToolbarActivity.deleteFromClothingToDisplay(index);
                                                clothing.delete();
                                            }
                                            // The tag–clothing connection is removed for every
                                            // item, deleted or kept, then the item's tag list is
                                            // reset.
                                            connectionToClothing.delete();
                                            clothing.resetConnectionsToTags();
                                        }
                                        // The tag row is deleted only after all its connections
                                        // are gone.
                                        tag.delete();
                                        ClothesFragment.needsToReloadTags = true;
                                        // Re-evaluates the Delete row from the new count: going
                                        // from 2 tags to 1 fades and disables it at once.
                                        disableTagDeleting(deleteTagRow);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });
                        break;
                    case 3:
                        // Rename Tag
                        final String renameTagTitle = settingEntriesText[position - 1];
                        textView.setText(renameTagTitle);
                        summaryText.setText("");
                        summaryText.setHeight(pxMargin);
                        // Clicking on "Rename tag" opens the rename tag popup
                        rowView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty explanation leaves only the enlarged title and a
                                // trailing newline in the picker header.
                                showDialogToSelectATag(renameTagTitle, "", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The picker index is passed straight on as the list index
                                        // of the tag to rename.
                                        showRenameDialog(true, which);
                                    }
                                });
                            }
                        });
                        break;
                    // Add category: settings_cells index 3, reached as position 5 minus the two
                    // slots taken by dividers 0 and 4.
                    case 5:
                        // Add Category
                        textView.setText(settingEntriesText[position - 2]);
                        summaryText.setText("");
                        summaryText.setHeight(pxMargin);
                        // Clicking on "Add category" opens the add category popup
                        final View addCategoryRow = rowView;
                        rowView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showAddDialog(false, addCategoryRow);
                            }
                        });
                        break;
                    case 6:
                        // Delete Category
                        final String deleteCategoryTitle = settingEntriesText[position - 2];
                        textView.setText(deleteCategoryTitle);
                        summaryText.setText("");
                        summaryText.setHeight(pxMargin);
                        if (deleteCategoryDisabled) {
                            rowView.setAlpha(fadeAlpha);
                        }
                        rowView.setEnabled(!deleteCategoryDisabled);
                        // Clicking on "Delete category" opens the delete Category popup
                        final View deleteCategoryRow = rowView;
                        rowView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDialogToSelectACategory(deleteCategoryTitle, getResources().getString(R.string.delete_category_explain), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // which comes from a picker built in list order, so it is
                                        // the removed category's list index.
                                        Category category = GlobalVariables.getShared().categories.remove(which);
                                        // If the schedule category is deleted, the first remaining
                                        // category takes its place, the change is saved, and a
                                        // schedule rebuild is flagged.
                                        if (category.equals(GlobalVariables.getShared().getScheduleCategory())) {
                                            GlobalVariables.getShared().setScheduleCategory(GlobalVariables.getShared().categories.get(0));
                                            ToolbarActivity.daoSession.getGlobalVariablesDao().update(GlobalVariables.getShared());
                                            needNewSchedule = true;
                                            // Refreshes row 12 so its summary shows the
                                            // replacement category's title.
                                            settingsAdapter.notifyDataSetChanged();
                                        }
                                        // Reset before getOutfitList is read, then every outfit in
                                        // the category is removed through deleteOutfit.
                                        category.resetOutfitList();
                                        // Iterate through the Category's Outfits and delete them
                                        for (Outfit outfit : category.getOutfitList()) {
                                            deleteOutfit(outfit);
                                        }
                                        // The category row is deleted after all its outfits.
                                        category.delete();
                                        OutfitsFragment.needsToReloadCategories = true;
                                        // Going from 2 categories to 1 disables this row at once.
                                        disableCategoryDeleting(deleteCategoryRow);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });
                        break;
                    case 7:
                        // Rename Category
                        final String renameCategoryTitle = settingEntriesText[position - 2];
                        textView.setText(renameCategoryTitle);
                        summaryText.setText("");
                        summaryText.setHeight(pxMargin);
                        // Clicking on "Rename category" opens the rename category popup
                        rowView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDialogToSelectACategory(renameCategoryTitle, "", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showRenameDialog(false, which);
                                    }
                                });
                            }
                        });
                        break;
                    case 8:
                        // Hemisphere
                        textView.setText(settingEntriesText[position - 2]);
                        summaryText.setHeight(pxRegularSummaryHeight);
                        // Before any answer the summary reads Unknown, whatever the stored
                        // northern flag holds.
                        if (!GlobalVariables.getShared().getHasAskedForHemisphere()) {
                            summaryText.setText(R.string.unknown);
                        } else {
                            if (GlobalVariables.getShared().getIsInNorthernHemisphere()) {
                                summaryText.setText(R.string.northern);
                            } else {
                                summaryText.setText(R.string.southern);
                            }
                        }
                        rowView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showHemisphereDialog();
                            }
                        });
                        break;
                    case 10:
                        // Laundry Day
                        final String laundryDayTitle = getResources().getString(R.string.laundry_day);
                        textView.setText(laundryDayTitle);
                        summaryText.setHeight(pxRegularSummaryHeight);
                        // The full weekday array keeps index 0 unused, so the stored Calendar day
                        // number 1–7 indexes it directly; 2 shows Monday.
                        String[] dayNames = new DateFormatSymbols(ToolbarActivity.getContext().getResources().getConfiguration().locale).getWeekdays();
                        summaryText.setText(dayNames[GlobalVariables.getShared().getLaundryDayNum()]);
                        rowView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDialogToSelectLaundryDay(laundryDayTitle, getResources().getString(R.string.laundry_day_explain), summaryText);
                            }
                        });
                        break;
                    case 11:
                        // Weeks Between
                        final String weeksBetweenTitle = settingEntriesText[position - 4];
                        textView.setText(weeksBetweenTitle);
                        summaryText.setHeight(pxRegularSummaryHeight);
                        summaryText.setText(String.valueOf(GlobalVariables.getShared().getWeeksBetweenLaundryDays()));
                        // Clicking on "Weeks Between" opens the weeks between popup
                        rowView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showWeeksBetweenDialog(weeksBetweenTitle, summaryText);
                            }
                        });
                        break;
                    case 12:
                        // Schedule Category
                        final String scheduleCategoryTitle = settingEntriesText[position - 4];
                        textView.setText(scheduleCategoryTitle);
                        summaryText.setHeight(pxRegularSummaryHeight);
                        // Shows the schedule category title; this assumes a schedule category is
                        // set whenever the screen is open.
                        summaryText.setText(GlobalVariables.getShared().getScheduleCategory().getTitle());

                        rowView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDialogToSelectACategory(scheduleCategoryTitle, getResources().getString(R.string.schedule_category_explain), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Picking the category that is already the schedule
                                        // category does nothing; a different pick is saved, flags
                                        // a rebuild and updates the summary in place.
                                        if (!GlobalVariables.getShared().categories.get(which).equals(GlobalVariables.getShared().getScheduleCategory())) {
                                            GlobalVariables.getShared().setScheduleCategory(GlobalVariables.getShared().categories.get(which));
                                            ToolbarActivity.daoSession.getGlobalVariablesDao().update(GlobalVariables.getShared());
                                            needNewSchedule = true;
                                            summaryText.setText(GlobalVariables.getShared().getScheduleCategory().getTitle());
                                        }
                                    }
                                });
                            }
                        });
                        break;
                    case 13:
                        // Generate Schedule
                        textView.setText(R.string.generate_new_schedule);
                        summaryText.setText("");
                        summaryText.setHeight(pxMargin);
                        // Faded when no schedule existed at open; enabled state is left as reset
                        // above.
                        if (genScheduleDisabled) {
                            rowView.setAlpha(fadeAlpha);
                        }
                        // Generate a new Schedule
                        rowView.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                            // Same five-attempt generation as regenerateSchedule, but it runs
                            // right away and always closes the screen after.
                            boolean succeeded = false;
                            for (int i = 0; i < 5; i++) {
                                if (Schedule.generate(true)) {
                                    succeeded = true;
                                    // Clearing needNewSchedule records that the rebuild already
                                    // happened.
                                    needNewSchedule = false;
                                    ScheduleFragment.scheduleWasChanged = true;
                                    needToCallOpenSchedule = true;
                                    break;
                                }
                            }
                            // After five failures the stale entries are deleted and the 30-slot
                            // array is emptied; the caller is still told to reopen the schedule.
                            if (!succeeded) {
                                for (ScheduleEntry scheduleEntry : GlobalVariables.getShared().schedule) {
                                    if (scheduleEntry != null) {
                                        scheduleEntry.delete();
                                    }
                                }
                                GlobalVariables.getShared().schedule = new ScheduleEntry[30];
                                ScheduleFragment.scheduleWasChanged = false;
                                needToCallOpenSchedule = true;
                            }
                            // Returns the same result as the back key, so the caller handles both
                            // exits alike.
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("needToCallOpenSchedule", needToCallOpenSchedule);
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }

                        });
                        break;
                }
            } else {
                // Divider rows carry only a section heading; positions outside 0, 4 and 9 never
                // reach this branch.
                TextView dividerTextView = (TextView) rowView.findViewById(R.id.settingsDividerText);
                switch (position) {
                    case 0:
                        // Clothes
                        dividerTextView.setText(R.string.clothes);
                        break;
                    case 4:
                        // Outfits
                        dividerTextView.setText(R.string.outfits);
                        break;
                    case 9:
                        // Schedule
                        dividerTextView.setText(R.string.schedule);
                        break;
                }
            }
            return rowView;
        }

        /**
         * Builds a list dialog of all tag titles in list order, with a custom title of title (1.5×
         * size) above explanation, and passes the tapped index to onClickListener. Callers use
         * that index against the shared tags list, so the list must not change between showing and
         * tapping.
         */
        private void showDialogToSelectATag(String title, String explanation, DialogInterface.OnClickListener onClickListener){
            // The array has one entry per tag; with no tags the dialog shows only its title.
            String[] tagTitles = new String[GlobalVariables.getShared().tags.size()];
            for (int i = 0; i < tagTitles.length; i++) {
                tagTitles[i] = GlobalVariables.getShared().tags.get(i).getTitle();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, tagTitles);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            TextView customTitleTextView = new TextView(mContext);
            SpannableString spannableString = new SpannableString(title + "\n" + explanation);
            // The span covers only the title characters; for title "Delete tag" it spans 0–10 and
            // the explanation after the newline stays at 16 sp.
            spannableString.setSpan(new RelativeSizeSpan(1.5f), 0,title.length(), 0);
            final int textViewPxPadding = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20,
                    getResources().getDisplayMetrics());
            // Set the padding of our title
            customTitleTextView.setPadding(textViewPxPadding,
                    textViewPxPadding,
                    textViewPxPadding,
                    textViewPxPadding);
            customTitleTextView.setGravity(Gravity.CENTER);
            customTitleTextView.setTextColor(Color.BLACK);
            customTitleTextView.setTextSize(16);
            customTitleTextView.setText(spannableString);
            builder.setCustomTitle(customTitleTextView);
            // The adapter-backed list closes the dialog when an item is tapped, after calling the
            // listener with its position.
            builder.setAdapter(adapter, onClickListener).create().show();
        }

        /**
         * Same picker built from category titles; rename, delete and schedule category callers
         * rely on its indices matching the shared categories list.
         */
        private void showDialogToSelectACategory(String title, String explanation, DialogInterface.OnClickListener onClickListener){
            String[] categoryTitles = new String[GlobalVariables.getShared().categories.size()];
            for (int i = 0; i < categoryTitles.length; i++) {
                categoryTitles[i] = GlobalVariables.getShared().categories.get(i).getTitle();
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, categoryTitles);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            TextView customTitleTextView = new TextView(mContext);
            SpannableString spannableString = new SpannableString(title + "\n" + explanation);
            spannableString.setSpan(new RelativeSizeSpan(1.5f), 0,title.length(), 0);
            final int textViewPxPadding = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20,
                    getResources().getDisplayMetrics());
            // Set the padding of our title
            customTitleTextView.setPadding(textViewPxPadding,
                    textViewPxPadding,
                    textViewPxPadding,
                    textViewPxPadding);
            customTitleTextView.setGravity(Gravity.CENTER);
            customTitleTextView.setTextColor(Color.BLACK);
            customTitleTextView.setTextSize(16);
            customTitleTextView.setText(spannableString);
            builder.setCustomTitle(customTitleTextView);
            builder.setAdapter(adapter, onClickListener).create().show();
        }

        /**
         * Inflates without attaching to parent, since the ListView attaches rows itself.
         */
        private View getInflatedLayoutForType(int type, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return type == CELL ?
                    inflater.inflate(R.layout.setting_list_view_cell, parent, false) :
                    inflater.inflate(R.layout.setting_list_view_divider, parent, false);
        }

        /**
         * Removes an outfit from every place it is referenced: the owned list, the other shared
         * outfit lists, its clothing connections, its dirty records, its schedule entries and
         * slots, and finally the database. If it had schedule entries, needNewSchedule is set so
         * the back key rebuilds the schedule.
         */
        private void deleteOutfit(final Outfit outfit) {
            GlobalVariables.guaranteeOwnedOutfitsIsInitialized();
            // ownedOutfits is loaded first so indexOf searches the full list; -1 means the outfit
            // is not owned.
            int index = GlobalVariables.getShared().ownedOutfits.indexOf(outfit);
            // If the outfit is in ownedOutfits, remove it
            if (index != -1) {
                ToolbarActivity.removeOwnedOutfitAt(index);
            }
            // Remove the outfit from the other outfit lists so it won't be referenced there
            if (outfit.getGlobalVariablesId() != null && GlobalVariables.getShared().outfits != null) {
                GlobalVariables.getShared().outfits.remove(outfit);
            }
            if (outfit.getGlobalVariablesGenId() != null && GlobalVariables.getShared().genOutfits != null) {
                GlobalVariables.getShared().genOutfits.remove(outfit);
            }
            if (outfit.getGlobalVariablesStartingId() != null && GlobalVariables.getShared().startingOutfits != null) {
                GlobalVariables.getShared().startingOutfits.remove(outfit);
            }
            if (outfit.getGlobalVariablesGenStartingId() != null && GlobalVariables.getShared().genStartingOutfits != null) {
                GlobalVariables.getShared().genStartingOutfits.remove(outfit);
            }
            // Connections to clothing are deleted here; the clothing items themselves remain.
            for (ConnectionOutfitClothing connection : outfit.getConnectionsToClothes()) {
                connection.delete();
            }
            // Each dirty record is removed from whichever dirty lists are loaded before being
            // deleted.
            for (DirtyOutfit dirtyOutfit : outfit.getDirtyOutfitList()) {
                if (GlobalVariables.getShared().dirtyOutfits != null) {
                    GlobalVariables.getShared().dirtyOutfits.remove(dirtyOutfit);
                }
                if (GlobalVariables.getShared().genDirtyOutfits != null) {
                    GlobalVariables.getShared().genDirtyOutfits.remove(dirtyOutfit);
                }
                dirtyOutfit.delete();
            }
            outfit.resetScheduleEntryList();
            // Snapshots the entries into a typed array before they are deleted, so the slot search
            // below can still compare against them.
            ScheduleEntry[] scheduleEntries = Arrays.copyOf(outfit.getScheduleEntryList().toArray(), outfit.getScheduleEntryList().size(), ScheduleEntry[].class);
            // Only ever raises the flag: an outfit with no entries leaves an earlier true in
            // place.
            if (!needNewSchedule) {
                needNewSchedule = scheduleEntries.length > 0;
            }
            for (ScheduleEntry scheduleEntry : scheduleEntries) {
                scheduleEntry.delete();
            }
            // Any schedule slot holding one of the deleted entries is set to null; for example, if
            // the outfit was scheduled in slots 4 and 11, both become null.
            for (int i = 0; i < GlobalVariables.getShared().schedule.length; i++) {
                if (Arrays.asList(scheduleEntries).contains(GlobalVariables.getShared().schedule[i])) {
                    GlobalVariables.getShared().schedule[i] = null;
                }
            }
            // The outfit row is deleted last, after everything pointing to it is gone.
            outfit.delete();
        }

        /**
         * Fades and disables the given view and sets deleteTagDisabled when exactly one tag
         * remains; otherwise restores it. The flag is what later rebinds use.
         */
        private void disableTagDeleting(View deleteTagView) {
            // If there is only one Tag left, disable the deleteTagView
            if (GlobalVariables.getShared().tags.size() == 1) {
                deleteTagView.setEnabled(false);
                deleteTagView.setAlpha(fadeAlpha); // Make the View look disabled
                deleteTagDisabled = true;
            } else {
                deleteTagView.setEnabled(true);
                deleteTagView.setAlpha(1.0f); // Make the View look enabled
                deleteTagDisabled = false;
            }
        }

        /**
         * Same rule for categories: exactly one left disables the given view and sets
         * deleteCategoryDisabled; any other count enables it.
         */
        private void disableCategoryDeleting(View deleteCategoryView) {
            // If there is only one Category left, disable the deleteCategoryView
            if (GlobalVariables.getShared().categories.size() == 1) {
                deleteCategoryView.setEnabled(false);
                deleteCategoryView.setAlpha(fadeAlpha); // Make the View look disabled
                deleteCategoryDisabled = true;
            } else {
                deleteCategoryView.setEnabled(true);
                deleteCategoryView.setAlpha(1.0f); // Make the View look enabled
                deleteCategoryDisabled = false;
            }
        }
    }

}
