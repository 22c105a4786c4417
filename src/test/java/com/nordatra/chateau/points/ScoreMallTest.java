/*
 * Drives the points-mall screens under Robolectric against the in-process shop server. Each test
 * seeds the server's store directly with users, addresses, products, reviews or points orders. It
 * then starts or follows activities, waits for the asynchronous loads with waitFor, and checks
 * both the views and the store afterwards. pull and whole fake a SmartRefreshLayout gesture, and
 * TeamShareTest uses them too. list and find locate one status tab's RecyclerView inside the
 * nested order fragments. The grid test removes the products and reviews it adds in a finally
 * block, so later tests find the seeded catalogue again.
 */
package com.nordatra.chateau.points;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.nordatra.chateau.R;
import com.nordatra.chateau.ShopTestRunner;
import com.nordatra.chateau.Ui;
import com.nordatra.chateau.bean.OrderListItem;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.view.MainActivity;
import com.nordatra.chateau.view.my.order.OrderActivity;
import com.nordatra.chateau.view.my.order.OrderDetailActivity;
import com.nordatra.chateau.view.my.order.ScoreOrderFragment;
import com.nordatra.chateau.view.my.order.ScoreOrderListFragment;
import com.nordatra.chateau.view.my.scroe.ScoreMallActivity;
import com.nordatra.chateau.view.my.scroe.ScoreOrderDetailActivity;
import com.nordatra.chateau.view.my.scroe.ScoreProductActivity;
import com.nordatra.chateau.view.my.setting.address.AddressManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import shopserver.Store;

import static com.nordatra.chateau.Ui.click;
import static com.nordatra.chateau.Ui.server;
import static com.nordatra.chateau.Ui.text;
import static com.nordatra.chateau.Ui.toast;
import static com.nordatra.chateau.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 积分商城: sign-in, the product grid and a product, redeeming, and the points orders. */
@RunWith(ShopTestRunner.class)
public class ScoreMallTest {

    /** Pulls a SmartRefreshLayout down (refresh) or up (load more). */
    static void pull(View layout, boolean refresh) {
        // These are the screen y positions of the four touch events. For a refresh the finger
        // moves down from 100 to 300, dragging the content down. For load more it moves up from
        // 300 to 100. The last move and the up share one y, so the release happens at the full
        // pull distance.
        float[] ys = refresh ? new float[]{100, 150, 300, 300} : new float[]{300, 250, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);  // the last pull's spinner closes
        // Prepares the content before the gesture, so a pull up starts from the end of the lists,
        // as a user's would.
        whole(layout, refresh);
        // All four events share down time t and are stamped 50 ms apart (t, t+50, t+100, t+150) at
        // x 200. They go straight to the layout's dispatchTouchEvent, so the refresh layout
        // handles the whole gesture itself.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 200, ys[i], 0));
    }

    /** Shows every list inside whole and, before a pull up, scrolls to the end, as a user does before pulling. */
    private static void whole(View v, boolean refresh) {
        // A RecyclerView is handed to Ui.row for its first row. Any other view that can still
        // scroll down is scrolled by a million pixels before a pull up, which reaches the bottom
        // of anything shorter than that.
        if (v instanceof RecyclerView) Ui.row((RecyclerView) v, 0);
        else if (!refresh && v.canScrollVertically(1)) v.scrollBy(0, 1000000);
        // Recurses into every child, RecyclerViews included, so scrolling views nested anywhere
        // inside the refresh layout are prepared as well.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) whole(((android.view.ViewGroup) v).getChildAt(i), refresh);
        }
    }

    /**
     * Unlike Shop.address, this copies the user's own phone number and names the place name plus
     * 路1号. def 1 makes it the default, and 0 leaves it a plain address.
     */
    private static Store.Address address(Store.User u, String name, int def) {
        Store.Address a = new Store.Address();
        a.id = server().store.newId(); a.userId = u.id; a.name = name; a.tel = u.tel; a.addrCode = "上海市 上海市 黄浦区"; a.addr = name + "路1号"; a.def = def;
        server().store.addresses.put(a.id, a);
        return a;
    }

    @Test
    public void signInMarksTheDaysAddsPointsAndOnlyOncePerDay() {
        Store.User u = Ui.freshUser("");
        // Signed yesterday and the day before, so today counts as the third consecutive day. The
        // score of 100 is what the mall header must show first.
        u.signDates.add(Store.day(-1));
        u.signDates.add(Store.day(-2));
        u.score = 100;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) main.get().findViewById(R.id.tab_main_bottom)).getTabAt(4).select();
        // The My tab loads the user's points into UserInfo asynchronously. Waiting for 100 here
        // means the header has loaded before the mall is opened from it.
        waitFor(() -> UserInfo.score == 100);
        click(main.get(), R.id.ll_scoremall);
        ScoreMallActivity mall = Ui.next(main.get(), ScoreMallActivity.class);
        assertEquals("100积分", text(mall, R.id.text_score));
        // Box 2 ticked and box 3 clear show that the two earlier days are counted and today is not
        // yet.
        waitFor(() -> ((CheckBox) mall.findViewById(R.id.check_sign_2)).isChecked());
        assertFalse(((CheckBox) mall.findViewById(R.id.check_sign_3)).isChecked());
        assertEquals("签到", text(mall, R.id.text_sign_btn));

        click(mall, R.id.text_sign_btn);
        waitFor(() -> ((CheckBox) mall.findViewById(R.id.check_sign_3)).isChecked());
        assertTrue(u.signDates.contains(Store.day(0)));
        assertEquals(115, u.score);  // 连续第 3 天得 15 分
        assertEquals("已连续签到3天", text(mall, R.id.text_sign_btn));
        // The button is disabled right after signing, which is how this screen keeps the
        // once-per-day rule.
        assertFalse(mall.findViewById(R.id.text_sign_btn).isEnabled());
        mall.finish();

        // Back on the My tab the header is reloaded, and the mall opens with the new points and the button off.
        main.pause().resume();
        // After the pause and resume, the header has to reload 115 before the mall is reopened.
        // Only then does the new mall instance show the updated total.
        waitFor(() -> UserInfo.score == 115);
        click(main.get(), R.id.ll_scoremall);
        ScoreMallActivity again = Ui.next(main.get(), ScoreMallActivity.class);
        assertEquals("115积分", text(again, R.id.text_score));
        waitFor(() -> ((CheckBox) again.findViewById(R.id.check_sign_3)).isChecked());
        assertFalse(again.findViewById(R.id.text_sign_btn).isEnabled());
        assertEquals("已连续签到3天", text(again, R.id.text_sign_btn));
        // Box 4 stays clear and the score stays 115, so reopening on the same day neither counts
        // another day nor adds points.
        assertFalse(((CheckBox) again.findViewById(R.id.check_sign_4)).isChecked());
        assertEquals(115, u.score);
    }

    @Test
    public void gridPagesAndAProductShowsBannerDetailsAndReviews() {
        Ui.freshUser("");
        List<Integer> added = new ArrayList<>();
        for (int i = 0; i < 21; i++) {  // 24 points products: a full first page and a second one
            Store.ScoreProduct p = new Store.ScoreProduct();
            p.id = server().store.newId(); p.name = "积分好礼" + i; p.price = 100; p.photos = "score_opener.png"; p.content = "detail1.png";
            server().store.scoreProducts.put(p.id, p);
            added.add(p.id);
        }
        for (int i = 0; i < 20; i++) {  // a full page of reviews
            Store.Comment c = new Store.Comment();
            c.id = server().store.newId(); c.productId = 502; c.userId = 2; c.stars = 5; c.content = "杯子很通透" + i; c.photos = ""; c.reply = ""; c.addtime = Store.now();
            server().store.comments.put(c.id, c);
        }
        try {
            ScoreMallActivity mall = Ui.start(ScoreMallActivity.class);
            RecyclerView grid = mall.findViewById(R.id.recycler_product);
            // The first page holds 20 products, and the pull up loads the remaining 4 of the 24. A
            // refresh then replaces the list with the first page, so the count returns to 20
            // instead of growing.
            waitFor(() -> grid.getAdapter().getItemCount() == 20);
            pull(mall.findViewById(R.id.refreshLayout), false);
            waitFor(() -> grid.getAdapter().getItemCount() == 24);
            pull(mall.findViewById(R.id.refreshLayout), true);
            waitFor(() -> grid.getAdapter().getItemCount() == 20);

            // After the refresh, row 1 is the seeded glass pair (id 502). The rest of the test
            // opens its product page, where the 20 reviews added above belong.
            View second = Ui.row(grid, 1);
            assertEquals("水晶品酒杯一对", text(second, R.id.item_product_text_title));
            second.performClick();
            ScoreProductActivity product = Ui.next(mall, ScoreProductActivity.class);
            waitFor(() -> text(product, R.id.text_title).equals("水晶品酒杯一对"));
            assertEquals("500积分", text(product, R.id.text_price));
            assertEquals(2, ((RecyclerView) product.findViewById(R.id.recycler_page2)).getAdapter().getItemCount());
            assertTrue(product.findViewById(R.id.banner).getVisibility() == View.VISIBLE);
            waitFor(() -> text(product, R.id.text_comment_num).equals("评论(20)"));  // loaded on open
            RecyclerView reviews = product.findViewById(R.id.recycler_comment);
            assertEquals("杯子很通透0", text(Ui.row(reviews, 0), R.id.text_comment));
            assertEquals(View.GONE, product.findViewById(R.id.text_nocomment_bottom).getVisibility());  // a full page: more may come
            // A page of exactly 20 could have more behind it, so a pull up is needed. It finds no
            // further review, which makes the bottom notice appear while the count stays 20.
            pull(product.findViewById(R.id.refreshLayout), false);
            waitFor(() -> product.findViewById(R.id.text_nocomment_bottom).getVisibility() == View.VISIBLE);
            assertEquals(20, reviews.getAdapter().getItemCount());
            // 有图 finds none of them: the list empties and says so
            click(product, R.id.rb_photo);
            // Every added review has an empty photos field, so filtering for reviews with pictures
            // leaves none.
            waitFor(() -> reviews.getAdapter().getItemCount() == 0);
            assertEquals(View.VISIBLE, product.findViewById(R.id.text_nocomment).getVisibility());
        } finally {
            // The review count of exactly 20 shows that 502 had no other reviews. So the removeIf
            // deletes only the added ones, and the 21 products go as well.
            for (int id : added) server().store.scoreProducts.remove(id);
            server().store.comments.values().removeIf(c -> c.productId == 502);
        }
    }

    @Test
    public void redeemSpendsPointsToAPickedAddressAndTooFewPointsAreRefused() {
        Store.User u = Ui.freshUser("");
        // 1200 points and a single non-default address, so the order page opens with no address
        // chosen.
        u.score = 1200;
        address(u, "公司", 0);
        ScoreProductActivity product = Robolectric.buildActivity(ScoreProductActivity.class,
                new Intent().putExtra("PARAM", "502")).setup().get();
        waitFor(() -> text(product, R.id.text_title).equals("水晶品酒杯一对"));
        // Plus raises the quantity from 1 to 2, so the order costs 2 × 500 = 1000 points, shown as
        // 1000.0.
        click(product, R.id.v_plus);
        click(product, R.id.product_text_buy);
        ScoreOrderDetailActivity detail = Ui.next(product, ScoreOrderDetailActivity.class);
        assertEquals("1000.0", text(detail, R.id.text_price_total));
        // no default address: the page asks for one, and shows the one picked
        Ui.settle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fl_select_address).getVisibility());
        click(detail, R.id.text_select_address);
        // The address pick is driven by hand. The intent started for a result opens
        // AddressManageActivity, and tapping the row sets its result. receiveResult then hands
        // that result back to the order page as its activity result.
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        AddressManageActivity addresses = Robolectric.buildActivity(AddressManageActivity.class, pick).setup().get();
        RecyclerView list = addresses.findViewById(R.id.address_rec);
        // One row, because 公司 is this user's only address.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        Ui.row(list, 0).performClick();
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        assertEquals("公司", text(detail, R.id.text_name));
        assertEquals(View.GONE, detail.findViewById(R.id.fl_select_address).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_address).getVisibility());

        // Counted before committing, so the refused order later can be shown to leave exactly one
        // more than this.
        int before = server().store.scoreOrders.size();
        click(detail, R.id.text_commit);
        waitFor(() -> "恭喜，下单成功".equals(toast()));
        assertTrue(detail.isFinishing());
        // 1200 − 1000 = 200 points remain.
        assertEquals(200, u.score);
        Store.ScoreOrder made = server().store.scoreOrders.values().stream().filter(o -> o.userId == u.id).findFirst().get();
        assertEquals(502, made.productId);
        assertEquals(2, made.num);
        // receive[0] holds the receiver's name taken from the picked address.
        assertEquals("公司", made.receive[0]);

        // 200 points left: one 500-point glass pair is refused, nothing is spent.
        address(u, "默认", 1);
        // A default address now exists, so the new page fills in 默认 without asking. Minus brings
        // the quantity back to 1, and one 500-point pair exceeds the 200 left.
        click(product, R.id.v_sub);
        click(product, R.id.product_text_buy);
        ScoreOrderDetailActivity poor = Ui.next(product, ScoreOrderDetailActivity.class);
        waitFor(() -> text(poor, R.id.text_name).equals("默认"));
        click(poor, R.id.text_commit);
        waitFor(() -> "订单生成失败，请稍后重试".equals(toast()));
        // The page stays open, no points are taken, and no second order is stored.
        assertFalse(poor.isFinishing());
        assertEquals(200, u.score);
        assertEquals(before + 1, server().store.scoreOrders.size());
    }

    @Test
    public void eachGroupOfAPointsOrderIsPlacedWithItsOwnAmount() {
        Store.User u = Ui.freshUser("");
        u.score = 2000;
        address(u, "家", 1);
        ArrayList<OrderListItem> groups = new ArrayList<>();
        // Two groups of one product each: 502 at 500 points and 501 at 200. They are passed as the
        // LIST extra instead of coming from a product page.
        for (String[] p : new String[][]{{"502", "500"}, {"501", "200"}}) {
            OrderListItem group = new OrderListItem("", "");
            group.addProduct(p[0], "files/", "files/score_glass.png", "积分好礼", p[1], 1);
            groups.add(group);
        }
        ScoreOrderDetailActivity detail = Robolectric.buildActivity(ScoreOrderDetailActivity.class,
                new Intent().putParcelableArrayListExtra("LIST", groups)).setup().get();
        waitFor(() -> text(detail, R.id.text_name).equals("家"));
        // 500 + 200 = 700 across both groups. Committing then takes 2000 − 700 = 1300 from the
        // user.
        assertEquals("700.0", text(detail, R.id.text_price_total));
        click(detail, R.id.text_commit);
        waitFor(() -> "恭喜，下单成功".equals(toast()));
        assertEquals(1300, u.score);  // one glass pair and one opener
    }

    @Test
    public void pointsOrdersByStatusConfirmAShippedOneAndOpenItsDetails() {
        Store.User u = Ui.freshUser("");
        Store.Address a = address(u, "家", 1);
        int[] ids = new int[3];
        // One points order for each status 0, 1 and 2, for products 501, 502 and 503. Each is
        // priced at its product's points and goes to the same address.
        for (int status = 0; status < 3; status++) {
            Store.ScoreOrder o = new Store.ScoreOrder();
            o.id = ids[status] = server().store.newId(); o.userId = u.id; o.productId = 501 + status; o.num = 1; o.status = status;
            o.points = server().store.scoreProducts.get(o.productId).price; o.addtime = Store.now();
            o.orderNum = Store.orderNum(o.addtime, o.id); o.receive = Store.receive(a);
            server().store.scoreOrders.put(o.id, o);
        }
        // PARAM 0 opens the orders screen. Selecting outer tab 1 turns its pager to page 1, where
        // the points orders sit in a ScoreOrderFragment with its own XTabLayout.
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("PARAM", "0")).setup().get();
        ((TabLayout) orders.findViewById(R.id.tab)).getTabAt(1).select();
        waitFor(() -> ((ViewPager) orders.findViewById(R.id.viewpager)).getCurrentItem() == 1);
        View page = orders.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ScoreOrderFragment).findFirst().get().getView();
        XTabLayout tabs = page.findViewById(R.id.tab);
        assertEquals("全部", tabs.getTabAt(0).getText());

        RecyclerView all = list(orders, 0);
        waitFor(() -> all.getAdapter().getItemCount() == 3);
        String[] states = {"已下单", "已发货", "已完成"};
        // Tab i lists status i − 1. Tab 1 shows the status-0 order as 已下单, tab 2 the status-1 one
        // as 已发货, and tab 3 the status-2 one as 已完成.
        for (int i = 1; i <= 3; i++) {
            tabs.getTabAt(i).select();
            RecyclerView one = list(orders, i);
            waitFor(() -> one.getAdapter().getItemCount() == 1);
            assertEquals(states[i - 1], text(Ui.row(one, 0), R.id.item_text_status));
        }
        tabs.getTabAt(2).select();
        RecyclerView shippedList = list(orders, 2);
        View shipped = Ui.row(shippedList, 0);
        // Only the shipped order offers the right-hand button. Pressing it confirms receipt, and
        // the server moves ids[1] from status 1 to 2.
        assertEquals(View.VISIBLE, shipped.findViewById(R.id.item_text_btn_right).getVisibility());
        shipped.findViewById(R.id.item_text_btn_right).performClick();
        waitFor(() -> "确认收货成功".equals(toast()));
        assertEquals(2, server().store.scoreOrders.get(ids[1]).status);
        // The shipped tab empties, and the finished tab now holds both status-2 orders.
        waitFor(() -> shippedList.getAdapter().getItemCount() == 0);
        RecyclerView finished = list(orders, 3);
        waitFor(() -> finished.getAdapter().getItemCount() == 2);

        // Row 0 of the finished list is ids[2], the order created as finished. Its order number on
        // the detail page confirms this.
        Ui.row(finished, 0).performClick();
        OrderDetailActivity detail = Ui.next(orders, OrderDetailActivity.class);
        String num = server().store.scoreOrders.get(ids[2]).orderNum;
        waitFor(() -> text(detail, R.id.text_order_num).contains(num));
        // text_name_tel starts with the receiver's name, separated from the rest at the first
        // space.
        assertEquals("家", text(detail, R.id.text_name_tel).split(" ")[0]);
    }

    /** The list of the given status tab (0 全部 .. 3 已完成). */
    private static RecyclerView list(OrderActivity orders, int tab) {
        // Polls until find sees the wanted list fragment with a view, then runs find once more to
        // return its RecyclerView.
        waitFor(() -> find(orders, tab) != null);
        return find(orders, tab);
    }

    private static RecyclerView find(OrderActivity orders, int tab) {
        for (Fragment outer : orders.getSupportFragmentManager().getFragments()) {
            for (Fragment f : outer.getChildFragmentManager().getFragments()) {
                // Only fragments held in a top-level fragment's child manager are searched. The
                // status argument matches the tab index. A fragment without a view yet is skipped,
                // since it has no RecyclerView to return.
                if (f instanceof ScoreOrderListFragment && f.getArguments().getInt("status") == tab && f.getView() != null) {
                    return f.getView().findViewById(R.id.recycler);
                }
            }
        }
        // Null while no matching fragment has a view yet, which list keeps polling for.
        return null;
    }
}
