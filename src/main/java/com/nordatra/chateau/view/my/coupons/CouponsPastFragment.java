/*
 * Shows the user's expired coupons as a read-only list. On each view creation it asks
 * CouponsPresenter for "myTicket" with argument "1", fills the list when setCoupons is called
 * back, and shows the empty text when nothing arrives. It is CouponsActivity's second tab and has
 * no row clicks or refresh entry point.
 */
package com.nordatra.chateau.view.my.coupons;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.CouponsAdapter;
import com.nordatra.chateau.base.BaseFragment;
import com.nordatra.chateau.bean.CouponsItem;
import com.nordatra.chateau.presenter.user.CouponsPresenter;
import com.nordatra.chateau.presenter.user.interfaces.ICoupons;

import java.util.ArrayList;
import java.util.List;

public class CouponsPastFragment extends BaseFragment implements ICoupons {

    private CouponsPresenter presenter;
    private CouponsAdapter adapter;
    private TextView text_empty;

    public CouponsPastFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_padding_15, container, false);
        text_empty = view.findViewById(R.id.text_empty);
        text_empty.setText("没有过期优惠券");
        RecyclerView recycler = view.findViewById(R.id.recycler);
        // The second adapter argument is true here, unlike the other two tabs, which pass false.
        adapter = new CouponsAdapter(activity, true);
        bindLinearRecycler(recycler, adapter);

        presenter = new CouponsPresenter(this);
        // Argument "1" selects this tab's list; the current-coupons tab sends "0" to the same
        // request.
        presenter.postData("myTicket", "1");
        return view;
    }

    @Override
    public void setCoupons(ArrayList<CouponsItem> list) {
        // As in the other tabs, a null list and an empty list both leave the empty text visible.
        adapter.setDataList(list);
        List<CouponsItem> data = adapter.getDataList();
        if ((data == null) || data.isEmpty()) {
            text_empty.setVisibility(View.VISIBLE);
        } else {
            text_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void isSucResponse(boolean isSuc) {

    }
}
