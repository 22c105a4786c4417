/*
 * Shows saved addresses as rows, each with the name and phone on one line and the address code
 * with the address on the other. An edit control appears only when the adapter is built with an
 * EditableAddress, and a click on it hands that row's item to it; the default marker shows only
 * for items whose isDef is true.
 */
package com.nordatra.chateau.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.AddressItem;
import com.nordatra.chateau.interfaces.EditableAddress;

public class AddressAdapter extends BaseRecyclerAdapter<AddressItem, AddressAdapter.LoacationHolder> {

	/**
	 * Stays null with the one-argument constructor, which hides the edit control on every row.
	 */
	private EditableAddress editableAddress;

	public AddressAdapter(Context context) {
		super(context);
	}

	public AddressAdapter(Context context, EditableAddress editableAddress) {
		super(context);
		this.editableAddress = editableAddress;
	}

	@Override
	protected int setLayoutId() {
		return R.layout.item_addr;
	}

	@Override
	protected LoacationHolder createHolder(View view) {
		return new LoacationHolder(view);
	}

	@Override
	protected void bindMyViewHolder(LoacationHolder holder, int position) {
		holder.itemView.setTag(position);
		final AddressItem item = getItem(position);
		holder.text_name_tel.setText(String.format("%s %s", item.getName(), item.getTel()));
		holder.text_address.setText(String.format("%s %s", item.getAddrCode(), item.getAddress()));
		if (editableAddress != null) {
			holder.v_edit.setVisibility(View.VISIBLE);
			// The handler captures this binding's item, so a click reports the address shown now,
			// not one bound earlier to the same reused row.
			holder.v_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editableAddress.onEditClick(item);
				}
			});
		} else {
			holder.v_edit.setVisibility(View.GONE);
		}
		
		// Set in both directions so that a recycled row which showed the marker does not keep it.
		holder.item_text_isdef.setVisibility(item.isDef() ? View.VISIBLE : View.GONE);
	}

	class LoacationHolder extends RecyclerView.ViewHolder {
		private final TextView text_address;
		private final TextView text_name_tel;
		private final View v_edit;
        private final TextView item_text_isdef;

        public LoacationHolder(View view) {
			super(view);
			text_address = view.findViewById(R.id.item_address_text_address);
			text_name_tel = view.findViewById(R.id.item_address_text_name_tel);
			v_edit = view.findViewById(R.id.item_address_v_edit);
			item_text_isdef = view.findViewById(R.id.item_text_isdef);
		}
	}
}
