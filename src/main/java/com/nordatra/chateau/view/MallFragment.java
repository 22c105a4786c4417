/*
 * Shows product categories as tabs over a pager of SecondMenuFragment pages, with sort toggles, a
 * filter popup and search. onCreateView requests productTypeList, and setMenu, the IMenu callback,
 * builds the tabs from the list it receives. onFragmentSelected tracks the visible page in
 * curFragment, and the sort and filter actions act on that page. The sort order lives in the
 * public static current_sort, so it is shared beyond this instance and survives tab switches.
 */
package com.nordatra.chateau.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.androidkun.xtablayout.XTabLayout;
import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.fragment.BaseFragmentAdapter;
import com.nordatra.chateau.base.BaseFragment;
import com.nordatra.chateau.bean.IdNameItem;
import com.nordatra.chateau.bean.ProductItem;
import com.nordatra.chateau.presenter.product.ProductMallPresenter;
import com.nordatra.chateau.presenter.product.interfaces.IMenu;
import com.nordatra.chateau.view.main.SearchActivity;
import com.nordatra.chateau.view.mall.SecondMenuFragment;
import com.nordatra.chateau.widget.FilterPopup;

import java.util.Collections;
import java.util.List;

public class MallFragment extends BaseFragment implements IMenu, View.OnClickListener {
    /**
     * Sort codes written to current_sort; the volume pair toggles between its two values and the
     * price pair between its own.
     */
    public static final String VOLUME_POSITIVE = "-1";
    public static final String VOLUME_NEGATIVE = "2";
    public static final String PRICE_POSITIVE = "0";
    public static final String PRICE_NEGATIVE = "1";
    /**
     * Static and public, so it outlives this fragment and is not reset when pages or the fragment
     * are recreated.
     */
    public static String current_sort = VOLUME_POSITIVE;

    private View view;
    private FilterPopup filterPopup;
    private ProductMallPresenter presenter;
    private LinearLayout ll_root;
    /**
     * The page picked last through onFragmentSelected; it is null until the first selection.
     */
    private SecondMenuFragment curFragment;
    private ViewPager2 viewPager2;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mall, container, false);
        ll_root = view.findViewById(R.id.ll_root);

        view.findViewById(R.id.ll_search).setOnClickListener(this);
        view.findViewById(R.id.rb_volume).setOnClickListener(this);
        view.findViewById(R.id.rb_price).setOnClickListener(this);
        view.findViewById(R.id.text_filter).setOnClickListener(this);

        filterPopup = new FilterPopup(activity, new FilterPopup.FilterPopupCallBack() {
            @Override
            public void filtrate(String maker, String content, String capacity, String distance) {
                // Filter choices go to the current page, so a page must have been selected before
                // the popup is used.
                curFragment.setFilter(maker, content, capacity, distance);
            }
        });

        presenter = new ProductMallPresenter(this);
        presenter.postData("productTypeList");
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                toAct(SearchActivity.class);
                break;
            case R.id.rb_volume:
                // Tapping volume flips "-1" to "2" and back. Tapping price from any volume code
                // starts at "0", and the next tap gives "1". After either toggle the current page
                // is asked to refresh.
                current_sort = TextUtils.equals(current_sort, VOLUME_POSITIVE) ? VOLUME_NEGATIVE : VOLUME_POSITIVE;
                if (curFragment != null) curFragment.refresh(false);
                break;
            case R.id.rb_price:
                current_sort = TextUtils.equals(current_sort, PRICE_POSITIVE) ? PRICE_NEGATIVE : PRICE_POSITIVE;
                if (curFragment != null) curFragment.refresh(false);
                break;
            case R.id.text_filter:
                // The popup is filled from the current page's menu list, so it opens only once a
                // page is selected.
                if (curFragment != null) filterPopup.showPopup(ll_root, curFragment.getMenuList());
                break;
        }
    }

    @Override
    public void setMenu(List<IdNameItem> tabList) {
        // The received list is reversed in place, so the caller's list changes too and the tab
        // positions below follow the reversed order: server order [a, b, c] makes tab 0 show c.
        Collections.reverse(tabList);
        XTabLayout xTabLayout = view.findViewById(R.id.tab);
        viewPager2 = view.findViewById(R.id.viewpager2_mall);
        BaseFragmentAdapter baseFragmentAdapter = new BaseFragmentAdapter(activity, getLifecycle(), tabList, new BaseFragmentAdapter.FragmentCreator() {
            @Override
            public BaseFragment createChildFragment(int position) {
                return SecondMenuFragment.newInstance(tabList.get(position).getId());
            }
        });
        bindXTab(xTabLayout, viewPager2, baseFragmentAdapter);
    }

    @Override
    protected void onFragmentSelected(BaseFragment fragment) {
        // Every page comes from setMenu as a SecondMenuFragment, which is why the cast holds. Both
        // the page's filter and the popup's are cleared so that a filter does not carry over to
        // another tab.
        curFragment = (SecondMenuFragment) fragment;
        curFragment.clearFilter();
        filterPopup.clear();
    }

    @Override
    public void setProductList(List<ProductItem> list) {
    }

    public void selectPage(int page) {
        // viewPager2 is assigned in setMenu, so this needs the tab list to have arrived first.
        viewPager2.setCurrentItem(page);
    }

    @Override
    public String[] getFilter() {
        // Returns an empty array rather than null.
        return new String[0];
    }
}
