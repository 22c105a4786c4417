/*
 * Edits the signed-in user's profile, login password and bound phone through the settings screens.
 * Each test checks the Store record and what the app keeps locally in UserInfo and the saved login
 * info. Each test makes a fresh user with Ui.freshUser, so its edits cannot affect the shared
 * Ui.TEL account, which serves only as a number already bound. System pickers are driven directly:
 * the album pick is answered with receiveResult, and the birthday is set on the DatePicker inside
 * the AlertDialog before the main looper is idled.
 */
package com.nordatra.chateau.account;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.nordatra.chateau.R;
import com.nordatra.chateau.ShopTestRunner;
import com.nordatra.chateau.Ui;
import com.nordatra.chateau.base.MyApplication;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.view.my.SettingActivity;
import com.nordatra.chateau.view.my.setting.MyInfoActivity;
import com.nordatra.chateau.view.my.setting.SafeActivity;
import com.nordatra.chateau.view.my.setting.myinfo.ChangeNickActivity;
import com.nordatra.chateau.view.my.setting.myinfo.SexActivity;
import com.nordatra.chateau.view.my.setting.safe.ChangePasswordActivity;
import com.nordatra.chateau.view.my.setting.safe.ChangeTelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing the profile, changing the login password and changing the bound phone. */
@RunWith(ShopTestRunner.class)
public class ProfileTest {

    @Test
    public void profileEditsAreSavedAndShownAfterAFreshLogin() throws Exception {
        String tel = Ui.freshUser("").tel;
        Store.User u = Ui.server().store.userByTel(tel);
        SettingActivity setting = Ui.start(SettingActivity.class);
        Ui.click(setting, R.id.ll_info);
        MyInfoActivity info = Ui.next(setting, MyInfoActivity.class);

        // the avatar from the album: the gallery hands back a picture file
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Ui.click(info, R.id.ll_head);
        // The avatar menu is a popup window; its album entry starts an ACTION_PICK for a result.
        shadowOf(info.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_text_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(info.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "head.png");
        // Copies a test image into the app's pictures directory, so the Uri handed back points at
        // a real file to upload.
        Files.copy(Paths.get("stubs/server/files/avatar2.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        String before = u.photo;
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Ui.waitFor(() -> "修改成功".equals(Ui.toast()));
        // The server stores a new photo name, and the imgUpload request in the log carries that
        // same name.
        assertFalse(before.equals(u.photo));
        assertTrue(Ui.server().log.stream().anyMatch(l -> l.contains("action=imgUpload") && l.contains(u.photo)));
        // as written, the local file stands for the photo until the next userInfo
        assertEquals(picture.getAbsolutePath(), UserInfo.photo);

        Ui.click(info, R.id.ll_nick);
        ChangeNickActivity nick = Ui.next(info, ChangeNickActivity.class);
        Ui.type(nick, R.id.edit, "酒友小张");
        Ui.click(nick, R.id.text_commit);
        Ui.waitFor(() -> "酒友小张".equals(u.username) && "修改成功".equals(Ui.toast()));

        Ui.click(info, R.id.ll_sex);
        SexActivity sex = Ui.next(info, SexActivity.class);
        Ui.click(sex, R.id.rb_female);
        // Leaving through fl_back does not commit the choice, so UserInfo.sex still matches the
        // server.
        Ui.click(sex, R.id.fl_back);  // back without 提交 keeps the sex
        assertEquals(u.sex, UserInfo.sex);
        Ui.click(info, R.id.ll_sex);
        sex = Ui.next(info, SexActivity.class);
        Ui.click(sex, R.id.rb_female);
        Ui.click(sex, R.id.text_commit);
        // Committing the female choice stores sex 2 on the server.
        Ui.waitFor(() -> u.sex == 2);

        // The picker's month counts from zero, so 1992, 2, 14 is saved as 1992-03-14.
        pickBirthday(info, 1992, 2, 14);
        Ui.waitFor(() -> "1992-03-14".equals(u.birth));
        assertEquals("1992-03-14", Ui.text(info, R.id.text_birthday));

        // Logging in again makes the checks below read values from the server, not from what was
        // written locally.
        UserInfo.clear();
        Ui.login(tel, Ui.FRESH_PASSWORD);
        MyInfoActivity again = Ui.start(MyInfoActivity.class);
        assertEquals("酒友小张", Ui.text(again, R.id.text_nick));
        assertEquals("女", Ui.text(again, R.id.text_sex));
        assertEquals("1992-03-14", Ui.text(again, R.id.text_birthday));
        // After login, UserInfo.photo is a path ending in the stored file name, so only the part
        // after the last '/' is compared.
        assertEquals(u.photo, UserInfo.photo.substring(UserInfo.photo.lastIndexOf('/') + 1));
    }

    @Test
    public void birthdayStaysWhenTheNicknameChangesAfterIt() {
        String tel = Ui.freshUser("").tel;
        Store.User u = Ui.server().store.userByTel(tel);
        // The photo is kept before the birthday save, which must leave it unchanged.
        String photo = UserInfo.photo;
        ActivityController<MyInfoActivity> info = Robolectric.buildActivity(MyInfoActivity.class).setup();
        // Month 0 is January, so the server should hold 1988-01-09.
        pickBirthday(info.get(), 1988, 0, 9);
        Ui.waitFor(() -> "1988-01-09".equals(u.birth) && "修改成功".equals(Ui.toast()));
        assertEquals(photo, UserInfo.photo);

        Ui.click(info.get(), R.id.ll_nick);
        ChangeNickActivity nick = Ui.next(info.get(), ChangeNickActivity.class);
        Ui.type(nick, R.id.edit, "生日不变");
        Ui.click(nick, R.id.text_commit);
        Ui.waitFor(() -> "生日不变".equals(u.username));
        // The nickname save must not clear the birthday saved before it.
        assertEquals("1988-01-09", u.birth);
    }

    /**
     * Opens the birthday dialog, sets the date on its DatePicker, presses OK and idles the main
     * looper so the work queued by the click runs; month counts from zero.
     */
    private static void pickBirthday(MyInfoActivity info, int year, int month, int day) {
        Ui.click(info, R.id.ll_birthday);
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        find(picker.getWindow().getDecorView()).updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth first and returns the first DatePicker found, or null if there
     * is none.
     */
    private static DatePicker find(View view) {
        if (view instanceof DatePicker) return (DatePicker) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DatePicker found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void loginPasswordChangeChecksTheOldOne() {
        String tel = Ui.freshUser("").tel;
        SettingActivity setting = Ui.start(SettingActivity.class);
        Ui.click(setting, R.id.ll_account_safe);
        SafeActivity safe = Ui.next(setting, SafeActivity.class);
        Ui.click(safe, R.id.ll_password);
        ChangePasswordActivity change = Ui.next(safe, ChangePasswordActivity.class);

        int from = Ui.server().log.size();
        Ui.type(change, R.id.edit_oldpw, "abc999");
        Ui.type(change, R.id.edit_newpw, "xyz789");
        Ui.type(change, R.id.edit_confirm, "xyz789");
        Ui.click(change, R.id.text_commit);
        // A wrong old password and a mismatched confirmation are both refused before any request
        // is sent, which the log check below confirms.
        assertEquals("原始密码错误", Ui.toast());
        Ui.type(change, R.id.edit_oldpw, Ui.FRESH_PASSWORD);
        Ui.type(change, R.id.edit_confirm, "xyz788");
        Ui.click(change, R.id.text_commit);
        assertEquals("两次输入密码不一致", Ui.toast());
        assertFalse(Ui.logSince(from).stream().anyMatch(l -> l.contains("action=updatePassword")));

        Ui.type(change, R.id.edit_confirm, "xyz789");
        Ui.click(change, R.id.text_commit);
        Ui.waitFor(() -> "密码更换成功".equals(Ui.toast()));
        assertTrue(change.isFinishing());
        assertEquals("xyz789", Ui.server().store.userByTel(tel).password);
        // The saved login password is updated too, so a later auto-login keeps working.
        assertEquals("xyz789", MyApplication.readLoginInfo()[1]);
        UserInfo.clear();
        // Signing in with the new password proves the server accepts it.
        Ui.login(tel, "xyz789");
    }

    @Test
    public void boundPhoneChangeRefusesARegisteredNumber() {
        String tel = Ui.freshUser("").tel;
        Store.User u = Ui.server().store.userByTel(tel);
        SettingActivity setting = Ui.start(SettingActivity.class);
        Ui.click(setting, R.id.ll_account_safe);
        // Ui.open returns a controller, so SafeActivity can be paused and resumed around the
        // change.
        ActivityController<SafeActivity> safe = Ui.open(setting, SafeActivity.class);
        assertEquals(tel, Ui.text(safe.get(), R.id.text_tel));
        Ui.click(safe.get(), R.id.ll_tel);
        ChangeTelActivity change = Ui.next(safe.get(), ChangeTelActivity.class);

        Ui.type(change, R.id.edit_tel, "1380000");
        Ui.click(change, R.id.text_check);
        Ui.waitFor(() -> "请输入正确的手机号".equals(Ui.toast()));
        assertTrue(change.findViewById(R.id.text_check).isEnabled());
        Ui.type(change, R.id.edit_tel, Ui.TEL);
        Ui.click(change, R.id.text_check);
        // Ui.TEL already belongs to another account, so the server refuses to bind it.
        Ui.waitFor(() -> "该手机号已被其他账号绑定".equals(Ui.toast()));

        String newTel = Ui.freshTel();
        Ui.type(change, R.id.edit_tel, newTel);
        Ui.click(change, R.id.text_check);
        Ui.waitFor(() -> "验证码发送成功".equals(Ui.toast()));
        Ui.type(change, R.id.edit_tel, newTel);  // the number typed once more
        Ui.type(change, R.id.edit_check, Ui.sms(newTel));
        // SafeActivity is paused before the change, so resuming it later redraws the phone label
        // from the new number.
        safe.pause();
        Ui.click(change, R.id.text_commit);
        Ui.waitFor(() -> "手机号更换成功".equals(Ui.toast()));
        assertEquals(newTel, u.tel);
        // The saved login phone follows the change, as the server record does.
        assertEquals(newTel, MyApplication.readLoginInfo()[0]);
        safe.resume();
        assertEquals(newTel, Ui.text(safe.get(), R.id.text_tel));

        UserInfo.clear();
        // Logging in with the new number must reach the same user id.
        Ui.login(newTel, Ui.FRESH_PASSWORD);
        assertEquals("" + u.id, UserInfo.user_id);
    }
}
