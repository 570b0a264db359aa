// Stand-in for SuperSLIM's GridSLM (not served by any reachable registry): its id and the grid
// LayoutParams the app puts on item views, which keep the settings they are given.
package com.tonicartos.superslim;

import android.view.ViewGroup;

public class GridSLM {
    public static final int ID = 2;

    public static class LayoutParams extends LayoutManager.LayoutParams {
        private int mNumColumns;
        private int mColumnWidth;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public static LayoutParams from(ViewGroup.LayoutParams other) {
            if (other instanceof ViewGroup.MarginLayoutParams) {
                return new LayoutParams((ViewGroup.MarginLayoutParams) other);
            }
            return new LayoutParams(other);
        }

        /**
         * These values are only stored and no layout reads them, unlike in SuperSLIM's grid.
         */
        public void setNumColumns(int numColumns) {
            mNumColumns = numColumns;
        }

        public void setColumnWidth(int columnWidth) {
            mColumnWidth = columnWidth;
        }
    }
}
