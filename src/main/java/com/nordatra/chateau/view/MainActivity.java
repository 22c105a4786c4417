/*
 * Hosts the five bottom tabs in a ViewPager tied to a TabLayout and keeps all five fragments
 * alive; it also drives location and the version check. On create it builds the tabs, then either
 * starts location at once or asks for permission and starts it once fine or coarse location is
 * granted. Each fix updates the static latitude and longitude. A background thread then
 * reverse-geocodes the fix and posts the city and street back to the main thread for the home and
 * nearby tabs. The version presenter calls back into setVerCode, which shows a dialog when the
 * server version is newer.
 */
package com.nordatra.chateau.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.fragment.MainFragmentAdapter;
import com.nordatra.chateau.base.BaseActivity;
import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.presenter.main.VersionPresenter;
import com.nordatra.chateau.presenter.main.interfaces.IVersion;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.widget.CommomDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 主页面：底部五个标签页（首页、分类、附近门店、购物车、我的），负责定位和版本检查
 */
public class MainActivity extends BaseActivity implements IVersion, LocationListener {
    /**
     * 当前经纬度，0 表示还没有定位
     */
    public static double longitude, latitude;

    private ViewPager viewpager_main;
    /**
     * These three tabs are kept as fields because location results and selectMallPage reach into
     * them after creation.
     */
    private MainFragment mainFragment;
    private MallFragment mallFragment;
    private NearbyFragment nearbyFragment;
    private LocationManager locationManager;
    private Geocoder geocoder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 不恢复系统回收前的Fragment，五个标签页每次都用下面新建的实例
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        //双击返回键退出
        backToExit();
        initViewPager();
        //定位权限
        if (hasLocationPermission()) {
            startLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, Config.PERMISSION_ACCESS_FINE_LOCATION);
        }
        //检查新版本
        new VersionPresenter(this).post();
    }

    /**
     * Tab order matters: selectMallPage assumes the mall tab is at index 1.
     */
    private void initViewPager() {
        mainFragment = new MainFragment();
        mallFragment = new MallFragment();
        nearbyFragment = new NearbyFragment();
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(mainFragment);
        fragments.add(mallFragment);
        fragments.add(nearbyFragment);
        fragments.add(new CartFragment());
        fragments.add(new MyFragment());
        MainFragmentAdapter adapter = new MainFragmentAdapter(this, getSupportFragmentManager(), fragments);
        viewpager_main = findViewById(R.id.viewpager_main);
        // 五个页面一直保留，定位结果随时能显示到首页和附近门店
        viewpager_main.setOffscreenPageLimit(fragments.size() - 1);
        viewpager_main.setAdapter(adapter);
        TabLayout tab_main_bottom = findViewById(R.id.tab_main_bottom);
        tab_main_bottom.setupWithViewPager(viewpager_main);
        // Custom tab views are set after setupWithViewPager, which creates the tabs from the
        // adapter's pages; before that call there are no tabs to fill.
        for (int i = 0; i < adapter.getCount(); i++) {
            tab_main_bottom.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
    }

    /**
     * 切换到分类页，并打开第 page 个分类
     */
    public void selectMallPage(int page) {
        // Switches the tab first. If the mall fragment has no view yet, the page request is
        // dropped.
        viewpager_main.setCurrentItem(1);
        View mallView = mallFragment.getView();
        if (mallView == null) return;
        final ViewPager2 viewPager2 = mallView.findViewById(R.id.viewpager2_mall);
        // A non-null adapter on the inner ViewPager2 is taken as the sign that the category list
        // has loaded.
        if (viewPager2.getAdapter() != null) {
            mallFragment.selectPage(page);
            return;
        }
        // 分类列表还没加载完，加载完布局后再切换
        viewPager2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays attached across layout passes until the adapter appears, then
                // removes itself so that selectPage runs only once.
                if (viewPager2.getAdapter() == null) return;
                viewPager2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mallFragment.selectPage(page);
            }
        });
    }

    private boolean hasLocationPermission() {
        // Either fine or coarse permission is enough.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 只给了大致位置也可以定位
        if (requestCode == Config.PERMISSION_ACCESS_FINE_LOCATION && hasLocationPermission()) {
            startLocation();
        }
    }

    /**
     * 先用最近一次的位置，再向已开启的GPS和网络定位各请求一次新位置
     */
    @SuppressLint("MissingPermission")
    private void startLocation() {
        // The Geocoder is created here and later read by the geocoding thread that
        // onLocationChanged starts.
        geocoder = new Geocoder(this, Locale.getDefault());
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // getProviders(true) 只返回已开启并且有权限的定位方式
        for (String provider : locationManager.getProviders(true)) {
            // Only the GPS and network providers are used; the passive provider and any others are
            // skipped.
            if (!LocationManager.GPS_PROVIDER.equals(provider) && !LocationManager.NETWORK_PROVIDER.equals(provider)) {
                continue;
            }
            // A cached fix is shown at once, so the UI can be updated several times: from each
            // provider's cached fix and again from each fresh one.
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                onLocationChanged(location);
            }
            // A null Looper delivers the single update on the calling thread's looper, which here
            // is the main thread.
            locationManager.requestSingleUpdate(provider, this, null);
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        final double lat = location.getLatitude();
        final double lng = location.getLongitude();
        // Stored before geocoding so the coordinates are available even if the address lookup
        // fails.
        latitude = lat;
        longitude = lng;
        // 地址解析可能要联网，放在子线程；结果等标签页建好后再显示
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks for at most one result; a null or empty list means no address is known
                    // and nothing is shown.
                    List<Address> addressList = geocoder.getFromLocation(lat, lng, 1);
                    if (addressList == null || addressList.isEmpty()) return;
                    Address address = addressList.get(0);
                    final String city = Formats.toStr(address.getLocality());
                    // The street joins the sub-locality and the thoroughfare, each passed through
                    // Formats.toStr first.
                    final String street = Formats.toStr(address.getSubLocality()) + Formats.toStr(address.getThoroughfare());
                    // Posting through the ViewPager hands the UI update back to the main thread,
                    // where the fragments' setters run.
                    viewpager_main.post(new Runnable() {
                        @Override
                        public void run() {
                            mainFragment.setLocationCity(city, street);
                            nearbyFragment.setLocationStreet(street);
                        }
                    });
                } catch (IOException e) {
                    // A geocoder IOException only logs a stack trace; the coordinates are already
                    // stored.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // API 29 及以下这三个方法没有默认实现
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }

    @Override
    protected void onDestroy() {
        if (locationManager != null) {
            // Removes this activity as a listener, so pending single updates do not call back
            // after it is destroyed.
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    /**
     * 服务器上的版本号比当前安装的新时提示
     */
    @Override
    public void setVerCode(float verCode) {
        try {
            // Compares as floats: if the installed versionName converts to 1.2, a server value of
            // 1.3 shows the dialog and 1.2 does not.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (verCode > Formats.toFloat(Formats.toStr(versionName))) {
                // The dialog only informs: either button just dismisses it.
                new CommomDialog(this, "发现新版本 " + verCode, new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(CommomDialog dialog, boolean confirm) {
                        dialog.dismiss();
                    }
                }).setTitle("版本更新").show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
