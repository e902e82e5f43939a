/*
 * A RecyclerView decoration that spaces a fixed-column grid. It sets each item's offsets from its
 * adapter position so that the gaps between columns come out equal.
 */
package com.torlano.addtext.textonpicture.photowatermark.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

	private int    spanCount;
	private int    spacing;
	private boolean includeEdge;

	public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
		this.spanCount = spanCount;
		this.spacing = spacing;
		this.includeEdge = includeEdge;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view); // item position
		int column = position % spanCount; // item column

		if (includeEdge) {
			// Neighbouring shares add up to spacing. For example, spanCount 3 and spacing 30 give
			// left/right of 30/10, 20/20 and 10/30, so every gap and both outer edges are 30.
			outRect.left = spacing - column * spacing / spanCount;
			outRect.right = (column + 1) * spacing / spanCount;

			if (position < spanCount) { // top edge
				outRect.top = spacing;
			}
			outRect.bottom = spacing; // item bottom
		} else {
			// Here the outer sides get 0. The same values give 0/20, 10/10 and 20/0, which still
			// leaves 30 between columns. Only rows after the first get a top gap.
			outRect.left = column * spacing / spanCount;
			outRect.right = spacing - (column + 1) * spacing / spanCount;
			if (position >= spanCount) {
				outRect.top = spacing; // item top
			}
		}
	}
}
