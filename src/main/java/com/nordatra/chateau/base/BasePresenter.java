/*
 * Base for presenters that turn a request TAG and key strings into an HTTP call to the URL of
 * their RequestType and route the reply back. Each send first checks connectivity, clears the
 * shared requestMap and asks the subclass's setData to fill it; a null return aborts without any
 * request. After showLoading on the BaseInterface, OkHttpModel sends a JSON, file or string
 * request with this object as the OkResponse callback. Every callback ends with
 * WaitingDialog.subTimes(), and successful data reaches getSuccess with the same TAG.
 */
package com.nordatra.chateau.base;

import com.nordatra.chateau.broadcastreceiver.NetStateChangeReceiver;
import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.communication.OkHttpModel;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.interfaces.BaseInterface;
import com.nordatra.chateau.interfaces.OkResponse;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.widget.WaitingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BasePresenter implements OkResponse {
    private OkHttpModel model;
    private BaseInterface reminder;
    private RequestType requestType;
    /**
     * One map reused by every request; it is cleared before each setData call, so a map handed out
     * earlier is emptied by the next send.
     */
    private Map<String, String> requestMap;

    public BasePresenter(BaseInterface reminder, RequestType requestType) {
        model = new OkHttpModel();
        requestMap = new HashMap<>();
        this.reminder = reminder;
        this.requestType = requestType;
    }

    /**
     * Fills map for the request named by TAG from the caller's keys; return null to cancel the
     * send.
     */
    protected abstract Map<String, String> setData(String TAG, Map<String, String> map, String[] keys);

    protected abstract void getSuccess(String TAG, Map<String, Object> data) throws Exception;

    public void postData(String TAG, String... keys) {
        postData(TAG, true, keys);
    }

    public void postDataNoDialog(String TAG, String... keys) {
        postData(TAG, false, keys);
    }

    /**
     * isShowDialog goes straight to showLoading, so the NoDialog variants call showLoading(false)
     * rather than skipping the call.
     */
    private void postData(String TAG, boolean isShowDialog, String... keys) {
        if (!NetStateChangeReceiver.isConnected()){
            reminder.showToast("未连接到网络");
            return;
        }
        requestMap.clear();
        Map<String, String> map = setData(TAG, requestMap, keys);
        if (map == null) {
            return;
        }
        if (reminder != null) {
            reminder.showLoading(isShowDialog);
        }
        model.postByJson(this, requestType.getUrl(), TAG, map);
    }

    public void getData(String TAG, String... keys) {
        getData(TAG, true, keys);
    }

    public void getDataNoDialog(String TAG, String... keys) {
        getData(TAG, false, keys);
    }

    private void getData(String TAG, boolean isShowDialog, String... keys) {
        if (!NetStateChangeReceiver.isConnected()){
            reminder.showToast("未连接到网络");
            return;
        }
        requestMap.clear();
        Map<String, String> map = setData(TAG, requestMap, keys);
        if (map == null) {
            return;
        }
        if (reminder != null) {
            reminder.showLoading(isShowDialog);
        }
        model.getByJson(this, requestType.getUrl(), TAG, map);
    }

    public void postPhotoKeyFile(String TAG, String... keys) {
        postDataWithFile(TAG, Config.PHOTO_FILE_KEY, keys);
    }

    /**
     * fileKey names the file entry OkHttpModel sends with the form values; postPhotoKeyFile
     * supplies Config.PHOTO_FILE_KEY.
     */
    public void postDataWithFile(String TAG, String fileKey, String... keys) {
        if (!NetStateChangeReceiver.isConnected()){
            reminder.showToast("未连接到网络");
            return;
        }
        requestMap.clear();
        Map<String, String> map = setData(TAG, requestMap, keys);
        if (map == null) {
            return;
        }
        if (reminder != null) {
            reminder.showLoading(true);
        }
        model.postByFile(this, requestType.getUrl(), TAG, map, fileKey);
    }

    public void postDataWithFile(String TAG, String[] fileKeys, String... keys) {
        requestMap.clear();
        Map<String, String> map = setData(TAG, requestMap, keys);
        if (map == null) {
            return;
        }
        if (reminder != null) {
            reminder.showLoading(true);
        }
        model.postByFile(this, requestType.getUrl(), TAG, map, fileKeys);
    }

    public void postDataForString(String TAG, String... keys) {
        if (!NetStateChangeReceiver.isConnected()){
            reminder.showToast("未连接到网络");
            return;
        }
        requestMap.clear();
        Map<String, String> map = setData(TAG, requestMap, keys);
        if (map == null) {
            return;
        }
        if (reminder != null) {
            reminder.showLoading(true);
        }
        model.postForString(this, requestType.getUrl(), TAG, map);
    }

    /**
     * Helper for setData implementations: adds the current UserInfo.user_id and auth_token and
     * returns the same map.
     */
    protected Map<String, String> getLoginInfo(Map<String, String> map) {
        map.put("user_id", UserInfo.user_id);
        map.put("auth_token", UserInfo.auth_token);
        return map;
    }

    @Override
    public void onRequestSuccess(String TAG, List<Map<String, Object>> data) {
        try {
            // The payload handed on is the list's element at index 1, so the list must hold at
            // least two entries; any exception from getSuccess is printed and swallowed, and
            // finally still runs subTimes.
            getSuccess(TAG, data.get(1));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            WaitingDialog.subTimes();
        }
    }

    @Override
    public void onRequestString(String response) {
        try {
            Map<String, Object> map = new HashMap<>();
            // The raw body is wrapped under RESPONSE and delivered with an empty TAG, so
            // getSuccess cannot tell by TAG which call it answers.
            map.put(RESPONSE, response);
            getSuccess("", map);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            WaitingDialog.subTimes();
        }
    }

    @Override
    public void onRequestFailed(String TAG, Map<String, Object> data) {
        if (reminder != null) {
            // Shows the reply's msg field as a toast.
            reminder.showToast(Formats.toStr(data.get("msg")));
        }
        WaitingDialog.subTimes();
    }

    @Override
    public void onRequestException(String TAG, String error) {
        WaitingDialog.subTimes();
    }

    @Override
    public void onRequestError(String TAG, String error) {
        WaitingDialog.subTimes();
    }

    /**
     * Map key under which onRequestString stores the raw response for getSuccess.
     */
    protected final String RESPONSE = "response";
}
