/*
 * Lists fonts, with each name drawn in its own typeface, and marks one row as selected with a
 * check view. The selection is held as a row index. setSelectedFont and setSelectedIndex change it
 * and refresh both the new row and the old row.
 */
package com.torlano.addtext.textonpicture.photowatermark.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.data.font.FontItem;

public class FontAdapter extends BaseAdapter2 {

    /**
     * -1 means no font is selected.
     */
    private int selectedIndex = -1;
    private Context context;

    public FontAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        return new FontViewHolder(view);
    }

    @Override
    public void populateViewHolder(BaseViewHolder viewHolder, int position) {
        FontItem item = getItem(position);
        FontViewHolder holder = (FontViewHolder)viewHolder;
        holder.nameView.setText(item.name);

        // The typeface is loaded from the font file on every bind of the row.
        Typeface typeFace = Typeface.createFromFile(item.path);
        holder.nameView.setTypeface(typeFace);
        holder.checkView.setVisibility(selectedIndex == position? View.VISIBLE : View.INVISIBLE);
    }

    public void setSelectedFont(String fontPath) {
        int pre = selectedIndex;

        // A null or empty path selects the entry named "sans-serif".
        boolean defaultFont = TextUtils.isEmpty(fontPath);

        for (int i = 0; i < getItemCount(); i++) {
            FontItem item = getItem(i);

            // The first match wins. If nothing matches, selectedIndex keeps its previous value.
            if (defaultFont && "sans-serif".equals(item.name)) {
                selectedIndex = i;
                break;
            } else if (!defaultFont && fontPath.equals(item.path)) {
                selectedIndex = i;
                break;
            }
        }

        if(selectedIndex >=0 && selectedIndex < getItemCount()) {
            notifyItemChanged(selectedIndex);
        }
        // The previous row is refreshed too, so its check mark clears.
        if(pre != selectedIndex && pre >= 0 && pre < getItemCount()) {
            notifyItemChanged(pre);
        }
    }

    @Override
    public int[] getLayoutIds() {
        return new int[]{R.layout.item_font};
    }

    public String getSelectedFontPath() {
        // Returns null while nothing is selected.
        return selectedIndex < 0? null: ((FontItem) getItem(selectedIndex)).path;
    }

    @Override
    public int itemTypeOf(int i) {
        return 0;
    }

    public void setSelectedIndex(int index) {
        int  pre = selectedIndex;
        selectedIndex = index;

        // The new index is notified without a range check, unlike setSelectedFont.
        notifyItemChanged(index);

        // -1 means there was no previous row to clear.
        if(pre != index && pre != -1) {
            notifyItemChanged(pre);
        }
    }

    final class FontViewHolder extends BaseViewHolder {

        TextView nameView;
        View checkView;

        public FontViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_text);
            checkView = itemView.findViewById(R.id.img_checked);
        }
    }
}
