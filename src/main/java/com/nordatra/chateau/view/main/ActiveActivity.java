/*
 * Shows a product page whose title arrives through getParam(). The title decides which data set is
 * posted to ActivePresenter. setTopImage and setProductList put a banner image and a product list
 * on screen. Products appear in a two-column grid, and a tap opens ProductActivity with that
 * item's id.
 */
package com.nordatra.chateau.view.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.ProductAdapter;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.ProductItem;
import com.nordatra.chateau.presenter.main.ActivePresenter;
import com.nordatra.chateau.view.mall.ProductActivity;

import java.util.List;

public class ActiveActivity extends BaseActivity {

    /**
     * Both titles also act as request keys: onCreate compares the incoming title with them to pick
     * the data set, so a caller must pass one of these exact strings.
     */
    public static final String TITLE_SELF="自营甄选";
    public static final String TITLE_NEW="新品首发";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mian_active);
        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String title=getParam();

        ((TextView)findViewById(R.id.text_title)).setText(title);
        ActivePresenter activePresenter=new ActivePresenter(this);

        // A title matching neither constant posts nothing, leaving only the title on screen.
        if(TextUtils.equals(title,TITLE_SELF)){
            activePresenter.postData("selfProduct");
        }else if(TextUtils.equals(title,TITLE_NEW)){
            activePresenter.postData("newProduct");
        }
    }

    /**
     * Public entry points that fill the page; nothing in this class calls them.
     */
    public void setTopImage(String image){
        Glide
                .with(this)
                .load(image)
                .into( (ImageView)findViewById(R.id.image_top));//显示图片
    }

    /**
     * Each call builds a new adapter, replacing the grid's content; the click handler reads the id
     * from that adapter's list at the tapped position.
     */
    public void setProductList(List<ProductItem> products){
        RecyclerView recycler=findViewById(R.id.recycler);
        ProductAdapter adapter=new ProductAdapter(this,products);
        bindGridRecycler(recycler, 2, adapter, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                toAct(ProductActivity.class,adapter.getDataList().get(position).getId());
            }
        });
    }
}
