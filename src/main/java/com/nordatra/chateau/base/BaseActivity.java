/*
 * Base for the app's screens: it sets enter and exit animations and a transparent status bar, and
 * ties network-change callbacks to the activity lifecycle. It also offers helpers for login
 * checks, starting other screens with extras, routing results, and wiring RecyclerViews and a tab
 * strip with a pager. Extras travel under fixed keys: toAct and toActForResult write the
 * comma-joined PARAM string that getParam and getParamArray read. toActWithParcelable and the list
 * starters write PARCELABLE and LIST for getParcelable and getList. Subclasses adjust behavior by
 * overriding the empty hooks for results, fragment selection and page scrolling, and can call
 * backToExit to turn on press-back-twice-to-exit.
 */
package com.nordatra.chateau.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.androidkun.xtablayout.XTabLayout;
import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.fragment.BaseFragmentAdapter;
import com.nordatra.chateau.bean.IdNameItem;
import com.nordatra.chateau.broadcastreceiver.NetStateChangeReceiver;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.enums.NetworkState;
import com.nordatra.chateau.interfaces.BaseInterface;
import com.nordatra.chateau.observer.NetStateChangeObserver;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.login.LoginActivity;
import com.nordatra.chateau.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 本类处理了Activity的一些基本内容，Activity的创建和销毁会在此处做些处理
 */
public class BaseActivity extends AppCompatActivity implements BaseInterface, NetStateChangeObserver {
    protected static final int SHOW_LOGIN = 1;//展示登陆页面
    /**
     * Request code toActForResult uses when the caller gives none; the result arrives in
     * onResultOK or onResultCanceled with this code.
     */
    public static final int BASE_REQUEST_CODE = 9;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast because more than 2000 ms have passed.
     */
    private long exitTime;
    /**
     * Set only by backToExit; while it is false, onKeyDown leaves back presses to the default
     * handling.
     */
    private boolean isLastActivity = false;

    /**
     * The enter animation is requested before the superclass setup. The receiver registered at the
     * end stays registered until onDestroy, which removes it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        //跳转页面动画
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        super.onCreate(savedInstanceState);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= 21) {
            // The translucent flags are cleared because setStatusBarColor has no effect while
            // FLAG_TRANSLUCENT_STATUS is set. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, added below, is
            // what lets the window paint the bar color.
            Window window = getWindow();
            //取消设置透明状态栏和导航栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //内容延伸到状态栏下，状态栏使用浅色模式
            if (Build.VERSION.SDK_INT >= 23) {
                // From API 23, LIGHT_STATUS_BAR gives the bar icons a dark tint so they stay
                // visible over light content. LAYOUT_FULLSCREEN lays content out behind the bar,
                // so the top of a layout sits under it unless the layout reserves room.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            //设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        //注册广播
        NetStateChangeReceiver.registerReceiver(this);
    }

    /**
     * Observers are attached only between onResume and onPause. Only the foreground activity
     * therefore shows the network toasts, even though every created instance keeps its receiver
     * registered.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //注册观察者监听网络变化
        NetStateChangeReceiver.registerObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //移除观察者
        NetStateChangeReceiver.unRegisterObserver(this);
    }

    /**
     * The receiver is removed before super.onDestroy, pairing with its registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        //销毁广播
        NetStateChangeReceiver.unRegisterReceiver(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The exit animation is requested right after super.finish so that it replaces the default
        // closing transition.
        super.finish();
        //退出页面动画
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * 网络连接上
     *
     * @param networkType networkType {@link NetworkState}
     */
    @Override
    public void onNetConnected(NetworkState networkType) {
        showToast("网络已连接");
    }

    /**
     * 网络已断开
     */
    @Override
    public void onNetDisconnected() {
        showToast("网络连接已断开");
    }

    /**
     * 设置标识这个activity是不是项目（app）中最后运行的页面
     * 如果是则设置可以双击退出
     */
    protected void backToExit() {
        isLastActivity = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example with backToExit on: a press at 10000 ms comes more than 2000 ms after exitTime
        // 0, so it shows the toast and records 10000. A second press at 11500 comes 1500 ms later,
        // so the process ends; a press at 12500 would show the toast again instead. Returning true
        // consumes the key, so the first press does not close the activity.
        if (isLastActivity && keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再次点击，退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 是否登陆
     */
    @Override
    public boolean isLogin() {
        // Passing -1 only checks the state and never opens the login screen.
        return isLogin(-1);
    }

    /**
     * 是否登陆
     *
     * @param requestCode 未登录时打开登录页的请求码（>-1时打开登录页）
     */
    public boolean isLogin(int requestCode) {
        // Logged in means both UserInfo.user_id and UserInfo.auth_token pass the
        // Formats.isEmptyStr check. When either fails and requestCode is 0 or more, LoginActivity
        // starts for a result, which later reaches onResultOK or onResultCanceled with that code.
        // This call still returns false right away.
        if (Formats.isEmptyStr(UserInfo.user_id) || Formats.isEmptyStr(UserInfo.auth_token)) {
            if (requestCode > -1) {
                startActivityForResult(new Intent(BaseActivity.this, LoginActivity.class), requestCode);
            }
            return false;
        }
        return true;
    }

    /**
     * 跳转页面
     *
     * @param clazz class
     */
    public void toAct(Class<?> clazz) {
        toAct(clazz, false);
    }

    /**
     * 跳转页面
     *
     * @param clazz    class
     * @param isFinish 是否干掉本页面
     */
    public void toAct(Class<?> clazz, boolean isFinish) {
        // With isFinish true, finish runs after the start, so the exit animation from finish
        // applies and this activity leaves the back stack.
        startActivity(new Intent(this, clazz));
        if (isFinish) {
            finish();
        }
    }

    /**
     * 跳转页面
     *
     * @param clazz   class
     * @param strings data
     */
    public void toAct(Class<?> clazz, String... strings) {
        Intent intent = new Intent(this, clazz);
        StringBuilder param = new StringBuilder();
        for (String value : strings) {
            param.append(value).append(",");
        }
        // Values are joined with commas and the trailing comma is dropped: ("a", "b") gives "a,b".
        // At least one string is required, since with none substring(0, -1) throws. Values must
        // not contain commas, because getParamArray splits on them.
        intent.putExtra("PARAM", param.toString().substring(0, param.length() - 1));
        startActivity(intent);
    }

    /**
     * 获取带入的参数
     *
     * @return param
     */
    protected String getParam() {
        // Null when the activity was started without PARAM, for example by toActForResult with no
        // strings.
        return getIntent().getStringExtra("PARAM");
    }

    /**
     * 获取带入的参数
     *
     * @return param
     */
    protected String[] getParamArray() {
        String param = getIntent().getStringExtra("PARAM");
        // Returns an empty array when no PARAM was passed. String.split drops trailing empty
        // parts, so "a,," gives one element while "a,,b" gives three, with an empty middle one.
        return param == null ? new String[]{} : param.split(",");
    }

    /**
     * 跳转页面 带单个参数
     *
     * @param clazz   class
     * @param data    data
     */
    protected void toActWithParcelable(Class<?> clazz, Parcelable data) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("PARCELABLE", data);
        startActivity(intent);
    }

    /**
     * 获取带入的参数
     *
     * @return param
     */
    protected Parcelable getParcelable() {
        // Null when the starter put nothing under PARCELABLE; the caller casts the result to the
        // type toActWithParcelable stored.
        return getIntent().getParcelableExtra("PARCELABLE");
    }

    /**
     * 跳转页面 带LIST参数
     *
     * @param clazz class
     * @param data  data
     */
    protected void toActWithList(Class<?> clazz, ArrayList<? extends Parcelable> data) {
        Intent intent = new Intent(this, clazz);
        intent.putParcelableArrayListExtra("LIST", data);
        startActivity(intent);
    }

    /**
     * 跳转页面 带LIST参数
     *
     * @param clazz class
     * @param data  data
     */
    protected void toActWithListForResult(Class<?> clazz, int requestCode, ArrayList<? extends Parcelable> data) {
        Intent intent = new Intent(this, clazz);
        intent.putParcelableArrayListExtra("LIST", data);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 获取带入的参数 LIST参数
     *
     * @return param
     */
    protected List<Parcelable> getList() {
        // Reads the list written under LIST by toActWithList or toActWithListForResult, and is
        // null when that extra is absent.
        return getIntent().getParcelableArrayListExtra("LIST");
    }

    /**
     * Activity跳转Activity完成后有回值
     *
     * @param intentClass
     */
    protected void toActForResult(Class<?> intentClass, String... strings) {
        toActForResult(intentClass, BASE_REQUEST_CODE, strings);
    }

    /**
     * Activity跳转Activity完成后有回值
     *
     * @param intentClass
     * @param strings
     */
    protected void toActForResult(Class<?> intentClass, int requestCode, String... strings) {
        Intent intent = new Intent(this, intentClass);
        // With no strings the PARAM extra is left out, so the target's getParam returns null.
        // Otherwise the values are comma-joined with the last comma dropped, as in toAct.
        if (strings != null && strings.length > 0) {
            StringBuilder param = new StringBuilder();
            for (String value : strings) {
                param.append(value).append(",");
            }
            intent.putExtra("PARAM", param.toString().substring(0, param.length() - 1));
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * activity相应结果回调处理
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every code other than RESULT_OK goes to onResultCanceled, including RESULT_CANCELED and
        // custom result codes. data may be null in either hook.
        if (resultCode == RESULT_OK) {
            onResultOK(requestCode, data);
        } else {
            onResultCanceled(requestCode, data);
        }
    }

    /**
     * 成功回调处理
     *
     * @param requestCode requestCode
     * @param data        data
     */
    protected void onResultOK(int requestCode, Intent data) {
    }

    /**
     * 失败或取消回调处理
     *
     * @param requestCode requestCode
     * @param data        data
     */
    protected void onResultCanceled(int requestCode, Intent data) {
    }

    /**
     * 加载对话框
     */
    @Override
    public void showLoading(boolean isShow) {
        // Delegates to WaitingDialog with this activity and the isShow flag, which decides whether
        // the dialog is shown or hidden.
        WaitingDialog.showLoadingDialog(this, "", isShow);
    }

    /**
     * 提示
     *
     * @param msg info
     */
    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    //线性layout RecyclerView 绑定设置
    protected void bindLinearRecycler(RecyclerView recyclerView, BaseRecyclerAdapter recyclerAdapter) {
        // Defaults to a scrollable list with no click listener.
        bindLinearRecycler(recyclerView, recyclerAdapter, true, null);
    }

    protected void bindLinearRecycler(RecyclerView recyclerView, BaseRecyclerAdapter recyclerAdapter, boolean canScroll) {
        bindLinearRecycler(recyclerView, recyclerAdapter, canScroll, null);
    }

    protected void bindLinearRecycler(RecyclerView recyclerView, BaseRecyclerAdapter recyclerAdapter, BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        bindLinearRecycler(recyclerView, recyclerAdapter, true, onItemClickListener);
    }

    /**
     * When canScroll is false, the layout manager reports that it cannot scroll vertically, so the
     * list does not scroll on its own; when true, the default answer is kept. A null listener
     * leaves any listener already on the adapter in place, and the adapter is attached only after
     * the layout manager.
     */
    protected void bindLinearRecycler(RecyclerView recyclerView, BaseRecyclerAdapter recyclerAdapter, final boolean canScroll, BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                if (canScroll) {
                    return super.canScrollVertically();
                } else {
                    return canScroll;
                }
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        if (onItemClickListener != null) {
            recyclerAdapter.setOnItemClickListener(onItemClickListener);
        }
        recyclerView.setAdapter(recyclerAdapter);
    }

    //横向 线性layout RecyclerView 绑定设置
    protected void bindHorizontalLinearRecycler(RecyclerView recyclerView, BaseRecyclerAdapter recyclerAdapter) {
        bindHorizontalLinearRecycler(recyclerView, recyclerAdapter, true, null);
    }

    protected void bindHorizontalLinearRecycler(RecyclerView recyclerView, BaseRecyclerAdapter recyclerAdapter, BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        bindHorizontalLinearRecycler(recyclerView, recyclerAdapter, true, onItemClickListener);
    }

    /**
     * Same as bindLinearRecycler but for a horizontal list; canScroll false blocks only horizontal
     * scrolling.
     */
    protected void bindHorizontalLinearRecycler(RecyclerView recyclerView, BaseRecyclerAdapter recyclerAdapter, final boolean canScroll, BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollHorizontally() {
                if (canScroll) {
                    return super.canScrollHorizontally();
                } else {
                    return canScroll;
                }
            }
        };
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        if (onItemClickListener != null) {
            recyclerAdapter.setOnItemClickListener(onItemClickListener);
        }
        recyclerView.setAdapter(recyclerAdapter);
    }

    //网格layout RecyclerView 绑定设置
    protected void bindGridRecycler(RecyclerView recyclerView, int column, BaseRecyclerAdapter recyclerAdapter) {
        bindGridRecycler(recyclerView, column, recyclerAdapter, true, null);
    }

    protected void bindGridRecycler(RecyclerView recyclerView, int column, BaseRecyclerAdapter recyclerAdapter, BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        bindGridRecycler(recyclerView, column, recyclerAdapter, true, onItemClickListener);
    }

    /**
     * column is the span count, so items fill rows of that many cells from top to bottom.
     * canScroll false stops vertical scrolling, as in bindLinearRecycler.
     */
    protected void bindGridRecycler(RecyclerView recyclerView, int column, BaseRecyclerAdapter recyclerAdapter, final boolean canScroll, BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        GridLayoutManager layoutManager = new GridLayoutManager(this, column) {
            @Override
            public boolean canScrollVertically() {
                if (canScroll) {
                    return super.canScrollVertically();
                } else {
                    return canScroll;
                }
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        if (onItemClickListener != null) {
            recyclerAdapter.setOnItemClickListener(onItemClickListener);
        }
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * The pager gets its adapter first, then each item gets a tab labeled with its name. Each
     * fragment is built early by createFragment so getCurrentFragment can find it by name. The tab
     * listener and the page callback keep the strip and the pager on the same position in both
     * directions.
     */
    protected void bindXTab(XTabLayout xTabLayout, ViewPager2 viewPager2, BaseFragmentAdapter fragmentAdapter) {
        viewPager2.setAdapter(fragmentAdapter);
        List<IdNameItem> tabList = fragmentAdapter.getTabList();
        for (int i = 0; i < tabList.size(); i++) {
            xTabLayout.addTab(xTabLayout.newTab().setText(tabList.get(i).getName()));
            //初始化数据
            fragmentAdapter.createFragment(i);
        }
        xTabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                viewPager2.setCurrentItem(tab.getPosition());
                // The fragment is looked up by the tab text, which was set above from the item
                // name.
                onFragmentSelected(fragmentAdapter.getCurrentFragment(tab.getText()));
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
                // Reselecting a tab repeats the selection path, so onFragmentSelected runs again
                // for the page already shown.
                viewPager2.setCurrentItem(tab.getPosition());
                onFragmentSelected(fragmentAdapter.getCurrentFragment(tab.getText()));
            }
        });
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                onMyScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // The int position is widened to the float parameter of onMyPageScrolled.
                onMyPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Moves the indicator to the swiped page with offset 0, and the true flag also
                // updates the selected tab state, so a swipe updates the strip just as a tap does.
                xTabLayout.setScrollPosition(position, 0f, true);
                // The name comes from tabList at the new position, because this callback receives
                // no Tab.
                onFragmentSelected(fragmentAdapter.getCurrentFragment(tabList.get(position).getName()));
            }
        });
    }

    //可拓展层级
    protected void onFragmentSelected(BaseFragment baseFragment) {
    }

    //可拓展层级
    protected void onMyScrollStateChanged(int state) {
    }

    //可拓展层级
    protected void onMyPageScrolled(float position, float positionOffset) {
    }
}
