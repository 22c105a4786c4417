/*
 * Lists group-purchase offers through GroupPurchaseAdapter, filled via the public setList. Tapping
 * an offer that still has room opens ProductActivity with the item's id, prices, target and
 * current head counts, and end time.
 */
package com.nordatra.chateau.view.main;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.GroupPurchaseAdapter;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.GroupPurchaseItem;
import com.nordatra.chateau.presenter.main.GroupPurchasePresenter;
import com.nordatra.chateau.view.mall.ProductActivity;

import java.util.List;

public class GroupPurchaseActivity extends BaseActivity {

    /**
     * Kept as a field because both the click handler and setList read it; it is assigned before
     * the presenter is created.
     */
    private GroupPurchaseAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_group);
        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerView recycler=findViewById(R.id.recycler);
        adapter=new GroupPurchaseAdapter(this);
        bindLinearRecycler(recycler, adapter, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                GroupPurchaseItem item = adapter.getDataList().get(position);

                // An offer counts as full once the current count reaches the target: curNum 5 with
                // tagNum 5 returns without navigating, while curNum 3 with tagNum 5 opens the
                // product.
                if(item.getCurNum() >= item.getTagNum()){//人数已满的拼团不可点击参团
                    return;
                }

                // The two counts are turned into strings with +"" before going to toAct in this
                // fixed order.
                toAct(ProductActivity.class,item.getId(),item.getPrice(),item.getOriginPrice(),item.getTagNum()+"",item.getCurNum()+"",item.getEndTime());
            }
        });

        new GroupPurchasePresenter(this).post();
    }

    public void setList(List<GroupPurchaseItem> list){
        adapter.setDataList(list);
    }
}
