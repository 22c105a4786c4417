/*
 * A right-side filter panel for an Activity, with price range fields, a self-only checkbox and a
 * two-column brand grid that a show-all checkbox shows or hides. showPopup builds the
 * CommonPopupWindow on first use, loads the brand list into the adapter, dims the activity window
 * and shows the panel. Tapping a brand stores the id the adapter returns. The commit button passes
 * the two price texts, a self-only flag and that id to FilterPopupCallBack. Each click this class
 * handles dismisses the panel, and clear() resets every field and the selection.
 */
package com.nordatra.chateau.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.BrandFilterAdapter;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.IdNameItem;
import com.nordatra.chateau.utils.DensityUtil;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.widget.commonpopup.CommonPopupWindow;

import java.util.List;

public class FilterPopup implements CommonPopupWindow.ViewInterface, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Activity activity;
    private CommonPopupWindow commonPopupWindow;
    private EditText edit_low_price;
    private EditText edit_high_price;
    private CheckBox checkbox_self_only;
    private CheckBox checkbox_show_all;
    private RecyclerView recycler_brand;
    private BrandFilterAdapter adapter;
    private String sellId;
    /**
     * Called in onClick without a null check, so the constructor needs a non-null callback.
     */
    private final FilterPopupCallBack callBack;

    public FilterPopup(Activity activity, FilterPopupCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void showPopup(View view, List<IdNameItem> menuList) {
        // Built only once and reused afterwards, so the views are bound once and keep their input
        // between showings.
        if (commonPopupWindow == null) {
            commonPopupWindow = new CommonPopupWindow.Builder(activity)
                    .setView(R.layout.popup_filter)
                    .setWidthAndHeight(DensityUtil.dip2px(activity, 228), ViewGroup.LayoutParams.MATCH_PARENT)
                    .setAnimationStyle(R.style.AnimRight)
                    .setViewOnclickListener(this)
                    .setOutsideTouchable(true)
                    .create();
            commonPopupWindow.setClippingEnabled(false);
            commonPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                }
            });
        }
        // adapter is assigned only in getChildView, so this line depends on that binding having
        // run while the popup was built.
        adapter.setDataList(menuList);
        // A second call while the panel is showing only refreshes the brand list.
        if (!commonPopupWindow.isShowing()) {
            setBackGroundLevel(0.4f);
            commonPopupWindow.showAtLocation(view, Gravity.RIGHT, 0, 0);
        }
    }

    private void setBackGroundLevel(float level) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sets the alpha of the whole activity window; showPopup passes 0.4 to dim the screen
        // behind the panel.
        params.alpha = level;
        window.setAttributes(params);
    }


    @Override
    public void getChildView(View view, int layoutResId) {
        view.findViewById(R.id.fl_cancel).setOnClickListener(this);
        edit_low_price = view.findViewById(R.id.edit_low_price);
        edit_high_price = view.findViewById(R.id.edit_high_price);
        checkbox_self_only = view.findViewById(R.id.checkbox_self_only);
        checkbox_show_all = view.findViewById(R.id.checkbox_show_all);
        // Only show_all gets a listener; self_only is read just once, at commit.
        checkbox_show_all.setOnCheckedChangeListener(this);

        recycler_brand = view.findViewById(R.id.recycler_brand);
        // Vertical scrolling is turned off, so the brand grid does not scroll by itself.
        GridLayoutManager glm = new GridLayoutManager(activity, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        glm.setOrientation(GridLayoutManager.VERTICAL);
        recycler_brand.setLayoutManager(glm);
        adapter = new BrandFilterAdapter(activity);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // sellId stays null until a brand is tapped, and clear() sets it back to null.
                // After a tap it holds whatever setCurPosition returns.
                sellId = adapter.setCurPosition(position);
            }
        });
        recycler_brand.setAdapter(adapter);
        view.findViewById(R.id.text_commit).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Only the commit button calls the callback. For example, with self_only checked and no
        // brand tapped, it passes "1" and a null sellId; unchecked, it passes an empty string.
        if (v.getId() == R.id.text_commit) {
            //筛选
            callBack.filtrate(Formats.toStr(edit_low_price.getText()), Formats.toStr(edit_high_price.getText()),
                    checkbox_self_only.isChecked() ? "1" : "", sellId);
        }
        // Runs for both commit and fl_cancel, the only views given this listener.
        commonPopupWindow.dismiss();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == checkbox_show_all) {
            // The brand grid is visible only while show_all is checked.
            recycler_brand.setVisibility(checkbox_show_all.isChecked() ? View.VISIBLE : View.GONE);
        }
    }

    public void clear() {
        // The views are null until the popup is first built, so calling clear before then only
        // resets sellId.
        if (edit_low_price != null)
            edit_low_price.setText("");
        if (edit_high_price != null)
            edit_high_price.setText("");
        if (checkbox_self_only != null)
            checkbox_self_only.setChecked(false);
        // If show_all was checked, unchecking it fires onCheckedChanged, which hides the brand
        // grid again.
        if (checkbox_show_all != null)
            checkbox_show_all.setChecked(false);
        if (adapter != null)
            adapter.clear();
        sellId = null;
    }

    public interface FilterPopupCallBack {
        void filtrate(String loPrice, String hiPrice, String selfOnly, String sellId);
    }
}
