package com.quatelin.myfashion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.quatelin.db.Category;
import com.quatelin.db.Tag;

import org.junit.Test;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The Schedule tab's gear opens the settings; what they change is stored and shown. */
public class SettingsTest extends UserDriver {
    // The settings list's rows
    static final int ADD_TAG = 1, DELETE_TAG = 2, RENAME_TAG = 3, ADD_CATEGORY = 5, DELETE_CATEGORY = 6,
            RENAME_CATEGORY = 7, HEMISPHERE = 8, LAUNDRY_DAY = 10, WEEKS_BETWEEN = 11, SCHEDULE_CATEGORY = 12, GENERATE = 13;

    @Test
    public void settingsAreChangedStoredAndShown() throws Exception {
        ToolbarActivity toolbar = launch();
        click(toolbar, R.id.clothesTbb);
        click(toolbar, R.id.outfitsTbb);
        // The first visit to the Outfits tab asks for the hemisphere; row 0 is Northern.
        tapRow(dialog().getListView(), 0); // first visit asks the hemisphere: northern
        click(toolbar, R.id.scheduleTbb);
        SettingsActivity settings = openSettings(toolbar);

        tap(settings, ADD_TAG);
        enter("Socks");
        tap(settings, RENAME_TAG);
        choose(0);
        enter("Shirts");
        tap(settings, DELETE_TAG);
        choose(4); // Misc
        tap(settings, ADD_CATEGORY);
        enter("Sport");
        tap(settings, RENAME_CATEGORY);
        choose(1);
        enter("Formal");
        tap(settings, DELETE_CATEGORY);
        choose(2); // Lazy

        assertEquals("Northern", summary(settings, HEMISPHERE));
        tap(settings, HEMISPHERE);
        choose(1);
        assertEquals("Southern", summary(settings, HEMISPHERE));
        tap(settings, LAUNDRY_DAY);
        // The weekday list starts at Sunday, so Calendar's constant minus one is its index:
        // Wednesday, 4, is row 3.
        choose(Calendar.WEDNESDAY - 1);
        // getWeekdays() is indexed by Calendar's constants, so the locale's name for Wednesday is
        // at index 4.
        assertEquals(new DateFormatSymbols().getWeekdays()[Calendar.WEDNESDAY], summary(settings, LAUNDRY_DAY));
        tap(settings, WEEKS_BETWEEN);
        AlertDialog weeks = dialog();
        press(weeks, R.id.numberPickerPlus, 12);
        // Twelve presses up stop at 10, the picker's highest value.
        assertEquals("10", picked(weeks));
        press(weeks, R.id.numberPickerMinus, 12);
        // Twelve presses down stop at 1, the lowest.
        assertEquals("1", picked(weeks));
        // From 1, two presses up give the 3 checked below.
        press(weeks, R.id.numberPickerPlus, 2);
        weeks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("3", summary(settings, WEEKS_BETWEEN));
        tap(settings, SCHEDULE_CATEGORY);
        // With Lazy deleted, Sport moved up to index 2.
        choose(2); // Sport
        assertEquals("Sport", summary(settings, SCHEDULE_CATEGORY));

        // back: no schedule to regenerate, the empty schedule stays
        back(settings, toolbar);
        assertTrue(toolbar.findViewById(R.id.emptyViewGen).isShown());
        // the tabs show the new titles
        click(toolbar, R.id.clothesTbb);
        // Tops was renamed in place, Misc removed, and the added Socks stays last.
        assertEquals(Arrays.asList("Shirts", "Bottoms", "Shoes", "Accessories", "Socks"), rowTexts(toolbar.findViewById(R.id.tagListView)));
        click(toolbar, R.id.outfitsTbb);
        assertEquals(Arrays.asList("Casual", "Formal", "Sport"), items(toolbar.findViewById(R.id.categorySpinner)));

        // all stored
        relaunch();
        assertEquals(Arrays.asList("Shirts", "Bottoms", "Shoes", "Accessories", "Socks"), tagTitles());
        assertEquals(Arrays.asList("Casual", "Formal", "Sport"), categoryTitles());
        assertFalse(globals().getIsInNorthernHemisphere());
        assertEquals(Calendar.WEDNESDAY, (int) globals().getLaundryDayNum());
        assertEquals(3, (int) globals().getWeeksBetweenLaundryDays());
        assertEquals("Sport", globals().getScheduleCategory().getTitle());
    }

    @Test
    public void emptyAndDuplicateTitlesAreRefusedAndTheLastOneCantBeDeleted() throws Exception {
        ToolbarActivity toolbar = launch();
        SettingsActivity settings = openSettings(toolbar);
        // titles must differ exactly: empty and equal ones are refused, on adding and on renaming
        for (String title : new String[] {"", "Bottoms", "tops"}) {
            tap(settings, ADD_TAG);
            enter(title);
        }
        tap(settings, RENAME_TAG);
        choose(0);
        enter("Shoes");
        tap(settings, RENAME_TAG);
        choose(1);
        enter("");
        for (String title : new String[] {"", "Fancy", "fancy"}) {
            tap(settings, ADD_CATEGORY);
            enter(title);
        }
        tap(settings, RENAME_CATEGORY);
        choose(2);
        enter("Casual");
        back(settings, toolbar);
        toolbar = relaunch();
        // The refused rename to "Shoes" and to the empty title left Tops and Bottoms unchanged.
        assertEquals(Arrays.asList("Tops", "Bottoms", "Shoes", "Accessories", "Misc", "tops"), tagTitles());
        assertEquals(Arrays.asList("Casual", "Fancy", "Lazy", "fancy"), categoryTitles());

        // deleting down to one: the last tag and category can't be deleted, also when the settings open again
        settings = openSettings(toolbar);
        // Six tags minus five leaves only "tops", the last one added.
        for (int i = 0; i < 5; i++) {
            tap(settings, DELETE_TAG);
            choose(0);
        }
        // Four categories minus three leaves only "fancy".
        for (int i = 0; i < 3; i++) {
            tap(settings, DELETE_CATEGORY);
            choose(0);
        }
        assertFalse(row(settings, DELETE_TAG).isEnabled());
        assertFalse(row(settings, DELETE_CATEGORY).isEnabled());
        back(settings, toolbar);
        // The reopened list must work out the disabled rows again from the stored counts.
        settings = openSettings(toolbar);
        assertFalse(row(settings, DELETE_TAG).isEnabled());
        assertFalse(row(settings, DELETE_CATEGORY).isEnabled());
        assertEquals(Arrays.asList("tops"), tagTitles());
        assertEquals(Arrays.asList("fancy"), categoryTitles());
        // with a second one they can again
        tap(settings, ADD_TAG);
        enter("Tops");
        tap(settings, ADD_CATEGORY);
        enter("Casual");
        tap(settings, DELETE_TAG);
        choose(0);
        tap(settings, DELETE_CATEGORY);
        choose(0);
        relaunch();
        assertEquals(Arrays.asList("Tops"), tagTitles());
        assertEquals(Arrays.asList("Casual"), categoryTitles());
    }

    /** Deleting a category deletes its outfits and their links, and moves the schedule category off it;
     *  deleting a tag deletes the clothes carrying only that tag (with their outfits), and only unlinks the others. */
    @Test
    public void deletingACategoryOrATagDeletesWhatHangsOnIt() throws Exception {
        ToolbarActivity toolbar = launch();
        addClothing(toolbar, "\u221e", 0);    // Tops only
        addClothing(toolbar, "\u221e", 0, 1); // Tops and Bottoms
        addOutfit(toolbar, new int[] {0}, R.id.springSeasonsButton);
        addOutfit(toolbar, new int[] {1}, R.id.springSeasonsButton);
        click(toolbar, R.id.scheduleTbb);
        SettingsActivity settings = openSettings(toolbar);
        tap(settings, SCHEDULE_CATEGORY);
        choose(1); // Fancy
        back(settings, toolbar);
        click(toolbar, R.id.outfitsTbb);
        ((Spinner) toolbar.findViewById(R.id.categorySpinner)).setSelection(1); // new outfits go to Fancy
        idle();
        addOutfit(toolbar, new int[] {0, 2}, R.id.springSeasonsButton); // picked clothes go first in the grid
        // One link for each single-clothing outfit plus two for the Fancy one make four.
        assertEquals(3, db().getOutfitDao().count());
        assertEquals(4, db().getConnectionOutfitClothingDao().count());

        settings = openSettings(toolbar = relaunch()); // a fresh start: the clothes aren't loaded yet
        tap(settings, DELETE_CATEGORY);
        choose(1); // Fancy, the schedule category
        assertEquals("Casual", summary(settings, SCHEDULE_CATEGORY));
        // Fancy's outfit goes with its two links.
        assertEquals(2, db().getOutfitDao().count());
        assertEquals(2, db().getConnectionOutfitClothingDao().count());
        tap(settings, DELETE_TAG);
        choose(0); // Tops
        back(settings, toolbar);

        relaunch();
        assertEquals("Casual", globals().getScheduleCategory().getTitle());
        assertEquals(Arrays.asList("Casual", "Lazy"), categoryTitles());
        assertEquals(Arrays.asList("Bottoms", "Shoes", "Accessories", "Misc"), tagTitles());
        // The Tops-only clothing is deleted with its outfit; the other keeps only its Bottoms
        // link.
        assertEquals(1, db().getClothingDao().count());
        assertEquals(1, db().getConnectionTagClothingDao().count());
        assertEquals("Bottoms", db().getConnectionTagClothingDao().loadAll().get(0).getTag().getTitle());
        assertEquals(1, db().getOutfitDao().count());
        assertEquals(1, db().getConnectionOutfitClothingDao().count());
        // The outfit left is the one on the surviving clothing.
        assertEquals(db().getClothingDao().loadAll().get(0), db().getOutfitDao().loadAll().get(0).getClothes().get(0));
    }

    /** Generate new schedule regenerates at once, back after a laundry day change; a failed regeneration
     *  clears the schedule and puts the schedule category back. */
    @Test
    public void theScheduleIsRegeneratedWhereTheSettingsAskIt() throws Exception {
        ToolbarActivity toolbar = launch();
        for (int i = 0; i < 4; i++) {
            addClothing(toolbar, "\u221e", 0);
        }
        // The comment above means the indexes of the second clothing's grid cells shift, so 4
        // names the last of the four clothes once two are picked.
        int[][] outfits = {{0}, {1}, {2}, {3}, {0, 2}, {0, 3}, {0, 4}, {1, 3}}; // picked clothes go first in the grid
        for (int[] cells : outfits) {
            addOutfit(toolbar, cells, R.id.springSeasonsButton, R.id.summerSeasonsButton, R.id.fallSeasonsButton, R.id.winterSeasonsButton);
        }
        click(toolbar, R.id.scheduleTbb);
        click(toolbar, R.id.emptyViewGen);
        // Eight outfits open in all four seasons let the empty view's button fill the 30-day
        // schedule.
        assertEquals(30, db().getScheduleEntryDao().count());

        SettingsActivity settings = openSettings(toolbar);
        tap(settings, LAUNDRY_DAY);
        choose(Calendar.WEDNESDAY - 1);
        tap(settings, GENERATE);
        // Generate finishes the settings at once instead of waiting for back.
        assertTrue(settings.isFinishing());
        returned(settings, toolbar);
        assertTrue(toolbar.findViewById(R.id.scheduleListView).isShown());
        toolbar = relaunch();
        assertLaundryDaysOn(Calendar.WEDNESDAY);

        settings = openSettings(toolbar);
        tap(settings, LAUNDRY_DAY);
        choose(Calendar.FRIDAY - 1);
        // Here only back follows the laundry day change, and that alone must regenerate the
        // schedule.
        back(settings, toolbar);
        toolbar = relaunch();
        assertLaundryDaysOn(Calendar.FRIDAY);

        // a schedule category with no outfits: regeneration fails, the schedule goes, the category comes back
        settings = openSettings(toolbar);
        tap(settings, ADD_CATEGORY);
        enter("Sport");
        tap(settings, SCHEDULE_CATEGORY);
        // Sport was appended after Casual, Fancy and Lazy, so it sits at index 3 and has no
        // outfits.
        choose(3);
        back(settings, toolbar);
        assertTrue(toastMessage().startsWith("Could not generate a schedule.")); // gen_fail (or _next_season on a season's eve)
        assertEquals(0, db().getScheduleEntryDao().count());
        assertTrue(toolbar.findViewById(R.id.emptyViewGen).isShown());
        relaunch();
        // The failed regeneration puts the earlier schedule category, Casual, back in storage.
        assertEquals("Casual", globals().getScheduleCategory().getTitle());
    }

    /** On a fresh install no hemisphere was chosen yet: generating fails with the toast, then one can be chosen. */
    @Test
    public void aFreshInstallGeneratesAndChoosesAHemisphere() throws Exception {
        ToolbarActivity toolbar = launch();
        SettingsActivity settings = openSettings(toolbar);
        // No hemisphere has been chosen yet, so generating fails.
        tap(settings, GENERATE);
        returned(settings, toolbar);
        assertTrue(toastMessage().startsWith("Could not generate a schedule."));
        settings = openSettings(toolbar);
        // Before any choice the hemisphere summary reads Unknown.
        assertEquals("Unknown", summary(settings, HEMISPHERE));
        tap(settings, HEMISPHERE);
        choose(1);
        assertEquals("Southern", summary(settings, HEMISPHERE));
    }

    /** A tag whose clothes were read before more were added in the session: its delete still finds them all. */
    @Test
    public void deletingATagFindsTheClothesAddedInTheSession() throws Exception {
        ToolbarActivity toolbar = launch();
        addClothing(toolbar, "\u221e", 0);    // Tops only
        addClothing(toolbar, "\u221e", 0, 1); // Tops and Bottoms
        click(toolbar, R.id.scheduleTbb);
        SettingsActivity settings = openSettings(toolbar);
        tap(settings, DELETE_TAG);
        choose(0); // Tops
        back(settings, toolbar);
        assertEquals(1, db().getClothingDao().count());
        // With a LEFT JOIN, a link still pointing at the deleted tag would give a null title and
        // fail.
        assertEquals(Arrays.asList("Bottoms"), rows("SELECT T.TITLE FROM CONNECTION_TAG_CLOTHING C LEFT JOIN TAG T ON T._id = C.CONNECTION_TAG_ID"));
        click(toolbar, R.id.clothesTbb);
        // The Clothes tab's grid must drop the deleted clothing without a relaunch.
        assertEquals(1, ((GridView) toolbar.findViewById(R.id.clothingGridView)).getCount());
    }

    /** Deleting the schedule category when the next one can't fill a schedule: the delete's choice stays. */
    @Test
    public void aDeletedScheduleCategoryDoesNotComeBack() throws Exception {
        ToolbarActivity toolbar = launch();
        for (int i = 0; i < 4; i++) addClothing(toolbar, "\u221e", 0);
        click(toolbar, R.id.outfitsTbb);
        // The first Outfits visit asks the hemisphere, as in the first test.
        tapRow(dialog().getListView(), 0);
        ((Spinner) toolbar.findViewById(R.id.categorySpinner)).setSelection(2); // new outfits go to Lazy
        idle();
        // These eight outfits are open only in spring and all go to Lazy.
        for (int[] cells : new int[][] {{0}, {1}, {2}, {3}, {0, 2}, {0, 3}, {0, 4}, {1, 3}}) addOutfit(toolbar, cells, R.id.springSeasonsButton);
        click(toolbar, R.id.scheduleTbb);
        SettingsActivity settings = openSettings(toolbar);
        tap(settings, DELETE_CATEGORY);
        choose(0); // Casual, the schedule category: Fancy, with no outfits, follows
        back(settings, toolbar);
        toolbar = relaunch();
        // Unlike the failure above, the category picked when its predecessor was deleted is kept.
        assertEquals("Fancy", summary(openSettings(toolbar), SCHEDULE_CATEGORY));
        click(toolbar, R.id.outfitsTbb);
        assertEquals("Fancy", ((Spinner) toolbar.findViewById(R.id.categorySpinner)).getSelectedItem());
    }

    /** With one tag left its delete row is disabled; the rows that reuse its view after scrolling are not. */
    @Test
    public void everyRowRespondsAfterScrolling() throws Exception {
        SettingsActivity settings = openSettings(launch());
        for (int i = 0; i < 4; i++) {
            tap(settings, DELETE_TAG);
            choose(0);
        }
        // These are all rows but DELETE_TAG; row() scrolls each into view, so a recycled view of
        // the disabled row must come back enabled.
        for (int position : new int[] {3, 5, 6, 7, 8, 10, 11, 12, 13}) assertTrue(row(settings, position).isEnabled());
    }

    /** Deleting a tag whose outfit is scheduled, with fewer than 8 outfits (no regeneration): no schedule is left. */
    @Test
    public void deletingScheduledOutfitsWithFewOutfitsLeavesNoSchedule() throws Exception {
        ToolbarActivity toolbar = launch();
        addClothing(toolbar, "\u221e", 0);    // Tops only
        addClothing(toolbar, "\u221e", 0, 1); // Tops and Bottoms
        for (int cell = 0; cell < 2; cell++) {
            addOutfit(toolbar, new int[] {cell}, R.id.springSeasonsButton, R.id.summerSeasonsButton, R.id.fallSeasonsButton, R.id.winterSeasonsButton);
        }
        click(toolbar, R.id.scheduleTbb);
        click(toolbar, R.id.emptyViewGen);
        SettingsActivity settings = openSettings(toolbar = relaunch()); // a fresh start, as in the test above
        tap(settings, DELETE_TAG);
        choose(0); // Tops: the first clothing goes, with its outfit; the other outfit's days are left
        back(settings, toolbar);
        // The remaining outfit's days alone aren't kept as a schedule.
        assertEquals(0, db().getScheduleEntryDao().count());
        assertTrue(toolbar.findViewById(R.id.emptyViewGen).isShown());
        assertTrue(relaunch().findViewById(R.id.emptyViewGen).isShown());
    }

    /** The stored schedule's days after today are laundry days exactly on the weekday (every week). */
    private static void assertLaundryDaysOn(int weekday) {
        Calendar day = Calendar.getInstance();
        // Index 0 is today and is skipped; indexes 1 to 29 cover the rest of the 30-day schedule,
        // one day per step.
        for (int i = 1; i < 30; i++) {
            day.add(Calendar.DATE, 1);
            String title = globals().schedule[i].getTitle();
            // The title is the failure message, so a wrong day shows what the schedule put there.
            assertEquals(title, day.get(Calendar.DAY_OF_WEEK) == weekday, title.startsWith("Laundry Day - "));
        }
    }

    /**
     * Pressing back must both finish the settings and bring the toolbar activity back.
     */
    private static void back(SettingsActivity settings, ToolbarActivity toolbar) {
        pressBack(settings);
        returned(settings, toolbar);
    }

    /** The settings list's row at a position, scrolled into view. */
    private static View row(SettingsActivity settings, int position) {
        ListView list = settings.findViewById(R.id.settingsListView);
        list.setSelection(position);
        idle();
        // ListView only has children for visible rows, so the child index is the position minus
        // the first visible one; null means the row isn't laid out.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull(row);
        return row;
    }

    private static void tap(SettingsActivity settings, int position) {
        View row = row(settings, position);
        // A disabled row fails here with a message instead of the click passing unnoticed.
        assertTrue("row disabled", row.isEnabled());
        row.performClick();
        idle();
    }

    private static String summary(SettingsActivity settings, int position) {
        // The summary is the row's second text, after its title.
        return texts(row(settings, position)).get(1);
    }

    /** Taps an entry of the dialog's list. */
    private static void choose(int which) {
        tapRow(dialog().getListView(), which);
    }

    /** Types the title into the dialog's text field and confirms. */
    private static void enter(String title) {
        AlertDialog dialog = dialog();
        // The text is set directly on the dialog's field before the positive button confirms it.
        find(dialog.getWindow().getDecorView()).setText(title);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static EditText find(View view) {
        if (view instanceof EditText) return (EditText) view;
        // Depth-first over the dialog's views, returning the first EditText; null when there is
        // none, and setText then fails.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void press(AlertDialog dialog, int button, int times) {
        for (int i = 0; i < times; i++) dialog.findViewById(button).performClick();
    }

    private static String picked(AlertDialog dialog) {
        return ((android.widget.TextView) dialog.findViewById(R.id.numberPickerTextView)).getText().toString();
    }

    private static List<String> items(Spinner spinner) {
        List<String> out = new ArrayList<>();
        // The category spinner's items are read as strings.
        for (int i = 0; i < spinner.getCount(); i++) out.add((String) spinner.getItemAtPosition(i));
        return out;
    }

    private static List<String> tagTitles() {
        List<String> out = new ArrayList<>();
        for (Tag tag : globals().tags) out.add(tag.getTitle());
        return out;
    }

    private static List<String> categoryTitles() {
        List<String> out = new ArrayList<>();
        for (Category category : globals().categories) out.add(category.getTitle());
        return out;
    }
}
