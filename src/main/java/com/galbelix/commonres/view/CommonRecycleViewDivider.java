package com.galbelix.commonres.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Dividers between the items of a vertical list or a grid, in a given colour (0 leaves only the
 * gap).
 */
public class CommonRecycleViewDivider extends RecyclerView.ItemDecoration {
    /** A vertical list: a line under every item but the last, starting inset from the left. */
    public static final int VERTICAL_LIST = 511;
    /** A grid: gaps between the columns and under the rows. */
    public static final int GRID = 513;

    private final int type;
    private final int inset;
    private final int size;
    private final Paint paint = new Paint();

    /**
     * @param type  {@link #VERTICAL_LIST} or {@link #GRID}
     * @param inset left inset of a list line, in px
     * @param size  divider thickness, in px
     * @param color divider colour (ARGB)
     */
    public CommonRecycleViewDivider(int type, int inset, int size, int color) {
        this.type = type;
        this.inset = inset;
        this.size = size;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (type == GRID && parent.getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // Each column gives up an equal share, so all cells keep the same width.
            int column = (position == RecyclerView.NO_POSITION
                    ? parent.getChildLayoutPosition(view) : position) % spanCount;
            outRect.left = column * size / spanCount;
            outRect.right = size - (column + 1) * size / spanCount;
            outRect.bottom = size;
        } else if (position != state.getItemCount() - 1) {
            outRect.bottom = size;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (paint.getColor() == 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (type == GRID) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size, paint);
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            } else if (parent.getChildAdapterPosition(child) != state.getItemCount() - 1) {
                c.drawRect(child.getLeft() + inset, child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            }
        }
    }
}
