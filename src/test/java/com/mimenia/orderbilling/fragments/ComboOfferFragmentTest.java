/*
 * Robolectric tests of the combo-offer tab, for vendor 3001 in merchant mode. The set-up opens
 * AddDiscountAgainstItems_Details, turns its pager to the combo page and keeps that fragment's
 * view as `form`. `chooseItems` runs the item-selection activity itself, because it was started
 * for a result, and hands its result back to the host by hand. The tests then type quantities,
 * prices and the discount, then save. `storedCombo` waits for the host to start the vendor home
 * screen, which shows the save is done, and flattens the server's last stored discount into one
 * line of text for comparison.
 */
package com.mimenia.orderbilling.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.vendor.AddDiscountAgainstItems;
import com.mimenia.orderbilling.vendor.AddDiscountAgainstItems_Details;
import com.mimenia.orderbilling.vendor.ComboItemSelection;
import com.mimenia.orderbilling.vendor.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.VendorData;

@RunWith(RobolectricTestRunner.class)
public class ComboOfferFragmentTest {

    /**
     * A new AppServer per test, whose vendor store collects the saved discounts.
     */
    @Rule
    public AppServer app = new AppServer();

    /**
     * The host activity and the combo fragment's view are set in the set-up and shared by the
     * helpers and tests.
     */
    private AddDiscountAgainstItems_Details host;
    private View form;

    @Before
    public void vendorOpensTheComboTab() {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        host = Robolectric.buildActivity(AddDiscountAgainstItems_Details.class).setup().get();
        ((ViewPager) host.findViewById(R.id.viewpager_discount)).setCurrentItem(2);
        // Idling runs the pending fragment work, so the combo fragment has a view before it is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Each getNextStartedActivity call removes one queued start, so the loop empties the queue
        // and later checks see only starts made by the form.
        while (shadowOf(host).getNextStartedActivity() != null) {
            // the splash's start of the merchant home
        }
        // The combo fragment is found by type among the host's fragments; if it were missing, form
        // would stay null and every test would fail.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof ComboOfferFragment) {
                form = f.getView();
            }
        }
    }

    /** Opens the item selection, ticks the items (sub, item) of category group 0 and returns. */
    private void chooseItems(int[]... items) throws Exception {
        // The add-items button starts the item selection for a result.
        form.findViewById(R.id.btnAddItems).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(host).getNextStartedActivityForResult();
        // That same start is also queued with the plain started activities, so it is popped there
        // too; otherwise `storedCombo` could find it instead of the home screen.
        shadowOf(host).getNextStartedActivity();
        ComboItemSelection selection = Robolectric.buildActivity(ComboItemSelection.class, choose.intent).setup().get();
        ExpandableListView list = selection.findViewById(R.id.expandableListView_Parent);
        // The selection loads its categories in the background, so the wait holds until there is
        // at least one group.
        AppServer.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        // Group 0 is Staples: Pulses (Toor Dal), Rice (Basmati Rice).
        ExpandableListView staples = (ExpandableListView) list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        for (int[] item : items) {
            // Ticking each item's checkbox adds it to the selection.
            staples.getExpandableListAdapter().getChildView(item[0], item[1], true, null, staples)
                    .findViewById(R.id.chkitem).performClick();
        }
        // Tapping the top-bar heading ends the selection and sets its result.
        selection.findViewById(R.id.textview_topbar_heading).performClick();
        // The selection and the host were built separately, so the result is passed to the host by
        // hand; this fills the rows of the form.
        shadowOf(host).receiveResult(choose.intent, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
    }

    /**
     * One row per chosen item, in the order they were ticked.
     */
    private LinearLayout rows() {
        return form.findViewById(R.id.combo_item_layout);
    }

    private void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    /** Toor Dal x2 at 160 and Basmati Rice x1 at 120 chosen, named "Dal Rice Combo". */
    private void chooseDalAndRice() throws Exception {
        chooseItems(new int[]{0, 0}, new int[]{1, 0});
        type(rows().getChildAt(0), R.id.qty, "2");
        type(rows().getChildAt(1), R.id.qty, "1");
        type(rows().getChildAt(0), R.id.price, "160");
        type(rows().getChildAt(1), R.id.price, "120");
        type(form, R.id.editText_comboName, "Dal Rice Combo");
    }

    /**
     * Confirms the given day in the picker; DatePicker months are zero-based, so 0 is the first
     * month, and the stored text writes the day unpadded.
     */
    private void pickDate(int button, int day) {
        form.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 0, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date listener update the form before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The combo the server stored last: its values named, then its items. */
    private String storedCombo(String... names) throws Exception {
        // The save ends by starting the vendor home screen; waiting for it, then popping it,
        // orders the read after the upload and lets a second save be waited for the same way.
        AppServer.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        List<VendorData.Discount> discounts = app.server.store().vendor.discounts;
        // The last discount in the list is the one just saved, so two saves in a row can each be
        // checked.
        VendorData.Discount combo = discounts.get(discounts.size() - 1);
        StringBuilder text = new StringBuilder(combo.kind + " " + combo.vendorKey);
        for (String name : names) {
            text.append(' ').append(combo.values.get(name));
        }
        for (VendorData.ComboItem item : combo.items) {
            text.append("; ").append(item.itemId).append(" x").append(item.qty).append(" @").append(item.mrp);
        }
        return text.toString();
    }

    @Test
    public void comboOfItsChosenItemsIsSentWithTheAmountOff() throws Exception {
        chooseItems(new int[]{0, 0}, new int[]{1, 0});
        assertEquals(2, rows().getChildCount());
        View dal = rows().getChildAt(0);
        View rice = rows().getChildAt(1);
        assertEquals("Toor Dal", ((TextView) dal.findViewById(R.id.textview_cart_product_name)).getText().toString());
        type(dal, R.id.qty, "2");
        type(rice, R.id.qty, "1");
        type(dal, R.id.price, "160");
        type(rice, R.id.price, "120");
        // The combo total is 2 × 160 + 1 × 120 = 440.
        assertEquals("440.0", ((TextView) form.findViewById(R.id.totalamt)).getText().toString());
        type(form, R.id.editText_comboName, "Dal Rice Combo");
        form.findViewById(R.id.rdobtnAmt).performClick();
        type(form, R.id.editText_discountrate, "40");
        // An amount off of 40 gives a net rate of 440 − 40 = 400.
        assertEquals("400.0", ((EditText) form.findViewById(R.id.editText_netrate)).getText().toString());

        form.findViewById(R.id.btn_Save).performClick();

        AppServer.waitFor(() -> !app.server.store().vendor.discounts.isEmpty());
        VendorData.Discount combo = app.server.store().vendor.discounts.get(0);
        // The combo is stored under vendor key 501 with its name, the amount off under
        // DiscrateMRP, and the net rate.
        assertEquals("Combo 501 Dal Rice Combo 40 400.0", combo.kind + " " + combo.vendorKey + " "
                + combo.values.get("comboname") + " " + combo.values.get("DiscrateMRP") + " " + combo.values.get("NetRate"));
        StringBuilder items = new StringBuilder();
        for (VendorData.ComboItem item : combo.items) {
            items.append(item.itemId).append(' ').append(item.itemName).append(" x").append(item.qty)
                    .append(" @").append(item.mrp).append("; ");
        }
        // Items are sent in row order, each with the quantity typed and the typed price as its
        // mrp.
        assertEquals("1002 Toor Dal x2 @160; 1001 Basmati Rice x1 @120; ", items.toString());
        AppServer.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void comboByPercentAndComboWithAFreeItemAreSentWithTheirItems() throws Exception {
        chooseDalAndRice();
        form.findViewById(R.id.rdobtnPercent).performClick();
        type(form, R.id.editText_discountrate, "10");
        // Ten percent off 440 is 44, leaving 396.
        assertEquals("396.0", ((EditText) form.findViewById(R.id.editText_netrate)).getText().toString());
        pickDate(R.id.btn_fromdate, 5);
        pickDate(R.id.btn_todate, 31);
        form.findViewById(R.id.btn_Save).performClick();

        // A percent combo stores its rate, net rate and both dates under the keys named here,
        // written as they stand.
        assertEquals("Combo 501 Dal Rice Combo 10 396.0 5-01-2026 31-01-2026; 1002 x2 @160; 1001 x1 @120",
                storedCombo("comboname", "Disrate", "NetRAte", "vFrom", "Vto"));

        // The same items again, with a free packet of biscuits instead of a discount.
        form.findViewById(R.id.rdobtnFree).performClick();
        // The free-item field starts the item picker for a result; as with the selection, the
        // start is popped from both queues.
        form.findViewById(R.id.editText_FreeItem).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).getNextStartedActivity();
        AddDiscountAgainstItems picker = Robolectric.buildActivity(AddDiscountAgainstItems.class, pick.intent).setup().get();
        ExpandableListView list = picker.findViewById(R.id.expandableListView_Parent);
        // The picker's wait is for exactly two groups, so group 0 is fully loaded before its child
        // view is read.
        AppServer.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        // Group 0 is Snacks: Biscuits (Marie Biscuits).
        ExpandableListView snacks = (ExpandableListView) list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        // Tapping the biscuits' item view in the picker sets its result.
        snacks.getExpandableListAdapter().getChildView(0, 0, true, null, snacks).findViewById(R.id.item).performClick();
        shadowOf(host).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The result fills the free-item field with the picked item's name.
        assertEquals("Marie Biscuits", ((EditText) form.findViewById(R.id.editText_FreeItem)).getText().toString());
        type(form, R.id.editText_FreeItemQty, "1");
        // Nothing is taken off with a free item, so the net rate typed is the full 440.
        type(form, R.id.editText_netrate, "440");
        form.findViewById(R.id.btn_Save).performClick();

        // A free-item combo stores the free item's id 1003 and quantity 1 in place of a discount
        // rate.
        assertEquals("Combo 501 Dal Rice Combo 1003 1 440; 1002 x2 @160; 1001 x1 @120",
                storedCombo("comboname", "freeitemid", "freeitemqty", "NetRAte"));
    }

    @Test
    public void percentComboWithoutADateOrADiscountIsRefused() throws Exception {
        // Both saves must be refused: the first lacks dates, the second has dates but no discount
        // rate.
        chooseDalAndRice();
        form.findViewById(R.id.rdobtnPercent).performClick();
        type(form, R.id.editText_discountrate, "10");
        form.findViewById(R.id.btn_Save).performClick();

        pickDate(R.id.btn_fromdate, 5);
        pickDate(R.id.btn_todate, 31);
        type(form, R.id.editText_discountrate, "");
        form.findViewById(R.id.btn_Save).performClick();
        // Idling lets any pending save work run before the checks, so an empty store means it was
        // never sent.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(app.server.store().vendor.discounts.isEmpty());
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void anItemNameWithQuotesIsListedAsTheServerNamesIt() throws Exception {
        // Item 1002 is renamed in the server's store before the selection loads, so the quoted
        // name reaches the form only through the server's data.
        for (VendorData.VendorItem item : app.server.store().vendor.itemsOf(app.server.store(), "501")) {
            if (item.itemId.equals("1002")) {
                item.itemName = "Toor Dal \"Premium\"";
            }
        }
        chooseItems(new int[]{0, 0});

        // The row shows the name with its quotes intact.
        assertEquals("Toor Dal \"Premium\"",
                ((TextView) rows().getChildAt(0).findViewById(R.id.textview_cart_product_name)).getText().toString());
    }

    @Test
    public void choosingTheItemsAgainReplacesTheRows() throws Exception {
        chooseItems(new int[]{0, 0}, new int[]{1, 0});
        // A second selection replaces the previous rows rather than adding to them, leaving just
        // the rice.
        chooseItems(new int[]{1, 0});

        assertEquals(1, rows().getChildCount());
        assertEquals("Basmati Rice",
                ((TextView) rows().getChildAt(0).findViewById(R.id.textview_cart_product_name)).getText().toString());
    }
}
