/*
 * Hosts the user's favourites in two tabs, products and shops, shown in a ViewPager2 bound to an
 * XTabLayout. Position 0 gets MyCollectProductFragment and any other position gets
 * MyCollectShopFragment. A manage mode swaps the manage control for finish and delete buttons. It
 * passes the mode and the delete action to whichever fragment is current. The mode flag is kept
 * here, so switching tabs carries it into the newly selected fragment. The fragments call
 * setDeleteEnabled as their checked items change.
 */
package com.nordatra.chateau.view.my.collect;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.androidkun.xtablayout.XTabLayout;
import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.fragment.BaseFragmentAdapter;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.base.BaseFragment;
import com.nordatra.chateau.bean.IdNameItem;
import com.nordatra.chateau.view.my.collect.abstracts.IMyCollectFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_manage;
    private TextView text_finish,text_delete;
    /**
     * Manage mode shared by both tabs, applied to each fragment as it becomes current.
     */
    private boolean isCheckState;
    /**
     * Assigned in onFragmentSelected. The manage, finish and delete cases all act on this
     * fragment.
     */
    private IMyCollectFragment curFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);

        findViewById(R.id.fl_back).setOnClickListener(this);

        ll_manage = findViewById(R.id.ll_manage);
        ll_manage.setOnClickListener(this);
        text_finish = findViewById(R.id.text_finish);
        text_finish.setOnClickListener(this);
        text_delete = findViewById(R.id.text_delete);
        text_delete.setOnClickListener(this);

        XTabLayout xTabLayout = findViewById(R.id.xtab);
        ViewPager2 viewPager2 = findViewById(R.id.viewpager2);

        List<IdNameItem> tabList = new ArrayList<>();
        tabList.add(new IdNameItem("0","商品"));
        tabList.add(new IdNameItem("1","店铺"));

        // The tab ids "0" and "1" equal the type strings the product and shop fragments pass to
        // MyCollectPresenter.
        BaseFragmentAdapter baseFragmentAdapter = new BaseFragmentAdapter(this, getLifecycle(), tabList, new BaseFragmentAdapter.FragmentCreator() {
            @Override
            public BaseFragment createChildFragment(int pos) {
                if (pos == 0)
                {
                    return new MyCollectProductFragment();
                }
                else
                {
                    return new MyCollectShopFragment();
                }
            }
        });

        bindXTab(xTabLayout,viewPager2,baseFragmentAdapter);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.fl_back :
                finish();
                break;
            case R.id.ll_manage:
                // Entering manage mode hides the manage control, shows finish and delete, and
                // switches the current fragment's list to checkable items.
                ll_manage.setVisibility(View.GONE);
                text_finish.setVisibility(View.VISIBLE);
                text_delete.setVisibility(View.VISIBLE);
                isCheckState = true;
                curFragment.setCheckState(true);
                break;
            case R.id.text_finish:
                // Leaving manage mode reverses the views and returns the current fragment's list
                // to normal items.
                text_finish.setVisibility(View.GONE);
                text_delete.setVisibility(View.GONE);
                ll_manage.setVisibility(View.VISIBLE);
                isCheckState = false;
                curFragment.setCheckState(false);
                break;
            case R.id.text_delete:
                curFragment.delete();
                break;

        }
    }

    @Override
    protected void onFragmentSelected(BaseFragment baseFragment)
    {
        // On a tab change the new fragment gets the shared mode, and delete reflects that
        // fragment's own checks. For example, delete is enabled again on return to a tab where one
        // item was left checked.
        curFragment = (IMyCollectFragment) baseFragment;
        curFragment.setCheckState(isCheckState);
        setDeleteEnabled(curFragment.hasChecked());
    }

    public void setDeleteEnabled(boolean isEnable)
    {
        text_delete.setEnabled(isEnable);
    }

    /**
     * Implemented inside the fragments and handed to their adapters to report each check change.
     */
    public interface OnCheckChangeListener
    {
        void onCheckState(boolean isChecked);
    }
}
