package com.nordatra.chateau.adapter.fragment;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.nordatra.chateau.base.BaseFragment;
import com.nordatra.chateau.bean.IdNameItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager adapter that keeps one fragment per tab name. The tab name is the cache key, so for tabs with
 * the same name the map holds the fragment built last.
 */
public class BaseFragmentAdapter extends FragmentStateAdapter {
    private final List<IdNameItem> tabList;
    private final Map<String, BaseFragment> fragmentMap;
    private final FragmentCreator fragmentCreator;

    public BaseFragmentAdapter(@NonNull FragmentActivity activity, @NonNull Lifecycle lifecycle, List<IdNameItem> tabList, FragmentCreator fragmentCreator) {
        super(activity.getSupportFragmentManager(), lifecycle);
        this.tabList = tabList;
        this.fragmentMap = new HashMap<>();
        this.fragmentCreator = fragmentCreator;
    }

    /**
     * For a pager inside a fragment: its pages belong to the fragment's child manager, so a
     * recreated fragment restores them with itself instead of in the middle of the activity's.
     */
    public BaseFragmentAdapter(@NonNull Fragment fragment, List<IdNameItem> tabList, FragmentCreator fragmentCreator) {
        super(fragment);
        this.tabList = tabList;
        this.fragmentMap = new HashMap<>();
        this.fragmentCreator = fragmentCreator;
    }

    @Override
    public int getItemCount() {
        return tabList.size();
    }

    @NonNull
    @Override
    public BaseFragment createFragment(int position) {
        // A cached fragment is returned as is unless the pager already holds it (a second tab of the
        // same name); then a new one is built and cached under the name instead.
        BaseFragment fragment = fragmentMap.get(tabList.get(position).getName());
        if (fragment != null && !fragment.isAdded()) {
            return fragment;
        } else {
            BaseFragment newFragment = fragmentCreator.createChildFragment(position);
            fragmentMap.put(tabList.get(position).getName(), newFragment);
            return newFragment;
        }
    }

    /**
     * Returns the cached fragment for this name. Otherwise it builds one through the first tab
     * whose name matches. Returns null when no tab has that name.
     */
    public BaseFragment getCurrentFragment(CharSequence tabName) {
        if (fragmentMap.get(tabName) == null) {
            for (int i = 0; i < tabList.size(); i++) {
                if (TextUtils.equals(tabList.get(i).getName(), tabName)) {
                    return createFragment(i);
                }
            }
            return null;
        } else {
            return fragmentMap.get(tabName);
        }
    }

    public List<IdNameItem> getTabList() {
        return tabList;
    }

    public Map<String, BaseFragment> getFragmentMap() {
        return fragmentMap;
    }

    public interface FragmentCreator {
        BaseFragment createChildFragment(int position);
    }
}
