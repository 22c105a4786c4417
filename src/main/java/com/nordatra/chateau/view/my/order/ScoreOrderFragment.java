/*
 * Hosts the score-order tabs: each of four tabs in a ViewPager2 holds a ScoreOrderListFragment
 * created for that tab's id, and refresh reloads some of the tab lists that already exist.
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

public class ScoreOrderFragment extends BaseFragment {

    private BaseFragmentAdapter baseFragmentAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        XTabLayout xTabLayout = view.findViewById(R.id.tab);
        ViewPager2 viewPager2 = view.findViewById(R.id.viewpager2);

        // Each tab's id is parsed to an int and passed to newInstance, which maps it to a status
        // code.
        List<IdNameItem> tabList = new ArrayList<>();
        tabList.add(new IdNameItem("0", "全部"));
        tabList.add(new IdNameItem("1", "已下单"));
        tabList.add(new IdNameItem("2", "已发货"));
        tabList.add(new IdNameItem("3", "已完成"));

        baseFragmentAdapter = new BaseFragmentAdapter(this, tabList,
                new BaseFragmentAdapter.FragmentCreator() {
            @Override
            public BaseFragment createChildFragment(int position) {
                return ScoreOrderListFragment.newInstance(Formats.toInt(tabList.get(position).getId()));
            }
        });
        bindXTab(xTabLayout, viewPager2, baseFragmentAdapter);

        return view;
    }

    public void refresh() {
        // Children are looked up under their tab titles, and a tab whose fragment has not been
        // created yet returns null and is skipped. Only the 全部, 已发货 and 已完成 lists are reloaded
        // here; the 已下单 list is not.
        Map<String, BaseFragment> fragmentMap = baseFragmentAdapter.getFragmentMap();
        ScoreOrderListFragment f_all = (ScoreOrderListFragment) fragmentMap.get("全部");
        if (f_all != null) {
            f_all.refresh();
        }
        ScoreOrderListFragment f_sent = (ScoreOrderListFragment) fragmentMap.get("已发货");
        if (f_sent != null) {
            f_sent.refresh();
        }
        ScoreOrderListFragment f_finish = (ScoreOrderListFragment) fragmentMap.get("已完成");
        if (f_finish != null) {
            f_finish.refresh();
        }
    }
}
