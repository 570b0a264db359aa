/*
 * Shows a collage of clothing thumbnails in which tapping any image zooms to that item's large
 * thumbnail alone, and tapping again returns to the collage. refreshImageViews matches the child
 * ImageViews to mClothes, adding or removing views at the end and keeping removed views in a small
 * pool for reuse. selectedEntry is the state shared by both paths: the click handler toggles it
 * and then calls refreshImageViews again. Each view's tag holds its child index as a string, which
 * the click handler reads back.
 */
package com.quatelin.myfashion;

import android.content.Context;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public final class OutfitCollageZoom extends OutfitCollage {
    private final OutfitCollageZoomImageViewCache imageViewCache = new OutfitCollageZoomImageViewCache();
    /**
     * -1 means collage mode; any other value is the index into mClothes of the zoomed item.
     */
    private int selectedEntry = -1;

    public OutfitCollageZoom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // ViewGroups skip onDraw by default, so this turns drawing back on.
        this.setWillNotDraw(false);
        init();
    }

    public OutfitCollageZoom(Context context) {
        this(context, null);
    }

    public OutfitCollageZoom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    final void refreshImageViews() {
        if (selectedEntry == -1) {
            if (mClothes.size() > this.getChildCount()) {
                ImageView imgView;
                int sizeDifference = mClothes.size() - this.getChildCount();
                // Pooled views are used first, and the loop stops early once the pool runs out.
                for (int i = 0; i < sizeDifference; i++) {
                    imgView = imageViewCache.get();
                    if (imgView == null)
                        break;
                    // The view is appended at the end, so the current child count becomes its
                    // index; with 2 children, the new view is tagged "2".
                    imgView.setTag(String.valueOf(this.getChildCount()));
                    imgView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imgViewOnClick(v);
                        }
                    });
                    this.addView(imgView);
                }
                // This is recomputed because the pool may have covered only part of the gap, so
                // the rest are created fresh.
                sizeDifference = mClothes.size() - this.getChildCount();
                for (int i = 0; i < sizeDifference; i++) {
                    imgView = new ImageView(mContext);
                    imgView.setVisibility(ImageView.VISIBLE);
                    imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imgView.setTag(String.valueOf(this.getChildCount()));
                    imgView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imgViewOnClick(v);
                        }
                    });
                    this.addView(imgView);
                }
                forceLayout();
            } else if (mClothes.size() < this.getChildCount()) {
                int sizeDifference = this.getChildCount() - mClothes.size();
                for (int i = 0; i < sizeDifference; i++) {
                    // Views are taken from the end, so the remaining children keep tags that match
                    // their positions.
                    imageViewCache.add((ImageView) this.getChildAt(this.getChildCount() - 1));
                    this.removeViewAt(this.getChildCount() - 1);
                }
                forceLayout();
            }
            // A single item fills the collage, so it gets the large thumbnail instead of the small
            // one.
            if (mClothes.size() == 1) {
                ((ImageView) this.getChildAt(0)).setImageBitmap(mClothes.get(0).getLargeThumbnail());
            } else {
                for (int i = 0; i < mClothes.size(); i++) {
                    ((ImageView) this.getChildAt(i)).setImageBitmap(mClothes.get(i).getThumbnail());
                }
            }
        } else {
            // In zoom mode exactly one child is kept, and it shows the selected item.
            if (this.getChildCount() > 1) {
                int sizeDifference = this.getChildCount() - 1;
                for (int i = 0; i < sizeDifference; i++) {
                    imageViewCache.add((ImageView) this.getChildAt(this.getChildCount() - 1));
                    this.removeViewAt(this.getChildCount() - 1);
                }
                forceLayout();
            } else if (this.getChildCount() == 0) {
                ImageView imgView = new ImageView(mContext);
                imgView.setVisibility(ImageView.VISIBLE);
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgView.setTag("0");
                imgView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imgViewOnClick(v);
                    }
                });
                this.addView(imgView);
            }
            ((ImageView) this.getChildAt(0)).setImageBitmap(mClothes.get(selectedEntry).getLargeThumbnail());
        }
    }

    private void imgViewOnClick(View v) {
        if (selectedEntry == -1) {
            // In collage mode the tag gives the tapped item's index; in zoom mode any tap goes
            // back to the collage.
            selectedEntry = Integer.valueOf((String) v.getTag());
        } else {
            selectedEntry = -1;
        }
        this.refreshImageViews();
    }

    private static final class OutfitCollageZoomImageViewCache {
        /**
         * Keys run from 0 to size-1, so the cache works as a stack: add puts at key size, and get
         * removes key size-1.
         */
        private LruCache<Integer, ImageView> imageViewLruCache = new LruCache<>(11);

        void add(ImageView imageView) {
            // Clearing the drawable stops a pooled view from holding on to its old bitmap.
            imageView.setImageDrawable(null);
            imageViewLruCache.put(imageViewLruCache.size(), imageView);
        }

        ImageView get() {
            // When the pool is empty, key -1 is absent, so this returns null, and
            // refreshImageViews uses that to stop reusing.
            return imageViewLruCache.remove(imageViewLruCache.size() - 1);
        }
    }
}
