package com.nordatra.chateau.order;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.Ui;
import com.nordatra.chateau.common.UserInfo;

import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import shopserver.Store;

import static org.robolectric.Shadows.shadowOf;

/** Fresh shop data for the order tests, put straight into the server's store, and a dialog's confirm step. */
final class Shop {
    private Shop() {
    }

    static Store store() {
        return Ui.server().store;
    }

    /** A new member of the given type with balance 1000 and one default address, logged in through LoginActivity. */
    static Store.User user(int type) {
        Store.User u = new Store.User();
        u.id = store().newId(); u.tel = String.format("139%08d", u.id); u.password = "123456"; u.username = "用户" + u.id;
        u.birth = ""; u.photo = ""; u.safeCode = "sc" + u.id; u.balance = new BigDecimal("1000"); u.inviteCode = "CT" + u.id;
        u.inviter = ""; u.openid = ""; u.addtime = Store.now(); u.type = type;
        store().users.put(u.id, u);
        address(u, "张三", 1);
        UserInfo.clear();
        Ui.login(u.tel, u.password);
        return u;
    }

    static Store.Address address(Store.User u, String name, int def) {
        Store.Address a = new Store.Address();
        a.id = store().newId(); a.userId = u.id; a.def = def; a.name = name; a.tel = "13912345678";
        a.addrCode = "上海市 上海市 黄浦区"; a.addr = name + "的家";
        store().addresses.put(a.id, a);
        return a;
    }

    static Store.CartItem cart(Store.User u, int productId, int num) {
        Store.CartItem c = new Store.CartItem();
        c.id = store().newId(); c.userId = u.id; c.productId = productId; c.num = num;
        store().carts.put(c.id, c);
        return c;
    }

    /** An order of the user in the given status, as the seed data makes them. */
    static Store.Order order(Store.User u, int status, int productId, int num) {
        Store.Order o = new Store.Order();
        Store.Product p = store().products.get(productId);
        o.id = store().newId(); o.userId = u.id; o.status = status; o.shopId = p.shopId; o.addtime = Store.now();
        o.lines.add(store().line(p, num, false));
        o.orderNum = o.batch = Store.orderNum(o.addtime, o.id);
        o.total = Store.total(o.lines, u.type, BigDecimal.ZERO);
        for (Store.Address a : store().addresses.values()) if (a.userId == u.id) o.receive = Store.receive(a);
        if (status >= 1) o.paidTime = o.addtime;
        if (status >= 2) { o.sendTime = o.addtime; o.sendCompany = "顺丰速运"; o.sendNum = "SF" + o.id; }
        store().orders.put(o.id, o);
        return o;
    }

    /** Presses the confirm button of the latest CommomDialog, after typing into its edit field when text is given. */
    static void confirmDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null) ((TextView) dialog.findViewById(R.id.dialog_et_content)).setText(text);
        dialog.findViewById(R.id.dialog_tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
