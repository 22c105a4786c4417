/*
 * Shows one page of a product's reviews in a vertical list inside ProductActivity2. It reads the
 * product id from the host's intent and asks CommentListPresenter for the reviews. The reviews
 * arrive through setComment, which replaces the adapter's data. A scroll listener tells the host
 * whether its ViewPager may take over scrolling.
 */
package com.nordatra.chateau.view.mall.notused;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.CommentAdapter;
import com.nordatra.chateau.base.BaseFragment;
import com.nordatra.chateau.bean.CommentItem;
import com.nordatra.chateau.presenter.product.CommentListPresenter;
import com.nordatra.chateau.presenter.product.interfaces.ICommentList;

import java.util.List;

/**
 * ProductActivity2 的评价标签页：列出商品的全部评价（第一页）
 */
public class CommentFragment extends BaseFragment implements ICommentList {
    private CommentAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler, container, false);
        final RecyclerView recycler = view.findViewById(R.id.recycler);
        // 和 ContentFragment 一样：滑到顶部时才允许切换标签页
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reported only while the list is at its top edge. dy <= 0, meaning scrolling up
                // or not moving, passes true; scrolling down passes false.
                if (!recycler.canScrollVertically(-1)) {
                    ((ProductActivity2) activity).canViewPagerScroll(dy <= 0, ProductActivity2.VIEWPAGER_TOP);
                }
            }
        });
        adapter = new CommentAdapter(activity);
        bindLinearRecycler(recycler, adapter);
        // 商品id是 ProductActivity2 的 PARAM，"100" 表示全部评价
        new CommentListPresenter(this).post(activity.getIntent().getStringExtra("PARAM"), "100", 0);
        return view;
    }

    @Override
    public void setComment(List<CommentItem> commentList) {
        // Replaces the whole list with the presenter's result.
        adapter.setDataList(commentList);
    }
}
