/*
 * Fetches one product's details and pushes each part to the product screen in a fixed order:
 * description images, banner photos with a cover, name, prices, seller id and company, then the
 * seller logo when both of its parts exist. Image fields arrive as comma-separated paths, which
 * are cut to bare file names and rebuilt on the image host.
 */
package com.nordatra.chateau.presenter.product;

import android.text.TextUtils;

import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.mall.ProductActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductDetailPresenter extends BasePresenter {

    private ProductActivity view;

    public ProductDetailPresenter(ProductActivity view) {
        super(view, RequestType.PRODUCT);
        this.view = view;
    }

    public void post(String product_id) {
        postDataNoDialog("productDetail", product_id);
    }

    @Override
    protected Map<String, String> setData(String subClass, Map<String, String> map, String[] values) {
        map.put("product_id", values[0]);

        return map;
    }

    @Override
    protected void getSuccess(String key, Map<String, Object> items) throws Exception {
        String content = Formats.toStr(items.get("content"));
        String content_src = Formats.toStr(items.get("content_src"));
        // Each description entry keeps only the part after its last slash and gets a slash between
        // content_src and the name. An empty content still yields one URL, because splitting an
        // empty string gives one empty piece.
        String[] content_list = content.split(",");
        List<String> content_urls = new ArrayList<>();
        for (String s : content_list) {
            s = Config.IMG_IP + content_src + "/" + s.substring(s.lastIndexOf("/") + 1);
            content_urls.add(s);
        }
        view.setContent(content_urls);

        String photos = Formats.toStr(items.get("photos"));
        String thumb_src = Formats.toStr(items.get("thumb_src"));
        String src = Formats.toStr(items.get("src"));
        String[] photos_list = photos.split(",");
        List<String> photo_urls = new ArrayList<>();
        String cover = "";
        // Full-size URLs use src and the cover uses thumb_src. Unlike the description URLs, no
        // slash is inserted between prefix and name here.
        for (String s : photos_list) {
            String name = s.substring(s.lastIndexOf("/") + 1);
            photo_urls.add(Config.IMG_IP + src + name);
            // The first photo fills cover, so later photos only add to the banner list.
            if (TextUtils.isEmpty(cover)) {
                cover = Config.IMG_IP + thumb_src + name;
            }
        }
        view.setBanner(thumb_src, cover, photo_urls);

        String name = Formats.toStr(items.get("name"));
        view.setName(name);

        String price = Formats.toStr(items.get("price"));
        view.setPrice(price);

        String origin_price = Formats.toStr(items.get("origin_price"));
        view.setOriPrice(origin_price);

        String seller_id = Formats.toStr(items.get("seller_id"));
        view.setSellerId(seller_id);

        String seller_company = Formats.toStr(items.get("seller_company"));
        view.setSellerCompanyName(seller_company);

        String logo_thumb = Formats.toStr(items.get("logo_thumb"));
        String seller_logo = Formats.toStr(items.get("seller_logo"));
        // setSellerLogo is called only when both the path prefix and the file name are non-empty.
        if (!Formats.isEmptyStr(logo_thumb) && !Formats.isEmptyStr(seller_logo)) {
            view.setSellerLogo(Config.IMG_IP + logo_thumb + seller_logo);
        }
    }
}
