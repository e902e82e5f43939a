/*
 * Binds TextMark items into rows of one edit layout, each row with a text label, a color swatch,
 * and remove and edit buttons. The constructor builds one shared click listener that forwards
 * every button click to viewClickListener, so the caller tells the buttons apart by the clicked
 * view. populateViewHolder styles each row from its mark and from the compact flag, which is fixed
 * at construction. Compact rows are centered, have no padding and hide the color swatch.
 */
package com.torlano.addtext.textonpicture.photowatermark.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.provider.TextMark;

public class TextMarkEditAdapter extends BaseAdapter2 {

    /**
     * Shared by every row's remove and edit buttons. It reads viewClickListener at click time, so
     * a listener set after construction is still used, and clicks do nothing while it is null.
     */
    private View.OnClickListener clickListener;
    private Context context;
    private boolean compact=false;

    public TextMarkEditAdapter(Context context,boolean compact) {
        this.context=context;
        this.compact=compact;
        this.clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewClickListener!=null)
                    viewClickListener.onViewClick(view);
            }
        };
    }

    @Override
    public BaseViewHolder createViewHolder(View root, int viewType) {
        return new TextMarkViewHolder(root);
    }

    @Override
    public void populateViewHolder(BaseViewHolder viewHolder, int index) {
        TextMarkViewHolder holder=(TextMarkViewHolder)viewHolder;
        // The listeners are set on every bind, so a recycled row also gets them.
        holder.removeButton.setOnClickListener(this.clickListener);
        holder.editButton.setOnClickListener(this.clickListener);

        TextView textView=holder.textView;
        if(this.compact){
            textView.setPadding(0,0,0,0);
            textView.setGravity(Gravity.CENTER);
        }
        TextMark mark= getItem(index);
        textView.setText(mark.getText());
        if (!this.compact)
            holder.colorButton.setBackgroundColor(mark.getColor());

        // Starts from the default face in the mark's style. A non-empty font path replaces it, and
        // if loading that file throws a RuntimeException, the styled default is kept.
        Typeface typeface= Typeface.create(Typeface.DEFAULT,mark.getFontStyle());
        if (!TextUtils.isEmpty(mark.getFontPath()))
            try {
                typeface=Typeface.createFromFile(mark.getFontPath());
            }catch (RuntimeException e){
                e.printStackTrace();
            }
        textView.setTypeface(typeface);
        holder.colorButton.setVisibility(this.compact?View.GONE:View.VISIBLE);
        // Remove shows only for enabled marks and edit only for the selected mark. The swatch's
        // parent container also follows selection, so in compact mode a selected row shows that
        // container while the swatch itself stays gone.
        holder.removeButton.setVisibility(mark.isEnabled()?View.VISIBLE:View.GONE);
        holder.editButton.setVisibility(mark.isSelected()?View.VISIBLE:View.GONE);
        ((View) holder.colorButton.getParent()).setVisibility(mark.isSelected()?View.VISIBLE:View.GONE);

    }

    @Override
    public int[] getLayoutIds() {
        return new int[]{R.layout.item_text_mark_edit};
    }

    /**
     * Every item is type 0, matching the single layout listed by getLayoutIds.
     */
    @Override
    public int itemTypeOf(int i) {
        return 0;
    }

    final class TextMarkViewHolder extends BaseViewHolder {
        TextView textView;
        View editButton,removeButton,colorButton;

        public TextMarkViewHolder(View convertView) {
            super(convertView);
            this.textView=convertView.findViewById(R.id.tv_text);
            this.removeButton=convertView.findViewById(R.id.img_remove);
            this.editButton=convertView.findViewById(R.id.img_edit);
            this.colorButton=convertView.findViewById(R.id.img_text_color);
        }
    }
}
