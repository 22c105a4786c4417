/*
 * Lists score orders for one status. onCreate maps the tab index to a status code, and
 * onCreateView builds the list and loads page 0. ScoreOrderProductPresenter returns each page to
 * addList, which replaces or appends according to isRefresh, and the next page number is worked
 * out from how many rows are already shown. confirm goes through the same presenter, and its
 * result in isSucResponse asks the hosting OrderActivity to refresh.
 */
package com.nordatra.chateau.view.my.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.ScoreOrderListAdapter;
import com.nordatra.chateau.base.BaseFragment;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.OrderListItem;
import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.presenter.scoreshop.ScoreOrderProductPresenter;
import com.nordatra.chateau.utils.Formats;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class ScoreOrderListFragment extends BaseFragment {

    private RefreshLayout refreshLayout;
    private TextView text_empty;

    private ScoreOrderListAdapter adapter;
    private ScoreOrderProductPresenter presenter;

    // 展示的状态
    private int status;
    // 是否是刷新，不是则是加载更多
    private boolean isRefresh;

    public static ScoreOrderListFragment newInstance(int tabStatus) {
        Bundle args = new Bundle();
        args.putInt("status", tabStatus);
        ScoreOrderListFragment fragment = new ScoreOrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            return;
        }
        // Tab 0 asks for code 100, and tabs 1 to 3 ask for codes 0 to 2.
        int tabStatus = getArguments().getInt("status");
        switch (tabStatus) {
            case 0:
                status = 100;
                break;
            case 1:
                status = 0;
                break;
            case 2:
                status = 1;
                break;
            case 3:
                status = 2;
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_refreshload, container, false);
        text_empty = view.findViewById(R.id.text_empty);
        text_empty.setText("没有订单记录");
        RecyclerView recycler = view.findViewById(R.id.recycler);
        adapter = new ScoreOrderListAdapter(activity, this);
        bindLinearRecycler(recycler, adapter, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String id = adapter.getDataList().get(position).getId();
                toAct(OrderDetailActivity.class, id);
            }
        });
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The 4000 ms delay closes the spinner if no reply arrives; addList closes it
                // after 200 ms when one does.
                refreshLayout.finishRefresh(4000);
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(4000);
                loadMore();
            }
        });

        presenter = new ScoreOrderProductPresenter(this);
        refresh();

        return view;
    }

    public void refresh() {
        isRefresh = true;
        // Status and page are sent as strings, and a refresh always asks for page "0".
        presenter.postData("orderList", status + "", "0");
    }

    private void loadMore() {
        isRefresh = false;
        List<OrderListItem> dataList = adapter.getDataList();
        // Starting at -1 makes an empty list request page 0.
        int page = -1;
        // Otherwise the page of the last row is the row count minus one, divided by the page size.
        // With a page size of 10 and 25 rows, 24 / 10 = 2, so page 3 is requested; with exactly 20
        // rows, 19 / 10 = 1, so page 2 follows.
        if (dataList != null && dataList.size() > 0) {
            // 获取页码
            page = (dataList.size() - 1) / Formats.toInt(Config.NUM_ONE_PAGE);
        }
        presenter.postData("orderList", status + "", (page + 1) + "");
    }

    public void addList(List<OrderListItem> list) {
        // Because loadMore counts the adapter's rows, appending the reply here is what moves the
        // next request forward.
        if (isRefresh) {
            refreshLayout.finishRefresh(200);
            adapter.setDataList(list);
        } else {
            refreshLayout.finishLoadMore(600);
            adapter.addDataList(list);
        }

        // The empty text follows the adapter after every reply, so a refresh that returns no
        // orders shows it.
        List<OrderListItem> dataList = adapter.getDataList();
        if (dataList == null || dataList.isEmpty()) {
            text_empty.setVisibility(View.VISIBLE);
        } else {
            text_empty.setVisibility(View.GONE);
        }
    }

    public void confirm(String id) {
        presenter.postData("confirmReceive", id);
    }

    public void isSucResponse(boolean isSuc) {
        // The hosting activity must be an OrderActivity or the cast throws ClassCastException; a
        // failure only shows a toast.
        if (isSuc) {
            showToast("确认收货成功");
            ((OrderActivity) activity).refresh(1, 3);
        } else {
            showToast("出现了一点小问题，请稍后再试");
        }
    }
}
