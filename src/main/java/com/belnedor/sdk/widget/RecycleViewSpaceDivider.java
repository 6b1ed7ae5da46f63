package com.belnedor.sdk.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every row the same margins (px) and, when dividerHeight &gt; 0, draws a thin line of that
 * height under each row but the last, inside its bottom margin.
 */
public class RecycleViewSpaceDivider extends RecyclerView.ItemDecoration {

    private final float mDividerHeight;
    private final int mLeft;
    private final int mTop;
    private final int mRight;
    private final int mBottom;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param dividerHeight line height in px (0 = no line)
     * @param top           space above each row
     * @param leftRight     space on the left and on the right of each row
     * @param bottom        space below each row
     */
    public RecycleViewSpaceDivider(float dividerHeight, int top, int leftRight, int bottom) {
        this(leftRight, top, leftRight, bottom, dividerHeight);
    }

    /**
     * Margins for each row (e.g. grid cells) and a line height in px (0 = no line).
     */
    public RecycleViewSpaceDivider(int left, int top, int right, int bottom, int dividerHeight) {
        this(left, top, right, bottom, (float) dividerHeight);
    }

    private RecycleViewSpaceDivider(int left, int top, int right, int bottom, float dividerHeight) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        mDividerHeight = dividerHeight;
        mPaint.setColor(0x33FFFFFF);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        int line = mDividerHeight > 0 && position < count - 1 ? (int) Math.ceil(mDividerHeight) : 0;
        outRect.set(mLeft, mTop, mRight, mBottom + line);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDividerHeight <= 0) {
            return;
        }
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) >= count - 1) {
                continue;
            }
            float top = child.getBottom() + mBottom + child.getTranslationY();
            c.drawRect(child.getLeft(), top, child.getRight(), top + mDividerHeight, mPaint);
        }
    }
}
