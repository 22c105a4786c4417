/*
 * Hosts two order lists as pages of a ViewPager with matching tabs: product orders in an
 * OrderFragment and points orders in a ScoreOrderFragment. The launch parameter picks the sub-tab
 * inside OrderFragment, while the outer pager always opens on its first page. Other code calls
 * refresh with a page index to reload one page. That call relies on fragmentList holding the live
 * fragments in this order.
 */
package com.nordatra.chateau.view.my.order;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.utils.Formats;

import java.util.ArrayList;
import java.util.Objects;

public class OrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Position 0 holds the OrderFragment and position 1 the ScoreOrderFragment, and refresh casts
     * by these positions.
     */
    private ArrayList<Fragment> fragmentList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);

        findViewById(R.id.fl_back).setOnClickListener(this);

        TabLayout tab = findViewById(R.id.tab);

        String[] tabNames = {"商品订单", "积分订单"};
        for (int i = 0; i < tabNames.length; i++) {
            tab.addTab(tab.newTab().setText(tabNames[i]));
        }

        ViewPager viewPager = findViewById(R.id.viewpager);
        fragmentList = new ArrayList<>();

        // Passed to OrderFragment as its starting status tab and not used for the outer pager.
        int curPage = Formats.toInt(getParam());

        fragmentList.add(OrderFragment.newInstance(curPage));
        fragmentList.add(new ScoreOrderFragment());

        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the page on screen in the resumed
        // state.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(),FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            // A recreated activity gets the restored pages here instead of calling getItem, so the
            // list keeps the pages that are shown and refresh reaches them.
            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragmentList.set(position, fragment);
                return fragment;
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);

        // setupWithViewPager rebuilds the tabs from the adapter's page titles, which this adapter
        // does not supply, so the loop below sets the names again.
        tab.setupWithViewPager(viewPager);

        for (int i = 0; i < tabNames.length; i++) {
            Objects.requireNonNull(tab.getTabAt(i)).setText(tabNames[i]);
        }

        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(@NonNull View v) {

        int vId = v.getId();
        if(vId == R.id.fl_back){
            finish();
        }
    }

    public void refresh(int fragmentIndex,int order_status) {
        // Indices other than 0 and 1 are ignored, and order_status is only used for page 0.
        if (fragmentIndex == 0) {
            OrderFragment fragment = (OrderFragment) fragmentList.get(fragmentIndex);
            fragment.refresh(order_status);
        } else if (fragmentIndex == 1) {
            ScoreOrderFragment fragment = (ScoreOrderFragment) fragmentList.get(fragmentIndex);
            fragment.refresh();
        }
    }
}
