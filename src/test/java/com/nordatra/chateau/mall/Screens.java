package com.nordatra.chateau.mall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;


import com.nordatra.chateau.R;
import com.nordatra.chateau.Ui;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.view.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Finds fragments and list rows on the app's screens for this package's tests. */
final class Screens {
    private Screens() {
    }

    /** The first fragment of the class, searched through the child fragments too. */
    static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        T found = find(screen.getSupportFragmentManager(), type);
        assertNotNull(type.getSimpleName() + " not shown", found);
        return found;
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row's view, laid out as the screen would show it. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The intent of the next screen of this class that the given one started (earlier ones are passed over). */
    static Intent started(Activity from, Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(screen.getName())) return intent;
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    static <T extends Activity> T open(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    /** Whether a shown text view under root reads the given text. */
    static boolean hasText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) return true;
        if (!(root instanceof android.view.ViewGroup)) return false;
        android.view.ViewGroup group = (android.view.ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (hasText(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    private static int users;

    /** Registers a new account through LoginActivity's register pane and logs it in; returns its phone. */
    static String freshUser() {
        String tel = String.format("139%08d", System.currentTimeMillis() % 90000000 + ++users);
        LoginActivity register = Ui.start(LoginActivity.class);
        Ui.click(register, R.id.rb_register);
        Ui.type(register, R.id.edit_register_tel, tel);
        Ui.click(register, R.id.text_check);
        Ui.waitFor(() -> Ui.server().store.smsCodes.containsKey(tel));
        Ui.type(register, R.id.edit_register_check, Ui.sms(tel));
        Ui.type(register, R.id.edit_register_password, "654321");
        Ui.type(register, R.id.edit_register_password_again, "654321");
        Ui.click(register, R.id.text_register);
        Ui.waitFor(() -> Ui.server().store.userByTel(tel) != null);
        UserInfo.clear();
        Ui.login(tel, "654321");
        return tel;
    }

    static RecyclerView list(View root, int id) {
        return (RecyclerView) root.findViewById(id);
    }

}
