/*
 * Drives the home tab of the app under Robolectric. Each test builds a new MainActivity, acts on
 * its views, waits for replies from the test server reached through server(), and checks the
 * screen, the server's request log or its store. UserInfo login state is static and shared, so
 * tests that need a guest call UserInfo.clear() first and tests that need an account call login.
 * The one test that changes a store record restores it afterwards. Screens a tap opens are checked
 * through the intents they were started with, and some are then built from those intents to check
 * the next step.
 */
package com.nordatra.chateau.mall;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.androidkun.xtablayout.XTabLayout;
import com.nordatra.chateau.R;
import com.nordatra.chateau.Ui;
import com.nordatra.chateau.ShopTestRunner;
import com.nordatra.chateau.bean.OrderListItem;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.view.MainActivity;
import com.nordatra.chateau.view.MainFragment;
import com.nordatra.chateau.view.MallFragment;
import com.nordatra.chateau.view.NearbyFragment;
import com.nordatra.chateau.view.common.RecommendFragment;
import com.nordatra.chateau.view.login.LoginActivity;
import com.nordatra.chateau.view.main.ActiveActivity;
import com.nordatra.chateau.view.main.CouponsDialogActivity;
import com.nordatra.chateau.view.main.GroupPurchaseActivity;
import com.nordatra.chateau.view.main.SearchActivity;
import com.nordatra.chateau.view.main.SearchProductFragment;
import com.nordatra.chateau.view.main.SearchShopFragment;
import com.nordatra.chateau.view.mall.ProductActivity;
import com.nordatra.chateau.view.member.MemberActivity;
import com.nordatra.chateau.view.member.VIP1_Fragment;
import com.nordatra.chateau.view.member.VIP2_Fragment;
import com.nordatra.chateau.view.member.VIP3_Fragment;
import com.nordatra.chateau.view.my.coupons.CouponsActivity;
import com.nordatra.chateau.view.my.setting.address.AddressActivity;
import com.nordatra.chateau.view.shop.ShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import shopserver.Store;

import static com.nordatra.chateau.Ui.*;
import static com.nordatra.chateau.mall.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home tab and the screens it leads to. */
@RunWith(ShopTestRunner.class)
public class HomeTest {

    /**
     * setup() creates, starts and resumes the activity, so its fragments and views exist before a
     * test reads them. Each call returns a separate instance with its own requests.
     */
    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the index of the first indicator dot whose background colour is opaque white, or -1
     * if none is. The cast assumes every dot's background is a ColorDrawable and throws
     * ClassCastException otherwise. With three dots and the second one lit, the result is 1.
     */
    private static int whiteDot(LinearLayout dots) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (((android.graphics.drawable.ColorDrawable) dots.getChildAt(i).getBackground()).getColor() == 0xFFFFFFFF) return i;
        }
        return -1;
    }

    /**
     * The banner dots start on 0 and move to 1 after four seconds of looper time. The promotion
     * image loads, the recommendation tab switch sends likeProduct, and tapping the first hot
     * product starts ProductActivity with its id.
     */
    @Test
    public void homeShowsBannerPromotionAndRecommendations() {
        // UserInfo is static and may still hold a login from an earlier test, so it is cleared to
        // start as a guest.
        UserInfo.clear();
        MainActivity main = main();
        View home = fragment(main, MainFragment.class).getView();
        ViewGroup banner = home.findViewById(R.id.main_banner);
        // The banner's first child is read as the page list and its second child as the dot row,
        // so these indices follow the banner's layout.
        RecyclerView pages = (RecyclerView) banner.getChildAt(0);
        waitFor(() -> rows(pages) > 0);
        // Waiting for the first image request as well as the rows lets the banner finish binding
        // before the dots are counted.
        waitFor(() -> server().log.stream().anyMatch(l -> l.contains("/files/banner1.png")));
        LinearLayout dots = (LinearLayout) banner.getChildAt(1);
        assertEquals(3, dots.getChildCount());
        assertEquals(0, whiteDot(dots));
        // Four seconds of main-looper time is enough for one automatic page turn here, which moves
        // the white dot from index 0 to index 1.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, whiteDot(dots));
        ImageView promo = home.findViewById(R.id.main_image_active);
        waitFor(() -> promo.getDrawable() != null);

        RecyclerView hot = list(fragment(main, RecommendFragment.class).getView(), R.id.recycler);
        waitFor(() -> rows(hot) > 0);
        assertEquals("气泡苏打水", rowText(hot, 0, R.id.item_product_text_title));
        ((XTabLayout) home.findViewById(R.id.tab)).getTabAt(1).select();
        // Selecting the second home tab must send a request containing likeProduct before the
        // first hot row is clicked.
        waitFor(() -> server().log.stream().anyMatch(l -> l.contains("likeProduct")));
        clickRow(hot, 0);
        Intent product = started(main, ProductActivity.class);
        // The product id travels as a string in the PARAM extra, and the first hot product is
        // expected to be id 15.
        assertEquals("15", product.getStringExtra("PARAM"));
    }

    /**
     * As a guest, the coupon popup appears after the Index.php ticket request, and tapping a
     * coupon goes to login. A RESULT_OK then opens CouponsActivity with PARAM "2". Once logged in,
     * a new MainActivity fetches coupons through User.php, and tapping the popup's root closes it.
     */
    @Test
    public void couponPopupLeadsThroughLoginToClaimTab() {
        UserInfo.clear();
        // The log size is recorded so that logSince checks only requests made after this point,
        // not those from earlier tests.
        int guest = server().log.size();
        MainActivity main = main();
        // A guest's coupon list comes from the Index.php ticket action, while the logged-in run
        // below must use User.php instead.
        waitFor(() -> Ui.logSince(guest).stream().anyMatch(l -> l.contains("Index.php {action=ticket")));
        settle();
        CouponsDialogActivity popup = open(main, CouponsDialogActivity.class).get();
        RecyclerView coupons = list(popup.getWindow().getDecorView(), R.id.discount_rec);
        assertTrue(rows(coupons) > 0);
        clickRow(coupons, 0);
        // Tapping a coupon as a guest starts LoginActivity for a result instead of claiming the
        // coupon.
        Intent login = shadowOf(popup).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The account is logged in before the RESULT_OK is delivered, so the popup finds a
        // logged-in user when it handles the result.
        login(TEL, PASSWORD);
        shadowOf(popup).receiveResult(login, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        // The popup must forward to CouponsActivity with "2" as its PARAM, the tab the claim flow
        // lands on.
        assertEquals("2", started(popup, CouponsActivity.class).getStringExtra("PARAM"));

        int from = server().log.size();
        // A second MainActivity, now logged in, must request coupons through User.php and start
        // the popup again.
        MainActivity again = main();
        waitFor(() -> Ui.logSince(from).stream().anyMatch(l -> l.contains("User.php {action=ticket")));
        settle();
        started(again, CouponsDialogActivity.class);
        // The click goes to the first popup instance, and tapping its root layout must finish it.
        click(popup, R.id.layout_root);
        assertTrue(popup.isFinishing());
    }

    /**
     * Each home shortcut must switch the main pager to the mall tab at index 1 and the mall's
     * category pager to the matching page. That page's tab must be selected and its title must
     * begin with the shortcut's label.
     */
    @Test
    public void shortcutsOpenTheirMallCategory() {
        MainActivity main = main();
        View home = fragment(main, MainFragment.class).getView();
        View mall = fragment(main, MallFragment.class).getView();
        ViewPager tabs = main.findViewById(R.id.viewpager_main);
        ViewPager2 categories = mall.findViewById(R.id.viewpager2_mall);
        int[] shortcuts = {R.id.main_ll_drinks, R.id.main_ll_wine, R.id.main_ll_liquors, R.id.main_ll_fruit_wine,
                R.id.main_ll_wine_set, R.id.main_ll_women_only, R.id.main_ll_news};
        // pages[i] is the category index for shortcuts[i]: drinks sit last at 6 and the rest
        // follow tab order 0 to 5. The three arrays must therefore stay aligned entry by entry.
        int[] pages = {6, 0, 1, 2, 3, 4, 5};
        String[] names = {"饮料", "葡萄酒", "洋酒", "果酒", "酒具礼盒", "女士专享", "新品"};
        // the first tap comes before the categories have arrived
        for (int i = 0; i < shortcuts.length; i++) {
            // Returning to the home tab before each tap makes every tap perform the switch itself,
            // instead of finding the mall tab already open.
            tabs.setCurrentItem(0);
            home.findViewById(shortcuts[i]).performClick();
            int page = pages[i];
            // The condition includes the adapter, so the first tap's page choice must still apply
            // once the categories load.
            waitFor(() -> categories.getAdapter() != null && categories.getCurrentItem() == page);
            assertEquals(1, tabs.getCurrentItem());
            XTabLayout xtab = mall.findViewById(R.id.tab);
            assertTrue(xtab.getTabAt(page).view.isSelected());
            assertEquals(names[i], xtab.getTabAt(page).getText().toString());
            // The shortcut's first child is its label. startsWith lets a label be a prefix of the
            // tab title, so a label 酒具 would pass against 酒具礼盒.
            String label = ((android.widget.TextView) ((ViewGroup) home.findViewById(shortcuts[i])).getChildAt(0)).getText().toString();
            assertTrue(label, names[i].startsWith(label));
        }
    }

    /**
     * The third discount entrance opens the self-operated list, with one row per store product
     * flagged self and its top image fetched from the server. The second entrance opens the
     * new-arrivals list.
     */
    @Test
    public void newAndSelfOperatedOpenActiveScreen() {
        MainActivity main = main();
        click(main, R.id.main_rl_discounts_entrance_3);
        ActiveActivity self = open(main, ActiveActivity.class).get();
        assertEquals("自营甄选", text(self, R.id.text_title));
        RecyclerView list = self.findViewById(R.id.recycler);
        waitFor(() -> rows(list) > 0);
        // The expected row count is derived from the store itself, so changing which products are
        // flagged self keeps the check consistent.
        long selfCount = server().store.products.values().stream().filter(p -> p.self).count();
        assertEquals(selfCount, rows(list));
        waitFor(() -> ((ImageView) self.findViewById(R.id.image_top)).getDrawable() != null);
        // The top image must have been fetched from the server's self_top.png file.
        assertTrue(server().log.stream().anyMatch(l -> l.contains("/files/self_top.png")));
        clickRow(list, 0);
        // Product 14 must be the first row of the self-operated list.
        assertEquals("14", started(self, ProductActivity.class).getStringExtra("PARAM"));

        click(main, R.id.main_rl_discounts_entrance_2);
        ActiveActivity fresh = open(main, ActiveActivity.class).get();
        // The same ActiveActivity class serves both entrances, and only its title and contents
        // differ.
        assertEquals("新品首发", text(fresh, R.id.text_title));
        RecyclerView news = fresh.findViewById(R.id.recycler);
        waitFor(() -> rows(news) > 0);
        assertEquals("气泡苏打水", rowText(news, 0, R.id.item_product_text_title));
    }

    /**
     * Each group row shows its team size and joined count, and a joinable row opens
     * ProductActivity in group mode whose buy keeps the group flag. A row whose joinNum has
     * reached teamNum shows 已满团 and starts nothing when tapped.
     */
    @Test
    public void groupBuyOpensProductInGroupModeUnlessFull() {
        MainActivity main = main();
        click(main, R.id.main_ll_discounts_entrance_1);
        GroupPurchaseActivity groups = open(main, GroupPurchaseActivity.class).get();
        RecyclerView list = groups.findViewById(R.id.recycler);
        waitFor(() -> rows(list) == 2);
        assertEquals("3人成团", rowText(list, 0, R.id.item_text_tagnum));
        assertEquals("已成团1", rowText(list, 0, R.id.item_text_curnum));
        clickRow(list, 0);
        Intent intent = started(groups, ProductActivity.class);
        // A group row passes a comma-separated PARAM instead of a bare id. Its 3 and 1 match the
        // 3人成团 and 已成团1 labels above, and 99 is the price the product page must then show.
        assertEquals("2,99,168,3,1,2030-12-31", intent.getStringExtra("PARAM"));
        // The product screen is built from the exact intent the list started, so it receives the
        // group PARAM.
        ProductActivity product = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        // In group mode the group bar is shown and the add-to-cart button is hidden.
        assertEquals(View.VISIBLE, product.findViewById(R.id.ll_group).getVisibility());
        assertEquals(View.GONE, product.findViewById(R.id.product_text_addcart).getVisibility());
        assertTrue(text(product, R.id.text_price).contains("99"));
        // a recommended product looked at in between leaves the order a group buy
        login(TEL, PASSWORD);
        RecyclerView recommend = product.findViewById(R.id.recycler_recommend);
        waitFor(() -> rows(recommend) > 0);
        clickRow(recommend, 0);
        // The recommended product opens another ProductActivity, but the buy below is clicked on
        // the first page, which must still build a group order.
        open(product, ProductActivity.class);
        click(product, R.id.product_text_buy);
        // The first order item's isGroup flag is what carries group mode into the order screen
        // started for a result.
        assertTrue(shadowOf(product).getNextStartedActivityForResult().intent.<OrderListItem>getParcelableArrayListExtra("LIST").get(0).isGroup());

        // The group for product 7 is made full in place by setting joinNum to teamNum, and the old
        // joinNum is kept so it can be restored.
        Store.Group full = server().store.groups.values().stream().filter(g -> g.productId == 7).findFirst().get();
        int joined = full.joinNum;
        // Store changes are made while holding the server() monitor, the same lock the other tests
        // hold when touching the store.
        synchronized (server()) {
            full.joinNum = full.teamNum;
        }
        // A new MainActivity makes the group list load again, so it reflects the full group.
        MainActivity home = main();
        click(home, R.id.main_ll_discounts_entrance_1);
        GroupPurchaseActivity second = open(home, GroupPurchaseActivity.class).get();
        RecyclerView secondList = second.findViewById(R.id.recycler);
        waitFor(() -> rows(secondList) == 2);
        assertEquals("已满团", rowText(secondList, 1, R.id.item_text_btn));
        while (shadowOf(second).getNextStartedActivity() != null) ;
        // Earlier started activities are drained first, so the null check below sees only what
        // this click starts.
        clickRow(secondList, 1);
        assertNull(shadowOf(second).getNextStartedActivity());
        // The original joinNum is restored so later tests find the group joinable again.
        synchronized (server()) {
            full.joinNum = joined;
        }
    }

    /**
     * The member pager must open on the page for the user's tier, and each tier tab must show a
     * page whose level text starts with that tier's two-character name.
     */
    @Test
    public void memberScreenOpensOnUsersTier() {
        login(TEL, PASSWORD);
        MainActivity main = main();
        click(main, R.id.main_text_vip);
        MemberActivity member = open(main, MemberActivity.class).get();
        ViewPager2 pager = member.findViewById(R.id.viewpager2);
        // The expected page is derived from UserInfo.type: type 3 maps to page 2, type 2 to page
        // 1, and any other type to page 0. For example, a type-2 user must land on page 1.
        assertEquals(UserInfo.type == 3 ? 2 : UserInfo.type == 2 ? 1 : 0, pager.getCurrentItem());
        XTabLayout tabs = member.findViewById(R.id.tab);
        Class<?>[] tiers = {VIP1_Fragment.class, VIP2_Fragment.class, VIP3_Fragment.class};
        String[] names = {"银卡会员", "金卡会员", "钻石会员"};
        for (int i = 0; i < 3; i++) {
            tabs.getTabAt(i).select();
            // Idling lets the tab selection move the pager and resume the tier's fragment before
            // its view is read.
            ShadowLooper.idleMainLooper();
            View page = fragment(member, (Class<? extends androidx.fragment.app.Fragment>) tiers[i]).getView();
            // Only the first two characters are compared, so 银卡, 金卡 or 钻石 must begin the level
            // text whatever follows it.
            assertEquals(names[i].substring(0, 2), text(page, R.id.text_vip_level).substring(0, 2));
        }
    }

    /**
     * Once a location fix arrives and the geocoder answers, the home header shows the locality and
     * the nearby tab shows sub-locality plus thoroughfare. MainActivity.longitude is also stored.
     * The address screen then shows all three parts and one row per saved address of user 1.
     */
    @Test
    public void locationShowsInHeaderAndAddressScreenListsAddresses() throws Exception {
        login(TEL, PASSWORD);
        // The permission is granted before MainActivity is built, so it can ask for location
        // updates when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = main();
        // before a location is known, the address screen shows none
        click(main, R.id.main_text_address);
        assertEquals("", text(open(main, AddressActivity.class).get(), R.id.address_text_curaddress));
        Address address = new Address(Locale.CHINA);
        address.setLocality("上海市");
        address.setSubLocality("黄浦区");
        address.setThoroughfare("南京东路");
        // The activity's own Geocoder is read from its geocoder field and primed so that any
        // reverse lookup returns this single address.
        Geocoder geocoder = ReflectionHelpers.getField(main, "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        LocationManager locationManager = (LocationManager) main.getSystemService(android.content.Context.LOCATION_SERVICE);
        // Simulating a fix through the LocationManager shadow delivers it to what MainActivity
        // registered, which leads to the reverse lookup above.
        shadowOf(locationManager).simulateLocation(here);
        View home = fragment(main, MainFragment.class).getView();
        waitFor(() -> text(home, R.id.main_text_address).equals("上海市"));
        View nearby = fragment(main, NearbyFragment.class).getView();
        // The nearby tab joins sub-locality and thoroughfare with no separator.
        assertEquals("黄浦区南京东路", text(nearby, R.id.text_address));
        // The longitude is kept in a static field on MainActivity, the same static the search test
        // sets directly before opening search.
        assertEquals(121.4737, MainActivity.longitude, 1e-6);

        click(main, R.id.main_text_address);
        AddressActivity addresses = open(main, AddressActivity.class).get();
        // After the fix, the address screen joins locality, sub-locality and thoroughfare into one
        // line.
        assertEquals("上海市黄浦区南京东路", text(addresses, R.id.address_text_curaddress));
        RecyclerView list = addresses.findViewById(R.id.address_rec);
        long saved = server().store.addresses.values().stream().filter(a -> a.userId == 1).count();
        // The expected number of rows equals the store's addresses with userId 1.
        waitFor(() -> rows(list) == saved);
    }

    /**
     * A keyword search must list every product whose name contains it, and nearby shops with a
     * distance label, each opening its own screen. A key-up for delete sends no search, while a
     * key-up for Enter does. A term that only a shop name matches leaves the product tab empty
     * with its empty label shown.
     */
    @Test
    public void searchListsProductsAndNearbyShops() {
        // The static coordinates are set before MainActivity is built, so the search runs with a
        // known position.
        MainActivity.longitude = 121.4737;
        MainActivity.latitude = 31.2304;
        MainActivity main = main();
        click(main, R.id.main_ll_seach);
        SearchActivity search = open(main, SearchActivity.class).get();
        type(search, R.id.edit_find, "干红");
        click(search, R.id.text_search);
        RecyclerView products = list(fragment(search, SearchProductFragment.class).getView(), R.id.recycler);
        waitFor(() -> rows(products) > 0);
        long matching = server().store.products.values().stream().filter(p -> p.name.contains("干红")).count();
        // The expected count is a contains match over the store's product names, so the search
        // must match anywhere in the name.
        assertEquals(matching, rows(products));
        ((XTabLayout) search.findViewById(R.id.tab)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        RecyclerView shops = list(fragment(search, SearchShopFragment.class).getView(), R.id.recycler);
        waitFor(() -> rows(shops) > 0);
        // Each shop row's distance text must start with 距离：.
        assertTrue(rowText(shops, 0, R.id.text_distance).startsWith("距离："));
        clickRow(shops, 0);
        started(search, ShopActivity.class);
        ((XTabLayout) search.findViewById(R.id.tab)).getTabAt(0).select();
        // Idling after switching back to the product tab resumes its fragment before one of its
        // rows is clicked.
        ShadowLooper.idleMainLooper();
        clickRow(products, 0);
        started(search, ProductActivity.class);

        // a shop's name that no product matches: no products, and that shop alone; of the keys only Enter searches
        type(search, R.id.edit_find, "酒窖");
        // Only requests logged after this point are checked for a search action.
        int from = server().log.size();
        search.findViewById(R.id.edit_find).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        // settle gives any request the delete key might have sent time to reach the log before it
        // is checked.
        settle();
        assertFalse(Ui.logSince(from).stream().anyMatch(l -> l.contains("action=search")));
        // Only the Enter key-up starts a search for 酒窖.
        search.findViewById(R.id.edit_find).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Both lists are replaced: the product list empties and the shop list holds exactly one
        // shop.
        waitFor(() -> rows(products) == 0 && rows(shops) == 1);
        assertEquals(View.VISIBLE, fragment(search, SearchProductFragment.class).getView().findViewById(R.id.text_empty).getVisibility());
        assertEquals("酒窖小馆", rowText(shops, 0, R.id.text_title));
    }
}
