package com.quatelin.myfashion;

import static org.junit.Assert.*;

import android.app.Instrumentation;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quatelin.db.Clothing;
import com.quatelin.db.ConnectionOutfitClothing;
import com.quatelin.db.Day;
import com.quatelin.db.DirtyOutfit;
import com.quatelin.db.GlobalVariables;
import com.quatelin.db.Outfit;
import com.quatelin.db.ScheduleEntry;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Generating the schedule, changing a day, keeping it current, and the laundry / generation rules. */
public class ScheduleTest extends UserDriver {
    private static final int[] SEASONS = {R.id.springSeasonsButton, R.id.summerSeasonsButton, R.id.fallSeasonsButton, R.id.winterSeasonsButton};
    private static final boolean[] ALL_SEASONS = {true, true, true, true};
    private ToolbarActivity app;

    @Test
    public void generateSchedule() {
        app = launch();
        addClothing(app, "\u221e", 0);
        addClothing(app, "\u221e", 0);
        // Half a year from the current northern season, so these two outfits are never in season.
        int offSeason = SEASONS[(ToolbarActivity.getCurrentSeasonNorthernHemisphere() + 2) % 4];
        addOutfit(app, new int[] {0}, offSeason);
        addOutfit(app, new int[] {1}, offSeason);
        click(app, R.id.scheduleTbb);
        click(app, R.id.emptyViewGen);
        // With no outfit in season there is nothing to schedule, and nothing is stored.
        assertEquals(app.getString(R.string.gen_fail), toastMessage());
        assertEquals(0, stored().size());

        // An outfit of both clothes in every season, the only one in season, so all 30 days use
        // it.
        addOutfit(app, new int[] {0, 2}, SEASONS);
        Outfit both = globals().ownedOutfits.get(2);
        click(app, R.id.scheduleTbb);
        click(app, R.id.emptyViewGen);
        assertEquals(30, stored().size());
        for (int i = 0; i < 30; i++) {
            View row = row(i);
            assertEquals(title(i), ((TextView) row.findViewById(R.id.scheduleEntryTitle)).getText().toString());
            ViewGroup items = row.findViewById(R.id.scheduleEntryRecyclerView);
            // One collage plus one cell per clothing.
            assertEquals(3, items.getChildCount());
            assertTrue(items.getChildAt(0) instanceof OutfitCollage);
            assertEquals(entry(both, title(i)), stored().get(i));
        }
    }

    @Test
    public void changeScheduledDay() throws Exception {
        app = launch();
        addClothing(app, "\u221e", 0);
        addClothing(app, "\u221e", 0);
        addOutfit(app, new int[] {0}, SEASONS);
        addOutfit(app, new int[] {0, 2}, SEASONS);
        click(app, R.id.addOutfitAbb);                      // a third outfit, in the category Fancy
        NewOutfitActivity newOutfit = opened(app, NewOutfitActivity.class);
        pickClothes(newOutfit, 1);
        for (int season : SEASONS) click(newOutfit, season);
        ((Spinner) newOutfit.findViewById(R.id.newOutfitCategorySpinner)).setSelection(1);
        idle();
        click(newOutfit, R.id.doneAbb);
        returned(newOutfit, app);
        Outfit fancy = globals().ownedOutfits.get(2);
        click(app, R.id.scheduleTbb);
        click(app, R.id.emptyViewGen);

        // Select outfit: the Casual outfit that today doesn't have
        Outfit today = globals().schedule[0].getOutfit();
        option(0, 0);
        SelectNewOutfitActivity select = opened(app, SelectNewOutfitActivity.class);
        GridView grid = select.findViewById(R.id.outfitsGridView);
        // Grid cell 0 maps to an owned outfit. If that outfit is today's, cell 1 is taken so the
        // choice differs.
        int cell = globals().ownedOutfits.get(OutfitsFragment.getFromOutfitsToDisplay(0)) == today ? 1 : 0;
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        OutfitZoomSelectingForScheduleActivity zoom = opened(select, OutfitZoomSelectingForScheduleActivity.class);
        click(zoom, R.id.zoomUse);
        returned(zoom, select);
        assertTrue(select.isFinishing());
        // The zoom's "entryPos" extra is an index into ownedOutfits.
        Outfit chosen = globals().ownedOutfits.get(zoom.getIntent().getIntExtra("entryPos", -1));
        assertNotSame(today, chosen);
        assertEquals(entry(chosen, title(0)), stored().get(0));
        // One collage plus one cell per clothing.
        assertEquals(1 + chosen.getClothes().size(), shownItems(0).getChildCount());

        // Generate from a category: the empty Lazy is refused, Fancy gives its only outfit
        option(1, 1);
        // Dialog row 2 is Lazy, which has no outfits.
        tapRow(dialog().getListView(), 2);
        assertTrue(snackbar().contains("Lazy " + app.getString(R.string.is_empty)));
        option(1, 1);
        tapRow(dialog().getListView(), 1);
        assertEquals(entry(fancy, title(1)), stored().get(1));
        // Fancy's outfit has one clothing: collage plus one cell.
        assertEquals(2, shownItems(1).getChildCount());

        // Swap tomorrow with today (the first day offered)
        option(1, 2);
        tapRow(dialog().getListView(), 0);
        // Outfits are exchanged and each day keeps its title.
        assertEquals(Arrays.asList(entry(fancy, title(0)), entry(chosen, title(1))), stored().subList(0, 2));
        assertEquals(2, shownItems(0).getChildCount());
        assertEquals(1 + chosen.getClothes().size(), shownItems(1).getChildCount());

        // Tapping the outfit or a clothing zooms it
        shownItems(0).getChildAt(0).performClick();
        assertSame(fancy, globals().ownedOutfits.get(opened(app, OutfitZoomActivity.class).getIntent().getIntExtra("entryPos", -1)));
        shownItems(0).getChildAt(1).performClick();
        assertEquals(fancy.getClothes().get(0).getKey(), opened(app, ClothingZoomActivity.class).getIntent().getSerializableExtra("uuid"));

        // Laundry days: add one on today (or tomorrow), remove it again, move the regular one there
        final int sunday = firstLaundryDay(0), k = sunday == 0 ? 1 : 0;
        // k is today unless today is the regular laundry day, in which case it is tomorrow. The
        // added day therefore never falls on the regular one.
        option(k, 3);
        assertEquals(Arrays.asList("extra " + k), storedDays());
        assertEquals("Laundry Day - " + title(k), shownTitle(k));
        assertTrue(stored().get(k).endsWith(" Laundry Day - " + title(k)));
        option(k, 4);
        assertEquals(Collections.emptyList(), storedDays());
        assertEquals(title(k), shownTitle(k));
        // Option 3 on the regular laundry day moves it. Row 0 is the first day offered.
        option(sunday, 3);
        tapRow(dialog().getListView(), 0);
        // The move runs as background work, so the titles change only after it reports back.
        await(() -> shownTitle(k).startsWith("Laundry"));
        // A move is stored as an extra day at the target and a skipped day at the old place.
        assertEquals(Arrays.asList("extra " + k, "skip " + sunday), storedDays());
        assertEquals(title(sunday).replace("Laundry Day - ", ""), shownTitle(sunday));
        assertTrue(stored().get(sunday).endsWith(" " + shownTitle(sunday)));
    }

    @Test
    public void keepScheduleCurrent() throws Exception {
        launchWithAnOutfitWornOnce();
        click(app, R.id.emptyViewGen);

        // The stored schedule made two days old, as the app wrote it then: outfit 0, then outfit 1 on an extra laundry day
        ScheduleEntry[] entries = globals().schedule;
        // Each row is titled for the day two before its current one, as if written two days ago.
        // Row 1 becomes yesterday's extra laundry day.
        for (int i = 0; i < 30; i++) {
            if (i < 2) entries[i].setOutfit(globals().ownedOutfits.get(i));
            String title = title(i, i - 2, weekday(i - 2) == Calendar.SUNDAY);
            entries[i].setTitle(i == 1 && !title.startsWith("Laundry") ? "Laundry Day - " + title : title);
            entries[i].update();
        }
        // The stored extra laundry day of row 1, which is now yesterday.
        db().getDayDao().insert(new Day(null, null, globals().getId(), new Date(midnight(-1))));
        List<String> old = stored();

        app = relaunch();
        List<String> now = stored();
        assertEquals(30, now.size());
        for (int i = 0; i < 30; i++) {
            assertEquals(title(i), ((TextView) row(i).findViewById(R.id.scheduleEntryTitle)).getText().toString());
            // Rows 0 to 27 are the old rows 2 to 29 shifted by two days. The last two are newly
            // generated.
            String outfitId = i < 28 ? old.get(i + 2).split(" ")[0] : now.get(i).split(" ")[0];
            assertNotEquals("0", outfitId);
            assertEquals(outfitId + " " + title(i), now.get(i));
        }
        // Yesterday's extra laundry day has passed, so its record is gone.
        assertEquals(Collections.emptyList(), storedDays());
        // day one wore outfit 0 (wears counted down), day two washed everything else and wore outfit 1, whose clothing ran out
        Set<Outfit> dirty = new HashSet<>();
        for (DirtyOutfit d : globals().dirtyOutfits) dirty.add(d.getOutfit());
        assertEquals(Collections.singleton(globals().getCoreOwnedOutfits().get(1)), dirty);
        // 999 stands for infinite wears per wash. The once-per-wash clothing is at 0 after
        // yesterday's wear.
        assertEquals(999, (int) globals().clothes.get(0).getCurrentWpw());
        assertEquals(0, (int) globals().clothes.get(1).getCurrentWpw());
        int daysSince = weekday(-2) == Calendar.SUNDAY ? 1 : weekday(-1) == Calendar.SUNDAY ? 0 : 9;
        assertEquals(daysSince, (int) globals().getDaysSinceLastLaundryDay());
    }

    /** Resumed a day later, the schedule keeps the stored dirty records it still holds; started with the
     *  device's date set back before the schedule, it opens with its schedule. */
    @Test
    public void resumedOnAnotherDayTheStoredScheduleStaysWhole() throws Exception {
        launchWithAnOutfitWornOnce();
        SettingsActivity settings = openSettings(app);
        noLaundryWithinTheSchedule(settings);
        pressBack(settings);
        returned(settings, app);
        click(app, R.id.emptyViewGen);
        age(1);                                             // outfit 1, worn once, stays dirty past the new day
        // Pause and resume on the same activity, so the resume path runs without a relaunch.
        new Instrumentation().callActivityOnPause(app);
        new Instrumentation().callActivityOnResume(app);
        idle();
        assertEquals(30, stored().size());
        assertEquals(1, globals().genDirtyOutfits.size());
        for (DirtyOutfit d : globals().genDirtyOutfits) {
            // The dirty record belongs to outfit id 2, the second added outfit.
            assertEquals("[2]", rows("SELECT OUTFIT_ID FROM DIRTY_OUTFIT WHERE _id = " + d.getId()).toString());
        }

        // Dates the schedule two days ahead, as when the device clock is set back.
        age(-2);
        app = relaunch();
        assertEquals(30, stored().size());
        assertTrue(app.findViewById(R.id.scheduleListView).isShown());
    }

    @Test
    public void laundryDayRules() {
        app = launch();
        int sunday = 0;
        while (weekday(sunday) != Calendar.SUNDAY) sunday++;
        // sunday is the first Sunday from today, 0 to 6 days away.
        int monday = sunday + 1, wednesday = sunday + 3;
        // By default laundry is on Sunday every week: 7 days since the last wash triggers a wash
        // and starts a new week.
        assertEquals("wash new week", rule(sunday, 7));
        assertEquals("-", rule(sunday, 6));
        assertEquals("-", rule(monday, 30));
        GlobalVariables.guaranteeExtraLaundryDaysIsInitialized();
        GlobalVariables.guaranteeSkipLaundryDaysIsInitialized();
        globals().extraLaundryDays.add(new Date(midnight(monday)));
        // An extra day washes whatever the count, but does not start a new week.
        assertEquals("wash", rule(monday, 3));
        assertEquals("wash", rule(monday, 30));
        globals().extraLaundryDays.add(new Date(midnight(sunday)));
        assertEquals("wash", rule(sunday, 3));
        // An extra day that falls on the regular laundry day keeps its new week.
        assertEquals("wash new week", rule(sunday, 7));
        globals().extraLaundryDays.clear();
        globals().skipLaundryDays.add(new Date(midnight(sunday)));
        // A skipped regular day still starts a new week, without washing.
        assertEquals("- new week", rule(sunday, 7));
        assertEquals("-", rule(sunday, 6));
        globals().setWeeksBetweenLaundryDays(2);
        globals().setLaundryDayNum(Calendar.WEDNESDAY);
        // Every two weeks on Wednesday: 13 days is too few, 14 washes. Sunday is no longer a
        // laundry day.
        assertEquals("-", rule(wednesday, 13));
        assertEquals("wash new week", rule(wednesday, 14));
        assertEquals("-", rule(sunday + 7, 20));
    }

    @Test
    public void generateRules() throws Exception {
        int season = ToolbarActivity.getCurrentSeasonNorthernHemisphere();
        storeOutfits(season(season), season(season));
        globals().setLaundryDayNum(Calendar.WEDNESDAY);
        globals().setWeeksBetweenLaundryDays(2);
        Calendar last = Calendar.getInstance();
        last.add(Calendar.DATE, 29);
        // The schedule covers today plus 29 days. If that span reaches the next season, generation
        // fails and stores nothing.
        boolean seasonChanges = Schedule.getSeason(last.get(Calendar.MONTH)) != season;
        assertEquals(!seasonChanges, Schedule.generate(true));
        if (seasonChanges) {
            assertEquals(app.getString(R.string.gen_fail_next_season), toastMessage());
            assertEquals(0, stored().size());
        } else {
            assertEquals(30, stored().size());
            // Expects 7 days since the last wash before today. Each day adds one, so the first
            // wash is the first Wednesday from day 6 (8 + 6 = 14), then every 14 days.
            for (int i = 0, since = 7; i < 30; i++) {
                boolean laundry = ++since >= 14 && weekday(i) == Calendar.WEDNESDAY;
                if (laundry) since = 0;
                assertEquals(entry(globals().schedule[i].getOutfit(), title(i, i, laundry)), stored().get(i));
            }
        }

        // from more than eight outfits the last fifth is never picked, each of the others can be
        List<Outfit> outfits = new ArrayList<>();
        for (int i = 0; i < 10; i++) outfits.add(new Outfit());
        Set<Integer> picked = new HashSet<>();
        // With 10 outfits the last fifth (indices 8 and 9) is excluded. In 2000 draws each of 0 to
        // 7 is all but certain to appear.
        for (int i = 0; i < 2000; i++) picked.add(outfits.indexOf(PickOutfitForSchedule.pickRandomEntryIn(outfits)));
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7)), picked);
    }

    @Test
    public void laundryChangesThatCannotBeScheduled() throws Exception {
        // one outfit in season, worn every day: a changed day finds it worn since the last laundry day
        storeOutfits(ALL_SEASONS, season(ToolbarActivity.getCurrentSeasonNorthernHemisphere() + 2));
        click(app, R.id.emptyViewGen);
        List<String> before = stored();
        // to counts the non-laundry days before sunday. That count is the move dialog's row for
        // the day after it: with days 1 and 2 plain and sunday = 3, to is 3 (day 0 is counted when
        // it is not a laundry day).
        int sunday = firstLaundryDay(1), k = sunday == 1 ? 2 : 1, to = 0;
        for (int j = 0; j <= sunday; j++) if (j != sunday && !title(j).startsWith("Laundry")) to++;
        option(k, 3);
        assertTrue(snackbar().contains(app.getString(R.string.error_could_not_gen_after_adding_laundry)));
        option(sunday, 4);
        assertTrue(snackbar().contains(app.getString(R.string.error_could_not_gen_after_removing_laundry)));
        option(sunday, 3);
        tapRow(dialog().getListView(), to);                 // to the day after
        String moveFailed = app.getString(R.string.error_could_not_gen_after_moving_laundry);
        await(() -> snackbar().contains(moveFailed));
        assertTrue(snackbar().contains(moveFailed));
        // Each refused change leaves the stored schedule, the stored days and the titles as they
        // were.
        assertEquals(before, stored());
        assertEquals(Collections.emptyList(), storedDays());
        assertEquals(title(k), shownTitle(k));
        assertEquals(title(sunday), shownTitle(sunday));
    }

    @Test
    public void laundryDayOnTheLastScheduledDay() throws Exception {
        // Nine outfits, enough to fill 30 days whatever laundry change is made.
        storeOutfits(ALL_SEASONS, ALL_SEASONS, ALL_SEASONS, ALL_SEASONS, ALL_SEASONS, ALL_SEASONS, ALL_SEASONS, ALL_SEASONS, ALL_SEASONS);
        click(app, R.id.emptyViewGen);
        boolean sunday = weekday(29) == Calendar.SUNDAY;
        // On a regular laundry day the change is a removal (option 4); otherwise it is an added
        // day (option 3).
        option(29, sunday ? 4 : 3);
        assertEquals(Arrays.asList((sunday ? "skip " : "extra ") + 29), storedDays());
        assertEquals(sunday ? title(29).replace("Laundry Day - ", "") : "Laundry Day - " + title(29), shownTitle(29));
    }

    @Test
    public void laundryChangesKeepWearsPerWash() {
        app = launch();
        // Three clothes worn once per wash and three worn without limit.
        for (int i = 0; i < 6; i++) addClothing(app, i < 3 ? "1" : "\u221e", 0);
        for (int i = 0; i < 6; i++) addOutfit(app, new int[] {i}, SEASONS);
        click(app, R.id.scheduleTbb);
        SettingsActivity settings = openSettings(app);
        noLaundryWithinTheSchedule(settings);               // the one laundry day is the one added on day 2
        pressBack(settings);
        returned(settings, app);
        click(app, R.id.emptyViewGen);
        // Adds an extra laundry day two days from today. Option 4 on the same day removes it.
        option(2, 3);
        assertWornWithinWearsPerWash();
        option(2, 4);
        assertEquals(Collections.emptyList(), storedDays());
        assertWornWithinWearsPerWash();
    }

    @Test
    public void titlesRespondAfterMovingLaundryDay() throws Exception {
        storeOutfits(ALL_SEASONS, ALL_SEASONS);
        click(app, R.id.emptyViewGen);
        // Makes tomorrow a laundry day first, so option 3 offers the move.
        if (!shownTitle(1).startsWith("Laundry")) option(1, 3);
        option(1, 3);                                       // moved from tomorrow to the last day offered
        tapRow(dialog().getListView(), dialog().getListView().getCount() - 1);
        await(() -> shownTitle(1).equals("Tomorrow"));
        ListView list = app.findViewById(R.id.scheduleListView);
        // After the move the list stays at its top and every title still takes taps.
        assertEquals(0, list.getFirstVisiblePosition());
        for (int i = 0; i < list.getChildCount(); i++) assertTrue(list.getChildAt(i).findViewById(R.id.scheduleEntryTitle).isEnabled());
    }

    /** A regeneration that fails (after a short absence, after a long one, from the settings) leaves no schedule;
     *  the failed attempts after a short absence leave every clothing's wears per wash as stored. */
    @Test
    public void failedRegenerationsLeaveNoSchedule() throws Exception {
        storeOutfits(ALL_SEASONS, ALL_SEASONS, ALL_SEASONS, ALL_SEASONS);
        for (int daysOld : new int[] {2, 40, 0}) { // keeping it current, renewing it after a month, the settings' Generate
            click(app, R.id.emptyViewGen);
            assertEquals(30, stored().size());
            // Puts every outfit out of season, so any regeneration must fail.
            inSeason(false);
            if (daysOld > 0) {
                age(daysOld);
                app = relaunch();
                if (daysOld == 2) {
                    List<String> wearsPerWash = new ArrayList<>();
                    for (Clothing clothing : globals().clothes) wearsPerWash.add(String.valueOf(clothing.getGenCurrentWpw()));
                    // The in-memory wears per wash must match the GEN_CURRENT_WPW column, row for
                    // row.
                    assertEquals(rows("SELECT GEN_CURRENT_WPW FROM CLOTHING ORDER BY _id"), wearsPerWash);
                }
            } else {
                generateFromSettings(openSettings(app));
            }
            assertEquals(0, stored().size());
            assertTrue(app.findViewById(R.id.emptyViewGen).isShown());
            // Back in season, so the next round can generate again.
            inSeason(true);
        }
    }

    /** Opened a month later, the app keeps every outfit and shows a new schedule, also on the next start. */
    @Test
    public void aMonthAwayKeepsEveryOutfit() throws Exception {
        storeOutfits(ALL_SEASONS, ALL_SEASONS);
        click(app, R.id.emptyViewGen);
        age(30);
        app = relaunch();
        assertEquals(2, db().getOutfitDao().count());
        List<String> days = stored();
        assertEquals(30, days.size());
        // The laundry prefix is stripped, since laundry days after a month may fall differently.
        for (int i = 0; i < 30; i++) assertTrue(days.get(i).endsWith(title(i).replace("Laundry Day - ", "")));
        app = relaunch();
        assertEquals(days, stored());
        assertEquals(title(0), shownTitle(0));
    }

    /** An outfit washed while past days are archived goes back among the clean outfits, which a new schedule uses. */
    @Test
    public void archivedOutfitsWashBackIntoTheCleanOnes() throws Exception {
        app = launch();
        for (String wearsPerWash : new String[] {"\u221e", "1", "\u221e"}) addClothing(app, wearsPerWash, 0);
        for (int i = 0; i < 3; i++) addOutfit(app, new int[] {i}, SEASONS);
        click(app, R.id.scheduleTbb);
        SettingsActivity settings = openSettings(app);
        noLaundryWithinTheSchedule(settings);
        generateFromSettings(settings);
        // two days ago outfit 0, yesterday (an extra laundry day, washing outfit 0) outfit 1, today outfit 2
        for (int i = 0; i < 3; i++) {
            globals().schedule[i].setOutfit(globals().ownedOutfits.get(i));
            globals().schedule[i].update();
        }
        age(2);
        db().getDayDao().insert(new Day(null, null, globals().getId(), new Date(midnight(-1))));
        app = relaunch();
        generateFromSettings(openSettings(app));  // today kept: only outfit 0 is left for the other days
        assertEquals(30, stored().size());
    }

    /** Expected title of day i: Today, Tomorrow, then the date; Sundays (the default laundry day) prefixed. */
    private String title(int i) {
        return title(i, i, weekday(i) == Calendar.SUNDAY);
    }

    /** Title of the row at index i for the day daysFromToday, as the app writes it. */
    private String title(int i, int daysFromToday, boolean laundry) {
        // Same pattern and locale the app uses, e.g. "Mon, 05 Jan" in an English locale.
        String title = i == 0 ? "Today" : i == 1 ? "Tomorrow" : new SimpleDateFormat("EEE, dd MMM",
                app.getResources().getConfiguration().locale).format(new Date(midnight(daysFromToday)));
        return laundry ? "Laundry Day - " + title : title;
    }

    private int firstLaundryDay(int from) {
        while (!title(from).startsWith("Laundry")) from++;
        return from;
    }

    private static long midnight(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, daysFromToday);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static int weekday(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(midnight(daysFromToday));
        return c.get(Calendar.DAY_OF_WEEK);
    }

    private static boolean[] season(int season) {
        boolean[] seasons = new boolean[4];
        // The % 4 wraps offsets past winter: current season 3 plus 2 gives 1, summer.
        seasons[season % 4] = true;
        return seasons;
    }

    private static String rule(int daysFromToday, int daysSinceLastLaundryDay) {
        IsLaundryDay day = new IsLaundryDay(new Date(midnight(daysFromToday)), daysSinceLastLaundryDay);
        // Encodes the two flags, e.g. "wash new week" or "- new week".
        return (day.isLaundryDay ? "wash" : "-") + (day.resetsDaysSince ? " new week" : "");
    }

    /** Starts the app with two outfits, added on its screens: outfit 0 of an infinitely wearable clothing, outfit 1
     *  of one worn once per wash; then opens the Schedule tab. */
    private void launchWithAnOutfitWornOnce() {
        app = launch();
        addClothing(app, "\u221e", 0);
        addClothing(app, "1", 0);
        addOutfit(app, new int[] {0}, SEASONS);
        addOutfit(app, new int[] {1}, SEASONS);
        click(app, R.id.scheduleTbb);
    }

    /** Stores outfits of one clothing each (infinite wears per wash) in the schedule category and the given seasons,
     *  as the app's own flows store them (northern hemisphere answered), and starts the app again on them. */
    private void storeOutfits(boolean[]... seasons) throws Exception {
        launch();
        for (boolean[] in : seasons) {
            Clothing clothing = new Clothing(999);
            clothing.setGlobalVariablesId(globals().getId());
            db().getClothingDao().insert(clothing);
            Outfit outfit = new Outfit(in, globals().getScheduleCategory());
            outfit.setGlobalVariablesAllId(globals().getId());
            outfit.setGlobalVariablesStartingId(globals().getId());
            outfit.setGlobalVariablesGenStartingId(globals().getId());
            db().getOutfitDao().insert(outfit);
            db().getConnectionOutfitClothingDao().insert(new ConnectionOutfitClothing(outfit, clothing));
        }
        globals().setHasAskedForHemisphere(true);
        globals().setIsInNorthernHemisphere(true);
        db().getGlobalVariablesDao().update(globals());
        app = relaunch();
    }

    /** Makes the stored schedule that many days old: its third day, which the app reads the date from, is dated back. */
    private void age(int days) {
        // Rows 0 and 1 are titled Today and Tomorrow, so row 2 is the first with a date. age(1)
        // retitles it with tomorrow's date.
        globals().schedule[2].setTitle(title(2, 2 - days, false));
        globals().schedule[2].update();
    }

    /** Every outfit in all seasons, or only in the one half a year away, stored as an edit stores it. */
    private static void inSeason(boolean in) {
        for (Outfit outfit : db().getOutfitDao().loadAll()) {
            outfit.setSeasons(in ? ALL_SEASONS : season(ToolbarActivity.getCurrentSeasonNorthernHemisphere() + 2));
            outfit.update();
        }
    }

    /** The settings' Generate New Schedule, then back to the schedule. */
    private void generateFromSettings(SettingsActivity settings) {
        ListView list = settings.findViewById(R.id.settingsListView);
        list.getAdapter().getView(13, null, list).performClick();
        returned(settings, app);
    }

    /** Row i of the schedule list, as its adapter makes it. */
    private View row(int i) {
        ListView list = app.findViewById(R.id.scheduleListView);
        return list.getAdapter().getView(i, null, list);
    }

    /** Row i as shown, the list scrolled to it if needed. */
    private View shown(int i) {
        ListView list = app.findViewById(R.id.scheduleListView);
        if (i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition()) {
            // Scrolls so the row gets a child view. Children exist only for visible rows.
            list.setSelection(i);
            idle();
        }
        // Child indices count from the first visible row.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    private String shownTitle(int i) {
        return ((TextView) shown(i).findViewById(R.id.scheduleEntryTitle)).getText().toString();
    }

    private ViewGroup shownItems(int i) {
        return shown(i).findViewById(R.id.scheduleEntryRecyclerView);
    }

    /** Taps day i's title, then the given row of the options dialog. */
    private void option(int i, int option) {
        shown(i).findViewById(R.id.scheduleEntryTitle).performClick();
        idle();
        tapRow(dialog().getListView(), option);
    }

    private String snackbar() {
        return texts(app.findViewById(android.R.id.content)).toString();
    }

    /** Lets the background work (the move laundry day task) finish and hand its result to the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Waits at most 500 × 10 ms = 5 s and does not fail on timeout; the caller's assertion
        // does.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Replays the stored days: between laundry days no clothing is worn more often than its wears per wash. */
    private static void assertWornWithinWearsPerWash() {
        Map<Clothing, Integer> left = new HashMap<>();
        // Starts from the wears each clothing has left now, not its full count.
        for (Clothing c : globals().clothes) left.put(c, c.getCurrentWpw());
        for (String day : stored()) {
            List<Clothing> worn = db().getOutfitDao().load(Long.valueOf(day.split(" ")[0])).getClothes();
            // On a laundry day every clothing not worn that day is back to its full wears per
            // wash. Worn ones keep counting down.
            if (day.contains(" Laundry Day - ")) for (Clothing c : globals().clothes) if (!worn.contains(c)) left.put(c, c.getWpw());
            for (Clothing c : worn) {
                left.put(c, left.get(c) - 1);
                assertTrue(day, left.get(c) >= 0);
            }
        }
    }

    /** The schedule as stored in its table: "outfitId title" per entry, in the order they were written. */
    private static List<String> stored() {
        List<String> out = new ArrayList<>();
        // ORDER BY _id keeps the order the entries were written in.
        try (Cursor c = db().getDatabase().rawQuery("SELECT OUTFIT_ID, TITLE FROM SCHEDULE_ENTRY ORDER BY _id", null)) {
            while (c.moveToNext()) out.add(c.getLong(0) + " " + c.getString(1));
        }
        return out;
    }

    private static String entry(Outfit outfit, String title) {
        return outfit.getId() + " " + title;
    }

    /** The stored extra and skipped laundry days: "extra"/"skip" and the day's offset from today. */
    private static List<String> storedDays() {
        List<String> out = new ArrayList<>();
        // Offsets are rounded days of 86400000 ms, so a 23 or 25 hour daylight-saving day still
        // counts as one.
        try (Cursor c = db().getDatabase().rawQuery("SELECT GLOBAL_VARIABLES_EXTRA_ID, DATE FROM DAY ORDER BY _id", null)) {
            while (c.moveToNext()) out.add((c.isNull(0) ? "skip " : "extra ") + Math.round((c.getLong(1) - midnight(0)) / 86400000.0));
        }
        return out;
    }
}
