/*
 * Shows shops near the device position. onResume and pull-to-refresh post the static MainActivity
 * longitude and latitude to NearShopPresenter, which hands results back through setNearShop and
 * setNoNearShop. The address bar shows a street set through setLocationStreet, and tapping it
 * opens AddressActivity with that same string. Tapping a list row opens ShopActivity with that
 * shop's id.
 */
package com.nordatra.chateau.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.ShopAdapter;
import com.nordatra.chateau.base.BaseFragment;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.ShopItem;
import com.nordatra.chateau.presenter.product.NearShopPresenter;
import com.nordatra.chateau.view.main.SearchActivity;
import com.nordatra.chateau.view.my.setting.address.AddressActivity;
import com.nordatra.chateau.view.shop.ShopActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class NearbyFragment extends BaseFragment implements View.OnClickListener {
    private TextView text_empty;
    private NearShopPresenter nearShopPresenter;
    private ShopAdapter adapter;
    /**
     * Last street given to setLocationStreet, and the value AddressActivity receives; it stays
     * null until that call.
     */
    private String location;
    private TextView text_address;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nearby, container, false);
        view.findViewById(R.id.ll_search).setOnClickListener(this);
        view.findViewById(R.id.v_address).setOnClickListener(this);
        text_address = view.findViewById(R.id.text_address);
        text_address.setOnClickListener(this);
        text_empty = view.findViewById(R.id.text_empty);
        RecyclerView recycler = view.findViewById(R.id.recycler);
        adapter = new ShopAdapter(activity);
        bindLinearRecycler(recycler, adapter, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the adapter's current list, so the list handed to setNearShop must be
                // what is on screen.
                toAct(ShopActivity.class, adapter.getDataList().get(position).getId());
            }
        });
        RefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Nothing in this class ends the refresh sooner, so the spinner always runs for
                // 4000 ms, whether or not a request is sent.
                refreshLayout.finishRefresh(4000);
                // A 0,0 pair is read as no position yet, and no request is sent; one nonzero
                // coordinate is enough to post.
                if (MainActivity.longitude != 0 || MainActivity.latitude != 0)
                    nearShopPresenter.post(MainActivity.longitude, MainActivity.latitude);
            }
        });
        nearShopPresenter = new NearShopPresenter(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MainActivity.longitude != 0 || MainActivity.latitude != 0)
            nearShopPresenter.post(MainActivity.longitude, MainActivity.latitude);
    }

    /**
     * Package-private. Sets the visible label and the value handed to AddressActivity together, so
     * the two always match.
     */
    void setLocationStreet(String location) {
        text_address.setText(location);
        this.location = location;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                toAct(SearchActivity.class);
                break;
            case R.id.v_address:
            case R.id.text_address:
                toAct(AddressActivity.class, location);
                break;
        }
    }

    public void setNearShop(List<ShopItem> list) {
        adapter.setDataList(list);
    }

    /**
     * Only toggles the empty label; the adapter's list is not cleared here.
     */
    public void setNoNearShop(boolean noNearShop) {
        if (noNearShop) text_empty.setVisibility(View.VISIBLE);
        else text_empty.setVisibility(View.GONE);
    }
}
