package com.nordatra.chateau.view.mall;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.view.CartFragment;

/**
 * 购物车的fragment
 */
public class CartFragmentActivity extends BaseActivity {

    /**
     * Hosts a new CartFragment in the fl_fragment container of the shared fragment layout. A
     * recreated activity gets its CartFragment back from the fragment manager.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_fragment,new CartFragment())
                .commit();
    }
}
