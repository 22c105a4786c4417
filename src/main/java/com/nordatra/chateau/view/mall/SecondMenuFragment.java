/*
 * Shows a vertical list of second-level menu items for one first-level id, next to a two-column
 * product grid with pull-to-refresh and paged loading. Every request goes through a
 * ProductMallPresenter built with this fragment as its IMenu view, and setMenu and setProductList
 * are the callbacks that bring menu items and products back. The steps run in order: the menu
 * request goes out once the view is created, setMenu stores the list and selects item 0, and each
 * refresh or load-more then asks for products of the selected menu item. The isRefresh flag is set
 * before each product request and tells setProductList whether to replace the grid or append to
 * it.
 */
package com.nordatra.chateau.view.mall;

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
import com.nordatra.chateau.adapter.ProductThinAdapter;
import com.nordatra.chateau.adapter.VerticalMenuAdapter;
import com.nordatra.chateau.base.BaseFragment;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.IdNameItem;
import com.nordatra.chateau.bean.ProductItem;
import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.presenter.product.ProductMallPresenter;
import com.nordatra.chateau.presenter.product.interfaces.IMenu;
import com.nordatra.chateau.utils.Formats;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SecondMenuFragment extends BaseFragment implements IMenu {
    private static final String FIRST_ID = "fristId";
    /**
     * First-level id read from the fragment arguments; it is sent with both the menu request and
     * every product request.
     */
    private String firstId;
    private ProductMallPresenter presenter;
    private List<IdNameItem> menuList = new ArrayList<>();
    /**
     * Index into menuList of the selected menu item. It is only used to read menuList when the
     * list is non-empty.
     */
    private int curMenuPosition;
    private ProductThinAdapter productThinAdapter;
    /**
     * True while a refresh (page "0") is pending and false while a load-more is pending.
     * setProductList uses it to replace or append.
     */
    private boolean isRefresh;
    private RefreshLayout refreshLayout;
    private VerticalMenuAdapter verticalMenuAdapter;
    /**
     * The four filter fields start as null, become empty strings after clearFilter, and are only
     * read through getFilter.
     */
    private String filter_lowPrice;
    private String filter_highPrice;
    private String filter_isSelf;
    private String filter_sellerId;
    private TextView text_empty;
    private View view;

    /**
     * Passes firstId through the argument Bundle, so onCreate can read it back when the fragment
     * is recreated.
     */
    public static SecondMenuFragment newInstance(String firstId) {
        Bundle args = new Bundle();
        args.putString(FIRST_ID, firstId);
        SecondMenuFragment fragment = new SecondMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstId = getArguments().getString(FIRST_ID);
        }
        // The presenter is created before onCreateView, which sends the first menu request through
        // it.
        presenter = new ProductMallPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mall_second_menu, container, false);

        text_empty = view.findViewById(R.id.text_empty);
        text_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh(true);
            }
        });

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The 4000 ms delay makes the refresh indicator stop by itself if no product list
                // arrives. setProductList stops it sooner, after 200 ms.
                refreshLayout.finishRefresh(4000);
                refresh(false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Same fallback for load-more; a response stops the indicator after 600 ms
                // instead.
                refreshLayout.finishLoadMore(4000);
                loadMore();
            }
        });

        RecyclerView recycler_product = view.findViewById(R.id.recycler_product);
        productThinAdapter = new ProductThinAdapter(getContext());
        bindGridRecycler(recycler_product, 2, productThinAdapter, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the product screen with the id of the tapped product, taken from the
                // adapter's current list.
                toAct(ProductActivity.class, productThinAdapter.getDataList().get(position).getId());
            }
        });
        if (presenter == null) {
            presenter = new ProductMallPresenter(this);
        }
        // Asks for the menu of firstId. No products are requested until setMenu has a list to
        // select from.
        presenter.postData(presenter.PRODUCT_S_TYPE_LIST, firstId);
        return view;
    }

    /**
     * Reloads the first page of the selected menu item; showDialog picks postData over
     * postDataNoDialog. If no menu has arrived yet, for example after a failed first load, it asks
     * for the menu again instead.
     */
    public void refresh(boolean showDialog) {
        isRefresh = true;
        if (menuList.size() == 0) {
            presenter.postData(presenter.PRODUCT_S_TYPE_LIST, firstId);
            return;
        }
        if (showDialog) {
            presenter.postData(presenter.PRODUCT_LIST, firstId, menuList.get(curMenuPosition).getId(), "0");
        } else {
            presenter.postDataNoDialog(presenter.PRODUCT_LIST, firstId, menuList.get(curMenuPosition).getId(), "0");
        }


    }

    private void loadMore() {
        // Without a menu there is no item to load a page of.
        if (menuList.size() == 0) return;
        isRefresh = false;
        List<ProductItem> dataList = productThinAdapter.getDataList();
        // Pages are zero-based. With a page size of 10 and 20 items shown, (20 - 1) / 10 = 1, so
        // page 2 is asked for next. With no items, page stays -1 and page 0 is asked for.
        int page = -1;
        if (dataList != null && dataList.size() > 0) {
            page = (dataList.size() - 1) / Formats.toInt(Config.NUM_ONE_PAGE);
        }
        presenter.postDataNoDialog(presenter.PRODUCT_LIST, firstId, menuList.get(curMenuPosition).getId(), "" + (page + 1));
    }

    public List<IdNameItem> getMenuList() {
        return menuList;
    }

    @Override
    public void setMenu(List<IdNameItem> tabList) {
        // The reference is replaced rather than filled, so getMenuList returns this new list from
        // now on.
        menuList = tabList;
        verticalMenuAdapter = new VerticalMenuAdapter(getContext(), tabList);
        // Relies on the view inflated in onCreateView, so this callback must only arrive after
        // that.
        RecyclerView recycler_menu = view.findViewById(R.id.recycler_menu);
        bindLinearRecycler(recycler_menu, verticalMenuAdapter, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping the item that is already selected does not reload.
                if (position == curMenuPosition) return;

                curMenuPosition = position;
                verticalMenuAdapter.setCurPosition(position);
                // Switching menu item drops the seller filter, while the price and isSelf filters
                // carry over.
                filter_sellerId = "";
                refresh(false);
            }
        });
        // Each new menu selects its first item and loads that item's products.
        curMenuPosition = 0;
        refresh(false);

    }

    @Override
    public void setProductList(List<ProductItem> list) {
        if (isRefresh) {
            refreshLayout.finishRefresh(200);
            productThinAdapter.setDataList(list);
        } else {
            refreshLayout.finishLoadMore(600);
            // Pages from a load-more are appended, so an empty page keeps earlier items on screen.
            productThinAdapter.addDataList(list);
        }
        List<ProductItem> dataList = productThinAdapter.getDataList();
        // The empty text is judged on the grid's whole list after the update, not on the page that
        // just came in. Tapping it retries with a dialog.
        if (dataList == null || dataList.size() == 0) {
            text_empty.setVisibility(View.VISIBLE);
        }else {
            text_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public String[] getFilter() {
        // The order of the array (low price, high price, isSelf, sellerId) is the contract for
        // whoever reads it by index.
        return new String[]{filter_lowPrice, filter_highPrice, filter_isSelf, filter_sellerId};
    }

    public void setFilter(String low, String high, String isSelf, String sellerId) {
        filter_lowPrice = low;
        filter_highPrice = high;
        filter_isSelf = isSelf;
        filter_sellerId = sellerId;
        // When a seller id is given, the menu item whose id equals it becomes selected. If none
        // matches, the selection stays as it was. With an empty menu the loop does not run, so
        // verticalMenuAdapter is not touched before setMenu has created it.
        if (!TextUtils.isEmpty(sellerId)) {
            for (int i = 0; i < menuList.size(); i++) {
                IdNameItem idNameItem = menuList.get(i);
                if (TextUtils.equals(idNameItem.getId(), sellerId)) {
                    curMenuPosition = i;
                    verticalMenuAdapter.setCurPosition(curMenuPosition);
                    break;
                }
            }
        }
        // When no menu has loaded yet, this refresh asks for the menu instead of products.
        refresh(false);
    }

    /**
     * Only resets the values and does not reload; the next refresh or load-more sends the cleared
     * filter.
     */
    public void clearFilter() {
        filter_lowPrice = "";
        filter_highPrice = "";
        filter_isSelf = "";
        filter_sellerId = "";
    }
}
