/*
 * Shows a horizontal strip of video thumbnail frames under an overlay with two draggable handles
 * that select a time range. setDuration sets the pixel-to-millisecond scale and fills the adapter,
 * and thumbnails then arrive through addThumb. Dragging a handle moves it within clamps and
 * scrolls the strip when the handle passes the first or last frame. On release it resizes the
 * header or footer placeholder so those frames stay reachable. When a drag ends or scrolling
 * settles, notifySeekChanged turns the handle positions into start and duration milliseconds for
 * the listener, and the pointer animation sweeps between the handles at the same scale.
 */
package com.norvinor.video.publish.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvinor.video.publish.R;
import com.norvinor.video.publish.media.ThumbnailGenerator;
import com.xiaomi.bn.utils.coreutils.DensityUtil;

public class RecyclerThumbSeekBar extends FrameLayout {

    /**
     * Width of the header and footer placeholders and of the margin left of the timeline; also the
     * left handle's lowest position.
     */
    public static final int thumbWidth = DensityUtil.dpToPx(60.0F);
    private static final int lineHeight = DensityUtil.dpToPx(2.0F);
    /**
     * Pixels between the two margins, computed once from the screen width when the class loads;
     * msPerPixel maps this span to the visible time.
     */
    public static final int timelineWidth = DensityUtil.getScreenWidth() - 2 * thumbWidth;
    private static final int dividerWidth = DensityUtil.dpToPx(1.0F);

    private int duration;
    private int step;
    /**
     * Milliseconds of video per pixel of strip; every pixel-to-time conversion here and in the
     * pointer animation uses it.
     */
    private float msPerPixel;

    private RecyclerView recyclerView;
    private FrameHeaderFooterRecyclerAdapter adapter = new FrameHeaderFooterRecyclerAdapter();

    private LinearLayoutManager layoutManager;
    private SelectRangeView rangeView;
    private OnSeekChangeListener seekListener;

    public RecyclerThumbSeekBar(Context context) {
        this(context, null);
    }

    public RecyclerThumbSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerThumbSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        recyclerView = new RecyclerView(context, attrs);
        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        rangeView = new SelectRangeView(context, attrs);
        rangeView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The range view is added second so it is drawn over the strip and receives touches first.
        addView(recyclerView);
        addView(rangeView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Reporting only when scrolling stops gives one update per fling or drag instead
                // of one per scrolled frame.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    notifySeekChanged();
                }
            }
        });
    }

    /**
     * Header and footer are empty views one margin wide, so the first and last frames can sit
     * between the margins rather than under the screen edges.
     */
    private void addPlaceholderFrames() {
        TextView headerView = new TextView(getContext());
        headerView.setLayoutParams(new ViewGroup.LayoutParams(thumbWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView footerView = new TextView(getContext());
        footerView.setLayoutParams(new ViewGroup.LayoutParams(thumbWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        adapter.setHeaderView(headerView);
        adapter.setFooterView(footerView);
        recyclerView.setAdapter(adapter);

    }

    public void setDuration(int duration) {
        this.duration = duration;
        // the timeline spans at most 60 seconds
        if(duration > 60000) {
            // Example with timelineWidth 960: 30000 ms gives 31.25 ms per pixel, so the whole
            // video fits; 90000 ms gives 62.5, so 60 s shows at once and the rest is reached by
            // scrolling.
            msPerPixel = 60000.0F / timelineWidth;
        } else {
            msPerPixel = duration * 1.0f / timelineWidth;
        }
        // Must follow the msPerPixel assignment, since the minimum handle gap is derived from it.
        rangeView.refreshRange();
        // Each adapter item covers thumbnailCount pixels of strip, so step is the milliseconds one
        // item stands for, truncated to an int; the item count is the whole number of steps in the
        // video.
        step = (int)(msPerPixel * ThumbnailGenerator.thumbnailCount);
        adapter.setItemCount(duration / step);
        addPlaceholderFrames();
    }

    public int getStep() {
        return step;
    }

    public void addThumb(int index, String imagePath) {
        adapter.setImageUrl(index, imagePath);
    }


    /**
     * Creates layout params when the view has none yet, so the width still applies to a view that
     * has not been added.
     */
    private void setViewWidth(View thumb, int width) {
        if(thumb == null) return;
        ViewGroup.LayoutParams params = thumb.getLayoutParams();
        if(null == params) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        params.width = width;
        thumb.setLayoutParams(params);
    }

    /**
     * Gives the header the left handle's x so the first frame can line up with the handle. When
     * the header is on screen it is also moved right away, to the new width left of the first
     * frame's old left, instead of waiting for the next layout pass.
     */
    private void updateHeaderWidth(int width) {
        int oldWidth = getFirstFrameLeft();
        View thumb = adapter.getHeaderView();
        if(null == thumb) {
            return;
        }
        setViewWidth(thumb, width);
        if(layoutManager.findFirstVisibleItemPosition() == 0) {
            int newLeft = oldWidth - width;
            thumb.layout(newLeft, thumb.getTop(), newLeft + thumb.getWidth(), thumb.getBottom());
        }
    }
    /**
     * Mirror of updateHeaderWidth for the footer, measured from the last frame's old right edge.
     */
    private void updateFooterWidth(int width) {
        int oldWidth = getLastFrameRight();
        View thumb = adapter.getFooterView();
        if(null == thumb) {
            return;
        }
        setViewWidth(thumb, width);
        int rightIndex = recyclerView.getLayoutManager().getItemCount() - 1;
        if(layoutManager.findLastVisibleItemPosition() == rightIndex) {
            int newRight = oldWidth + width;
            thumb.layout(newRight - width, thumb.getTop(), newRight, thumb.getBottom());
        }
    }

    /**
     * Position 1 is the first real frame, after the header; returns 0 when that frame is not laid
     * out, such as when it is scrolled off.
     */
    private int getFirstFrameLeft() {
        View frame = recyclerView.getLayoutManager().findViewByPosition(1);
        if(frame != null) {
            return frame.getLeft();
        }
        return 0;
    }

    /**
     * itemCount - 2 is the last real frame before the footer; when it is not laid out, the bar's
     * own width is returned.
     */
    private int getLastFrameRight() {
        int itemCount = recyclerView.getLayoutManager().getItemCount();
        View frame = recyclerView.getLayoutManager().findViewByPosition(itemCount - 2);
        if(frame != null) {
            return frame.getRight();
        }
        return getWidth();
    }

    private void scrollThumbs(int distance) {
        recyclerView.scrollBy(distance, 0);
    }

    public void notifySeekChanged() {
        int left = rangeView.getLeftPos();
        int right = rangeView.getRightPos();
        // Finds the frame under the left handle's left edge, at the top of the strip.
        View firstChild = recyclerView.findChildViewUnder(left, 0);
        int index = recyclerView.getChildAdapterPosition(firstChild);
        int progress = 0;
        // When the handle is over the header, progress stays 0, the start of the video.
        if(index > 0) {
            // position 0 is the header placeholder
            index = index - 1;
            // progress is in pixels: whole items before this frame, thumbnailCount pixels each,
            // plus the handle's offset into it. Example: adapter position 3, frame left 180,
            // handle left 200 gives 2 * thumbnailCount + 20.
            progress = index * ThumbnailGenerator.thumbnailCount + left - firstChild.getLeft();
        }
        // width adds the handle span to progress, so with progress 20, left 100, right 400 and 30
        // ms per pixel, startMs is 600 and durationMs is 320 * 30 = 9600.
        int width = progress + right - left;
        int startMs = (int)(progress * msPerPixel);
        int durationMs = (int)(width * msPerPixel);
        if(seekListener != null) {
            seekListener.onSeekChanged(startMs, durationMs);
        }
    }

    public interface OnSeekChangeListener {
        void onSeekChanged(int startMs, int durationMs);
    }

    /**
     * Overlay holding the two handle buttons and the playback pointer; it draws the selection
     * frame and dims everything outside the handles.
     */
    public class SelectRangeView extends FrameLayout {

        private ImageView leftButton;
        private ImageView rightButton;

        /**
         * Raw screen X of the last touch per handle, plus the handle's edge when the touch began,
         * used on release to tell whether it moved.
         */
        private float lastRightX;
        private int rightStart;
        private float lastLeftX;
        private int leftStart;
        /**
         * Minimum pixels between the left handle's right edge and the right handle's left edge;
         * set by computeMinGap.
         */
        private int minGap;

        private int minLeft = thumbWidth;
        /**
         * Right handle's highest right edge: the end of the timeline, just before the right
         * margin.
         */
        private int maxRight = timelineWidth + thumbWidth;

        private View pointer;
        private Paint paint;
        private ObjectAnimator animator;

        public SelectRangeView(Context context, AttributeSet attributeSet, int defStyleAttr) {
            super(context, attributeSet, defStyleAttr);
            // FrameLayout skips onDraw by default; this enables the selection frame and dimming.
            setWillNotDraw(false);
            inflate(context, R.layout.select_range_view, this);
            bindViews();
        }

        public SelectRangeView(Context context, AttributeSet attributeSet) {
            this(context, attributeSet, 0);
        }

        private void bindViews() {
            leftButton = findViewById(R.id.left_btn);
            rightButton = findViewById(R.id.right_btn);
            pointer = findViewById(R.id.v_pointer);

            paint = new Paint();
            paint.setColor(Color.WHITE);

            setTouchListeners();
        }

        private void setTouchListeners() {
            leftButton.setOnTouchListener((v, event) -> onLeftTouch(v, event));

            rightButton.setOnTouchListener((v, event) -> onRightTouch(v, event));
        }

        private boolean onLeftTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    lastLeftX = event.getRawX();
                    leftStart = v.getLeft();
                } break;
                case MotionEvent.ACTION_MOVE: {
                    // Raw coordinates are used because the handle itself moves, which would shift
                    // event.getX.
                    int delta = (int) (event.getRawX() - lastLeftX);
                    int newLeft = v.getLeft() + delta;
                    lastLeftX = event.getRawX();
                    // Clamped to the margin first, then kept at least minGap plus its own width
                    // left of the right handle; the second clamp wins if they conflict.
                    if(newLeft < minLeft) {
                        newLeft = minLeft;
                    }
                    if(newLeft > rightButton.getLeft() - minGap - leftButton.getWidth()) {
                        newLeft = rightButton.getLeft() - minGap - leftButton.getWidth();
                    }
                    int frameLeft = getFirstFrameLeft();
                    v.layout(newLeft, v.getTop(), newLeft + v.getWidth(), v.getBottom());
                    invalidate();
                    // If the handle is dragged left of the first frame, the strip scrolls forward
                    // by the overshoot so the first frame follows the handle.
                    if(newLeft < frameLeft) {
                        int scroll = frameLeft - newLeft;
                        scrollThumbs(scroll);
                    }
                } break;

                case MotionEvent.ACTION_UP: {
                    // A touch without movement sends no update.
                    if(v.getLeft() != leftStart) {
                        updateHeaderWidth(leftButton.getLeft());
                        notifySeekChanged();
                    }
                }
            }
            return true;
        }

        private boolean onRightTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    lastRightX = event.getRawX();
                    rightStart = v.getRight();
                } break;
                case MotionEvent.ACTION_MOVE: {
                    int delta = (int) (event.getRawX() - lastRightX);
                    int newRight = v.getRight() + delta;
                    lastRightX = event.getRawX();
                    // Clamps mirror the left handle: timeline end first, then minGap plus its
                    // width right of the left handle.
                    if(newRight > maxRight) {
                        newRight = maxRight;
                    }
                    if(newRight < leftButton.getRight() + minGap + rightButton.getWidth()) {
                        newRight = leftButton.getRight() + minGap + rightButton.getWidth();
                    }
                    v.layout(newRight - v.getWidth(), v.getTop(), newRight, v.getBottom());
                    invalidate();
                    int frameRight = getLastFrameRight();
                    // Past the last frame, scrolling by the negative overshoot pulls the strip
                    // back so the last frame ends at the handle.
                    if(newRight > frameRight) {
                        int scroll = frameRight - newRight;
                        scrollThumbs(scroll);
                    }

                } break;
                case MotionEvent.ACTION_UP: {
                    if(v.getRight() != rightStart) {
                        // Footer width becomes the space between the handle and the bar's right
                        // edge.
                        updateFooterWidth(getWidth() - rightButton.getRight());
                        notifySeekChanged();
                    }
                }
            }
            return true;
        }

        public void refreshRange() {
            // Deferred because it reads the buttons' widths, which stay 0 until they are laid out.
            leftButton.post(() -> computeMinGap());

            invalidate();

        }

        // the selected range covers at least 3 seconds
        private void computeMinGap() {
            // 3000 / msPerPixel is the pixel length of 3 s; removing the button widths leaves the
            // inner gap, so the outer span between handles covers at least 3 s. Example: 30 ms per
            // pixel and 20-pixel buttons give 100 - 40 = 60.
            minGap = (int)( 3000.0F / msPerPixel) - leftButton.getWidth() - rightButton.getWidth();
        }

        public int getLeftPos() {
            return leftButton.getLeft();
        }

        public int getRightPos() {
            return rightButton.getRight();
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.setColor(Color.WHITE);
            // White bars along the top and bottom between the handles, lineHeight thick.
            canvas.drawRect(leftButton.getRight(), 0, rightButton.getLeft(), lineHeight, paint);
            canvas.drawRect(leftButton.getRight(), getHeight() - lineHeight, rightButton.getLeft(), getHeight(), paint);

            // Translucent dark fill outside the handles marks the unselected part.
            paint.setColor(0x660F0F0F);
            canvas.drawRect(0, 0, leftButton.getLeft(), getHeight(), paint);
            canvas.drawRect(rightButton.getRight(), 0, getWidth(), getHeight(), paint);
        }

        public void startAnimation() {
            // Cancelling first keeps only one animator driving the pointer.
            if(animator != null) animator.cancel();
            // Values are relative to the pointer's laid-out left, so it moves from the left
            // handle's left edge to the right handle's right edge.
            animator = ObjectAnimator.ofFloat(pointer, "translationX", getLeftPos() - pointer.getLeft(), getRightPos() - pointer.getLeft());
            // Pixel span times msPerPixel makes the sweep last as long as the selected video, and
            // the linear interpolator keeps its speed constant.
            animator.setDuration((long) ((getRightPos() - getLeftPos()) * msPerPixel));
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }

        public void cancelAnimation() {
            if(animator != null) animator.cancel();
        }
    }

    private void startRangeAnimation() {
        rangeView.startAnimation();
    }

    public void postStartRangeAnimation() {
        // Posted so the handle and pointer positions are read on a later UI-thread pass instead of
        // during the caller.
        post(() -> startRangeAnimation());
    }

    public void cancelRangeAnimation() {
        rangeView.cancelAnimation();
    }

    public void setOnSeekChangeListener(OnSeekChangeListener l) {
        seekListener = l;
    }
}
