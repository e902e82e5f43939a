/*
 * Wraps a list row's root view, finds child views by id and forwards clicks to adapter-level
 * listeners with the row position captured at bind time.
 */
package com.torlano.addtext.textonpicture.photowatermark.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * The field type must match the view declared in the layout.
     */
    protected <V extends View> V findView(int viewId){
        return itemView.findViewById(viewId);
    }

    /**
     * The position is fixed when bound, so the listener must be reset on every bind. A null
     * listener clears any listener left from an earlier bind of this recycled view.
     */
    public void setOnItemClickListener(final ItemClickListener listener, final int position){
        if(listener == null)
            itemView.setOnClickListener(null);
        else
            itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
    }

    /**
     * The listener's return value tells the view whether the long click was consumed.
     */
    public void setOnItemLongClickListener(final ItemLongClickListener listener, final int position){
        if(listener == null)
            itemView.setOnLongClickListener(null);
        else
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return listener.onItemLongClick(view, position);
                }
            });
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface ItemLongClickListener {
        boolean onItemLongClick(View v, int position);
    }
}
