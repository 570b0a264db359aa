package com.quatelin.myfashion;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quatelin.db.Category;
import com.quatelin.db.Clothing;
import com.quatelin.db.DirtyOutfit;
import com.quatelin.db.GlobalVariables;
import com.quatelin.db.Outfit;
import com.quatelin.db.ScheduleEntry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class holds all the scheduling functions and related temporary method.
 * The tmpGen static variables are meant to store a temporary array during
 * schedule generation until the full schedule is generated and then
 * permanently stored.
 */
public final class Schedule {
    /**
     * These working copies are filled while generate runs. They replace the stored gen lists only
     * when all 30 days succeed.
     */
    public static Set<DirtyOutfit> tmpGenDirtyOutfits;
    public static ArrayList<Outfit> tmpGenOutfits;
    public static ArrayList<Outfit> tmpGenStartingOutfits;
    /**
     * The toast is kept so that a new failure message can cancel the one still showing.
     */
    private static Toast toast;

    /**
     * This is the title pattern for days after tomorrow: short weekday, two-digit day, short
     * month.
     */
    static final String dateFormat = "EEE, dd MMM";

    /**
     * Generates a full schedule, starting from day 0 (today).
     * <p/>
     * Returns True upon successful generation.
     * Returns False upon failed generation.
     *
     * @param isNewSchedule used to store if the schedule should be regenerated from present (true) or whether
     *                      today's outfit is saved
     */
    static boolean generate(boolean isNewSchedule) {
        // Set up required variables.
        GlobalVariables.guaranteeClothesIsInitialized();
        // Both arrays hold one slot per generated day, so 30 must match the loop count and the
        // stored schedule length.
        Outfit[] tmpSchedule = new Outfit[30];
        String[] tmpTitles = new String[30];
        int tmpDaysSinceLastLaundryDay = GlobalVariables.getShared().getDaysSinceLastLaundryDay();
        // The loop adds a day before using it, so its first pass is today.
        Date date = getDate(-1); // Start from day -1
        boolean keptFirstEntry = false;

        // Copy the arrays to a temporary array.  If it does not generate, we would not want to
        // change the user specific arrays.
        if (isNewSchedule) {
            // Fresh lists are built from the global clean and dirty pools, filtered by the
            // schedule category; any earlier gen lists are ignored.
            tmpGenDirtyOutfits = getDirtyOutfitsInCategory(GlobalVariables.getShared().getScheduleCategory());
            tmpGenStartingOutfits = getStartingOutfitsInCategory(GlobalVariables.getShared().getScheduleCategory());
            tmpGenOutfits = getOutfitsInCategory(GlobalVariables.getShared().getScheduleCategory());

            // Set up WPWs for a new schedule.
            for (Clothing c : GlobalVariables.getShared().clothes) {
                // The old gen count is saved in tmpWpw for the rollback branch before gen is reset
                // to the current count. A new schedule therefore counts wear from today's real
                // state.
                c.tmpWpw = c.getGenCurrentWpw();
                c.setGenCurrentWpw(c.getCurrentWpw());
            }

            // Ensures that if the first schedule entry is set (set when a dirty outfit is marked
            // worn or cleaned), it is kept. This works even if day 0 was changed to a laundry day.
            if (GlobalVariables.getShared().schedule[0] != null &&
                    GlobalVariables.getShared().schedule[0].getOutfit() != null) {
                keptFirstEntry = true;
                // Day 0 is replayed instead of picked: it is washed if due, moved to the dirty
                // pool and its pieces are worn once, so later days see those effects.
                tmpSchedule[0] = GlobalVariables.getShared().schedule[0].getOutfit();
                IsLaundryDay isLaundry = new IsLaundryDay(getDate(0), tmpDaysSinceLastLaundryDay);
                if (isLaundry.isLaundryDay) {
                    laundryDayTmp(tmpSchedule[0]);
                }
                if (isLaundry.resetsDaysSince) {
                    tmpDaysSinceLastLaundryDay = 0;
                }
                // The outfit is looked for in the regular pool first and only then in the starting
                // pool, and it is removed from whichever holds it.
                if (!makeOutfitDirtyTmp(tmpSchedule[0], true, true)) {
                    makeStartingOutfitDirtyTmp(tmpSchedule[0], true, true);
                }
                setWpwOnClothingTmp(tmpSchedule[0].getClothes());
            }
        } else { // Reuse current tmp arrays.
            // Copies are taken so the stored gen lists stay untouched if this run fails.
            GlobalVariables.guaranteeGenDirtyOutfitsIsInitialized();
            tmpGenDirtyOutfits = copyGenDirtyOutfits();
            GlobalVariables.guaranteeGenStartingOutfitsIsInitialized();
            tmpGenStartingOutfits = copyGenStartingOutfits();
            GlobalVariables.guaranteeGenOutfitsIsInitialized();
            tmpGenOutfits = copyGenOutfits();
            for (Clothing c : GlobalVariables.getShared().clothes) {
                // Only the backup is taken here. Gen counts are not reset, so wear counting
                // carries on from the stored gen state.
                c.tmpWpw = c.getGenCurrentWpw();
            }
            // Current schedule has already been updated with values from days already passed.
            for (int i = 0; i < GlobalVariables.getShared().schedule.length; i++) {
                if (GlobalVariables.getShared().schedule[i] != null) {
                    // Filled slots are kept as they are and skipped by the picking step below.
                    // This assumes the stored schedule has no more than 30 slots.
                    tmpSchedule[i] = GlobalVariables.getShared().schedule[i].getOutfit();
                }
            }
        }

        // Generate 30 days
        for (int i = 0; i < 30; i++) {
            // Start on day 0 (if the first entry is not filled) or day 1.
            date = increaseDateByOne(date);
            // The counter goes up before the laundry check, so each day counts itself. After a
            // reset to 0 on a laundry day, the next day counts 1.
            tmpDaysSinceLastLaundryDay++;
            IsLaundryDay isLaundryDay = new IsLaundryDay(date, tmpDaysSinceLastLaundryDay);

            // The title is built before the reset, using this day's laundry flag. Index 0 and 1
            // get the today and tomorrow strings.
            tmpTitles[i] = makeScheduleTitle(date, isLaundryDay.isLaundryDay, i);

            if (isLaundryDay.resetsDaysSince) {
                tmpDaysSinceLastLaundryDay = 0;
            }

            // Pick outfit
            // tmpSchedule[i] == null means we are not modifying an existing entry.
            if (tmpSchedule[i] == null) {
                // Figure out the current season for picking an outfit.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // The season comes from the month of the day being filled, not of today, so a
                // schedule crossing a season boundary picks for the later season from that day on.
                int season = getSeason(calendar.get(Calendar.MONTH));
                // Generate a PickOutfitForSchedule object based on the season.
                // If it fails, notify the user and break out of the for loop.
                PickOutfitForSchedule picked = new PickOutfitForSchedule(season, true);
                // The break leaves this and every later slot null, which makes
                // tmpScheduleHasNoNullValues false and sends the method to the rollback branch.
                if (picked.outfit == null) {
                    failureMessage(season);
                    // This will cause tmpScheduleHasNoNullValues(tmpSchedule) to return false.
                    break;
                }
                // If it is a laundry day, wash the outfit.
                if (isLaundryDay.isLaundryDay) {
                    // Washing runs after the pick but before useEntryTmp counts this day's wear,
                    // as laundryDayTmp requires.
                    laundryDayTmp(picked.outfit);
                }
                tmpSchedule[i] = picked.outfit;
                useEntryTmp(picked.outfit, picked.useStartingArray);
            }
        }

        // Determine if the generation was successful or unsuccessful.
        if (tmpScheduleHasNoNullValues(tmpSchedule)) {
            // If the generation was successful, store the temporary to the class variables.

            // If the first entry wasn't kept, store it.
            if (!keptFirstEntry) {
                // Slot 0 is only written when it was not kept; a kept entry is already stored as
                // it is.
                if (GlobalVariables.getShared().schedule[0] == null) {
                    GlobalVariables.getShared().schedule[0] = new ScheduleEntry();
                    // The entry is inserted first so it has a row, and the update below writes its
                    // outfit, title and order.
                    ToolbarActivity.daoSession.getScheduleEntryDao().insert(GlobalVariables.getShared().schedule[0]);
                }
                GlobalVariables.getShared().schedule[0].setOutfitId(tmpSchedule[0].getId());
                GlobalVariables.getShared().schedule[0].setTitle(tmpTitles[0]);
                GlobalVariables.getShared().schedule[0].setOrder(0);
                ToolbarActivity.daoSession.getScheduleEntryDao().update(GlobalVariables.getShared().schedule[0]);
            }

            // Starts at 1 because slot 0 was handled above.
            for (int i = 1; i < 30; i++) {
                if (GlobalVariables.getShared().schedule[i] == null) {
                    GlobalVariables.getShared().schedule[i] = new ScheduleEntry();
                    ToolbarActivity.daoSession.getScheduleEntryDao().insert(GlobalVariables.getShared().schedule[i]);
                }
                GlobalVariables.getShared().schedule[i].setOutfitId(tmpSchedule[i].getId());
                GlobalVariables.getShared().schedule[i].setTitle(tmpTitles[i]);
                GlobalVariables.getShared().schedule[i].setOrder(i);
                ToolbarActivity.daoSession.getScheduleEntryDao().update(GlobalVariables.getShared().schedule[i]);
            }

            GlobalVariables.guaranteeGenDirtyOutfitsIsInitialized();
            // Delete the old dirty outfit values that aren't kept, then store the tmps.
            for (DirtyOutfit dirtyOutfit : GlobalVariables.getShared().genDirtyOutfits) {
                // Old gen dirty outfits that the new run no longer holds lose their database rows;
                // those still in the set survive.
                if (!tmpGenDirtyOutfits.contains(dirtyOutfit)) dirtyOutfit.delete();
            }
            for (DirtyOutfit dirtyOutfit : tmpGenDirtyOutfits) {
                dirtyOutfit.setGlobalVariablesGenId(GlobalVariables.getShared().getId());
            }
            // The global field now refers to the tmp set itself, not a copy.
            GlobalVariables.getShared().genDirtyOutfits = tmpGenDirtyOutfits;

            GlobalVariables.guaranteeGenStartingOutfitsIsInitialized();
            // Delete the old outfit values, then store the tmps.
            for (Outfit startingOutfit : GlobalVariables.getShared().genStartingOutfits) {
                // Old links are cleared before new ones are set, so an outfit in both the old and
                // the new list ends up linked; the reverse order would leave it unlinked.
                startingOutfit.setGlobalVariablesGenStartingId(null);
            }
            for (Outfit startingOutfit : tmpGenStartingOutfits) {
                startingOutfit.setGlobalVariablesGenStartingId(GlobalVariables.getShared().getId());
            }
            GlobalVariables.getShared().genStartingOutfits = tmpGenStartingOutfits;

            GlobalVariables.guaranteeGenOutfitsIsInitialized();
            // Delete the old outfit values, then store the tmps.
            for (Outfit outfit : GlobalVariables.getShared().genOutfits) {
                // Same order as above: clear first, then link, so outfits kept across runs stay
                // linked.
                outfit.setGlobalVariablesGenId(null);
            }
            for (Outfit outfit : tmpGenOutfits) {
                outfit.setGlobalVariablesGenId(GlobalVariables.getShared().getId());
            }
            GlobalVariables.getShared().genOutfits = tmpGenOutfits;

            return true;
        } else {
            // If the generation was unsuccessful, revert the clothing values.
            for (Clothing clothing : GlobalVariables.getShared().clothes) {
                // tmpWpw holds the gen counts saved before this run started, so a failed run puts
                // them back.
                clothing.setGenCurrentWpw(clothing.tmpWpw);
            }

            return false;
        }
    }

    /**
     * Regenerates the schedule from day startingFrom onward and keeps the days before it. Returns
     * false without storing anything if an earlier slot is empty or a later day cannot be filled.
     */
    public static boolean generate(int startingFrom) {
        // Figure out if some of the days we are starting with are not generated.
        // If not, do not update.
        for (int i = 0; i < GlobalVariables.getShared().schedule.length; i++) {
            // Every day before startingFrom must already have an entry, because those days are
            // replayed from storage below. For example, startingFrom 3 needs slots 0, 1 and 2.
            if (GlobalVariables.getShared().schedule[i] == null && i < startingFrom) {
                return false;
            }
        }

        // Set up required variables.
        GlobalVariables.guaranteeClothesIsInitialized();
        Outfit[] tmpSchedule = new Outfit[30];
        // Kept days reuse their titles, and the loop overwrites the title of every day from
        // startingFrom on.
        String[] tmpTitles = GlobalVariables.getShared().getScheduleTitles();
        int tmpDaysSinceLastLaundryDay = GlobalVariables.getShared().getDaysSinceLastLaundryDay();
        Date date = getDate(-1); // Start from day -1

        // Copy the arrays to a temporary array.  If it does not generate, we would not want to
        // change the user specific arrays.
        tmpGenDirtyOutfits = getDirtyOutfitsInCategory(GlobalVariables.getShared().getScheduleCategory());
        tmpGenStartingOutfits = getStartingOutfitsInCategory(GlobalVariables.getShared().getScheduleCategory());
        tmpGenOutfits = getOutfitsInCategory(GlobalVariables.getShared().getScheduleCategory());

        // Set up WPWs from the current values; the kept days are counted once each below.
        for (Clothing c : GlobalVariables.getShared().clothes) {
            c.tmpWpw = c.getGenCurrentWpw();
            // The old gen count is saved for rollback before gen is reset to the current count, so
            // the replay below starts from the real state.
            c.setGenCurrentWpw(c.getCurrentWpw());
        }

        // Generate 30 days
        for (int i = 0; i < 30; i++) {
            // Start on day 0 (if the first entry is not filled) or day 1.
            date = increaseDateByOne(date);
            tmpDaysSinceLastLaundryDay++;
            // Days before startingFrom keep their stored outfit and title. They are still replayed
            // through laundry, dirtying and wear, so the pools and counts are right for the days
            // generated after them.
            if (i < startingFrom) {
                // If the schedule entries are already computed, use those instead of
                // creating new ones.
                tmpSchedule[i] = GlobalVariables.getShared().schedule[i].getOutfit();
                tmpTitles[i] = GlobalVariables.getShared().schedule[i].getTitle();
                IsLaundryDay isLaundry = new IsLaundryDay(date, tmpDaysSinceLastLaundryDay);
                if (isLaundry.isLaundryDay) {
                    laundryDayTmp(tmpSchedule[i]);
                }
                if (isLaundry.resetsDaysSince) {
                    tmpDaysSinceLastLaundryDay = 0;
                }
                if (!makeOutfitDirtyTmp(tmpSchedule[i], true, true)) {
                    makeStartingOutfitDirtyTmp(tmpSchedule[i], true, true);
                }
                setWpwOnClothingTmp(tmpSchedule[i].getClothes());
            } else {
                IsLaundryDay isLaundryDay = new IsLaundryDay(date, tmpDaysSinceLastLaundryDay);

                tmpTitles[i] = makeScheduleTitle(date, isLaundryDay.isLaundryDay, i);

                if (isLaundryDay.resetsDaysSince) {
                    tmpDaysSinceLastLaundryDay = 0;
                }

                // Figure out the current season for picking an outfit.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int season = getSeason(calendar.get(Calendar.MONTH));
                // Generate a PickOutfitForSchedule object based on the season.
                // If it fails, notify the user and break out of the for loop.
                PickOutfitForSchedule picked = new PickOutfitForSchedule(season, true);
                if (picked.outfit == null) {
                    failureMessage(season);
                    // This will cause tmpScheduleHasNoNullValues(tmpSchedule) to return false.
                    break;
                }
                // If it is a laundry day, wash the outfit.
                if (isLaundryDay.isLaundryDay) {
                    laundryDayTmp(picked.outfit);
                }
                tmpSchedule[i] = picked.outfit;
                useEntryTmp(picked.outfit, picked.useStartingArray);
            }
        }

        // Determine if the generation was successful or unsuccessful.
        if (tmpScheduleHasNoNullValues(tmpSchedule)) {
            // If the generation was successful, store the temporary to the class variables.

            for (int i = 0; i < 30; i++) {
                // Unlike generate(boolean), all 30 slots are written back here, including slot 0.
                if (GlobalVariables.getShared().schedule[i] == null) {
                    GlobalVariables.getShared().schedule[i] = new ScheduleEntry();
                    ToolbarActivity.daoSession.getScheduleEntryDao().insert(GlobalVariables.getShared().schedule[i]);
                }
                GlobalVariables.getShared().schedule[i].setOutfitId(tmpSchedule[i].getId());
                GlobalVariables.getShared().schedule[i].setTitle(tmpTitles[i]);
                GlobalVariables.getShared().schedule[i].setOrder(i);
                ToolbarActivity.daoSession.getScheduleEntryDao().update(GlobalVariables.getShared().schedule[i]);
            }

            GlobalVariables.guaranteeGenDirtyOutfitsIsInitialized();
            // Delete the old dirty outfit values that aren't kept, then store the tmps.
            for (DirtyOutfit dirtyOutfit : GlobalVariables.getShared().genDirtyOutfits) {
                if (!tmpGenDirtyOutfits.contains(dirtyOutfit)) dirtyOutfit.delete();
            }
            for (DirtyOutfit dirtyOutfit : tmpGenDirtyOutfits) {
                dirtyOutfit.setGlobalVariablesGenId(GlobalVariables.getShared().getId());
            }
            GlobalVariables.getShared().genDirtyOutfits = tmpGenDirtyOutfits;

            GlobalVariables.guaranteeGenStartingOutfitsIsInitialized();
            // Delete the old outfit values, then store the tmps.
            for (Outfit startingOutfit : GlobalVariables.getShared().genStartingOutfits) {
                // Old links are cleared before new ones are set, so an outfit in both lists ends
                // up linked.
                startingOutfit.setGlobalVariablesGenStartingId(null);
            }
            for (Outfit startingOutfit : tmpGenStartingOutfits) {
                startingOutfit.setGlobalVariablesGenStartingId(GlobalVariables.getShared().getId());
            }
            GlobalVariables.getShared().genStartingOutfits = tmpGenStartingOutfits;

            GlobalVariables.guaranteeGenOutfitsIsInitialized();
            // Delete the old outfit values, then store the tmps.
            for (Outfit outfit : GlobalVariables.getShared().genOutfits) {
                // Same clear-then-link order, so outfits kept across runs stay linked.
                outfit.setGlobalVariablesGenId(null);
            }
            for (Outfit outfit : tmpGenOutfits) {
                outfit.setGlobalVariablesGenId(GlobalVariables.getShared().getId());
            }
            GlobalVariables.getShared().genOutfits = tmpGenOutfits;

            return true;
        } else {
            // If the generation was unsuccessful, revert the clothing values.
            for (Clothing clothing : GlobalVariables.getShared().clothes) {
                clothing.setGenCurrentWpw(clothing.tmpWpw);
            }

            return false;
        }
    }

    /**
     * Notifies the user that the app failed to generate.
     *
     * @param season The season picking the outfit failed for.
     */
    private static void failureMessage(int season) {
        // Toast.makeText throws on a thread without a Looper.
        if (Looper.myLooper() == null) return; // no toast from the background (MoveLaundryTask): it shows its own snackbar
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        CharSequence message;
        // If the failing day falls in a different season from today, the next-season message is
        // shown instead of the plain one.
        if (getSeason(calendar.get(Calendar.MONTH)) != season) {
            message = ToolbarActivity.getContext().getText(R.string.gen_fail_next_season);
        } else {
            message = ToolbarActivity.getContext().getText(R.string.gen_fail);
        }
        // The previous toast is cancelled so repeated failures do not queue up.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(ToolbarActivity.getContext(), message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        ViewGroup group = (ViewGroup) toast.getView();
        // This assumes the toast view is a ViewGroup whose first child is the message TextView.
        TextView messageTextView = (TextView) group.getChildAt(0);
        messageTextView.setTextSize(18);
        messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Tapping the message dismisses it early.
        toast.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast.cancel();
            }
        });
        toast.show();
    }

    /**
     * Ensures the temporary schedule has no null values.
     *
     * @param schedule schedule to check for null values.
     * @return true if there are no null values, false if any value is null.
     */
    private static boolean tmpScheduleHasNoNullValues(Outfit[] schedule) {
        for (int i = 0; i < schedule.length; i++) {
            if (schedule[i] == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hides or shows a used outfit in generate temporary storage based on where
     * it was from (startingOutfits array vs. outfits array) and whether or not any articles of
     * clothing are dirty.  Also sets the appropriate WearPerWash values for clothes worn again.
     *
     * @param pickedOutfit      the outfit that was used.
     * @param useStartingArray  determines which array the outfit came from and where
     *                          it should be put back.
     */
    private static void useEntryTmp(Outfit pickedOutfit, boolean useStartingArray) {
        ArrayList<Clothing> clothes = pickedOutfit.getClothes();

        boolean madeDirty = false;

        for (Clothing clothing : clothes) {
            // A piece at 1 reaches 0 with today's wear, so the whole outfit counts as dirty. For
            // example, pieces at 3, 1 and 2 make it dirty.
            if (clothing.getGenCurrentWpw() == 1) {
                madeDirty = true;
            }
        }

        if (useStartingArray) {
            if (!madeDirty) {
                // The outfit must have come from this list, because indexOf returning -1 would
                // make remove(int) throw. A still-clean outfit is moved to the end of the list.
                tmpGenStartingOutfits.remove(tmpGenStartingOutfits.indexOf(pickedOutfit));
                tmpGenStartingOutfits.add(pickedOutfit);
            } else {
                makeStartingOutfitDirtyTmp(pickedOutfit, true, true);
            }
        } else {
            if (!madeDirty) {
                tmpGenOutfits.remove(tmpGenOutfits.indexOf(pickedOutfit));
                tmpGenOutfits.add(pickedOutfit);
            } else {
                makeOutfitDirtyTmp(pickedOutfit, true, true);
            }
        }

        // This runs after the picked outfit has left its clean list. When a piece reaches 0, the
        // sweep in moveOutfitsWithDirtyClothesTmp only hits the other outfits holding it, and the
        // picked outfit is not made dirty twice.
        setWpwOnClothingTmp(pickedOutfit.getClothes());
    }

    /**
     * Lowers proper GenDirtyOutfit instances and washes the proper clothes on a laundry day.
     * This should be called AFTER the outfit on that day is picked, but BEFORE the clothes are
     * washed. Also handles clothes in GenDirtyOutfit instances and sets their WearPerWash to
     * the WearPerWash before it was modified, if necessary. This temporary version is used only
     * during schedule generation. Use laundryDay() to wash clothes and recalculate the clothes
     * in DirtyOutfits using the WearPerWash stored in the database that have already been
     * washed.
     *
     * @param outfit Outfit to be worn that day of laundry.
     */
    private static void laundryDayTmp(Outfit outfit) {
        if (outfit != null) {
            // Use a Set so a piece of clothing included in more than one outfit will only be
            // washed once.
            Set<Clothing> dirtyClothes = new HashSet<>(outfit.getClothes());
            // Wipe out all non-used clothing.
            for (Clothing clothing : GlobalVariables.getShared().clothes) {
                if (!dirtyClothes.contains(clothing)) {
                    // Every piece not in today's outfit is reset to its full wear count, which
                    // counts as washed.
                    clothing.setGenCurrentWpw(clothing.getWpw());
                }
            }

            // Wash dirty clothing.  If the current WPW is not 0, don't wash it since it is not
            // dirty.
            Iterator<Clothing> dirtyClothesIterator = dirtyClothes.iterator();
            while (dirtyClothesIterator.hasNext()) {
                Clothing dirtyClothing = dirtyClothesIterator.next();
                // Pieces of today's outfit that still have wear left are dropped from the set.
                // Only worn-out pieces remain, and they stay dirty through the wash.
                if (dirtyClothing.getGenCurrentWpw() != 0) {
                    dirtyClothesIterator.remove();
                }
            }
            Iterator<DirtyOutfit> dirtyOutfitIterator = tmpGenDirtyOutfits.iterator();
            while (dirtyOutfitIterator.hasNext()) {
                DirtyOutfit dirtyOutfit = dirtyOutfitIterator.next();
                if (dirtyOutfit.getOutfit() != null) {
                    Set<Clothing> clothes = new HashSet<>(dirtyOutfit.getOutfit().getClothes());
                    int origSize = clothes.size();
                    // Example: with dirtyClothes = {jeans}, a dirty outfit of jeans and jacket
                    // shrinks from 2 to 1 and stays dirty, while one of sweater and scarf keeps
                    // size 2 and is returned.
                    clothes.removeAll(dirtyClothes);
                    // If all of the clothing in the dirty outfit do not match a clothing set that is
                    // in dirtyClothes, then clothes and dirtyOutfit.getOutfit().getClothes() will be
                    // of the same size. If there were any matches, then there will be a difference
                    // in size, so a new dirtyClothes set will have to be calculated.
                    if (clothes.size() == origSize) {
                        // Return the outfit to the same spot.
                        dirtyOutfit.returnToCleanSpotTmp();
                        // Remove temporary dirty outfit and delete database entry.
                        dirtyOutfitIterator.remove();
                        // Removal goes through the iterator so the loop can continue; delete then
                        // drops the stored row.
                        dirtyOutfit.delete();
                    }
                } else {
                    // A dirty outfit whose outfit is gone is dropped without being returned to a
                    // clean list.
                    dirtyOutfitIterator.remove();
                    dirtyOutfit.delete();
                }
            }
        }
    }

    /**
     * Lowers proper DirtyOutfit instances and washes the proper clothes on a laundry day.
     * This should be called AFTER the outfit on that day is picked, but BEFORE the clothes are
     * washed. Also handles clothes in DirtyOutfit instances and sets their WearPerWash to
     * the WearPerWash before it was modified, if necessary. generate() and generate(int) use
     * laundryDayTmp() instead.
     *
     * @param outfit    Outfit to be worn that day of laundry.
     * @param isGenVar  whether the method will use the gen WearPerWash values or the current ones.
     */
    static void laundryDay(Outfit outfit, boolean isGenVar) {
        if (outfit != null) {
            // Use a Set so a piece of clothing included in more than one outfit will only be
            // washed once.
            Set<Clothing> dirtyClothes = new HashSet<>(outfit.getClothes());
            // Wipe out all non-used clothing.
            for (Clothing clothing : GlobalVariables.getShared().clothes) {
                if (!dirtyClothes.contains(clothing)) {
                    if (isGenVar) {
                        clothing.setGenCurrentWpw(clothing.getWpw());
                    } else {
                        clothing.setCurrentWpw(clothing.getWpw());
                    }
                }
            }

            // Wash dirty clothing.  If the current WPW is not 0, don't wash it since it is not
            // dirty.
            Iterator<Clothing> dirtyClothesIterator = dirtyClothes.iterator();
            while (dirtyClothesIterator.hasNext()) {
                Clothing dirtyClothing = dirtyClothesIterator.next();
                if (isGenVar) {
                    if (dirtyClothing.getGenCurrentWpw() != 0) {
                        dirtyClothesIterator.remove();
                    }
                } else {
                    if (dirtyClothing.getCurrentWpw() != 0) {
                        dirtyClothesIterator.remove();
                    }
                }
            }
            // This version works on the global dirtyOutfits, not on tmpGenDirtyOutfits.
            Iterator<DirtyOutfit> dirtyOutfitIterator = GlobalVariables.getShared().dirtyOutfits.iterator();
            while (dirtyOutfitIterator.hasNext()) {
                DirtyOutfit dirtyOutfit = dirtyOutfitIterator.next();
                if (dirtyOutfit.getOutfit() != null) {
                    Set<Clothing> clothes = new HashSet<>(dirtyOutfit.getOutfit().getClothes());
                    int origSize = clothes.size();
                    clothes.removeAll(dirtyClothes);
                    // If all of the clothing in the dirty outfit do not match a clothing set that is
                    // in dirtyClothes, then clothes and dirtyOutfit.getOutfit().getClothes() will be
                    // of the same size. If there were any matches, then there will be a difference
                    // in size, so a new dirtyClothes set will have to be calculated.
                    if (clothes.size() == origSize) {
                        // Return the outfit to the same spot.
                        dirtyOutfit.returnToCleanSpot();
                        // Remove dirty outfit and delete database entry.
                        dirtyOutfitIterator.remove();
                        dirtyOutfit.delete();
                    }
                } else {
                    dirtyOutfitIterator.remove();
                    dirtyOutfit.delete();
                }
            }
        }
    }

    /**
     * Lowers the gen WpW on the given clothes.  It calls another method if the WpW is now 0.
     *
     * @param clothes clothes that need new WpW values.
     */
    private static void setWpwOnClothingTmp(List<Clothing> clothes) {
        for (Clothing clothing : clothes) {
            // The sweep fires only when a count reaches exactly 0 on this step. A piece already at
            // 0 drops below it without moving outfits again, so 1 to 0 moves every outfit with the
            // piece, but 0 to -1 does not.
            clothing.setGenCurrentWpw(clothing.getGenCurrentWpw() - 1);
            if (clothing.getGenCurrentWpw() == 0) {
                moveOutfitsWithDirtyClothesTmp(clothing);
            }
        }
    }

    /**
     * Lowers the WpW on the given clothes.  It calls another method if the WpW is now 0.
     *
     * @param clothes clothes that need new WpW values.
     * @param isGenVar  whether the method will use the gen WpW values or the current ones.
     */
    static void setWpwOnClothing(List<Clothing> clothes, boolean isGenVar) {
        for (Clothing clothing : clothes) {
            if (isGenVar) {
                // Counts move the same way as in setWpwOnClothingTmp, but the sweep goes through
                // the global lists.
                clothing.setGenCurrentWpw(clothing.getGenCurrentWpw() - 1);
                if (clothing.getGenCurrentWpw() == 0) {
                    moveOutfitsWithDirtyClothes(clothing);
                }
            } else {
                clothing.setCurrentWpw(clothing.getCurrentWpw() - 1);
                if (clothing.getCurrentWpw() == 0) {
                    moveOutfitsWithDirtyClothes(clothing);
                }
            }
        }
    }

    /**
     * Hides outfits that have a piece of used clothing.
     *
     * @param clothing current clothing object whose WpW was 0.
     */
    private static void moveOutfitsWithDirtyClothesTmp(Clothing clothing) {
        // Move dirty outfits.
        Integer[] indices = getAllMatchesInArray(clothing, tmpGenOutfits);

        // Go from the highest index of found clothing to the lowest because the arrays are
        // changing.
        for (int i = indices.length - 1; i >= 0; i--) {
            // indices[i] is an Integer, so it unboxes to the int overload and removes by position,
            // not by outfit.
            makeOutfitDirtyTmp(indices[i], true, false);
        }

        // Move dirty starting outfits.
        Integer[] startingIndices = getAllMatchesInArray(clothing, tmpGenStartingOutfits);

        for (int i = startingIndices.length - 1; i >= 0; i--) {
            // Indices unbox to the int overload here too. Starting outfits found this way are
            // flagged with didStart false, while the regular list above passes true.
            makeStartingOutfitDirtyTmp(startingIndices[i], false, false);
        }
    }

    /**
     * Hides outfits that have a piece of used clothing.
     *
     * @param clothing current clothing object whose WpW was 0.
     */
    private static void moveOutfitsWithDirtyClothes(Clothing clothing) {
        // Move dirty outfits.
        GlobalVariables.guaranteeOutfitsIsInitialized();
        Integer[] indices = getAllMatchesInArray(clothing, GlobalVariables.getShared().outfits);

        // Go from the highest index of found clothing to the lowest because the arrays are
        // changing.
        for (int i = indices.length - 1; i >= 0; i--) {
            makeOutfitDirty(indices[i], true, false);
        }

        // Move dirty starting outfits.
        GlobalVariables.guaranteeStartingOutfitsIsInitialized();
        Integer[] startingIndices = getAllMatchesInArray(clothing, GlobalVariables.getShared().startingOutfits);

        for (int i = startingIndices.length - 1; i >= 0; i--) {
            makeStartingOutfitDirty(startingIndices[i], false, false);
        }
    }

    /**
     * Gets all matches of a clothing object in a given outfit array.
     *
     * @param clothing current clothing object whose WpW was 0.
     * @param list  ArrayList of outfits to find the clothing object in.
     * @return Integer array with all matches' indices in list.
     */
    private static Integer[] getAllMatchesInArray(Clothing clothing, List<Outfit> list) {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Indices come out in ascending order, which the callers rely on when they walk
            // backwards.
            if (list.get(i).getClothes().contains(clothing)) {
                indices.add(i);
            }
        }
        Object[] objectArray = indices.toArray();
        // Return an Integer[] from the Object[]
        return Arrays.copyOf(objectArray, objectArray.length, Integer[].class);
    }

    /**
     * Removes an outfit that has a piece of used clothing from the clean outfit pool.
     * This method should be called AFTER the outfit is worn and clothes are set dirty, but BEFORE
     * the clothes are washed. This version is only used when GenDirtyOutfits are added.
     *
     * @param outfit    used outfit.
     * @param didStart  determines if the outfit passed was from a task on the home page. See
     *                  DirtyOutfit for more information.
     * @param wasUsed   determines if the outfit passed was worn on that day. See DirtyOutfit for
     *                  more information.
     * @return Whether the outfit was found in the array.
     */
    private static boolean makeOutfitDirtyTmp(Outfit outfit, boolean didStart, boolean wasUsed) {
        boolean found = true;
        int prevIndex = tmpGenOutfits.indexOf(outfit);

        if (prevIndex != -1) {
            tmpGenOutfits.remove(prevIndex);
            // The index is taken before removal and the size after it, so an outfit at index 2 of
            // a list of 5 is recorded with 2 and 4. The true flag marks a gen entry.
            DirtyOutfit dirtyOutfit = new DirtyOutfit(outfit, prevIndex, didStart, wasUsed, true, tmpGenOutfits.size());
            // The row is written at once, before generation is known to succeed.
            ToolbarActivity.daoSession.getDirtyOutfitDao().insert(dirtyOutfit);
            tmpGenDirtyOutfits.add(dirtyOutfit);
        } else {
            found = false;
        }
        return found;
    }

    /**
     * Removes an outfit that has a piece of used clothing from the clean starting outfit pool.
     * This method should be called AFTER the outfit is worn and clothes are set dirty, but BEFORE
     * the clothes are washed. This version is only used when GenDirtyOutfits are added.
     *
     * @param outfit    used outfit.
     * @param didStart  determines if the outfit passed was from a task on the home page. See
     *                  DirtyOutfit for more information.
     * @param wasUsed   determines if the outfit passed was worn on that day. See DirtyOutfit for
     *                  more information.
     * @return Whether the outfit was found in the array.
     */
    private static boolean makeStartingOutfitDirtyTmp(Outfit outfit, boolean didStart, boolean wasUsed) {
        boolean found = true;
        int prevIndex = tmpGenStartingOutfits.indexOf(outfit);

        if (prevIndex != -1) {
            tmpGenStartingOutfits.remove(prevIndex);
            // The index is taken before removal and the size after it, the same as for regular
            // outfits.
            DirtyOutfit dirtyOutfit = new DirtyOutfit(outfit, prevIndex, didStart, wasUsed, true, tmpGenStartingOutfits.size());
            ToolbarActivity.daoSession.getDirtyOutfitDao().insert(dirtyOutfit);
            tmpGenDirtyOutfits.add(dirtyOutfit);
        } else {
            found = false;
        }
        return found;
    }

    /**
     * Removes an outfit that has a piece of dirty clothing from the clean pool.
     * This should be called AFTER the outfit is worn and clothes are set dirty, but BEFORE
     * the clothes are washed. This version is only used when GenDirtyOutfits are added.
     *
     * @param index     index of the used outfit.
     * @param didStart  determines if the outfit passed was from a task on the home page. See
     *                  DirtyOutfit for more information.
     * @param wasUsed   determines if the outfit passed was worn on that day. See DirtyOutfit for
     *                  more information.
     */
    private static void makeOutfitDirtyTmp(int index, boolean didStart, boolean wasUsed) {
        // remove(int) returns the removed outfit, so the recorded index and the outfit always
        // belong together.
        Outfit outfit = tmpGenOutfits.remove(index);
        DirtyOutfit dirtyOutfit = new DirtyOutfit(outfit, index, didStart, wasUsed, true, tmpGenOutfits.size());
        ToolbarActivity.daoSession.getDirtyOutfitDao().insert(dirtyOutfit);
        tmpGenDirtyOutfits.add(dirtyOutfit);
    }

    /**
     * Removes a starting outfit that has a piece of dirty clothing from the clean pool.
     * This should be called AFTER the outfit is worn and clothes are set dirty, but BEFORE
     * the clothes are washed. This version is only used when GenDirtyOutfits are added.
     *
     * @param index     index of the used outfit.
     * @param didStart  determines if the outfit passed was from a task on the home page. See
     *                  DirtyOutfit for more information.
     * @param wasUsed   determines if the outfit passed was worn on that day. See DirtyOutfit for
     *                  more information.
     */
    private static void makeStartingOutfitDirtyTmp(int index, boolean didStart, boolean wasUsed) {
        Outfit outfit = tmpGenStartingOutfits.remove(index);
        DirtyOutfit dirtyOutfit = new DirtyOutfit(outfit, index, didStart, wasUsed, true, tmpGenStartingOutfits.size());
        ToolbarActivity.daoSession.getDirtyOutfitDao().insert(dirtyOutfit);
        tmpGenDirtyOutfits.add(dirtyOutfit);
    }

    /**
     * Removes an outfit that has a piece of used clothing from the clean outfit pool.
     * This method should be called AFTER the outfit is worn and clothes are set dirty, but BEFORE
     * the clothes are washed. This version is only used when DirtyOutfits are added.
     *
     * @param outfit    used outfit.
     * @param didStart  determines if the outfit passed was from a task on the home page. See
     *                  DirtyOutfit for more information.
     * @param wasUsed   determines if the outfit passed was worn on that day. See DirtyOutfit for
     *                  more information.
     * @return Whether the outfit was found in the array.
     */
    static boolean makeOutfitDirty(Outfit outfit, boolean didStart, boolean wasUsed) {
        boolean found = true;
        int prevIndex = GlobalVariables.getShared().outfits.indexOf(outfit);
        if (prevIndex != -1) {
            GlobalVariables.getShared().outfits.remove(prevIndex);
            // The false flag marks an entry for the live dirty pool, not a gen entry.
            DirtyOutfit dirtyOutfit = new DirtyOutfit(outfit, prevIndex, didStart, wasUsed, false, GlobalVariables.getShared().outfits.size());
            ToolbarActivity.daoSession.getDirtyOutfitDao().insert(dirtyOutfit);
            GlobalVariables.getShared().dirtyOutfits.add(dirtyOutfit);
        } else {
            found = false;
        }
        return found;
    }

    /**
     * Removes an outfit that has a piece of used clothing from the clean starting outfit pool.
     * This method should be called AFTER the outfit is worn and clothes are set dirty, but BEFORE
     * the clothes are washed. This version is only used when DirtyOutfits are added.
     *
     * @param outfit    used outfit.
     * @param didStart  determines if the outfit passed was from a task on the home page. See
     *                  DirtyOutfit for more information.
     * @param wasUsed   determines if the outfit passed was worn on that day. See DirtyOutfit for
     *                  more information.
     * @return Whether the outfit was found in the array.
     */
    static boolean makeStartingOutfitDirty(Outfit outfit, boolean didStart, boolean wasUsed) {
        boolean found = true;
        int prevIndex = GlobalVariables.getShared().startingOutfits.indexOf(outfit);
        if (prevIndex != -1) {
            GlobalVariables.getShared().startingOutfits.remove(prevIndex);
            DirtyOutfit dirtyOutfit = new DirtyOutfit(outfit, prevIndex, didStart, wasUsed, false, GlobalVariables.getShared().startingOutfits.size());
            ToolbarActivity.daoSession.getDirtyOutfitDao().insert(dirtyOutfit);
            GlobalVariables.getShared().dirtyOutfits.add(dirtyOutfit);
        } else {
            found = false;
        }
        return found;
    }

    /**
     * Removes an outfit that has a piece of dirty clothing from the clean pool.
     * This should be called AFTER the outfit is worn and clothes are set dirty, but BEFORE
     * the clothes are washed. This version is only used when DirtyOutfits are added.
     *
     * @param index     index of the used outfit.
     * @param didStart  determines if the outfit passed was from a task on the home page. See
     *                  DirtyOutfit for more information.
     * @param wasUsed   determines if the outfit passed was worn on that day. See DirtyOutfit for
     *                  more information.
     */
    static void makeOutfitDirty(int index, boolean didStart, boolean wasUsed) {
        Outfit outfit = GlobalVariables.getShared().outfits.remove(index);
        DirtyOutfit dirtyOutfit = new DirtyOutfit(outfit, index, didStart, wasUsed, false, GlobalVariables.getShared().outfits.size());
        ToolbarActivity.daoSession.getDirtyOutfitDao().insert(dirtyOutfit);
        // The set is made sure to exist before the add, since this can run before the dirty pool
        // is loaded.
        GlobalVariables.guaranteeDirtyOutfitsIsInitialized();
        GlobalVariables.getShared().dirtyOutfits.add(dirtyOutfit);
    }

    /**
     * Removes a starting outfit that has a piece of dirty clothing from the clean pool.
     * This should be called AFTER the outfit is worn and clothes are set dirty, but BEFORE
     * the clothes are washed. This version is only used when DirtyOutfits are added.
     *
     * @param index     index of the used outfit.
     * @param didStart  determines if the outfit passed was from a task on the home page. See
     *                  DirtyOutfit for more information.
     * @param wasUsed   determines if the outfit passed was worn on that day. See DirtyOutfit for
     *                  more information.
     */
    static void makeStartingOutfitDirty(int index, boolean didStart, boolean wasUsed) {
        Outfit outfit = GlobalVariables.getShared().startingOutfits.remove(index);
        DirtyOutfit dirtyOutfit = new DirtyOutfit(outfit, index, didStart, wasUsed, false, GlobalVariables.getShared().startingOutfits.size());
        ToolbarActivity.daoSession.getDirtyOutfitDao().insert(dirtyOutfit);
        GlobalVariables.guaranteeDirtyOutfitsIsInitialized();
        GlobalVariables.getShared().dirtyOutfits.add(dirtyOutfit);
    }

    /**
     * Copies the current state of genDirtyOutfits.
     * <p/>
     * Note that this temporary array will be copied to the actual variable
     * only when the full schedule generates.  This array will hold
     * the temporary array.
     *
     * @return a copy of the current temporary dirty outfit array.
     */
    private static Set<DirtyOutfit> copyGenDirtyOutfits() {
        GlobalVariables.guaranteeGenDirtyOutfitsIsInitialized();
        // The set is new but holds the same DirtyOutfit objects, so changes made to them during
        // generation also show in the stored set.
        Set<DirtyOutfit> output = new HashSet<>(GlobalVariables.getShared().genDirtyOutfits.size());
        for (DirtyOutfit dirtyOutfit : GlobalVariables.getShared().genDirtyOutfits) {
            output.add(dirtyOutfit);
        }
        return output;
    }

    /**
     * Gets all dirty outfits with a specific category and returns them.
     * The main purpose of this is to allow generated schedules to use the proper dirty outfits,
     * even if the category changes.
     *
     * @param category the category to filter dirty outfits by.
     * @return a set of dirty outfits of the same category input.
     */
    private static Set<DirtyOutfit> getDirtyOutfitsInCategory(Category category) {
        GlobalVariables.guaranteeDirtyOutfitsIsInitialized();
        Set<DirtyOutfit> output = new HashSet<>();
        for (DirtyOutfit dirtyOutfit : GlobalVariables.getShared().dirtyOutfits) {
            // Only dirty outfits whose outfit is in the given category are taken, compared with
            // equals.
            if (dirtyOutfit.getOutfit().getCategory().equals(category)) {
                output.add(dirtyOutfit);
            }
        }
        return output;
    }

    /**
     * Copies the current state of genOutfits.
     * <p/>
     * Note that this temporary array will be copied to the actual variable
     * only when the full schedule generates.  This array will hold
     * the temporary array.
     *
     * @return a copy of the current temporary outfit array.
     */
    private static ArrayList<Outfit> copyGenOutfits() {
        GlobalVariables.guaranteeGenOutfitsIsInitialized();
        // Make a clean copy to avoid changing the base array
        ArrayList<Outfit> output = new ArrayList<>(GlobalVariables.getShared().genOutfits.size());
        for (int i = 0; i < GlobalVariables.getShared().genOutfits.size(); i++) {
            // The list is new, but the Outfit objects are shared with genOutfits.
            output.add(GlobalVariables.getShared().genOutfits.get(i));
        }
        return output;
    }

    /**
     * Gets all outfits with a specific category and returns them.
     * The main purpose of this is to allow generated schedules to use the proper outfits,
     * even if the category changes.
     *
     * @param category the category to filter outfits by.
     * @return an ArrayList of outfits of the same category input.
     */
    private static ArrayList<Outfit> getOutfitsInCategory(Category category) {
        GlobalVariables.guaranteeOutfitsIsInitialized();
        ArrayList<Outfit> output = new ArrayList<>();
        for (int i = 0; i < GlobalVariables.getShared().outfits.size(); i++) {
            // Matching outfits keep their order from the global list.
            if (GlobalVariables.getShared().outfits.get(i).getCategory().equals(category)) {
                output.add(GlobalVariables.getShared().outfits.get(i));
            }
        }
        return output;
    }

    /**
     * Copies the current state of genStartingOutfits.
     * <p/>
     * Note that this temporary array will be copied to the actual variable
     * only when the full schedule generates.  This array will hold
     * the temporary array.
     *
     * @return a copy of the current temporary starting outfit array.
     */
    private static ArrayList<Outfit> copyGenStartingOutfits() {
        GlobalVariables.guaranteeGenStartingOutfitsIsInitialized();
        // Make a clean copy to avoid changing the base array
        ArrayList<Outfit> output = new ArrayList<>(GlobalVariables.getShared().genStartingOutfits.size());
        for (Outfit outfit : GlobalVariables.getShared().genStartingOutfits) {
            output.add(outfit);
        }
        return output;
    }

    /**
     * Gets all starting outfits with a specific category and returns them.
     * The main purpose of this is to allow generated schedules to use the proper outfits,
     * even if the category changes.
     *
     * @param category the category to filter starting outfits by.
     * @return an ArrayList of outfits of the same category input.
     */
    private static ArrayList<Outfit> getStartingOutfitsInCategory(Category category) {
        GlobalVariables.guaranteeStartingOutfitsIsInitialized();
        ArrayList<Outfit> output = new ArrayList<>();
        for (Outfit outfit : GlobalVariables.getShared().startingOutfits) {
            if (outfit.getCategory().equals(category)) {
                output.add(outfit);
            }
        }
        return output;
    }

    /**
     * Increases a date object by one day.
     *
     * @param date date to change.
     * @return the date increased by one day.
     */
    private static Date increaseDateByOne(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar handles month and year rollover, so 31 Dec becomes 1 Jan.
        calendar.add(Calendar.DATE, 1);
        return calendar.getTime();
    }

    /**
     * Gets the current date object shifted by a passed-in integer.
     *
     * @param daysFromToday The number of days away from today wanted for the date.
     *                      Positive integers indicate dates after today.
     *                      Negative integers indicate dates before today.
     * @return a date object set to today plus daysFromToday.
     */
    static Date getDate(int daysFromToday) {
        Calendar calendar = Calendar.getInstance();
        // The time of day stays that of now; only the day moves.
        calendar.add(Calendar.DATE, daysFromToday);
        return calendar.getTime();
    }

    /**
     * Creates a title for a schedule entry.
     *
     * @param date          a Date object to create a title from.
     * @param isLaundryDay  whether or not a day is a laundry day.
     * @param dayGenerating index of the day in the schedule.
     * @return A string representing the date for the schedule.  For 0 and 1, it will be "Today" and
     * "Tomorrow".  Otherwise, it will be represented by the following format: abbreviated day of
     * week, two-digit day of month, abbreviated month.
     */
    private static String makeScheduleTitle(Date date, boolean isLaundryDay, int dayGenerating) {
        // Weekday and month names follow the configured locale.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, ToolbarActivity.getContext().getResources().getConfiguration().locale);
        String output;
        switch (dayGenerating) {
            case 0:
                output = ToolbarActivity.getContext().getResources().getString(R.string.today);
                break;
            case 1:
                output = ToolbarActivity.getContext().getResources().getString(R.string.tomorrow);
                break;
            default:
                output = formatter.format(date);
        }
        if (isLaundryDay) {
            // On a laundry day, the laundry_day string and " - " go before the date or the
            // today/tomorrow text.
            output = ToolbarActivity.getContext().getResources().getString(R.string.laundry_day) + " - " + output;
        }
        return output;
    }

    /**
     * Gets the season, adjusting for whether the year is in the northern or
     * southern hemisphere in locale/settings.
     *
     * @param month 0-indexed; January = 0, December = 11.
     * @return season as an integer.
     */
    public static int getSeason(int month) {
        // Summer is 1, winter is 3
        int season;
        // Month groups are: 0–1 and 11 give 3, 2–4 give 0, 5–7 give 1, and 8–10 give 2.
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
        if (!GlobalVariables.getShared().getIsInNorthernHemisphere()) {
            // Now the season switches.
            if (season <= 1) {
                // The southern hemisphere shifts by two, the same as (season + 2) % 4. For
                // example, July gives 1 in the north and 3 in the south.
                season += 2; // 0 -> 2 , 1 -> 3
            } else {
                season -= 2; // 2 -> 0 , 3 -> 1
            }
        }
        return season;
    }
}
