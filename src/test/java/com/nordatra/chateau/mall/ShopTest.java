/*
 * Robolectric tests that drive the real screens against a test server whose store and request log
 * they read directly. Each test opens activities, waits for server replies to land in the views,
 * then checks both the views and the server's favourite records. Reads of the store are made while
 * holding the lock on server(), and the last test holds the same lock to delay replies until its
 * screen is destroyed. Favourites are matched by user, a type (used here as 0 for products and 1
 * for shops) and a target id.
 */
package com.nordatra.chateau.mall;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.androidkun.xtablayout.XTabLayout;
import com.nordatra.chateau.R;
import com.nordatra.chateau.Ui;
import com.nordatra.chateau.ShopTestRunner;
import com.nordatra.chateau.view.MainActivity;
import com.nordatra.chateau.view.NearbyFragment;
import com.nordatra.chateau.view.mall.ProductActivity;
import com.nordatra.chateau.view.my.collect.MyCollectActivity;
import com.nordatra.chateau.view.my.collect.MyCollectProductFragment;
import com.nordatra.chateau.view.my.collect.MyCollectShopFragment;
import com.nordatra.chateau.view.shop.ShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import shopserver.Store;

import static com.nordatra.chateau.Ui.*;
import static com.nordatra.chateau.mall.Screens.*;
import static org.junit.Assert.*;

/** 附近门店, the shop page, favourite shops and 我的收藏. */
@RunWith(ShopTestRunner.class)
public class ShopTest {

    /**
     * Passes the shop id as the PARAM extra and returns only once the telephone field is filled,
     * so callers can read the details straight away.
     */
    private static ShopActivity shop(String id) {
        ShopActivity screen = Robolectric.buildActivity(ShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("PARAM", id)).setup().get();
        waitFor(() -> !text(screen, R.id.text_shop_tel).isEmpty()); // shopDetail has answered (the title starts as 店铺)
        return screen;
    }

    /**
     * Reads the favourites while holding the server's lock, the same lock other tests take before
     * touching the store.
     */
    private static boolean favourite(int user, int type, int target) {
        synchronized (server()) {
            return server().store.favourites.values().stream().anyMatch(f -> f.userId == user && f.type == type && f.targetId == target);
        }
    }

    /**
     * Strips the 距离： prefix and km suffix, so a row reading 距离：1.5km gives 1.5. Any other format
     * throws NumberFormatException.
     */
    private static float km(RecyclerView list, int row) {
        return Float.parseFloat(rowText(list, row, R.id.text_distance).replace("距离：", "").replace("km", ""));
    }

    @Test
    public void nearbyShopsByDistanceOnlyWithLocation() {
        // With zero longitude and latitude, the home screen must request hot products but never
        // nearby shops, and the nearby list stays empty.
        MainActivity.longitude = 0;
        MainActivity.latitude = 0;
        // Only log entries after this index are examined, so requests from earlier tests don't
        // count.
        int from = server().log.size();
        MainActivity unknown = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> Ui.logSince(from).stream().anyMatch(l -> l.contains("hotProduct")));
        assertTrue(Ui.logSince(from).stream().noneMatch(l -> l.contains("nearShop")));
        assertEquals(0, rows(list(fragment(unknown, NearbyFragment.class).getView(), R.id.recycler)));

        // With a location set, selecting bottom tab 2 loads three shops into the nearby list.
        MainActivity.longitude = 121.4737;
        MainActivity.latitude = 31.2304;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tab_main_bottom)).getTabAt(2).select();
        RecyclerView shops = list(fragment(main, NearbyFragment.class).getView(), R.id.recycler);
        waitFor(() -> rows(shops) == 3);
        assertEquals("示例商家", rowText(shops, 0, R.id.text_title));
        // Distances must be non-decreasing down the list.
        assertTrue(km(shops, 0) <= km(shops, 1) && km(shops, 1) <= km(shops, 2));
        clickRow(shops, 2);
        // The third row opens the shop with id 3, passed as the PARAM string.
        assertEquals("3", started(main, ShopActivity.class).getStringExtra("PARAM"));
    }

    @Test
    public void shopPageShowsDetailsCategoriesAndSortedProducts() {
        // current_sort is static and outlives a screen, so setting it before opening fixes the
        // starting order whatever earlier tests left behind.
        ShopActivity.current_sort = ShopActivity.VOLUME_NEGATIVE;
        ShopActivity page = shop("1");
        assertEquals("示例商家", text(page, R.id.text_title));
        assertTrue(text(page, R.id.text_location).contains("南京东路100号"));
        assertEquals("自营旗舰店，正品保障", text(page, R.id.text_introduce));
        assertEquals("021-60000001", text(page, R.id.text_shop_tel));
        RecyclerView menu = page.findViewById(R.id.recycler_menu);
        waitFor(() -> rows(menu) == 3);
        assertEquals("葡萄酒", rowText(menu, 0, R.id.text_name));
        RecyclerView grid = page.findViewById(R.id.recycler_product);
        waitFor(() -> rows(grid) == 3);
        assertEquals("法国波尔多干红葡萄酒", rowText(grid, 0, R.id.item_product_text_title));
        // Each press is paired with the product expected first after it. Pressing rb_price twice
        // gives two different first products, so the second press changes the order set by the
        // first.
        int[] buttons = {R.id.rb_price, R.id.rb_price, R.id.rb_volume};
        String[] firsts = {"玫瑰低度起泡酒", "法国波尔多干红葡萄酒", "玫瑰低度起泡酒"};
        for (int i = 0; i < buttons.length; i++) {
            click(page, buttons[i]);
            // Copied into an effectively final local so the lambda can capture it.
            String first = firsts[i];
            waitFor(() -> rows(grid) == 3 && rowText(grid, 0, R.id.item_product_text_title).equals(first));
        }
        // The third category narrows the grid to a single product, and opening that product passes
        // its id 14.
        clickRow(menu, 2);
        waitFor(() -> rows(grid) == 1);
        assertEquals("鲜榨葡萄汁", rowText(grid, 0, R.id.item_product_text_title));
        clickRow(grid, 0);
        assertEquals("14", started(page, ProductActivity.class).getStringExtra("PARAM"));
        ((CheckBox) page.findViewById(R.id.check_showdetail)).setChecked(true);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_detail).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_product).getVisibility());
    }

    @Test
    public void favouriteShopFollowsServer() {
        // A new user, so no favourites exist before the star is pressed.
        int me = freshUser("").id;
        ShopActivity page = shop("3");
        CheckBox star = page.findViewById(R.id.check_star);
        assertFalse(star.isChecked());
        star.performClick();
        waitFor(() -> favourite(me, 1, 3));
        // The second check box reflects the same favourite state as the star.
        assertTrue(((CheckBox) page.findViewById(R.id.check_collect)).isChecked());
        // A second page for the same shop must read the favourite back from the server before
        // unstarring removes it.
        ShopActivity again = shop("3");
        CheckBox liked = again.findViewById(R.id.check_star);
        waitFor(liked::isChecked);
        liked.performClick();
        waitFor(() -> !favourite(me, 1, 3));
    }

    @Test
    public void myFavouritesListAndRemoveChecked() {
        int me = freshUser("").id;
        MyCollectActivity empty = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        View none = fragment(empty, MyCollectProductFragment.class).getView();
        waitFor(() -> none.findViewById(R.id.text_empty).getVisibility() == View.VISIBLE);

        // Products 9 and 10 are starred from their own pages, and each is waited on until the
        // server holds it.
        for (String id : new String[]{"9", "10"}) {
            ProductActivity product = Robolectric.buildActivity(ProductActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("PARAM", id)).setup().get();
            product.findViewById(R.id.product_check_star).performClick();
            waitFor(() -> favourite(me, 0, Integer.parseInt(id)));
        }
        shop("3").findViewById(R.id.check_star).performClick();
        waitFor(() -> favourite(me, 1, 3));

        MyCollectActivity mine = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        View products = fragment(mine, MyCollectProductFragment.class).getView();
        RecyclerView list = list(products, R.id.recycler);
        waitFor(() -> rows(list) == 2);
        assertEquals(View.GONE, products.findViewById(R.id.text_empty).getVisibility());
        String first = rowText(list, 0, R.id.item_text_name);
        // Row order of the two products isn't relied on. The name tells which id was removed, and
        // 19 - firstId is the other one (19 - 9 = 10, 19 - 10 = 9).
        int firstId = first.equals("红酒礼盒双支装") ? 9 : 10;
        // In manage mode the rows show check boxes, and text_delete must be enabled once one is
        // checked.
        click(mine, R.id.ll_manage);
        ((CheckBox) row(list, 0).findViewById(R.id.item_check)).setChecked(true);
        assertTrue(mine.findViewById(R.id.text_delete).isEnabled());
        click(mine, R.id.text_delete);
        waitFor(() -> !favourite(me, 0, firstId));
        waitFor(() -> rows(list) == 1);
        assertNotEquals(first, rowText(list, 0, R.id.item_text_name));
        assertTrue(favourite(me, 0, 19 - firstId));

        ((XTabLayout) mine.findViewById(R.id.xtab)).getTabAt(1).select();
        // Runs the tab switch so the shop fragment exists before it is looked up.
        ShadowLooper.idleMainLooper();
        View shops = fragment(mine, MyCollectShopFragment.class).getView();
        RecyclerView shopList = list(shops, R.id.recycler);
        waitFor(() -> rows(shopList) == 1);
        assertEquals("果香酒坊", rowText(shopList, 0, R.id.item_text_name));
        // 管理 carries over to the tab opened after it
        ((CheckBox) row(shopList, 0).findViewById(R.id.item_check)).setChecked(true);
        assertTrue(mine.findViewById(R.id.text_delete).isEnabled());
        click(mine, R.id.text_delete);
        waitFor(() -> !favourite(me, 1, 3));
        // Removing the only shop favourite shows the empty text and leaves no rows.
        waitFor(() -> shops.findViewById(R.id.text_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(shopList));
    }

    @Test
    public void aCheckedFavouriteStaysCheckedWhenItsRowIsReused() {
        int me = freshUser("").id;
        // Fifteen product favourites go straight into the store under the server lock, without
        // using the screens.
        synchronized (server()) {
            for (int id = 1; id <= 15; id++) {
                Store.Favourite f = new Store.Favourite();
                f.id = server().store.newId(); f.userId = me; f.type = 0; f.targetId = id;
                server().store.favourites.put(f.id, f);
            }
        }
        MyCollectActivity mine = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        RecyclerView list = list(fragment(mine, MyCollectProductFragment.class).getView(), R.id.recycler);
        waitFor(() -> rows(list) == 15);
        click(mine, R.id.ll_manage);
        // a phone's height shows a few rows; scrolling down binds the first row's view to another favourite
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        ((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_check)).setChecked(true);
        // Scrolling far past the end moves the first row's view to another favourite. The delete
        // button must still be enabled, so the checked state has to be kept apart from the reused
        // view.
        list.scrollBy(0, 100000);
        assertTrue(mine.findViewById(R.id.text_delete).isEnabled());
    }

    @Test
    public void aShopClosedBeforeItsPageArrivesLetsItsLoadingDialogGo() {
        synchronized (server()) {  // the replies come after the screen has gone
            Robolectric.buildActivity(ShopActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class)
                    .putExtra("PARAM", "1")).setup().pause().stop().destroy();
            closeScreens();  // as Android removes a closed screen's windows
        }
        // There are no assertions: the test passes if letting the held-back replies arrive and
        // running the main looper six seconds ahead throws nothing.
        settle();
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
    }
}
