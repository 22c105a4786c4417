/*
 * Robolectric tests of the coupon tabs and the address screens, seeded through Shop's store with a
 * user, tickets and addresses. Coupon lists are read from whichever CouponsActivity fragment of
 * the given class has a view, so a page not yet created reads as null, and the waits check for
 * that. Address screens are opened for a result: forResult builds the screen the manager asked
 * for, the test fills it in, and returnResult hands the result back to the manager before the list
 * is checked.
 */
package com.nordatra.chateau.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.nordatra.chateau.R;
import com.nordatra.chateau.ShopTestRunner;
import com.nordatra.chateau.Ui;
import com.nordatra.chateau.adapter.CouponsAdapter;
import com.nordatra.chateau.view.MainActivity;
import com.nordatra.chateau.view.mall.OrderConfirmActivity;
import com.nordatra.chateau.view.my.SettingActivity;
import com.nordatra.chateau.view.my.coupons.CouponsActivity;
import com.nordatra.chateau.view.my.coupons.CouponsFragment;
import com.nordatra.chateau.view.my.coupons.CouponsPastFragment;
import com.nordatra.chateau.view.my.coupons.CouponsPullFragment;
import com.nordatra.chateau.view.my.setting.address.AddressAddActivity;
import com.nordatra.chateau.view.my.setting.address.AddressEditActivity;
import com.nordatra.chateau.view.my.setting.address.AddressManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My coupons and managing addresses. */
@RunWith(ShopTestRunner.class)
public class CouponsAddressTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the activity's direct fragments are searched, and null means the page hasn't been
     * created or has no view yet. Any screen other than CouponsActivity throws ClassCastException.
     */
    private static RecyclerView list(Activity screen, Class<?> page) {
        for (Fragment f : ((CouponsActivity) screen).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.recycler);
        }
        return null;
    }

    /**
     * Reads ticket ids from the adapter's data instead of from row views, so rows that aren't laid
     * out count too.
     */
    private static List<String> ticketIds(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) ids.add(((CouponsAdapter) list.getAdapter()).getDataList().get(i).getTicketId());
        return ids;
    }

    /**
     * Gives the user a ticket by putting a UserTicket with a fresh id straight into the store.
     */
    private static void give(Store.User u, int ticketId) {
        Store.UserTicket t = new Store.UserTicket();
        t.id = Shop.store().newId(); t.userId = u.id; t.ticketId = ticketId;
        Shop.store().userTickets.put(t.id, t);
    }

    @Test
    public void couponTabsAndClaimingOnce() {
        // With tickets 1 and 3 given, 1 is expected under the first tab, 3 under
        // CouponsPastFragment, and 2 and 4 under CouponsPullFragment.
        Store.User u = Shop.user(0);
        give(u, 1);
        give(u, 3);
        MainActivity main = Ui.start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tab_main_bottom)).getTabAt(4).select();
        idle();
        Ui.click(main, R.id.ll_coupons);
        CouponsActivity coupons = Ui.next(main, CouponsActivity.class);
        Ui.waitFor(() -> list(coupons, CouponsFragment.class).getAdapter().getItemCount() > 0);
        assertEquals(java.util.Arrays.asList("1"), ticketIds(list(coupons, CouponsFragment.class)));

        TabLayout tabs = coupons.findViewById(R.id.xtab);
        tabs.getTabAt(1).select();
        Ui.waitFor(() -> list(coupons, CouponsPastFragment.class) != null && list(coupons, CouponsPastFragment.class).getAdapter().getItemCount() > 0);
        assertEquals(java.util.Arrays.asList("3"), ticketIds(list(coupons, CouponsPastFragment.class)));

        tabs.getTabAt(2).select();
        Ui.waitFor(() -> list(coupons, CouponsPullFragment.class) != null && list(coupons, CouponsPullFragment.class).getAdapter().getItemCount() > 0);
        RecyclerView pull = list(coupons, CouponsPullFragment.class);
        assertEquals(java.util.Arrays.asList("2", "4"), ticketIds(pull));
        View first = Ui.row(pull, 0);
        first.performClick();
        first.performClick();  // a second tap before the list has refreshed
        // Both toasts must appear, and the store must end with exactly one ticket 2 for the user
        // despite the two taps.
        Ui.waitFor(() -> ShadowToast.showedToast("您已领取过该优惠券") && ShadowToast.showedToast("优惠券已经领取到包包里啦"));
        // Once claimed, ticket 2 leaves the claim list and appears under the first tab beside
        // ticket 1.
        Ui.waitFor(() -> ticketIds(list(coupons, CouponsPullFragment.class)).equals(java.util.Arrays.asList("4")));
        assertEquals(1, Shop.store().userTickets.values().stream().filter(t -> t.userId == u.id && t.ticketId == 2).count());
        tabs.getTabAt(0).select();
        Ui.waitFor(() -> ticketIds(list(coupons, CouponsFragment.class)).size() == 2);
        assertTrue(ticketIds(list(coupons, CouponsFragment.class)).contains("2"));
    }

    @Test
    public void aClaimAfterTheScreenIsRecreatedShowsUnderMine() {
        Shop.user(0);
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CouponsActivity.class).putExtra("PARAM", "0");
        // The claim is made on the fragments rebuilt by recreate, and it must still show under the
        // first tab.
        org.robolectric.android.controller.ActivityController<CouponsActivity> controller = Robolectric.buildActivity(CouponsActivity.class, open).setup();
        ((TabLayout) controller.get().findViewById(R.id.xtab)).getTabAt(2).select();
        Ui.waitFor(() -> list(controller.get(), CouponsPullFragment.class) != null && list(controller.get(), CouponsPullFragment.class).getAdapter().getItemCount() > 0);
        CouponsActivity coupons = controller.recreate().get();
        Ui.waitFor(() -> list(coupons, CouponsPullFragment.class) != null && list(coupons, CouponsPullFragment.class).getAdapter().getItemCount() > 0);
        String claimed = ticketIds(list(coupons, CouponsPullFragment.class)).get(0);
        Ui.row(list(coupons, CouponsPullFragment.class), 0).performClick();
        Ui.waitFor(() -> ShadowToast.showedToast("优惠券已经领取到包包里啦"));
        ((TabLayout) coupons.findViewById(R.id.xtab)).getTabAt(0).select();
        Ui.waitFor(() -> list(coupons, CouponsFragment.class) != null && ticketIds(list(coupons, CouponsFragment.class)).contains(claimed));
    }

    /**
     * Waits until the child screen finishes, then delivers its result code and intent to the
     * parent and takes the start request off the parent's queue. Because that request is consumed
     * here, forResult only peeks at it.
     */
    private static void returnResult(Activity from, Activity to) {
        Ui.waitFor(to::isFinishing);
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        idle();
    }

    /**
     * Sets the dialog's number pickers in the order found in the view tree, then presses the
     * positive button. Fewer values than pickers leave the rest unchanged, and more values throw
     * IndexOutOfBoundsException.
     */
    private static void wheel(int... values) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), wheels);
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Depth-first over the view tree, so pickers are gathered in layout order.
     */
    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /**
     * Peeks at the started request instead of taking it, so returnResult can still take it later.
     * The assertion fails if the manager started a different screen.
     */
    private static <T extends Activity> T forResult(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void addEditSetDefaultAndDeleteAddresses() {
        Store.User u = Shop.user(0);
        // The user starts with one address, called home here.
        Store.Address home = Shop.store().addresses.values().stream().filter(a -> a.userId == u.id).findFirst().get();
        SettingActivity setting = Ui.start(SettingActivity.class);
        Ui.click(setting, R.id.ll_addr);
        AddressManageActivity manage = Ui.next(setting, AddressManageActivity.class);
        RecyclerView list = manage.findViewById(R.id.address_rec);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 1);

        Ui.click(manage, R.id.addr_manage_text_addr_add);
        AddressAddActivity add = forResult(manage, AddressAddActivity.class);
        Ui.type(add, R.id.addr_edit_edit_name, "王五");
        Ui.type(add, R.id.addr_edit_edit_tel, "13700000000");
        Ui.click(add, R.id.ll_area);
        // Three picker positions select the area asserted next.
        wheel(2, 1, 1);
        assertEquals("广东省深圳市南山区", Ui.text(add, R.id.addr_text_edit_area));
        Ui.type(add, R.id.addr_edit_edit_detail, "科技园1号");
        Ui.click(add, R.id.addr_edit_text_commit);
        returnResult(manage, add);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 2);
        Store.Address work = Shop.store().addresses.values().stream().filter(a -> a.userId == u.id && a.id != home.id).findFirst().get();
        assertEquals("广东省深圳市南山区", work.addrCode);
        assertEquals("科技园1号", work.addr);
        // A newly added address isn't the default.
        assertEquals(0, work.def);

        Ui.row(list, 1).findViewById(R.id.item_address_v_edit).performClick();
        AddressEditActivity edit = forResult(manage, AddressEditActivity.class);
        assertEquals("王五", Ui.text(edit, R.id.addr_edit_edit_name));
        Ui.type(edit, R.id.addr_edit_edit_name, "王五六");
        ((CheckBox) edit.findViewById(R.id.check_default)).setChecked(true);
        Ui.click(edit, R.id.addr_edit_text_commit);
        returnResult(manage, edit);
        Ui.waitFor(() -> work.def == 1 && "王五六".equals(work.name));
        assertEquals(0, home.def);
        Ui.waitFor(() -> Ui.row(list, 1).findViewById(R.id.item_text_isdef).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, Ui.row(list, 0).findViewById(R.id.item_text_isdef).getVisibility());

        // An order confirm page opened now fills in the name from the new default address.
        OrderConfirmActivity order = OrderConfirmTest.confirm(OrderConfirmTest.block(3, 1)).get();
        assertEquals("王五六", Ui.text(order, R.id.text_name));

        // Row 0 is the original address, which is deleted after confirming.
        Ui.row(list, 0).findViewById(R.id.item_address_v_edit).performClick();
        AddressEditActivity remove = forResult(manage, AddressEditActivity.class);
        Ui.click(remove, R.id.addr_edit_text_delete);
        Shop.confirmDialog(null);
        returnResult(manage, remove);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertFalse(Shop.store().addresses.containsKey(home.id));
    }
}
