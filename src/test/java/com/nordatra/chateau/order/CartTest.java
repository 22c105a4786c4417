/*
 * Robolectric tests of the cart screen, seeded through Shop with a user and cart items, then
 * checked against both the views and the store's cart records. The cart list is nested: each outer
 * row is a seller holding an inner list of that seller's products, which product() reaches by
 * seller and position. Totals follow the checked rows and quantities, and a quantity change
 * reaches the store only when the screen pauses.
 */
package com.nordatra.chateau.order;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nordatra.chateau.R;
import com.nordatra.chateau.ShopTestRunner;
import com.nordatra.chateau.Ui;
import com.nordatra.chateau.bean.OrderListItem;
import com.nordatra.chateau.common.UserInfo;
import com.nordatra.chateau.view.CartFragment;
import com.nordatra.chateau.view.mall.CartFragmentActivity;
import com.nordatra.chateau.view.mall.OrderConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import shopserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart, deleting from it and checking out of it. */
@RunWith(ShopTestRunner.class)
public class CartTest {

    private static RecyclerView sellers(CartFragmentActivity cart) {
        return cart.findViewById(R.id.recycler);
    }

    /**
     * The seller index picks the outer row, and position picks the product within that seller's
     * inner list.
     */
    private static View product(CartFragmentActivity cart, int seller, int position) {
        RecyclerView inner = Ui.row(sellers(cart), seller).findViewById(R.id.recycler_seller);
        return Ui.row(inner, position);
    }

    /**
     * Returns only after at least one seller row exists, so it suits carts seeded with items.
     */
    private static CartFragmentActivity open(ActivityController<CartFragmentActivity> controller) {
        CartFragmentActivity cart = controller.setup().get();
        Ui.waitFor(() -> sellers(cart).getAdapter().getItemCount() > 0);
        return cart;
    }

    @Test
    public void cartGroupsBySellerSumsCheckedAndSavesQuantitiesOnPause() {
        Store.User u = Shop.user(0);
        // Products 1 and 3 belong to the first seller and product 2 to the second, giving two
        // seller rows.
        Store.CartItem wine = Shop.cart(u, 1, 1);
        Shop.cart(u, 3, 2);
        Shop.cart(u, 2, 1);
        ActivityController<CartFragmentActivity> controller = Robolectric.buildActivity(CartFragmentActivity.class);
        CartFragmentActivity cart = open(controller);

        assertEquals(2, sellers(cart).getAdapter().getItemCount());
        assertEquals("示例商家", Ui.text(Ui.row(sellers(cart), 0), R.id.text_seller_name));
        assertEquals("法国波尔多干红葡萄酒", Ui.text(product(cart, 0, 0), R.id.text_product_name));
        assertEquals("澳洲西拉干红葡萄酒", Ui.text(product(cart, 1, 0), R.id.text_product_name));
        assertEquals("结算(0)", Ui.text(cart, R.id.text_settle_num));

        Ui.row(sellers(cart), 0).findViewById(R.id.check_seller).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Checking the first seller checks both of its products: 1 × 168 + 2 × 98 = 364 over 3
        // units, with the prices worked back from these totals.
        assertEquals("¥364.0", Ui.text(cart, R.id.text_price_total));
        assertEquals("结算(3)", Ui.text(cart, R.id.text_settle_num));

        product(cart, 1, 0).findViewById(R.id.check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Adding product 2 raises the total by 128 to 492 and the count to 4.
        assertEquals("¥492.0", Ui.text(cart, R.id.text_price_total));
        assertEquals("结算(4)", Ui.text(cart, R.id.text_settle_num));

        product(cart, 0, 0).findViewById(R.id.btn_product_plus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One more wine adds 168, giving 660. The store still holds 1 until the screen pauses,
        // when 2 is saved.
        assertEquals("¥660.0", Ui.text(cart, R.id.text_price_total));
        assertEquals(1, wine.num);
        controller.pause();
        Ui.waitFor(() -> wine.num == 2);

        // With the login cleared, the cart screen shows its not-logged-in panel instead.
        UserInfo.clear();
        CartFragmentActivity out = Ui.start(CartFragmentActivity.class);
        assertEquals(View.VISIBLE, out.findViewById(R.id.ll_nologin).getVisibility());
    }

    @Test
    public void deleteRemovesCheckedRowsAfterConfirming() {
        Store.User u = Shop.user(0);
        Store.CartItem keep = Shop.cart(u, 1, 1);
        Store.CartItem drop = Shop.cart(u, 2, 1);
        ActivityController<CartFragmentActivity> controller = Robolectric.buildActivity(CartFragmentActivity.class);
        open(controller);
        // After recreation there must be exactly one CartFragment, not a new one added beside the
        // restored one.
        CartFragmentActivity cart = controller.recreate().get();
        Ui.waitFor(() -> sellers(cart).getAdapter().getItemCount() > 0);
        assertEquals(1, cart.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CartFragment).count());
        Ui.click(cart, R.id.ll_manage);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_delete).getVisibility());
        // The first product of the second seller is product 2, the one to drop.
        product(cart, 1, 0).findViewById(R.id.check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Ui.click(cart, R.id.text_delete);
        // Deletion goes through a confirmation dialog, answered here.
        Shop.confirmDialog(null);
        Ui.waitFor(() -> sellers(cart).getAdapter().getItemCount() == 1);
        assertFalse(Shop.store().carts.containsKey(drop.id));
        assertTrue(Shop.store().carts.containsKey(keep.id));
        assertEquals("法国波尔多干红葡萄酒", Ui.text(product(cart, 0, 0), R.id.text_product_name));
        // Nothing is checked after the delete, so the count reads 0.
        assertEquals("结算(0)", Ui.text(cart, R.id.text_settle_num));
    }

    @Test
    public void checkoutSendsOneBlockPerSellerToTheConfirmPage() {
        Store.User u = Shop.user(0);
        Shop.cart(u, 1, 1);
        Shop.cart(u, 3, 2);
        Shop.cart(u, 2, 1);
        Shop.cart(u, 4, 1);
        CartFragmentActivity cart = open(Robolectric.buildActivity(CartFragmentActivity.class));
        // Settling with nothing checked only shows a toast.
        Ui.click(cart, R.id.text_settle_num);
        assertEquals("请选择要购买的商品", Ui.toast());

        Ui.row(sellers(cart), 0).findViewById(R.id.check_seller).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        product(cart, 1, 0).findViewById(R.id.check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Ui.click(cart, R.id.text_settle_num);
        // Checking seller 0 (products 1 and 3) and product 2 of seller 1, but not product 4, gives
        // two blocks: two products for the first seller and one for the second. The total of 492
        // matches the cart's.
        OrderConfirmActivity confirm = Ui.next(cart, OrderConfirmActivity.class);
        ArrayList<OrderListItem> blocks = confirm.getIntent().getParcelableArrayListExtra("LIST");
        assertNotNull(blocks);
        assertEquals(2, blocks.size());
        assertEquals(2, blocks.get(0).getProductList().size());
        assertEquals(1, blocks.get(1).getProductList().size());
        RecyclerView list = confirm.findViewById(R.id.recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("¥492.0", Ui.text(confirm, R.id.text_price));
    }
}
