/*
 * Works as both a list decoration and a touch listener around one set of shared fields, all used
 * on the UI thread. The scroll listener added in the constructor recomputes thumb sizes and
 * positions on each scroll, shows the bars and schedules their hiding. onDrawOver paints tracks
 * and thumbs from those cached values. onInterceptTouchEvent claims an ACTION_DOWN on a visible
 * thumb; onTouchEvent then turns finger movement into scrollBy calls until the finger lifts, and
 * hiding is scheduled again. The label is a separate view moved by translation, not drawn on the
 * canvas.
 */
package com.example.yinleme.sjhf.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A draggable scroll thumb for a RecyclerView, shown while the list scrolls and hidden a moment
 * after it stops, with a label (the image grid's date) that follows the vertical thumb. The
 * constructor attaches it to the list.
 */
public class MyFastScroller extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {

    /**
     * Time from the last scroll, or from the end of a drag, until bars and label hide; each
     * scheduleHide call restarts it.
     */
    private static final int HIDE_DELAY_MS = 1500;
    /**
     * Values of dragState, telling which thumb, if any, the current gesture holds.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_VERTICAL = 1;
    private static final int DRAG_HORIZONTAL = 2;
    /**
     * Swapped onto the thumbs so a StateListDrawable shows its pressed look only while it is
     * dragged.
     */
    private static final int[] PRESSED_STATE = new int[]{android.R.attr.state_pressed};
    private static final int[] EMPTY_STATE = new int[]{};

    private final RecyclerView recyclerView;
    private final StateListDrawable verticalThumb;
    private final Drawable verticalTrack;
    private final StateListDrawable horizontalThumb;
    private final Drawable horizontalTrack;
    /**
     * Bar width in pixels; also sets the shortest thumb (four times this) and the touch zone
     * beside the edge.
     */
    private final int thickness;
    /**
     * A bar is needed only when the list is at least this many pixels long along that axis.
     */
    private final int minimumRange;
    /**
     * Extra pixels around a thumb that still count as a touch on it.
     */
    private final int margin;
    /**
     * Hidden until setShown; placeLabel moves it with translationY to follow the vertical thumb.
     */
    private final TextView label;

    /**
     * Whether onDrawOver paints anything; only setShown changes it.
     */
    private boolean shown;
    private boolean needVertical;
    private boolean needHorizontal;
    /**
     * Thumb geometry in pixels, refreshed only while the matching need flag is true; otherwise the
     * last values stay and are not used.
     */
    private int verticalThumbLength;
    private int verticalThumbTop;
    private int horizontalThumbLength;
    private int horizontalThumbLeft;
    private int dragState = DRAG_NONE;
    /**
     * Finger coordinate at the previous event along the dragged axis; each move scrolls by the
     * difference.
     */
    private float lastDragPosition;

    /**
     * Posted on the list, so it runs on the UI thread; a drag removes it so the bars stay up.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setShown(false);
        }
    };

    public MyFastScroller(RecyclerView recyclerView, StateListDrawable verticalThumbDrawable,
                          Drawable verticalTrackDrawable, StateListDrawable horizontalThumbDrawable,
                          Drawable horizontalTrackDrawable, int defaultThickness, int minimumRange,
                          int margin, TextView label) {
        this.recyclerView = recyclerView;
        this.verticalThumb = verticalThumbDrawable;
        this.verticalTrack = verticalTrackDrawable;
        this.horizontalThumb = horizontalThumbDrawable;
        this.horizontalTrack = horizontalTrackDrawable;
        this.thickness = defaultThickness;
        this.minimumRange = minimumRange;
        this.margin = margin;
        this.label = label;
        // Starts hidden; setShown makes it visible only while the vertical bar is needed.
        label.setVisibility(View.INVISIBLE);
        recyclerView.addItemDecoration(this);
        recyclerView.addOnItemTouchListener(this);
        // onScrolled also comes with dx and dy both 0 after a layout change; the thumbs are then
        // recomputed but visibility is left alone.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                updateThumbs();
                if (dx != 0 || dy != 0) {
                    setShown(needVertical || needHorizontal);
                    // During a drag no hide is scheduled; the drag's end schedules it.
                    if (dragState == DRAG_NONE) {
                        scheduleHide();
                    }
                }
            }
        });
    }

    /** Thumb sizes and places from the list's scroll range, offset and size. */
    private void updateThumbs() {
        int height = recyclerView.getHeight();
        int verticalRange = recyclerView.computeVerticalScrollRange();
        // A bar is needed only when the content is longer than the list.
        needVertical = verticalRange > height && height >= minimumRange;
        if (needVertical) {
            // Length is the visible share of the range, at least four thicknesses and at most the
            // list: height 1000, range 4000 and thickness 20 give 1000*1000/4000 = 250.
            verticalThumbLength = Math.min(height, Math.max(thickness * 4, height * height / verticalRange));
            // The thumb's free travel times the share already scrolled: offset 1500 of a
            // scrollable 3000 gives 750*1500/3000 = 375. The long cast keeps the product from
            // overflowing int.
            verticalThumbTop = (int) ((long) (height - verticalThumbLength)
                    * recyclerView.computeVerticalScrollOffset() / (verticalRange - height));
        }
        int width = recyclerView.getWidth();
        int horizontalRange = recyclerView.computeHorizontalScrollRange();
        needHorizontal = horizontalRange > width && width >= minimumRange;
        if (needHorizontal) {
            horizontalThumbLength = Math.min(width, Math.max(thickness * 4, width * width / horizontalRange));
            horizontalThumbLeft = (int) ((long) (width - horizontalThumbLength)
                    * recyclerView.computeHorizontalScrollOffset() / (horizontalRange - width));
        }
        placeLabel();
    }

    /** The label sits beside the vertical thumb, its middle at the thumb's middle. */
    private void placeLabel() {
        // Before layout the label's height is 0, and its middle can't be placed.
        if (!needVertical || label.getHeight() == 0) {
            return;
        }
        // The wanted top is in the same coordinates as recyclerView.getTop(), clamped to the
        // list's top and bottom edges; the translation is its distance from the label's laid-out
        // top.
        float top = recyclerView.getTop() + verticalThumbTop + verticalThumbLength / 2f - label.getHeight() / 2f;
        top = Math.max(recyclerView.getTop(), Math.min(top, recyclerView.getBottom() - label.getHeight()));
        label.setTranslationY(top - label.getTop());
    }

    private void setShown(boolean show) {
        shown = show;
        label.setVisibility(show && needVertical ? View.VISIBLE : View.INVISIBLE);
        // Repaints so that onDrawOver draws or drops the bars.
        recyclerView.invalidate();
    }

    private void scheduleHide() {
        // Removing first keeps a single pending hide, so the delay counts from the latest call.
        recyclerView.removeCallbacks(hideRunnable);
        recyclerView.postDelayed(hideRunnable, HIDE_DELAY_MS);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (!shown) {
            return;
        }
        if (needVertical) {
            // The vertical bar takes the rightmost thickness pixels over the full height, the
            // horizontal one the bottom strip over the full width.
            int left = parent.getWidth() - thickness;
            verticalTrack.setBounds(left, 0, parent.getWidth(), parent.getHeight());
            verticalTrack.draw(c);
            verticalThumb.setBounds(left, verticalThumbTop, parent.getWidth(), verticalThumbTop + verticalThumbLength);
            verticalThumb.draw(c);
        }
        if (needHorizontal) {
            int top = parent.getHeight() - thickness;
            horizontalTrack.setBounds(0, top, parent.getWidth(), parent.getHeight());
            horizontalTrack.draw(c);
            horizontalThumb.setBounds(horizontalThumbLeft, top, horizontalThumbLeft + horizontalThumbLength, parent.getHeight());
            horizontalThumb.draw(c);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Only an ACTION_DOWN on visible bars can start a drag; other events are claimed while a
        // drag is on, so they go to onTouchEvent instead of the list's children.
        if (e.getAction() != MotionEvent.ACTION_DOWN || !shown) {
            return dragState != DRAG_NONE;
        }
        float x = e.getX();
        float y = e.getY();
        // The vertical thumb is tested first, so where both touch zones meet in the corner the
        // vertical drag wins.
        if (needVertical && x >= rv.getWidth() - thickness - margin
                && y >= verticalThumbTop - margin && y <= verticalThumbTop + verticalThumbLength + margin) {
            dragState = DRAG_VERTICAL;
            lastDragPosition = y;
            verticalThumb.setState(PRESSED_STATE);
        } else if (needHorizontal && y >= rv.getHeight() - thickness - margin
                && x >= horizontalThumbLeft - margin && x <= horizontalThumbLeft + horizontalThumbLength + margin) {
            dragState = DRAG_HORIZONTAL;
            lastDragPosition = x;
            horizontalThumb.setState(PRESSED_STATE);
        } else {
            // A touch anywhere else goes to the list as usual.
            return false;
        }
        rv.removeCallbacks(hideRunnable);
        rv.invalidate();
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (dragState == DRAG_NONE) {
            return;
        }
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // The thumb moves with the finger; the list scrolls by the same share of its range.
            if (dragState == DRAG_VERTICAL) {
                // Example: height 1000, thumb 250 and range 4000 give free 750 and scrollable
                // 3000, so a 30-pixel move scrolls 30*3000/750 = 120.
                float delta = e.getY() - lastDragPosition;
                lastDragPosition = e.getY();
                // free is 0 when the thumb fills the list; the check then skips the scroll and
                // avoids dividing by zero.
                int free = rv.getHeight() - verticalThumbLength;
                if (free > 0) {
                    rv.scrollBy(0, Math.round(delta * (rv.computeVerticalScrollRange() - rv.getHeight()) / free));
                }
            } else {
                float delta = e.getX() - lastDragPosition;
                lastDragPosition = e.getX();
                int free = rv.getWidth() - horizontalThumbLength;
                if (free > 0) {
                    rv.scrollBy(Math.round(delta * (rv.computeHorizontalScrollRange() - rv.getWidth()) / free), 0);
                }
            }
        } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            dragState = DRAG_NONE;
            // Both thumbs get the empty state, whichever was pressed.
            verticalThumb.setState(EMPTY_STATE);
            horizontalThumb.setState(EMPTY_STATE);
            rv.invalidate();
            scheduleHide();
        }
    }

    /**
     * Left empty: a child's request changes nothing here, and a running drag keeps its state.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
