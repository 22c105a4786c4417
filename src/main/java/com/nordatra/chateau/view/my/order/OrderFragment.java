/*
 * Shows product orders split into five status tabs. Each tab is an OrderListFragment that
 * BaseFragmentAdapter creates on demand, with the tab's id as its status. The starting tab comes
 * from the "page" argument set by newInstance. refresh lets the parent reload the lists affected
 * by a status change, looking each list up by its tab name in the adapter's fragment map.
 */
package com.nordatra.chateau.view.my.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.androidkun.xtablayout.XTabLayout;
import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.fragment.BaseFragmentAdapter;
import com.nordatra.chateau.base.BaseFragment;
import com.nordatra.chateau.bean.IdNameItem;
import com.nordatra.chateau.utils.Formats;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderFragment extends BaseFragment {
    private View view;

    /**
     * Index of the tab selected when the view is created; it stays 0 when no arguments are set.
     */
    private int page;

    private BaseFragmentAdapter baseFragmentAdapter;

    /**
     * The page goes into the arguments bundle, so it is restored when the fragment is recreated.
     */
    public static OrderFragment newInstance(int page) {

        Bundle args = new Bundle();
        args.putInt("page",page);

        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if(arguments != null){
            page = arguments.getInt("page");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order,container,false);

        XTabLayout xTabLayout = view.findViewById(R.id.tab);
        ViewPager2 viewPager2 = view.findViewById(R.id.viewpager2);

        // Tab ids "0" to "4" match the tab positions, so page numbers and refresh indices use the
        // same values as the ids.
        List<IdNameItem> tabList = new ArrayList<>();

        tabList.add(new IdNameItem("0", "全部"));
        tabList.add(new IdNameItem("1", "待付款"));
        tabList.add(new IdNameItem("2", "待发货"));
        tabList.add(new IdNameItem("3", "待收货"));
        tabList.add(new IdNameItem("4", "已收货"));

        baseFragmentAdapter = new BaseFragmentAdapter(this, tabList, new BaseFragmentAdapter.FragmentCreator() {
            @Override
            public BaseFragment createChildFragment(int index) {
                // The tab's id string is converted to an int and passed to the list as its status,
                // so "2" gives status 2.
                return OrderListFragment.newInstance(Formats.toInt(tabList.get(index).getId()));
            }
        });

        bindXTab(xTabLayout, viewPager2, baseFragmentAdapter);

        // Runs after bindXTab, so the pager already has its adapter when the page is selected.
        viewPager2.setCurrentItem(page);

        return view;
    }

    /**
     * Fragments are looked up by tab name. Missing ones are skipped, and a list that has not been
     * shown yet passes the refresh over.
     */
    public void refresh(int index){
        // baseFragmentAdapter is created in onCreateView, so refresh can only run after the view
        // has been created.
        Map<String, BaseFragment> fragmentMap = baseFragmentAdapter.getFragmentMap();

        // The all-orders list is refreshed for every index.
        OrderListFragment all = (OrderListFragment) fragmentMap.get("全部");
        if(all != null){
            all.refresh();
        }

        // Index 1 reloads tabs 1 and 2, index 3 reloads tabs 3 and 4, and index 4 reloads tab 4.
        // Any other value reloads only the all-orders list. For example, refresh(3) reloads the
        // all-orders list and tabs 3 and 4.
        switch (index){
            case 1:
                OrderListFragment to_pay = (OrderListFragment) fragmentMap.get("待付款");
                if(to_pay != null) {
                    to_pay.refresh();
                }

                OrderListFragment to_send = (OrderListFragment) fragmentMap.get("待发货");
                if(to_send != null) {
                    to_send.refresh();
                }
                break;
            case 3:
                OrderListFragment to_receive = (OrderListFragment) fragmentMap.get("待收货");
                if(to_receive != null) {
                    to_receive.refresh();
                }
                // falls through: received list changes as well
            case 4:
                OrderListFragment received = (OrderListFragment) fragmentMap.get("已收货");
                if(received != null) {
                    received.refresh();
                }
                break;
        }
    }
}
