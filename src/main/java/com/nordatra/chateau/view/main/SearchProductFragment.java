/*
 * Shows product search results in a two-column grid, with text_empty as the no-results label, and
 * a tap opens ProductActivity for that item's id. SearchActivity may deliver results before the
 * view exists. In that case setProduct parks them in list until onCreateView builds the adapter
 * and applies them.
 */
package com.nordatra.chateau.view.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.ProductAdapter;
import com.nordatra.chateau.base.BaseFragment;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.ProductItem;
import com.nordatra.chateau.view.mall.ProductActivity;

import java.util.List;

public class SearchProductFragment extends BaseFragment {

    private ProductAdapter adapter;
    private TextView text_empty;
    /**
     * Holds results that came in while adapter was still null; onCreateView reads it.
     */
    private List<ProductItem> list;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_recycler_padding_2,container,false);

        text_empty=view.findViewById(R.id.text_empty);
        text_empty.setText("没有找到想要的商品");

        RecyclerView recycler=view.findViewById(R.id.recycler);
        adapter=new ProductAdapter(activity);
        bindGridRecycler(recycler, 2, adapter, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                toAct(ProductActivity.class,adapter.getDataList().get(position).getId());
            }
        });

        // This path fills the grid without touching text_empty, which keeps the visibility from
        // the layout.
        if(list!=null){
            adapter.setDataList(list);
        }
        return view;
    }

    void setProduct(List<ProductItem> product){

        // adapter is null only before the first onCreateView, and that decides between caching and
        // showing.
        if(adapter==null){
            list=product;
        }else {
            adapter.setDataList(product);
            List<ProductItem> dataList=adapter.getDataList();
            // The check reads back the adapter's list rather than the argument and covers both
            // null and empty; any entry hides the label with GONE.
            if(dataList==null || dataList.isEmpty()){
                text_empty.setVisibility(View.VISIBLE);
            }else {
                text_empty.setVisibility(View.GONE);
            }
        }
    }
}
