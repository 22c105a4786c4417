/*
 * Parses the home screen's three response kinds, chosen by singleType: banner pictures with their
 * links, a single active photo URL, and a coupon list. Each case reads its own keys from the
 * response map and calls the matching view method. Any other singleType leaves the view untouched.
 * setData adds no request fields.
 */
package com.nordatra.chateau.presenter.main;

import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.bean.CouponsItem;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.MainFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MainPresenter extends BasePresenter {

    private MainFragment view;
    /**
     * These final String fields hold constant values, which lets getSuccess use them directly as
     * switch case labels.
     */
    public final String BANNER_LIST = "bannerList";
    public final String ACTIVE_PHOTO = "activePhoto";
    public final String TICKET = "ticket";

    public MainPresenter(MainFragment view) {
        super(view, RequestType.MAIN);
        this.view = view;
    }

    @Override
    protected void getSuccess(String singleType, Map<String, Object> map) throws Exception {
        switch (singleType) {
            case BANNER_LIST:
                JSONArray src = (JSONArray) map.get("src");
                JSONArray link = (JSONArray) map.get("link");
                // Both arrays must be present, otherwise no banner is set. Pictures and links are
                // paired by index, the i-th link going with the i-th picture, and every picture
                // URL is prefixed with Config.IMG_IP.
                if (src != null && link != null) {
                    List<String> pics = new ArrayList<>();
                    List<String> linkList = new ArrayList<>();
                    for (int i = 0; i < src.length(); i++) {
                        pics.add(Config.IMG_IP + Formats.toStr(src.get(i)));
                        linkList.add(Formats.toStr(link.get(i)));
                    }
                    view.setBanner(pics, linkList);
                }
                break;
            case ACTIVE_PHOTO:
                // The photo URL is three parts joined: Config.IMG_IP, the src path and the content
                // file name.
                String activeSrc = Config.IMG_IP + Formats.toStr(map.get("src"));
                String photo = Formats.toStr(map.get("content"));
                String photoUrl = activeSrc + photo;
                view.setActive(photoUrl);
                break;
            case TICKET:
                JSONArray ticketJsonArray = (JSONArray) map.get("Id");
                JSONArray amountJsonArray = (JSONArray) map.get("amount");
                JSONArray typeJsonArray = (JSONArray) map.get("type");
                JSONArray endTimeJsonArray = (JSONArray) map.get("endtime");
                JSONArray payAmountJsonArray = (JSONArray) map.get("pay_amount");

                // An absent or empty Id array shows null coupons and returns at once, skipping the
                // loop.
                if (ticketJsonArray == null || ticketJsonArray.length() == 0) {
                    view.showCoupons(null);
                    return;
                }

                ArrayList<CouponsItem> ticketArray = new ArrayList<>();
                // The Id array sets the coupon count. Missing amount and end-time entries become
                // empty strings, and missing type and pay amount entries become 0.
                for (int i = 0; i < ticketJsonArray.length(); i++) {
                    String amount = Formats.toStr(amountJsonArray != null && i < amountJsonArray.length() ? amountJsonArray.get(i) : "");
                    int type = Formats.toInt(typeJsonArray != null && i < typeJsonArray.length() ? typeJsonArray.get(i) : 0);
                    String endTime = Formats.toStr(endTimeJsonArray != null && i < endTimeJsonArray.length() ? endTimeJsonArray.get(i) : "");
                    float payAmount = Formats.toFloat(payAmountJsonArray != null && i < payAmountJsonArray.length() ? payAmountJsonArray.get(i) : 0);
                    ticketArray.add(new CouponsItem(amount, type, endTime, payAmount));
                }

                view.showCoupons(ticketArray);

                break;
        }
    }

    @Override
    protected Map<String, String> setData(String singleType, Map<String, String> map, String[] infos) {
        return map;
    }

}
