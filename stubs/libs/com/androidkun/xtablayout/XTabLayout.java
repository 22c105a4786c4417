// Stand-in for the XTabLayout library (com.androidkun.xtablayout): Material's TabLayout under the names the
// app uses, with its own Tab type and a single tab-selected listener.
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class XTabLayout extends TabLayout {

    private TabLayout.OnTabSelectedListener selectedListener;

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Tab newTab() {
        return (Tab) super.newTab();
    }

    @Override
    protected TabLayout.Tab createTabFromPool() {
        return new Tab();
    }

    /**
     * Replaces the listener set before.
     */
    public void setOnTabSelectedListener(final OnTabSelectedListener listener) {
        if (selectedListener != null) {
            removeOnTabSelectedListener(selectedListener);
            selectedListener = null;
        }
        if (listener == null) return;
        selectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                listener.onTabSelected((Tab) tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                listener.onTabUnselected((Tab) tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                listener.onTabReselected((Tab) tab);
            }
        };
        addOnTabSelectedListener(selectedListener);
    }

    public static class Tab extends TabLayout.Tab {

        /**
         * Only setText returns this Tab type here; the other setters inherited from Material's Tab
         * return TabLayout.Tab, whereas the library's own Tab class returns its own type from each
         * of them.
         */
        @Override
        public Tab setText(CharSequence text) {
            super.setText(text);
            return this;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
