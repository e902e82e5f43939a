/*
 * Base RecyclerView adapter that keeps its rows in a plain list and hands layout choice, holder
 * creation and binding to subclasses. RecyclerView calls getItemViewType, which forwards to
 * itemTypeOf. onCreateViewHolder then inflates the layout for that type and asks createViewHolder
 * for a holder. onBindViewHolder runs populateViewHolder and then attaches the click listeners
 * with the row position.
 */
package com.torlano.addtext.textonpicture.photowatermark.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter2 extends RecyclerView.Adapter {

    public interface ViewClickListener {

        void onViewClick(View v);
    }

    /**
     * Raw list, so getItem can return whatever element type the caller expects.
     */
    protected ArrayList items = new ArrayList<>();
    protected BaseViewHolder.ItemClickListener itemClickListener;
    protected BaseViewHolder.ItemLongClickListener itemLongClickListener;
    protected ViewClickListener viewClickListener;

    public BaseViewHolder inflateViewHolder(ViewGroup parent, int viewType){

        BaseViewHolder viewHolder = null;

        // A negative view type, or no layout ids, gives a null holder.
        if(viewType < 0 || getLayoutIds() == null)
            return viewHolder;

        int layoutId = 0;
        int[] layoutIds = getLayoutIds();

        if(layoutIds.length < 1)
            return viewHolder;

        // With one layout every view type shares it. Otherwise the view type is an index into the
        // array, so types must run from 0 to length-1.
        if(layoutIds.length == 1)
            layoutId = layoutIds[0];
        else
            layoutId = layoutIds[viewType];

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        viewHolder = createViewHolder(view, viewType);

        return viewHolder;
    }

    public abstract int[] getLayoutIds();

    public abstract BaseViewHolder createViewHolder(View view, int viewType);

    public abstract void populateViewHolder(BaseViewHolder holder, int position);

    public abstract int itemTypeOf(int i);

    @Override
    public int getItemCount(){
        return items.size();
    }

    /**
     * Unchecked cast: the caller's target type must match the stored element, or a
     * ClassCastException is thrown at the call site.
     */
    public <T> T getItem(int position){
        return (T)items.get(position);
    }

    /**
     * Copies the list's elements into items. A null list leaves the adapter empty. No change
     * notification is sent here.
     */
    public void setItems(List list){
        items.clear();

        if(list!=null)
            items.addAll(list);
    }

    public void setViewClickListener(ViewClickListener listener){
        this.viewClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return itemTypeOf(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder vh = (BaseViewHolder)holder;
        bindViewHolder(vh, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Shifts later rows down by one and sends no notification.
     */
    public void removeItem(int position) {
        items.remove(position);
    }

    public void setItemClickListener(BaseViewHolder.ItemClickListener listener){
        this.itemClickListener = listener;
    }

    /**
     * Any exception in populateViewHolder is printed and swallowed, and the listener calls after
     * it are skipped for that bind.
     */
    public void bindViewHolder(BaseViewHolder holder, int position) {

        try {
            populateViewHolder(holder, position);
            holder.setOnItemClickListener(itemClickListener, position);
            holder.setOnItemLongClickListener(itemLongClickListener, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
