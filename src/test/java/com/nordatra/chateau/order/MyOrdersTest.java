/*
 * Drives the app's order screens under Robolectric against the test shop server's in-memory Store.
 * Each test seeds orders through Shop, opens OrderActivity or a screen reached from it, and acts
 * on the views. It then checks both the UI and the Store records the server changed. The helpers
 * find the list of whichever status tab is resumed inside the ViewPager2, send pull gestures to
 * its SmartRefreshLayout, answer number-picker dialogs and play the gallery's part when a photo is
 * needed. Screens started for a result are built from the recorded intent, and their result is
 * handed back with receiveResult so the calling screen reacts to it.
 */
package com.nordatra.chateau.order;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.nordatra.chateau.R;
import com.nordatra.chateau.ShopTestRunner;
import com.nordatra.chateau.Ui;
import com.nordatra.chateau.adapter.OrderListAdapter;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.view.MainActivity;
import com.nordatra.chateau.view.login.LoginActivity;
import com.nordatra.chateau.view.mall.OrderConfirmActivity;
import com.nordatra.chateau.view.mall.ProductActivity;
import com.nordatra.chateau.view.my.order.CommentActivity;
import com.nordatra.chateau.view.my.order.OrderActivity;
import com.nordatra.chateau.view.my.order.OrderDetailActivity;
import com.nordatra.chateau.view.my.order.OrderListFragment;
import com.nordatra.chateau.view.my.order.OrderReturnActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders by status, details, paying later, cancelling, receipt, review and after-sales. */
@RunWith(ShopTestRunner.class)
public class MyOrdersTest {

    /**
     * Runs every task queued on the main looper, so clicks, posted callbacks and adapter updates
     * have taken effect before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** OrderActivity on the given status tab, with that tab's list loaded. */
    private static OrderActivity orders(String tab) {
        // The tab key travels as a string in the PARAM extra; the tests use "0" for all orders up
        // to "4" for the received tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("PARAM", tab);
        OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
        // The wait needs a non-empty list, so callers seed at least one order that belongs on the
        // requested tab before calling this.
        Ui.waitFor(() -> list(screen) != null && list(screen).getAdapter().getItemCount() > 0);
        return screen;
    }

    /** The order list fragment of the tab OrderFragment shows now. */
    private static Fragment shown(OrderActivity screen) {
        // Each tab's OrderListFragment is a child of an outer fragment, so both fragment managers
        // are walked. Only a resumed list with a view counts, which skips tab fragments that exist
        // but are not resumed. If several match, the last one found wins; if none does yet, null
        // is returned.
        Fragment shown = null;
        for (Fragment outer : screen.getSupportFragmentManager().getFragments()) {
            for (Fragment f : outer.getChildFragmentManager().getFragments()) {
                if (f instanceof OrderListFragment && f.isResumed() && f.getView() != null) shown = f;
            }
        }
        return shown;
    }

    private static RecyclerView list(OrderActivity screen) {
        Fragment shown = shown(screen);
        // Null while no tab list is resumed, which is why the waits test list(screen) against null
        // before using it.
        return shown == null ? null : shown.getView().findViewById(R.id.recycler);
    }

    private static int page(OrderActivity screen) {
        ViewPager2 pager = screen.findViewById(R.id.viewpager2);
        // The pager index equals the tab position, 0 for all orders up to 4 for the last tab, as
        // the entry test checks entry by entry.
        return pager.getCurrentItem();
    }

    /**
     * Sends one touch per y value at x 100, as down, move, move, up, spaced 20 ms apart, so
     * callers pass at most four values. A falling y such as 300, 250, 100, 100 drags upward for
     * load-more; a rising y such as 100, 150, 300, 300 pulls down to refresh.
     */
    private static void drag(View layout, int... ys) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0));
        idle();
    }

    private static void pick(int index) {
        // Answers the newest alert dialog: every NumberPicker in it gets the same index, then the
        // positive button confirms the choice.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        pickers(dialog.getWindow().getDecorView(), index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void pickers(View v, int index) {
        // Depth-first over the view tree; a NumberPicker ends that branch, and any other ViewGroup
        // is searched child by child.
        if (v instanceof NumberPicker) ((NumberPicker) v).setValue(index);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pickers(((ViewGroup) v).getChildAt(i), index);
    }

    /** Plays the gallery's part: the album entry of the photo popup, then a picture file handed back. */
    private static void choosePicture(android.app.Activity screen, View add) throws Exception {
        // Storage read access is granted before the popup is used, since the album path hands back
        // a picture from storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        add.performClick();
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The add view opens a popup; its album entry starts the picker, which Robolectric records
        // instead of showing.
        popup.getContentView().findViewById(R.id.pop_text_album).performClick();
        idle();
        // peek leaves the intent queued, and the same intent is reused below so the result is
        // routed back to this request.
        Intent pickIntent = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        File picture = new File(screen.getCacheDir(), "review_photo.png");
        // A real PNG from the stub server's files is copied into the cache so the returned URI
        // points at a readable image; REPLACE_EXISTING lets later calls reuse the same name.
        Files.copy(new File("stubs/server/files/wine_red.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Hands back RESULT_OK with the file URI as the data, as a gallery would.
        shadowOf(screen).receiveResult(pickIntent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
    }

    @Test
    public void myStatusEntriesOpenOrderActivityOnTheirTabEvenAfterTheGateLogin() {
        // Twenty-one status-1 orders are one more than the 20 a page holds, so the all-orders list
        // shows 20 at first and the 21st only through load-more.
        Store.User u = Shop.user(0);
        for (int i = 0; i < 21; i++) Shop.order(u, 1, 14, 1);
        MainActivity main = Ui.start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tab_main_bottom)).getTabAt(4).select();
        idle();
        // The five status entries on the fifth bottom tab, in tab order, so entry i must open
        // OrderActivity on page i.
        int[] entries = {R.id.text_allorder, R.id.ll_order_daifukuan, R.id.ll_order_daifahuo, R.id.ll_order_daishouhuo, R.id.ll_order_yiwancheng};
        OrderActivity screen = null;
        for (int i = 0; i < entries.length; i++) {
            Ui.click(main, entries[i]);
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(OrderActivity.class.getName(), open.getComponent().getClassName());
            // Each intent is built into its own OrderActivity; the screen left over after the loop
            // is the one opened from the last entry.
            screen = Robolectric.buildActivity(OrderActivity.class, open).setup().get();
            idle();
            assertEquals(i, page(screen));
        }
        // no finished orders: the merged 已收货 tab, opened last, says so
        Ui.settle();
        // All seeded orders have status 1, and none of them belongs on this tab.
        assertEquals(View.VISIBLE, shown(screen).getView().findViewById(R.id.text_empty).getVisibility());

        // After logging out, the all-orders entry goes through LoginActivity for a result instead
        // of opening the orders directly.
        UserInfo.clear();
        Ui.click(main, R.id.v_allorder);
        Intent gate = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gate).setup().get();
        Ui.type(login, R.id.edit_login_tel, u.tel);
        Ui.type(login, R.id.edit_login_password, "123456");
        Ui.click(login, R.id.text_login);
        Ui.waitFor(login::isFinishing);
        // The login result is passed back through the gate intent; main then starts OrderActivity
        // itself, which is picked up next.
        shadowOf(main).receiveResult(gate, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        idle();
        OrderActivity all = Robolectric.buildActivity(OrderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Only 20 of the 21 orders arrive with the first page.
        Ui.waitFor(() -> list(all) != null && list(all).getAdapter().getItemCount() == 20);
        assertEquals(0, page(all));

        View layout = refreshLayout(list(all));
        list(all).scrollToPosition(19);
        idle();
        // With the last row in view, an upward drag loads the second page, which adds the 21st
        // order.
        drag(layout, 300, 250, 100, 100);
        Ui.waitFor(() -> list(all).getAdapter().getItemCount() == 21);
        // An order created after the list has loaded shows up only after a refresh.
        Store.Order newest = Shop.order(u, 0, 14, 1);
        // Advances the main looper by five seconds so the delayed work left by the load-more has
        // run before the next gesture.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        list(all).scrollToPosition(0);
        idle();
        // Back at the top, a downward pull refreshes from page one.
        drag(layout, 100, 150, 300, 300);
        // The refresh puts the new order at index 0, and the list falls back to one page of 20
        // instead of the 22 it would hold if the rows had been appended.
        Ui.waitFor(() -> ((OrderListAdapter) list(all).getAdapter()).getDataList().get(0).getId().equals("" + newest.id));
        assertEquals(20, list(all).getAdapter().getItemCount());
    }

    private static View refreshLayout(RecyclerView list) {
        // Climbs the parents from the list up to the SmartRefreshLayout that handles the pull
        // gestures.
        View layout = (View) list.getParent();
        while (!(layout instanceof com.scwang.smartrefresh.layout.SmartRefreshLayout)) layout = (View) layout.getParent();
        return layout;
    }

    @Test
    public void rowsKeepToTheirOwnOrdersActionsAfterARefresh() {
        Store.User u = Shop.user(0);
        Shop.order(u, 7, 14, 1);  // a status the app has no name for
        Shop.order(u, 3, 14, 1);
        Shop.order(u, 1, 14, 1);
        OrderActivity screen = orders("0");
        Ui.waitFor(() -> list(screen).getAdapter().getItemCount() == 3);
        idle();
        // This order arrives only with the pull-down refresh below, which moves every older order
        // one row down.
        Shop.order(u, 1, 14, 1);
        drag(refreshLayout(list(screen)), 100, 150, 300, 300);
        Ui.waitFor(() -> list(screen).getAdapter().getItemCount() == 4);
        idle();
        // Rows are newest first: row 1 is the older status-1 order with no review button, row 2 is
        // the status-3 order that offers one, and row 3 is the status-7 order whose left action is
        // hidden. A row that kept another order's buttons after the shift would fail these checks.
        assertEquals(View.GONE, Ui.row(list(screen), 1).findViewById(R.id.item_text_btn_comment).getVisibility());
        assertEquals(View.VISIBLE, Ui.row(list(screen), 2).findViewById(R.id.item_text_btn_comment).getVisibility());
        assertEquals(View.GONE, Ui.row(list(screen), 3).findViewById(R.id.item_text_btn_left).getVisibility());
    }

    @Test
    public void loadMoreOnTheMergedTabTakesThePagesInTurn() {
        Store.User u = Shop.user(0);
        // Forty-one reviewed status-6 orders fill the received tab in pages of 20, 20 and 1.
        for (int i = 0; i < 41; i++) Shop.order(u, 6, 14, 1).isComment = 1;
        OrderActivity screen = orders("4");
        RecyclerView list = list(screen);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Each load-more must add exactly the next page, taking 20 to 40 and then 40 to 41; a page
        // fetched twice or skipped would give a different count.
        for (int n : new int[]{40, 41}) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idle();
            drag(refreshLayout(list), 300, 250, 100, 100);
            Ui.waitFor(() -> list.getAdapter().getItemCount() == n);
            // Lets the delayed work of the finished load run out before the next drag.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        }
    }

    @Test
    public void detailsShowTheOrderAsTheServerHoldsIt() {
        Store.User u = Shop.user(0);
        // Status 2 puts the order on tab 3; two units of product 5 make the 796 shown as the
        // payment.
        Store.Order o = Shop.order(u, 2, 5, 2);
        // Pay type 2 is expected to show as balance payment below.
        o.paidType = 2;
        OrderActivity screen = orders("3");
        Ui.row(list(screen), 0).performClick();
        OrderDetailActivity detail = Ui.next(screen, OrderDetailActivity.class);
        // Waiting for the order number means the detail request has answered before the other
        // fields are read.
        Ui.waitFor(() -> Ui.text(detail, R.id.text_order_num).contains(o.orderNum));
        assertTrue(Ui.text(detail, R.id.text_status), Ui.text(detail, R.id.text_status).contains("发货中"));
        assertTrue(Ui.text(detail, R.id.text_create_time).contains(o.addtime));
        assertTrue(Ui.text(detail, R.id.text_send_time).contains(o.sendTime));
        assertEquals("支付金额：796元", Ui.text(detail, R.id.text_money));
        assertEquals("支付方式：余额支付", Ui.text(detail, R.id.text_pay_type));
        assertEquals("快递单号：" + o.sendNum, Ui.text(detail, R.id.text_send_num));
        assertEquals("张三 13912345678", Ui.text(detail, R.id.text_name_tel));
        assertEquals(o.receive[2], Ui.text(detail, R.id.text_addr));
        RecyclerView products = detail.findViewById(R.id.recycler);
        assertEquals(1, products.getAdapter().getItemCount());
        assertNotNull(Ui.withText(Ui.row(products, 0), "苏格兰单一麦芽威士忌"));
    }

    @Test
    public void unpaidOrderIsPaidLaterWithItsOwnNumber() {
        Store.User u = Shop.user(0);
        Store.Order o = Shop.order(u, 0, 3, 1);
        OrderActivity screen = orders("1");
        // The right button of an unpaid row opens the confirm page to pay this existing order.
        Ui.row(list(screen), 0).findViewById(R.id.item_text_btn_right).performClick();
        OrderConfirmActivity pay = Ui.next(screen, OrderConfirmActivity.class);
        Ui.click(pay, R.id.radio_pay_ali);
        // The current log length marks where this payment's requests start, so logSince returns
        // only those.
        int from = Ui.server().log.size();
        Ui.click(pay, R.id.text_commit);
        Ui.waitFor(() -> Ui.logSince(from).stream().anyMatch(l -> l.contains("OrderInfo.php") && l.contains(o.orderNum)));
        // Paying later reuses the order's own number in the OrderInfo.php request and must not
        // create another order through addOrder.
        assertFalse(Ui.logSince(from).stream().anyMatch(l -> l.contains("addOrder")));
    }

    @Test
    public void aRecreatedOrderScreenShowsItsListAgain() {
        Shop.order(Shop.user(0), 0, 3, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("PARAM", "1");
        // recreate() destroys the screen and builds it again; the restored tab must load its list
        // again.
        OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, intent).setup().recreate().get();
        Ui.waitFor(() -> list(screen) != null && list(screen).getAdapter().getItemCount() == 1);
    }

    @Test
    public void cancelNeedsAReasonThenClosesTheOrder() {
        Store.User u = Shop.user(0);
        Store.Order o = Shop.order(u, 0, 3, 1);
        OrderActivity screen = orders("1");
        Ui.row(list(screen), 0).findViewById(R.id.item_text_btn_left).performClick();
        idle();
        // An empty reason is refused with a toast and the dialog stays open, so the second confirm
        // lands in the same dialog.
        Shop.confirmDialog("");
        assertEquals("请备注原因", Ui.toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Shop.confirmDialog("买错了");
        Ui.waitFor(() -> "订单已关闭".equals(Ui.toast()));
        // Cancelling sets status 4 and stores the reason; the order then leaves the unpaid tab, so
        // the list empties.
        assertEquals(4, o.status);
        assertEquals("买错了", o.cancelReason);
        Ui.waitFor(() -> list(screen).getAdapter().getItemCount() == 0);
    }

    @Test
    public void confirmReceiptOfAShippedOrder() {
        Store.User u = Shop.user(0);
        Store.Order o = Shop.order(u, 2, 3, 1);
        OrderActivity screen = orders("3");
        View row = Ui.row(list(screen), 0);
        // A shipped status-2 order on tab 3 offers receipt on its right button, and confirming
        // moves it to status 3.
        assertEquals("确认收货", Ui.text(row, R.id.item_text_btn_right));
        row.findViewById(R.id.item_text_btn_right).performClick();
        Ui.waitFor(() -> "订单已确认收货".equals(Ui.toast()));
        assertEquals(3, o.status);
    }

    @Test
    public void reviewWithStarsTextAndPhotoShowsOnTheProductsReviews() throws Exception {
        Store.User u = Shop.user(0);
        // A status-3 order for product 10 can be reviewed from tab 4.
        Store.Order o = Shop.order(u, 3, 10, 1);
        OrderActivity screen = orders("4");
        Ui.row(list(screen), 0).findViewById(R.id.item_text_btn_comment).performClick();
        idle();
        // CommentActivity is started for a result; the intent is kept so the result can be routed
        // back later.
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        CommentActivity review = Robolectric.buildActivity(CommentActivity.class, open).setup().get();
        RecyclerView products = review.findViewById(R.id.recycler);
        idle();
        View row = products.findViewHolderForAdapterPosition(0).itemView;
        View stars = row.findViewById(R.id.myrating_product);
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at half the star bar's width sets a partial rating, later checked
        // as fewer than five stars.
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, stars.getWidth() * 0.5f, 5, 0));
        ((android.widget.TextView) row.findViewById(R.id.edit_content)).setText("口感清爽，气泡细腻");
        int from = Ui.server().log.size();
        // Picking the photo uploads it right away through commentImg, before the review itself is
        // sent.
        choosePicture(review, row.findViewById(R.id.v_add));
        RecyclerView photos = row.findViewById(R.id.recycler);
        // The product row's photo list shows the one picked image.
        assertEquals("the picked photo shows", 1, photos.getChildCount());
        Ui.waitFor(() -> Ui.logSince(from).stream().anyMatch(l -> l.contains("commentImg")));
        Ui.click(review, R.id.text_commit);
        Ui.waitFor(review::isFinishing);
        // Submitting marks the order as reviewed in the Store.
        assertEquals(1, o.isComment);
        // back on 已收货, entered directly: the list refreshes and the order asks for no review
        shadowOf(screen).receiveResult(open, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());
        Ui.waitFor(() -> list(screen).getAdapter().getItemCount() == 1 && Ui.row(list(screen), 0).findViewById(R.id.item_text_btn_comment).getVisibility() == View.GONE);
        // The stored review is found by its user and must carry product 10, the partial stars, the
        // text and a stored .png name.
        Store.Comment c = Shop.store().comments.values().stream().filter(x -> x.userId == u.id).findFirst().get();
        assertEquals(10, c.productId);
        assertTrue(c.stars < 5);
        assertEquals("口感清爽，气泡细腻", c.content);
        assertTrue(c.photos, c.photos.endsWith(".png") && !c.photos.isEmpty());

        // The page of product 10 lists its reviews, and the new text must appear in the first row.
        Intent product = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class).putExtra("PARAM", "10");
        ProductActivity page = Robolectric.buildActivity(ProductActivity.class, product).setup().get();
        RecyclerView reviews = page.findViewById(R.id.recycler_comment);
        Ui.waitFor(() -> reviews.getAdapter() != null && reviews.getAdapter().getItemCount() > 0);
        assertNotNull(Ui.withText(Ui.row(reviews, 0), "口感清爽，气泡细腻"));
    }

    @Test
    public void afterSalesUploadsThePhotoThenApplies() throws Exception {
        Store.User u = Shop.user(0);
        // Two units of product 14 in a received status-3 order; after-sales starts from the row's
        // left button.
        Store.Order o = Shop.order(u, 3, 14, 2);
        OrderActivity screen = orders("4");
        Ui.row(list(screen), 0).findViewById(R.id.item_text_btn_left).performClick();
        idle();
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The apply screen gets the order id and shop id joined by a comma, for example "12,3" for
        // order 12 of shop 3.
        assertEquals(o.id + "," + o.shopId, open.getStringExtra("PARAM"));
        OrderReturnActivity apply = Robolectric.buildActivity(OrderReturnActivity.class, open).setup().get();
        Ui.click(apply, R.id.ll_type);
        // Each field opens a picker dialog: index 1 chooses the exchange type, 0 the goods state
        // and 3 the reason, as the texts checked below show.
        pick(1);
        Ui.click(apply, R.id.ll_state);
        pick(0);
        Ui.click(apply, R.id.ll_reason);
        pick(3);
        assertEquals("换货", Ui.text(apply, R.id.text_type));
        assertEquals("卖家发错货", Ui.text(apply, R.id.text_reason));
        Ui.type(apply, R.id.edit_money, "50");
        Ui.type(apply, R.id.edit_reason_detail, "发成了别的饮料");
        Ui.type(apply, R.id.edit_tel, "13912345678");
        Ui.click(apply, R.id.text_commit);
        // Without a photo the form is refused before anything is sent.
        assertEquals("请上传图片", Ui.toast());

        choosePicture(apply, apply.findViewById(R.id.v_add));
        int from = Ui.server().log.size();
        Ui.click(apply, R.id.text_commit);
        Ui.waitFor(apply::isFinishing);
        java.util.List<String> sent = Ui.logSince(from);
        int upload = -1, applied = -1;
        for (int i = 0; i < sent.size(); i++) {
            if (sent.get(i).contains("refundimgUpload")) upload = i;
            if (sent.get(i).contains("refundApply")) applied = i;
        }
        // In this run's log, the last upload request must come before the last apply request.
        assertTrue(upload >= 0 && applied > upload);
        assertEquals(5, o.status);
        // Status 5 marks the after-sales request. The stored refund text joins the type name,
        // state index 0, reason index 3, the amount, the details and the phone with "|", followed
        // by the picture part.
        assertTrue(o.refund, o.refund.startsWith("换货|0|3|50|发成了别的饮料|13912345678|"));
        shadowOf(screen).receiveResult(open, shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
        // Once the result returns, the tab reloads and the order no longer offers after-sales.
        Ui.waitFor(() -> list(screen).getAdapter().getItemCount() == 1 && Ui.row(list(screen), 0).findViewById(R.id.item_text_btn_left).getVisibility() == View.GONE);
    }
}
