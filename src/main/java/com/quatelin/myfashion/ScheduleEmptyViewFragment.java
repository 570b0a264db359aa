/*
 * Shows the placeholder for an empty schedule. It lets the user trigger schedule generation
 * through the host ToolbarActivity, and the button is enabled only when at least two owned outfits
 * exist. It also sets the explanation text: with no schedule entries, a two-part message whose
 * first part is enlarged; once any entry exists, a secondary message. Views are looked up through
 * the activity, so the work waits until onActivityCreated, when the inflated layout is attached.
 * refreshButtonAndText is package-visible and can be called again to re-evaluate both the button
 * and the text.
 */
package com.quatelin.myfashion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatelin.db.GlobalVariables;

public final class ScheduleEmptyViewFragment extends Fragment {

    public ScheduleEmptyViewFragment() {}

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_schedule_empty_view, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs first, so when entries exist the secondary text is already set here and the block
        // below is skipped.
        refreshButtonAndText();

        final View genScheduleBtn = getActivity().findViewById(R.id.emptyViewGen);
        if(genScheduleBtn != null) {
            genScheduleBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ((ToolbarActivity) getActivity()).generateScheduleButtonPressed();
                }
            });
        }

        final TextView explainTxt = (TextView) getActivity().findViewById(R.id.emptyViewExplainTxt);
        // Only runs when every schedule slot is empty, so it never overwrites the secondary text
        // set during the refresh.
        if(explainTxt != null && !areAnyScheduleEntriesSet()) {
            final String explain = getString(R.string.empty_view_explain);
            final SpannableString spannableString = new SpannableString(
                    explain + "\n\n" +
                    getString(R.string.empty_view_explain_smaller));
            // Only the first message is scaled. For a 20-character explain string, characters 0 to
            // 19 render at 1.25 times size, while the blank line and the smaller text keep the
            // base size.
            spannableString.setSpan(new RelativeSizeSpan(1.25f), 0, explain.length(), 0);
            explainTxt.setText(spannableString);
        }
    }

    final void refreshButtonAndText() {
        final View genScheduleBtn = getActivity().findViewById(R.id.emptyViewGen);
        if(genScheduleBtn != null) {
            GlobalVariables.guaranteeOwnedOutfitsIsInitialized();
            // Fewer than two outfits disables and dims the button. For example, one owned outfit
            // gives setEnabled(false) with alpha 0.5, and two or more restore full opacity.
            if (GlobalVariables.getShared().ownedOutfits.size() < 2) {
                genScheduleBtn.setEnabled(false);
                genScheduleBtn.setAlpha(0.5f);
            } else {
                genScheduleBtn.setEnabled(true);
                genScheduleBtn.setAlpha(1f);
            }
        }

        // Only switches to the secondary text. The two-part text is set from onActivityCreated
        // instead, so a later refresh never switches back.
        if(areAnyScheduleEntriesSet()) {
            final TextView explainTxt = (TextView) getActivity().findViewById(R.id.emptyViewExplainTxt);
            if (explainTxt != null) {
                explainTxt.setText(R.string.empty_view_explain_secondary);
            }
        }
    }

    private boolean areAnyScheduleEntriesSet() {
        // Returns true at the first non-null slot. An empty array or one with all slots null
        // yields false.
        for (int i = 0; i < GlobalVariables.getShared().schedule.length; i++) {
            if (GlobalVariables.getShared().schedule[i] != null) return true;
        }
        return false;
    }

}
