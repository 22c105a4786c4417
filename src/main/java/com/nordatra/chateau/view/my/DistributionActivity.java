/*
 * Lists distribution records in a recycler with pull-to-refresh and load-more, and shows an
 * empty-state view when nothing is loaded. refresh and loadMore set isRefresh and ask
 * DistributionPresenter for a page number. setList is public so results can be handed back; it
 * reads that flag to either replace or append the adapter data, then toggles the empty view.
 * onCreate ends by calling refresh, so the first page is requested as soon as the screen opens.
 */
package com.nordatra.chateau.view.my;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.DistributionAdapter;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.DistributionItem;
import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.presenter.user.DistributionPresenter;
import com.nordatra.chateau.utils.Formats;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class DistributionActivity extends BaseActivity implements View.OnClickListener {

    private DistributionPresenter presenter;
    private RefreshLayout refreshLayout;
    private DistributionAdapter adapter;
    private View text_empty;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_distribution);
        findViewById(R.id.fl_back).setOnClickListener(this);
        text_empty = findViewById(R.id.text_empty);
        RecyclerView recycler = findViewById(R.id.recycler);
        adapter = new DistributionAdapter(this);
        bindLinearRecycler(recycler, adapter, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {

            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // finishRefresh(4000) schedules the indicator to close after four seconds even if
                // no result arrives; setList closes it sooner when data comes in.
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
        presenter = new DistributionPresenter(DistributionActivity.this);
        refresh();
    }

    @Override
    public void onClick(View v) {
        // Only fl_back registers this listener, so any click that reaches here closes the screen.
        finish();
    }

    /**
     * One flag is shared by both request kinds, so setList handles a response according to
     * whichever of refresh or loadMore ran last.
     */
    private boolean isRefresh;

    public void refresh(){
        isRefresh = true;
        presenter.post(0);
    }
    private void loadMore(){
        isRefresh = false;
        List<DistributionItem> dataList = adapter.getDataList();
        // Starts at -1 so the pre-increment below yields page 0 when the adapter holds no data.
        int page = -1;
        if(dataList != null && dataList.size() > 0) {
            // Next page index from the loaded count, taking Config.NUM_ONE_PAGE as 20 per page. 20
            // items give 19/20 = 0, so page 1 is posted. 25 items give 24/20 = 1, so page 2 is
            // posted. An empty list posts page 0.
            page = (dataList.size()-1)/Formats.toInt(Config.NUM_ONE_PAGE);
        }
        presenter.post(++page);
    }

    public void setList(List<DistributionItem> list) {
        if(isRefresh){
            refreshLayout.finishRefresh(200);
            adapter.setDataList(list);
        } else {
            refreshLayout.finishLoadMore(600);
            adapter.addDataList(list);
        }
        // The adapter is read after the update, so the empty view reflects the combined list in
        // either mode, not just the page just received.
        List<DistributionItem> dataList = adapter.getDataList();
        if(dataList == null || dataList.isEmpty()){
            text_empty.setVisibility(View.VISIBLE);
        } else {
            text_empty.setVisibility(View.GONE);
        }
    }

}
