/*
 * Shows membership tiers as three swipeable tabs, each backed by its own fragment, with a back
 * button that closes the screen. onCreate inflates the layout, wires the back button and then
 * builds the pager. The starting tab is chosen from UserInfo.type.
 */
package com.nordatra.chateau.view.member;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.androidkun.xtablayout.XTabLayout;
import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.fragment.BaseFragmentAdapter;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.base.BaseFragment;
import com.nordatra.chateau.bean.IdNameItem;
import com.nordatra.chateau.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class MemberActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        findViewById(R.id.fl_back).setOnClickListener(this);
        initViewPager();
    }

    private void initViewPager() {
        XTabLayout xTabLayout = findViewById(R.id.tab);
        ViewPager2 viewPager2 = findViewById(R.id.viewpager2);
        List<IdNameItem> tabList = new ArrayList<>();
        tabList.add(new IdNameItem("0", "银卡会员"));
        tabList.add(new IdNameItem("1", "金卡会员"));
        tabList.add(new IdNameItem("2", "钻石会员"));
        // The creator gives positions 0 and 1 their own fragments, and every other position (here
        // only 2) falls to VIP3_Fragment, so a fourth tab would also get VIP3_Fragment unless a
        // branch is added.
        BaseFragmentAdapter baseFragmentAdapter = new BaseFragmentAdapter(MemberActivity.this, getLifecycle(), tabList, new BaseFragmentAdapter.FragmentCreator() {
            @Override
            public BaseFragment createChildFragment(int position) {
                if (position == 0)
                    return new VIP1_Fragment();
                else if (position == 1)
                    return new VIP2_Fragment();
                else
                    return new VIP3_Fragment();

            }
        });
        bindXTab(xTabLayout, viewPager2, baseFragmentAdapter);
        // Selects the starting tab after bindXTab has received the adapter: type 2 opens tab 1,
        // type 3 opens tab 2, and any other value, such as 1 or 0, opens tab 0.
        switch (UserInfo.type) {
            case 2: viewPager2.setCurrentItem(1); break;
            case 3: viewPager2.setCurrentItem(2); break;
            default: viewPager2.setCurrentItem(0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.fl_back){
            finish();
        }
    }

}
