/*
 * Shows one score-shop product: a banner, title, formatted price and content list, filled through
 * the public setters, plus a paged, filterable comment list filled through setComment. onCreate
 * wires the views, then posts the product request and the first comment page. The fields isRefresh
 * and commentType are shared between the refresh, load-more and radio-button handlers and
 * setComment: they pick the filter to request and whether the arriving page replaces or extends
 * the list. Buying packs the quantity in text_count and the product fields kept by the setters
 * into an order item for ScoreOrderDetailActivity; an OK result with TO_ORDER_DETAIL sends the
 * same product on to OrderConfirmActivity.
 */
package com.nordatra.chateau.view.my.scroe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidkun.xtablayout.XTabLayout;
import com.example.library.banner.RecyclerViewBannerBase;
import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.CommentAdapter;
import com.nordatra.chateau.adapter.ProductContentAdapter;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.bean.CartItem;
import com.nordatra.chateau.bean.CommentItem;
import com.nordatra.chateau.bean.OrderListItem;
import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.presenter.product.CommentListPresenter;
import com.nordatra.chateau.presenter.product.interfaces.ICommentList;
import com.nordatra.chateau.presenter.scoreshop.ScroeProductPresenter;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.mall.OrderConfirmActivity;
import com.nordatra.chateau.view.member.MemberActivity;
import com.nordatra.chateau.widget.RecyclerViewBannerNormal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ScoreProductActivity extends BaseActivity implements ICommentList, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Request code that onResultOK checks before forwarding the product to order confirmation.
     */
    public static final int TO_ORDER_DETAIL = 200;

    private ProductContentAdapter adapter;
    private CommentAdapter commentAdapter;
    private CommentListPresenter commentPresenter;
    private NestedScrollView scrollView;
    /**
     * Sections stacked inside the scroll view; tab positions 0, 1 and 2 map to page1,
     * recycler_page2 and page3.
     */
    private LinearLayout page1, page3;

    private RecyclerView recycler_page2;
    private RefreshLayout refreshLayout;

    private TextView text_count;
    private TextView text_comment;
    private XTabLayout xTabLayout;
    private RadioButton rb_all, rb_new, rb_photo, rb_praise;

    private String productId;
    /**
     * Filter code sent with every comment request; "100" matches the All button and is replaced
     * only in onCheckedChanged.
     */
    private String commentType = "100";
    private String bannerSrc;
    private String productPhoto;
    private String productName;
    private String price;
    /**
     * True when the next setComment should replace the comment list (refresh or filter change),
     * false when it should append (load more); starts false.
     */
    private boolean isRefresh;
    /**
     * Id of the radio button that last triggered a request; starts at 0, so the first checked
     * change always posts.
     */
    private int lastCheckedId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score_product);
        // The product id is read once and reused by every presenter call and both order paths.
        productId = getParam();
        findViewById(R.id.product_fl_back).setOnClickListener(this);
        findViewById(R.id.text_member).setOnClickListener(this);
        text_count = findViewById(R.id.text_count);
        // Quantity starts at 1; the plus and minus handlers and both order paths parse this text
        // as the count.
        text_count.setText("1");
        findViewById(R.id.v_plus).setOnClickListener(this);
        findViewById(R.id.v_sub).setOnClickListener(this);
        scrollView = findViewById(R.id.scrollview);
        page1 = findViewById(R.id.ll_page1);
        recycler_page2 = findViewById(R.id.recycler_page2);
        adapter = new ProductContentAdapter(this);
        bindLinearRecycler(recycler_page2, adapter);
        page3 = findViewById(R.id.ll_page3);


        initTab();
        initRefresh();
        text_comment = findViewById(R.id.text_comment_num);
        ((RadioGroup) findViewById(R.id.radiogroup)).setOnCheckedChangeListener(this);
        rb_all = findViewById(R.id.rb_all);
        rb_photo = findViewById(R.id.rb_photo);
        rb_new = findViewById(R.id.rb_new);
        rb_praise = findViewById(R.id.rb_praise);
        findViewById(R.id.product_text_buy).setOnClickListener(this);
        // The first comment page (page 0, filter "100") is requested right away with isRefresh
        // still false, so it goes through addDataList on the adapter that setComment creates;
        // commentPresenter is kept because refresh, load more and the filters post through it
        // again.
        new ScroeProductPresenter(this).post(productId);
        commentPresenter = new CommentListPresenter(this);
        commentPresenter.post(productId, commentType, 0);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_fl_back:
                finish();
                break;
            case R.id.product_text_buy:
                ArrayList<OrderListItem> list = new ArrayList<>();
                OrderListItem orderListItem = new OrderListItem("", "");
                // bannerSrc, productPhoto, productName and price are only set by setBanner,
                // setName and setPrice, so they stay null until those run.
                orderListItem.addProduct(productId, bannerSrc, productPhoto, productName, price,Formats.toInt(this.text_count.getText()));
                list.add(orderListItem);
                toActWithList(ScoreOrderDetailActivity.class, list);
                break;
            case R.id.text_member:
                toAct(MemberActivity.class);
                break;
            case R.id.v_plus:
                this.text_count.setText("" + (Formats.toInt(this.text_count.getText()) + 1));
                break;
            case R.id.v_sub:
                int num = Formats.toInt(this.text_count.getText());
                // Quantity never drops below 1; at 1 a toast is shown instead of changing the
                // text.
                if (num > 1) {
                    this.text_count.setText("" + (num - 1));
                } else {
                    showToast("数量不能再少了哦");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResultOK(int requestCode, Intent data) {
        super.onResultOK(requestCode, data);
        // Repackages the same product and current quantity as a CartItem, the type the order
        // confirmation screen is given here.
        if (requestCode == TO_ORDER_DETAIL) {
            ArrayList<CartItem> list = new ArrayList<>();
            CartItem cartItem = new CartItem("1", "高地酒藏");
            cartItem.addProduct("-1", productId, bannerSrc, productPhoto, productName, (price + ""), Formats.toInt(text_count.getText()));
            list.add(cartItem);

            toActWithList(OrderConfirmActivity.class, list);
        }
    }

    private void initTab() {
        xTabLayout = findViewById(R.id.product_xtab);
        xTabLayout.addTab(xTabLayout.newTab().setText("商品"));
        xTabLayout.addTab(xTabLayout.newTab().setText("详情"));
        xTabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Any position not listed leaves top at 0, which scrolls to the very top.
                int top = 0;
                switch (tab.getPosition()) {
                    case 0:
                        top = page1.getTop();
                        break;
                    case 1:
                        top = recycler_page2.getTop();
                        break;
                    case 2:
                        top = page3.getTop();
                        break;
                }
                scrollView.smoothScrollTo(0, top);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            // Reselecting repeats the scroll, so tapping the current tab jumps back to the start
            // of its section.
            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                int top = 0;
                switch (tab.getPosition()) {
                    case 0:
                        top = page1.getTop();
                        break;
                    case 1:
                        top = recycler_page2.getTop();
                        break;
                    case 2:
                        top = page3.getTop();
                        break;
                }
                scrollView.smoothScrollTo(0, top);
            }
        });

        // View.setOnScrollChangeListener needs API 23; on older devices the tabs do not follow
        // manual scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // getHitRect fills the scroll view's bounds, and getLocalVisibleRect is true
                    // when any part of a section is on screen; sections are tested top to bottom,
                    // so the first visible one picks the tab, and if neither of the first two is
                    // visible the tab moves to position 2.
                    Rect scrollBounds = new Rect();
                    v.getHitRect(scrollBounds);

                    if (page1.getLocalVisibleRect(scrollBounds)) {
                        xTabLayout.setScrollPosition(0, 0, true);
                    } else if (recycler_page2.getLocalVisibleRect(scrollBounds)) {
                        xTabLayout.setScrollPosition(1, 0, true);
                    } else {
                        xTabLayout.setScrollPosition(2, 0, true);
                    }
                }
            });
        }
    }

    private void initRefresh() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Schedules the header to close after 4000 ms in case no result arrives;
                // setComment closes it again after 200 ms when a page comes back.
                refreshLayout.finishRefresh(4000);
                isRefresh = true;
                commentPresenter.post(productId, commentType, 0);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Same fallback for the footer; setComment closes it after 600 ms.
                refreshLayout.finishLoadMore(4000);
                isRefresh = false;
                List<CommentItem> dataList = commentAdapter == null ? null : commentAdapter.getDataList();
                // Index of the last loaded page (20 comments per page), -1 when nothing is loaded yet
                int page = -1;
                if (dataList != null && dataList.size() > 0) {
                    // With 20 per page, 45 loaded comments give (45 - 1) / 20 = 2, so page 3 is
                    // requested; 40 give 39 / 20 = 1, so page 2; an empty list leaves -1 and
                    // requests page 0.
                    page = (dataList.size() - 1) / Formats.toInt(Config.NUM_ONE_PAGE);
                }
                commentPresenter.post(productId, commentType, page + 1);
            }
        });
    }

    public void setBanner(String src, List<String> data) {
        this.bannerSrc = src;
        // Only the first image is kept as the photo used by the order paths; an empty list makes
        // get(0) throw.
        productPhoto = data.get(0);
        RecyclerViewBannerNormal banner = findViewById(R.id.banner);
        banner.setImageType(ImageView.ScaleType.CENTER_CROP);
        // Banner item clicks are handled with no action.
        banner.initBannerImageView(data, new RecyclerViewBannerBase.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
    }

    public void setName(String name) {
        productName = name;
        ((TextView) findViewById(R.id.text_title)).setText(name);
    }

    public void setPrice(String price) {
        this.price = price;
        TextView text_price = findViewById(R.id.text_price);
        // The price string is inserted into the R.string.s_ji_fen format and also kept for the
        // order paths.
        text_price.setText(String.format(getString(R.string.s_ji_fen), price));
    }

    public void setContent(List<String> list) {
        // The content strings fill recycler_page2, the second scroll section.
        adapter.setDataList(list);
    }

    @Override
    public void setComment(List<CommentItem> list) {
        // A null or empty page closes both indicators and shows the bottom marker. After a load
        // more it leaves the loaded comments as they are; after a refresh or filter it empties
        // the list and shows the no-comment view.
        if (list == null || list.size() == 0) {
            if (isRefresh && commentAdapter != null) {
                commentAdapter.clear();
                findViewById(R.id.text_nocomment).setVisibility(View.VISIBLE);
                text_comment.setText(String.format(getString(R.string.ping_lun_s), "0"));
            }
            refreshLayout.finishRefresh(200);
            refreshLayout.finishLoadMore(600);
            findViewById(R.id.text_nocomment_bottom).setVisibility(View.VISIBLE);
        } else {
            // A page whose size is a multiple of the page size, such as 20, hides the bottom
            // marker because more may follow; a short page, such as 13, shows it.
            if (list.size() % Formats.toInt(Config.NUM_ONE_PAGE) == 0) {
                findViewById(R.id.text_nocomment_bottom).setVisibility(View.GONE);
            } else {
                findViewById(R.id.text_nocomment_bottom).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.text_nocomment).setVisibility(View.GONE);
            // The comment adapter is created on the first non-empty page; until then the
            // empty-result branch has nothing to clear.
            if (commentAdapter == null) {
                RecyclerView recycler_comment = findViewById(R.id.recycler_comment);
                commentAdapter = new CommentAdapter(this);
                bindLinearRecycler(recycler_comment, commentAdapter);
            }
            // A refresh or filter change replaces the loaded comments; a load more appends to
            // them.
            if (isRefresh) {
                refreshLayout.finishRefresh(200);
                commentAdapter.setDataList(list);
            } else {
                refreshLayout.finishLoadMore(600);
                commentAdapter.addDataList(list);
            }

            // The count shown is the number of comments loaded so far, so it grows with each
            // loaded page.
            int size = commentAdapter.getDataList().size();
            text_comment.setText(String.format(getString(R.string.ping_lun_s), (size + "")));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // A repeat callback for the button that already triggered a request posts nothing.
        if (checkedId == lastCheckedId) {
            return;
        }

        // A filter change always restarts the list from page 0, so the page that arrives replaces
        // what was loaded.
        isRefresh = true;
        switch (checkedId) {
            case R.id.rb_all:
                rb_all.setChecked(true);
                commentType = "100";
                break;
            case R.id.rb_new:
                rb_new.setChecked(true);
                commentType = "1";
                break;
            case R.id.rb_photo:
                rb_photo.setChecked(true);
                commentType = "0";
                break;
            case R.id.rb_praise:
                rb_praise.setChecked(true);
                commentType = "2";
                break;
        }
        commentPresenter.post(productId, commentType, 0);
        // Recorded after posting so the next callback for this same button is ignored.
        lastCheckedId = checkedId;
    }
}
