/*
 * Renders each review row: reviewer head, name, star count, time, text, up to three photo
 * thumbnails and an optional seller reply. The base adapter inflates the layout from setLayoutId,
 * builds a MyHolder through createHolder and hands each position to bindMyViewHolder, which reads
 * the CommentItem through getItem. Photos arrive as one comma-separated string of names, each
 * appended to the item's comment URL head to form the address that is loaded and opened. Every
 * visibility is set in both branches because holders are reused across rows.
 */
package com.nordatra.chateau.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nordatra.chateau.R;
import com.nordatra.chateau.base.BaseRecyclerAdapter;
import com.nordatra.chateau.bean.CommentItem;
import com.nordatra.chateau.utils.ColorResUtil;
import com.nordatra.chateau.widget.CommentStarView;
import com.nordatra.chateau.widget.PhotoDialog;

/**
 * 商家/产品的评论列表adapter
 */
public class CommentAdapter extends BaseRecyclerAdapter<CommentItem, CommentAdapter.MyHolder> {
    /**
     * Passes only the context to the base adapter; no list is given at construction.
     */
    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.item_comment;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(View view) {
        return new MyHolder(view);
    }

    @Override
    protected void bindMyViewHolder(MyHolder holder, final int position) {
        // The tag is rewritten on every bind, so a recycled row carries the position it currently
        // shows.
        holder.itemView.setTag(position);
        final CommentItem item = getItem(position);
        //头像
        Glide.with(context).load(item.getHead()).into(holder.image_head);
        holder.text_name.setText(item.getUsername());
        holder.rating_star.setNum(item.getStar());
        holder.text_data.setText(item.getAddtime());
        holder.text_comment.setText(item.getContent());

        //照片
        String photoString = item.getPhotos();
        // A null or empty photo string hides the whole strip with GONE, so it takes no space;
        // otherwise image_0 always gets the first name.
        if (!TextUtils.isEmpty(photoString)) {
            holder.ll_image.setVisibility(View.VISIBLE);

            //加载的参数
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(ColorResUtil.getDrawable(context, R.drawable.ic_nophoto))
                    .error(ColorResUtil.getDrawable(context, R.drawable.ic_nophoto_fail))
                    .fallback(ColorResUtil.getDrawable(context, R.drawable.ic_nophoto));

            // The options above show the placeholder while loading, the fail drawable on error and
            // the placeholder again when the address is null. For example "a.jpg,b.jpg" splits
            // into two names, so image_0 and image_1 load head + "a.jpg" and head + "b.jpg" and
            // image_2 is set INVISIBLE.
            final String[] photos = photoString.split(",");

            // Each listener captures the final photos array and item, so a tap opens the full
            // address of the photo bound in that slot in a PhotoDialog.
            holder.image_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new PhotoDialog(context, item.getCommentUrlHead() + photos[0]).show();
                }
            });
            Glide.with(context).load(item.getCommentUrlHead() + photos[0]).apply(requestOptions).into(holder.image_0);

            // Slots fill in order: image_1 is shown only with two or more names, and image_2 only
            // with three or more.
            if (photos.length > 1) {
                holder.image_1.setVisibility(View.VISIBLE);
                holder.image_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new PhotoDialog(context, item.getCommentUrlHead() + photos[1]).show();
                    }
                });
                Glide.with(context).load(item.getCommentUrlHead() + photos[1]).apply(requestOptions).into(holder.image_1);

                if (photos.length > 2) {
                    holder.image_2.setVisibility(View.VISIBLE);
                    holder.image_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new PhotoDialog(context, item.getCommentUrlHead() + photos[2]).show();
                        }
                    });
                    Glide.with(context).load(item.getCommentUrlHead() + photos[2]).apply(requestOptions).into(holder.image_2);
                } else {
                    // INVISIBLE rather than GONE keeps the unused slot's space, so the shown
                    // thumbnails stay in their places.
                    holder.image_2.setVisibility(View.INVISIBLE);
                }
            } else {
                // With a single photo both later slots are hidden while still taking space.
                holder.image_1.setVisibility(View.INVISIBLE);
                holder.image_2.setVisibility(View.INVISIBLE);
            }

        } else {
            holder.ll_image.setVisibility(View.GONE);
        }

        //商家回复
        String reply = item.getReply();
        // A null or empty reply hides the reply line; otherwise the text gets a fixed prefix, e.g.
        // "thanks" shows as "商家回复：thanks".
        if (TextUtils.isEmpty(reply)) {
            holder.text_reply_content.setVisibility(View.GONE);
        } else {
            holder.text_reply_content.setVisibility(View.VISIBLE);
            holder.text_reply_content.setText(String.format("商家回复：%s", reply));
        }

    }

    /**
     * Looks up every child view once when the row is created, so binding does no view searches.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        private final ImageView image_head;
        private final TextView text_name;
        private final CommentStarView rating_star;
        private final TextView text_data;
        private final TextView text_comment;
        private final LinearLayout ll_image;
        private final ImageView image_0;
        private final ImageView image_1;
        private final ImageView image_2;
        private final TextView text_reply_content;

        public MyHolder(View view) {
            super(view);
            image_head = view.findViewById(R.id.image_head);
            text_name = view.findViewById(R.id.text_name);
            rating_star = view.findViewById(R.id.rating_star);
            text_data = view.findViewById(R.id.text_data);
            text_comment = view.findViewById(R.id.text_comment);
            ll_image = view.findViewById(R.id.ll_image);
            image_0 = view.findViewById(R.id.image_0);
            image_1 = view.findViewById(R.id.image_1);
            image_2 = view.findViewById(R.id.image_2);
            text_reply_content = view.findViewById(R.id.text_reply_content);
        }
    }

}
