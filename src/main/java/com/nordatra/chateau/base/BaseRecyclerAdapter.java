/*
 * Generic RecyclerView adapter over a list of M, where subclasses supply the item layout, the
 * holder and the binding. Every inflated item view gets this adapter as its click listener, which
 * forwards to an optional OnItemClickListener. The list can be replaced, appended to or shrunk,
 * and each change is followed by a notify call so the view redraws.
 */
package com.nordatra.chateau.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<M, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;
    /**
     * May be null after setDataList(null), in which case getItemCount reports 0. A list passed to
     * a constructor, to setDataList, or to addDataList while this is null is kept as that same
     * object, so outside changes to it show here.
     */
    private List<M> dataList;
    protected Context context;

    protected abstract int setLayoutId();

    protected abstract RecyclerView.ViewHolder createHolder(View itemView);

    protected abstract void bindMyViewHolder(VH holder, int position);

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        dataList = new ArrayList<>();
    }

    public BaseRecyclerAdapter(Context context, List<M> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(setLayoutId(), parent, false);
        // The position is read back from the view's tag on click, so bindMyViewHolder must set
        // each itemView's tag to its Integer position.
        itemView.setOnClickListener(this);
        return createHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Unchecked cast: createHolder must return a VH.
        bindMyViewHolder((VH) holder, position);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    /**
     * Clamps the index into range instead of throwing: with 4 items, getItem(-2) gives item 0 and
     * getItem(9) gives item 3.
     */
    public M getItem(int i) {
        if (dataList == null) {
            return null;
        }
        if (i <= 0) {
            return dataList.get(0);
        }
        if (i >= dataList.size() - 1) {
            return dataList.get(dataList.size() - 1);
        }
        return dataList.get(i);
    }

    public List<M> getDataList() {
        return dataList;
    }

    public void setDataList(List<M> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public boolean addDataList(List<M> dataList) {
        boolean isAdd;
        if (this.dataList == null) {
            this.dataList = dataList;
            isAdd = true;
        } else {
            isAdd = this.dataList.addAll(dataList);
        }
        if (isAdd) {
            notifyDataSetChanged();
        }
        return isAdd;
    }

    public boolean addItem(M m) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        boolean isAdd = dataList.add(m);
        if (isAdd) {
            notifyDataSetChanged();
        }
        return isAdd;
    }

    public void addItem(int location, M m) {
        dataList.add(location, m);
        notifyDataSetChanged();
    }

    public void removeItem(M m) {
        int index = dataList.indexOf(m);
        if (index < 0) {
            return;
        }
        dataList.remove(index);
        // Unlike the other mutators, removal sends a single-item notice, so only that row is
        // animated out.
        notifyItemRemoved(index);
    }

    public void clear() {
        if (dataList == null || dataList.size() <= 0) return;
        dataList.clear();
        notifyDataSetChanged();
    }
}
