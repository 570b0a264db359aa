/*
 * Shows a schedule as a ListView with one row per entry in GlobalVariables.getShared().schedule.
 * Each row has a title and a horizontal RecyclerView that holds an outfit collage followed by that
 * outfit's clothing thumbnails. Tapping a title opens a menu: select an outfit in another
 * activity, randomly generate one from a category, swap outfits with another day, or add, move or
 * remove a laundry day. Every change writes to the shared GlobalVariables state and persists
 * through ToolbarActivity.daoSession, then redraws affected rows through the static
 * refreshScheduleRow methods. Laundry changes first write Day records, then rerun
 * Schedule.generate up to five times, and undo the Day records if every attempt fails.
 */
package com.quatelin.myfashion;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatelin.db.Category;
import com.quatelin.db.Clothing;
import com.quatelin.db.Day;
import com.quatelin.db.GlobalVariables;
import com.quatelin.db.Outfit;
import com.tonicartos.superslim.GridSLM;
import com.tonicartos.superslim.LayoutManager;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public final class ScheduleFragment extends Fragment {
    /**
     * Looked up in onActivityCreated; stays null if the activity layout has no view with that id.
     */
    ListView scheduleListView;
    /**
     * Built in onActivityCreated and bound to scheduleListView; it owns the per-row EntryAdapters.
     */
    ScheduleAdapter scheduleAdapter;
    static boolean scheduleWasChanged = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        return inflater.inflate(R.layout.fragment_schedule, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setup happens here and not in onCreateView because the list is found through
        // getActivity().findViewById, which only finds it once this fragment's view is in the
        // activity hierarchy.
        scheduleAdapter = new ScheduleAdapter(getActivity());
        scheduleListView = (ListView) getActivity().findViewById(R.id.scheduleListView);
        if (scheduleListView != null) {
            scheduleListView.setAdapter(scheduleAdapter);
            // When a row scrolls off and is recycled, this saves its inner RecyclerView's
            // horizontal scroll into that row's EntryAdapter. getView later restores it with
            // scrollToPositionWithOffset.
            scheduleListView.setRecyclerListener(new AbsListView.RecyclerListener() {
                @Override
                public void onMovedToScrapHeap(View view) {
                    RecyclerView scheduleEntryRecyclerView = (RecyclerView) view.findViewById(R.id.scheduleEntryRecyclerView);
                    // The first attached child is the leftmost visible item. An empty RecyclerView
                    // leaves the offset at 0.
                    View firstChild =  scheduleEntryRecyclerView.getChildAt(0);
                    int scrollOffset = 0;
                    if (firstChild != null) {
                        // A negative left means the strip is scrolled. For example, a left of -40
                        // with 8 px left padding stores -48. Passing -48 to
                        // scrollToPositionWithOffset(0, ...) puts the first item back at the same
                        // place.
                        scrollOffset = firstChild.getLeft() - scheduleEntryRecyclerView.getPaddingLeft();
                    }

                    ((EntryAdapter) scheduleEntryRecyclerView.getAdapter()).persistedScrollOffset = scrollOffset;
                }
            });
        }

    }

    /**
     * Rebuilds one row's inner adapter for newOutfit and redraws the row if it is on screen.
     * ListView children are indexed from the first visible row. For example, with schedule index 7
     * and first visible position 5, the row is child 2. getChildAt returns null for off-screen
     * rows.
     */
    static void refreshScheduleRow(int scheduleAtIndex, Outfit newOutfit) {
        ListView scheduleList = ToolbarActivity.getScheduleListView();
        int first = scheduleList.getFirstVisiblePosition();
        View view = scheduleList.getChildAt(scheduleAtIndex-first);
        // getAdapterAt returns null for rows that were never drawn. Those rows get an adapter with
        // the current outfit when getView first builds them.
        if (ToolbarActivity.getScheduleAdapter().getAdapterAt(scheduleAtIndex) != null) {
            ToolbarActivity.getScheduleAdapter().getAdapterAt(scheduleAtIndex).setOutfit(newOutfit);
            ToolbarActivity.getScheduleAdapter().getAdapterAt(scheduleAtIndex).notifyDataSetChanged();
        }
        // getView is only called when the index lies between the first and last visible positions,
        // so off-screen rows are left for the list to build later.
        if (scheduleAtIndex <= scheduleList.getLastVisiblePosition() && scheduleAtIndex >= first) {
            ToolbarActivity.getScheduleAdapter().getView(scheduleAtIndex, view, scheduleList);
        }
    }

    /**
     * Works like the two-argument form, and also writes newTitle into the row's title view, as
     * needed when a laundry change renames a day.
     */
    static void refreshScheduleRow(int scheduleAtIndex, Outfit newOutfit, String newTitle) {
        ListView scheduleList = ToolbarActivity.getScheduleListView();
        int first = scheduleList.getFirstVisiblePosition();
        View view = scheduleList.getChildAt(scheduleAtIndex-first);
        if (ToolbarActivity.getScheduleAdapter().getAdapterAt(scheduleAtIndex) != null) {
            ToolbarActivity.getScheduleAdapter().getAdapterAt(scheduleAtIndex).setOutfit(newOutfit);
            ToolbarActivity.getScheduleAdapter().getAdapterAt(scheduleAtIndex).notifyDataSetChanged();
            ((TextView) view.findViewById(R.id.scheduleEntryTitle)).setText(newTitle);
        }
        if (scheduleAtIndex <= scheduleList.getLastVisiblePosition() && scheduleAtIndex >= first) {
            ToolbarActivity.getScheduleAdapter().getView(scheduleAtIndex, view, scheduleList);
        }
    }

    /**
     * Used after MoveLaundryTask. It re-enables the title that onPreExecute disabled, and
     * null-checks the child view because the row may have scrolled off screen while the task ran.
     */
    static void refreshScheduleRowAsync(int scheduleAtIndex, Outfit newOutfit, String newTitle) {
        ListView scheduleList = ToolbarActivity.getScheduleListView();
        int first = scheduleList.getFirstVisiblePosition();
        View view = scheduleList.getChildAt(scheduleAtIndex-first);
        if (view != null) {
            view.findViewById(R.id.scheduleEntryTitle).setEnabled(true);
        }
        if (ToolbarActivity.getScheduleAdapter().getAdapterAt(scheduleAtIndex) != null) {
            ToolbarActivity.getScheduleAdapter().getAdapterAt(scheduleAtIndex).setOutfit(newOutfit);
            ToolbarActivity.getScheduleAdapter().getAdapterAt(scheduleAtIndex).notifyDataSetChanged();
            if (view != null) {
                ((TextView) view.findViewById(R.id.scheduleEntryTitle)).setText(newTitle);
            }
        }
        if (scheduleAtIndex <= scheduleList.getLastVisiblePosition() && scheduleAtIndex >= first) {
            ToolbarActivity.getScheduleAdapter().getView(scheduleAtIndex, view, scheduleList);
        }
    }

    /**
     * Adapter for one row's horizontal strip. Position 0 is the outfit collage and positions 1..n
     * are the outfit's clothes, so position p shows mClothes[p-1].
     */
    final class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Written by the ListView recycler listener when the row is scrapped and read by getView
         * when the row is rebuilt. It starts at 0, so a new adapter shows the strip from its
         * start.
         */
        private int persistedScrollOffset = 0;

        private static final int OUTFIT_TYPE = 0;
        private static final int CLOTHING_TYPE = 1;

        /**
         * The outfit shown by the collage at position 0; the OutfitViewHolder click also uses it
         * to find its index in ownedOutfits.
         */
        private Outfit mOutfit;
        /**
         * Typed snapshot of mOutfit.getClothes() taken when the outfit is set, so the item count
         * and clothing positions stay fixed until setOutfit runs again.
         */
        private Clothing[] mClothes;

        public EntryAdapter(Outfit outfit) {
            mOutfit = outfit;
            // toArray gives Object[], so Arrays.copyOf with Clothing[].class is needed to get a
            // typed array that can be indexed by position.
            Object[] clothes = mOutfit.getClothes().toArray();
            mClothes = Arrays.copyOf(clothes,clothes.length,Clothing[].class);
        }

        final Outfit getOutfit() {
            return mOutfit;
        }

        /**
         * Rebuilds the clothes snapshot for the new outfit. Callers must call notifyDataSetChanged
         * afterwards, as refreshScheduleRow does, or the strip keeps the old item count.
         */
        final void setOutfit(Outfit outfit) {
            mOutfit = outfit;
            Object[] clothes = mOutfit.getClothes().toArray();
            mClothes = Arrays.copyOf(clothes,clothes.length,Clothing[].class);
        }

        @Override
        public int getItemViewType(int position) {
            // Only the first slot is the collage; every other slot is a clothing image.
            if (position == 0) {
                return OUTFIT_TYPE;
            } else {
                return CLOTHING_TYPE;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;

            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View v;

            switch (viewType) {
                case OUTFIT_TYPE:
                    v = inflater.inflate(R.layout.recycler_view_entry_outfit_collage, parent, false);
                    holder = new OutfitViewHolder(v);
                    break;
                case CLOTHING_TYPE:
                // Any unknown view type falls through to the clothing layout, so holder is never
                // left null.
                default:
                    v = inflater.inflate(R.layout.recycler_view_entry_image_view, parent, false);
                    holder = new ClothingViewHolder(v);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            View v = holder.itemView;
            // The item's layout params are converted to GridSLM params with the shared grid cell
            // size as column width, and every item is marked with first position 0.
            LayoutManager.LayoutParams lp = GridSLM.LayoutParams.from(v.getLayoutParams()); // Delegate to the SLM system.
            lp.setSlm(GridSLM.ID);
            ((GridSLM.LayoutParams) lp).setColumnWidth(GlobalVariables.getShared().gridCellDimension);
            lp.setFirstPosition(0);
            v.setLayoutParams(lp);

            // The position is enough to tell the holder type, matching getItemViewType.
            if (position == 0) {//OutfitViewHolder
                OutfitCollage outfitCollage = ((OutfitViewHolder) holder).outfitCollage;
                // Keeps the collage at least one grid cell wide before its bitmaps arrive.
                outfitCollage.setMinimumWidth(GlobalVariables.getShared().gridCellDimension);
                // The collage is filled on a background thread. Each bind starts a new task, and
                // the task holds the view weakly so a discarded view can still be collected.
                new SetOutfitTask(outfitCollage).execute(mOutfit);
            } else {//ClothingViewHolder
                // Shifted by one because slot 0 is the collage. For example, position 3 shows
                // mClothes[2].
                Clothing clothing = mClothes[position-1];
                ImageView imageView = ((ClothingViewHolder) holder).imageView;
                new SetImageTask(imageView).execute(clothing);
            }
        }

        @Override
        public int getItemCount() {
            return mClothes.length + 1;
        }

        /**
         * Runs the outfit's thumbnail calls off the UI thread, then hands the outfit to the
         * collage on the UI thread.
         */
        private final class SetOutfitTask extends AsyncTask<Outfit, Void, Outfit> {
            private final WeakReference<OutfitCollage> outfitCollageReference;

            public SetOutfitTask(OutfitCollage outfitCollage) {
                outfitCollageReference = new WeakReference<>(outfitCollage);
            }

            @Override
            protected Outfit doInBackground(Outfit... outfits) {
                // Only one outfit is ever passed, by onBindViewHolder.
                Outfit outfit = outfits[0];
                ArrayList<Clothing> clothes = outfit.getClothes();
                // An outfit with one piece of clothing calls the large thumbnail; otherwise each
                // piece's regular thumbnail is called. The returned bitmaps are not kept here. An
                // empty clothes list makes no calls.
                if (clothes.size() == 1) {
                    clothes.get(0).getLargeThumbnail();
                } else {
                    for (int i = 0; i < clothes.size(); ++i) {
                        clothes.get(i).getThumbnail();
                    }
                }
                return outfit;
            }

            @Override
            protected void onPostExecute(Outfit outfit) {
                // The collage may have been collected while the task ran; in that case the result
                // is dropped.
                OutfitCollage outfitCollage = outfitCollageReference.get();
                if (outfitCollage != null) {
                    outfitCollage.setOutfit(outfit);
                }
            }
        }

        /**
         * Loads one clothing thumbnail off the UI thread and sets it on the ImageView if the view
         * still exists.
         */
        private final class SetImageTask extends AsyncTask<Clothing, Void, Bitmap> {
            private final WeakReference<ImageView> imageViewReference;

            public SetImageTask(ImageView imageView) {
                imageViewReference = new WeakReference<>(imageView);
            }

            @Override
            protected Bitmap doInBackground(Clothing... clothes) {
                Clothing clothing = clothes[0];
                return clothing.getThumbnail();
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A null thumbnail leaves the ImageView as it was.
                if (bitmap != null) {
                    ImageView imageView = imageViewReference.get();
                    if (imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }

        /**
         * Holder for slot 0; tapping it opens the outfit zoom screen.
         */
        private class OutfitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            OutfitCollage outfitCollage;

            public OutfitViewHolder(View itemView) {
                super(itemView);
                outfitCollage = (OutfitCollage) itemView.findViewById(R.id.recyclerViewOutfitCollage);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), OutfitZoomActivity.class);
                // Makes sure ownedOutfits is loaded before it is searched.
                GlobalVariables.guaranteeOwnedOutfitsIsInitialized();
                // indexOf compares with equals and gives -1 when the outfit is not among the owned
                // outfits; that -1 is passed on as entryPos.
                i.putExtra("entryPos", GlobalVariables.getShared().ownedOutfits.indexOf(mOutfit));
                // Started on the activity, not the fragment, so the result with
                // SCHEDULE_ZOOM_OUTFIT reaches the activity's onActivityResult.
                getActivity().startActivityForResult(i, ToolbarActivity.SCHEDULE_ZOOM_OUTFIT);
            }
        }

        /**
         * Holder for clothing slots; tapping it opens the zoom screen for that piece.
         */
        private class ClothingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imageView;

            public ClothingViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.recyclerViewImageView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // getLayoutPosition is read at click time, so the index reflects the current
                // layout even if the holder was rebound.
                int position = getLayoutPosition();

                Intent i = new Intent(getActivity(), ClothingZoomActivity.class);
                // The large thumbnail is requested before the zoom activity starts; its return
                // value is not used here.
                mClothes[position-1].getLargeThumbnail();
                // The clothing is passed by key under "uuid", not by position.
                i.putExtra("uuid", mClothes[position-1].getKey());
                getActivity().startActivityForResult(i, ToolbarActivity.SCHEDULE_ZOOM_CLOTHING);
            }
        }
    }

    /**
     * List adapter for the schedule. It builds each row and its title menu, and caches one
     * EntryAdapter per position so the strip content and scroll offset outlive row recycling.
     */
    final class ScheduleAdapter extends BaseAdapter {
        /**
         * Fixed at 30 slots indexed by schedule position. Slots fill lazily in getView;
         * resetAdapters replaces the whole array.
         */
        private EntryAdapter[] entryAdapters = new EntryAdapter[30];
        private final Context mContext;

        // Gets the context so it can be used later
        private ScheduleAdapter(Context c) {
            mContext = c;
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by position; row data is read straight from the shared
            // schedule array.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // One row per entry in the shared schedule array.
            return GlobalVariables.getShared().schedule.length;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A final copy of position, so the click listeners below can capture it.
            final int scheduleEntryPosition = position;
            View rowView;//return this

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on every call and convertView is not used, so the listener and
            // strip binding below are built fresh each time.
            rowView = inflater.inflate(R.layout.schedule_list_view_cell, parent, false);

            TextView titleTextView = (TextView) rowView.findViewById(R.id.scheduleEntryTitle);
            // Captured when the row is bound, for the dialog headings. isLaundryDay below rereads
            // the live title when clicked.
            final String title = GlobalVariables.getShared().schedule[scheduleEntryPosition].getTitle();
            titleTextView.setText(title);
            titleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String[] options;
                    // A day counts as a laundry day if its title contains the localized laundry
                    // string. This choice sets the menu: ordinary days get four options, with
                    // index 3 meaning add laundry; laundry days get five, with 3 meaning move and
                    // 4 meaning remove. The switch on which relies on this order.
                    final boolean isLaundryDay = GlobalVariables.getShared().schedule[scheduleEntryPosition].getTitle().contains(getString(R.string.laundry_day));
                    if (!isLaundryDay) {
                        options = new String[]{getResources().getString(R.string.option_select_outfit),
                                getResources().getString(R.string.option_generate_outfit),
                                getResources().getString(R.string.option_swap_outfit),
                                getResources().getString(R.string.option_add_laundry)};
                    } else {
                        options = new String[]{getResources().getString(R.string.option_select_outfit),
                                getResources().getString(R.string.option_generate_outfit),
                                getResources().getString(R.string.option_swap_outfit),
                                getResources().getString(R.string.option_move_laundry),
                                getResources().getString(R.string.option_remove_laundry)};
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, options);
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);

                    TextView customDialogTitleTextView = new TextView(mContext);
                    // Converts 20 dp to pixels for the current display. For example, at density
                    // 2.0 it gives 40 px of padding on each side.
                    int textViewPxPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            20, getResources().getDisplayMetrics());
                    customDialogTitleTextView.setPadding(textViewPxPadding, textViewPxPadding, textViewPxPadding, textViewPxPadding);
                    customDialogTitleTextView.setGravity(Gravity.CENTER);
                    customDialogTitleTextView.setTextColor(Color.BLACK);
                    customDialogTitleTextView.setTextSize(24);
                    customDialogTitleTextView.setText(title);

                    builder.setCustomTitle(customDialogTitleTextView);
                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            // which is the tapped index in the options array built above.
                            switch (which) {
                                case 0: {//Select
                                    Intent selectNewIntent = new Intent(getActivity(), SelectNewOutfitActivity.class);
                                    selectNewIntent.putExtra("scheduleEntryPos", scheduleEntryPosition);
                                    // Started from the fragment, unlike the zoom activities, which
                                    // are started on the activity. This is where the
                                    // SELECT_OUTFIT_FOR_SCHEDULE result is handled.
                                    startActivityForResult(selectNewIntent, ToolbarActivity.SELECT_OUTFIT_FOR_SCHEDULE);
                                    dialog.dismiss();
                                    break;
                                }
                                case 1: {//Generate
                                    // Titles are listed in categories order, so the tapped index
                                    // maps back to categories.get(which).
                                    String[] categoryTitles = new String[GlobalVariables.getShared().categories.size()];
                                    for (int i = 0; i < categoryTitles.length; ++i) {
                                        categoryTitles[i] = GlobalVariables.getShared().categories.get(i).getTitle();
                                    }
                                    ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, categoryTitles);
                                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);

                                    TextView customDialogTitleTextView = new TextView(mContext);
                                    SpannableString styledTitle = new SpannableString(title + "\n" + getResources().getString(R.string.select_cat_to_generate_from));
                                    // Only the first title.length() characters, the day title, are
                                    // enlarged 1.5x; the instruction on the second line stays at
                                    // the base size of 16.
                                    styledTitle.setSpan(new RelativeSizeSpan(1.5f), 0, title.length(), 0);

                                    int textViewPxPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                            20, getResources().getDisplayMetrics());
                                    customDialogTitleTextView.setPadding(textViewPxPadding, textViewPxPadding, textViewPxPadding, textViewPxPadding);
                                    customDialogTitleTextView.setGravity(Gravity.CENTER);
                                    customDialogTitleTextView.setTextColor(Color.BLACK);
                                    customDialogTitleTextView.setTextSize(16);
                                    customDialogTitleTextView.setText(styledTitle);

                                    builder.setCustomTitle(customDialogTitleTextView);
                                    builder.setAdapter(categoryAdapter, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The category's outfit list is reset before the
                                            // emptiness check, so the check sees fresh data.
                                            GlobalVariables.getShared().categories.get(which).resetOutfitList();
                                            if (GlobalVariables.getShared().categories.get(which).getOutfitList().isEmpty()) {
                                                // Snackbar naming the empty category. Tapping it
                                                // dismisses it early.
                                                final Snackbar s = Snackbar.make(getActivity().findViewById(android.R.id.content), GlobalVariables.getShared().categories.get(which).getTitle() + " " + getText(R.string.is_empty), Snackbar.LENGTH_SHORT);
                                                s.getView().setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        s.dismiss();
                                                    }
                                                });
                                                ViewGroup group = (ViewGroup) s.getView();
                                                // Assumes the Snackbar's first child is its message
                                                // TextView, so the text can be enlarged to 18.
                                                TextView messageTextView = (TextView) group.getChildAt(0);
                                                messageTextView.setTextSize(18);
                                                s.show();
                                            } else {
                                                // The day's date is found from its title. It is
                                                // today if the title contains the today string,
                                                // tomorrow if it contains the tomorrow string, and
                                                // otherwise it is parsed. contains also matches a
                                                // laundry-prefixed today or tomorrow title. Only the
                                                // month is used below.
                                                Date scheduleDate = null;
                                                if (GlobalVariables.getShared().schedule[scheduleEntryPosition].getTitle().contains(getString(R.string.today))) {
                                                    scheduleDate = makeDateImprecise(new Date());
                                                } else if (GlobalVariables.getShared().schedule[scheduleEntryPosition].getTitle().contains(getString(R.string.tomorrow))) {
                                                    scheduleDate = makeDateImprecise(Schedule.getDate(1));
                                                } else {
                                                    try {
                                                        scheduleDate = getDateFromStringMinusLaundryDay(GlobalVariables.getShared().schedule[scheduleEntryPosition].getTitle());
                                                    } catch (ParseException e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                if (scheduleDate == null) {
                                                    Log.e("ERROR", "date == null");
                                                } else {
                                                    Calendar calendar = Calendar.getInstance();
                                                    calendar.setTime(scheduleDate);
                                                    // The month index picks the season, which filters
                                                    // every candidate pool below.
                                                    int season = Schedule.getSeason(calendar.get(Calendar.MONTH));

                                                    Outfit pickedOutfit = null;
                                                    boolean tryAgain = false;

                                                    List<Outfit> startingPickFrom;
                                                    List<Outfit> generalPickFrom;

//<editor-fold desc="randomly pick from set of outfits that match in starting outfits or pick from set of remaining general outfits">

                                                    List<Outfit> pickFrom = getOutfitsInCategory(GlobalVariables.getShared().categories.get(which), true);
                                                    List<Outfit> backUp = getOutfitsInCategory(GlobalVariables.getShared().categories.get(which), false);

                                                    int i;
                                                    // Starting outfits are tried first. If none are in
                                                    // season, tryAgain stays false here and the general
                                                    // pool below decides.
                                                    if (!pickFrom.isEmpty()) {//outfits exist in starting
                                                        startingPickFrom = getOutfitsInSeason(pickFrom, season);

                                                        Set<Outfit> set = new HashSet<>(startingPickFrom);
                                                        // A set is used so an outfit scheduled on several
                                                        // nearby days is removed once and the set holds no
                                                        // duplicates.
                                                        if (!set.isEmpty()) {//at least 1 outfit (that matches category and season) in starting
                                                            //check preceding runs
                                                            for (i = position+1; --i >= 0; ) {
                                                                set.remove(GlobalVariables.getShared().schedule[i].getOutfit());
                                                                if (set.isEmpty() || GlobalVariables.getShared().schedule[i].getTitle().contains(getString(R.string.laundry_day))) {
                                                                    break;
                                                                }
                                                            }

                                                            // If anything is left, the walk then goes forward.
                                                            if (!set.isEmpty()) {
                                                                //check following runs
                                                                for (i = position - 1; ++i < 30; ) {
                                                                    set.remove(GlobalVariables.getShared().schedule[i].getOutfit());
                                                                    if (set.isEmpty() || GlobalVariables.getShared().schedule[i].getTitle().contains(getString(R.string.laundry_day))) {
                                                                        break;
                                                                    }
                                                                }
                                                                if (!set.isEmpty()) {//still have remaining options from starting
                                                                    // The starting pool is only used when more outfits
                                                                    // remain than there are general outfits in the
                                                                    // category. For example, 3 remaining against 5
                                                                    // general falls through to the general pool with
                                                                    // tryAgain set.
                                                                    if (set.size() > backUp.size()) {
                                                                        // The set is not empty here, as
                                                                        // pickARandomEntryInASet requires.
                                                                        pickedOutfit = pickARandomEntryInASet(set);
                                                                    } else {
                                                                        tryAgain = true;
                                                                    }
                                                                } else {
                                                                    tryAgain = true;
                                                                }
                                                            } else {
                                                                tryAgain = true;
                                                            }
                                                        }
                                                    }
                                                    // Either no starting candidate was chosen or none
                                                    // were in season, so the general outfits in the
                                                    // category are tried.
                                                    if (pickedOutfit == null) {
                                                        if (!backUp.isEmpty()) {
                                                            //PICK FROM SUBSET OF GENERAL OUTFITS (IF ANY) THAT MATCH SEASON
                                                            generalPickFrom = getOutfitsInSeason(backUp, season);

                                                            if (!generalPickFrom.isEmpty()) {//if there are general outfits in season
                                                                //check preceding runs and remove outfit
                                                                for (i = position + 1; --i >= 0; ) {
                                                                    generalPickFrom.remove(GlobalVariables.getShared().schedule[i].getOutfit());
                                                                    if (generalPickFrom.isEmpty() || GlobalVariables.getShared().schedule[i].getTitle().contains(getString(R.string.laundry_day))) {
                                                                        break;
                                                                    }
                                                                }
                                                                if (!generalPickFrom.isEmpty()) {
                                                                    //check following runs and remove outfit
                                                                    for (i = position - 1; ++i < 30; ) {
                                                                        generalPickFrom.remove(GlobalVariables.getShared().schedule[i].getOutfit());
                                                                        if (generalPickFrom.isEmpty() || GlobalVariables.getShared().schedule[i].getTitle().contains(getString(R.string.laundry_day))) {
                                                                            break;
                                                                        }
                                                                    }
                                                                }
                                                                if (!generalPickFrom.isEmpty()) {
                                                                    // The final general candidates go to
                                                                    // PickOutfitForSchedule.pickRandomEntryIn.
                                                                    pickedOutfit = PickOutfitForSchedule.pickRandomEntryIn(generalPickFrom);
                                                                } else {
                                                                    tryAgain = true;
                                                                }
                                                            } else {
                                                                tryAgain = true;
                                                            }
                                                        }
                                                    }
//</editor-fold>

                                                    generalPickFrom = null;
                                                    // Retry without excluding nearby days. If at most 10
                                                    // starting outfits are in season, they are merged
                                                    // into the in-season general list; otherwise one of
                                                    // the starting outfits is picked directly. An outfit
                                                    // that is in both lists is added twice and so is
                                                    // more likely to be picked.
                                                    if (pickedOutfit == null && tryAgain) {//try again without excluding neighbouring outfits
                                                        Set<Outfit> set = new HashSet<>(getOutfitsInSeason(pickFrom, season));
                                                        if (set.size() <= 10) {
                                                            generalPickFrom = getOutfitsInSeason(backUp, season);
                                                            generalPickFrom.addAll(set);
                                                        } else {
                                                            // The set has more than 10 entries here, so it is
                                                            // not empty when it is picked from.
                                                            pickedOutfit = pickARandomEntryInASet(set);
                                                        }
                                                    }
                                                    if (pickedOutfit == null && tryAgain) {
                                                        if (generalPickFrom == null) {
                                                            generalPickFrom = getOutfitsInSeason(backUp, season);
                                                        }
                                                        // nextInt would throw on a size of 0, so an empty
                                                        // pool leaves pickedOutfit null and leads to the
                                                        // snackbar below.
                                                        if (!generalPickFrom.isEmpty()) {
                                                            int pick = new Random().nextInt(generalPickFrom.size());
                                                            pickedOutfit = generalPickFrom.get(pick);
                                                        }
                                                    }

                                                    // Reached when nothing could be picked, including
                                                    // the case where tryAgain was never set because no
                                                    // candidates were in season.
                                                    if (pickedOutfit == null) {
                                                        final Snackbar s = Snackbar.make(getActivity().findViewById(android.R.id.content), GlobalVariables.getShared().categories.get(which).getTitle() + " " + getText(R.string.has_no_outfits_in) + " " + seasonName(season), Snackbar.LENGTH_SHORT);
                                                        s.getView().setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                s.dismiss();
                                                            }
                                                        });
                                                        ViewGroup group = (ViewGroup) s.getView();
                                                        TextView messageTextView = (TextView) group.getChildAt(0);
                                                        messageTextView.setTextSize(18);
                                                        s.show();
                                                    } else {
                                                        //SUCCESSFULLY PICKED AN OUTFIT (WITHIN CATEGORY/SEASON) TO DISPLAY IN THIS RUN
                                                        //SAVE AND UPDATE THE ENTRY AND REFRESH ITS ROW
                                                        GlobalVariables.getShared().schedule[scheduleEntryPosition].setOutfit(pickedOutfit);
                                                        ToolbarActivity.daoSession.getScheduleEntryDao().update(GlobalVariables.getShared().schedule[scheduleEntryPosition]);

                                                        refreshScheduleRow(scheduleEntryPosition, pickedOutfit);
                                                    }
                                                }
                                            }
                                        }
                                    })
                                            .create()
                                            .show();
                                    dialog.dismiss();
                                    break;
                                }
                                case 2: {//Swap Order
                                    // Swap candidates are every schedule title except this one,
                                    // packed into 29 slots, which assumes a 30-entry schedule.
                                    String[] days=GlobalVariables.getShared().getScheduleTitles();
                                    String[] swapDayOptions = new String[29];
                                    for (int i = 0; i < days.length; ++i) {
                                        if (i != scheduleEntryPosition) {
                                            // Titles after the current day move down one slot. For
                                            // example, with position 3, days 0-2 fill slots 0-2
                                            // and days 4-29 fill slots 3-28.
                                            if (i > scheduleEntryPosition) {
                                                swapDayOptions[i-1] = days[i];
                                            } else {
                                                swapDayOptions[i] = days[i];
                                            }
                                        }
                                    }
                                    ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, swapDayOptions);
                                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);

                                    TextView customDialogTitleTextView = new TextView(mContext);
                                    SpannableString styledTitle = new SpannableString(title + "\n" + getResources().getString(R.string.select_day_to_swap_with));
                                    styledTitle.setSpan(new RelativeSizeSpan(1.5f), 0, title.length(), 0);

                                    int textViewPxPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                            20, getResources().getDisplayMetrics());
                                    customDialogTitleTextView.setPadding(textViewPxPadding, textViewPxPadding, textViewPxPadding, textViewPxPadding);
                                    customDialogTitleTextView.setGravity(Gravity.CENTER);
                                    customDialogTitleTextView.setTextColor(Color.BLACK);
                                    customDialogTitleTextView.setTextSize(16);
                                    customDialogTitleTextView.setText(styledTitle);

                                    builder.setCustomTitle(customDialogTitleTextView);
                                    builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, int which) {
                                            // Reverses the packing. With position 3, slot 3 maps
                                            // back to day 4, while slot 2 stays day 2.
                                            if (which >= scheduleEntryPosition) {
                                                ++which;
                                            }

                                            // The current outfit is kept in tmp because this
                                            // entry's outfit id is overwritten on the next line.
                                            Outfit tmp = GlobalVariables.getShared().schedule[scheduleEntryPosition].getOutfit();

                                            // Only the outfit ids are exchanged; titles and
                                            // laundry status stay on their days.
                                            GlobalVariables.getShared().schedule[scheduleEntryPosition].setOutfitId(GlobalVariables.getShared().schedule[which].getOutfitId());
                                            GlobalVariables.getShared().schedule[which].setOutfitId(tmp.getId());

                                            // Both entries are saved before either row is redrawn.
                                            ToolbarActivity.daoSession.getScheduleEntryDao().update(GlobalVariables.getShared().schedule[scheduleEntryPosition]);
                                            ToolbarActivity.daoSession.getScheduleEntryDao().update(GlobalVariables.getShared().schedule[which]);

                                            refreshScheduleRow(scheduleEntryPosition, GlobalVariables.getShared().schedule[scheduleEntryPosition].getOutfit());
                                            refreshScheduleRow(which, GlobalVariables.getShared().schedule[which].getOutfit());

                                        }
                                    })
                                            .create()
                                            .show();
                                    dialog.dismiss();
                                    break;
                                }
                                case 3: {
                                    // Index 3 means add laundry on an ordinary day and move
                                    // laundry on a laundry day, matching the option lists built
                                    // above.
                                    if (!isLaundryDay) {
                                        Date scheduleDate = null;
                                        // Uses equals, unlike the generate branch, so only an
                                        // exact today or tomorrow title takes these shortcuts;
                                        // other titles are parsed, with any laundry prefix
                                        // stripped.
                                        if (GlobalVariables.getShared().schedule[scheduleEntryPosition].getTitle().equals(getString(R.string.today))) {
                                            scheduleDate = makeDateImprecise(new Date());
                                        } else if (GlobalVariables.getShared().schedule[scheduleEntryPosition].getTitle().equals(getString(R.string.tomorrow))) {
                                            scheduleDate = makeDateImprecise(Schedule.getDate(1));
                                        } else {
                                            try {
                                                scheduleDate = makeDateImprecise(getDateFromStringMinusLaundryDay(GlobalVariables.getShared().schedule[scheduleEntryPosition].getTitle()));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (scheduleDate != null) {
                                            // addedExtra records whether a new extra laundry Day
                                            // was inserted (true) or an existing skip was removed
                                            // (false), so the failure path can undo the right
                                            // change.
                                            boolean addedExtra = addLaundryDay(scheduleDate);

                                            // Regenerates from this day onward, with up to five
                                            // attempts, and redraws those rows on success.
                                            boolean generated = regenerateScheduleAfterAddingOrRemovingLaundryDay(scheduleEntryPosition);

                                            if (!generated) {
                                                // Generation failed, so the laundry change is undone
                                                // and the old schedule stays in place.
                                                revertAddLaundryDay(addedExtra, scheduleDate);
                                                final Snackbar s = Snackbar.make(getActivity().findViewById(android.R.id.content), getText(R.string.error_could_not_gen_after_adding_laundry), Snackbar.LENGTH_SHORT);
                                                s.getView().setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        s.dismiss();
                                                    }
                                                });
                                                ViewGroup group = (ViewGroup) s.getView();
                                                TextView messageTextView = (TextView) group.getChildAt(0);
                                                messageTextView.setTextSize(18);
                                                s.show();
                                            }
                                        }
                                    } else {
                                        String[] days = GlobalVariables.getShared().getScheduleTitles();
                                        // Move targets are every other day that is not already a
                                        // laundry day.
                                        ArrayList<String> dayList = new ArrayList<>(29);
                                        // schedule index of each entry in dayList
                                        final ArrayList<Integer> dayIndexList = new ArrayList<>(29);

                                        for (int i = 0; i < days.length; ++i) {
                                            if (i != scheduleEntryPosition) {
                                                if (!days[i].contains(getString(R.string.laundry_day))) {
                                                    dayList.add(days[i]);
                                                    dayIndexList.add(i);
                                                }
                                            }
                                        }

                                        String[] dayArr = new String[dayList.size()];

                                        for (int i = 0; i < dayList.size(); ++i) {
                                            dayArr[i] = dayList.get(i);
                                        }

                                        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_dropdown_item, dayArr);
                                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);

                                        TextView customDialogTitleTextView = new TextView(mContext);
                                        SpannableString styledTitle = new SpannableString(title + "\n" + getResources().getString(R.string.select_day_to_move_laundry_to));
                                        styledTitle.setSpan(new RelativeSizeSpan(1.5f), 0, title.length(), 0);

                                        int textViewPxPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                20, getResources().getDisplayMetrics());
                                        customDialogTitleTextView.setPadding(textViewPxPadding, textViewPxPadding, textViewPxPadding, textViewPxPadding);
                                        customDialogTitleTextView.setGravity(Gravity.CENTER);
                                        customDialogTitleTextView.setTextColor(Color.BLACK);
                                        customDialogTitleTextView.setTextSize(16);
                                        customDialogTitleTextView.setText(styledTitle);

                                        builder.setCustomTitle(customDialogTitleTextView);
                                        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The positions are passed as strings because the
                                                // task's parameter type is String; the task parses
                                                // them back.
                                                new MoveLaundryTask().execute(String.valueOf(scheduleEntryPosition), String.valueOf(dayIndexList.get(which)));
                                            }
                                        })
                                                .create()
                                                .show();
                                    }
                                    // The menu dialog is dismissed right after the follow-up
                                    // dialog is shown.
                                    dialog.dismiss();
                                    break;
                                }
                                // Only the five-option laundry-day menu has this index.
                                case 4: {//Remove
                                    Date scheduleDate = null;
                                    if (GlobalVariables.getShared().schedule[scheduleEntryPosition].getTitle().equals(getString(R.string.today))) {
                                        scheduleDate = makeDateImprecise(new Date());
                                    } else if (GlobalVariables.getShared().schedule[scheduleEntryPosition].getTitle().equals(getString(R.string.tomorrow))) {
                                        scheduleDate = makeDateImprecise(Schedule.getDate(1));
                                    } else {
                                        try {
                                            scheduleDate = makeDateImprecise(getDateFromStringMinusLaundryDay(GlobalVariables.getShared().schedule[scheduleEntryPosition].getTitle()));
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (scheduleDate != null) {
                                        // addedSkip records whether a skip Day was inserted (true)
                                        // or an extra laundry day was deleted (false), so the
                                        // revert can undo the right change.
                                        boolean addedSkip = removeLaundryDay(scheduleDate);

                                        boolean generated = regenerateScheduleAfterAddingOrRemovingLaundryDay(scheduleEntryPosition);

                                        if (!generated) {
                                            // Generation failed, so the laundry day is restored
                                            // and an error snackbar is shown.
                                            revertRemoveLaundryDay(addedSkip, scheduleDate);
                                            final Snackbar s = Snackbar.make(getActivity().findViewById(android.R.id.content), getText(R.string.error_could_not_gen_after_removing_laundry), Snackbar.LENGTH_SHORT);
                                            s.getView().setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    s.dismiss();
                                                }
                                            });
                                            ViewGroup group = (ViewGroup) s.getView();
                                            TextView messageTextView = (TextView) group.getChildAt(0);
                                            messageTextView.setTextSize(18);
                                            s.show();
                                        }
                                    }
                                    dialog.dismiss();
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    })
                            .create()
                            .show();
                }
            });

            // The strip is only bound when the row layout contains it.
            RecyclerView scheduleEntryRecyclerView = (RecyclerView) rowView.findViewById(R.id.scheduleEntryRecyclerView);

            if (scheduleEntryRecyclerView != null) {
                scheduleEntryRecyclerView.setHasFixedSize(true);

                // An adapter is created once per position and reused, so the strip's outfit and
                // saved scroll offset survive the row being inflated again. Positions at 30 or
                // beyond are not cached.
                if (position < GlobalVariables.getShared().schedule.length && position < entryAdapters.length) {
                    if (entryAdapters[position] == null) {
                        entryAdapters[position] = new EntryAdapter(GlobalVariables.getShared().schedule[position].getOutfit());
                    }
                }
                scheduleEntryRecyclerView.setAdapter(entryAdapters[position]);

                // A one-span horizontal grid lays the collage and clothing images out in a single
                // scrolling row.
                GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false);
                scheduleEntryRecyclerView.setLayoutManager(layoutManager);
                // Restores the offset saved by the recycler listener, or 0 for a new adapter.
                layoutManager.scrollToPositionWithOffset(0, entryAdapters[position].persistedScrollOffset);
            }

            return rowView;
        }

        /**
         * Moves a laundry day in the background. It takes the source and target schedule positions
         * as strings and returns {source, target, first regenerated index or -1}.
         */
        private final class MoveLaundryTask extends AsyncTask<String, Void, int[]> {
            @Override
            protected void onPreExecute() {
                ListView scheduleList = ToolbarActivity.getScheduleListView();

                View view;
                // Every visible title is disabled so no new menu can be opened while the move
                // runs.
                for (int i = 0; i < scheduleList.getChildCount(); ++i) {
                    view = scheduleList.getChildAt(i);
                    if (view != null) {
                        view.findViewById(R.id.scheduleEntryTitle).setEnabled(false);
                    }
                }
            }

            @Override
            protected int[] doInBackground(String... stringPos) {
                // res[2] starts at -1, which onPostExecute treats as failure.
                int res[] = new int[]{Integer.parseInt(stringPos[0]), Integer.parseInt(stringPos[1]), -1};

                int scheduleEntryPosition = res[0];
                int moveToPosition = res[1];

                // Both dates are found the same way as in the menu: the today and tomorrow titles
                // by equals, everything else by parsing with the laundry prefix stripped.
                Date moveFromDate = null;
                if (GlobalVariables.getShared().schedule[scheduleEntryPosition].getTitle().equals(getString(R.string.today))) {
                    moveFromDate = makeDateImprecise(new Date());
                } else if (GlobalVariables.getShared().schedule[scheduleEntryPosition].getTitle().equals(getString(R.string.tomorrow))) {
                    moveFromDate = makeDateImprecise(Schedule.getDate(1));
                } else {
                    try {
                        moveFromDate = makeDateImprecise(getDateFromStringMinusLaundryDay(GlobalVariables.getShared().schedule[scheduleEntryPosition].getTitle()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                Date moveToDate = null;
                if (GlobalVariables.getShared().schedule[moveToPosition].getTitle().equals(getString(R.string.today))) {
                    moveToDate = makeDateImprecise(new Date());
                } else if (GlobalVariables.getShared().schedule[moveToPosition].getTitle().equals(getString(R.string.tomorrow))) {
                    moveToDate = makeDateImprecise(Schedule.getDate(1));
                } else {
                    try {
                        moveToDate = makeDateImprecise(getDateFromStringMinusLaundryDay(GlobalVariables.getShared().schedule[moveToPosition].getTitle()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // If either date could not be found, nothing is changed and res[2] stays -1.
                if (moveFromDate != null && moveToDate != null) {
                    // The laundry day is added at the target before it is removed at the source;
                    // both return flags are kept for the revert.
                    boolean addedExtra = addLaundryDay(moveToDate);
                    boolean addedSkip = removeLaundryDay(moveFromDate);

                    // Regeneration starts at the earlier of the two days, since every entry from
                    // there on can change.
                    int first = Math.min(scheduleEntryPosition, moveToPosition);
                    boolean generated = false;
                    // Up to five attempts; the first success records its start index in res[2].
                    for (int i = 0; i < 5; ++i) {
                        generated = Schedule.generate(first);
                        if (generated) {
                            res[2] = first;
                            break;
                        }
                    }

                    if (!generated) {
                        // Both changes are undone if every attempt failed.
                        revertAddLaundryDay(addedExtra, moveToDate);
                        revertRemoveLaundryDay(addedSkip, moveFromDate);
                    }
                }
                return res;
            }

            @Override
            protected void onPostExecute(int[] res) {
                ListView scheduleList = ToolbarActivity.getScheduleListView();
                for (int i = 0; i < scheduleList.getChildCount(); ++i) {
                    // Titles are re-enabled for every visible row, whatever the outcome.
                    scheduleList.getChildAt(i).findViewById(R.id.scheduleEntryTitle).setEnabled(true);
                }
                if (res[2] == -1) {
                    final Snackbar s = Snackbar.make(getActivity().findViewById(android.R.id.content), getText(R.string.error_could_not_gen_after_moving_laundry), Snackbar.LENGTH_SHORT);
                    s.getView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            s.dismiss();
                        }
                    });
                    ViewGroup group = (ViewGroup) s.getView();
                    TextView messageTextView = (TextView) group.getChildAt(0);
                    messageTextView.setTextSize(18);
                    s.show();
                } else {

                    int scheduleEntryPosition = res[0];
                    int moveToPosition = res[1];
                    int first = res[2];

                    // The two changed days get their titles updated as well as their outfits,
                    // since one gained and one lost the laundry label.
                    refreshScheduleRowAsync(scheduleEntryPosition, GlobalVariables.getShared().schedule[scheduleEntryPosition].getOutfit(), GlobalVariables.getShared().schedule[scheduleEntryPosition].getTitle());
                    refreshScheduleRowAsync(moveToPosition, GlobalVariables.getShared().schedule[moveToPosition].getOutfit(), GlobalVariables.getShared().schedule[moveToPosition].getTitle());

                    // Every other row after the earliest changed day is redrawn with its
                    // regenerated outfit; the row at first is one of the two handled above.
                    for (int i = first + 1; i < 30; ++i) {
                        if (i != scheduleEntryPosition && i != moveToPosition) {
                            refreshScheduleRow(i, GlobalVariables.getShared().schedule[i].getOutfit());
                        }
                    }
                }
            }
        }

        /**
         * Makes date a laundry day. If the date is a skipped laundry day, the skip is removed from
         * the in-memory set and its Day record deleted, returning false. Otherwise a new extra Day
         * record is inserted, returning true.
         */
        private boolean addLaundryDay(Date date) {
            boolean addedExtra;
            GlobalVariables.guaranteeSkipLaundryDaysIsInitialized();
            if (GlobalVariables.getShared().skipLaundryDays.contains(date)) {
                GlobalVariables.getShared().skipLaundryDays.remove(date);
                // Finds the persisted Day with an equal date; equality needs the same millisecond
                // value, which makeDateImprecise ensures by cutting times to midnight.
                for (Day skip : GlobalVariables.getShared().getCoreSkipLaundryDays()) {
                    if (skip.getDate().equals(date)) {
                        ToolbarActivity.daoSession.getDayDao().delete(skip);
                        ToolbarActivity.daoSession.getGlobalVariablesDao().update(GlobalVariables.getShared());
                        break;
                    }
                }
                addedExtra = false;
            } else {
                Day extra = new Day();
                extra.setDate(date);
                // The extra-id link ties this Day to the extra list rather than the skip list.
                extra.setGlobalVariablesExtraId(GlobalVariables.getShared().getId());
                ToolbarActivity.daoSession.getDayDao().insert(extra);
                // Clears the cached extra-day list so the next read includes the inserted record.
                GlobalVariables.getShared().resetCoreExtraLaundryDays();
                ToolbarActivity.daoSession.getGlobalVariablesDao().update(GlobalVariables.getShared());

                // The extra set is only updated if it is already loaded; a later load reads the
                // new record from the database.
                if (GlobalVariables.getShared().extraLaundryDays != null) {
                    GlobalVariables.getShared().extraLaundryDays.add(date);
                }

                addedExtra = true;
            }
            return addedExtra;
        }

        /**
         * Mirror of addLaundryDay. If the date is an extra laundry day, it is deleted, returning
         * false. Otherwise a skip Day is inserted, returning true.
         */
        private boolean removeLaundryDay(Date date) {
            boolean addedSkip;
            GlobalVariables.guaranteeExtraLaundryDaysIsInitialized();
            if (GlobalVariables.getShared().extraLaundryDays.contains(date)) {
                GlobalVariables.getShared().extraLaundryDays.remove(date);
                for (Day extra : GlobalVariables.getShared().getCoreExtraLaundryDays()) {
                    if (extra.getDate().equals(date)) {
                        ToolbarActivity.daoSession.getDayDao().delete(extra);
                        ToolbarActivity.daoSession.getGlobalVariablesDao().update(GlobalVariables.getShared());
                        break;
                    }
                }
                addedSkip = false;
            } else {

                Day skip = new Day();
                skip.setDate(date);
                skip.setGlobalVariablesSkipId(GlobalVariables.getShared().getId());
                ToolbarActivity.daoSession.getDayDao().insert(skip);
                GlobalVariables.getShared().resetCoreSkipLaundryDays();
                ToolbarActivity.daoSession.getGlobalVariablesDao().update(GlobalVariables.getShared());

                if (GlobalVariables.getShared().skipLaundryDays != null) {
                    GlobalVariables.getShared().skipLaundryDays.add(date);
                }
                addedSkip = true;
            }
            return addedSkip;
        }

        /**
         * Undoes addLaundryDay. If an extra was added, that record and set entry are deleted.
         * Otherwise the removed skip is inserted again.
         */
        private void revertAddLaundryDay(boolean addedExtra, Date date) {
            if (addedExtra) {
                for (Day extra : GlobalVariables.getShared().getCoreExtraLaundryDays()) {
                    if (extra.getDate().equals(date)) {
                        ToolbarActivity.daoSession.getDayDao().delete(extra);
                        ToolbarActivity.daoSession.getGlobalVariablesDao().update(GlobalVariables.getShared());
                        if (GlobalVariables.getShared().extraLaundryDays != null) {
                            GlobalVariables.getShared().extraLaundryDays.remove(date);
                        }
                        break;
                    }
                }
            } else {
                Day skip = new Day();
                skip.setDate(date);
                skip.setGlobalVariablesSkipId(GlobalVariables.getShared().getId());
                ToolbarActivity.daoSession.getDayDao().insert(skip);
                GlobalVariables.getShared().resetCoreSkipLaundryDays();
                ToolbarActivity.daoSession.getGlobalVariablesDao().update(GlobalVariables.getShared());
                // Not null-checked: addedExtra is false only when addLaundryDay found the date in
                // skipLaundryDays after loading that set.
                GlobalVariables.getShared().skipLaundryDays.add(date);
            }
        }

        /**
         * Undoes removeLaundryDay. If a skip was added, it is deleted. Otherwise the removed extra
         * laundry day is inserted again.
         */
        private void revertRemoveLaundryDay(boolean addedSkip, Date date) {
            if (addedSkip) {
                for (Day skip : GlobalVariables.getShared().getCoreSkipLaundryDays()) {
                    if (skip.getDate().equals(date)) {
                        ToolbarActivity.daoSession.getDayDao().delete(skip);
                        ToolbarActivity.daoSession.getGlobalVariablesDao().update(GlobalVariables.getShared());
                        if (GlobalVariables.getShared().skipLaundryDays != null) {
                            GlobalVariables.getShared().skipLaundryDays.remove(date);
                        }
                        break;
                    }
                }
            } else {
                Day extra = new Day();
                extra.setDate(date);
                extra.setGlobalVariablesExtraId(GlobalVariables.getShared().getId());
                ToolbarActivity.daoSession.getDayDao().insert(extra);
                GlobalVariables.getShared().resetCoreExtraLaundryDays();
                ToolbarActivity.daoSession.getGlobalVariablesDao().update(GlobalVariables.getShared());
                // Not null-checked: addedSkip is false only when removeLaundryDay found the date
                // in extraLaundryDays after loading that set.
                GlobalVariables.getShared().extraLaundryDays.add(date);
            }
        }

        /**
         * Calls Schedule.generate from scheduleAtIndex up to five times and stops at the first
         * success. Returns false if all five fail, and the caller then reverts.
         */
        private boolean regenerateScheduleAfterAddingOrRemovingLaundryDay(int scheduleAtIndex) {
            boolean generated = false;
            for (int i = 0; i < 5; ++i) {
                generated = Schedule.generate(scheduleAtIndex);
                if (generated) {
                    //refresh this entry (with its title) and every entry after it
                    refreshScheduleRow(scheduleAtIndex, GlobalVariables.getShared().schedule[scheduleAtIndex].getOutfit(), GlobalVariables.getShared().schedule[scheduleAtIndex].getTitle());
                    // Rows after the changed day only get new outfits; their titles are left as
                    // they are.
                    for (int k = scheduleAtIndex + 1; k < 30; ++k) {
                        refreshScheduleRow(k, GlobalVariables.getShared().schedule[k].getOutfit());
                    }
                    break;
                }
            }
            return generated;
        }

        /**
         * Drops every cached strip adapter, so getView builds new ones with fresh outfits and zero
         * scroll offsets.
         */
        final void resetAdapters() {
            entryAdapters = new EntryAdapter[30];
        }

        /**
         * Returns null for positions whose row has never been drawn since the last reset.
         */
        final EntryAdapter getAdapterAt(int i) {
            return entryAdapters[i];
        }

        /**
         * Drops the time of day by formatting to a day-level pattern and parsing back. For
         * example, 14:35 on some day becomes 00:00 on that day in the default time zone. This is
         * needed because laundry-day lookups compare Date values with equals. Returns null if
         * parsing fails.
         */
        private Date makeDateImprecise(Date date) {
            SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy", getResources().getConfiguration().locale);
            Date parsedDate;
            try {
                parsedDate = formatter.parse(formatter.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
                parsedDate = null;
            }
            return parsedDate;
        }

        /**
         * Maps season indexes to names: 0 spring, 1 summer, 2 fall, and any other value winter,
         * the same mapping getOutfitsInSeason uses.
         */
        private String seasonName(int season) {
            String name;
            switch (season) {
                case 0: {//Spring
                    name = getResources().getString(R.string.spring);
                    break;
                }
                case 1: {//Summer
                    name = getResources().getString(R.string.summer);
                    break;
                }
                case 2: {//Fall
                    name = getResources().getString(R.string.fall);
                    break;
                }
                default: {//Winter
                    name = getResources().getString(R.string.winter);
                    break;
                }
            }
            return name;
        }

        /**
         * Turns a schedule title into a Date. It strips the laundry prefix, maps the today and
         * tomorrow titles to those days, and otherwise parses with Schedule.dateFormat. Throws
         * ParseException if the text does not match.
         */
        private Date getDateFromStringMinusLaundryDay(String title) throws ParseException {
            SimpleDateFormat formatter = new SimpleDateFormat(Schedule.dateFormat, getResources().getConfiguration().locale);
            String stringDate = title.replace(getResources().getString(R.string.laundry_day) + " - ", "");
            Calendar c = Calendar.getInstance();
            if (stringDate.equals(getString(R.string.today))) {
                c.setTime(formatter.parse(formatter.format(new Date())));
            } else if (stringDate.equals(getString(R.string.tomorrow))) {
                c.setTime(formatter.parse(formatter.format(Schedule.getDate(1))));
            } else {
                c.setTime(formatter.parse(stringDate));
            }
            final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            // Adds currentYear − 1970 years, so a date parsed into 1970 lands in the current year;
            // the today and tomorrow branches go through the same format and get the same shift.
            c.add(Calendar.YEAR, currentYear - 1970);
            // a scheduled day in an earlier month than the current one is in the next year
            if (c.get(Calendar.MONTH) < Calendar.getInstance().get(Calendar.MONTH)) {
                // The schedule only looks forward, so an earlier month than now must be next year.
                // For example, in December a January title is moved one more year ahead.
                c.add(Calendar.YEAR, 1);
            }
            return c.getTime();
        }

        /**
         * Filters either the starting outfits (isStarting) or all outfits down to those whose
         * category equals the given one, keeping list order. Returns a new list that the caller
         * may change.
         */
        private ArrayList<Outfit> getOutfitsInCategory(Category category, boolean isStarting) {
            GlobalVariables.guaranteeOutfitsIsInitialized();
            ArrayList<Outfit> output = new ArrayList<>();
            if (isStarting) {
                GlobalVariables.guaranteeStartingOutfitsIsInitialized();
                for (int i = 0; i < GlobalVariables.getShared().startingOutfits.size(); ++i) {
                    if (GlobalVariables.getShared().startingOutfits.get(i).getCategory().equals(category)) {
                        output.add(GlobalVariables.getShared().startingOutfits.get(i));
                    }
                }
            } else {
                GlobalVariables.guaranteeOutfitsIsInitialized();
                for (int i = 0; i < GlobalVariables.getShared().outfits.size(); ++i) {
                    if (GlobalVariables.getShared().outfits.get(i).getCategory().equals(category)) {
                        output.add(GlobalVariables.getShared().outfits.get(i));
                    }
                }
            }
            return output;
        }

        /**
         * Returns a new list, in the same order, of the outfits flagged for the season. Indexes
         * 0-2 are spring, summer and fall, and anything else is winter. The input list is not
         * changed.
         */
        private List<Outfit> getOutfitsInSeason(List<Outfit> outfits, int season) {
            ArrayList<Outfit> output = new ArrayList<>();
            for (Outfit outfit : outfits) {
                switch (season) {
                    case 0: {//Spring
                        if (outfit.getIsInSpring()) {
                            output.add(outfit);
                        }
                        break;
                    }
                    case 1: {//Summer
                        if (outfit.getIsInSummer()) {
                            output.add(outfit);
                        }
                        break;
                    }
                    case 2: {//Fall
                        if (outfit.getIsInFall()) {
                            output.add(outfit);
                        }
                        break;
                    }
                    default: {//Winter
                        if (outfit.getIsInWinter()) {
                            output.add(outfit);
                        }
                        break;
                    }
                }
            }
            return output;
        }

        /**
         * Picks a uniformly random element by walking the set to a random index. The set must not
         * be empty: nextInt(0) throws IllegalArgumentException. Because the index is uniform, the
         * set's iteration order does not bias the pick.
         */
        private Outfit pickARandomEntryInASet(Set<Outfit> set) {
            Outfit output = null;
            int i = 0;
            int size = set.size();
            int item = new Random().nextInt(size);
            for (Outfit entry : set) {
                if (i == item) {
                    output = entry;
                    break;
                }
                ++i;
            }

            return output;
        }
    }
}
