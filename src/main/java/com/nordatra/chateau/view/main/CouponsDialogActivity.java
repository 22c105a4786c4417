/*
 * Shows a coupon list, taken from the intent extra "LIST", as a dialog-style screen. Tapping
 * outside the panel closes it. Tapping a coupon or discount_text opens CouponsActivity in TO_GET
 * mode when isLogin passes. isLogin receives TO_COUPONS, and onResultOK opens the same page when a
 * result with that code comes back.
 */
package com.nordatra.chateau.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.CouponsDialogAdapter;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.view.my.coupons.CouponsActivity;

public class CouponsDialogActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The same request code goes to both isLogin calls and is checked in onResultOK; the jump
     * after login happens only while these stay equal.
     */
    private static final int TO_COUPONS=110;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog_discount);

        // Clears the window background so only the layout's own views are drawn over the window.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        findViewById(R.id.layout_root).setOnClickListener(this);
        // ll_main has a listener but no case in onClick: it takes taps on the panel so they do not
        // fall through to layout_root, which would close the screen.
        findViewById(R.id.ll_main).setOnClickListener(this);

        RecyclerView recycler=findViewById(R.id.discount_rec);
        CouponsDialogAdapter adapter=new CouponsDialogAdapter(this);
        bindLinearRecycler(recycler,adapter, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(isLogin(TO_COUPONS)){
                    toAct(CouponsActivity.class,CouponsActivity.TO_GET);
                }
            }
        });

        // The list is set after binding, so the adapter is already attached to the RecyclerView
        // when it receives its data.
        adapter.setDataList(getIntent().getParcelableArrayListExtra("LIST"));

        findViewById(R.id.discount_text).setOnClickListener(this);
    }

    @Override
    protected void onResultOK(int requestCode, Intent data) {
        super.onResultOK(requestCode, data);
        if(requestCode==TO_COUPONS){//登录成功，跳转优惠券页
            toAct(CouponsActivity.class,CouponsActivity.TO_GET);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.discount_text:
                if(isLogin(TO_COUPONS)){
                    toAct(CouponsActivity.class,CouponsActivity.TO_GET);
                }
                break;
            case R.id.layout_root:
                finish();
                break;
        }
    }
}
