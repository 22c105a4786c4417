/*
 * Shows the user's cart grouped by seller, keeps the checked total and count in step with the
 * check boxes, and sends quantity edits, deletions and checkout. CartPresenter is asked for the
 * list on each onResume while isLogin() holds and answers through setCartList and removeResult.
 * The adapter's data list is the shared state that every handler reads and edits in place.
 * Quantity changes are posted in onPause, deletions pass through the removeList queue one request
 * at a time, and checkout packs checked lines per seller before removing them from the cart. A
 * manage mode swaps the settle bar for the delete bar.
 */
package com.nordatra.chateau.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.adapter.CartAdapter;
import com.nordatra.chateau.base.BaseFragment;
import com.nordatra.chateau.bean.CartItem;
import com.nordatra.chateau.bean.CartProductItem;
import com.nordatra.chateau.bean.OrderListItem;
import com.nordatra.chateau.presenter.shopping.CartPresenter;
import com.nordatra.chateau.presenter.shopping.interfaces.ICart;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.login.LoginActivity;
import com.nordatra.chateau.view.mall.OrderConfirmActivity;
import com.nordatra.chateau.widget.CommomDialog;

import java.util.ArrayList;
import java.util.List;

public class CartFragment extends BaseFragment implements ICart, View.OnClickListener {

    private View view;
    /**
     * Assigned at the end of onCreateView and used by onResume, onPause, removeCart and
     * removeResult to post requests by name.
     */
    private CartPresenter presenter;

    /**
     * Cover shown over the cart when isLogin() is false; onResume sets its visibility on every
     * visit.
     */
    private View ll_nologin;
    /**
     * Shown whenever the adapter's list is null or empty after a load or a deletion.
     */
    private View ll_empty;

    /**
     * Edit-mode toggle: ll_manage enters delete mode and text_finish leaves it, and onClick shows
     * just one of the two at a time.
     */
    private View ll_manage;
    private View text_finish;

    /**
     * The settle bar and the delete bar are swapped together with the manage and finish controls.
     */
    private LinearLayout ll_settle;
    private TextView text_price_total;
    private TextView text_settle_num;

    private LinearLayout ll_delete;
    private TextView text_delete;

    private CartAdapter adapter;
    /**
     * Queue of cart ids waiting to be deleted, where index 0 is the id whose request is in flight;
     * it is created on the first removeCart call.
     */
    private List<String> removeList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cart, container, false);
        ll_nologin = view.findViewById(R.id.ll_nologin);
        view.findViewById(R.id.text_login).setOnClickListener(this);
        ll_empty = view.findViewById(R.id.ll_empty);

        ll_manage = view.findViewById(R.id.ll_manage);
        ll_manage.setOnClickListener(this);
        text_finish = view.findViewById(R.id.text_finish);
        text_finish.setOnClickListener(this);
        ll_settle = view.findViewById(R.id.ll_settle);
        ll_delete = view.findViewById(R.id.ll_delete);

        text_price_total = view.findViewById(R.id.text_price_total);
        // Totals start at zero until refreshSum recomputes them from the checked items.
        text_price_total.setText(String.format(getString(R.string.price), "0"));
        text_settle_num = view.findViewById(R.id.text_settle_num);
        text_settle_num.setOnClickListener(this);
        text_settle_num.setText(String.format(getString(R.string.jie_suan_d), 0));

        CheckBox check_all = view.findViewById(R.id.check_all);
        check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The adapter field is read when the box is toggled, so assigning it further down
                // in this method is enough. Every seller group gets the same checked state, then
                // rows and totals are redrawn.
                List<CartItem> dataList = adapter.getDataList();
                for (int i = 0; i < dataList.size(); i++) {
                    dataList.get(i).checkAll(isChecked);
                }
                adapter.notifyDataSetChanged();
                refreshSum();
            }
        });
        text_delete = view.findViewById(R.id.text_delete);
        text_delete.setOnClickListener(this);

        RecyclerView recycler = view.findViewById(R.id.recycler);
        adapter = new CartAdapter(this);
        bindLinearRecycler(recycler, adapter);

        presenter = new CartPresenter(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLogin()) {
            ll_nologin.setVisibility(View.GONE);
            // The list is reloaded on every resume, so changes made on other screens show up. When
            // not logged in, no request is sent and the last list stays under the cover.
            presenter.postData("cartList");
        } else ll_nologin.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Quantity edits are kept on the items and pushed here as one updateCart request per
        // product flagged as changed, with the count sent as text.
        List<CartItem> dataList = adapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            List<CartProductItem> productList = dataList.get(i).getProductList();
            for (int j = 0; j < productList.size(); j++) {
                CartProductItem item = productList.get(j);
                if (item.isChanged()) {
                    presenter.postData("updateCart", item.getCartId(), item.getNum() + "");
                    // Clearing the flag after posting keeps the next pause from sending the same
                    // quantity again.
                    item.setChanged(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_manage:
                // Manage mode hides checkout so that only deletion of the checked items is
                // offered; the text_finish case restores the normal bars.
                ll_manage.setVisibility(View.GONE);
                text_finish.setVisibility(View.VISIBLE);
                ll_settle.setVisibility(View.GONE);
                ll_delete.setVisibility(View.VISIBLE);
                break;
            case R.id.text_delete:
                // Nothing is deleted unless the user confirms, and the dialog is dismissed on
                // either answer.
                CommomDialog dialog = new CommomDialog(activity, "是否要删除购物车中的商品？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(CommomDialog dialog, boolean confirm) {
                        if (confirm) removeCart();
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.text_finish:
                text_finish.setVisibility(View.GONE);
                ll_manage.setVisibility(View.VISIBLE);
                ll_delete.setVisibility(View.GONE);
                ll_settle.setVisibility(View.VISIBLE);
                break;
            case R.id.text_login:
                toAct(LoginActivity.class);
                break;
            case R.id.text_settle_num:
                // Builds one OrderListItem per seller from the checked products. Example: seller A
                // with two checked lines and seller B with none gives a list of one order item
                // holding two products.
                List<CartItem> dataList = adapter.getDataList();
                List<OrderListItem> checkList = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    CartItem cartItem = dataList.get(i);
                    List<CartProductItem> cartProductList = cartItem.getProductList();
                    OrderListItem orderItem = new OrderListItem(cartItem.getSellerId(), cartItem.getSellerName());
                    for (int j = 0; j < cartProductList.size(); j++) {
                        CartProductItem cartProductItem = cartProductList.get(j);
                        if (cartProductItem.isCheck()) {
                            orderItem.addProduct(cartProductItem.getProductId(), cartProductItem.getSrc(), cartProductItem.getPhoto(), cartProductItem.getName(), cartProductItem.getPrice(), cartProductItem.getNum());
                        }
                    }
                    // Sellers with no checked product are left out of the order.
                    if (orderItem.getProductList() != null && orderItem.getProductList().size() > 0)
                        checkList.add(orderItem);
                }
                // With nothing checked, a toast asks the user to pick items, and neither
                // navigation nor deletion happens.
                if (checkList.size() <= 0) {
                    showToast("请选择要购买的商品");
                    return;
                }
                // The cast holds because checkList was created as an ArrayList.
                toActWithList(OrderConfirmActivity.class, (ArrayList<OrderListItem>) checkList);
                // The same checked lines that were just handed to the order screen are queued for
                // deletion from the cart.
                removeCart();
                break;
        }
    }

    /**
     * Checked cart ids are queued once each, and only the head of the queue is sent, unless one is
     * already on its way. removeResult sends the next one after each reply, so deletions go to the
     * server one at a time.
     */
    private void removeCart() {
        if (removeList == null) removeList = new ArrayList<>();
        // Read before new ids are added: a non-empty queue means a reply is still pending, and
        // removeResult will send the rest.
        boolean sending = removeList.size() > 0;
        List<CartItem> dataList = adapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            List<CartProductItem> productList = dataList.get(i).getProductList();
            for (int j = 0; j < productList.size(); j++) {
                CartProductItem item = productList.get(j);
                // contains keeps an id that is already waiting from being queued a second time
                // when removeCart runs again before the queue drains.
                if (item.isCheck() && !removeList.contains(item.getCartId())) removeList.add(item.getCartId());
            }
        }
        if (!sending && removeList.size() > 0) {
            presenter.postData("removeCart", removeList.get(0));
        }
    }

    @Override
    public void removeResult(boolean isSuc) {
        // The reply belongs to the head of the queue, since just one request is out at a time.
        String cartId = removeList.get(0);
        if (isSuc) {
            List<CartItem> dataList = adapter.getDataList();
            for (int i = 0; i < dataList.size(); i++) {
                CartItem cartItem = dataList.get(i);
                List<CartProductItem> productList = cartItem.getProductList();
                for (int j = 0; j < productList.size(); j++) {
                    CartProductItem item = productList.get(j);
                    if (TextUtils.equals(cartId, item.getCartId())) {
                        // The break leaves the inner loop right after the removal, so the shifted
                        // indices are never walked.
                        productList.remove(j);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                // A seller group left with no products is dropped from the list as well.
                if (productList.size() == 0) dataList.remove(cartItem);
            }
        }
        // The head is dequeued on failure too, so a failed id is not retried and its line stays in
        // the cart. Example: queue [c1, c2] and a reply for c1 leaves [c2] and posts c2; the reply
        // for c2 empties the queue and nothing more is sent.
        removeList.remove(0);
        if (removeList.size() > 0) {
            presenter.postData("removeCart", removeList.get(0));
        }
        // The totals leave out what was removed.
        refreshSum();
        List<CartItem> dataList = adapter.getDataList();
        if (dataList == null || dataList.isEmpty()) ll_empty.setVisibility(View.VISIBLE);
        else ll_empty.setVisibility(View.GONE);
    }

    @Override
    public void setCartList(List<CartItem> list) {
        adapter.setDataList(list);
        // A new list resets the totals to zero instead of recomputing them from its check states.
        text_price_total.setText(String.format(getString(R.string.price), "0"));
        text_settle_num.setText(String.format(getString(R.string.jie_suan_d), 0));

        List<CartItem> dataList = adapter.getDataList();
        if (dataList == null || dataList.isEmpty()) ll_empty.setVisibility(View.VISIBLE);
        else ll_empty.setVisibility(View.GONE);
    }

    public void refreshSum() {
        // Sums price times quantity over checked products in every seller group. Example: checked
        // lines priced "12.5" x2 and "3" x1 give a total of 28.0 and a count of 3, so the count is
        // in units, not lines.
        float price_total = 0;
        int num_total = 0;
        List<CartItem> dataList = adapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            List<CartProductItem> productList = dataList.get(i).getProductList();
            for (int j = 0; j < productList.size(); j++) {
                CartProductItem item = productList.get(j);
                if (item.isCheck()) {
                    float price = Formats.toFloat(item.getPrice());
                    int num = item.getNum();
                    // Accumulated through Formats.floatPlus rather than plain float addition.
                    price_total = Formats.floatPlus(price_total, num * price);
                    num_total += num;
                }
            }
        }
        text_price_total.setText(String.format(getString(R.string.price), price_total));
        text_settle_num.setText(String.format(getString(R.string.jie_suan_d), num_total));
        // Delete is enabled only while at least one checked unit is counted.
        text_delete.setEnabled(num_total > 0);
    }
}
