/*
 * Lists brand names as a single-choice filter. setDataList puts a fixed entry with an empty id in
 * front of the given items, so position 0 is that entry and starts selected. setCurPosition moves
 * the selection, redraws the list, and returns the id at the new position.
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

import java.util.ArrayList;
import java.util.List;

public class BrandFilterAdapter extends BaseRecyclerAdapter<IdNameItem, BrandFilterAdapter.BrandFilterHolder> {

    /**
     * Index of the selected row, counted with the prepended entry included.
     */
    private int curPosition = 0;

    public BrandFilterAdapter(Context context) {
        super(context);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.item_checkbox;
    }

    @Override
    protected BrandFilterHolder createHolder(View view) {
        return new BrandFilterHolder(view);
    }

    @Override
    protected void bindMyViewHolder(BrandFilterHolder holder, int position) {
        holder.itemView.setTag(position);
        final IdNameItem item = getItem(position);
        holder.item_text.setText(item.getName());
        // Set on every bind so only the row at curPosition is marked and a recycled row loses an
        // old mark.
        holder.item_text.setSelected(position == curPosition);
    }

    class BrandFilterHolder extends RecyclerView.ViewHolder {
        private final TextView item_text;

        public BrandFilterHolder(@NonNull View itemView) {
            super(itemView);
            item_text = itemView.findViewById(R.id.item_text);
        }
    }

    @Override
    public void setDataList(List<IdNameItem> dataList) {
        List<IdNameItem> tempList = new ArrayList<>();
        tempList.add(new IdNameItem("", "全部"));
        tempList.addAll(dataList);
        super.setDataList(tempList);
    }

    public String setCurPosition(int position) {
        this.curPosition = position;
        notifyDataSetChanged();
        // Example: after setDataList with brands A and B, position 2 selects B and returns its id,
        // while position 0 returns the prepended entry's id.
        return getDataList().get(position).getId();
    }

}
