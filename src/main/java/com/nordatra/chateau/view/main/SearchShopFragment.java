/*
 * Shows shop search results in a single-column list, with text_empty as the no-results label, and
 * a tap opens ShopActivity with that shop's id. Results that arrive before onCreateView are kept
 * in tmpList and applied once the adapter is built. Later results go straight to the adapter and
 * toggle the label.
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
import com.nordatra.chateau.adapter.ShopAdapter;
import com.nordatra.chateau.base.BaseFragment;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.ShopItem;
import com.nordatra.chateau.view.shop.ShopActivity;

import java.util.List;

public class SearchShopFragment extends BaseFragment {

    private ShopAdapter adapter;
    private TextView text_empty;
    /**
     * Results received while adapter was null; onCreateView hands them to the adapter.
     */
    private List<ShopItem> tmpList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_recycler,container,false);

        text_empty=view.findViewById(R.id.text_empty);
        text_empty.setText("没有找到想要的店铺");

        RecyclerView recycler=view.findViewById(R.id.recycler);

        adapter=new ShopAdapter(activity);

        bindLinearRecycler(recycler, adapter, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                toAct(ShopActivity.class,adapter.getDataList().get(position).getId());
            }
        });

        // Filling from tmpList leaves text_empty at the visibility set in the layout.
        if(tmpList!=null){
            adapter.setDataList(tmpList);
        }
        return view;
    }


    public void setShop(List<ShopItem> shops){

        // A null adapter means the view has not been created yet, so the list can only be stored.
        if(adapter==null){
            tmpList=shops;
        }else {
            adapter.setDataList(shops);
            List<ShopItem> dataList=adapter.getDataList();
            // A null or empty list shows the label, as for a search returning no shops; any entry
            // hides it with GONE.
            if(dataList==null || dataList.isEmpty()){
                text_empty.setVisibility(View.VISIBLE);
            }else {
                text_empty.setVisibility(View.GONE);
            }
        }
    }
}
