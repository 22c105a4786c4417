/*
 * Hosts three coupon tabs (the user's coupons, expired coupons and coupons to claim) in a
 * ViewPager2 bound to an XTabLayout, set up by a mode string taken from the activity's parameter
 * array. In CLICK mode a "use none" button is shown and the first tab's rows become selectable.
 * Picking a coupon, or none, ends the activity with RESULT_OK. In TO_GET mode the activity opens
 * on the claim tab. After a successful claim, the claim tab calls refresh so that the first tab
 * reloads.
 */
package com.nordatra.chateau.view.my.coupons;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.androidkun.xtablayout.XTabLayout;
import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.fragment.BaseFragmentAdapter;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.base.BaseFragment;
import com.nordatra.chateau.bean.CouponsItem;
import com.nordatra.chateau.bean.IdNameItem;
import com.nordatra.chateau.utils.Formats;

import java.util.ArrayList;
import java.util.List;

//优惠券的两种模式
//1.纯粹的优惠券列表
//2.可点击时,可以返回选择的优惠券实体
public class CouponsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Mode values expected in the first parameter. CouponsFragment compares its argument against
     * CLICK to decide whether its rows can be picked.
     */
    public static final String TO_GET = "2";//去领取
    public static final String NO_CLICK = "0";//不可点击
    public static final String CLICK = "1";//可点击
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupons);
        findViewById(R.id.fl_back).setOnClickListener(this);

        // Index 0 is the mode and index 1, when present, is the amount handed to the first tab.
        // Index 0 is read without a length check, so the array must hold at least one element.
        String[] params = getParamArray();
        if (TextUtils.equals(params[0], CLICK)) {
            TextView text_use_empty = findViewById(R.id.text_use_empty);
            text_use_empty.setVisibility(View.VISIBLE);
            text_use_empty.setOnClickListener(this);
        }

        XTabLayout xTab = findViewById(R.id.xtab);
        ViewPager2 viewPager2 = findViewById(R.id.viewpager2);

        List<IdNameItem> tabList = new ArrayList<>();
        tabList.add(new IdNameItem("0", "我的"));
        tabList.add(new IdNameItem("1", "已过期"));
        tabList.add(new IdNameItem("2", "待领取"));

        // The tabs are built once and kept in this order, matching tabList. The adapter returns
        // these same instances; a recreated activity gets the shown ones back from the fragment
        // manager instead.
        fragmentList = new ArrayList<>();
        // Without a second parameter the amount is 0, so in CLICK mode a type 1 coupon with
        // satisfy 100 is refused, because 0 < 100.
        if (params.length >= 2) {
            fragmentList.add(CouponsFragment.newInstance(params[0], Formats.toFloat(params[1])));
        } else {
            fragmentList.add(CouponsFragment.newInstance(params[0], 0));
        }
        fragmentList.add(new CouponsPastFragment());
        fragmentList.add(new CouponsPullFragment());

        BaseFragmentAdapter baseFragmentAdapter = new BaseFragmentAdapter(this, getLifecycle(), tabList,
                new BaseFragmentAdapter.FragmentCreator() {
                    @Override
                    public BaseFragment createChildFragment(int position) {
                        switch (position) {
                            case 0:
                                // The casts narrow the stored Fragment to the BaseFragment return
                                // type. Positions map to list indexes in the same order as
                                // tabList.
                                return (CouponsFragment) fragmentList.get(0);
                            case 1:
                                return (CouponsPastFragment) fragmentList.get(1);
                            case 2:
                                return (CouponsPullFragment) fragmentList.get(2);
                            default:
                                return null;
                        }
                    }
                });
        bindXTab(xTab, viewPager2, baseFragmentAdapter);
        // Selecting index 2 after binding opens the claim tab. Every other mode starts on the
        // first tab.
        if (TextUtils.equals(params[0], TO_GET)) {
            viewPager2.setCurrentItem(2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                this.finish();
                break;
            // This id only gets a listener in CLICK mode, because the button stays hidden
            // otherwise.
            case R.id.text_use_empty:
                this.setNoCoupons();
                break;
        }
    }

    /**
     * Called after a coupon is claimed so the first tab reloads. It is looked up among the shown
     * fragments, also after a recreation; one not shown yet loads itself when it opens.
     */
    public void refresh() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CouponsFragment && fragment.getView() != null) ((CouponsFragment) fragment).refresh();
        }
    }

    /**
     * The chosen coupon travels back as the "item" extra, and the activity finishes right after
     * setting the result.
     */
    public void setCoupons(CouponsItem item) {
        Intent intent = new Intent();
        intent.putExtra("item", item);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * Uses the same result code as setCoupons, but the intent carries no "item" extra, which is
     * the only difference between choosing nothing and choosing a coupon.
     */
    public void setNoCoupons() {
        this.setResult(Activity.RESULT_OK, new Intent());
        this.finish();
    }
}
