/*
 * Checks the offsets that GridSpacingItemDecoration gives each cell of a three-column grid with
 * spacing 30. grid() measures and lays out 300x600 so the layout manager can find each cell by
 * position. With includeEdge the outer sides also get 30 and every cell gets 30 below, with 30
 * above in the first row only. Without it the outer sides get 0, rows after the first get 30
 * above, and no cell gets a bottom offset. In both cases the gap between neighbouring columns is
 * 30.
 */
package com.torlano.addtext.textonpicture.photowatermark.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingItemDecorationTest {

    /** Spacing split evenly per column, outer edges only with includeEdge. */
    @Test
    public void offsetsSplitSpacingEvenly() {
        RecyclerView grid = grid();
        GridSpacingItemDecoration edge = new GridSpacingItemDecoration(3, 30, true);
        // With the edge, left = 30 - column*30/3 and right = (column+1)*30/3. Column 0 gets 30 and
        // 10, which together with column 1's left of 20 makes a 30 px gap.
        assertEquals(new Rect(30, 30, 10, 30), offsets(edge, grid, 0));
        assertEquals(new Rect(20, 30, 20, 30), offsets(edge, grid, 1));
        assertEquals(new Rect(10, 30, 30, 30), offsets(edge, grid, 2));
        // Position 3 starts the second row, so its top is 0: the first row's bottom of 30 already
        // spaces the rows.
        assertEquals(new Rect(30, 0, 10, 30), offsets(edge, grid, 3));

        GridSpacingItemDecoration inner = new GridSpacingItemDecoration(3, 30, false);
        // Without the edge, left = column*30/3 and right = 30 - (column+1)*30/3. The outer sides
        // get 0 and each inner gap is 20 + 10 = 30.
        assertEquals(new Rect(0, 0, 20, 0), offsets(inner, grid, 0));
        assertEquals(new Rect(10, 0, 10, 0), offsets(inner, grid, 1));
        assertEquals(new Rect(20, 0, 0, 0), offsets(inner, grid, 2));
        // Only rows after the first get a top of 30.
        assertEquals(new Rect(0, 30, 20, 0), offsets(inner, grid, 3));
    }

    private static Rect offsets(GridSpacingItemDecoration decoration, RecyclerView grid, int position) {
        Rect rect = new Rect();
        // findViewByPosition finds only cells that have been laid out, which is why grid()
        // measures and lays out the view first.
        decoration.getItemOffsets(rect, grid.getLayoutManager().findViewByPosition(position), grid, null);
        return rect;
    }

    /** A laid-out three-column grid of six plain cells. */
    private static RecyclerView grid() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                // Fixed 100x100 cells put three across the 300 px width and two rows within the
                // 600 px height, so all six positions are laid out.
                cell.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        // Without this measure and layout the layout manager attaches no cells, and
        // findViewByPosition would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 600);
        return grid;
    }
}
