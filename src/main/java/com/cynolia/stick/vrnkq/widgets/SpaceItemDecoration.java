/*
 * Gives every RecyclerView item the same fixed margins on all four sides, so neighbours end up
 * twice the value apart: with leftRight 10, two columns are 20 px apart and the outer edges get
 * 10.
 */
package com.cynolia.stick.vrnkq.widgets;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap around each item of a list or grid: leftRight pixels on each side, topBottom
 * pixels above and below.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int leftRight;
    private final int topBottom;

    public SpaceItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(leftRight, topBottom, leftRight, topBottom);
    }
}
