/*
 * Builds request parameters for the receive-address operations and turns server replies into view
 * calls. The base presenter calls setData with a method name and positional params to form the
 * request, then calls getSuccess or one of the failure hooks with the reply. The list reply
 * arrives as parallel arrays that are zipped by index into AddressItem rows. Every write operation
 * only reports success or failure through isSucResponse.
 */
package com.nordatra.chateau.presenter.user;

import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.bean.AddressItem;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.presenter.user.interfaces.IAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import static com.nordatra.chateau.utils.Formats.toInt;
import static com.nordatra.chateau.utils.Formats.toStr;

public class AddrPresenter extends BasePresenter {
    private IAddress view;
    /**
     * These method names must stay final fields initialised with literals, because the switches
     * below use them as case labels.
     */
    public final String RECEIVE_ADDR_LIST = "receiveAddrList";
    public final String ADD_RECEIVE_ADDR = "addReceiveAddr";
    public final String UPDATE_RECEIVE_ADDR = "updateReceiveAddr";
    public final String REMOVE_REVEIVE_ADDR = "removeReveiveAddr";
    public final String SET_DEF_RECEIVE_ADDR = "setDefReceiveAddr";

    public AddrPresenter(IAddress view) {
        super(view, RequestType.USER);
        this.view = view;
    }

    @Override
    protected Map<String, String> setData(String method, Map<String, String> data, String[] params) {
        // Without a login, no parameter map is built and null is returned.
        if (!view.isLogin()) return null;
        Map<String, String> map = getLoginInfo(data);
        switch (method) {
            // Params are positional: name, tel, addr_code, addr, def. An update takes the record
            // Id first and sends no def.
            case ADD_RECEIVE_ADDR:
                map.put("name", params[0]);
                map.put("tel", params[1]);
                map.put("addr_code", params[2]);
                map.put("addr", params[3]);
                map.put("def", params[4]);
                break;
            case UPDATE_RECEIVE_ADDR:
                map.put("Id", params[0]);
                map.put("name", params[1]);
                map.put("tel", params[2]);
                map.put("addr_code", params[3]);
                map.put("addr", params[4]);
                break;
            // Removing an address and setting the default both need only the record Id.
            case REMOVE_REVEIVE_ADDR:
            case SET_DEF_RECEIVE_ADDR:
                map.put("Id", params[0]);
                break;
        }
        return map;
    }

    @Override
    protected void getSuccess(String method,Map<String, Object> map) throws Exception {
        switch (method){
            case RECEIVE_ADDR_LIST:
                // Each field comes back as its own array, aligned by index with the others.
                JSONArray ids = (JSONArray) map.get("Id");
                JSONArray names = (JSONArray) map.get("name");
                JSONArray tels = (JSONArray) map.get("tel");
                JSONArray addr_codes = (JSONArray) map.get("addr_code");
                JSONArray addrs = (JSONArray) map.get("addr");
                JSONArray defs = (JSONArray) map.get("def");

                // A missing or empty Id array clears the view with null rather than with an empty
                // list.
                if (ids == null || ids.length() == 0) {
                    view.setList(null);
                    return;
                }

                List<AddressItem> list = new ArrayList<>();
                // The Id array alone sets the row count, and shorter or missing field arrays fall
                // back to "" or to def 0. Three ids with two names give a third row with an empty
                // name.
                for (int i = 0; i < ids.length(); i++) {
                    String id = i < ids.length() ? toStr(ids.get(i)) : "";
                    String name = names != null && i < names.length() ? toStr(names.get(i)) : "";
                    String tel = tels != null && i < tels.length() ? toStr(tels.get(i)) : "";
                    String addr_code = addr_codes != null && i < addr_codes.length() ? toStr(addr_codes.get(i)) : "";
                    String addr = addrs != null && i < addrs.length() ? toStr(addrs.get(i)) : "";
                    int def = defs != null && i < defs.length() ? toInt(defs.get(i)) : 0;
                    AddressItem item = new AddressItem(id, name, tel, addr_code, addr);
                    item.setDef(def);
                    list.add(item);
                }
                view.setList(list);
                break;
            case ADD_RECEIVE_ADDR:
            case UPDATE_RECEIVE_ADDR:
            case REMOVE_REVEIVE_ADDR:
            case SET_DEF_RECEIVE_ADDR:
                view.isSucResponse(true);
                break;
        }
    }

    @Override
    public void onRequestFailed(String method, Map<String, Object> map) {
        super.onRequestFailed(method, map);
        // Any failed, exceptional or erroring request, list fetches included, is reported to the
        // view as unsuccessful after the base handling runs.
        view.isSucResponse(false);
    }

    @Override
    public void onRequestException(String method, String message) {
        super.onRequestException(method, message);
        view.isSucResponse(false);
    }

    @Override
    public void onRequestError(String method, String message) {
        super.onRequestError(method, message);
        view.isSucResponse(false);
    }
}
