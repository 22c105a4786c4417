/*
 * Shop screen with header details, a vertical category menu and a two-column product grid with
 * pull-to-refresh, paging, sort toggles and a favourite star. onCreate asks the presenters for
 * shop detail, category list and like state; the replies arrive through the public setters.
 * setMenu stores the categories and triggers the first load for category 0. Every product request
 * goes through refresh (page "0") or loadMore (next page), and the isRefresh flag they set decides
 * whether setProductList replaces or appends the grid.
 */
package com.nordatra.chateau.view.shop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.ProductThinAdapter;
import com.nordatra.chateau.adapter.VerticalMenuAdapter;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.IdNameItem;
import com.nordatra.chateau.bean.ProductItem;
import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.presenter.product.CollectShopPresenter;
import com.nordatra.chateau.presenter.product.ShopPresenter;
import com.nordatra.chateau.presenter.product.interfaces.ICollect;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.login.LoginActivity;
import com.nordatra.chateau.view.mall.ProductActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼份商家
 */
public class ShopActivity extends BaseActivity implements ICollect, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final String VOLUME_POSITIVE = "-1";
    public static final String VOLUME_NEGATIVE = "2";
    public static final String PRICE_POSITIVE = "0";
    public static final String PRICE_NEGATIVE = "1";

    /**
     * Static, so the chosen sort is shared by every instance and keeps its value after the screen
     * closes; nothing shown resets it.
     */
    public static String current_sort = VOLUME_POSITIVE;

    private ShopPresenter presenter;
    private CollectShopPresenter collectPresenter;

    private ProductThinAdapter productThinAdapter;

    private int curMenuPosition;
    private List<IdNameItem> menuList = new ArrayList<>();

    private LinearLayout ll_product;
    private RelativeLayout rl_detail;
    private CheckBox check_showdetail;
    private CheckBox check_star;
    private CheckBox check_collect;

    private View text_empty;
    private RefreshLayout refreshLayout;
    /**
     * Set when a request is sent and read when the reply arrives, so if a refresh and a load-more
     * overlap, the one sent last decides how any reply is applied.
     */
    private boolean isRefresh;//是否下拉刷新/上拉加载

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        String shopId = getParam();

        findViewById(R.id.fl_back).setOnClickListener(this);
        rl_detail = findViewById(R.id.rl_detail);
        ll_product = findViewById(R.id.ll_product);
        check_showdetail = findViewById(R.id.check_showdetail);
        check_showdetail.setOnCheckedChangeListener(this);
        check_star = findViewById(R.id.check_star);
        check_star.setOnClickListener(this);
        check_collect = findViewById(R.id.check_collect);
        findViewById(R.id.rb_volume).setOnClickListener(this);
        findViewById(R.id.rb_price).setOnClickListener(this);
        text_empty = findViewById(R.id.text_empty);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Schedules the header to close after 4000 ms as a fallback; setProductList closes
                // it after 200 ms once data arrives.
                refreshLayout.finishRefresh(4000);
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Same 4000 ms fallback for the footer; a reply closes it after 600 ms.
                refreshLayout.finishLoadMore(4000);
                loadMore();
            }
        });
        RecyclerView recycler_product = findViewById(R.id.recycler_product);
        productThinAdapter = new ProductThinAdapter(this);
        bindGridRecycler(recycler_product, 2, productThinAdapter, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The grid position indexes straight into the adapter's list, and that item's id
                // is the parameter for ProductActivity.
                toAct(ProductActivity.class,productThinAdapter.getDataList().get(pos).getId());
            }
        });

        presenter = new ShopPresenter(this, shopId);
        // Both presenters get the shop id from the screen parameter; the product list is not
        // requested here but only after the category list arrives in setMenu.
        presenter.postData("shopDetail");
        presenter.postData("shopTypeList");
        collectPresenter = new CollectShopPresenter(this,shopId);
        collectPresenter.postData("isLikeShop");
    }

    public void refresh(){
        isRefresh = true;
        //刷新当前index标签页
        if(menuList.size()>curMenuPosition){
            presenter.postDataNoDialog("shopProductList", menuList.get(curMenuPosition).getId(), "0");
        }
    }

    private void loadMore() {
        isRefresh = false;
        // 菜单尚未加载时无可加载的分类
        if(menuList.size()<=curMenuPosition){
            return;
        }
        List<ProductItem> dataList = productThinAdapter.getDataList();
        //再增加一页
        int page = -1;
        if(dataList!=null&&dataList.size()>0){
            // Pages start at 0. If NUM_ONE_PAGE were 10, 25 loaded items give (25-1)/10 = 2 and
            // page 3 is requested; 20 items give 19/10 = 1 and page 2. An empty grid keeps -1, so
            // page 0 is requested.
            page = (dataList.size()-1)/Formats.toInt(Config.NUM_ONE_PAGE);
        }
        presenter.postDataNoDialog("shopProductList", menuList.get(curMenuPosition).getId(), (page+1) +"");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_back:
                finish();
                break;
            case R.id.check_star:
                // The click has already toggled the checkbox, so setLike(false) clears both boxes
                // before login opens.
                if(!isLogin()){
                    setLike(false);
                    toAct(LoginActivity.class);
                    return;
                }
                // check_collect is set to match the star before the request is sent, without
                // waiting for the reply; setLike can later overwrite both.
                if(check_star.isChecked()){
                    check_collect.setChecked(true);
                    collectPresenter.postDataNoDialog("likeShop");
                }else {
                    check_collect.setChecked(false);
                    collectPresenter.postDataNoDialog("cancelShop");
                }
                break;
            case R.id.rb_volume:
                // Tapping the same button flips between its two codes: "-1" becomes "2" and back.
                // If a price code is active, neither volume code matches, so the first volume tap
                // always picks VOLUME_POSITIVE; the price button works the same way with "0" and
                // "1".
                current_sort = TextUtils.equals(current_sort,VOLUME_POSITIVE)?VOLUME_NEGATIVE:VOLUME_POSITIVE;
                refresh();
                break;
            case R.id.rb_price:
                current_sort = TextUtils.equals(current_sort,PRICE_POSITIVE)?PRICE_NEGATIVE:PRICE_POSITIVE;
                refresh();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A checked box shows the detail panel in place of the product area; unchecking swaps them
        // back.
        if(isChecked){
            ll_product.setVisibility(View.GONE);
            rl_detail.setVisibility(View.VISIBLE);
        }else {
            rl_detail.setVisibility(View.GONE);
            ll_product.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLike(boolean like) {
        check_star.setChecked(like);
        check_collect.setChecked(like);
    }

    public void setShopLogo(String logo) {
        Glide.with(this).load(logo).into((ImageView) findViewById(R.id.image_pic));
    }

    public void setShopName(String name) {
        ((TextView)findViewById(R.id.text_title)).setText(name);
    }
    public void setShopAddr(String address) {
        ((TextView)findViewById(R.id.text_location)).setText(String.format(getString(R.string.di_zhi_s), address));
    }
    public void setShopVol(int volume) {
        ((TextView)findViewById(R.id.text_volume)).setText(String.format(getString(R.string.xiao_liang_d),volume));
    }
    public void setShopInfo(String info) {
        ((TextView)findViewById(R.id.text_introduce)).setText(info);
    }
    public void setShopTel(String tel) {
        ((TextView)findViewById(R.id.text_shop_tel)).setText(tel);
    }

    public void setMenu(final List<IdNameItem> list) {
        // Replaces the stored categories; refresh and loadMore read
        // menuList.get(curMenuPosition).getId() for the category id they send.
        menuList = list;
        final VerticalMenuAdapter verticalMenuAdapter = new VerticalMenuAdapter(this,list);
        bindLinearRecycler(findViewById(R.id.recycler_menu),verticalMenuAdapter, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Tapping the category already selected neither moves the highlight nor reloads.
                if(pos==curMenuPosition)return;
                curMenuPosition = pos;
                verticalMenuAdapter.setCurPosition(pos);
                refresh();
            }
        });
        // The selection is reset to the first category even when setMenu is called again, and its
        // products are then loaded as a refresh.
        curMenuPosition = 0;//默认第一个菜单
        refresh();
    }

    public void setProductList(List<ProductItem> list) {
        // A refresh reply replaces the grid, a load-more reply is appended; the matching header or
        // footer is closed after 200 ms or 600 ms.
        if(isRefresh){
            refreshLayout.finishRefresh(200);
            productThinAdapter.setDataList(list);
        }else {
            refreshLayout.finishLoadMore(600);
            productThinAdapter.addDataList(list);
        }
        List<ProductItem> dataList = productThinAdapter.getDataList();
        // The empty hint follows the adapter's list after the update, so an empty load-more page
        // leaves it hidden while earlier items remain.
        if(dataList==null||dataList.isEmpty()){
            text_empty.setVisibility(View.VISIBLE);
        }else {
            text_empty.setVisibility(View.GONE);
        }
    }
}
