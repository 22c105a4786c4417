/*
 * Shows the user's score-mall page: profile header, a seven-day sign-in strip, a sign button and a
 * paged two-column grid of score products. onCreate finds the views, wires the pull-to-refresh and
 * load-more listeners, and requests the sign data and product page 0 through two presenters
 * created with this activity. The public methods setSignDay, setButtonState and setProductList
 * update the screen from that data. The isRefresh flag, set by refresh and loadMore, tells
 * setProductList whether a page replaces the list or is appended to it.
 */
package com.nordatra.chateau.view.my.scroe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.ScroeProductAdapter;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.ProductItem;
import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.presenter.scoreshop.ScroeProductListPresenter;
import com.nordatra.chateau.presenter.scoreshop.SignPresenter;
import com.nordatra.chateau.utils.Formats;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class ScoreMallActivity extends BaseActivity implements View.OnClickListener {
    private TextView text_sign_btn;
    private CheckBox check_sign_1, check_sign_2, check_sign_3, check_sign_4, check_sign_5, check_sign_6, check_sign_7;
    private LinearLayout ll_sign_1, ll_sign_2, ll_sign_3, ll_sign_4, ll_sign_5, ll_sign_6, ll_sign_7;
    private TextView text_sign_1, text_sign_2, text_sign_3, text_sign_4, text_sign_5, text_sign_6, text_sign_7;
    private RefreshLayout refreshLayout;
    private ScroeProductAdapter adapter;
    /**
     * Read by setProductList to choose between replacing the list (true) and appending to it
     * (false). It starts false, so the page 0 posted from onCreate is appended to the still-empty
     * adapter.
     */
    private boolean isRefresh;
    private SignPresenter signPresenter;
    private ScroeProductListPresenter productListPresenter;
    private View text_empty;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score_mall);

        findViewById(R.id.fl_back).setOnClickListener(this);
        if (!TextUtils.isEmpty(UserInfo.thumb_photo)) {
            Glide.with(this).load(UserInfo.thumb_photo).into((ImageView) findViewById(R.id.image_head));
        }
        ((TextView) findViewById(R.id.text_name)).setText(UserInfo.username);
        ((TextView) findViewById(R.id.text_score)).setText(String.format(getString(R.string.s_ji_fen), UserInfo.score + ""));
        initSignView();
        text_sign_btn = findViewById(R.id.text_sign_btn);
        text_sign_btn.setOnClickListener(this);
        text_empty = findViewById(R.id.text_empty);
        RecyclerView recycler_product = findViewById(R.id.recycler_product);
        adapter = new ScroeProductAdapter(this);
        // Products are laid out in a two-column grid. Tapping one opens ScoreProductActivity with
        // that product's id as its only string argument.
        bindGridRecycler(recycler_product, 2, adapter, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                toAct(ScoreProductActivity.class, new String[]{adapter.getDataList().get(position).getId()});
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The 4000 ms delayed finish closes the header even if no list arrives.
                // setProductList closes it sooner, after 200 ms, when data comes.
                refreshLayout.finishRefresh(4000);
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Same timeout as for refresh. When a page arrives, setProductList finishes
                // loading after 600 ms instead.
                refreshLayout.finishLoadMore(4000);
                loadMore();
            }
        });
        signPresenter = new SignPresenter(this);
        // Sign data and the first product page are requested at start. Page 0 is the first page,
        // the same one refresh asks for.
        signPresenter.postData("signList");
        productListPresenter = new ScroeProductListPresenter(this);
        productListPresenter.post(0);
    }

    //刷新
    public void refresh() {
        // The flag is set before posting so that the page 0 reply replaces the shown list instead
        // of being added to it.
        isRefresh = true;
        productListPresenter.post(0);
    }

    //加载更多
    private void loadMore() {
        isRefresh = false;
        List<ProductItem> list = adapter.getDataList();
        int page = -1;
        if (list != null && list.size() > 0) {
            // The next page index comes from how many items are already shown. With a page size of
            // 10 and 25 items, (25 - 1) / 10 = 2, so page 3 is requested. With 20 items, 19 / 10 =
            // 1, so page 2 is requested. A null or empty list keeps -1, so page 0 is requested.
            page = (list.size() - 1) / Formats.toInt(Config.NUM_ONE_PAGE);
        }
        productListPresenter.post(page + 1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                finish();
                break;
            case R.id.text_sign_btn:
                signPresenter.postData("sign");
                break;
        }
    }

    /**
     * The cases have no break until case 1, so entering at day runs every lower case too: day 3
     * styles days 3, 2 and 1. Values outside 1 to 7 change nothing, and marks already set are
     * never cleared here.
     */
    public void setSignDay(int day) {
        switch (day) {
            case 7:
                ll_sign_7.setBackground(getDrawable(R.drawable.stroke_brown_3dp_corners_15dp));
                check_sign_7.setChecked(true);
                check_sign_7.setText("");
                text_sign_7.setSelected(true);
            case 6:
                ll_sign_6.setBackground(getDrawable(R.drawable.stroke_brown_3dp_corners_15dp));
                check_sign_6.setChecked(true);
                check_sign_6.setText("");
                text_sign_6.setSelected(true);
            case 5:
                ll_sign_5.setBackground(getDrawable(R.drawable.stroke_brown_3dp_corners_15dp));
                check_sign_5.setChecked(true);
                check_sign_5.setText("");
                text_sign_5.setSelected(true);
            case 4:
                ll_sign_4.setBackground(getDrawable(R.drawable.stroke_brown_3dp_corners_15dp));
                check_sign_4.setChecked(true);
                check_sign_4.setText("");
                text_sign_4.setSelected(true);
            case 3:
                ll_sign_3.setBackground(getDrawable(R.drawable.stroke_brown_3dp_corners_15dp));
                check_sign_3.setChecked(true);
                check_sign_3.setText("");
                text_sign_3.setSelected(true);
            case 2:
                ll_sign_2.setBackground(getDrawable(R.drawable.stroke_brown_3dp_corners_15dp));
                check_sign_2.setChecked(true);
                check_sign_2.setText("");
                text_sign_2.setSelected(true);
            case 1:
                ll_sign_1.setBackground(getDrawable(R.drawable.stroke_brown_3dp_corners_15dp));
                check_sign_1.setChecked(true);
                check_sign_1.setText("");
                text_sign_1.setSelected(true);
                break;

        }

    }

    //签到控件
    private void initSignView() {
        ll_sign_1 = findViewById(R.id.ll_sign_1);
        ll_sign_2 = findViewById(R.id.ll_sign_2);
        ll_sign_3 = findViewById(R.id.ll_sign_3);
        ll_sign_4 = findViewById(R.id.ll_sign_4);
        ll_sign_5 = findViewById(R.id.ll_sign_5);
        ll_sign_6 = findViewById(R.id.ll_sign_6);
        ll_sign_7 = findViewById(R.id.ll_sign_7);
        check_sign_1 = findViewById(R.id.check_sign_1);
        check_sign_2 = findViewById(R.id.check_sign_2);
        check_sign_3 = findViewById(R.id.check_sign_3);
        check_sign_4 = findViewById(R.id.check_sign_4);
        check_sign_5 = findViewById(R.id.check_sign_5);
        check_sign_6 = findViewById(R.id.check_sign_6);
        check_sign_7 = findViewById(R.id.check_sign_7);
        text_sign_1 = findViewById(R.id.text_sign_1);
        text_sign_2 = findViewById(R.id.text_sign_2);
        text_sign_3 = findViewById(R.id.text_sign_3);
        text_sign_4 = findViewById(R.id.text_sign_4);
        text_sign_5 = findViewById(R.id.text_sign_5);
        text_sign_6 = findViewById(R.id.text_sign_6);
        text_sign_7 = findViewById(R.id.text_sign_7);
    }

    //设置按钮状态
    public void setButtonState(boolean isSigned, int days) {
        if (isSigned) {
            text_sign_btn.setEnabled(false);
            text_sign_btn.setText(String.format(getResources().getString(R.string.yi_lian_xu_qian_dao_d_tian), days));
        } else {
            text_sign_btn.setEnabled(true);
            text_sign_btn.setText("签到");
        }

    }

    public void setProductList(List<ProductItem> list) {
        // A refresh reply replaces the adapter's data. Any other reply is appended, which is what
        // lets loadMore's page count grow.
        if (isRefresh) {
            refreshLayout.finishRefresh(200);
            adapter.setDataList(list);
        } else {
            refreshLayout.finishLoadMore(600);
            adapter.addDataList(list);
        }

        // The empty view follows the adapter's whole list, not only the page just received. An
        // empty load-more page therefore leaves earlier items visible and the empty view hidden.
        List<ProductItem> productItems = adapter.getDataList();
        if (productItems == null || productItems.isEmpty()) {
            text_empty.setVisibility(View.VISIBLE);
        } else {
            text_empty.setVisibility(View.GONE);
        }
    }
}
