/*
 * Shows one product in three tabs held in a ViewPager2, and passes product data from the activity
 * into the tab fragments. The three fragments are created once in onCreate and kept in
 * fragmentList, and the pager's creator returns those same instances by position, so the set
 * methods can reach them directly. Swiping between tabs is normally locked: a child calls
 * canViewPagerScroll when its content reaches an edge to unlock it, and onMyScrollStateChanged
 * locks it again once a page change settles.
 */
package com.nordatra.chateau.view.mall.notused;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.androidkun.xtablayout.XTabLayout;
import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.fragment.BaseFragmentAdapter;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.base.BaseFragment;
import com.nordatra.chateau.bean.IdNameItem;
import com.nordatra.chateau.utils.CallUtil;
import com.nordatra.chateau.view.mall.CartFragmentActivity;
import com.nordatra.chateau.widget.CommomDialog;
import com.nordatra.chateau.widget.SharePopup;

import java.util.ArrayList;
import java.util.List;

public class ProductActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * Location codes passed to canViewPagerScroll: the child's list is at its top or at its bottom
     * edge.
     */
    public static final int VIEWPAGER_TOP = 1;
    public static final int VIEWPAGER_BOTTOM = 2;
    private XTabLayout xTabLayout;
    private ViewPager2 viewPager2;
    private FragmentStateAdapter fragmentAdapter;
    private List<Fragment> fragmentList;
    private String productId;
    private SharePopup sharePopup;
    private View layout_root;
    /**
     * Last location code for which swiping was enabled; disabling calls leave it unchanged.
     */
    private int pagerLocation;
    private int direction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product2);
        // The product id comes from the parameter the screen was opened with.
        productId = getParam();
        layout_root = findViewById(R.id.layout_root);

        findViewById(R.id.product_fl_back).setOnClickListener(this);
        findViewById(R.id.product_fl_share).setOnClickListener(this);
        findViewById(R.id.product_ll_service).setOnClickListener(this);
        findViewById(R.id.product_ll_cart).setOnClickListener(this);
        findViewById(R.id.product_text_addcart).setOnClickListener(this);
        findViewById(R.id.product_text_buy).setOnClickListener(this);

        xTabLayout = findViewById(R.id.product_xtab);
        viewPager2 = findViewById(R.id.product_viewpager2);

        List<IdNameItem> tabList = new ArrayList<>();
        tabList.add(new IdNameItem("0", "商品"));
        tabList.add(new IdNameItem("1", "详情"));
        tabList.add(new IdNameItem("2", "评价"));
        // The order here must match tabList: index 0 is ProductFragment, 1 is ContentFragment and
        // 2 is CommentFragment. The set methods below use these fixed indexes.
        fragmentList = new ArrayList<>();
        fragmentList.add(new ProductFragment());
        fragmentList.add(new ContentFragment());
        fragmentList.add(new CommentFragment());

        BaseFragmentAdapter baseFragmentAdapter = new BaseFragmentAdapter(this, getLifecycle(), tabList, new BaseFragmentAdapter.FragmentCreator() {
            @Override
            public BaseFragment createChildFragment(int childPosition) {
                // Only positions 0 to 2 exist, one per entry in tabList. Any other position would
                // give null.
                BaseFragment baseFragment = null;
                switch (childPosition) {
                    case 0:
                        baseFragment = (ProductFragment) fragmentList.get(0);
                        break;
                    case 1:
                        baseFragment = (ContentFragment) fragmentList.get(1);
                        break;
                    case 2:
                        baseFragment = (CommentFragment) fragmentList.get(2);
                        break;
                }
                return baseFragment;
            }
        });
        bindXTab(xTabLayout, viewPager2, baseFragmentAdapter);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.product_fl_back:
                finish();
                break;
            case R.id.product_ll_service:
                // Confirming the dialog dials the number shown in its message. Closing it either
                // way dismisses it.
                CommomDialog dialog = new CommomDialog(this, "联系客服电话\n130 0000 0000", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(final CommomDialog dialog, boolean confirm) {
                        if (confirm) {
                            CallUtil.call(ProductActivity2.this, "130 0000 0000");
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("拨号联系");
                dialog.show();
                break;

            case R.id.product_ll_cart:
                toAct(CartFragmentActivity.class);
                break;
        }
    }

    /**
     * This and the following ProductFragment setters write into that fragment's views, so they
     * need its view to have been created first.
     */
    public void setBanner(List<String> bannerImageList) {
        ((ProductFragment) fragmentList.get(0)).setBanner(bannerImageList);

    }

    public void setName(String name) {
        ((ProductFragment) fragmentList.get(0)).setName(name);

    }

    public void setPrice(String price) {
        ((ProductFragment) fragmentList.get(0)).setPrice(price);

    }

    public void setOriPrice(String origin_price) {
        ((ProductFragment) fragmentList.get(0)).setOriPrice(origin_price);

    }

    public void setSellerId(String seller_id) {
        ((ProductFragment) fragmentList.get(0)).setSellerId(seller_id);

    }

    public void setSellerCompanyName(String seller_company_name) {
        ((ProductFragment) fragmentList.get(0)).setSellerCompanyName(seller_company_name);

    }

    public void setSellerLogo(String seller_logo) {
        ((ProductFragment) fragmentList.get(0)).setSellerLogo(seller_logo);

    }

    /**
     * Must be called before ContentFragment builds its view, because that fragment reads the list
     * only at creation.
     */
    public void setContent(List<String> showPictureList) {
        ((ContentFragment) fragmentList.get(1)).setContent(showPictureList);
    }

    /**
     * Turns user swiping on or off and, when off, asks the parent views not to intercept touches,
     * so the child keeps the gesture.
     */
    public void canViewPagerScroll(boolean canScroll, int location) {
        viewPager2.setUserInputEnabled(canScroll);
        viewPager2.requestDisallowInterceptTouchEvent(!canScroll);
        if (canScroll){
            pagerLocation = location;
        }
    }

    @Override
    protected void onMyScrollStateChanged(int state) {
        // When a page change comes to rest, swiping is locked again, so the next swipe needs a
        // child to report an edge first.
        if (state == ViewPager2.SCROLL_STATE_IDLE) {
            viewPager2.setUserInputEnabled(false);
            viewPager2.requestDisallowInterceptTouchEvent(true);
        }

    }

    @Override
    protected void onMyPageScrolled(float positionOffset, float positionOffsetPixels) {
        if (positionOffsetPixels == 0) return;
    }
}
