/*
 * Robolectric tests that drive the clothes screens through UserDriver helpers and check both the
 * widgets and the stored rows. They cover filtering the clothing grid by tag toggles, adding a
 * clothing through the camera-permission flow and the wears-per-wash picker, editing and deleting
 * a clothing, and the cascade when a deleted clothing belongs to outfits that are dirty or
 * scheduled. The private helpers read the grid as positions in globals().clothes and read a tag's
 * selection from its cell colours. Tag rows are expected in the order Tops, Bottoms, Shoes,
 * Accessories, Misc, and each addClothing call passes the picker text followed by tag row indexes.
 */
package com.quatelin.myfashion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatelin.db.Clothing;
import com.quatelin.db.ConnectionOutfitClothingDao;
import com.quatelin.db.DirtyOutfitDao;
import com.quatelin.db.Outfit;
import com.quatelin.db.ScheduleEntry;
import com.quatelin.db.ScheduleEntryDao;
import com.quatelin.db.Tag;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ClothesTest extends UserDriver {
    /**
     * Season button ids in spring, summer, fall, winter order; (season + 2) % 4 picks the entry
     * two steps away, e.g. 1 gives 3.
     */
    private static final int[] SEASONS = {R.id.springSeasonsButton, R.id.summerSeasonsButton, R.id.fallSeasonsButton, R.id.winterSeasonsButton};

    /** The first tag is selected at start; tapping tags toggles them and the grid shows clothes with any selected tag. */
    @Test
    public void browseClothesByTags() {
        ToolbarActivity toolbar = launch();
        addClothing(toolbar, "\u221e", 0);       // Tops
        addClothing(toolbar, "\u221e", 1);       // Bottoms
        addClothing(toolbar, "\u221e", 0, 2);    // Tops, Shoes
        click(toolbar, R.id.scheduleTbb);
        click(toolbar, R.id.clothesTbb);
        ListView tags = toolbar.findViewById(R.id.tagListView);
        assertEquals(Arrays.asList("Tops", "Bottoms", "Shoes", "Accessories", "Misc"), rowTexts(tags));
        assertSelected(tags, true, false, false, false, false);
        // Only Tops is selected, and clothes 0 and 2 carry Tops.
        assertGrid(toolbar, 0, 2);

        tapTag(tags, 1);
        assertSelected(tags, true, true, false, false, false);
        // Selection is a union: Tops gives 0 and 2, Bottoms adds 1.
        assertGrid(toolbar, 0, 2, 1);
        tapTag(tags, 0);
        assertSelected(tags, false, true, false, false, false);
        // Clothing 2 has Tops and Shoes but not Bottoms, so only 1 remains.
        assertGrid(toolbar, 1);
        tapTag(tags, 1);
        // With no tag selected the grid is empty and the empty-state text shows.
        assertGrid(toolbar);
        assertTrue(toolbar.findViewById(R.id.clothesEmptyTxt).isShown());
        tapTag(tags, 2);
        assertGrid(toolbar, 2);
    }

    /** "+" asks for the camera, then photo, wears-per-wash, info toast, tags, done; stored and shown. */
    @Test
    public void addClothingStoresAndShowsIt() {
        ToolbarActivity toolbar = launch();
        click(toolbar, R.id.clothesTbb);
        click(toolbar, R.id.addClothingAbb);
        // The shadow records the permission request so the test can answer it itself.
        ShadowActivity.PermissionsRequest request = shadowOf(toolbar).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        // the system's permission dialog is what was started; nothing else
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(toolbar).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(toolbar).peekNextStartedActivityForResult());
        // Answering with PERMISSION_DENIED must leave nothing started.
        toolbar.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull("denied: nothing opens", shadowOf(toolbar).peekNextStartedActivityForResult());
        // The permission is granted at application level first so a later permission check also
        // passes, then the granted result is delivered.
        shadowOf(toolbar.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        toolbar.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

        NewClothingActivity newClothing = opened(toolbar, NewClothingActivity.class);
        takePicture(newClothing);
        TextView wpw = newClothing.findViewById(R.id.numberPickerTextView);
        // The picker starts at 1; minus from 1 goes to ∞ and stays there. From ∞, 100 pluses reach
        // the top of 99 with clicks to spare, and 96 minuses give 99 − 96 = 3.
        assertEquals("1", wpw.getText().toString());
        click(newClothing, R.id.numberPickerMinus);
        assertEquals("\u221e", wpw.getText().toString());
        click(newClothing, R.id.numberPickerMinus);
        assertEquals("\u221e", wpw.getText().toString());
        for (int i = 0; i < 100; i++) click(newClothing, R.id.numberPickerPlus);
        assertEquals("99", wpw.getText().toString());
        for (int i = 0; i < 96; i++) click(newClothing, R.id.numberPickerMinus);
        assertEquals("3", wpw.getText().toString());
        click(newClothing, R.id.newClothingInfoButton);
        assertEquals(newClothing.getString(R.string.wpw_explanation), toastMessage());

        ListView tags = newClothing.findViewById(R.id.newClothingTagListView);
        // Done stays disabled until at least one tag is on; tapping row 0 twice turns it on and
        // off again.
        assertFalse("done with no tag", newClothing.findViewById(R.id.doneAbb).isEnabled());
        tapTag(tags, 0);
        tapTag(tags, 0);
        assertFalse("done with no tag", newClothing.findViewById(R.id.doneAbb).isEnabled());
        tapTag(tags, 1);
        tapTag(tags, 2);
        click(newClothing, R.id.doneAbb);
        returned(newClothing, toolbar);

        // rows joins columns with "|": WPW and CURRENT_WPW both 3, and 1 means both image blobs
        // are non-empty.
        assertEquals("3|3|1", rows("SELECT WPW, CURRENT_WPW, length(IMAGE_BYTES) > 0 AND length(LARGE_IMAGE_BYTES) > 0 FROM CLOTHING").get(0));
        assertEquals(Arrays.asList("Bottoms", "Shoes"), titles(db().getClothingDao().loadAll().get(0).getTags()));
        // The clothes tab still has only Tops selected and the new clothing has Bottoms and Shoes,
        // so the grid is empty.
        assertGrid(toolbar);                       // only Tops is selected
        tapTag((ListView) toolbar.findViewById(R.id.tagListView), 2);
        assertGrid(toolbar, 0);
        // Shoes is now selected as well as Tops, so a Tops clothing appears without reselecting.
        addClothing(toolbar, "\u221e", 0);         // added while its tag is shown: appears at once
        assertGrid(toolbar, 0, 1);
        // The ∞ choice is stored as 999 in WPW.
        assertEquals("999", rows("SELECT WPW FROM CLOTHING WHERE _id = 2").get(0));
    }

    /** Tap a clothing, edit its tags, wpw and photo, then delete it. */
    @Test
    public void viewEditDeleteClothing() {
        ToolbarActivity toolbar = launch();
        addClothing(toolbar, "3", 0);
        Clothing clothing = globals().clothes.get(0);
        // Kept to compare with the thumbnail cached after the photo is retaken.
        Bitmap photo = globals().largeThumbnailCache.get(clothing.getKey());

        ClothingZoomAllowsEditActivity zoom = zoom(toolbar, 0);
        click(zoom, R.id.zoomEdit);
        NewClothingActivity edit = opened(zoom, NewClothingActivity.class);
        assertEquals(edit.getString(R.string.save), ((TextView) edit.findViewById(R.id.doneAbb)).getText().toString());
        assertEquals("3", ((TextView) edit.findViewById(R.id.numberPickerTextView)).getText().toString());
        ListView tags = edit.findViewById(R.id.newClothingTagListView);
        assertSelected(tags, true, false, false);   // the rows shown on this small screen
        // Turns Tops off and Bottoms on; the plus below raises 3 to 4.
        tapTag(tags, 0);
        tapTag(tags, 1);
        click(edit, R.id.numberPickerPlus);
        edit.findViewById(R.id.newClothingImageView).performClick();
        takePicture(edit);
        click(edit, R.id.doneAbb);
        returned(edit, zoom);
        returned(zoom, toolbar);

        // Editing sets both WPW and CURRENT_WPW to the new value 4.
        assertEquals("4|4", rows("SELECT WPW, CURRENT_WPW FROM CLOTHING").get(0));
        assertEquals(Arrays.asList("Bottoms"), titles(db().getClothingDao().loadAll().get(0).getTags()));
        assertNotSame("new photo", photo, globals().largeThumbnailCache.get(clothing.getKey()));
        assertGrid(toolbar);                       // no longer a Top
        tapTag((ListView) toolbar.findViewById(R.id.tagListView), 1);
        assertGrid(toolbar, 0);

        zoom = zoom(toolbar, 0);
        click(zoom, R.id.zoomDelete);
        returned(zoom, toolbar);
        assertEquals(toolbar.getString(R.string.clothing_deleted), snackbar(toolbar));
        assertEquals(0, db().getClothingDao().count());
        // Deleting the clothing also removes its tag link rows.
        assertEquals(0, db().getConnectionTagClothingDao().count());
        assertGrid(toolbar);
    }

    /** Rule: deleting a clothing removes its outfits with their links and dirty records; a scheduled one regenerates the schedule. */
    @Test
    public void deletingClothingCascadesToOutfitsAndSchedule() {
        ToolbarActivity toolbar = launch();
        // Four Tops clothes at positions 0 to 3; only position 2 has wears-per-wash 1.
        addClothing(toolbar, "\u221e", 0);
        addClothing(toolbar, "\u221e", 0);
        addClothing(toolbar, "1", 0);              // dirty after one wear
        addClothing(toolbar, "\u221e", 0);
        int season = ToolbarActivity.getCurrentSeasonNorthernHemisphere();
        addOutfit(toolbar, new int[] {0}, SEASONS);                               // A1: always clean
        addOutfit(toolbar, new int[] {1}, SEASONS[(season + 2) % 4]);             // B: out of season, never scheduled
        addOutfit(toolbar, new int[] {2}, SEASONS);                               // E: dirty once worn
        addOutfit(toolbar, new int[] {0, 4}, SEASONS);                            // A2: always clean (picked ones move to the top)
        List<Outfit> outfits = db().getOutfitDao().loadAll();
        Long a1 = outfits.get(0).getId(), a2 = outfits.get(3).getId();
        Outfit e = outfits.get(2);
        noLaundryWithinTheSchedule(toolbar);       // so E, once worn, stays dirty
        click(toolbar, R.id.scheduleTbb);
        click(toolbar, R.id.emptyViewGen);
        // Generating the schedule stores 30 entries.
        assertEquals(30, db().getScheduleEntryDao().count());
        List<Long> scheduled = scheduledOutfits();
        assertTrue(scheduled.contains(e.getId()) && dirtyRecords(e) > 0);

        // B is not scheduled: removed with its links, the schedule stays
        deleteClothing(toolbar, 1, R.string.clothing_deleted);
        assertGone(outfits.get(1));
        // Same outfit ids in the same id order: the schedule was left as it was.
        assertEquals(scheduled, scheduledOutfits());

        // E was scheduled and dirty: its dirty records go and the schedule is regenerated without it
        deleteClothing(toolbar, 1, R.string.clothing_deleted_and_schedule_regenerated);
        assertGone(e);
        assertEquals(0, dirtyRecords(e));
        assertEquals(30, db().getScheduleEntryDao().count());
        // Every regenerated entry points to A1 or A2.
        for (Long id : scheduledOutfits()) assertTrue(id.equals(a1) || id.equals(a2));

        // both A outfits hold the first clothing: none is left, the schedule can't be made and is cleared
        deleteClothing(toolbar, 0, R.string.clothing_deleted_and_schedule_regenerated);
        assertGone(outfits.get(0));
        assertGone(outfits.get(3));
        assertEquals(0, db().getOutfitDao().count());
        assertEquals(0, db().getScheduleEntryDao().count());
        click(toolbar, R.id.scheduleTbb);
        // With no outfits left the generate button is disabled.
        assertFalse(toolbar.findViewById(R.id.emptyViewGen).isEnabled());
    }

    /**
     * Deletes the clothing at the given grid cell through its zoom screen and checks the snackbar
     * text given by the resource id.
     */
    private void deleteClothing(ToolbarActivity toolbar, int cell, int snackbar) {
        click(toolbar, R.id.clothesTbb);
        ClothingZoomAllowsEditActivity zoom = zoom(toolbar, cell);
        click(zoom, R.id.zoomDelete);
        returned(zoom, toolbar);
        assertEquals(toolbar.getString(snackbar), snackbar(toolbar));
    }

    /** Settings: weeks between laundry days 10, then back. */
    private static void noLaundryWithinTheSchedule(ToolbarActivity toolbar) {
        click(toolbar, R.id.scheduleTbb);
        SettingsActivity settings = openSettings(toolbar);
        noLaundryWithinTheSchedule(settings);
        pressBack(settings);
        returned(settings, toolbar);
        // The setting is read back from the single GlobalVariables row to prove it was stored.
        assertEquals(10, (int) db().getGlobalVariablesDao().loadAll().get(0).getWeeksBetweenLaundryDays());
    }

    private static long dirtyRecords(Outfit outfit) {
        // Counts DirtyOutfit rows that point to the outfit.
        return db().getDirtyOutfitDao().queryBuilder().where(DirtyOutfitDao.Properties.OutfitId.eq(outfit.getId())).count();
    }

    private static void assertGone(Outfit outfit) {
        assertNull(db().getOutfitDao().load(outfit.getId()));
        assertEquals(0, db().getConnectionOutfitClothingDao().queryBuilder()
                .where(ConnectionOutfitClothingDao.Properties.ConnectionOutfitId.eq(outfit.getId())).count());
        assertEquals(0, db().getScheduleEntryDao().queryBuilder().where(ScheduleEntryDao.Properties.OutfitId.eq(outfit.getId())).count());
        // Each clothing in the cascade test has one tag, so equal counts mean the deleted
        // clothing's tag link went with it.
        assertEquals(db().getClothingDao().count(), db().getConnectionTagClothingDao().count());
    }

    private static List<Long> scheduledOutfits() {
        List<Long> ids = new ArrayList<>();
        // Ordered by id so two lists compare in the order entries were stored.
        for (ScheduleEntry entry : db().getScheduleEntryDao().queryBuilder().orderAsc(ScheduleEntryDao.Properties.Id).list()) ids.add(entry.getOutfitId());
        return ids;
    }

    private static ClothingZoomAllowsEditActivity zoom(ToolbarActivity toolbar, int cell) {
        GridView grid = toolbar.findViewById(R.id.clothingGridView);
        // A cell view is built from the adapter and passed with the position, so the grid's item
        // click handler runs as for a real tap.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        idle();
        return opened(toolbar, ClothingZoomAllowsEditActivity.class);
    }

    /** The grid shows exactly these clothes (positions in the stored order). */
    private static void assertGrid(ToolbarActivity toolbar, int... clothes) {
        GridView grid = toolbar.findViewById(R.id.clothingGridView);
        List<Integer> shown = new ArrayList<>();
        // Maps each grid item to its index in globals().clothes; sorting both lists ignores
        // display order, so a grid showing 2 then 0 matches assertGrid(toolbar, 0, 2).
        for (int i = 0; i < grid.getAdapter().getCount(); i++) shown.add(globals().clothes.indexOf(grid.getAdapter().getItem(i)));
        List<Integer> expected = new ArrayList<>();
        for (int c : clothes) expected.add(c);
        Collections.sort(shown);
        Collections.sort(expected);
        assertEquals(expected, shown);
    }

    private static void tapTag(ListView tags, int row) {
        cell(tags, row).performClick();
        idle();
    }

    private static void assertSelected(ListView tags, boolean... selected) {
        for (int i = 0; i < selected.length; i++) {
            TextView cell = cell(tags, i);
            int background = ((ColorDrawable) cell.getBackground()).getColor();
            // Selected means a white background with black text; any other combination counts as
            // not selected.
            assertEquals("tag " + i, selected[i], background == Color.WHITE && cell.getCurrentTextColor() == Color.BLACK);
        }
    }

    private static TextView cell(ListView tags, int row) {
        return (TextView) shownRow(tags, row);
    }

    private static List<String> titles(List<Tag> tags) {
        List<String> out = new ArrayList<>();
        for (Tag t : tags) out.add(t.getTitle());
        return out;
    }
}
