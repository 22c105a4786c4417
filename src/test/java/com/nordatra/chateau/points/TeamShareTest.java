/*
 * Covers the My tab's distribution, team and invite-share screens. Tests create users with
 * Ui.freshUser and link members to a leader by passing the leader's invite code. They seed paid
 * orders through paid, log in as the leader, and open each screen from the My tab through myTab.
 * The lists are refreshed and paged with ScoreMallTest.pull. face compares row images by their
 * drawable state, and share taps a target in the share popup after clearing earlier toasts.
 */
package com.nordatra.chateau.points;

import android.Manifest;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.nordatra.chateau.R;
import com.nordatra.chateau.ShopTestRunner;
import com.nordatra.chateau.Ui;
import com.nordatra.chateau.common.Config;
import com.nordatra.chateau.view.MainActivity;
import com.nordatra.chateau.view.my.DistributionActivity;
import com.nordatra.chateau.view.my.MyTeamActicity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigDecimal;

import shopserver.Store;

import static com.nordatra.chateau.Ui.click;
import static com.nordatra.chateau.Ui.server;
import static com.nordatra.chateau.Ui.text;
import static com.nordatra.chateau.Ui.toast;
import static com.nordatra.chateau.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 分销记录, 我的团队 and sharing the invite poster. */
@RunWith(ShopTestRunner.class)
public class TeamShareTest {

    /**
     * Tab 4 of the bottom tabs is the My tab, from which every screen here is opened.
     */
    private static MainActivity myTab() {
        MainActivity main = Ui.start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tab_main_bottom)).getTabAt(4).select();
        return main;
    }

    /** A paid order of the given user, as the shop would hold it. */
    private static Store.Order paid(Store.User u) {
        // Status 1 with paidTime set, a total of 100 and one line of product 1 from shop 1. The
        // receive array holds three empty strings.
        Store.Order o = new Store.Order();
        o.id = server().store.newId(); o.userId = u.id; o.shopId = 1; o.status = 1; o.total = new BigDecimal("100");
        o.addtime = o.paidTime = Store.now(); o.orderNum = o.batch = Store.orderNum(o.addtime, o.id); o.receive = new String[]{"", "", ""};
        o.lines.add(server().store.line(server().store.products.get(1), 1, false));
        server().store.orders.put(o.id, o);
        return o;
    }

    @Test
    public void distributionListsCommissionRowsWithRefreshAndLoadMore() {
        Store.User leader = Ui.freshUser("");
        Store.User member = Ui.freshUser(leader.inviteCode);
        Store.Order last = null;
        // 21 paid orders: 20 fill the first page, and the last one, the newest, is expected as the
        // top row.
        for (int i = 0; i < 21; i++) last = paid(member);
        // The commission rows are shown to the leader, so the app is logged in as the leader
        // before the My tab opens.
        Ui.login(leader.tel, Ui.FRESH_PASSWORD);
        MainActivity main = myTab();
        click(main, R.id.ll_distribution);
        DistributionActivity distribution = Ui.next(main, DistributionActivity.class);
        RecyclerView list = distribution.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        View newest = Ui.row(list, 0);
        assertEquals(member.username, text(newest, R.id.text_name));
        assertEquals("交易号：" + last.orderNum, text(newest, R.id.text_trade_num));
        assertEquals("交易额：100元", text(newest, R.id.text_sum));
        ScoreMallTest.pull(distribution.findViewById(R.id.refreshLayout), false);
        // Load more adds the 21st row, and a refresh goes back to the first page of 20. The empty
        // notice stays hidden throughout.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        ScoreMallTest.pull(distribution.findViewById(R.id.refreshLayout), true);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(View.GONE, distribution.findViewById(R.id.text_empty).getVisibility());
    }

    @Test
    public void teamShowsTheLeaderAndTheMembersWhoUsedTheInviteCode() {
        Store.User leader = Ui.freshUser("");
        Store.User first = Ui.freshUser(leader.inviteCode);
        Store.User second = Ui.freshUser(leader.inviteCode);
        // Only second has a paid order, yet both are expected as members, since both registered
        // with the leader's invite code.
        paid(second);
        first.photo = second.photo = "avatar.png";
        Ui.login(leader.tel, Ui.FRESH_PASSWORD);
        MainActivity main = myTab();
        click(main, R.id.ll_team);
        MyTeamActicity team = Ui.next(main, MyTeamActicity.class);
        waitFor(() -> text(team, R.id.text_member_num).equals("2个会员"));
        assertEquals(leader.username, text(team, R.id.text_name));
        assertEquals("普通会员", text(team, R.id.text_level));
        RecyclerView list = team.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(first.username, text(Ui.row(list, 0), R.id.text_name));
        assertEquals(second.username, text(Ui.row(list, 1), R.id.text_name));
        // Images are compared by the ConstantState of their drawables. The ic_nohead placeholder's
        // state is the reference, and null means the row has no image yet.
        Object noHead = team.getDrawable(R.drawable.ic_nohead).getConstantState();
        waitFor(() -> face(list, 0) != null && face(list, 0) != noHead && face(list, 1) != null && face(list, 1) != noHead);
        // both drop their photo: the refreshed rows show the default head, no one's picture
        first.photo = second.photo = "";
        // After the refresh both rows must fall back to the placeholder, so neither keeps the
        // earlier picture.
        ScoreMallTest.pull(team.findViewById(R.id.refreshLayout), true);
        waitFor(() -> face(list, 0) == noHead && face(list, 1) == noHead);
    }

    /** What the row's image shows (its drawable's shared state), or null while it shows nothing. */
    private static Object face(RecyclerView list, int row) {
        // Ui.row gives the row view, whose item_image is read. A drawable's constant state is
        // shared between drawables made from one resource, which lets == match the placeholder.
        Drawable shown = ((ImageView) Ui.row(list, row).findViewById(R.id.item_image)).getDrawable();
        return shown == null ? null : shown.getConstantState();
    }

    @Test
    public void invitePosterIsFetchedSavedAndSharedAgainFromTheFile() {
        Store.User u = Ui.freshUser("");
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = myTab();
        // The poster's file name comes from the invite code, and the same code is used to pick the
        // server's fetch out of the log.
        File poster = new File(Config.DIRECTORY_NAME, "share" + u.inviteCode + ".jpg");

        // Without the storage permission the app asks for it and says so.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage denied, tapping the WeChat friend target shows the refusal toast and
        // requests WRITE_EXTERNAL_STORAGE.
        click(main, R.id.ll_share);
        share(R.id.pop_share_ll_wx_friend);
        assertEquals("未授权读写权限，请授权后再试试吧", toast());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(main, R.id.ll_share);
        share(R.id.pop_share_ll_wx_friend);
        // No WeChat is installed under Robolectric, so the share ends at that toast. By then the
        // poster has been fetched once from wordsOnImg.php and written to the file.
        waitFor(() -> "您还没有安装微信".equals(toast()));
        assertTrue(poster.length() > 0);
        long fetched = server().log.stream().filter(l -> l.contains("wordsOnImg.php") && l.contains(u.inviteCode)).count();
        assertEquals(1, fetched);

        click(main, R.id.ll_share);
        // Sharing to the friends circle reuses the saved file, so the count of wordsOnImg.php
        // requests stays the same.
        share(R.id.pop_share_ll_friends_circle);
        waitFor(() -> "您还没有安装微信".equals(toast()));
        assertEquals(fetched, server().log.stream().filter(l -> l.contains("wordsOnImg.php") && l.contains(u.inviteCode)).count());
    }

    /** Taps a target in the share popup that has just opened. */
    private static void share(int target) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Toasts are reset before the tap, so the caller's toast checks see only what this tap
        // produces, not an earlier share's message.
        org.robolectric.shadows.ShadowToast.reset();
        popup.getContentView().findViewById(target).performClick();
        Ui.waitFor(() -> true);
    }
}
