/*
 * Chooses an outfit for one schedule slot, identified by the "scheduleEntryPos" extra. Tapping a
 * grid cell maps the cell position through OutfitsFragment.getFromOutfitsToDisplay and opens
 * OutfitZoomSelectingForScheduleActivity for a confirmation result. On RESULT_OK, the returned
 * owned-outfit index is stored in that schedule entry, saved through the DAO, and shown by
 * refreshing the schedule row. Then this activity closes.
 */
package com.quatelin.myfashion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quatelin.db.GlobalVariables;

public class SelectNewOutfitActivity extends AppCompatActivity {

    private int scheduleEntryPos;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_new_outfit);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_new);
        final View doneBtn = findViewById(R.id.doneAbb);
        // The shared action bar layout includes a Done button that this screen does not use, so it
        // is made fully transparent.
        doneBtn.setAlpha(0f);

        // The extras must carry "scheduleEntryPos", the index into the global schedule array used
        // when a result arrives.
        scheduleEntryPos = getIntent().getExtras().getInt("scheduleEntryPos");

        final GridView gridView = (GridView)findViewById(R.id.outfitsGridView);
        if(gridView != null) {
            final SelectNewOutfitActivity activity = this;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
                    final Intent i = new Intent(activity, OutfitZoomSelectingForScheduleActivity.class);
                    // The grid position is converted to an index into the outfits list before it
                    // is passed on.
                    i.putExtra("entryPos", OutfitsFragment.getFromOutfitsToDisplay(position));
                    startActivityForResult(i, ToolbarActivity.SELECT_OUTFIT_FOR_SCHEDULE);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requested data
        if (resultCode == RESULT_OK && requestCode == ToolbarActivity.SELECT_OUTFIT_FOR_SCHEDULE) {
            // Store outfit in schedule entry
            final int entryPos = data.getIntExtra("entryPos", 0);
            // The schedule slot must already hold an entry, because setOutfit is called on it
            // directly. A missing "entryPos" falls back to owned outfit 0.
            GlobalVariables.getShared().schedule[scheduleEntryPos].setOutfit(GlobalVariables.getShared().ownedOutfits.get(entryPos));
            // The update runs after the change in memory, so the stored entry matches the schedule
            // array.
            ToolbarActivity.daoSession.getScheduleEntryDao().update(GlobalVariables.getShared().schedule[scheduleEntryPos]);

            // Add/refresh row
            ScheduleFragment.refreshScheduleRow(scheduleEntryPos, GlobalVariables.getShared().ownedOutfits.get(entryPos));

            // Finishes only after a successful selection. A cancelled or other result leaves this
            // screen open for another choice.
            finish();
        }
    }

}
