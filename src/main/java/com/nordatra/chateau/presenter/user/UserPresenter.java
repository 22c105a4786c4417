/*
 * Drives the account flows (phone check, login, registration, WeChat login and phone binding,
 * verification codes, password recovery and changes) for an ILogin view. setData turns each key's
 * positional form values into request parameters and keeps tel, password and openId on the
 * presenter for later steps. getSuccess and the three failure callbacks dispatch on the same keys
 * and report back through view.execute or view.fail. A successful login writes the returned
 * profile into the static UserInfo fields and records the login type with MyApplication. Password
 * recovery is two requests: after FIND_PASSWORD succeeds, CHANGE_PASSWORD is sent automatically
 * with the saved phone and new password.
 */
package com.nordatra.chateau.presenter.user;

import android.text.TextUtils;

import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.base.MyApplication;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.presenter.user.interfaces.ILogin;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.widget.WaitingDialog;

import java.util.Map;

public class UserPresenter extends BasePresenter {

    public static final String TEL_CHECK = "telCheck";       ///检测手机号是否已经注册
    public static final String LOGIN = "login";              ///登录系统
    public static final String REGIST = "regist";              ///用户注册
    public static final String FIND_PASSWORD = "findPassword";                   //找回密码
    public static final String CHANGE_PASSWORD = "changePassword";          //验证成功后修改密码
    public static final String CHANGE_TEL = "changeTel";              ///第二次验证通过后修改手机号
    public static final String BAND_TEL = "bandTel";
    public static final String WX_LOGIN = "wxLogin";
    public final String SEND_REG_CODE = "sendRegCode";        //注册验证码
    public final String SEND_FIND_PASS_CODE = "sendfindPassCode";    //找回密码验证码
    public final String SEND_CHANGE_TEL_CODE = "sendChangeTelCode";     ///第一次验证发送验证码
    public final String SEND_BIND_TEL_CODE = "sendBindTelCode";       //发送绑定手机号验证码
    public final String UPDATE_PASSWORD = "updatePassword";

    /**
     * Values handed to view.execute for TEL_CHECK: a successful check reports UNREGISTERED, and a
     * failure with code 100 reports REGISTERED.
     */
    public static final String REGISTERED = "1";
    public static final String UNREGISTERED = "0";
    private ILogin view;
    private String tel;
    private String password;
    /**
     * Retries left for TEL_CHECK after a network exception or error; each retry decrements it, so
     * at most five retries run before the failure is shown, and it is reset to 5 after success or
     * after giving up.
     */
    private int getDataTimes = 5;
    private String openId;
    /**
     * Reply to a WeChat login that came back without a phone number, kept so setLoginInfo(user_id,
     * safe_code) can finish the login after the phone is bound.
     */
    private Map<String, Object> wxLoginResponse;

    public UserPresenter(ILogin reminder) {
        super(reminder, RequestType.USER);
        view = reminder;
    }


    /**
     * formData is positional and its length depends on the key; for example WX_LOGIN expects
     * openid, username, sex and photo at indexes 0 to 3, and a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    protected Map<String, String> setData(String key, Map<String, String> map, String[] formData) {
        switch (key) {
            case WX_LOGIN:
                map.put("openid", formData[0]);
                // Saved so a WX_LOGIN reply without a phone number can hand the openid back to the
                // view for binding.
                this.openId = formData[0];
                map.put("username", formData[1]);
                map.put("sex", formData[2]);
                map.put("photo", formData[3]);
                break;
            case BAND_TEL:
                map.put("openid", formData[0]);
                map.put("tel", formData[1]);
                map.put("code", formData[2]);
                // The invite code is optional when binding and is left out when empty, while
                // REGIST always sends it.
                if (!TextUtils.isEmpty(formData[3]))
                    map.put("invite_code", formData[3]);
                break;
            case LOGIN:
            case CHANGE_PASSWORD:
                map.put("tel", formData[0]);
                map.put("password", formData[1]);
                // Kept so a successful LOGIN can save the credentials, and so the CHANGE_PASSWORD
                // that follows FIND_PASSWORD can send them.
                this.tel = formData[0];
                this.password = formData[1];
                break;
            case REGIST:
                map.put("tel", formData[0]);
                map.put("code", formData[1]);
                map.put("password", formData[2]);
                map.put("invite_code", formData[3]);
                break;
            case FIND_PASSWORD:
                map.put("tel", formData[0]);
                map.put("code", formData[1]);
                this.tel = formData[0];
                // The new password (index 2) is not sent with FIND_PASSWORD; it is held until the
                // follow-up CHANGE_PASSWORD request.
                this.password = formData[2];
                break;
            case SEND_REG_CODE:
            case SEND_FIND_PASS_CODE:
            case SEND_CHANGE_TEL_CODE:
            case SEND_BIND_TEL_CODE:
            case TEL_CHECK:
                map.put("tel", formData[0]);
                // Kept so a failed TEL_CHECK can be retried with the same number.
                this.tel = formData[0];
                break;
            case UPDATE_PASSWORD:
                // These two keys need a session: without a login no map is returned, otherwise the
                // login fields are added before the key's own values.
                if (!view.isLogin()) return null;
                Map<String, String> passwordParams = getLoginInfo(map);
                passwordParams.put("password", formData[0]);
                return passwordParams;
            case CHANGE_TEL:
                if (!view.isLogin()) return null;
                Map<String, String> telParams = getLoginInfo(map);
                telParams.put("tel", formData[0]);
                telParams.put("code", formData[1]);
                return telParams;
        }
        return map;
    }

    @Override
    protected void getSuccess(String key, Map<String, Object> map) throws Exception {
        switch (key) {
            case TEL_CHECK:
                // A successful check means the number is not yet registered; the registered case
                // arrives through onRequestFailed.
                view.execute(key, UNREGISTERED);
                getDataTimes = 5;
                break;
            case SEND_REG_CODE:
            case SEND_FIND_PASS_CODE:
            case SEND_CHANGE_TEL_CODE:
            case SEND_BIND_TEL_CODE:
                view.showToast("验证码发送成功");
                break;
            case REGIST:
                MyApplication.saveAgreePrivacyInfo(true);
                view.showToast("注册成功");
                view.execute(key, "");
                break;
            case LOGIN:
                // Credentials come from the earlier setData call for LOGIN, not from the reply.
                MyApplication.saveLoginInfo(this.tel, this.password);
                setLoginInfo(map);
                MyApplication.saveLoginType(0);
                view.execute(key, "");
                break;
            case FIND_PASSWORD:
                // Second step of recovery: the saved phone and new password fill formData for
                // CHANGE_PASSWORD in setData.
                postData(CHANGE_PASSWORD, tel, password);
                break;
            case CHANGE_PASSWORD:
            case UPDATE_PASSWORD:
            case CHANGE_TEL:
            case BAND_TEL:
                // The view receives both values as one comma-joined string, e.g. "12,ab".
                String user_id = Formats.toStr(map.get("user_id"));
                String safe_code = Formats.toStr(map.get("safe_code"));
                view.execute(key, user_id + "," + safe_code);
                break;
            case WX_LOGIN:
                // A reply without a phone number means the WeChat account still needs a bound
                // phone; the reply is stored and the openid is passed on instead of finishing the
                // login.
                if (TextUtils.isEmpty(Formats.toStr(map.get("tel")))) {
                    wxLoginResponse = map;
                    view.execute(key, openId);
                } else {
                    setLoginInfo(map);
                    MyApplication.saveLoginType(1);
                    view.execute(key, "");
                }
                break;
        }
    }

    /**
     * A null reply is ignored; otherwise user_id and safe_code are read from the map itself.
     */
    public void setLoginInfo(Map<String, Object> map) {
        if (map == null)
            return;
        setLoginInfo(map, "", "");
    }

    public void setLoginInfo(String user_id, String safe_code) {
        // Does nothing unless a WX_LOGIN reply without a phone number has been stored.
        if (wxLoginResponse == null) return;
        setLoginInfo(wxLoginResponse, user_id, safe_code);
    }

    private void setLoginInfo(Map<String, Object> map, String user_id, String safe_code) {
        // Empty arguments fall back to the map's values; the token is the MD5 of user_id, "+",
        // safe_code, e.g. "12" and "ab" hash "12+ab".
        user_id = TextUtils.isEmpty(user_id) ? Formats.toStr(map.get("user_id")) : user_id;
        UserInfo.user_id = user_id;
        safe_code = TextUtils.isEmpty(safe_code) ? Formats.toStr(map.get("safe_code")) : safe_code;
        UserInfo.auth_token = Formats.md5(user_id + "+" + safe_code);
        UserInfo.username =
                Formats.toStr(map.get("username") == null ? "未设置昵称" : map.get("username"));
        UserInfo.tel = Formats.toStr(map.get("tel"));
        UserInfo.sex = Formats.toInt(map.get("sex"));
        UserInfo.birthday = Formats.toStr(map.get("birth"));
        String photo = Formats.toStr(map.get("photo"));
        // Relative photo names get two URLs: the full image under src and the thumbnail under
        // thumb_src, both on Config.IMG_IP.
        if (photo.contains("http")) {
            UserInfo.photo = photo;
            UserInfo.thumb_photo = photo;
        } else {
            UserInfo.photo = Config.IMG_IP + Formats.toStr(map.get("src")) + photo;
            UserInfo.thumb_photo =
                    Config.IMG_IP + Formats.toStr(map.get("thumb_src")) + photo;
        }
        UserInfo.score = Formats.toInt(map.get("score"));
        UserInfo.type = Formats.toInt(map.get("type"));
        UserInfo.inviteCode = Formats.toStr(map.get("invite_code"));
    }

    @Override
    public void onRequestFailed(String key, Map<String, Object> map) {
        switch (key) {
            case TEL_CHECK:
                // Code 100 is treated as "already registered": the view gets REGISTERED,
                // WaitingDialog.subTimes() is called, and the method returns before the base
                // handler runs.
                if (Formats.toInt(map.get("code")) == 100) {
                    view.execute(key, REGISTERED);
                    WaitingDialog.subTimes();
                    return;
                }
                view.fail(key);
                break;
            case LOGIN:
            case REGIST:
            case FIND_PASSWORD:
            case CHANGE_PASSWORD:
            case UPDATE_PASSWORD:
            case CHANGE_TEL:
            case BAND_TEL:
                view.fail(key);
                break;
        }
        // Every key, apart from that early return, also reaches the base handler.
        super.onRequestFailed(key, map);
    }

    @Override
    public void onRequestException(String key, String exception) {
        switch (key) {
            case TEL_CHECK:
                // Retries TEL_CHECK with the saved number through getData until the counter runs
                // out, then shows a toast, resets the counter and reports failure.
                if (getDataTimes > 0) {
                    getDataTimes--;
                    getData(TEL_CHECK, tel);
                } else {
                    view.showToast("验证码发送失败，请重试");
                    getDataTimes = 5;
                    view.fail(key);
                }
                break;
            case LOGIN:
            case REGIST:
            case FIND_PASSWORD:
            case CHANGE_PASSWORD:
            case UPDATE_PASSWORD:
            case CHANGE_TEL:
            case BAND_TEL:
                view.fail(key);
                break;
        }

        super.onRequestException(key, exception);
    }

    @Override
    public void onRequestError(String key, String error) {
        switch (key) {
            case TEL_CHECK:
                // Same retry rule as onRequestException.
                if (getDataTimes > 0) {
                    getDataTimes--;
                    getData(TEL_CHECK, tel);
                } else {
                    view.showToast("验证码发送失败，请重试");
                    getDataTimes = 5;
                    view.fail(key);
                }
                break;
            case LOGIN:
            case REGIST:
            case FIND_PASSWORD:
            case CHANGE_PASSWORD:
            case UPDATE_PASSWORD:
            case CHANGE_TEL:
            case BAND_TEL:
                view.fail(key);
                break;
        }
        super.onRequestError(key, error);
    }
}
