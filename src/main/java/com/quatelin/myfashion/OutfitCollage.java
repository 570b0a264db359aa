/*
 * Draws an outfit as a square collage of clothing thumbnails tiled inside a background panel,
 * framed by a border striped in the colours of the outfit's selected seasons. setOutfit stores the
 * season flags and the clothes list, and refreshImageViews grows or shrinks the child ImageViews
 * to one per item, reusing views kept in a small stack-like cache. onSizeChanged precomputes every
 * stripe rectangle and the inset panel. onDraw paints the stripes and then the panel over them, so
 * only the border shows colour, and onLayout places each child by fractional coordinates of the
 * panel, so both rely on onSizeChanged having run first.
 */
package com.quatelin.myfashion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quatelin.db.Clothing;
import com.quatelin.db.Outfit;

import java.util.ArrayList;

public class OutfitCollage extends ViewGroup {

    /**
     * Items shown, one child ImageView per entry once refreshImageViews has run; it must be set
     * before refreshImageViews is called.
     */
    protected ArrayList<Clothing> mClothes;
    /**
     * Holds removed ImageViews so that a later growth in item count can re-add them instead of
     * building new ones.
     */
    private final OutfitCollageImageViewCache imageViewCache = new OutfitCollageImageViewCache();
    /**
     * One paint per season, coloured in init; the season flag order spring, summer, fall, winter
     * maps onto these paints.
     */
    private final Paint springPaint = new Paint();
    private final static int springColour = Color.rgb(239, 128, 239);
    private final Paint summerPaint = new Paint();
    private final static int summerColour = Color.rgb(247, 202, 24);
    private final Paint fallPaint = new Paint();
    private final static int fallColour = Color.rgb(248, 148, 6);
    private final Paint winterPaint = new Paint();
    private final static int winterColour = Color.rgb(34, 167, 240);
    /**
     * Paints the inner panel drawn over the stripes; its colour comes from a resource in init.
     */
    private final Paint bgPaint = new Paint();
    /**
     * Row n-1 holds n equal side-by-side stripes, used when n seasons are selected; all of them
     * are filled in onSizeChanged.
     */
    private final Rect[][] seasonRects = {{new Rect()}, {new Rect(), new Rect()}, {new Rect(), new Rect(), new Rect()},
            {new Rect(), new Rect(), new Rect(), new Rect()}};
    /**
     * Inner panel inset from the stripes by the border; it is also the area the children are laid
     * out in.
     */
    private final Rect bgRect = new Rect();
    /**
     * Border thickness in dp, scaled by display density when the panel is inset.
     */
    private final static int borderWidth = 10;
    /**
     * Approximations of one and two thirds; Math.round in onLayout turns them into whole pixels,
     * and tiles that share an edge use the same constant, so they get the same pixel value.
     */
    private final static double third = (0.333333);
    private final static double twoThirds = (0.666666);
    /**
     * Tile rectangles for collages of 1 to 12 items: row n-1 gives, for each child index, left,
     * top, right and bottom as fractions of the panel. For 5, tile index 2 is a full-height right
     * column and the other four form a 2 by 2 grid beside it; 7 and 10 use a tall last column the
     * same way, and 8 and 11 split that column into two halves.
     */
    protected final static Double[][][] imagePositioning = {
            // 1
            {{0.0, 0.0, 1.0, 1.0}},
            // 2
            {
                    {0.0, 0.0, 0.5, 1.0}, {0.5, 0.0, 1.0, 1.0}
            },
            // 3
            {
                    {0.0, 0.0, third, 1.0}, {third, 0.0, twoThirds, 1.0}, {twoThirds, 0.0, 1.0, 1.0}
            },
            // 4
            {
                    {0.0, 0.0, 0.5, 0.5}, {0.5, 0.0, 1.0, 0.5}, {0.0, 0.5, 0.5, 1.0}, {0.5, 0.5, 1.0, 1.0}
            },
            // 5
            {{0.0, 0.0, third, 0.5}, {third, 0.0, twoThirds, 0.5}, {twoThirds, 0.0, 1.0, 1.0}, {0.0, 0.5, third, 1.0}, {third, 0.5, twoThirds, 1.0}},
            // 6
            {
                    {0.0, 0.0, third, 0.5}, {third, 0.0, twoThirds, 0.5}, {twoThirds, 0.0, 1.0, 0.5}, {0.0, 0.5, third, 1.0}, {third, 0.5, twoThirds, 1.0}, {twoThirds, 0.5, 1.0, 1.0}
            },
            // 7
            {
                    {0.0, 0.0, third, third}, {third, 0.0, twoThirds, third}, {twoThirds, 0.0, 1.0, 1.0}, {0.0, third, third, twoThirds}, {third, third, twoThirds, twoThirds}, {0.0, twoThirds, third, 1.0}, {third, twoThirds, twoThirds, 1.0}
            },
            // 8
            {
                    {0.0, 0.0, third, third}, {third, 0.0, twoThirds, third}, {twoThirds, 0.0, 1.0, 0.5}, {0.0, third, third, twoThirds}, {third, third, twoThirds, twoThirds}, {twoThirds, 0.5, 1.0, 1.0}, {0.0, twoThirds, third, 1.0}, {third, twoThirds, twoThirds, 1.0}
            },
            // 9
            {
                    {0.0, 0.0, third, third}, {third, 0.0, twoThirds, third}, {twoThirds, 0.0, 1.0, third}, {0.0, third, third, twoThirds}, {third, third, twoThirds, twoThirds}, {twoThirds, third, 1.0, twoThirds}, {0.0, twoThirds, third, 1.0}, {third, twoThirds, twoThirds, 1.0}, {twoThirds, twoThirds, 1.0, 1.0}
            },
            // 10
            {
                    {0.0, 0.0, 0.25, third}, {0.25, 0.0, 0.5, third}, {0.5, 0.0, 0.75, third}, {0.75, 0.0, 1.0, 1.0}, {0.0, third, 0.25, twoThirds}, {0.25, third, 0.5, twoThirds}, {0.5, third, 0.75, twoThirds}, {0.0, twoThirds, 0.25, 1.0}, {0.25, twoThirds, 0.5, 1.0}, {0.5, twoThirds, 0.75, 1.0}
            },
            // 11
            {
                    {0.0, 0.0, 0.25, third}, {0.25, 0.0, 0.5, third}, {0.5, 0.0, 0.75, third}, {0.75, 0.0, 1.0, 0.5}, {0.0, third, 0.25, twoThirds}, {0.25, third, 0.5, twoThirds}, {0.5, third, 0.75, twoThirds}, {0.75, 0.5, 1.0, 1.0}, {0.0, twoThirds, 0.25, 1.0}, {0.25, twoThirds, 0.5, 1.0}, {0.5, twoThirds, 0.75, 1.0}
            },
            // 12
            {
                    {0.0, 0.0, 0.25, third}, {0.25, 0.0, 0.5, third}, {0.5, 0.0, 0.75, third}, {0.75, 0.0, 1.0, third}, {0.0, third, 0.25, twoThirds}, {0.25, third, 0.5, twoThirds}, {0.5, third, 0.75, twoThirds}, {0.75, third, 1.0, twoThirds}, {0.0, twoThirds, 0.25, 1.0}, {0.25, twoThirds, 0.5, 1.0}, {0.5, twoThirds, 0.75, 1.0}, {0.75, twoThirds, 1.0, 1.0}
            }
    };
    protected Context mContext;
    /**
     * Season flags in spring, summer, fall, winter order; all are false until setSeasons, which
     * means no stripes are drawn.
     */
    private boolean[] mSeasons = new boolean[]{false, false, false, false};

    /**
     * All constructors end here. mContext is set before init because init reads a colour resource
     * through it, and ViewGroups skip onDraw by default, so setWillNotDraw(false) is needed for
     * the stripes and panel to be painted.
     */
    public OutfitCollage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        this.setWillNotDraw(false);
        init();
    }

    public OutfitCollage(Context context) {
        this(context, null);
    }

    public OutfitCollage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected final void init() {
        springPaint.setColor(springColour);
        summerPaint.setColor(summerColour);
        fallPaint.setColor(fallColour);
        winterPaint.setColor(winterColour);
        bgPaint.setColor(ContextCompat.getColor(mContext, R.color.colourPrimaryBackground));
    }

    /**
     * Ignores the given bounds and places child i using row getChildCount()-1, entry i of
     * imagePositioning, scaled to bgRect and shrunk by a 4 dp margin on every side, so
     * neighbouring tiles leave an 8 dp gap. Example with density 2 and bgRect (20, 20, 980, 980):
     * in a two-item collage the second child gets left 0.5 × 960 + 20 + 8 = 508 and right 960 + 20
     * - 8 = 972.
     */
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < this.getChildCount(); i++) {
            float dpMargin = 4 * mContext.getResources().getDisplayMetrics().density;
            // Taken from bgRect, so positions are relative to the inner panel rather than the view
            // edge.
            int paddingLeft = bgRect.left;
            int paddingTop = bgRect.top;
            this.getChildAt(i).layout(
                    (int) Math.round((imagePositioning[this.getChildCount() - 1][i][0] * (bgRect.right - paddingLeft)) + paddingLeft + dpMargin),
                    (int) Math.round((imagePositioning[this.getChildCount() - 1][i][1] * (bgRect.bottom - paddingTop)) + paddingTop + dpMargin),
                    (int) Math.round((imagePositioning[this.getChildCount() - 1][i][2] * (bgRect.right - paddingLeft)) + paddingLeft - dpMargin),
                    (int) Math.round((imagePositioning[this.getChildCount() - 1][i][3] * (bgRect.bottom - paddingTop)) + paddingTop - dpMargin));
        }
    }

    /**
     * Paints the selected seasons into equal stripes, then covers all but the border with the
     * panel. Seasons are taken in spring, summer, fall, winter order, and each goes into the next
     * free stripe from left to right.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int numSeasonsSelected = countSeasonsSelected(mSeasons);
        switch (numSeasonsSelected) {
            case 4:
                canvas.drawRect(seasonRects[3][0], springPaint);
                canvas.drawRect(seasonRects[3][1], summerPaint);
                canvas.drawRect(seasonRects[3][2], fallPaint);
                canvas.drawRect(seasonRects[3][3], winterPaint);
                break;
            // Two flags track which thirds are taken. Example: with spring, fall and winter
            // selected, spring goes in the first third, fall in the second because the first is
            // taken, and winter in the third.
            case 3:
                Boolean firstThirdFilled = false;
                Boolean secondThirdFilled = false;
                if (mSeasons[0]) {
                    canvas.drawRect(seasonRects[2][0], springPaint);
                    firstThirdFilled = true;
                }
                if (mSeasons[1]) {
                    if (firstThirdFilled) {
                        canvas.drawRect(seasonRects[2][1], summerPaint);
                        secondThirdFilled = true;
                    } else {
                        canvas.drawRect(seasonRects[2][0], summerPaint);
                        firstThirdFilled = true;
                    }
                }
                if (mSeasons[2]) {
                    if (secondThirdFilled)
                        canvas.drawRect(seasonRects[2][2], fallPaint);
                    else if (firstThirdFilled) {
                        canvas.drawRect(seasonRects[2][1], fallPaint);
                        secondThirdFilled = true;
                    } else {
                        canvas.drawRect(seasonRects[2][0], fallPaint);
                        firstThirdFilled = true;
                    }
                }
                if (mSeasons[3]) {
                    if (secondThirdFilled)
                        canvas.drawRect(seasonRects[2][2], winterPaint);
                    else if (firstThirdFilled)
                        canvas.drawRect(seasonRects[2][1], winterPaint);
                    else {
                        canvas.drawRect(seasonRects[2][0], winterPaint);
                    }
                }
                break;
            // Example: with summer and winter selected, summer goes in the left half and winter in
            // the right.
            case 2:
                Boolean firstHalfFilled = false;
                if (mSeasons[0]) {
                    canvas.drawRect(seasonRects[1][0], springPaint);
                    firstHalfFilled = true;
                }
                if (mSeasons[1]) {
                    if (firstHalfFilled) {
                        canvas.drawRect(seasonRects[1][1], summerPaint);
                    } else {
                        canvas.drawRect(seasonRects[1][0], summerPaint);
                        firstHalfFilled = true;
                    }
                }
                if (mSeasons[2]) {
                    if (firstHalfFilled) {
                        canvas.drawRect(seasonRects[1][1], fallPaint);
                    } else {
                        canvas.drawRect(seasonRects[1][0], fallPaint);
                        firstHalfFilled = true;
                    }
                }
                if (mSeasons[3]) {
                    if (firstHalfFilled) {
                        canvas.drawRect(seasonRects[1][1], winterPaint);
                    } else {
                        canvas.drawRect(seasonRects[1][0], winterPaint);
                    }
                }
                break;
            // Exactly one flag is set here, so the final branch means winter.
            case 1:
                if (mSeasons[0]) {
                    canvas.drawRect(seasonRects[0][0], springPaint);
                } else if (mSeasons[1]) {
                    canvas.drawRect(seasonRects[0][0], summerPaint);
                } else if (mSeasons[2]) {
                    canvas.drawRect(seasonRects[0][0], fallPaint);
                } else {
                    canvas.drawRect(seasonRects[0][0], winterPaint);
                }
                break;
            default:
        }
        // With no seasons the panel covers the whole padded area, so no coloured border appears;
        // otherwise the smaller bgRect leaves the border showing the stripes.
        if (numSeasonsSelected == 0) {
            canvas.drawRect(seasonRects[0][0], bgPaint);
        } else {
            canvas.drawRect(bgRect, bgPaint);
        }
    }

    /**
     * Rebuilds every stripe and the panel for the new size, so onDraw and onLayout work from
     * current geometry. Padding is multiplied by the display density before use.
     */
    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float density = mContext.getResources().getDisplayMetrics().density;
        int paddingLeft = (int) (density * getPaddingLeft());
        int paddingTop = (int) (density * getPaddingTop());
        int paddingRight = (int) (density * getPaddingRight());
        int paddingBottom = (int) (density * getPaddingBottom());
        seasonRects[0][0].set(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom);
        seasonRects[1][0].set(paddingLeft, paddingTop, (w - paddingRight) / 2, h - paddingBottom);
        seasonRects[1][1].set(seasonRects[1][0].right, paddingTop, w - paddingRight, h
                - paddingBottom);
        // Integer division: for a 1000 px wide area each third is 333 px, so the three stripes end
        // at 999; quarters below come out at 250 px each.
        int width = (getRight() - paddingRight - getLeft() - paddingLeft) / 3;
        seasonRects[2][0].set(paddingLeft, paddingTop, width + paddingLeft, h
                - paddingBottom);
        seasonRects[2][1].set(seasonRects[2][0].right, paddingTop,
                seasonRects[2][0].right + width, h - paddingBottom);
        seasonRects[2][2].set(seasonRects[2][1].right, paddingTop,
                seasonRects[2][1].right + width, h - paddingBottom);
        width = (getRight() - paddingRight - getLeft() - paddingLeft) / 4;
        seasonRects[3][0].set(paddingLeft, paddingTop, width + paddingLeft, h
                - paddingBottom);
        seasonRects[3][1].set(seasonRects[3][0].right, paddingTop,
                seasonRects[3][0].right + width, h - paddingBottom);
        seasonRects[3][2].set(seasonRects[3][1].right, paddingTop,
                seasonRects[3][1].right + width, h - paddingBottom);
        seasonRects[3][3].set(seasonRects[3][2].right, paddingTop,
                seasonRects[3][2].right + width, h - paddingBottom);
        // Inset by the border on every side; with density 2 the panel starts 20 px in from the
        // outer edge of the stripes.
        bgRect.set((int) (borderWidth * density) + paddingLeft,
                (int) (borderWidth * density) + paddingTop, w - paddingRight
                        - (int) (borderWidth * density), h - paddingBottom
                - (int) (borderWidth * density));
    }

    /**
     * Keeps the measured width and forces the height so the content area is square. Example: width
     * 1000 with 10 px padding on each side gives size 980 and height 10 + 980 + 10 = 1000.
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = this.getMeasuredWidth() - this.getPaddingLeft()
                - this.getPaddingRight();
        setMeasuredDimension(this.getPaddingLeft() + size + this.getPaddingRight(), this.getPaddingTop()
                + size + this.getPaddingBottom());
    }

    /**
     * Seasons are set before clothes, and both replace the current state; the season array must
     * hold at least four flags, since four are read when counting.
     */
    final void setOutfit(Outfit outfit) {
        this.setSeasons(outfit.getSeasonsAsArray());
        this.setClothes(outfit.getClothes());
    }

    final void setClothes(ArrayList<Clothing> clothes) {
        mClothes = clothes;
        refreshImageViews();
    }

    /**
     * Only repaints, because the stripe geometry does not depend on the flags.
     */
    final void setSeasons(boolean[] seasons) {
        mSeasons = seasons;
        this.invalidate();
    }

    /**
     * Brings the child count to mClothes.size(), then assigns bitmaps by index. Growing first pops
     * cached views until the cache returns null, then creates new centre-cropped ImageViews for
     * any shortfall; shrinking removes children from the end and pushes them into the cache.
     * Example: 3 children, 5 clothes and 1 cached view give one reused view and one new view.
     */
    void refreshImageViews() {
        if (mClothes.size() > this.getChildCount()) {
            ImageView imgView;
            int sizeDifference = mClothes.size() - this.getChildCount();
            for (int i = 0; i < sizeDifference; i++) {
                imgView = imageViewCache.get();
                if (imgView == null)
                    break;
                this.addView(imgView);
            }
            // Recomputed because the cache loop stops early once the cache is empty.
            sizeDifference = mClothes.size() - this.getChildCount();
            for (int i = 0; i < sizeDifference; i++) {
                imgView = new ImageView(mContext);
                imgView.setVisibility(ImageView.VISIBLE);
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.addView(imgView);
            }
            // Marks this view for layout so that onLayout runs again with the imagePositioning row
            // for the new child count.
            forceLayout();
        } else if (mClothes.size() < this.getChildCount()) {
            int sizeDifference = this.getChildCount() - mClothes.size();
            for (int i = 0; i < sizeDifference; i++) {
                // The last child is cached before it is removed, and add clears its drawable.
                imageViewCache.add((ImageView) this.getChildAt(this.getChildCount() - 1));
                this.removeViewAt(this.getChildCount() - 1);
            }
            forceLayout();
        }
        // A single item fills the whole panel and so gets the large thumbnail; with several items
        // each tile gets the normal thumbnail.
        if (mClothes.size() == 1) {
            ((ImageView) this.getChildAt(0)).setImageBitmap(mClothes.get(0).getLargeThumbnail());
        } else {
            for (int i = 0; i < mClothes.size(); i++) {
                ((ImageView) this.getChildAt(i)).setImageBitmap(mClothes.get(i).getThumbnail());
            }
        }
    }

    /**
     * Counts true entries among the first four flags; onDraw uses the result, 0 to 4, to pick the
     * stripe row.
     */
    private final int countSeasonsSelected(final boolean[] seasons) {
        int count = 0;
        for (int i = 0; i < 4; i++) {
            if (seasons[i]) {
                count++;
            }
        }
        return count;
    }

    /**
     * Uses LruCache as a stack: add puts a view at key size() and get removes key size()-1, so the
     * most recently added view comes back first. When the cache is empty, get looks up key -1 and
     * returns null, which ends the reuse loop in refreshImageViews.
     */
    private static final class OutfitCollageImageViewCache {
        private LruCache<Integer, ImageView> imageViewLruCache = new LruCache<>(12);

        void add(ImageView imageView) {
            // Clears the image so a stored view holds no bitmap; refreshImageViews sets a new one
            // when the view is reused.
            imageView.setImageDrawable(null);
            imageViewLruCache.put(imageViewLruCache.size(), imageView);
        }

        ImageView get() {
            return imageViewLruCache.remove(imageViewLruCache.size() - 1);
        }
    }
}
