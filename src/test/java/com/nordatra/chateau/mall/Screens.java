/*
 * Helpers for Robolectric tests that find a visible fragment of a given class anywhere in a
 * screen's fragment tree, and read or click rows of a RecyclerView. fragment fails the test when
 * nothing matches. clickRow runs pending main-looper work, so the effects of a click are visible
 * once it returns.
 */
package com.nordatra.chateau.mall;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;


import com.nordatra.chateau.Ui;

import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertNotNull;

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

    /**
     * Searches depth-first: each fragment is tested, then its child fragments, before its next
     * sibling. A fragment without a view is skipped, but its children are still searched. Returns
     * null when nothing matches.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            T child = find(f.getChildFragmentManager(), type);
            if (child != null) return child;
        }
        return null;
    }

    /**
     * A list with no adapter yet counts as empty instead of throwing.
     */
    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static void clickRow(RecyclerView list, int position) {
        Ui.row(list, position).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) Ui.row(list, position).findViewById(id)).getText().toString();
    }

    static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

}
