/*
 * Shows a list of photo URI strings as small thumbnails and keeps a separate add view in step with
 * a photo limit. Tapping a thumbnail opens it in a PhotoDialog. Its delete view calls removeItem
 * with that URI, shows the add view again and rebinds every row. During that rebind, each bind
 * hides the add view once the list holds at least photoCount entries.
 */
package com.nordatra.chateau.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.widget.PhotoDialog;

public class SmallPhotoAdapter extends BaseRecyclerAdapter<String, SmallPhotoAdapter.MyHolder>  {

    private final View addView;
    /**
     * Number of photos at which the add view is hidden; the two-argument constructor sets it to 5.
     */
    private final int photoCount;

    public SmallPhotoAdapter(Context context, View addView) {
        super(context);
        this.addView = addView;
        photoCount = 5;
    }

    public SmallPhotoAdapter(Context context, View addView, int photoCount) {
        super(context);
        this.addView = addView;
        this.photoCount = photoCount;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View rootView) {
        return new MyHolder(rootView);
    }

    @Override
    protected void bindMyViewHolder(final MyHolder holder, int position) {
        // Declared final so both click listeners capture the URI of the row being bound.
        final String uri = getItem(position);
        if (!Formats.isEmptyStr(uri)) {
            Glide.with(context).load(uri).into(holder.image_pic);
        }

        holder.image_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PhotoDialog(context,uri).show();
            }
        });
        holder.v_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                removeItem(uri);
                addView.setVisibility(View.VISIBLE);
                // Rebinding re-runs the limit check. With a limit of 5 and five photos the add
                // view is hidden; after one delete four remain, so it stays visible.
                notifyDataSetChanged();
            }
        });
        // hide the add button once the photo limit is reached
        if(getDataList().size() >= photoCount){
            addView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.item_smallphoto;
    }

    class MyHolder extends RecyclerView.ViewHolder{
        private final ImageView image_pic;
        private final View v_delete;

        public MyHolder(View itemView) {
            super(itemView);
            image_pic = itemView.findViewById(R.id.image_pic);
            v_delete = itemView.findViewById(R.id.v_delete);
        }
    }
}
