/*
 * Shop counterpart of the product favourite presenter. The isLikeShop, likeShop and cancelShop
 * requests all carry the login fields plus the seller id given at construction, and their outcome
 * sets the view's like flag.
 */
package com.nordatra.chateau.presenter.product;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.presenter.product.interfaces.ICollect;

import java.util.Map;

public class CollectShopPresenter extends BasePresenter {

    public final String IS_LIKE_SHOP = "isLikeShop";
    public final String LIKE_SHOP = "likeShop";
    public final String CANCEL_SHOP = "cancelShop";

    private ICollect view;
    private final String id;

    public CollectShopPresenter(ICollect view, String id) {
        super(view, RequestType.PRODUCT);
        this.view = view;
        this.id = id;
    }

    @Override
    protected Map<String, String> setData(String subClass, Map<String, String> map, String[] values) {
        // A logged-out user gets null before any login fields are added; otherwise the same map
        // serves all three keys.
        if(!view.isLogin()) {
            return null;
        }

        map = getLoginInfo(map);

        map.put("seller_id", id);

        return map;
    }

    @Override
    protected void getSuccess(String key, Map<String, Object> items) throws Exception {
        // Add and remove also show a toast, while a successful check only sets the flag.
        switch (key) {
            case LIKE_SHOP:
                view.showToast("收藏好了");
                view.setLike(true);
                break;

            case IS_LIKE_SHOP:
                view.setLike(true);
                break;

            case CANCEL_SHOP:
                view.showToast("已取消收藏");
                view.setLike(false);
                break;
        }
    }

    @Override
    public void onRequestFailed(String subClass, Map<String, Object> items) {
        switch (subClass) {
            // A failed check means the shop is not favourited, so only the flag is cleared and the
            // base handler is skipped; other keys go to it.
            case IS_LIKE_SHOP:
                view.setLike(false);
                break;

            default:
                super.onRequestFailed(subClass, items);
                break;
        }
    }
}
