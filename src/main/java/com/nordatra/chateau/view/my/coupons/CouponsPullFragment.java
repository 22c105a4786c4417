/*
 * Lists coupons that can be claimed, loaded with the presenter's "ticket" request. Tapping a row
 * claims that coupon by sending "getTicket" with its ticket id. The presenter answers a claim
 * through isSucResponse. On success it shows a toast, reloads this list and asks CouponsActivity
 * to reload the first tab; on failure it only shows a toast.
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
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.CouponsItem;
import com.nordatra.chateau.presenter.user.CouponsPresenter;
import com.nordatra.chateau.presenter.user.interfaces.ICoupons;

import java.util.ArrayList;
import java.util.List;

//从待领取中获取优惠券
public class CouponsPullFragment extends BaseFragment implements ICoupons {

    private CouponsPresenter presenter;
    private CouponsAdapter adapter;
    private TextView text_empty;

    public CouponsPullFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_padding_15, container, false);
        text_empty = view.findViewById(R.id.text_empty);
        text_empty.setText("暂时没有可领取优惠券");
        RecyclerView recycler = view.findViewById(R.id.recycler);
        adapter = new CouponsAdapter(activity, false);
        bindLinearRecycler(recycler, adapter, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The listener reads the presenter at tap time, and the presenter is assigned
                // below before the view is returned. Rows only exist after the load that the
                // presenter itself starts.
                String id = adapter.getDataList().get(position).getTicketId();
                presenter.postData("getTicket", id);
            }
        });

        presenter = new CouponsPresenter(this);
        // Called with a single argument, unlike the "myTicket" loads of the other two tabs.
        presenter.postData("ticket");
        return view;
    }

    @Override
    public void setCoupons(ArrayList<CouponsItem> list) {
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
        if (isSuc) {
            showToast("优惠券已经领取到包包里啦");
            // This tab reloads its own list first, then the host is cast to CouponsActivity so the
            // first tab reloads too. That cast requires this fragment to be hosted by
            // CouponsActivity.
            presenter.postData("ticket");
            ((CouponsActivity) activity).refresh();
        } else {
            // On failure the list is left as it was and nothing is reloaded.
            showToast("出现了一点小问题，请稍后再试");
        }
    }
}
