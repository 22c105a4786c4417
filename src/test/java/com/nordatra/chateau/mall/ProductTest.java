/*
 * Tests ProductActivity. Each test builds the page for a product id passed in the PARAM extra,
 * waits for its title, and then checks details, quantity controls, reviews, the favourite box,
 * cart and buy flows, sharing and the service dialog against the server's store and log. Store
 * reads in count and liked happen under the server() lock. Comments a test adds are removed in
 * finally, and the share test installs a package through the package-manager shadow and deletes it
 * afterwards. Login state is set per test through UserInfo.clear, freshUser or login.
 */
package com.nordatra.chateau.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.ShopTestRunner;
import com.nordatra.chateau.bean.OrderListItem;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.view.CartFragment;
import com.nordatra.chateau.view.MainActivity;
import com.nordatra.chateau.view.login.LoginActivity;
import com.nordatra.chateau.view.mall.OrderConfirmActivity;
import com.nordatra.chateau.view.mall.ProductActivity;
import com.nordatra.chateau.widget.PhotoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.Store;

import static com.nordatra.chateau.Ui.*;
import static com.nordatra.chateau.mall.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The product page: details, quantity, reviews, favourite, cart, buy, share and service. */
@RunWith(ShopTestRunner.class)
public class ProductTest {
    /** The signing certificate the WeChat SDK accepts as the WeChat app's. */
    private static final String WECHAT_SIGNATURE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * The product id travels as a string in PARAM. A non-empty title is taken as the sign that the
     * product's details have been bound.
     */
    private static ProductActivity product(String id) {
        ProductActivity screen = Robolectric.buildActivity(ProductActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("PARAM", id)).setup().get();
        waitFor(() -> !text(screen, R.id.text_title).isEmpty());
        return screen;
    }

    /**
     * Counts the stored comments of product 1 that match which, so expected review counts follow
     * the store rather than fixed numbers.
     */
    private static long count(java.util.function.Predicate<Store.Comment> which) {
        synchronized (server()) {
            return server().store.comments.values().stream().filter(c -> c.productId == 1).filter(which).count();
        }
    }

    /**
     * True when a favourite with type 0 links this user id to this product id.
     */
    private static boolean liked(int user, int product) {
        synchronized (server()) {
            return server().store.favourites.values().stream().anyMatch(f -> f.userId == user && f.type == 0 && f.targetId == product);
        }
    }

    /**
     * Product 1's page shows its prices, seller, two banner dots and two detail rows, and
     * recommendations come in multiples of three such as 3 or 6. The quantity never drops below 1,
     * whether set with the minus button or typed into the dialog, and a recommended row opens
     * another product page.
     */
    @Test
    public void productPageShowsDetailsAndCountsQuantity() {
        ProductActivity page = product("1");
        assertEquals("法国波尔多干红葡萄酒", text(page, R.id.text_title));
        assertEquals("¥168", text(page, R.id.text_price));
        assertEquals("¥238", text(page, R.id.text_ori_price));
        assertEquals("示例商家", text(page, R.id.text_company_name));
        ViewGroup banner = page.findViewById(R.id.banner);
        assertEquals(2, ((ViewGroup) banner.getChildAt(1)).getChildCount());
        RecyclerView details = page.findViewById(R.id.recycler_page2);
        waitFor(() -> rows(details) == 2);
        RecyclerView recommend = page.findViewById(R.id.recycler_recommend);
        waitFor(() -> rows(recommend) > 0);
        assertEquals(0, rows(recommend) % 3);

        click(page, R.id.v_plus);
        click(page, R.id.v_plus);
        // Two pluses from the starting 1 give 3.
        assertEquals("3", text(page, R.id.text_count));
        click(page, R.id.v_sub);
        click(page, R.id.v_sub);
        click(page, R.id.v_sub);
        // Three minuses from 3 stop at 1, and the third press is refused with a toast.
        assertEquals("1", text(page, R.id.text_count));
        assertEquals("数量不能再少了哦", toast());
        // Typing 12 sets the count to 12, and typing 0 sets it back to 1 with the 数量不能小于1 toast.
        String[] typed = {"12", "0"};
        String[] shown = {"12", "1"};
        for (int i = 0; i < typed.length; i++) {
            click(page, R.id.text_count);
            // The quantity input dialog is taken as the most recent dialog shown.
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.dialog_et_num)).setText(typed[i]);
            dialog.findViewById(R.id.dialog_tv_submit).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(shown[i], text(page, R.id.text_count));
        }
        assertEquals("数量不能小于1", toast());
        clickRow(recommend, 0);
        started(page, ProductActivity.class);
    }

    /**
     * With 20 extra three-star comments on product 1, the first page shows 20 reviews and a
     * load-more link, and loading more shows them all and hides the link. The photo, praise and
     * newest filters each re-query, a review photo opens PhotoDialog, and refresh toasts and
     * returns to 20 rows. Product 15's photo filter empties its list.
     */
    @Test
    public void reviewsFilterRefreshLoadMoreAndPhoto() {
        List<Integer> added = new ArrayList<>();
        synchronized (server()) {
            // Twenty three-star comments without photos fill product 1's first page, so load-more
            // has more to fetch.
            for (int i = 0; i < 20; i++) {
                Store.Comment c = new Store.Comment();
                c.id = server().store.newId();
                c.productId = 1;
                c.userId = 2;
                c.stars = 3;
                c.content = "一般" + i;
                c.photos = "";
                c.reply = "";
                c.addtime = "2023-01-01 10:00:00";
                server().store.comments.put(c.id, c);
                added.add(c.id);
            }
            // Product 15 gets one five-star comment with no photo, so its photo filter must find
            // nothing.
            Store.Comment plain = new Store.Comment();
            plain.id = server().store.newId();
            plain.productId = 15;
            plain.userId = 2;
            plain.stars = 5;
            plain.content = "解渴";
            plain.photos = plain.reply = "";
            plain.addtime = "2023-01-01 10:00:00";
            server().store.comments.put(plain.id, plain);
            added.add(plain.id);
        }
        try {
            ProductActivity page = product("1");
            RecyclerView reviews = page.findViewById(R.id.recycler_comment);
            waitFor(() -> rows(reviews) == 20);
            assertEquals(View.VISIBLE, page.findViewById(R.id.text_loadmore).getVisibility());
            click(page, R.id.text_loadmore);
            // The expected counts come from the store: all of product 1's comments, those with
            // photos, and those with four or more stars.
            long all = count(c -> true), photos = count(c -> !c.photos.isEmpty()), praised = count(c -> c.stars >= 4);
            waitFor(() -> rows(reviews) == all);
            assertEquals("评论(" + all + ")", text(page, R.id.text_comment_num));
            assertEquals(View.GONE, page.findViewById(R.id.text_loadmore).getVisibility());

            page.findViewById(R.id.rb_photo).performClick();
            waitFor(() -> rows(reviews) == photos);
            // The first photo review must be a stored comment, because every added comment has
            // empty photos.
            assertEquals("口感顺滑，果香浓郁", rowText(reviews, 0, R.id.text_comment));
            row(reviews, 0).findViewById(R.id.image_0).performClick();
            Dialog photo = ShadowDialog.getLatestDialog();
            assertTrue(photo instanceof PhotoDialog);
            assertTrue(photo.isShowing());
            page.findViewById(R.id.rb_praise).performClick();
            waitFor(() -> rows(reviews) == praised);
            page.findViewById(R.id.rb_new).performClick();
            // Newest first must put a stored comment ahead of the added ones, and the list returns
            // to one page of 20 rows.
            waitFor(() -> rows(reviews) == 20 && !rowText(reviews, 0, R.id.text_comment).startsWith("一般"));
            // Toasts are reset so the wait below sees only the refresh toast.
            ShadowToast.reset();
            click(page, R.id.v_refresh);
            waitFor(() -> "评论已刷新".equals(toast()));
            assertEquals(20, rows(reviews));

            // a filter that finds nothing leaves no rows from before
            ProductActivity soda = product("15");
            RecyclerView sodaReviews = soda.findViewById(R.id.recycler_comment);
            waitFor(() -> rows(sodaReviews) == 1);
            // The photo filter on product 15 must clear the row shown before rather than keep it.
            soda.findViewById(R.id.rb_photo).performClick();
            waitFor(() -> rows(sodaReviews) == 0);
            // The header count follows the filtered result, which here is 0.
            assertEquals("评论(0)", text(soda, R.id.text_comment_num));

        } finally {
            synchronized (server()) {
                // Removes every added comment by the ids collected, including the one on product
                // 15.
                for (int id : added) server().store.comments.remove(id);
            }
        }
    }

    /**
     * As a guest, tapping the star leaves it unchecked and starts LoginActivity. For a new user, a
     * tap stores the favourite and checks the collect box, a new page opens with the star checked,
     * and tapping it again removes the favourite.
     */
    @Test
    public void favouriteFollowsServerAndNeedsLogin() {
        UserInfo.clear();
        ProductActivity guest = product("9");
        CheckBox star = guest.findViewById(R.id.product_check_star);
        star.performClick();
        // performClick on a CheckBox toggles it, so an unchecked star here means the page undid or
        // blocked the change.
        assertFalse(star.isChecked());
        started(guest, LoginActivity.class);

        // A fresh user starts with no favourites, so the star must begin unchecked.
        int me = freshUser("").id;
        ProductActivity page = product("9");
        settle(); // isLikeProduct's answer first
        CheckBox mine = page.findViewById(R.id.product_check_star);
        assertFalse(mine.isChecked());
        mine.performClick();
        waitFor(() -> liked(me, 9));
        // Favouriting the product also checks the collect box.
        assertTrue(((CheckBox) page.findViewById(R.id.product_check_collect)).isChecked());
        ProductActivity again = product("9");
        // A new page reads the stored favourite and starts with the star checked.
        waitFor(() -> ((CheckBox) again.findViewById(R.id.product_check_star)).isChecked());
        again.findViewById(R.id.product_check_star).performClick();
        waitFor(() -> !liked(me, 9));
    }

    /**
     * A guest's add-to-cart starts LoginActivity for a result. After a new user logs in and
     * RESULT_OK is delivered, the page adds the item with the quantity chosen before login, and
     * the cart tab lists it.
     */
    @Test
    public void addToCartThroughLoginThenInCart() {
        UserInfo.clear();
        ProductActivity page = product("5");
        click(page, R.id.v_plus);
        click(page, R.id.product_text_addcart);
        Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        int me = freshUser("").id;
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, new Intent());
        // The quantity 2 from the single plus press must survive the login round trip.
        waitFor(() -> server().store.carts.values().stream().anyMatch(c -> c.userId == me && c.productId == 5 && c.num == 2));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tab_main_bottom)).getTabAt(3).select();
        // The cart tab is the fourth bottom tab, and its fragment must list product 5 by name.
        View cart = fragment(main, CartFragment.class).getView();
        waitFor(() -> withText(cart, "苏格兰单一麦芽威士忌") != null);
    }

    /**
     * Buy now starts OrderConfirmActivity for a result, with one seller group holding product 3 at
     * the chosen quantity, and the confirm screen shows that product.
     */
    @Test
    public void buyNowOpensOrderConfirmWithProductAndQuantity() {
        login(TEL, PASSWORD);
        ProductActivity page = product("3");
        click(page, R.id.v_plus);
        click(page, R.id.v_plus);
        click(page, R.id.product_text_buy);
        org.robolectric.shadows.ShadowActivity.IntentForResult buy = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(OrderConfirmActivity.class.getName(), buy.intent.getComponent().getClassName());
        // The request code must equal ProductActivity.PAY_SUC.
        assertEquals(ProductActivity.PAY_SUC, buy.requestCode);
        ArrayList<OrderListItem> items = buy.intent.getParcelableArrayListExtra("LIST");
        assertEquals(1, items.size());
        assertEquals("1", items.get(0).getSellerId());
        assertEquals("3", items.get(0).getProductList().get(0).getId());
        // Two pluses from 1 give quantity 3.
        assertEquals(3, items.get(0).getProductList().get(0).getNum());
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, buy.intent).setup().get();
        waitFor(() -> withText(confirm.getWindow().getDecorView(), "新西兰长相思干白葡萄酒") != null);
    }

    /**
     * With no com.tencent.mm package installed, the friend option shows a toast. Once that package
     * is installed with the accepted certificate, the moments option starts an activity in it
     * whose extras contain product 4's share link.
     */
    @Test
    public void shareNeedsWeChatThenSendsProductLink() {
        ProductActivity page = product("4");
        click(page, R.id.product_fl_share);
        // The share sheet is found as the latest popup once it is showing and holds the friend
        // option.
        waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.pop_share_ll_wx_friend) != null;
        });
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        sheet.findViewById(R.id.pop_share_ll_wx_friend).performClick();
        assertEquals("您还没有安装微信", toast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The package is given the certificate the SDK checks, so the SDK's check accepts it as
        // installed.
        weChat.signatures = new Signature[]{new Signature(WECHAT_SIGNATURE)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        try {
            while (shadowOf(page).getNextStartedActivity() != null) ;
            // The drain loop above clears earlier starts, so the next started activity is the
            // share.
            sheet.findViewById(R.id.pop_share_ll_friends_circle).performClick();
            Intent sent = shadowOf(page).getNextStartedActivity();
            assertNotNull(sent);
            assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
            Bundle extras = sent.getExtras();
            // The link is looked for in every extra's string form, since the test does not fix
            // which key holds it.
            assertTrue(extras.keySet().stream().anyMatch(k -> String.valueOf(extras.get(k)).contains("productInfoH5.php?Id=4")));
        } finally {
            // The package is deleted so other tests run with it absent.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.tencent.mm");
        }
    }

    /**
     * The service dialog shows the service number, and confirming it starts ACTION_DIAL with that
     * number as a tel: URI.
     */
    @Test
    public void serviceDialogDialsTheNumber() {
        ProductActivity page = product("2");
        click(page, R.id.product_ll_service);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.dialog_tv_content).contains("100 0000 0000"));
        while (shadowOf(page).getNextStartedActivity() != null) ;
        dialog.findViewById(R.id.dialog_tv_submit).performClick();
        // Earlier starts were drained before confirming, so this intent is the dial.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:100 0000 0000", dial.getData().toString());
    }
}
