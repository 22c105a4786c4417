/*
 * Shows one product's detail page: a banner, price, seller, rich content, recommended products and
 * paged buyer comments, in one scroll view split into three sections that an XTabLayout tracks.
 * onCreate binds the views, reads the launch parameters and starts the detail, recommendation,
 * comment and favourite-status requests; the presenters answer through the public setters and the
 * ICommentList, IRecommend and ICollect callbacks. The fields filled by those callbacks (seller,
 * price, photos, name) are read later when the user shares, adds to the cart or buys. Actions that
 * need a login go through isLogin with a request code, and onResultOK resumes the pending action.
 */
package com.nordatra.chateau.view.mall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.library.banner.RecyclerViewBannerBase;
import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.CommentAdapter;
import com.nordatra.chateau.adapter.ProductContentAdapter;
import com.nordatra.chateau.adapter.ProductThinAdapter;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.CommentItem;
import com.nordatra.chateau.bean.OrderListItem;
import com.nordatra.chateau.bean.ProductItem;
import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.presenter.main.RecommendPresenter;
import com.nordatra.chateau.presenter.main.interfaces.IRecommend;
import com.nordatra.chateau.presenter.product.CollectProductPresenter;
import com.nordatra.chateau.presenter.product.CommentListPresenter;
import com.nordatra.chateau.presenter.product.ProductDetailPresenter;
import com.nordatra.chateau.presenter.product.interfaces.ICollect;
import com.nordatra.chateau.presenter.product.interfaces.ICommentList;
import com.nordatra.chateau.presenter.shopping.AddCartPresenter;
import com.nordatra.chateau.utils.CallUtil;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.login.LoginActivity;
import com.nordatra.chateau.view.member.MemberActivity;
import com.nordatra.chateau.view.shop.ShopActivity;
import com.nordatra.chateau.widget.CommomDialog;
import com.nordatra.chateau.widget.RecyclerViewBannerNormal;
import com.nordatra.chateau.widget.SharePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener and comment-filter listener, so onClick and onCheckedChanged
 * dispatch on the view id of every control bound in onCreate.
 */
public class ProductActivity extends BaseActivity implements ICommentList, IRecommend, ICollect, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * 是否是组团产品
     */
    private boolean isGroup;
    /**
     * Root view that anchors the share popup.
     */
    private View layout_root;

    private String productId;

    private XTabLayout xTabLayout;
    private NestedScrollView scrollView;
    private LinearLayout page1, page3;
    private RelativeLayout page2;
    private ProductContentAdapter adapter;
    private CommentAdapter commentAdapter;
    private RecyclerView recycler_page2;
    private TextView text_comment, text_count, text_loadmore;
    private RadioButton rb_all, rb_photo, rb_new, rb_praise;
    private CheckBox check_star, check_collect;


    /**
     * Seller fields are filled through setSellerId and setSellerCompanyName, and are read for the
     * shop link, add-to-cart and the order item.
     */
    private String sellerId;
    private String sellerName;
    private String price;
    private String originPrice;
    /**
     * Set together with productPhoto in setBanner. productPhoto is also the image loaded for
     * sharing, so sharing before the banner arrives loads a null source.
     */
    private String bannerSrc;
    private String productPhoto;
    private String productName;

    /**
     * Kept as fields because refresh, load-more, filter changes, add-to-cart and favourite toggles
     * post again after onCreate.
     */
    private CommentListPresenter commentPresenter;
    private AddCartPresenter addCartPresenter;
    private CollectProductPresenter collectPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);

        layout_root = findViewById(R.id.layout_root);
        findViewById(R.id.product_fl_back).setOnClickListener(this);
        findViewById(R.id.product_fl_share).setOnClickListener(this);
        findViewById(R.id.product_ll_service).setOnClickListener(this);
        View product_ll_cart = findViewById(R.id.product_ll_cart);
        product_ll_cart.setOnClickListener(this);
        View product_text_addcart = findViewById(R.id.product_text_addcart);
        product_text_addcart.setOnClickListener(this);
        findViewById(R.id.product_text_buy).setOnClickListener(this);
        check_star = findViewById(R.id.product_check_star);
        check_star.setOnClickListener(this);
        check_collect = findViewById(R.id.product_check_collect);
        findViewById(R.id.text_member).setOnClickListener(this);
        text_count = findViewById(R.id.text_count);
        // The quantity lives only in this TextView's text, which every later step parses back with
        // Formats.toInt. It starts at 1 and the controls below keep it at 1 or more.
        text_count.setText("1");
        text_count.setOnClickListener(this);
        findViewById(R.id.v_plus).setOnClickListener(this);
        findViewById(R.id.v_sub).setOnClickListener(this);
        findViewById(R.id.text_tocomment).setOnClickListener(this);
        findViewById(R.id.v_tocomment).setOnClickListener(this);
        findViewById(R.id.text_toshop).setOnClickListener(this);
        findViewById(R.id.v_toshop).setOnClickListener(this);

        scrollView = findViewById(R.id.scrollview);
        page1 = findViewById(R.id.ll_page1);
        page2 = findViewById(R.id.rl_page2);
        recycler_page2 = findViewById(R.id.recycler_page2);
        // The list sits inside the NestedScrollView, so its own nested scrolling is off and the
        // outer view does all the scrolling.
        recycler_page2.setHasFixedSize(true);
        recycler_page2.setNestedScrollingEnabled(false);
        adapter = new ProductContentAdapter(this);
        bindLinearRecycler(recycler_page2, adapter);
        page3 = findViewById(R.id.ll_page3);
        initTab();
        text_comment = findViewById(R.id.text_comment_num);
        RadioGroup radioGroup = findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(this);
        rb_all = findViewById(R.id.rb_all);
        rb_photo = findViewById(R.id.rb_photo);
        rb_new = findViewById(R.id.rb_new);
        rb_praise = findViewById(R.id.rb_praise);
        findViewById(R.id.v_refresh).setOnClickListener(this);
        text_loadmore = findViewById(R.id.text_loadmore);
        text_loadmore.setOnClickListener(this);

        // Index 0 is always the product id. A group launch also carries price, original price,
        // target headcount, current headcount and end date at indexes 1 to 5.
        String[] params = getParamArray();
        productId = params[0];

        // More than two parameters marks a group product. It hides the cart entry, the add-to-cart
        // button and both favourite checkboxes, and shows the group panel.
        if (params.length > 2) {
            //是组团
            isGroup = true;

            findViewById(R.id.ll_group).setVisibility(View.VISIBLE);
            product_ll_cart.setVisibility(View.GONE);
            product_text_addcart.setVisibility(View.GONE);

            // These run before any detail response, so the guards in setPrice and setOriPrice keep
            // these group prices over any later call.
            setPrice(params[1]);
            setOriPrice(params[2]);
            ((TextView) findViewById(R.id.text_tagnum)).setText(String.format(getString(R.string.d_ren_cheng_tuan), Formats.toInt(params[3])));
            ((TextView) findViewById(R.id.text_curnum)).setText(String.format(getString(R.string.yi_cheng_tuan_d), Formats.toInt(params[4])));
            ((TextView) findViewById(R.id.text_endtime)).setText(String.format(getString(R.string.jie_zhi_ri_qi_s), params[5]));

            check_star.setVisibility(View.GONE);
            check_collect.setVisibility(View.GONE);
        } else {
            isGroup = false;
        }

        // The requests start only after every view and adapter above is bound, because their
        // callbacks write to those fields.
        ProductDetailPresenter detailPresenter = new ProductDetailPresenter(this);
        detailPresenter.post(productId);

        new RecommendPresenter(this).postDataNoDialog("likeProduct");

        commentPresenter = new CommentListPresenter(this);
        // The first comment page is 0 with the "all" type. isRefresh is still false here, so the
        // result is appended to the empty list.
        commentPresenter.post(productId, commentType, 0);

        addCartPresenter = new AddCartPresenter(this);
        collectPresenter = new CollectProductPresenter(this, productId);
        collectPresenter.postData("isLikeProduct");
    }

    /**
     * Comment filter sent with every comment request: "100" for all, or "0", "1" and "2" for the
     * other radio buttons. It is initialised when the activity is constructed, so it is set before
     * onCreate reads it.
     */
    private String commentType = "100";

    @Override
    @SuppressLint("SetTextI18n")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_fl_back:
                finish();
                break;
            case R.id.product_ll_cart:
                // isLogin gets a request code so that, if login is needed, onResultOK can open the
                // cart after a successful login.
                if (isLogin(TO_CART)) toAct(CartFragmentActivity.class);
                break;
            case R.id.product_ll_service:
                // Confirming dials the service number through CallUtil. The dialog is dismissed on
                // either choice.
                CommomDialog dialog = new CommomDialog(this, "联系客服电话\n100 0000 0000", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(CommomDialog dialog, boolean confirm) {
                        if (confirm) {
                            CallUtil.call(ProductActivity.this, "100 0000 0000");
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("拨号联系");
                dialog.show();
                break;
            case R.id.product_fl_share:
                // The product photo is loaded as a bitmap first so the share popup can carry a
                // thumbnail with the product link and name.
                Glide.with(this).asBitmap().load(productPhoto).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        new SharePopup(ProductActivity.this, "http://www.shop.example/mobile/productInfoH5.php?Id=" + productId, productName, resource).showPopup(layout_root);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // A failed image load still opens the popup, with a null bitmap, so
                        // sharing never depends on the photo.
                        new SharePopup(ProductActivity.this, "http://www.shop.example/mobile/productInfoH5.php?Id=" + productId, productName, null).showPopup(layout_root);
                    }
                });
                break;
            case R.id.product_check_star:
                // Without a login the click has already toggled the star, so setLike(false)
                // unchecks both boxes before the login screen opens.
                if (!isLogin()) {
                    setLike(false);
                    toAct(LoginActivity.class);
                    return;
                }
                // check_collect mirrors the star's new state right away, and the like or cancel
                // request is posted without a dialog.
                if (check_star.isChecked()) {
                    check_collect.setChecked(true);
                    collectPresenter.postDataNoDialog("likeProduct");
                } else {
                    check_collect.setChecked(false);
                    collectPresenter.postDataNoDialog("cancelProduct");
                }
                break;
            case R.id.text_count:
                CommomDialog commomDialog = new CommomDialog(this, "", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(CommomDialog dialog, boolean confirm) {
                        if (confirm) {
                            // A confirmed value below 1 is clamped to 1 with a toast. For example,
                            // an entry of 0 shows "1".
                            int num = (int) dialog.getEditTextNum();
                            if (num < 1) {
                                num = 1;
                                showToast("数量不能小于1");
                            }
                            text_count.setText(num + "");
                        }
                        dialog.dismiss();
                    }
                });
                commomDialog.setTitle("修改数量").show();
                commomDialog.showNumEditText("请输入数量");
                break;
            case R.id.v_plus:
                // Increments the parsed quantity with no upper bound: "3" becomes "4".
                text_count.setText((Formats.toInt(text_count.getText()) + 1) + "");
                break;
            case R.id.v_sub:
                // Decrements only while the quantity is above 1, so at "1" the text stays and a
                // toast appears instead.
                int num = Formats.toInt(text_count.getText());
                if (num > 1)
                    text_count.setText((--num) + "");
                else {
                    showToast("数量不能再少了哦");
                }
                break;
            case R.id.text_tocomment:
            case R.id.v_tocomment:
                // Scrolls to the comment section, the same target as the third tab.
                scrollView.smoothScrollTo(0, page3.getTop());
                break;
            case R.id.text_toshop:
            case R.id.v_toshop:
                // Opens the shop with sellerId, which is null until setSellerId has been called.
                toAct(ShopActivity.class, new String[]{sellerId});
                break;
            case R.id.product_text_addcart:
                // Adds the current quantity to the cart now, or, after a login, through the
                // TO_ADD_CART branch of onResultOK.
                if (isLogin(TO_ADD_CART)) {
                    addCartPresenter.post(sellerId, productId, Formats.toInt(text_count.getText()));
                }
                break;
            case R.id.product_text_buy:
                if (isLogin(TO_ORDER_DETAIL)) {
                    List<OrderListItem> list = new ArrayList<>();

                    // The order holds one seller item with this single product and quantity.
                    // isGroup is passed so the confirmation screen knows whether it is a group
                    // purchase.
                    OrderListItem item = new OrderListItem(sellerId, sellerName, isGroup);
                    item.addProduct(productId, bannerSrc, productPhoto, productName, price, Formats.toInt(text_count.getText()));

                    list.add(item);
                    // Started for result with PAY_SUC, so a successful return closes this page in
                    // onResultOK.
                    toActWithListForResult(OrderConfirmActivity.class, PAY_SUC, (ArrayList) list);
                }
                break;
            case R.id.v_refresh:
                // A manual refresh reloads page 0 of the current filter and replaces the list in
                // setComment rather than appending.
                isRefresh = true;
                commentPresenter.post(productId, commentType, 0);
                break;
            case R.id.text_loadmore:
                isRefresh = false;
                // The next page index comes from how many comments are already loaded. With a page
                // size of 10 and 20 loaded, (20-1)/10 = 1 and the pre-increment asks for page 2.
                // With nothing loaded, -1 becomes page 0. This reads commentAdapter, which
                // setComment creates only once it has a non-empty batch.
                List<CommentItem> dataList = commentAdapter.getDataList();
                int pageNum = -1;
                if (dataList != null && dataList.size() > 0) {
                    pageNum = (dataList.size() - 1) / Formats.toInt(Config.NUM_ONE_PAGE);
                }
                commentPresenter.post(productId, commentType, ++pageNum);
                break;
            case R.id.text_member:
                toAct(MemberActivity.class);
                break;
        }
    }

    /**
     * Request codes handed to isLogin and the activity-result flow. onResultOK maps each code back
     * to the action that was waiting.
     */
    public static final int TO_CART = 200;
    public static final int TO_ADD_CART = 201;
    public static final int TO_ORDER_DETAIL = 202;
    public static final int PAY_SUC = 203;

    /**
     * Runs only for results that came back OK, and resumes the action recorded by the request
     * code.
     */
    @Override
    protected void onResultOK(int requestCode, Intent data) {
        super.onResultOK(requestCode, data);
        switch (requestCode) {
            case TO_CART:
                toAct(CartFragmentActivity.class);
                break;
            case TO_ADD_CART:
                // Repeats the add-to-cart post from onClick once login has succeeded.
                addCartPresenter.post(sellerId, productId, Formats.toInt(text_count.getText()));
                break;
            case TO_ORDER_DETAIL:
                // Builds the same single-item order as the buy button, but starts the confirmation
                // screen without a result code, so it is not tied to PAY_SUC.
                List<OrderListItem> list = new ArrayList<>();

                OrderListItem item = new OrderListItem(sellerId, sellerName, isGroup);
                item.addProduct(productId, bannerSrc, productPhoto, productName, price, Formats.toInt(text_count.getText()));

                list.add(item);
                toActWithList(OrderConfirmActivity.class, (ArrayList) list);
                break;
            // Returned from order confirmation started with PAY_SUC: the product page closes.
            case PAY_SUC:
                finish();
                break;
        }
    }

    /**
     * Last filter button handled. It starts at 0, so the first real selection always goes through.
     */
    private int lastCheckedId;
    /**
     * Selects between replacing the comment list (true) and appending a page (false) when
     * setComment receives data.
     */
    private boolean isRefresh;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Skips a repeat event for the filter that is already active, so the same request is not
        // posted twice.
        if (checkedId == lastCheckedId) return;
        // A filter change replaces the list, because the new results are a different set and must
        // not be appended to the old one.
        isRefresh = true;
        switch (checkedId) {
            case R.id.rb_all:
                rb_all.setChecked(true);
                commentType = "100";
                break;
            case R.id.rb_photo:
                rb_photo.setChecked(true);
                commentType = "0";
                break;
            case R.id.rb_new:
                rb_new.setChecked(true);
                commentType = "1";
                break;
            case R.id.rb_praise:
                rb_praise.setChecked(true);
                commentType = "2";
                break;
        }
        // Each filter starts again from page 0. lastCheckedId is updated only after the request is
        // posted.
        commentPresenter.post(productId, commentType, 0);
        lastCheckedId = checkedId;
    }

    @Override
    public void setLike(boolean isLike) {
        check_star.setChecked(isLike);
        check_collect.setChecked(isLike);
    }

    private void initTab() {
        xTabLayout = findViewById(R.id.product_xtab);
        // Tab positions 0, 1 and 2 match page1, page2 and page3. The selection and scroll
        // listeners depend on that order.
        xTabLayout.addTab(xTabLayout.newTab().setText("商品"));
        xTabLayout.addTab(xTabLayout.newTab().setText("详情"));
        xTabLayout.addTab(xTabLayout.newTab().setText("评价"));
        xTabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Scrolls to the top of the section that matches the tab. An unknown position
                // falls back to y = 0.
                int y = 0;
                switch (tab.getPosition()) {
                    case 0:
                        y = page1.getTop();
                        break;
                    case 1:
                        y = page2.getTop();
                        break;
                    case 2:
                        y = page3.getTop();
                        break;
                }
                scrollView.smoothScrollTo(0, y);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            // Reselecting a tab scrolls again, so tapping the current tab returns to the top of
            // its section.
            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                int y = 0;
                switch (tab.getPosition()) {
                    case 0:
                        y = page1.getTop();
                        break;
                    case 1:
                        y = page2.getTop();
                        break;
                    case 2:
                        y = page3.getTop();
                        break;
                }
                scrollView.smoothScrollTo(0, y);
            }
        });

        // The scroll-change listener needs API 23, so on older devices the tabs do not follow
        // manual scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The first section with any visible part decides the tab: page1 if visible,
                    // else page2, else page3. While page1 is partly on screen, the first tab stays
                    // selected.
                    Rect rect = new Rect();
                    v.getHitRect(rect);
                    if (page1.getLocalVisibleRect(rect)) {
                        xTabLayout.setScrollPosition(0, 0, true);
                    } else if (page2.getLocalVisibleRect(rect)) {
                        xTabLayout.setScrollPosition(1, 0, true);
                    } else {
                        xTabLayout.setScrollPosition(2, 0, true);
                    }
                }
            });
    }

    /**
     * Stores the banner source and main photo for the order and share flows, then fills the banner
     * with urlList. Banner taps do nothing.
     */
    public void setBanner(String src, String photo, List<String> urlList) {
        bannerSrc = src;
        productPhoto = photo;
        RecyclerViewBannerNormal bannerNormal = findViewById(R.id.banner);
        bannerNormal.setImageType(ImageView.ScaleType.CENTER_CROP);
        bannerNormal.initBannerImageView(urlList, new RecyclerViewBannerBase.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int pos) {

            }
        });
    }

    public void setName(String name) {
        productName = name;
        ((TextView) findViewById(R.id.text_title)).setText(name);
    }

    public void setPrice(String newPrice) {
        // Only the first non-empty price is kept. In a group launch the price from the parameters
        // wins over any later call.
        if (!TextUtils.isEmpty(price)) return;
        price = newPrice;
        ((TextView) findViewById(R.id.text_price)).setText(String.format(getString(R.string.price), price));
    }

    public void setOriPrice(String newOriginPrice) {
        // Same first-value-wins guard as setPrice. The strike-through flag marks the text as the
        // old price.
        if (!TextUtils.isEmpty(originPrice)) return;
        originPrice = newOriginPrice;
        TextView text_ori_price = findViewById(R.id.text_ori_price);
        text_ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        text_ori_price.setText(String.format(getString(R.string.price), originPrice));
    }

    public void setSellerId(String id) {
        // An empty or null seller id falls back to Config.SELLER_ID, so the shop link and orders
        // always have a seller.
        if (TextUtils.isEmpty(id)) {
            this.sellerId = Config.SELLER_ID;
        } else {
            this.sellerId = id;
        }
    }

    public void setSellerCompanyName(String name) {
        // An empty name falls back to a fixed default, and the label always shows the stored
        // value.
        if (TextUtils.isEmpty(name)) {
            this.sellerName = "示例商家";
        } else {
            this.sellerName = name;
        }
        ((TextView) findViewById(R.id.text_company_name)).setText(this.sellerName);
    }

    public void setSellerLogo(String logo) {
        // Glide loads the logo straight into the seller logo view.
        Glide.with(this).load(logo).into((ImageView) findViewById(R.id.image_company_logo));
    }

    public void setContent(List<String> urlList) {
        // These URLs feed the detail section (page2) through ProductContentAdapter.
        adapter.setDataList(urlList);
    }

    @Override
    public void setProduct(List<ProductItem> hotList) {
        // Drops trailing items so the three-column grid has only full rows. For example, 8 items
        // gives 8 % 3 = 2, so 2 are removed and 6 remain. The caller's list is changed in place.
        int endCount = hotList.size() % 3;
        for (int i = 0; i < endCount; i++) {
            hotList.remove(hotList.size() - 1);
        }
        RecyclerView recycler_recommend = findViewById(R.id.recycler_recommend);
        final ProductThinAdapter productThinAdapter = new ProductThinAdapter(this);
        bindGridRecycler(recycler_recommend, 3, productThinAdapter, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Opens another ProductActivity with only the id, so that page always runs as a
                // non-group product.
                toAct(ProductActivity.class, new String[]{productThinAdapter.getDataList().get(pos).getId()});
            }
        });
        productThinAdapter.setDataList(hotList);
    }

    @Override
    public void setComment(List<CommentItem> dataList) {
        // With no comments, the load-more control is hidden. The method returns before
        // text_nocomment is hidden, so that placeholder stays visible. A refresh or filter with no
        // comments empties the list and its count.
        if (dataList == null || dataList.size() == 0) {
            if (isRefresh && commentAdapter != null) {
                commentAdapter.clear();
                text_comment.setText(String.format(getString(R.string.ping_lun_s), "0"));
            }
            text_loadmore.setVisibility(View.GONE);
            findViewById(R.id.text_nocomment_bottom).setVisibility(View.VISIBLE);
            return;
        }
        // The batch size decides paging: a full page (size a multiple of the page size, e.g. 10 of
        // 10) shows load-more, and a shorter batch is treated as the last page and shows the end
        // marker.
        if (dataList.size() % Formats.toInt(Config.NUM_ONE_PAGE) == 0) {
            findViewById(R.id.text_nocomment_bottom).setVisibility(View.GONE);
            text_loadmore.setVisibility(View.VISIBLE);
        } else {
            text_loadmore.setVisibility(View.GONE);
            findViewById(R.id.text_nocomment_bottom).setVisibility(View.VISIBLE);
        }
        // Any non-empty batch hides the empty placeholder shown before the first comment.
        findViewById(R.id.text_nocomment).setVisibility(View.GONE);

        // The preview list above the full section is rebound to a new adapter on every non-empty
        // batch. When that adapter holds nothing, it gets just the batch's first comment.
        RecyclerView recycler_comment_sim = findViewById(R.id.recycler_comment_sim);
        CommentAdapter commentSimAdapter = new CommentAdapter(this);
        bindLinearRecycler(recycler_comment_sim, commentSimAdapter);
        List<CommentItem> commentItems = commentSimAdapter.getDataList();
        if (commentItems == null || commentItems.size() == 0) {
            List<CommentItem> previewList = new ArrayList<>();
            previewList.add(dataList.get(0));
            commentSimAdapter.setDataList(previewList);
        }

        // The full comment adapter is created once and reused, so appended pages stay in one list
        // and the load-more count in onClick can read it.
        if (commentAdapter == null) {
            RecyclerView recycler_comment = findViewById(R.id.recycler_comment);
            commentAdapter = new CommentAdapter(this);
            bindLinearRecycler(recycler_comment, commentAdapter);
        }

        // A refresh or filter change replaces the list and shows a toast. Otherwise the batch is
        // appended as the next page.
        if (isRefresh) {
            showToast("评论已刷新");
            commentAdapter.setDataList(dataList);
        } else {
            commentAdapter.addDataList(dataList);
        }

        // The count shows the total held in the adapter, not this batch. For example, 10 existing
        // plus 7 appended shows 17.
        int num = commentAdapter.getDataList().size();
        text_comment.setText(String.format(getString(R.string.ping_lun_s), num + ""));
    }
}
