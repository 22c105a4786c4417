/*
 * Sends a review for an ordered product. post packs the order id, two star ratings, product id,
 * overall rating, text and an optional photo list into a positional value array. setData maps
 * those positions onto request fields for a logged-in user. getSuccess then tells the comment
 * screen that the review was accepted.
 */
package com.nordatra.chateau.presenter.product;

import android.text.TextUtils;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.view.my.order.CommentActivity;

import java.util.Map;

public class AddCommentPresenter extends BasePresenter {

    private CommentActivity view;

    public AddCommentPresenter(CommentActivity view) {
        super(view, RequestType.PRODUCT);
        this.view = view;
    }

    public void post(String order_id, int describe_starts, int attitude_starts, String product_id, String starts, String content, String photos) {
        // An empty photo value is left out of the array, so setData sees six values instead of
        // seven and does not add a photos field.
        if (TextUtils.isEmpty(photos)) {
            postDataNoDialog("addComment", order_id, describe_starts + "", attitude_starts + "", product_id, starts, content);
        } else {
            postDataNoDialog("addComment", order_id, describe_starts + "", attitude_starts + "", product_id, starts, content, photos);
        }

    }

    @Override
    protected Map<String, String> setData(String subClass, Map<String, String> map, String[] values) {
        // Values are read by position, so indexes 0 to 5 must follow the order used in post.
        if (!view.isLogin()) {
            return null;
        }

        Map<String, String> loginInfo = getLoginInfo(map);

        loginInfo.put("order_id", values[0]);
        loginInfo.put("describe_starts", values[1]);
        loginInfo.put("attitude_starts", values[2]);
        loginInfo.put("product_id", values[3]);
        loginInfo.put("starts", values[4]);
        loginInfo.put("content", values[5]);
        if (values.length > 6) {
            map.put("photos", values[6]);
        }

        return loginInfo;
    }

    @Override
    protected void getSuccess(String key, Map<String, Object> items) throws Exception {

        view.isSucResponse(true);
    }
}
