/*
 * Lists the user's current coupons. They are loaded through CouponsPresenter with "myTicket" and
 * argument "0", and the result is delivered back through the ICoupons callback setCoupons. The
 * arguments from newInstance decide whether rows can be picked and which amount a type 1 coupon's
 * threshold is checked against. An eligible picked coupon is handed to CouponsActivity, which
 * finishes with it. CouponsActivity calls refresh to repeat the load after a claim.
 */
package com.nordatra.chateau.view.my.coupons;

import android.os.Bundle;
import android.text.TextUtils;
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

public class CouponsFragment extends BaseFragment implements ICoupons {

    private CouponsPresenter presenter;
    private CouponsAdapter adapter;
    private TextView text_empty;

    private float price;
    private boolean clickable;

    /**
     * The mode and amount go into the arguments bundle, so they are read back in onCreate,
     * including after the fragment is recreated.
     */
    public static CouponsFragment newInstance(String click, float price) {
        Bundle args = new Bundle();
        args.putString("click", click);
        args.putFloat("price", price);
        CouponsFragment fragment = new CouponsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if ((bundle != null)) {
            // Rows are selectable only when the mode equals CLICK exactly. Without a bundle,
            // clickable stays false and price stays 0.
            clickable = TextUtils.equals(bundle.getString("click"), CouponsActivity.CLICK);
            price = bundle.getFloat("price");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_padding_15, container, false);
        text_empty = view.findViewById(R.id.text_empty);
        text_empty.setText("暂时没有领取优惠券");
        RecyclerView recycler = view.findViewById(R.id.recycler);
        // The second argument is false here, as in the claim tab, while the expired tab passes
        // true.
        adapter = new CouponsAdapter(activity, false);

        if (clickable) {
            bindLinearRecycler(recycler, adapter, new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    CouponsItem item = CouponsFragment.this.adapter.getDataList().get(position);
                    // Only type 1 coupons are gated by their threshold. With price 80 and satisfy
                    // 100 the toast shows; with price 120 the coupon is returned. Coupons of any
                    // other type are returned whatever the price.
                    if ((item.getType() == 1) && (price < item.getSatisfy())) {
                        CouponsFragment.this.showToast("不满足优惠券使用条件");
                    } else {
                        ((CouponsActivity) CouponsFragment.this.activity).setCoupons(item);
                    }
                }
            });
        } else {
            bindLinearRecycler(recycler, adapter);
        }

        presenter = new CouponsPresenter(this);
        // The load runs on every view creation, so a recreated view reloads. setCoupons later
        // fills the adapter created above.
        presenter.postData("myTicket", "0");
        return view;
    }

    @Override
    public void setCoupons(ArrayList<CouponsItem> list) {
        // The emptiness check reads the adapter's list back after setting it, and treats null and
        // empty alike, so both cases show the empty text.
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

    /**
     * The presenter is created in onCreateView, so this must only run once the view exists.
     * CouponsActivity.refresh checks getView before calling it.
     */
    void refresh() {
        presenter.postData("myTicket", "0");
    }
}
