/*
 * Robolectric tests of the merchant price list for one family, Rice (111). They cover loading
 * rows, the edit dialog with its prices, order limits, stock and valid-from date, and refusal of a
 * selling rate above MRP. They also cover search and brand filtering, and closing the screen when
 * the family has no items. In @Before the test signs in and keeps seed item 1001 in `rice`; the
 * server updates that record, so tests assert on it directly. `open` builds the activity and waits
 * for a given row count, `row` builds a row view, `edit` taps a row's edit icon and returns the
 * newest dialog, and `type` fills a dialog field.
 */
package com.mimenia.orderbilling.Merchant_MM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import backend.Seed;

@RunWith(RobolectricTestRunner.class)
public class MerchantItemListActivityTest {

    @Rule
    public AppServer app = new AppServer();

    /**
     * This is the server's own seed record for item 1001, so saves made through the screen show up
     * here.
     */
    Seed.Item rice;

    @Before
    public void signIn() {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        rice = item("1001");
    }

    /**
     * A linear search over the seed items that returns null when no id matches.
     */
    Seed.Item item(String id) {
        for (Seed.Item item : app.server.store().seed.items) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /** The price list of Rice (family 111), as MySelectedSalesFamily opens it, once loaded. */
    MerchantItemListActivity open(final int rows) throws Exception {
        Intent intent = new Intent().putExtra("SubCategoryId", "111").putExtra("SubCategoryName", "Rice");
        MerchantItemListActivity activity = Robolectric.buildActivity(MerchantItemListActivity.class, intent)
                .setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview_item_list);
        // A row count equal to `rows` is the only sign that loading has finished, so passing the
        // wrong count makes the wait never succeed.
        AppServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return activity;
    }

    static View row(MerchantItemListActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.listview_item_list);
        // Each call builds a new view with a null convertView, so the view shows the adapter's
        // current data.
        return list.getAdapter().getView(position, null, new FrameLayout(activity));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the row's edit icon: the edit dialog. */
    static Dialog edit(MerchantItemListActivity activity, int position) {
        row(activity, position).findViewById(R.id.imgedit).performClick();
        // This relies on the click opening a dialog; otherwise it returns whatever dialog was
        // shown last.
        return ShadowDialog.getLatestDialog();
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void editedPricesLimitsAndStockAreSavedAndListedNextTime() throws Exception {
        MerchantItemListActivity activity = open(1);
        assertTrue(activity.getSupportActionBar().getTitle().toString().endsWith("Rice"));
        // The rate is shown with two decimals and the rupee sign U+20B9; for example, the seed's
        // 110 appears as "Rate : 110.00 ₹".
        assertEquals("Rate : 110.00 \u20B9", text(row(activity, 0), R.id.txtsellrate));

        Dialog dialog = edit(activity, 0);
        assertEquals("120.00", ((EditText) dialog.findViewById(R.id.txt_MRPPrice)).getText().toString());
        type(dialog, R.id.txt_MRPPrice, "130");
        type(dialog, R.id.txt_SPPrice, "118.5");
        type(dialog, R.id.edt_min, "2");
        type(dialog, R.id.edt_max, "20");
        ((CheckBox) dialog.findViewById(R.id.check_out)).performClick();
        dialog.findViewById(R.id.btn_save).performClick();
        // Saving is asynchronous, so the test waits for the selling rate to reach 118.5 before it
        // checks the other fields.
        AppServer.waitFor(() -> rice.sellingRate == 118.5);
        assertEquals(130.0, rice.mrp, 0);
        assertEquals(2.0, rice.minOrderQty, 0);
        assertEquals(20.0, rice.maxOrderQty, 0);
        assertTrue(rice.outOfStock);
        assertFalse(rice.notSold);
        AppServer.waitFor(() -> "Data saved".equals(ShadowToast.getTextOfLatestToast()));

        // A new activity is opened to show that the saved values come back from the server: 130
        // appears as "130.00" and 118.5 as "118.50".
        View next = row(open(1), 0);
        assertEquals("MRP : 130.00 \u20B9", text(next, R.id.txtmrp));
        assertEquals("Rate : 118.50 \u20B9", text(next, R.id.txtsellrate));
        assertTrue(((CheckBox) next.findViewById(R.id.chkoutofstock)).isChecked());
    }

    @Test
    public void sellingRateAboveMrpIsRefused() throws Exception {
        MerchantItemListActivity activity = open(1);
        Dialog dialog = edit(activity, 0);
        // A selling rate of 120 against an MRP of 100 is refused. The dialog stays open and the
        // seed keeps its rate of 110 and MRP of 120.
        type(dialog, R.id.txt_MRPPrice, "100");
        type(dialog, R.id.txt_SPPrice, "120");
        dialog.findViewById(R.id.btn_save).performClick();
        assertEquals(activity.getString(R.string.selratenotgrt), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(110.0, rice.sellingRate, 0);
        assertEquals(120.0, rice.mrp, 0);
    }

    @Test
    public void aLoneDecimalPointTypedIntoClearedPriceFieldsKeepsTheDialog() throws Exception {
        MerchantItemListActivity activity = open(1);
        Dialog dialog = edit(activity, 0);
        // Each price field is cleared and then given a lone ".". The test passes as long as the
        // dialog is still showing after that.
        type(dialog, R.id.txt_MRPPrice, "");
        type(dialog, R.id.txt_MRPPrice, ".");
        type(dialog, R.id.txt_SPPrice, "");
        type(dialog, R.id.txt_SPPrice, ".");
        assertTrue(dialog.isShowing());
    }

    @Test
    public void aContentWithAZeroAfterThePointIsShownAsItIs() throws Exception {
        // The name row joins the item name, the content exactly as stored and the unit, so "10.05"
        // is not reformatted.
        rice.content = "10.05";
        assertEquals("Basmati Rice, 10.05 kg", text(row(open(1), 0), R.id.txtitemname));
    }

    @Test
    public void aFamilyWithoutItemsOfTheMerchantClosesTheList() throws Exception {
        // Family 211 has no items for this merchant, so the screen finishes and shows the noitems
        // toast.
        Intent intent = new Intent().putExtra("SubCategoryId", "211").putExtra("SubCategoryName", "Milk");
        final MerchantItemListActivity activity = Robolectric.buildActivity(MerchantItemListActivity.class, intent)
                .setup().get();
        AppServer.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.noitems), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchAndBrandStripNarrowTheList() throws Exception {
        // This second item is in the same family and for the same merchant but has another brand,
        // so the list shows two rows and the brand strip shows two brands.
        Seed.Item sona = new Seed.Item();
        sona.id = "1091";
        sona.merchantId = "501";
        sona.subCategoryId = "111";
        sona.name = "Sona Masoori Rice";
        sona.brand = "Daawat";
        sona.mrp = 80;
        sona.sellingRate = 75;
        sona.content = "1";
        sona.uom = "kg";
        sona.image = "";
        app.server.store().seed.items.add(sona);
        MerchantItemListActivity activity = open(2);
        ListView list = (ListView) activity.findViewById(R.id.listview_item_list);

        ((EditText) activity.findViewById(R.id.edtsearch)).setText("sona");
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(text(row(activity, 0), R.id.txtitemname).startsWith("Sona Masoori Rice"));
        ((EditText) activity.findViewById(R.id.edtsearch)).setText("");
        assertEquals(2, list.getAdapter().getCount());

        RecyclerView brands = (RecyclerView) activity.findViewById(R.id.rvbrand);
        assertEquals(2, brands.getAdapter().getItemCount());
        // A holder of view type 0 is bound to position 1 of the brand strip. Tapping its text
        // filters the list down to the India Gate row.
        RecyclerView.ViewHolder holder = brands.getAdapter().createViewHolder(brands, 0);
        brands.getAdapter().bindViewHolder(holder, 1);
        holder.itemView.findViewById(R.id.txtbrand).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("India Gate", text(row(activity, 0), R.id.txtbrand));
    }

    @Test
    public void validFromPickedAfterAnEarlierSaveIsSent() throws Exception {
        MerchantItemListActivity activity = open(1);
        Dialog dialog = edit(activity, 0);
        // The first save only changes the selling rate, to 112.
        type(dialog, R.id.txt_SPPrice, "112");
        dialog.findViewById(R.id.btn_save).performClick();
        AppServer.waitFor(() -> rice.sellingRate == 112);
        AppServer.waitFor(() -> "Data saved".equals(ShadowToast.getTextOfLatestToast()));

        // The dialog is opened a second time on the same activity after a save, which is the case
        // this test covers.
        dialog = edit(activity, 0);
        dialog.findViewById(R.id.edit_fromDate).performClick();
        // Tapping the from-date field shows a DatePickerDialog, which is the newest dialog at this
        // point.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar later = Calendar.getInstance();
        later.add(Calendar.YEAR, 1);
        // Any date one year ahead is used. Calendar.MONTH counts from 0, so it is passed to
        // updateDate unchanged.
        picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date-set callback fill the field before Save is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.btn_save).performClick();
        // The expected text has no zero padding and adds 1 to the month; for example,
        // Calendar.MONTH 2 and day 5 give "<year>-3-5".
        String expected = later.get(Calendar.YEAR) + "-" + (later.get(Calendar.MONTH) + 1) + "-"
                + later.get(Calendar.DAY_OF_MONTH);
        AppServer.waitFor(() -> expected.equals(rice.validFrom));
    }
}
