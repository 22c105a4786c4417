/*
 * Lists the user's favourite shops in the second tab of MyCollectActivity, in the same way as the
 * product tab. onCreateView builds a CollectShopAdapter, applies any stored manage mode and loads
 * the list through MyCollectPresenter with type "1". Replies come back in setList. Checking items
 * keeps the activity's delete button current. delete sends the checked ids in one request, and a
 * successful removal reloads the list.
 */
package com.nordatra.chateau.view.my.collect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.CollectShopAdapter;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.CollectShopItem;
import com.nordatra.chateau.bean.interfaces.ICollectItem;
import com.nordatra.chateau.presenter.user.MyCollectPresenter;
import com.nordatra.chateau.presenter.user.interfaces.IMyCollect;
import com.nordatra.chateau.view.my.collect.abstracts.IMyCollectFragment;
import com.nordatra.chateau.view.shop.ShopActivity;

import java.util.ArrayList;
import java.util.List;

public class MyCollectShopFragment extends IMyCollectFragment implements IMyCollect
{
    private View view;
    private CollectShopAdapter adapter;
    private TextView text_empty;
    private MyCollectPresenter presenter;
    /**
     * Keeps the manage mode for the time before the adapter is created.
     */
    private boolean isCheckState;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_collect,container,false);

        ((TextView)view.findViewById(R.id.text_head)).setText("收藏店铺");

        RecyclerView recycler = view.findViewById(R.id.recycler);
        adapter = new CollectShopAdapter(activity);

        adapter.setListener(new MyCollectActivity.OnCheckChangeListener() {
            @Override
            public void onCheckState(boolean isChecked)
            {
                // Checking an item enables delete directly. Unchecking one rescans the list, since
                // delete must stay enabled while any other shop remains checked.
                if (isChecked)
                {
                    ((MyCollectActivity)activity).setDeleteEnabled(true);
                }
                else
                {
                    ((MyCollectActivity)activity).setDeleteEnabled(hasChecked());
                }
            }
        });

        bindLinearRecycler(recycler, adapter, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Tapping a row opens ShopActivity with that row's shop id.
                toAct(ShopActivity.class,adapter.getDataList().get(pos).getShopId());
            }
        });
        // Applies a mode set through setCheckState before this view was created.
        adapter.setCheckState(isCheckState);

        text_empty = view.findViewById(R.id.text_empty);
        presenter = new MyCollectPresenter(this,"1");
        // The shop list is requested as soon as the view exists.
        presenter.postData("collect");

        return view;
    }

    @Override
    public boolean hasChecked()
    {
        // With no adapter yet there are no items, so the answer is false.
        if (adapter == null) return false;

        List<CollectShopItem> list = adapter.getDataList();

        // The scan ends at the first checked shop.
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).isCheck()) return true;
        }

        return false;
    }

    @Override
    public void setCheckState(boolean isCheckState)
    {
        // Before onCreateView there is no adapter; onCreateView applies the stored mode.
        this.isCheckState = isCheckState;
        if (adapter == null) return;

        adapter.setCheckState(isCheckState);
    }

    @Override
    public void delete()
    {
        if (adapter == null) return;

        List<CollectShopItem> list = adapter.getDataList();
        StringBuilder ids = new StringBuilder();

        // Builds a comma-separated id string from the checked shops and removes the trailing
        // comma, so ids 12 and 40 give "12,40," and then "12,40".
        for (int i = 0; i < list.size(); i++)
        {
            CollectShopItem item = list.get(i);
            if (item.isCheck())
            {
                ids.append(item.getId()).append(",");
            }
        }

        presenter.postData("removeCollect",ids.toString().substring(0,ids.length()-1));

    }

    @Override
    public void setList(List<? extends ICollectItem> list)
    {
        // Each reply replaces the list; an empty reply (null) clears it, so the empty label shows.
        adapter.setDataList(new ArrayList<CollectShopItem>());
        for (int i = 0; list != null && i < list.size(); i++)
        {
            // Each reply item is cast to CollectShopItem to match this adapter's item type.
            adapter.addItem((CollectShopItem) list.get(i));
        }

        List<CollectShopItem> items = adapter.getDataList();
        if (items == null || items.isEmpty())
        {
            text_empty.setVisibility(View.VISIBLE);
        }
        else
        {
            text_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void removeSuc(boolean suc)
    {
        // After a successful removal the list is fetched again and rebuilt through setList. A
        // failure only shows a toast and leaves the list unchanged.
        if (suc)
        {
            showToast("删除成功");
            presenter.postData("collect");
        }
        else
        {
            showToast("出现了一点小问题，请稍后再试");
        }
    }
}
