/*
 * Lists cart contents grouped by seller, each row holding a check box, the seller name and a
 * nested list of that seller's products driven by CartProductAdapter. Check and quantity changes
 * inside the nested list come back through its listeners, which update the seller item, redraw
 * this list and ask the owning CartFragment to recompute its totals. The seller check box pushes
 * its state the other way, down to every product.
 */
package com.nordatra.chateau.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.CartItem;
import com.nordatra.chateau.bean.CartProductItem;
import com.nordatra.chateau.view.CartFragment;
import com.nordatra.chateau.view.mall.ProductActivity;

public class CartAdapter extends BaseRecyclerAdapter<CartItem, CartAdapter.MyHolder> {
	/**
	 * Supplies the context, receives total refreshes and opens the product screen.
	 */
	private final CartFragment fragment;

	public CartAdapter(CartFragment fragment) {
		super(fragment.getContext());
		this.fragment = fragment;
	}

	@Override
	protected int setLayoutId() {
		return R.layout.item_cart;
	}

	@Override
	protected RecyclerView.ViewHolder createHolder(View view) {
		return new MyHolder(view);
	}

	@Override
	protected void bindMyViewHolder(final MyHolder holder, int position) {
		holder.itemView.setTag(position);
		final CartItem item = getItem(position);
		// Every bind builds a new layout manager and nested adapter, so the nested list always
		// reflects the item now bound to this reused row.
		LinearLayoutManager manager = new LinearLayoutManager(context);
		manager.setOrientation(RecyclerView.VERTICAL);
		holder.recycler_seller.setLayoutManager(manager);
		final CartProductAdapter cartProductAdapter = new CartProductAdapter(fragment.getContext(), item.getProductList());
		cartProductAdapter.setCheckListener(new CartProductAdapter.OnCheckChangeListener() {
			@Override
			public void onCheckAll(final boolean isCheck) {
				// While the nested list is computing a layout, the update is posted to run
				// afterwards instead of mid-pass; otherwise it runs at once. Both paths set the
				// seller check to whether all products are checked, redraw and refresh totals.
				if (holder.recycler_seller.isComputingLayout()) {
					holder.recycler_seller.post(new Runnable() {
						@Override
						public void run() {
							item.setCheck(isCheck);
							notifyDataSetChanged();
							fragment.refreshSum();
						}
					});
				} else {
					item.setCheck(isCheck);
					notifyDataSetChanged();
					fragment.refreshSum();
				}
			}
		});
		cartProductAdapter.setNumListener(new CartProductAdapter.OnNumberChangeListener() {
			@Override
			public void onChanged() {
				fragment.refreshSum();
			}
		});
		cartProductAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// This position is the nested row's, so the product id comes from the nested
				// adapter's list.
				fragment.toAct(ProductActivity.class, cartProductAdapter.getDataList().get(position).getProductId());
			}
		});
		holder.recycler_seller.setAdapter(cartProductAdapter);
		// Restored from the item on each bind, so a recycled row does not keep the previous
		// seller's state.
		holder.check_seller.setChecked(item.isCheck());
		holder.check_seller.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click has already toggled the box, so this reads the new state. That state
				// is pushed to every product of the seller, the nested list is redrawn and the
				// totals are summed again.
				boolean checked = holder.check_seller.isChecked();
				holder.check_seller.setChecked(checked);
				item.checkAll(checked);
				cartProductAdapter.notifyDataSetChanged();
				fragment.refreshSum();
			}
		});
		holder.text_seller_name.setText(item.getSellerName());
	}

	class MyHolder extends RecyclerView.ViewHolder {
		private final CheckBox check_seller;
		private final TextView text_seller_name;
		private final RecyclerView recycler_seller;

		MyHolder(View view) {
			super(view);
			check_seller = view.findViewById(R.id.check_seller);
			text_seller_name = view.findViewById(R.id.text_seller_name);
			recycler_seller = view.findViewById(R.id.recycler_seller);
		}
	}
}
