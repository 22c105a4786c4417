/*
 * Shows a two-column grid of products for one recommendation tab and opens a product's detail
 * screen on tap. newInstance stores the tab id in the arguments, onCreate reads it back and
 * creates the presenter, and onCreateView inflates the layout and requests that tab's list. The
 * presenter then calls setProduct, which builds the adapter on the view kept from onCreateView.
 */
package com.nordatra.chateau.view.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.ProductAdapter;
import com.nordatra.chateau.base.BaseFragment;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.ProductItem;
import com.nordatra.chateau.presenter.main.RecommendPresenter;
import com.nordatra.chateau.presenter.main.interfaces.IRecommend;
import com.nordatra.chateau.view.mall.ProductActivity;

import java.util.List;

public class RecommendFragment extends BaseFragment implements IRecommend {

    private static final String TAB_ID = "tabId";

    /**
     * Null when no arguments were set; then neither request in onCreateView is sent.
     */
    private String tabId;
    private RecommendPresenter presenter;
    /**
     * Kept so setProduct, called later by the presenter, can find the RecyclerView in it.
     */
    private View view;

    public static RecommendFragment newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString(TAB_ID, tabId);
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabId = getArguments().getString(TAB_ID);
        }
        presenter = new RecommendPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recycler, container, false);

        // Tab "0" asks for hot products and "1" for liked products; any other id, or null, sends
        // nothing and the grid stays empty.
        if (TextUtils.equals(tabId, "0")) {
            presenter.postData(presenter.HOT_PRODUCT);
        } else if (TextUtils.equals(tabId, "1")) {
            presenter.postData("likeProduct");
        }

        return view;
    }

    @Override
    public void setProduct(List<ProductItem> list) {
        RecyclerView recycler = view.findViewById(R.id.recycler);
        // A new adapter is built on each call, so every result replaces the grid's previous list.
        final ProductAdapter productAdapter = new ProductAdapter(activity, list);
        bindGridRecycler(recycler, 2, productAdapter, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            // Looks up the tapped item in the adapter's list at tap time and passes its id to
            // ProductActivity.
            toAct(ProductActivity.class, productAdapter.getDataList().get(position).getId());
            }
        });
    }
}
