package com.quatelin.myfashion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.desmond.squarecamera.CameraActivity;
import com.quatelin.db.DaoSession;
import com.quatelin.db.GlobalVariables;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Drives the app as a user does: from the launcher, through the started activities and their results. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class UserDriver {

    /** The app keeps its state in statics, which the host keeps between tests: each test starts clean. */
    @Before
    public void freshState() throws Exception {
        // Static state kept in a class missing from this list leaks into the next test.
        for (Class<?> c : new Class<?>[] {GlobalVariables.class, ToolbarActivity.class, ScheduleFragment.class,
                Schedule.class, OutfitsFragment.class, ClothesFragment.class, DeviceToast.class}) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Final statics are skipped because reflection cannot set them.
                if (!Modifier.isStatic(m) || Modifier.isFinal(m)) continue;
                f.setAccessible(true);
                // This keeps the array's length, so the app can still index into it. A non-boolean
                // primitive static would make set(null, null) throw.
                if (f.getType() == boolean[].class) f.set(null, new boolean[((boolean[]) f.get(null)).length]);
                else if (f.getType() == boolean.class) f.setBoolean(null, false);
                else f.set(null, null);
            }
        }
    }

    /** Launches the app's launcher activity. */
    protected ToolbarActivity launch() {
        // setup() runs the activity through create, start, resume and visible; idle() then runs
        // what those steps posted.
        ToolbarActivity activity = Robolectric.buildActivity(ToolbarActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Closes the app and starts it again, as a new process would: only the database is kept. */
    protected ToolbarActivity relaunch() throws Exception {
        // Within one test, Robolectric keeps the database file, so launch() opens the same rows.
        freshState();
        return launch();
    }

    protected static DaoSession db() {
        return ToolbarActivity.daoSession;
    }

    protected static GlobalVariables globals() {
        return GlobalVariables.getShared();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A test cannot click a view that a user could not see or press.
        assertTrue("not shown or disabled", view.isShown() && view.isEnabled());
        view.performClick();
        idle();
    }

    /** Starts the activity that {@code from} asked for, with its intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T opened(Activity from, Class<T> type) {
        // The request is only peeked, not removed; returned() takes it off with get.
        ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
        assertNotNull("nothing was started", next);
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next.intent).setup().get();
        idle();
        return activity;
    }

    /** Hands the finished child's result back to the activity that started it. */
    protected static void returned(Activity child, Activity parent) {
        // This removes the request, so each returned() must follow exactly one opened() on the
        // same parent.
        ShadowActivity.IntentForResult request = shadowOf(parent).getNextStartedActivityForResult();
        assertNotNull(request);
        // The result code and data are whatever the child passed to setResult before finishing.
        shadowOf(parent).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    protected static void pressBack(Activity activity) {
        // The key goes through onKeyDown, so the activity's own back-key handling runs as it does
        // on a device.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    protected static AlertDialog dialog() {
        // Only the most recent dialog is returned; an older one still open is not reachable here.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Taps the row of a list or of a dialog's item list. */
    protected static void tapRow(ListView list, int position) {
        // A new row view is built for the click, and the position is also passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Clothes tab "+", camera, wears-per-wash set with -/+, the given tags by their row, done. */
    protected static void addClothing(ToolbarActivity toolbar, String wearsPerWash, int... tagRows) {
        // Granting the permission first means no permission prompt interrupts the flow.
        shadowOf(toolbar.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(toolbar, R.id.clothesTbb);
        click(toolbar, R.id.addClothingAbb);
        NewClothingActivity newClothing = opened(toolbar, NewClothingActivity.class);
        takePicture(newClothing);
        TextView wpw = newClothing.findViewById(R.id.numberPickerTextView);
        // Minus counts down to ∞ and plus counts up. A value the picker never shows loops forever.
        while (!wpw.getText().toString().equals(wearsPerWash)) {
            click(newClothing, wearsPerWash.equals("\u221e") ? R.id.numberPickerMinus : R.id.numberPickerPlus);
        }
        ListView tags = newClothing.findViewById(R.id.newClothingTagListView);
        for (int row : tagRows) {
            // getChildAt counts only the rows laid out, so the tag row must be on screen.
            tags.getChildAt(row).performClick();
        }
        click(newClothing, R.id.doneAbb);
        returned(newClothing, toolbar);
    }

    /** The camera the activity opened takes its picture and hands it back. */
    protected static void takePicture(Activity activity) {
        CameraActivity camera = opened(activity, CameraActivity.class);
        returned(camera, activity);
    }

    /** Outfits tab "+", picks the clothes (positions in the picker's grid), the seasons' buttons, done. */
    protected static void addOutfit(ToolbarActivity toolbar, int[] clothingCells, int... seasonButtons) {
        click(toolbar, R.id.outfitsTbb);
        // The first visit to the tab asks for the hemisphere; row 0 is chosen.
        if (!globals().getHasAskedForHemisphere()) {
            tapRow(dialog().getListView(), 0);
        }
        click(toolbar, R.id.addOutfitAbb);
        NewOutfitActivity newOutfit = opened(toolbar, NewOutfitActivity.class);
        pickClothes(newOutfit, clothingCells);
        for (int season : seasonButtons) {
            click(newOutfit, season);
        }
        click(newOutfit, R.id.doneAbb);
        returned(newOutfit, toolbar);
    }

    /** In the clothing picker the activity opened: taps the grid's cells in turn, then done. */
    protected static void pickClothes(Activity activity, int... cells) {
        SelectClothingForOutfit select = opened(activity, SelectClothingForOutfit.class);
        ViewGroup grid = select.findViewById(R.id.clothingRecyclerView);
        for (int cell : cells) {
            // Cells are the grid's laid-out children, so the position must be visible.
            grid.getChildAt(cell).performClick();
            idle();
        }
        click(select, R.id.doneAbb);
        returned(select, activity);
    }

    /** The message of the toast shown last, read from its view as a device shows it. */
    protected static String toastMessage() {
        assertNotNull("no toast", DeviceToast.latest);
        // The first child of the toast's view is read as a TextView.
        return ((TextView) ((ViewGroup) DeviceToast.latest.getView()).getChildAt(0)).getText().toString();
    }

    /** The Schedule tab's gear: the settings screen. */
    protected static SettingsActivity openSettings(ToolbarActivity toolbar) {
        click(toolbar, R.id.settingsAbb);
        return opened(toolbar, SettingsActivity.class);
    }

    /** In the settings: weeks between laundry days set to 10, so no laundry day falls within a schedule. */
    protected static void noLaundryWithinTheSchedule(SettingsActivity settings) {
        ListView list = settings.findViewById(R.id.settingsListView);
        // Row 11 is found by position, so adding or removing a settings row changes which setting
        // this opens.
        list.getAdapter().getView(11, null, list).performClick();
        // Nine presses take the picker from 1 to 10, assuming it starts at 1.
        for (int i = 1; i < 10; i++) dialog().findViewById(R.id.numberPickerPlus).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The text of the snackbar shown in the activity's content frame. */
    protected static String snackbar(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The activity's layout is child 0; a snackbar is added after it, and the last child is
        // read.
        assertTrue("no snackbar", content.getChildCount() > 1);
        return texts(content.getChildAt(content.getChildCount() - 1)).get(0);
    }

    /** Rows of a query on the app's database, columns joined by '|'. */
    protected static List<String> rows(String sql) {
        List<String> out = new ArrayList<>();
        // Try-with-resources closes the cursor even if a row throws.
        try (Cursor c = db().getDatabase().rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                // A NULL column is appended as the text "null", e.g. 1|null|a.
                for (int i = 0; i < c.getColumnCount(); i++) row.append(i == 0 ? "" : "|").append(c.getString(i));
                out.add(row.toString());
            }
        }
        return out;
    }

    /** Row i of a list as shown, the list scrolled to it. */
    protected static View shownRow(ListView list, int i) {
        list.setSelection(i);
        idle();
        // Children are indexed from the first visible row, e.g. row 12 with row 10 first visible
        // is child 2.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /** The texts of every row of a list, each scrolled to in turn. */
    protected static List<String> rowTexts(ListView list) {
        List<String> out = new ArrayList<>();
        // Each row is scrolled to in turn, so rows below the fold are read too.
        for (int i = 0; i < list.getCount(); i++) out.addAll(texts(shownRow(list, i)));
        return out;
    }

    /** Every text shown under a view, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden TextViews are left out; groups are still walked, but isShown hides their
        // children's text.
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
