/*
 * Loads the signed-in user's wallet totals and profile for the "my" home screen and hands them to
 * an IUserInfo view. post() fires both requests without a waiting dialog, setData attaches login
 * credentials to each, and getSuccess tells the replies apart by key. Profile values are written
 * into the shared static UserInfo fields. Photo, name and type reach the view only when they
 * differ from what UserInfo already holds, so a refresh with unchanged data leaves those views
 * alone.
 */
package com.nordatra.chateau.presenter.user;

import android.text.TextUtils;

import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.base.BasePresenter;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.enums.RequestType;
import com.nordatra.chateau.presenter.user.interfaces.IUserInfo;
import com.nordatra.chateau.utils.Formats;

import java.util.Map;

/**
 * @Description:///我的首页逻辑业务处理
 */
public class UserInfoPresenter extends BasePresenter {

    /**
     * Request keys double as the case labels in getSuccess, so each must match the key passed to
     * postDataNoDialog exactly.
     */
    private final String WITHDRAW_INFO = "withdrawInfo";

    private final String USER_INFO = "userInfo";

    private IUserInfo view;

    public UserInfoPresenter(IUserInfo reminder) {
        super(reminder, RequestType.USER);
        view = reminder;
    }

    /**
     * Both requests go out back to back and their replies are handled independently, in whatever
     * order they arrive.
     */
    public void post() {
        postDataNoDialog(WITHDRAW_INFO);
        postDataNoDialog(USER_INFO);
    }

    @Override
    protected Map<String, String> setData(String key, Map<String, String> map, String[] params) {
        // Both keys need a session, so no parameter map is built for a user who is not logged in;
        // otherwise the login fields are added to the map.
        if (!view.isLogin()) return null;
        return getLoginInfo(map);
    }

    @Override
    protected void getSuccess(String key, Map<String, Object> map) throws Exception {
        switch (key) {
            case WITHDRAW_INFO:
                // The balance is parsed to a float and reformatted, while the check and total
                // amounts are shown as received with the yuan suffix appended.
                view.setMoney(Formats.floatFormat(Formats.toFloat(map.get("balance"))));
                view.setCheckMoney(Formats.toStr(map.get("check")) + "元");
                view.setWithdraw(Formats.toStr(map.get("total")) + "元");
                break;
            case USER_INFO:
                String photo = Formats.toStr(map.get("photo"));
                String thumb_src = Formats.toStr(map.get("thumb_src"));
                // An absolute URL is used as is; anything else is a relative file name that is
                // joined to the image host and thumbnail path, e.g. thumb_src "t/" and photo
                // "a.jpg" give IMG_IP + "t/a.jpg".
                if (photo.contains("http")) {
                    // Compared against thumb_photo because both photo and thumb_photo are set to
                    // the same value here.
                    if (!TextUtils.equals(UserInfo.thumb_photo, photo)) {
                        UserInfo.photo = photo;
                        UserInfo.thumb_photo = photo;
                        view.setHeadPhoto(photo);
                    }
                } else {
                    String src = Config.IMG_IP + thumb_src + photo;
                    if (!TextUtils.equals(UserInfo.thumb_photo, src)) {
                        UserInfo.photo = src;
                        UserInfo.thumb_photo = src;
                        view.setHeadPhoto(src);
                    }
                }
                // Name and type follow the same rule: update UserInfo and the view only on change.
                String username = Formats.toStr(map.get("username"));
                if (!TextUtils.equals(UserInfo.username, username)) {
                    UserInfo.username = username;
                    view.setUserName(username);
                }
                int type = Formats.toInt(map.get("type"));
                if (UserInfo.type != type) {
                    UserInfo.type = type;
                    view.setType(type);
                }
                // Phone and score are overwritten on every reply without a view callback, and the
                // team amount is always pushed.
                UserInfo.tel = Formats.toStr(map.get("tel"));
                UserInfo.score = Formats.toInt(map.get("score"));
                view.setTeamAmount(Formats.toStr(map.get("team_amount")) + "元");
                break;
        }
    }
}
