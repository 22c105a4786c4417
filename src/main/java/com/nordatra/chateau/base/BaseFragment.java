/*
 * Base for the app's fragments that bundles the host-activity plumbing its subclasses reuse.
 * onAttach caches the host as activity, and the launch helpers, loading dialog, toasts and list
 * layout managers all build on that field. Navigation passes data to the next activity under the
 * extra keys PARAM, PARCELABLE and LIST, and getParcelable/getList read the same keys back from
 * the host's own intent. Results started for a result return through onActivityResult, which
 * forwards only RESULT_OK to onResultOK; isLogin uses that route to continue after login. bindXTab
 * keeps an XTabLayout and a ViewPager2 in step and reports each newly shown page to
 * onFragmentSelected.
 */
package com.nordatra.chateau.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.androidkun.xtablayout.XTabLayout;
import com.nordatra.chateau.adapter.fragment.BaseFragmentAdapter;
import com.nordatra.chateau.bean.IdNameItem;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.interfaces.BaseInterface;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.login.LoginActivity;
import com.nordatra.chateau.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment implements BaseInterface {
    @Override
    public Context getContext() {
        // Before onAttach has run, activity is still null, so the application context stored by
        // MyApplication.onCreate is returned instead.
        if (activity == null) {
            return MyApplication.getContext();
        }
        return activity;
    }

    /**
     * Host activity captured in onAttach; the helpers below use it as the Context for intents,
     * dialogs, toasts and layout managers, so they are meant for use after attachment.
     */
    protected FragmentActivity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void showLoading(boolean show) {
        // Passes an empty message; show=false hides the waiting dialog instead of showing it.
        WaitingDialog.showLoadingDialog(activity, "", show);
    }


    /********************************************************************************************
     *  对 Toast 封装
     *******************************************************************************************/
    @Override
    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /********************************************************************************************
     *  跳转
     *******************************************************************************************/
    protected void toAct(Class<?> actClass) {
        startActivity(new Intent(activity, actClass));
    }

    /**
     * Joins all params with commas into the single PARAM extra, e.g. ("12", "abc") builds
     * "12,abc," and the substring trims the last comma to give "12,abc".
     */
    public void toAct(Class<?> actClass, String... params) {
        Intent intent = new Intent(activity, actClass);
        StringBuilder builder = new StringBuilder();
        for (String string : params) {
            builder.append(string).append(",");
        }
        intent.putExtra("PARAM", builder.toString().substring(0, builder.length() - 1));
        startActivity(intent);
    }

    protected void toActWithParcelable(Class<?> actClass, Parcelable parcelable) {
        Intent intent = new Intent(activity, actClass);
        intent.putExtra("PARCELABLE", parcelable);
        startActivity(intent);
    }

    protected void toActForResultWithParcelable(Class<?> actClass, int requestCode, Parcelable parcelable) {
        Intent intent = new Intent(activity, actClass);
        intent.putExtra("PARCELABLE", parcelable);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the PARCELABLE extra from the intent that started the host activity, the same key
     * toActWithParcelable writes; returns null when that extra is absent.
     */
    protected Parcelable getParcelable() {
        return activity.getIntent().getParcelableExtra("PARCELABLE");
    }

    protected void toActWithList(Class<?> actClass, ArrayList<? extends Parcelable> arrayList) {
        Intent intent = new Intent(activity, actClass);
        intent.putParcelableArrayListExtra("LIST", arrayList);
        startActivity(intent);
    }

    /**
     * Counterpart of toActWithList: reads the LIST extra from the host activity's intent.
     */
    protected List<Parcelable> getList(){
        return activity.getIntent().getParcelableArrayListExtra("LIST");
    }

    protected void toActForResult(Class<?> actClass, String... params) {
        // Uses BaseActivity.BASE_REQUEST_CODE, so onResultOK sees that code for results started
        // this way.
        toActForResult(actClass, BaseActivity.BASE_REQUEST_CODE, params);
    }

    protected void toActForResult(Class<?> actClass, int requestCode, String... params) {
        Intent intent = new Intent(activity, actClass);
        // Unlike toAct, a null or empty params array simply leaves PARAM out rather than building
        // a string.
        if (params != null && params.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (String string : params) {
                builder.append(string).append(",");
            }
            intent.putExtra("PARAM", builder.toString().substring(0, builder.length() - 1));
        }
        startActivityForResult(intent, requestCode);

    }

    /********************************************************************************************
     *  登录状态
     *******************************************************************************************/
    @Override
    public boolean isLogin() {
        return isLogin(-1);
    }

    /**
     * Logged in means both UserInfo.user_id and UserInfo.auth_token are non-empty. A requestCode
     * of -1, as isLogin() passes, only checks; any code of 0 or above also opens LoginActivity for
     * a result, e.g. isLogin(5) while logged out starts login and returns false, and a successful
     * login later arrives in onResultOK with code 5.
     */
    public boolean isLogin(int requestCode) {
        if (Formats.isEmptyStr(UserInfo.user_id) || Formats.isEmptyStr(UserInfo.auth_token)) {
            if (requestCode > -1) {
                startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reaches onResultOK; canceled or other result codes stop here after the
        // framework call.
        if (resultCode == Activity.RESULT_OK) {
            onResultOK(requestCode, data);
        }
    }

    /**
     * Hook for subclasses, empty by default, given the request code and result intent of each
     * successful result.
     */
    protected void onResultOK(int requestCode, Intent data) {
    }

    /********************************************************************************************
     *  RecyclerView
     *******************************************************************************************/
    protected void bindLinearRecycler(RecyclerView recyclerView, BaseRecyclerAdapter adapter) {
        bindLinearRecycler(recyclerView, true, adapter, null);
    }

    protected void bindLinearRecycler(RecyclerView recyclerView, boolean canScroll, BaseRecyclerAdapter adapter) {
        bindLinearRecycler(recyclerView, canScroll, adapter, null);
    }

    protected void bindLinearRecycler(RecyclerView recyclerView, BaseRecyclerAdapter adapter, BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        bindLinearRecycler(recyclerView, true, adapter, onItemClickListener);
    }

    /**
     * The anonymous manager captures canScroll, so false stops the list from scrolling vertically
     * on its own. A null listener leaves whatever listener the adapter already has.
     */
    protected void bindLinearRecycler(RecyclerView recyclerView, boolean canScroll, BaseRecyclerAdapter adapter, BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        LinearLayoutManager manager = new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return canScroll;
            }
        };
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        if (onItemClickListener != null) {
            adapter.setOnItemClickListener(onItemClickListener);
        }
        recyclerView.setAdapter(adapter);
    }

    protected void bindGridRecycler(RecyclerView recyclerView, int spanCount, BaseRecyclerAdapter adapter) {
        bindGridRecycler(recyclerView, spanCount, true, adapter, null);
    }

    protected void bindGridRecycler(RecyclerView recyclerView, int spanCount, BaseRecyclerAdapter adapter, BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        bindGridRecycler(recyclerView, spanCount, true, adapter, onItemClickListener);
    }

    /**
     * Same as the linear version but lays items out in spanCount columns.
     */
    protected void bindGridRecycler(RecyclerView recyclerView, int spanCount, boolean canScroll, BaseRecyclerAdapter adapter, BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        GridLayoutManager manager = new GridLayoutManager(activity, spanCount) {
            @Override
            public boolean canScrollVertically() {
                return canScroll;
            }
        };
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        if (onItemClickListener != null) {
            adapter.setOnItemClickListener(onItemClickListener);
        }
        recyclerView.setAdapter(adapter);
    }

    /********************************************************************************************
     *  XTabLayout 配合 ViewPager2
     *******************************************************************************************/
    protected void bindXTab(XTabLayout xTabLayout, ViewPager2 viewPager2, BaseFragmentAdapter fragmentAdapter) {
        // The adapter is attached first so the pager has its pages before the tabs start driving
        // it.
        viewPager2.setAdapter(fragmentAdapter);
        List<IdNameItem> tabList = fragmentAdapter.getTabList();
        // One tab per entry of the adapter's tab list, labelled with that entry's name, with
        // createFragment called for each index as the tabs are added.
        for (int i = 0; i < tabList.size(); i++) {
            xTabLayout.addTab(xTabLayout.newTab().setText(tabList.get(i).getName()));
            fragmentAdapter.createFragment(i);
        }
        // Selecting or reselecting a tab moves the pager and reports the fragment found by the
        // tab's text; a tap that changes pages can also reach onFragmentSelected through
        // onPageSelected below.
        xTabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                viewPager2.setCurrentItem(tab.getPosition());
                onFragmentSelected(fragmentAdapter.getCurrentFragment(tab.getText()));
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                viewPager2.setCurrentItem(tab.getPosition());
                onFragmentSelected(fragmentAdapter.getCurrentFragment(tab.getText()));
            }
        });
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Moves the tab indicator to follow a swipe; the fragment is looked up by the
                // tab-list name at that position, the same names the tabs were labelled with.
                xTabLayout.setScrollPosition(position, 0, true);
                onFragmentSelected(fragmentAdapter.getCurrentFragment(tabList.get(position).getName()));
            }
        });
    }

    /**
     * Hook called with the fragment for the page just shown; empty by default.
     */
    protected void onFragmentSelected(BaseFragment baseFragment) {

    }

}
