/*
 * Stores two of each entity through one session and reads them back through a new session over the
 * same database, comparing every column and relation. Each pair is wired to the globals row, the
 * first two tags and the first two categories in opposite patterns. Each to-many list must
 * therefore hold exactly the rows whose keys point at it. The helpers `ids` and `dates` reduce
 * entity lists to lists that `assertEquals` can compare.
 */
package com.quatelin.myfashion;

import static org.junit.Assert.*;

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
import com.quatelin.db.Tag;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The data layer: every column survives a store and a reload, and each relation holds only the rows pointing at it. */
public class DataLayerTest extends UserDriver {

    @Test
    public void everyEntitySurvivesAReloadAndItsRelationsHoldOnlyTheirRows() {
        launch();
        DaoSession s = db();
        // `gv` is the globals row's id; each foreign key meant to reach that row gets `gv`, and
        // the others get null.
        Long gv = globals().getId();
        Tag tops = globals().tags.get(0), bottoms = globals().tags.get(1);
        Category casual = globals().categories.get(0), fancy = globals().categories.get(1);
        Clothing c1 = new Clothing(null, gv, 2, 3, new byte[] {1, 2}, new byte[] {3, 4, 5}, 4);
        // `c2` has no globals key, so only `c1` may appear in the globals' core clothes.
        Clothing c2 = new Clothing(null, null, 1, 1, new byte[] {9}, new byte[] {9}, 1);
        s.insert(c1);
        s.insert(c2);
        s.insert(new ConnectionTagClothing(tops, c1));
        s.insert(new ConnectionTagClothing(bottoms, c2));
        // The five globals keys are split so that only `o1` sits in the plain and gen lists, only
        // `o2` sits in the two starting lists, and both share the all-outfits key.
        Outfit o1 = new Outfit(null, casual.getId(), gv, null, gv, gv, null, 5, true, false, true, false, 6);
        Outfit o2 = new Outfit(null, fancy.getId(), null, gv, null, gv, gv, 7, false, true, false, true, 8);
        s.insert(o1);
        s.insert(o2);
        s.insert(new ConnectionOutfitClothing(o1, c1));
        s.insert(new ConnectionOutfitClothing(o2, c2));
        // `d1` takes only the first globals key and `d2` only the second, so each lands in exactly
        // one of the core dirty lists.
        DirtyOutfit d1 = new DirtyOutfit(null, gv, null, o1.getId(), true, false, 2, 3, true);
        DirtyOutfit d2 = new DirtyOutfit(null, null, gv, o2.getId(), false, true, 4, 5, false);
        s.insert(d1);
        s.insert(d2);
        s.insert(new ScheduleEntry(null, o1.getId(), 0, "Today"));
        s.insert(new ScheduleEntry(null, o2.getId(), 1, "Tomorrow"));
        // Two fixed instants exactly one day (86,400,000 ms) apart. The first `Day` fills the skip
        // list through its first globals key, the second the extra list through its other key.
        Date skip = new Date(1700000000000L), extra = new Date(1700086400000L);
        s.insert(new Day(null, gv, null, skip));
        s.insert(new Day(null, null, gv, extra));

        // The new session's cache holds none of the inserted objects, so every getter below reads
        // the stored rows.
        DaoSession reloaded = new DaoMaster(s.getDatabase()).newSession();
        Clothing c = reloaded.getClothingDao().load(c1.getId());
        assertEquals(Arrays.asList(gv, 2, 3, 4), Arrays.asList(c.getGlobalVariablesId(), c.getCurrentWpw(), c.getGenCurrentWpw(), c.getWpw()));
        assertArrayEquals(new byte[] {1, 2}, c.getImageBytes());
        assertArrayEquals(new byte[] {3, 4, 5}, c.getLargeImageBytes());
        assertEquals("Tops", c.getConnectionsToTags().get(0).getTag().getTitle());
        // Checked after the title so that a stray second join row also fails, not only a wrong
        // first one.
        assertEquals(1, c.getConnectionsToTags().size());
        assertEquals(ids(o1), ids(c.getConnectionsToOutfits().get(0).getOutfit()));

        Outfit o = reloaded.getOutfitDao().load(o1.getId());
        assertEquals(Arrays.asList(casual.getId(), gv, null, gv, gv, null, 5, true, false, true, false, 6),
                Arrays.asList(o.getCategoryId(), o.getGlobalVariablesGenId(), o.getGlobalVariablesGenStartingId(), o.getGlobalVariablesId(),
                        o.getGlobalVariablesAllId(), o.getGlobalVariablesStartingId(), o.getGenOrder(), o.getIsInFall(), o.getIsInSpring(),
                        o.getIsInSummer(), o.getIsInWinter(), o.getOrder()));
        assertEquals("Casual", o.getCategory().getTitle());
        assertEquals(ids(c1), ids(o.getClothes().toArray(new Clothing[0])));
        assertEquals(ids(d1), ids(o.getDirtyOutfitList().toArray(new DirtyOutfit[0])));
        assertEquals("Today", o.getScheduleEntryList().get(0).getTitle());
        // `o2`'s entry points elsewhere, so a list keyed on anything but the outfit id would hold
        // two entries here.
        assertEquals(1, o.getScheduleEntryList().size());
        // Within one session the entry's outfit resolves to the very object loaded above, not to a
        // second copy.
        assertSame(o, o.getScheduleEntryList().get(0).getOutfit());

        DirtyOutfit d = reloaded.getDirtyOutfitDao().load(d2.getId());
        assertEquals(Arrays.asList(null, gv, o2.getId(), false, true, 4, 5, false), Arrays.asList(d.getGlobalVariablesId(),
                d.getGlobalVariablesGenId(), d.getOutfitId(), d.getDidStart(), d.getIsGenVariable(), d.getPrevIndex(), d.getPrevListSize(), d.getWasUsed()));
        assertEquals(ids(c1), ids(reloaded.getTagDao().load(tops.getId()).getConnectionsToClothes().get(0).getClothing()));
        assertEquals(ids(o2), ids(reloaded.getCategoryDao().load(fancy.getId()).getOutfitList().toArray(new Outfit[0])));

        GlobalVariables g = reloaded.getGlobalVariablesDao().load(gv);
        assertEquals(Arrays.asList(casual.getId(), 7, false, 1, 1), Arrays.asList(g.getScheduleCategoryId(), g.getDaysSinceLastLaundryDay(),
                g.getHasAskedForHemisphere(), g.getLaundryDayNum(), g.getWeeksBetweenLaundryDays()));
        assertEquals(ids(c1), ids(g.getCoreClothes().toArray(new Clothing[0])));
        assertEquals(ids(o1), ids(g.getCoreOutfits().toArray(new Outfit[0])));
        assertEquals(ids(o1), ids(g.getCoreGenOutfits().toArray(new Outfit[0])));
        assertEquals(ids(o2), ids(g.getCoreStartingOutfits().toArray(new Outfit[0])));
        assertEquals(ids(o2), ids(g.getCoreGenStartingOutfits().toArray(new Outfit[0])));
        // `ids` keeps argument order, so this also requires the owned list to come back as `o1`
        // then `o2`.
        assertEquals(ids(o1, o2), ids(g.getCoreOwnedOutfits().toArray(new Outfit[0])));
        assertEquals(ids(d1), ids(g.getCoreDirtyOutfits().toArray(new DirtyOutfit[0])));
        assertEquals(ids(d2), ids(g.getCoreGenDirtyOutfits().toArray(new DirtyOutfit[0])));
        assertEquals(Arrays.asList(skip), dates(g.getCoreSkipLaundryDays()));
        assertEquals(Arrays.asList(extra), dates(g.getCoreExtraLaundryDays()));
    }

    /**
     * Collects the id of each `Clothing`, `Outfit` or `DirtyOutfit` in argument order. Any other
     * object adds nothing, and no arguments give an empty list.
     */
    private static List<Object> ids(Object... entities) {
        List<Object> out = new ArrayList<>();
        for (Object e : entities) {
            if (e instanceof Clothing) out.add(((Clothing) e).getId());
            if (e instanceof Outfit) out.add(((Outfit) e).getId());
            if (e instanceof DirtyOutfit) out.add(((DirtyOutfit) e).getId());
        }
        return out;
    }

    /**
     * Keeps the order of `days`, so the skip and extra lists must each hold exactly the one date
     * inserted for them.
     */
    private static List<Date> dates(List<Day> days) {
        List<Date> out = new ArrayList<>();
        for (Day day : days) out.add(day.getDate());
        return out;
    }
}
