/*
 * Shows the current user's own header (avatar, name, level and member count) above a paged list of
 * team members with pull-to-refresh and load-more. Loading follows one cycle: refresh or loadMore
 * sets isRefresh and posts a page to MyTeamPresenter. The public setList then replaces or appends
 * adapter rows according to that flag and toggles the empty view. setMySelf fills the header
 * separately and does not touch the list. onCreate finds every view before calling refresh, so
 * both public setters have their views ready when results come back.
 */
package com.nordatra.chateau.view.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.MyTeamAdapter;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.bean.MyTeamItem;
import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.enums.MemberLevel;
import com.nordatra.chateau.presenter.user.MyTeamPresenter;
import com.nordatra.chateau.utils.Formats;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class MyTeamActicity extends BaseActivity {

    private ImageView image_my_head;
    private TextView text_name;
    private TextView text_level;
    private TextView text_member_num;
    private RefreshLayout refreshLayout;
    private MyTeamAdapter adapter;
    private MyTeamPresenter presenter;
    private View text_empty;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_myteam);
        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        image_my_head = findViewById(R.id.image_my_head);
        text_name = findViewById(R.id.text_name);
        text_level = findViewById(R.id.text_level);
        text_member_num = findViewById(R.id.text_member_num);
        text_empty = findViewById(R.id.text_empty);
        RecyclerView recycler = findViewById(R.id.recycler);
        adapter = new MyTeamAdapter(this);
        bindLinearRecycler(recycler, adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The four-second delay is a fallback close for the indicator; setList closes it
                // after 200 ms once data arrives.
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
        presenter = new MyTeamPresenter(MyTeamActicity.this);
        refresh();
    }



    /**
     * Holds only the most recent request kind, so setList treats a response according to whichever
     * of refresh or loadMore ran last.
     */
    private boolean isRefresh;

    public void refresh(){
        isRefresh = true;
        presenter.post(0);
    }

    private void loadMore(){
        isRefresh = false;
        List<MyTeamItem> dataList = adapter.getDataList();
        // Starts at -1 so that ++page gives 0 when no rows are loaded.
        int page = -1;
        if(dataList != null && dataList.size() > 0) {
            // Next page from the loaded count, taking Config.NUM_ONE_PAGE as 20 per page. 20 items
            // give 19/20 = 0, so page 1 is posted. 45 items give 44/20 = 2, so page 3 is posted.
            // An empty list posts page 0.
            page = (dataList.size()-1)/Formats.toInt(Config.NUM_ONE_PAGE);
        }
        presenter.post(++page);
    }

    /**
     * The level code is turned into display text by MemberLevel.getLevelByCode, and xiaxian is a
     * string inserted as-is into the member-count format; for example, "12" gives 12个会员.
     */
    public void setMySelf(String photo, String name, int level, String xiaxian) {
        Glide.with(this).load(photo).into(image_my_head);
        text_name.setText(name);
        text_level.setText(MemberLevel.getLevelByCode(level));
        text_member_num.setText(String.format("%s个会员", xiaxian));
    }

    public void setList(List<MyTeamItem> list) {
        if(isRefresh){
            refreshLayout.finishRefresh(200);
            adapter.setDataList(list);
        } else {
            refreshLayout.finishLoadMore(600);
            adapter.addDataList(list);
        }
        // The adapter is read after the update, so the empty view follows the full list and not
        // only the page just received.
        List<MyTeamItem> dataList = adapter.getDataList();
        if(dataList == null || dataList.isEmpty()){
            text_empty.setVisibility(View.VISIBLE);
        } else {
            text_empty.setVisibility(View.GONE);
        }
    }
}
