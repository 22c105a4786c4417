package com.nordatra.chateau.points;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.Ui;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.view.login.LoginActivity;

import shopserver.Store;

import static com.nordatra.chateau.Ui.click;
import static com.nordatra.chateau.Ui.server;
import static com.nordatra.chateau.Ui.type;
import static com.nordatra.chateau.Ui.waitFor;

/** A user of its own for each test that changes a user's points, money or team, and list rows laid out for clicking. */
final class Fresh {
    private static int next;

    private Fresh() {
    }

    /** Registers a new phone through LoginActivity's register pane (with an invite code, or ""), then logs it in. */
    static Store.User user(String invite) {
        String tel;
        do {
            tel = String.format("1397%07d", (System.nanoTime() / 1000 + next++) % 10000000);
        } while (server().store.userByTel(tel) != null);
        UserInfo.clear();
        LoginActivity login = Ui.start(LoginActivity.class);
        ((RadioButton) login.findViewById(R.id.rb_register)).setChecked(true);
        type(login, R.id.edit_register_tel, tel);
        click(login, R.id.text_check);
        String t = tel;
        waitFor(() -> server().store.smsCodes.containsKey(t));
        type(login, R.id.edit_register_check, Ui.sms(tel));
        type(login, R.id.edit_register_password, "654321");
        type(login, R.id.edit_register_password_again, "654321");
        type(login, R.id.edit_register_invite, invite);
        click(login, R.id.text_register);
        waitFor(() -> server().store.userByTel(t) != null);
        Ui.login(tel, "654321");
        return server().store.userByTel(tel);
    }

    /** Row i of a list, after laying the list out the way a screen would. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getLayoutManager().findViewByPosition(i);
    }
}
