package com.quatelin.myfashion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.quatelin.db.Outfit;
import com.quatelin.db.ScheduleEntry;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Browse, add, view / edit / delete outfits; the duplicate-outfit rule and the delete cascade. */
public class OutfitsTest extends UserDriver {

    /**
     * Indexed the way currentSeason counts: 0 spring, 1 summer, 2 fall, 3 winter.
     */
    private static final int[] SEASONS = {R.id.springSeasonsButton, R.id.summerSeasonsButton, R.id.fallSeasonsButton, R.id.winterSeasonsButton};

    @Test
    public void browseOutfitsByCategoryAndSeason() {
        ToolbarActivity t = launch();
        for (int i = 0; i < 3; i++) addClothing(t, "\u221e", 0);
        click(t, R.id.outfitsTbb);
        AlertDialog hemisphere = dialog();
        assertFalse(shadowOf(hemisphere).isCancelable());
        // Row 1 answers southern, so the stored flag IS_IN_NORTHERN_HEMISPHERE is 0.
        tapRow(hemisphere.getListView(), 1); // southern
        assertEquals("[1|0]", rows("SELECT HAS_ASKED_FOR_HEMISPHERE, IS_IN_NORTHERN_HEMISPHERE FROM GLOBAL_VARIABLES").toString());

        // Wraps around: winter (3) is followed by spring (0).
        int now = currentSeason(false), other = (now + 1) % 4;
        addOutfit(t, new int[] {0}, SEASONS[now]);    // Casual, this season
        addOutfit(t, new int[] {1}, SEASONS[other]);  // Casual, another season
        // Only the current season's button starts on, so the other-season outfit stays hidden.
        assertEquals(1, shown(t));                     // only this season is preselected
        select(t, R.id.categorySpinner, 1);            // Fancy
        assertEquals(0, shown(t));
        // The new outfit takes the category the grid shows. Spinner position 1 is stored as
        // CATEGORY_ID 2.
        addOutfit(t, new int[] {2}, SEASONS[now]);    // "+" defaults to the category shown
        assertEquals(1, shown(t));
        assertEquals("[2]", rows("SELECT CATEGORY_ID FROM OUTFIT WHERE _id = 3").toString());
        select(t, R.id.categorySpinner, 0);            // Casual
        assertEquals(1, shown(t));
        click(t, SEASONS[other]);
        assertEquals(2, shown(t));
        click(t, SEASONS[now]);
        assertEquals(1, shown(t));
        // The season buttons toggle. Only the other season is on now, so the one cell is outfit 2.
        assertEquals(Long.valueOf(2), ((Outfit) grid(t).getAdapter().getItem(0)).getId());

        // a season switched on and off again while the cells' thumbnails still load: each cell gets its outfit
        List<Runnable> loading = new ArrayList<>();
        // Queues the thumbnail tasks instead of running them, so both toggles finish before any
        // load does. A late load must not put a stale outfit into a cell.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        click(t, SEASONS[now]);
        click(t, SEASONS[now]);
        for (Runnable task : loading) task.run();
        idle();
        assertEquals(Long.valueOf(2), ((Outfit) grid(t).getAdapter().getItem(0)).getId());
    }

    @Test
    public void addOutfitAndRefuseDuplicates() {
        ToolbarActivity t = launch();
        click(t, R.id.outfitsTbb);
        tapRow(dialog().getListView(), 0);
        assertFalse("no clothes yet", t.findViewById(R.id.addOutfitAbb).isEnabled());
        // Thirteen Tops, one more than an outfit holds, so the 12-clothing stop can be reached.
        for (int i = 0; i < 13; i++) addClothing(t, "\u221e", 0); // Tops, ids 1..13
        addClothing(t, "\u221e", 1);                            // Bottoms, id 14

        click(t, R.id.outfitsTbb);
        click(t, R.id.addOutfitAbb);
        NewOutfitActivity newOutfit = opened(t, NewOutfitActivity.class);
        SelectClothingForOutfit select = opened(newOutfit, SelectClothingForOutfit.class);
        ViewGroup cells = select.findViewById(R.id.clothingRecyclerView);
        assertEquals(13, cells.getChildCount());       // first tag (Tops) only
        assertFalse(select.findViewById(R.id.doneAbb).isEnabled());
        ((ListView) select.findViewById(R.id.tagListView)).getChildAt(1).performClick(); // + Bottoms
        idle();
        assertEquals(14, cells.getChildCount());
        // Fourteen cells: thirteen Tops, then the Bottoms piece at 13.
        cells.getChildAt(13).performClick();           // the Bottoms piece, shown first once picked
        idle();
        // The picked Bottoms piece now also sits at cell 0, so the first Top has moved to 1.
        cells.getChildAt(1).performClick();            // the first Top
        idle();
        // Picked pieces are shown again in front: 14 clothes plus 2 picked make 16 cells.
        assertEquals(16, cells.getChildCount());
        click(select, R.id.doneAbb);
        returned(select, newOutfit);
        assertFalse("no season yet", newOutfit.findViewById(R.id.doneAbb).isEnabled());
        click(newOutfit, R.id.springSeasonsButton);
        click(newOutfit, R.id.winterSeasonsButton);
        select(newOutfit, R.id.newOutfitCategorySpinner, 1); // Fancy
        click(newOutfit, R.id.doneAbb);
        returned(newOutfit, t);
        // Fancy is stored as CATEGORY_ID 2. Spring and winter are on.
        assertEquals("[1|2|1|0|0|1]", rows("SELECT _id, CATEGORY_ID, IS_IN_SPRING, IS_IN_SUMMER, IS_IN_FALL, IS_IN_WINTER FROM OUTFIT").toString());
        assertEquals("[1, 14]", links(1).toString());

        // The same clothes picked in another order, in another category and season: refused.
        click(t, R.id.addOutfitAbb);
        newOutfit = opened(t, NewOutfitActivity.class);
        select = opened(newOutfit, SelectClothingForOutfit.class);
        ((ListView) select.findViewById(R.id.tagListView)).getChildAt(1).performClick();
        idle();
        // Cell 0 is the first Top. Once it is picked it repeats in front, which pushes the Bottoms
        // piece from 13 to 14.
        pick(select, 0, 14);                           // first Top, then the Bottoms piece
        returned(select, newOutfit);
        click(newOutfit, R.id.summerSeasonsButton);
        click(newOutfit, R.id.doneAbb);
        returned(newOutfit, t);
        assertEquals(t.getString(R.string.outfit_already_exists), snackbar(t));
        assertEquals("[1]", rows("SELECT COUNT(*) FROM OUTFIT").toString());

        // A subset of its clothes is another outfit; a pick stops at 12 clothes.
        addOutfit(t, new int[] {0}, R.id.summerSeasonsButton);
        assertEquals("[1]", links(2).toString());
        int[] all = new int[13];
        // After i picks, i copies sit in front and the i-th Top is at i + i. For example, the
        // third Top (i = 2) is at cell 4.
        for (int i = 0; i < 13; i++) all[i] = 2 * i; // the i-th Top sits after the i picked ones
        addOutfit(t, all, R.id.summerSeasonsButton);
        // Thirteen Tops are tapped, but only twelve are linked.
        assertEquals(12, links(3).size());
    }

    @Test
    public void viewEditAndDeleteOutfit() {
        ToolbarActivity t = launch();
        for (int i = 0; i < 3; i++) addClothing(t, "\u221e", 0); // A, B, C: ids 1..3
        // Cell 0 picks A. A then repeats in front, so B moves from 1 to 2.
        addOutfit(t, new int[] {0, 2}, SEASONS);     // O1 {A, B}
        addOutfit(t, new int[] {2}, SEASONS);        // O2 {C}
        addOutfit(t, new int[] {0}, SEASONS);        // O3 {A}

        // View: a tapped piece fills the collage, a second tap brings the outfit back.
        OutfitZoomAllowsEditActivity zoom = tapOutfit(t, 1);
        ViewGroup collage = zoom.findViewById(R.id.outfitZoomCollage);
        assertEquals(2, collage.getChildCount());
        collage.getChildAt(1).performClick();
        assertEquals(1, collage.getChildCount());
        // The collage shows only the tapped piece, the outfit's second clothing (B), at full size.
        assertSame(globals().ownedOutfits.get(0).getClothes().get(1).getLargeThumbnail(),
                ((BitmapDrawable) ((ImageView) collage.getChildAt(0)).getDrawable()).getBitmap());
        collage.getChildAt(0).performClick();
        assertEquals(2, collage.getChildCount());

        // Edit O1: clothes {A, B} -> {B}, spring only, Fancy.
        click(zoom, R.id.zoomEdit);
        NewOutfitActivity edit = opened(zoom, NewOutfitActivity.class);
        edit.findViewById(R.id.newOutfitCollage).performClick();
        // Cells start as [A, B, A, B, C]. Tapping 0 drops A, giving [B, A, B, C]; tapping 0 drops
        // B, giving [A, B, C]; tapping 1 picks B.
        pickClothes(edit, 0, 0, 1);                  // drops both picked pieces, picks B
        // Every season starts on, so clicking summer, fall and winter leaves spring only.
        for (int s = 1; s < 4; s++) click(edit, SEASONS[s]);
        select(edit, R.id.newOutfitCategorySpinner, 1);
        click(edit, R.id.doneAbb);
        returned(edit, zoom);
        returned(zoom, t);
        assertEquals("[2|1|0|0|0]", rows("SELECT CATEGORY_ID, IS_IN_SPRING, IS_IN_SUMMER, IS_IN_FALL, IS_IN_WINTER FROM OUTFIT WHERE _id = 1").toString());
        assertEquals("[2]", links(1).toString());
        // O2 and O3 remain in Casual.
        assertEquals(2, shown(t));                   // O1 left the Casual grid

        // Editing O2 {C} into {B}, the clothes of O1 (another category): refused.
        zoom = tapOutfit(t, 2);
        click(zoom, R.id.zoomEdit);
        edit = opened(zoom, NewOutfitActivity.class);
        edit.findViewById(R.id.newOutfitCollage).performClick();
        // Cells start as [C, A, B, C]. Tapping 0 drops C; tapping 1 then picks B.
        pickClothes(edit, 0, 1);                     // drops C, picks B
        click(edit, R.id.doneAbb);
        returned(edit, zoom);
        returned(zoom, t);
        // The refused edit leaves O2's clothing unchanged.
        assertEquals("[3]", links(2).toString());

        // Schedule O2 and O3 (Casual). With no laundry day in the next 30 days (10 weeks between them),
        // generating again keeps today's outfit, worn: it holds a dirty record.
        click(t, R.id.scheduleTbb);
        click(t, R.id.emptyViewGen);
        SettingsActivity settings = openSettings(t);
        noLaundryWithinTheSchedule(settings);
        ListView list = settings.findViewById(R.id.settingsListView);
        list.getAdapter().getView(13, null, list).performClick();   // generate new schedule
        returned(settings, t);
        // The scheduled outfit is O2 or O3, whose ids 2 and 3 add up to 5.
        long today = globals().schedule[0].getOutfitId(), other = 5 - today; // O2 or O3, and the other one
        assertEquals("[1]", rows("SELECT COUNT(*) FROM DIRTY_OUTFIT WHERE OUTFIT_ID = " + today).toString());

        // Delete an unscheduled outfit, then the scheduled, worn one.
        addOutfit(t, new int[] {0, 2}, SEASONS);     // O4 {A, B}
        zoom = tapOutfit(t, 4);
        click(zoom, R.id.zoomDelete);
        returned(zoom, t);
        assertEquals(t.getString(R.string.outfit_deleted), snackbar(t));
        assertEquals("[]", links(4).toString());
        zoom = tapOutfit(t, today);
        click(zoom, R.id.zoomDelete);
        returned(zoom, t);
        assertEquals(t.getString(R.string.outfit_deleted_and_schedule_regenerated), snackbar(t));
        // O4 and today's outfit are gone. O1 is Fancy and survives.
        assertEquals("[1, " + other + "]", rows("SELECT _id FROM OUTFIT").toString());
        assertEquals("[]", links(today).toString());
        assertEquals("[0]", rows("SELECT COUNT(*) FROM DIRTY_OUTFIT WHERE OUTFIT_ID = " + today).toString());
        // O1 is Fancy, so all 30 regenerated days go to the one Casual outfit left.
        assertEquals("[" + other + "|30]", rows("SELECT OUTFIT_ID, COUNT(*) FROM SCHEDULE_ENTRY GROUP BY OUTFIT_ID").toString());

        // Deleting the last Casual outfit leaves nothing to schedule: the schedule is cleared.
        click(t, R.id.outfitsTbb);
        zoom = tapOutfit(t, other);
        click(zoom, R.id.zoomDelete);
        returned(zoom, t);
        assertEquals("[0]", rows("SELECT COUNT(*) FROM SCHEDULE_ENTRY").toString());
        assertTrue(t.findViewById(R.id.emptyViewGen).isShown());
    }

    /** The days regenerated after a scheduled outfit's delete come back in day order on the next start. */
    @Test
    public void aNewStartShowsTheDaysInOrderAfterADelete() throws Exception {
        ToolbarActivity t = launch();
        for (int i = 0; i < 2; i++) addClothing(t, "\u221e", 0);
        for (int i = 0; i < 2; i++) addOutfit(t, new int[] {i}, SEASONS);
        click(t, R.id.scheduleTbb);
        click(t, R.id.emptyViewGen);
        click(t, R.id.outfitsTbb);
        // Today's outfit, the one whose delete regenerates the schedule.
        OutfitZoomAllowsEditActivity zoom = tapOutfit(t, globals().schedule[0].getOutfitId()); // today's
        click(zoom, R.id.zoomDelete);
        returned(zoom, t);
        List<String> days = days();
        // The schedule is read back from the database on this start.
        relaunch();
        assertEquals(days, days());
    }

    /** An outfit edited before there was a schedule, then scheduled and deleted, leaves the schedule. */
    @Test
    public void anOutfitEditedBeforeTheScheduleLeavesItWhenDeleted() {
        ToolbarActivity t = launch();
        for (int i = 0; i < 3; i++) addClothing(t, "\u221e", 0);
        for (int i = 0; i < 3; i++) addOutfit(t, new int[] {i}, SEASONS); // two left: one for the days after today's kept one
        OutfitZoomAllowsEditActivity zoom = tapOutfit(t, 1);
        click(zoom, R.id.zoomEdit);
        NewOutfitActivity edit = opened(zoom, NewOutfitActivity.class);
        click(edit, R.id.doneAbb);
        returned(edit, zoom);
        returned(zoom, t);
        click(t, R.id.scheduleTbb);
        click(t, R.id.emptyViewGen);
        click(t, R.id.outfitsTbb);
        zoom = tapOutfit(t, 1);
        click(zoom, R.id.zoomDelete);
        returned(zoom, t);
        // The regenerated schedule still has 30 days, none of them outfit 1.
        assertEquals("[30|0]", rows("SELECT COUNT(*), SUM(OUTFIT_ID = 1) FROM SCHEDULE_ENTRY").toString());
    }

    // --- helpers ---

    /** The schedule's day titles, in the order the app holds them. */
    private static List<String> days() {
        List<String> out = new ArrayList<>();
        for (ScheduleEntry entry : globals().schedule) out.add(entry.getTitle());
        return out;
    }

    private static int currentSeason(boolean northern) {
        // Indexed by Calendar.MONTH, January = 0: winter for December to February, spring from
        // March, summer from June, fall from September.
        int season = new int[] {3, 3, 0, 0, 0, 1, 1, 1, 2, 2, 2, 3}[Calendar.getInstance().get(Calendar.MONTH)];
        // The southern hemisphere is half a year off: northern summer (1) becomes winter (3).
        return northern ? season : (season + 2) % 4;
    }

    private static GridView grid(ToolbarActivity t) {
        return t.findViewById(R.id.outfitsGridView);
    }

    private static int shown(ToolbarActivity t) {
        return grid(t).getAdapter().getCount();
    }

    private static void select(Activity activity, int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    private static void pick(SelectClothingForOutfit select, int... cells) {
        ViewGroup grid = select.findViewById(R.id.clothingRecyclerView);
        for (int cell : cells) {
            grid.getChildAt(cell).performClick();
            idle();
        }
        click(select, R.id.doneAbb);
    }

    /** Taps the outfit's collage in the Outfits grid and opens its zoom. */
    private static OutfitZoomAllowsEditActivity tapOutfit(ToolbarActivity t, long outfitId) {
        GridView grid = grid(t);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Matched by id, because the grid's positions depend on the chosen category and
            // seasons.
            if (((Outfit) grid.getAdapter().getItem(i)).getId() == outfitId) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                idle();
                return opened(t, OutfitZoomAllowsEditActivity.class);
            }
        }
        // Also raised when the outfit is filtered out by the grid's category or seasons.
        throw new AssertionError("outfit " + outfitId + " not shown");
    }

    private static List<String> links(long outfitId) {
        // ORDER BY 1 makes the list independent of the order the clothes were picked in.
        return rows("SELECT CONNECTION_CLOTHING_ID FROM CONNECTION_OUTFIT_CLOTHING WHERE CONNECTION_OUTFIT_ID = " + outfitId + " ORDER BY 1");
    }

}
