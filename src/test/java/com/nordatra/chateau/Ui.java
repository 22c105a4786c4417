package com.nordatra.chateau;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.utils.Formats;
import com.nordatra.chateau.view.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;
import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app's screens the way a user does, while the shop server's stand-in answers. */
public final class Ui {
    /** The ready user of stubs/server/data.txt. */
    public static final String TEL = "13800000000", PASSWORD = "123456";
    /** The password of every user that freshUser registers. */
    public static final String FRESH_PASSWORD = "abc123";
    private static final Random RANDOM = new Random();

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

    /** Lets replies still on their way arrive and be handled (the server quiet for 300 ms), so none lands in the next test. */
    public static void settle() {
        int seen = -1;
        long quietSince = 0, end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            int logged = server().log.size();
            if (logged != seen) {
                seen = logged;
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Closes the test's windows, so that the screens' own timers (the SMS countdown ticks for 60 s)
     * no longer lay out views of a finished test.
     */
    public static void closeScreens() {
        WindowManagerGlobal.getInstance().closeAll(null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The request lines the server has logged from index from on, copied, so its thread may go on logging. */
    public static List<String> logSince(int from) {
        List<String> all = new ArrayList<>(server().log);
        return all.subList(from, all.size());
    }

    /** Waits until the server has logged a line containing the given text (an action name, say). */
    public static void waitForRequest(String text) {
        int from = server().log.size();
        waitFor(() -> logSince(from).stream().anyMatch(l -> l.contains(text)));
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

    /** The intent of the next screen of this class that the given one started (earlier ones are passed over). */
    public static Intent started(Activity from, Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) return intent;
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** Opens the screen found by started, keeping its controller (to pause and resume it). */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(from, screen)).setup();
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

    /** The shown TextView under root that reads exactly the text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row at the given position of the list, laid out as a screen would show it; fails when there is none. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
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

    /** A phone number the server does not know yet. */
    public static String freshTel() {
        String tel;
        do {
            tel = "139" + String.format("%08d", RANDOM.nextInt(100000000));
        } while (server().store.userByTel(tel) != null || server().store.smsCodes.containsKey(tel));
        return tel;
    }

    /** Registers a fresh phone through LoginActivity's register pane (with an invite code, or ""), then logs it in. */
    public static Store.User freshUser(String invite) {
        String tel = freshTel();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.rb_register);
        type(login, R.id.edit_register_tel, tel);
        click(login, R.id.text_check);
        waitFor(() -> server().store.smsCodes.containsKey(tel) && "验证码发送成功".equals(toast()));
        type(login, R.id.edit_register_check, sms(tel));
        type(login, R.id.edit_register_password, FRESH_PASSWORD);
        type(login, R.id.edit_register_password_again, FRESH_PASSWORD);
        type(login, R.id.edit_register_invite, invite);
        click(login, R.id.text_register);
        waitFor(() -> "注册成功".equals(toast()));
        UserInfo.clear();
        login(tel, FRESH_PASSWORD);
        return server().store.userByTel(tel);
    }
}
