/*
 * Supplies the main screen's pages from a fragment list passed in by the caller, and builds each
 * bottom tab's view from fixed icon and title arrays. getItem and getCount read the list, while
 * getTabView reads only the arrays.
 */
package com.nordatra.chateau.adapter.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.nordatra.chateau.R;

import java.util.ArrayList;

/**
 * 本类适配main页面Fragment
 *
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {
    /**
     * titles and imageId are both indexed by tab position and hold five entries each, so
     * getTabView works only for positions 0 to 4, whatever the size of the fragment list.
     */
    private String[] titles = {"首页", "分类", "附近门店", "购物车", "我的"};
    private int[] imageId = {R.drawable.selected_image_main,
            R.drawable.selected_image_mall,
            R.drawable.selected_image_nearby,
            R.drawable.selected_image_cart,
            R.drawable.selected_image_my};
    private final Context context;
    private final ArrayList<Fragment> fragments;

    @SuppressLint("WrongConstant")
    public MainFragmentAdapter(Context context, FragmentManager fm,
                               ArrayList<Fragment> fragments) {
        // With this behavior only the visible page reaches RESUMED and the others stop at STARTED,
        // so onResume marks the page the user is actually looking at.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public View getTabView(int position) {
        // Inflated with no parent so that the returned view can be handed to a tab.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_main, null);
        view.findViewById(R.id.tab_main_v).setBackgroundResource(imageId[position]);
        TextView textView = view.findViewById(R.id.tab_main_text);
        textView.setText(titles[position]);
        return view;
    }
}
