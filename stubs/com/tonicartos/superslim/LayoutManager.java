// Stand-in for SuperSLIM's LayoutManager (not served by any reachable registry): the app only
// uses its LayoutParams on item views, which keep the section settings they are given.
package com.tonicartos.superslim;

import android.view.ViewGroup;

public class LayoutManager {

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        private int mSlm;
        private int mFirstPosition;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public void setSlm(int id) {
            mSlm = id;
        }

        public void setFirstPosition(int firstPosition) {
            mFirstPosition = firstPosition;
        }
    }
}
