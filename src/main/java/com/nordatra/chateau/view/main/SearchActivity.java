/*
 * Runs a keyword search for products and shops. The keyword from edit_find is sent by the Enter
 * key or the text_search button. It goes to SeachPresenter together with MainActivity's static
 * longitude and latitude. Results are routed through setProduct and setShop to two tab fragments
 * hosted in a ViewPager2, looked up in BaseFragmentAdapter's fragment map under the tab names.
 * Custom transitions play when the screen opens and again in finish, so every close path, fl_back
 * included, gets the same exit animation.
 */
package com.nordatra.chateau.view.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.androidkun.xtablayout.XTabLayout;
import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.fragment.BaseFragmentAdapter;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.base.BaseFragment;
import com.nordatra.chateau.bean.IdNameItem;
import com.nordatra.chateau.bean.ProductItem;
import com.nordatra.chateau.bean.ShopItem;
import com.nordatra.chateau.presenter.main.SeachPresenter;
import com.nordatra.chateau.view.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private View v_clear;
    private EditText edit_find;
    private SeachPresenter presenter;
    private LinearLayout ll_result;

    /**
     * These names are the tab titles and also the keys used to fetch each fragment from
     * getFragmentMap, so renaming one changes both.
     */
    private final String TAB_PRODUCT="商品";
    private final String TAB_SHOP="店铺";

    private BaseFragmentAdapter baseFragmentAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.top_in,R.anim.top_out);

        setContentView(R.layout.activity_search);

        findViewById(R.id.fl_back).setOnClickListener(this);

        v_clear=findViewById(R.id.v_clear);
        v_clear.setOnClickListener(this);

        edit_find=findViewById(R.id.edit_find);
        edit_find.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the clear button's space in the layout while it
                // is hidden.
                v_clear.setVisibility(s.length()>0? View.VISIBLE:View.INVISIBLE);
            }
        });
        edit_find.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter delivers both a down and an up event; acting only on ACTION_UP sends one
                // search per key press.
                if(event.getAction()==KeyEvent.ACTION_UP&&keyCode==KeyEvent.KEYCODE_ENTER){
                    String keyword=edit_find.getText().toString();
                    if(keyword.length()==0){
                        showToast("请输入搜索内容");
                        return false;
                    }

                    presenter.post(keyword,MainActivity.longitude,MainActivity.latitude);
                }
                // Returning false lets the EditText handle the key as well, whether or not a
                // search was posted.
                return false;
            }
        });

        findViewById(R.id.text_search).setOnClickListener(this);

        ll_result=findViewById(R.id.ll_result);


        XTabLayout xTabLayout=findViewById(R.id.tab);
        ViewPager2 viewpager2=findViewById(R.id.viewpager2);

        List<IdNameItem> tabList=new ArrayList<>();
        // Tab order must match createChildFragment: position 0 builds the product fragment and any
        // other position builds the shop fragment.
        tabList.add(new IdNameItem("0",TAB_PRODUCT));

        tabList.add(new IdNameItem("1",TAB_SHOP));

        baseFragmentAdapter=new BaseFragmentAdapter(this, getLifecycle(), tabList, new BaseFragmentAdapter.FragmentCreator() {
            @Override
            public BaseFragment createChildFragment(int position) {
                if(position==0){
                    return new SearchProductFragment();
                }else {
                    return new SearchShopFragment();
                }
            }
        });

        bindXTab(xTabLayout,viewpager2,baseFragmentAdapter);

        // Created last; the listeners above only read presenter when an event arrives, which is
        // after onCreate has finished.
        presenter=new SeachPresenter(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this exit animation replaces the default one for every
        // close.
        overridePendingTransition(R.anim.bottom_in,R.anim.bottom_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_back:
                finish();
                break;
            case R.id.v_clear:
                edit_find.setText("");
                break;
            case R.id.text_search:
                String keyword=edit_find.getText().toString();
                // Same empty-keyword guard as the Enter key path, so both ways of searching behave
                // alike.
                if(keyword.length()==0){
                    showToast("请输入搜索内容");
                    return;
                }
                presenter.post(keyword,MainActivity.longitude,MainActivity.latitude);
                break;
        }
    }

    //搜索到了商品
    public void setProduct(List<ProductItem> product){
        // Only setProduct makes ll_result visible; setShop leaves it as it is.
        ll_result.setVisibility(View.VISIBLE);

        SearchProductFragment searchProductFragment= (SearchProductFragment) baseFragmentAdapter.getFragmentMap().get(TAB_PRODUCT);
        // When no fragment is stored under the tab name, get returns null and these results are
        // not shown.
        if(searchProductFragment!=null){
            searchProductFragment.setProduct(product);
        }
    }

    public void setShop(List<ShopItem> shops){
        SearchShopFragment searchShopFragment= (SearchShopFragment) baseFragmentAdapter.getFragmentMap().get(TAB_SHOP);
        if(searchShopFragment!=null){
            searchShopFragment.setShop(shops);
        }
    }
}
