/*
 * Drives the mall screen's two menu levels and its product list through three request keys. For
 * the sub-menu request, setData adds the parent type. For the list request it adds the first and
 * second type, page, a fixed page size, the shared sort choice from MallFragment and any non-empty
 * price, is_self and brand filters from the view. getSuccess builds IdNameItem menus for both menu
 * keys and ProductItem rows for the list, reading parallel JSON arrays by row position.
 */
package com.nordatra.chateau.presenter.product;

import android.text.TextUtils;

import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.bean.IdNameItem;
import com.nordatra.chateau.bean.ProductItem;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.presenter.product.interfaces.IMenu;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.MallFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ProductMallPresenter extends BasePresenter {
    public final String PRODUCT_TYPE_LIST = "productTypeList";
    public final String PRODUCT_S_TYPE_LIST = "productSTypeList";
    public final String PRODUCT_LIST = "productList";

    private IMenu view;

    public ProductMallPresenter(IMenu view) {
        super(view, RequestType.PRODUCT);
        this.view = view;
    }

    @Override
    protected Map<String, String> setData(String subClass, Map<String, String> data, String[] params) {
        // productTypeList has no case here, so its map is sent unchanged.
        switch (subClass) {
            case PRODUCT_S_TYPE_LIST:
                data.put("type", params[0]);
                break;

            case PRODUCT_LIST:
                // Params are positional: first type, second type, then page.
                data.put("ftype", params[0]);
                data.put("stype", params[1]);
                data.put("page", params[2]);
                data.put("num", Config.NUM_ONE_PAGE);

                // A current_sort of -1 leaves the sort field out. Any other value is read from a
                // static field on MallFragment and sent.
                if (!TextUtils.equals("-1", MallFragment.current_sort)) {
                    data.put("sort", MallFragment.current_sort);
                }

                // getFilter must return at least four entries in the order low price, high price,
                // is_self, brand. Entries that are empty or null are skipped.
                String[] filter = view.getFilter();
                if (!TextUtils.isEmpty(filter[0])) {
                    data.put("low_price", filter[0]);
                }
                if (!TextUtils.isEmpty(filter[1])) {
                    data.put("high_price", filter[1]);
                }
                if (!TextUtils.isEmpty(filter[2])) {
                    data.put("is_self", filter[2]);
                }
                if (!TextUtils.isEmpty(filter[3])) {
                    data.put("brand", filter[3]);
                }

                break;
        }

        return data;
    }

    @Override
    protected void getSuccess(String key, Map<String, Object> items) throws Exception {
        JSONArray Id, name, photos, origin_price, price, sold_num, is_self;
        String thumb_src;
        switch (key) {
            case PRODUCT_TYPE_LIST:
            // Both menu keys share one parser.
            case PRODUCT_S_TYPE_LIST:
                Id = (JSONArray) items.get("Id");
                name = (JSONArray) items.get("name");

                // An empty menu reply returns before setMenu, so the menu is not updated, while an
                // empty product list below is still sent to the view.
                if (Id == null || Id.length() == 0) {
                    return;
                }

                List<IdNameItem> menu = new ArrayList<>();
                if (TextUtils.equals(key, PRODUCT_S_TYPE_LIST)) {
                    // For the sub-menu only, a fixed entry with id 100 goes ahead of the server
                    // rows, so two server types yield three items.
                    menu.add(new IdNameItem("100", "全部"));
                }
                for (int i = 0; i < Id.length(); i++) {
                    String id, name_;
                    id = i < Id.length() ? Formats.toStr(Id.get(i)) : "";
                    name_ = name != null && i < name.length() ? Formats.toStr(name.get(i)) : "";
                    menu.add(new IdNameItem(id, name_));
                }

                view.setMenu(menu);

                break;

            case PRODUCT_LIST:
                Id = (JSONArray) items.get("Id");
                photos = (JSONArray) items.get("photos");
                thumb_src = Formats.toStr(items.get("thumb_src"));
                name = (JSONArray) items.get("name");
                price = (JSONArray) items.get("price");
                origin_price = (JSONArray) items.get("origin_price");
                sold_num = (JSONArray) items.get("sold_num");
                is_self = (JSONArray) items.get("is_self");

                List<ProductItem> products = new ArrayList<>();

                // The view gets an empty list rather than nothing, so the list is updated even
                // when a page has no products.
                if (Id == null || Id.length() == 0) {
                    view.setProductList(products);
                    return;
                }

                for (int i = 0; i < Id.length(); i++) {
                    String id, thumb;
                    String name_, price_, origin_price_;
                    int sold_num_;
                    boolean is_self_;

                    id = i < Id.length() ? Formats.toStr(Id.get(i)) : "";
                    // Only the first comma-separated photo path is used. It is cut to its file
                    // name and joined to the host and thumb_src, and an empty photo gives an empty
                    // thumb.
                    thumb = photos != null && i < photos.length() ? Formats.toStr(photos.get(i)) : "";
                    String[] photos_list = thumb.split(",");
                    thumb = photos_list[0].substring(photos_list[0].lastIndexOf("/") + 1);
                    thumb = Formats.isEmptyStr(thumb) ? "" : Config.IMG_IP + thumb_src + thumb;
                    name_ = name != null && i < name.length() ? Formats.toStr(name.get(i)) : "";
                    price_ = price != null && i < price.length() ? Formats.toStr(price.get(i)) : "";
                    origin_price_ = origin_price != null && i < origin_price.length() ? Formats.toStr(origin_price.get(i)) : "";
                    // A missing or short sold_num array gives 0 for that row.
                    sold_num_ = sold_num != null && i < sold_num.length() ? Formats.toInt(sold_num.get(i)) : 0;
                    // The flag is true only when the row's value is the text 0. A missing entry
                    // gives false.
                    is_self_ = is_self != null && i < is_self.length() && Formats.toStr(is_self.get(i)).equals("0");

                    products.add(new ProductItem(id, thumb, name_, price_, origin_price_, sold_num_, is_self_));
                }

                view.setProductList(products);

                break;
        }
    }

}
