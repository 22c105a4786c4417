/*
 * Manages the favourite state of one product through three public request keys: check, add and
 * remove. Each request carries the login fields plus the product id fixed at construction.
 * getSuccess maps the key that succeeded onto the view's like flag and adds a toast for add and
 * remove. onRequestFailed treats a failed check as not favourited rather than as an error.
 */
package com.nordatra.chateau.presenter.product;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.presenter.product.interfaces.ICollect;
import com.nordatra.chateau.widget.WaitingDialog;

import java.util.Map;

public class CollectProductPresenter extends BasePresenter {

    public final String IS_LIKE_PRODUCT = "isLikeProduct";
    public final String LIKE_PRODUCT = "likeProduct";
    public final String CANCEL_PRODUCT = "cancelProduct";

    private ICollect view;
    private final String id;

    public CollectProductPresenter(ICollect view, String id) {
        super(view, RequestType.PRODUCT);
        this.view = view;
        this.id = id;
    }

    /**
     * One body serves all three keys, since they differ only by key and all send the same product
     * id.
     */
    @Override
    protected Map<String, String> setData(String subClass, Map<String, String> map, String[] values) {
        if (!view.isLogin()) {
            return null;
        }

        map = getLoginInfo(map);

        map.put("product_id", id);

        return map;
    }

    @Override
    protected void getSuccess(String key, Map<String, Object> items) throws Exception {
        // A successful check only sets the flag, while add and remove also show a toast.
        switch (key) {
            case LIKE_PRODUCT:
                view.showToast("收藏好了");
                view.setLike(true);
                break;
            case IS_LIKE_PRODUCT:
                view.setLike(true);
                break;
            case CANCEL_PRODUCT:
                view.showToast("已取消收藏");
                view.setLike(false);
                break;
        }
    }


    @Override
    public void onRequestFailed(String subClass, Map<String, Object> items) {
        switch (subClass) {
            // A failed check is an expected answer, so this branch clears the flag without
            // reaching the base failure handling; every other key falls through to it.
            case IS_LIKE_PRODUCT:
                view.setLike(false);
                WaitingDialog.subTimes();
                break;
            default:
                super.onRequestFailed(subClass, items);
        }
    }
}
