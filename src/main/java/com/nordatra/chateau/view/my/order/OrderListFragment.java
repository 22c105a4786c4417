/*
 * Shows one tab of the order list. onCreate maps the tab index from the arguments to one or more
 * status codes, and onCreateView builds the list and loads page 0. Each status code is requested
 * through OrderProductPresenter, and each reply lands in addList, which uses isRefresh to decide
 * whether to replace or append. cancel, toPay, confirm, toComment and applyReturn each act on one
 * order. Cancel and confirm results come back through isSucResponse, which, like onResultOK, asks
 * the hosting OrderActivity to refresh its tabs.
 */
package com.nordatra.chateau.view.my.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.OrderListAdapter;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.base.BaseFragment;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.OrderListItem;
import com.nordatra.chateau.presenter.shopping.OrderOprPresenter;
import com.nordatra.chateau.presenter.user.OrderProductPresenter;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.mall.OrderConfirmActivity;
import com.nordatra.chateau.widget.CommomDialog;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends BaseFragment {

    private RefreshLayout refreshLayout;
    private TextView text_empty;

    /**
     * The last page whose reply has been appended; refresh resets it to 0 and only addList moves
     * it forward.
     */
    private int page;
    // 加载更多请求的页，每个状态的回复都落在这一页
    private int loadPage;

    private OrderListAdapter adapter;
    private OrderProductPresenter presenter;
    private OrderOprPresenter orderOprPresenter;

    // 展示的状态
    private int[] status;
    // 是否是刷新，不是则是加载更多
    private boolean isRefresh;

    /**
     * Stores the tab index under "status", where onCreate reads it back to choose the status
     * codes.
     */
    public static OrderListFragment newInstance(int tabStatus) {
        Bundle args = new Bundle();
        args.putInt("status", tabStatus);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            return;
        }
        // Tab 0 asks for code 100, tabs 1 to 3 ask for codes 0 to 2, and tab 4 merges codes 3 to 6
        // into one list.
        int tabStatus = getArguments().getInt("status");
        switch (tabStatus) {
            case 0:
                status = new int[]{100};
                break;
            case 1:
                status = new int[]{0};
                break;
            case 2:
                status = new int[]{1};
                break;
            case 3:
                status = new int[]{2};
                break;
            case 4:
                // 一共四种合在一起
                status = new int[]{3, 4, 5, 6};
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
        adapter = new OrderListAdapter(activity, this);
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
                // The 4000 ms delay closes the spinner only if no reply arrives; when data comes,
                // addList closes it after 200 ms.
                refreshLayout.finishRefresh(4000);
                refresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The same fallback applies to load-more, and a reply closes it after 600 ms in
                // addList.
                refreshLayout.finishLoadMore(4000);
                loadMore();
            }
        });

        presenter = new OrderProductPresenter(this);
        orderOprPresenter = new OrderOprPresenter(this);
        // The first load happens here, once the presenter exists; any refresh call made before
        // this returns early.
        refresh();

        return view;
    }

    /**
     * Sends one request per status code, and each reply reaches addList separately. A list that
     * has not been shown yet is passed over; it loads itself in onCreateView.
     */
    public void refresh() {
        if (presenter == null) return;
        isRefresh = true;
        page = 0;
        for (int code : status) {
            presenter.post(code, 0);
        }
        // Clearing is needed only with several codes, because addList then appends each reply;
        // with one code it replaces the list through setDataList.
        if (status.length > 1) {
            // 分次加载
            adapter.clear();
        }
    }

    /**
     * Asks every code for page + 1. The page counter only moves in addList, to this page.
     */
    private void loadMore() {
        isRefresh = false;
        // loadPage holds the requested page so addList can copy it into page once a reply arrives.
        // Until then page keeps its old value, and another pull asks for the same page again.
        loadPage = page + 1;
        for (int code : status) {
            presenter.post(code, loadPage);
        }
    }

    public void addList(List<OrderListItem> list) {
        if (isRefresh) {
            refreshLayout.finishRefresh(200);
            if (status.length <= 1) {
                // 仅一次加载
                adapter.setDataList(list);
            } else {
                // 分次加载
                adapter.addDataList(list);
            }
        } else {
            refreshLayout.finishLoadMore(600);
            adapter.addDataList(list);
            // This runs once per reply. On the merged tab, page 0 posts page 1 for four codes,
            // four replies arrive, and each sets page to 1.
            page = loadPage;
        }

        // The empty text is checked after every reply, so on the merged tab it can show after a
        // first empty reply and hide again when a later one brings orders.
        List<OrderListItem> dataList = adapter.getDataList();
        if (dataList == null || dataList.isEmpty()) {
            text_empty.setVisibility(View.VISIBLE);
        } else {
            text_empty.setVisibility(View.GONE);
        }
    }

    public void cancel(String id) {
        // The dialog carries a text field for the reason. Confirming with it empty shows a toast
        // and returns before dismiss, so the dialog stays open; cancelling just dismisses it.
        CommomDialog commomDialog = new CommomDialog(activity, "", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(CommomDialog dialog, boolean confirm) {
                if (confirm) {
                    String editTextContent = dialog.getEditTextContent();
                    if (Formats.isEmptyStr(editTextContent)) {
                        showToast("请备注原因");
                        return;
                    }

                    // The result comes back to isSucResponse under the action name "cancelOrder".
                    orderOprPresenter.postData("cancelOrder", id, editTextContent);
                }
                dialog.dismiss();
            }
        });
        commomDialog.setTitle("取消订单").show();
        commomDialog.showEditText("请备注取消原因");
    }

    public void toPay(OrderListItem item) {
        // OrderConfirmActivity takes a list, so the single order is wrapped in one.
        ArrayList<OrderListItem> list = new ArrayList<>();
        list.add(item);
        toActWithList(OrderConfirmActivity.class, list);
    }

    public void confirm(String id) {
        orderOprPresenter.postData("confirmReceive", id);
    }

    public void toComment(OrderListItem item) {
        toActForResultWithParcelable(CommentActivity.class, BaseActivity.BASE_REQUEST_CODE, item);
    }

    /**
     * A failure of either action shows the same toast and triggers no refresh. A success refreshes
     * through the hosting activity, which must be an OrderActivity or the cast throws
     * ClassCastException.
     */
    public void isSucResponse(String action, boolean isSuc) {
        if (!isSuc) {
            showToast("出现了一点小问题，请稍后再试");
            return;
        }

        if (TextUtils.equals(action, "cancelOrder")) {
            showToast("订单已关闭");
            ((OrderActivity) activity).refresh(0, 1);
        } else if (TextUtils.equals(action, "confirmReceive")) {
            showToast("订单已确认收货");
            ((OrderActivity) activity).refresh(0, 3);
        }
    }

    /**
     * It ignores requestCode and data, and always calls refresh(0, 4) on the hosting
     * OrderActivity.
     */
    @Override
    protected void onResultOK(int requestCode, Intent data) {
        super.onResultOK(requestCode, data);
        ((OrderActivity) activity).refresh(0, 4);
    }

    public void applyReturn(String orderId, String sellerId) {
        // The order of the two ids matters: OrderReturnActivity reads index 0 as the order id and
        // index 1 as the seller id.
        toActForResult(OrderReturnActivity.class, new String[]{orderId, sellerId});
    }
}
