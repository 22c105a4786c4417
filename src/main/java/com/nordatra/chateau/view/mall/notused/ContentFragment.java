/*
 * Shows a vertical list built from strings given before the view is created, and reports to the
 * host ProductActivity2 when the list sits at its top or bottom edge. The host uses this to decide
 * whether its pager may take the swipe.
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
import com.nordatra.chateau.adapter.ProductContentAdapter;
import com.nordatra.chateau.base.BaseFragment;

import java.util.List;

public class ContentFragment extends BaseFragment {
    private ProductContentAdapter adapter;
    private RecyclerView recycler;
    private List<String> contentList;
    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recycler, container, false);
        recycler = view.findViewById(R.id.recycler);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // At the top edge, the pager may take input only while dy <= 0. The bottom check
                // below does the same for dy >= 0.
                if (!recycler.canScrollVertically(-1)){
                    ((ProductActivity2)activity).canViewPagerScroll(dy<=0,ProductActivity2.VIEWPAGER_TOP);
                }
                if (!recycler.canScrollVertically(1)){
                    ((ProductActivity2)activity).canViewPagerScroll(dy>=0,ProductActivity2.VIEWPAGER_BOTTOM);
                }
            }
        });
        adapter = new ProductContentAdapter(activity);
        // contentList is read only here, so setContent must be called before the view is created
        // for the list to appear.
        adapter.setDataList(contentList);
        bindLinearRecycler(recycler, adapter);

        return view;
    }

    public void setContent(List<String> contentList) {
        this.contentList = contentList;
    }
}
