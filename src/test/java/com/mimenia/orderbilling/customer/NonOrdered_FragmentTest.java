/*
 * Tests the not-ordered tab of the product list opened for a copied order. The setup writes
 * merchant 501's seed items into the local item cache. openCopiedOrder opens
 * ProductList_TabActivity with a one-line order and the search key "i", and nonOrderedPage shows
 * the second tab and returns its fragment's view. In both tests a quantity is typed on the
 * not-ordered row and added with addtocart. Proceed must then pass the cart the copied line plus
 * the new one; the second test hides the row with a search before adding.
 */
package com.mimenia.orderbilling.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import backend.Seed;

/**
 * The items not ordered: a copied order opens ProductList_TabActivity, whose
 * NonOrdered_Fragment lists the merchant's cached items found by the search that the order does
 * not hold; the quantities entered are added to the order, which Proceed hands to the cart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NonOrdered_FragmentTest {

    @Rule
    public AppServer app = new AppServer();

    @Before
    public void shopCachedForACustomer() {
        Constants.type = Constants.Type.CustomerAnydukaan;
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        app.signIn("2001");
        // Merchant 501 is selected, the same merchant whose items are cached below.
        app.prefs().edit().putString("SelMerchId", "501").commit();
        // The item list caches its merchant's items as it loads them (getAllCatSubItem).
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), AnyMartDatabaseConstants.DATABASE__NAME_URL);
        // Every seed item of merchant 501 goes into the cache through the long positional
        // addAllCatSubcatItems call; per item only the id, subcategory, name, rates, unit, digits,
        // order limits, brand and content vary, and the rest are fixed values.
        for (Seed.Item i : app.server.store().seed.items) {
            if (i.merchantId.equals("501")) {
                db.addAllCatSubcatItems("11", "Grains", i.subCategoryId, "", i.id, i.name, "", String.valueOf(i.sellingRate),
                        "Shree Kirana Stores", "0", "", "", "", String.valueOf(i.mrp), "", "", "", "", "",
                        String.valueOf(i.uomDigits), "501", "", "", i.uom, "false", "N", String.valueOf(i.minOrderQty),
                        String.valueOf(i.maxOrderQty), "0.3", i.brand, i.content, i.uom, i.uom, "", "", "1", "0", "0",
                        "0", "0", "0", "0", "", "", "", "", "", "Y", "");
            }
        }
    }

    @Test
    public void anItemNotOrderedIsAddedAndGoesToTheCart() throws Exception {
        ProductList_TabActivity tabs = openCopiedOrder();
        View page = nonOrderedPage(tabs);
        ListView list = page.findViewById(R.id.listView_nonordered);
        // "i" finds Basmati Rice and Marie Biscuits; the rice is ordered already.
        assertEquals(1, list.getAdapter().getCount());
        // getChildAt reads a laid-out row; the tall h2000dp screen from the class config gives the
        // list room to lay it out.
        View marie = list.getChildAt(0);
        // The name view holds more text after a comma, so only the part before it is compared.
        assertEquals("Marie Biscuits", ((TextView) marie.findViewById(R.id.txtitemname)).getText().toString().split(",")[0]);
        ((EditText) marie.findViewById(R.id.edit_itemqty)).setText("3");
        page.findViewById(R.id.addtocart).performClick();
        // An item once added leaves the not-ordered list, which is now empty.
        assertEquals(0, list.getAdapter().getCount());

        tabs.findViewById(R.id.btn_productlist_proceed).performClick();
        Intent cart = shadowOf(tabs).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        // The cart gets the order as a JSON string in OrderedItems: the copied rice line first,
        // then the biscuits.
        JSONArray lines = new JSONArray(cart.getStringExtra("OrderedItems"));
        assertEquals(2, lines.length());
        assertEquals("1003", lines.getJSONObject(1).getString("ItemId"));
        assertEquals(3.0, lines.getJSONObject(1).getDouble("Qty"), 0);
        // 84 is 3 biscuits at 28 each.
        assertEquals(84.0, lines.getJSONObject(1).getDouble("TotalAmount"), 0.01);
    }

    @Test
    public void anItemWithAQuantityIsAddedWhenTheSearchHidesIt() throws Exception {
        ProductList_TabActivity tabs = openCopiedOrder();
        View page = nonOrderedPage(tabs);
        ListView list = page.findViewById(R.id.listView_nonordered);
        ((EditText) list.getChildAt(0).findViewById(R.id.edit_itemqty)).setText("3");
        ((SearchView) page.findViewById(R.id.searchview)).setQuery("dal", false);
        // The "dal" search leaves no rows, so the row holding the typed quantity is hidden when it
        // is added.
        assertEquals(0, list.getAdapter().getCount());
        // The hidden row's quantity is still added, as the cart lines below show.
        page.findViewById(R.id.addtocart).performClick();

        tabs.findViewById(R.id.btn_productlist_proceed).performClick();
        JSONArray lines = new JSONArray(shadowOf(tabs).getNextStartedActivity().getStringExtra("OrderedItems"));
        assertEquals(2, lines.length());
        assertEquals("1003", lines.getJSONObject(1).getString("ItemId"));
        assertEquals(3.0, lines.getJSONObject(1).getDouble("Qty"), 0);
    }

    /** Opens the product list of a copied order holding 2 Basmati Rice, searched for "i". */
    private static ProductList_TabActivity openCopiedOrder() throws Exception {
        // The copied order is a single line: 2 Basmati Rice (1001) at 110, 220 in all, from
        // merchant 501.
        JSONArray copied = new JSONArray().put(new JSONObject().put("ItemName", "Basmati Rice").put("ItemId", "1001")
                .put("Qty", 2).put("TotalAmount", 220).put("itemmrp", 110).put("custVendorname", "Shree Kirana Stores")
                .put("CustVendorMasterId", "501").put("ItemImgPath", ""));
        // user carries the copied order as a JSON string, and ItemKey "i" is the search text both
        // tests rely on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductList_TabActivity.class)
                .putExtra("user", copied.toString()).putExtra("CallType", "DirectSearch").putExtra("ItemKey", "i")
                .putExtra("PurDigit", "1");
        return Robolectric.buildActivity(ProductList_TabActivity.class, intent).setup().get();
    }

    /** Shows the "not ordered" tab of tabs and returns its fragment's view. */
    private static View nonOrderedPage(ProductList_TabActivity tabs) {
        ((ViewPager) tabs.findViewById(R.id.viewpager_productlist)).setCurrentItem(1);
        // Runs pending main-thread work so the pager creates the tab's fragment and its view
        // before the fragment manager is searched.
        ShadowLooper.idleMainLooper();
        View page = null;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof NonOrdered_Fragment) {
                page = f.getView();
            }
        }
        // Null if no NonOrdered_Fragment has been attached.
        return page;
    }
}
