/*
 * Shows each String item as the text of an item_text row whose root is a TextView.
 */
package com.torlano.addtext.textonpicture.photowatermark.adapter;

import android.view.View;
import android.widget.TextView;

import com.torlano.addtext.textonpicture.photowatermark.R;

public class TextAdapter extends BaseAdapter2 {

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        return new BaseViewHolder(view);
    }

    @Override
    public void populateViewHolder(BaseViewHolder viewHolder, int position) {
        // Items must be Strings, because getItem casts to the assigned type.
        String text = getItem(position);

        // If the root view is not a TextView, the row is left as it is.
        if(viewHolder.itemView instanceof TextView) {
            ((TextView) viewHolder.itemView).setText(text);
        }
    }

    @Override
    public int[] getLayoutIds() {
        return new int[]{R.layout.item_text};
    }

    @Override
    public int itemTypeOf(int i) {
        return 0;
    }
}
