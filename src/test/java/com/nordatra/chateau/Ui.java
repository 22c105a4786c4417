package com.nordatra.chateau;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app's screens the way a user does, while the shop server's stand-in answers. */
public final class Ui {
    /** The ready user of stubs/server/data.txt. */
    public static final String TEL = "13800000000", PASSWORD = "123456";

    private Ui() {
    }

    public static ShopServer server() {
        return ShopTestRunner.SERVER;
    }

    /** Runs the main looper until the condition holds (10 s at most); replies arrive on it. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until the server has logged a line containing the given text (an action name, say). */
    public static void waitForRequest(String text) {
        int from = server().log.size();
        waitFor(() -> server().log.subList(from, server().log.size()).stream().anyMatch(l -> l.contains(text)));
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens the screen that the given one has just started, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last SMS code the server "sent" to the phone. */
    public static String sms(String tel) {
        return server().store.smsCodes.get(tel)[0];
    }

    /** Logs in through LoginActivity's phone pane and waits until UserInfo holds the session. */
    public static void login(String tel, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edit_login_tel, tel);
        type(login, R.id.edit_login_password, password);
        click(login, R.id.text_login);
        waitFor(() -> !Formats.isEmptyStr(UserInfo.auth_token));
    }
}
