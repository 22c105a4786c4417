/*
 * Renders a vertical list of IdNameItem names in which the row at curPosition gets a different
 * background to mark it as selected. Callers move the selection through setCurPosition, which
 * rebinds all rows so both the old and the new selected row pick up the right color.
 */
package com.nordatra.chateau.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.IdNameItem;

import java.util.List;

public class VerticalMenuAdapter extends BaseRecyclerAdapter<IdNameItem,VerticalMenuAdapter.VerticalMenuHolder> {
    /**
     * Starts at 0, so the first row is marked before any selection is made; a value outside the
     * list marks no row.
     */
    private int curPosition = 0;
    public VerticalMenuAdapter(Context context, List<IdNameItem> data) {
        super(context,data);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.item_second_menu;
    }

    @Override
    protected VerticalMenuHolder createHolder(View rootView) {
        return new VerticalMenuHolder(rootView);
    }

    @Override
    protected void bindMyViewHolder(VerticalMenuHolder holder, int position) {
        holder.itemView.setTag(position);
        IdNameItem item = getItem(position);
        holder.text_name.setText(item.getName());
        // Both branches set a color, so a recycled row never keeps a previous highlight.
        holder.text_name.setBackgroundResource(position == curPosition?R.color.gray_f:R.color.white_soft);
    }

    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
        notifyDataSetChanged();
    }

    class VerticalMenuHolder extends RecyclerView.ViewHolder{
        private final TextView text_name;

        public VerticalMenuHolder(@NonNull View itemView) {
            super(itemView);
            this.text_name = itemView.findViewById(R.id.text_name);
        }
    }
}
