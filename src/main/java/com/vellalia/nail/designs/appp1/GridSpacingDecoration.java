/*
 * Gives every grid cell the same inset on all four sides, computed once from a dp value.
 */
package com.vellalia.nail.designs.appp1;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the cells of a grid: half the spacing on each side of a cell, so that neighbours are
 * the whole spacing apart.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	private final int halfSpacing;

	public GridSpacingDecoration(Context context, float dp) {
		// Converts dp to pixels for this display, halves, then rounds: 4 dp at density 1.0 gives 2
		// px a side, and 3 px gives 1.5, rounded to 2.
		halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()) / 2);
	}

	/** {@inheritDoc} */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
