/*
 * Shows the products of one seller in the cart, each with a check box, photo, name, price and
 * quantity. Every change is written straight into the row's CartProductItem: the check state, and
 * the quantity, which plus, minus and a typed-in dialog keep at 1 or more and flag as changed.
 * Check changes reach OnCheckChangeListener as whether every product is now checked, and quantity
 * changes reach OnNumberChangeListener; both are called without a null check, so the owner sets
 * them before rows can be used.
 */
package com.nordatra.chateau.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.CartProductItem;
import com.nordatra.chateau.widget.CommomDialog;

import java.util.List;

public class CartProductAdapter extends BaseRecyclerAdapter<CartProductItem, CartProductAdapter.MyHolder> {

	/**
	 * Receives true only when all products in this list are checked, and false after any uncheck.
	 */
	private OnCheckChangeListener checkListener;
	private OnNumberChangeListener changeListener;

	public CartProductAdapter(Context context, List<CartProductItem> productList) {
		super(context, productList);
	}

	@Override
	protected int setLayoutId() {
		return R.layout.item_cart_product;
	}

	@Override
	protected RecyclerView.ViewHolder createHolder(View view) {
		return new MyHolder(view);
	}

	@SuppressLint("SetTextI18n")
	@Override
	protected void bindMyViewHolder(final MyHolder holder, int position) {
		holder.itemView.setTag(position);
		final CartProductItem item = getItem(position);
		// The listener of the product this row showed before must not hear this item's state.
		holder.check.setOnCheckedChangeListener(null);
		holder.check.setChecked(item.isCheck());
		holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				item.setCheck(isChecked);
				if (isChecked) {
					// Checking may complete the set, so the whole list is scanned; unchecking
					// always means not all. Example: with three products and two checked, checking
					// the third reports true; unchecking any one then reports false.
					checkListener.onCheckAll(isAllChecked());
				} else {
					checkListener.onCheckAll(false);
				}
			}
		});
		Glide.with(context).load(item.getPhoto()).into(holder.image);
		holder.text_product_name.setText(item.getName());
		holder.text_product_price.setText(String.format(context.getString(R.string.price), item.getPrice()));
		int num = item.getNum();
		holder.text_product_num.setText("" + num);
		holder.btn_product_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is read from the item again rather than using the bind-time value,
				// since earlier clicks on this row have changed it. Example: 1 becomes 2 and the
				// minus button is enabled.
				int num = item.getNum();
				num++;
				item.setNum(num);
				item.setChanged(true);
				holder.text_product_num.setText("" + num);
				holder.btn_product_sub.setEnabled(num > 1);
				changeListener.onChanged();
			}
		});
		// Minus is disabled at a quantity of 1, so it cannot take the count below 1.
		holder.btn_product_sub.setEnabled(num > 1);
		holder.btn_product_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = item.getNum();
				num--;
				// Clamped as well: a count of 1 would drop to 0 and is set back to 1.
				num = num > 0 ? num : 1;
				item.setNum(num);
				item.setChanged(true);
				holder.text_product_num.setText("" + num);
				holder.btn_product_sub.setEnabled(num > 1);
				changeListener.onChanged();
			}
		});
		holder.text_product_num.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommomDialog commomDialog = new CommomDialog(context, "", new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(CommomDialog dialog, boolean confirm) {
						if (confirm) {
							// The dialog's number is cast to int; values below 1 become 1 with a
							// short toast. Cancelling only closes the dialog.
							int num = (int) dialog.getEditTextNum();
							if (num < 1) {
								num = 1;
								Toast.makeText(context, "数量不能小于1", Toast.LENGTH_SHORT).show();
							}
							item.setNum(num);
							item.setChanged(true);
							holder.text_product_num.setText("" + num);
							holder.btn_product_sub.setEnabled(num > 1);
							changeListener.onChanged();
						}
						dialog.dismiss();
					}
				});
				commomDialog.setTitle("修改数量").show();
				commomDialog.showNumEditText("请输入数量");
			}
		});
	}

	/**
	 * Stops at the first unchecked product; an empty list counts as all checked.
	 */
	private boolean isAllChecked() {
		List<CartProductItem> dataList = getDataList();
		for (int i = 0; i < dataList.size(); i++) {
			if (!dataList.get(i).isCheck()) {
				return false;
			}
		}
		return true;
	}

	public void setCheckListener(OnCheckChangeListener checkListener) {
		this.checkListener = checkListener;
	}

	public interface OnCheckChangeListener {
		void onCheckAll(boolean isCheck);
	}

	public void setNumListener(OnNumberChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public interface OnNumberChangeListener {
		void onChanged();
	}

	class MyHolder extends RecyclerView.ViewHolder {
		private final CheckBox check;
		private final ImageView image;
		private final TextView text_product_name;
		private final TextView text_product_price;
		private final TextView text_product_num;
		private final Button btn_product_plus;
		private final Button btn_product_sub;

		MyHolder(View view) {
			super(view);
			check = view.findViewById(R.id.check);
			image = view.findViewById(R.id.image);
			text_product_name = view.findViewById(R.id.text_product_name);
			text_product_price = view.findViewById(R.id.text_product_price);
			text_product_num = view.findViewById(R.id.text_product_num);
			btn_product_plus = view.findViewById(R.id.btn_product_plus);
			btn_product_sub = view.findViewById(R.id.btn_product_sub);
		}
	}
}
