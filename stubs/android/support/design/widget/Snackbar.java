// Stand-in for the Android design support library's Snackbar (not served by any reachable
// registry): a bar holding the message TextView, added at the bottom of the content frame the
// given view sits in, and removed on dismiss() or after its duration.
package android.support.design.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Snackbar {
    public static final int LENGTH_SHORT = -1;

    private static final long SHORT_DURATION_MS = 1500;

    private final ViewGroup mParent;
    private final LinearLayout mView;

    private Snackbar(ViewGroup parent, CharSequence text) {
        mParent = parent;
        mView = new LinearLayout(parent.getContext());
        mView.setBackgroundColor(0xFF323232);
        int padding = (int) (14 * parent.getResources().getDisplayMetrics().density);
        mView.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(parent.getContext());
        message.setTextColor(Color.WHITE);
        message.setText(text);
        mView.addView(message);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(findParent(view), text);
    }

    // The content frame (android.R.id.content) above or at the view, else the view's root.
    private static ViewGroup findParent(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof FrameLayout && v.getId() == android.R.id.content) {
                return (ViewGroup) v;
            }
        }
        return (ViewGroup) view.getRootView();
    }

    public View getView() {
        return mView;
    }

    public void show() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        mParent.addView(mView, lp);
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, SHORT_DURATION_MS);
    }

    public void dismiss() {
        if (mView.getParent() != null) {
            mParent.removeView(mView);
        }
    }
}
