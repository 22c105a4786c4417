/*
 * Tests the mall tab's category pages. The tab is opened on a chosen category, the resumed
 * SecondMenuFragment's view is found, and its sub-category menu, paged product grid, sorting and
 * filter popup are checked against the server's store and request log. mallPage sets the main and
 * mall fields that shownPage and the tests reuse, so it, or another assignment of main, has to run
 * first. Tests that change the store undo their changes in finally blocks under the server() lock.
 */
package com.nordatra.chateau.mall;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.androidkun.xtablayout.XTabLayout;
import com.nordatra.chateau.R;
import com.nordatra.chateau.Ui;
import com.nordatra.chateau.ShopTestRunner;
import com.nordatra.chateau.view.MainActivity;
import com.nordatra.chateau.view.MallFragment;
import com.nordatra.chateau.view.mall.ProductActivity;
import com.nordatra.chateau.view.mall.SecondMenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import shopserver.Store;

import static com.nordatra.chateau.Ui.*;
import static com.nordatra.chateau.mall.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 分类: categories, sub-categories, the paged grid, sorting and the filter popup. */
@RunWith(ShopTestRunner.class)
public class MallTest {

    /**
     * Set by mallPage, or directly in sortBySalesAndPrice. shownPage searches this activity's
     * fragments.
     */
    private MainActivity main;
    /**
     * The MallFragment view of main, set by mallPage. The category tabs and the category pager are
     * looked up in it.
     */
    private View mall;

    /** Opens 分类 on the given category page and waits for its grid. */
    private View mallPage(int page) {
        // Each call builds a new MainActivity and replaces main and mall, so earlier page views
        // belong to the old activity.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tab_main_bottom)).getTabAt(1).select();
        mall = fragment(main, MallFragment.class).getView();
        ViewPager2 pager = mall.findViewById(R.id.viewpager2_mall);
        // Tabs are selected only once the category pager has its adapter, which arrives with the
        // server's category list.
        waitFor(() -> pager.getAdapter() != null);
        ((XTabLayout) mall.findViewById(R.id.tab)).getTabAt(page).select();
        // Idling lets the pager move to the chosen page and resume its fragment before shownPage
        // looks for it.
        ShadowLooper.idleMainLooper();
        View second = shownPage();
        waitFor(() -> rows(grid(second)) > 0);
        return second;
    }

    /**
     * Returns the view of the first resumed SecondMenuFragment the support fragment manager lists.
     * It throws AssertionError when none is resumed, for instance if the pager has not yet
     * settled.
     */
    private View shownPage() {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SecondMenuFragment && f.isResumed()) return f.getView();
        }
        throw new AssertionError("no category page shown");
    }

    private static RecyclerView grid(View page) {
        return list(page, R.id.recycler_product);
    }

    /**
     * Sends a gesture at x 100, with events 20 ms apart: the first y is ACTION_DOWN, the last is
     * ACTION_UP, and those between are ACTION_MOVE. For example, 300, 250, 100, 100 drags upward
     * by 200, which loads more, and 100, 150, 300, 300 drags downward, which refreshes.
     */
    private static void drag(View layout, float... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
        // Idling afterwards runs whatever the gesture posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    /**
     * With 20 extra drinks added in sub-category 72, the drinks page shows three menu rows and 20
     * grid rows. Loading more asks for page 1 and adds two rows, and refreshing asks for page 0
     * and returns to 20. A sub-category narrows the grid, a category without sub-categories stays
     * empty, and a second category with the same name gets its own page.
     */
    @Test
    public void categoriesSubCategoriesAndPagedGrid() {
        List<Store.Product> added = new ArrayList<>();
        Store.Category newThisMonth;
        synchronized (server()) {
            // The removed category is kept in newThisMonth so that finally can put it back under
            // the same key.
            newThisMonth = server().store.categories.remove(61);  // 新品 has no sub-categories then
            // The twenty added drinks fill the first page with 20 rows. The load-more then adds
            // the remaining two rows, giving the 22 waited for below.
            for (int i = 0; i < 20; i++) {
                Store.Product p = new Store.Product();
                // newId gives each product a fresh id, and the products are collected in added so
                // that finally removes exactly these.
                p.id = server().store.newId();
                p.name = "测试苏打" + i;
                p.price = p.originPrice = new BigDecimal("10");
                p.cat = 7;
                p.scat = 72;
                p.shopId = 4;
                p.shopType = 401;
                p.brand = "清泉";
                p.addtime = "2020-01-01 10:00:00";
                p.photos = "drink.png";
                p.content = "detail1.png";
                server().store.products.put(p.id, p);
                added.add(p);
            }
        }
        try {
            View page = mallPage(6);
            XTabLayout tabs = mall.findViewById(R.id.tab);
            assertEquals(7, tabs.getTabCount());
            assertEquals("葡萄酒", tabs.getTabAt(0).getText().toString());
            assertEquals("饮料", tabs.getTabAt(6).getText().toString());
            RecyclerView menu = list(page, R.id.recycler_menu);
            // The menu's three rows are 全部 followed by the page's sub-categories, with 果汁 first.
            assertEquals(3, rows(menu));
            assertEquals("全部", rowText(menu, 0, R.id.text_name));
            assertEquals("果汁", rowText(menu, 1, R.id.text_name));
            RecyclerView grid = grid(page);
            assertEquals(20, rows(grid));

            View refresh = page.findViewById(R.id.refreshLayout);
            // Scrolling to the last row makes the upward drag count as a pull at the bottom, which
            // asks for the next page.
            grid.scrollToPosition(19);
            ShadowLooper.idleMainLooper();
            int from = server().log.size();
            drag(refresh, 300, 250, 100, 100);
            waitFor(() -> rows(grid) == 22);
            // The load-more request must carry page=1.
            assertTrue(Ui.logSince(from).stream().anyMatch(l -> l.contains("productList") && l.contains("page=1")));
            grid.scrollToPosition(0);
            // One second of looper time lets the refresh layout settle before the downward drag.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            int again = server().log.size();
            drag(refresh, 100, 150, 300, 300);
            waitFor(() -> Ui.logSince(again).stream().anyMatch(l -> l.contains("productList") && l.contains("page=0")));
            // Refreshing replaces the rows instead of appending, so the grid returns to 20.
            waitFor(() -> rows(grid) == 20);

            clickRow(menu, 1);
            // Sub-category row 1, 果汁, narrows the grid to its single product.
            waitFor(() -> rows(grid) == 1);
            assertEquals("鲜榨葡萄汁", rowText(grid, 0, R.id.item_product_text_title));
            clickRow(grid, 0);
            assertEquals("14", started(main, ProductActivity.class).getStringExtra("PARAM"));

            // Tab 5 is the category whose sub-categories were removed above.
            tabs.getTabAt(5).select();
            settle();
            View news = shownPage();
            drag(news.findViewById(R.id.refreshLayout), 300, 250, 100, 100);
            // An upward drag on that page adds no rows, so its grid stays empty.
            assertEquals(0, rows(grid(news)));

            // a second category of the same name gets a page of its own
            Store.Category twin = new Store.Category();
            // Id 8 differs from the existing 饮料 category, so the category list gains an eighth
            // tab.
            twin.id = 8;
            twin.name = "饮料";
            synchronized (server()) { server().store.categories.put(twin.id, twin); }
            // mallPage builds a new MainActivity, so the category list is fetched again with the
            // twin included.
            View drinks = mallPage(6);
            ((XTabLayout) mall.findViewById(R.id.tab)).getTabAt(7).select();
            ShadowLooper.idleMainLooper();
            // Tab 7, the twin, must show a different page view from tab 6.
            assertNotSame(drinks, shownPage());
        } finally {
            // Restores category 61, removes the added products and removes the twin, so later
            // tests see the store as it was.
            synchronized (server()) {
                server().store.categories.put(61, newThisMonth);
                for (Store.Product p : added) server().store.products.remove(p.id);
                server().store.categories.remove(8);
            }
        }
    }

    /**
     * Taps on the sort and filter buttons made before the category list arrives must leave the
     * screen usable. After that, each sort button sets current_sort and re-sorts the four products
     * of category 0.
     */
    @Test
    public void sortBySalesAndPrice() {
        synchronized (server()) {  // taps before the category list has come
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tab_main_bottom)).getTabAt(1).select();
            click(main, R.id.rb_volume);
            click(main, R.id.text_filter);
        }
        // current_sort is static and may have been changed by the early taps, so it is reset to
        // VOLUME_NEGATIVE to make the sequence below start from a known value.
        MallFragment.current_sort = MallFragment.VOLUME_NEGATIVE;
        View page = mallPage(0);
        RecyclerView grid = grid(page);
        String[] firsts = {"意大利莫斯卡托起泡酒", "法国波尔多干红葡萄酒", "新西兰长相思干白葡萄酒", "法国波尔多干红葡萄酒"};
        int[] buttons = {R.id.rb_price, R.id.rb_price, R.id.rb_volume, R.id.rb_volume};
        // These are the expected current_sort values after each click: price twice gives 0 then 1,
        // and volume twice gives -1 then 2. A repeated tap on the same button therefore switches
        // it to its other value.
        String[] sorts = {"0", "1", "-1", "2"};
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            assertEquals(sorts[i], MallFragment.current_sort);
            String first = firsts[i];
            // The wait requires both the full four rows and the new first title, so a stale list
            // from the previous sort cannot pass.
            waitFor(() -> rows(grid) == 4 && rowText(grid, 0, R.id.item_product_text_title).equals(first));
        }
    }

    /**
     * Showing the filter popup dims the window to alpha 0.4. Committing a price range, self-only
     * and a brand narrows category 0 to one product and restores alpha 1.0. After switching
     * category, a plain commit sends no brand.
     */
    @Test
    public void filterNarrowsGridAndPopupLeavesWindowUndimmed() {
        View page = mallPage(0);
        RecyclerView grid = grid(page);
        assertEquals(4, rows(grid));
        click(main, R.id.text_filter);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // While the popup is showing, the activity window's alpha must be 0.4.
        assertEquals(0.4f, main.getWindow().getAttributes().alpha, 0.01);
        View panel = popup.getContentView();
        ((android.widget.EditText) panel.findViewById(R.id.edit_low_price)).setText("90");
        ((android.widget.EditText) panel.findViewById(R.id.edit_high_price)).setText("200");
        ((CheckBox) panel.findViewById(R.id.checkbox_self_only)).setChecked(true);
        CheckBox all = panel.findViewById(R.id.checkbox_show_all);
        // Checking show-all makes the brand list visible.
        all.setChecked(true);
        RecyclerView brands = list(panel, R.id.recycler_brand);
        assertEquals(View.VISIBLE, brands.getVisibility());
        // the popup's own 全部, then the page's sub-categories (全部 first)
        assertEquals(5, rows(brands));
        // Row 2 is the first real sub-category, after the popup's 全部 and the page's 全部.
        assertEquals("干红", rowText(brands, 2, R.id.item_text));
        clickRow(brands, 2);
        panel.findViewById(R.id.text_commit).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(popup.isShowing());
        // Closing the popup brings the window alpha back to 1.0.
        assertEquals(1.0f, main.getWindow().getAttributes().alpha, 0.01);
        waitFor(() -> rows(grid) == 1);
        assertEquals("法国波尔多干红葡萄酒", rowText(grid, 0, R.id.item_product_text_title));
        // The newest logged request must carry the low price typed into the panel.
        assertTrue(server().log.get(server().log.size() - 1).contains("low_price=90"));

        // another category clears the panel, and the brand picked before is not sent
        ((XTabLayout) mall.findViewById(R.id.tab)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        View other = shownPage();
        waitFor(() -> rows(grid(other)) > 0);
        // The content of the earlier PopupWindow is clicked below, so the filter button must show
        // that same popup instance again.
        click(main, R.id.text_filter);
        int from = server().log.size();
        popup.getContentView().findViewById(R.id.text_commit).performClick();
        waitFor(() -> Ui.logSince(from).stream().anyMatch(l -> l.contains("productList")));
        // No request after the commit may include a brand parameter.
        assertTrue(Ui.logSince(from).stream().noneMatch(l -> l.contains("brand=")));
    }
}
