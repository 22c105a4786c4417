/*
 * Loads one page of product reviews and turns the server's column-shaped reply into CommentItem
 * objects for the view. post sends the product id, a picture filter value and the page number.
 * setData sends that filter under the sort key and adds a fixed page size. getSuccess reads
 * parallel JSON arrays, one per field, indexed by the same row position, plus two shared path
 * prefixes.
 */
package com.nordatra.chateau.presenter.product;

import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.bean.CommentItem;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.presenter.product.interfaces.ICommentList;
import com.nordatra.chateau.utils.Formats;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CommentListPresenter extends BasePresenter {

    private ICommentList view;

    public CommentListPresenter(ICommentList view) {
        super(view, RequestType.PRODUCT);
        this.view = view;
    }

    public void post(String product_id, String show_picture, int page) {
        // Values are positional: product id, picture filter, then the page as text.
        postData("commentList", product_id, show_picture, page+"");
    }

    @Override
    protected Map<String, String> setData(String subClass, Map<String, String> map, String[] values) {
        map.put("product_id", values[0]);
        // The show_picture argument from post travels under the sort key.
        map.put("sort", values[1]);
        map.put("page", values[2]);
        // The page size comes from Config.NUM_ONE_PAGE, not from the caller.
        map.put("num", Config.NUM_ONE_PAGE);


        return map;
    }

    @Override
    protected void getSuccess(String key, Map<String, Object> items) throws Exception {
        JSONArray Id = (JSONArray) items.get("Id");
        JSONArray username = (JSONArray) items.get("username");
        // user_src and comment_src are single strings rather than arrays: path prefixes shared by
        // every row.
        String user_src = Formats.toStr(items.get("user_src"));
        JSONArray user_photo = (JSONArray) items.get("user_photo");
        JSONArray starts = (JSONArray) items.get("starts");
        String comment_src = Formats.toStr(items.get("comment_src"));
        JSONArray photos = (JSONArray) items.get("photos");
        JSONArray content = (JSONArray) items.get("content");
        JSONArray addtime = (JSONArray) items.get("addtime");
        JSONArray reply = (JSONArray) items.get("reply");

        // An empty reply hands the view null rather than an empty list.
        if (Id == null || Id.length() == 0) {
            view.setComment(null);
            return;
        }

        List<CommentItem> comments = new ArrayList<>();
        // The Id array sets the row count, and any other array may be missing or shorter, leaving
        // an empty string or 0 in that row. For example, three ids and two content entries give a
        // third comment with empty content.
        for (int i = 0; i < Id.length(); i++) {
            String id;
            String username_, user_photo_, content_,addtime_,reply_;
            int starts_;
            String photos_;

            id = i < Id.length() ? Formats.toStr(Id.get(i)) : "";
            username_ = (username != null && i < username.length() ? Formats.toStr(username.get(i)) : "");
            user_photo_ = (user_photo != null && i < user_photo.length() ? Formats.toStr(user_photo.get(i)) : "");
            starts_ = (starts != null && starts.length() > 0 && i < starts.length() ? Formats.toInt(starts.get(i)) : 0);
            photos_ = (photos != null && i < photos.length() ? Formats.toStr(photos.get(i)) : "");
            content_ = (content != null && i < content.length() ? Formats.toStr(content.get(i)) : "");
            addtime_= (addtime != null && i < addtime.length() ? Formats.toStr(addtime.get(i)) : "");
            reply_= (reply != null && i < reply.length() ? Formats.toStr(reply.get(i)) : "");



            // The avatar URL joins the image host, user_src and the row's photo name with no
            // separator. The comment photo prefix is passed on its own, beside the row's raw photo
            // string.
            comments.add(new CommentItem(id, username_, Config.IMG_IP+user_src+user_photo_, starts_, Config.IMG_IP+comment_src, photos_, content_,addtime_,reply_));
        }

        view.setComment(comments);
    }
}
