/*
 * Launches the app through UserDriver, checks the rows the first start seeds, then adds clothes
 * and outfits through the UI until the schedule's generate button turns on. A relaunch clears the
 * app's statics but keeps the database, so repeating assertStored afterwards shows the seeding did
 * not add rows again.
 */
package com.quatelin.myfashion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quatelin.db.Category;
import com.quatelin.db.CategoryDao;
import com.quatelin.db.Tag;
import com.quatelin.db.TagDao;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StartTest extends UserDriver {

    /** The first launch fills the DB and shows the empty schedule; a second launch reuses the rows. */
    @Test
    public void startCreatesDataOnceAndShowsEmptySchedule() throws Exception {
        ToolbarActivity toolbar = launch();
        assertStored();
        View generate = toolbar.findViewById(R.id.emptyViewGen);
        assertTrue(generate.isShown());
        assertFalse("generate needs 2 outfits", generate.isEnabled());

        // one outfit is still too few; the second enables generating
        addClothing(toolbar, "\u221e", 0);
        addOutfit(toolbar, new int[] {0}, R.id.springSeasonsButton);
        // The generate button's state is read only after this click back to the Schedule tab.
        click(toolbar, R.id.scheduleTbb);
        assertFalse(toolbar.findViewById(R.id.emptyViewGen).isEnabled());
        addClothing(toolbar, "\u221e", 0);
        // Cell 1 picks the second clothing item, so each outfit holds a different piece.
        addOutfit(toolbar, new int[] {1}, R.id.springSeasonsButton);
        click(toolbar, R.id.scheduleTbb);
        assertTrue(toolbar.findViewById(R.id.emptyViewGen).isEnabled());

        relaunch();
        assertStored();
        // Both outfits made before the relaunch are read back from the database.
        assertEquals(2, globals().getCoreOwnedOutfits().size());
    }

    /**
     * Exact ordered lists and a count of one global-variables row also fail when seeding runs
     * twice.
     */
    private static void assertStored() {
        List<String> tags = new ArrayList<>();
        for (Tag t : db().getTagDao().queryBuilder().orderAsc(TagDao.Properties.Order).list()) tags.add(t.getTitle());
        assertEquals(Arrays.asList("Tops", "Bottoms", "Shoes", "Accessories", "Misc"), tags);
        List<String> categories = new ArrayList<>();
        for (Category c : db().getCategoryDao().queryBuilder().orderAsc(CategoryDao.Properties.Order).list()) categories.add(c.getTitle());
        assertEquals(Arrays.asList("Casual", "Fancy", "Lazy"), categories);
        assertEquals(1, db().getGlobalVariablesDao().count());
        assertEquals("Casual", globals().getScheduleCategory().getTitle());
    }
}
