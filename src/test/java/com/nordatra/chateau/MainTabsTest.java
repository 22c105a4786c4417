/*
 * Robolectric test that builds MainActivity and checks that its bottom TabLayout has exactly five
 * tabs. It then selects each tab from last to first and checks that the ViewPager moved to that
 * index and that the resumed fragment is of the expected class and has a created view.
 */
package com.nordatra.chateau;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nordatra.chateau.view.CartFragment;
import com.nordatra.chateau.view.MainActivity;
import com.nordatra.chateau.view.MainFragment;
import com.nordatra.chateau.view.MallFragment;
import com.nordatra.chateau.view.MyFragment;
import com.nordatra.chateau.view.NearbyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Each of MainActivity's five bottom tabs opens its fragment. */
@RunWith(ShopTestRunner.class)
public class MainTabsTest {

    @Test
    public void eachTabOpensItsFragment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_main_bottom);
        ViewPager pager = main.findViewById(R.id.viewpager_main);
        Class<?>[] pages = {MainFragment.class, MallFragment.class, NearbyFragment.class, CartFragment.class, MyFragment.class};
        assertEquals(pages.length, tabs.getTabCount());
        // Runs from tab 4 down to 0, so the first tab is checked last, after the pager has moved
        // away from it.
        for (int i = pages.length - 1; i >= 0; i--) {
            tabs.getTabAt(i).select();
            // Idling the main looper lets the posted tab and page changes finish before the
            // checks.
            ShadowLooper.idleMainLooper();
            assertEquals(i, pager.getCurrentItem());
            // The resumed fragment is taken as the visible page; get() ends the test with an error
            // if no fragment is resumed.
            Fragment shown = main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f.isResumed()).findFirst().get();
            assertTrue(pages[i].isInstance(shown));
            assertNotNull(shown.getView());
        }
    }
}
