/*
 * Tests the order details screen as reached from MyOrderHistory. details finds the order's row by
 * SO number, taps it and builds OrderDetailsActivity from the intent the tap started. local reads
 * one column of the order's row in the local MyOrderHistory table. Orders are placed on the test
 * server through the rule, and the tests check both that server order and the local row. The cases
 * are a quantity edit, how packed and dispatched lines show, cancelling from the details and from
 * a long press in the history, a cancel refused after dispatch, and cash-on-delivery and abandoned
 * payments.
 */
package com.mimenia.orderbilling.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Order;

/**
 * One order's details, opened from the order history: its lines, an edit of
 * the quantities of a booked order, the cancellation with a reason, and cash-on-delivery payment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrderDetailsActivityTest {

    @Rule
    public AppServer app = new AppServer();

    @Before
    public void signedInCustomer() {
        Constants.type = Constants.Type.CustomerAnydukaan;
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash queues a launch of its own; clearing it keeps the getNextStartedActivity
        // reads below to the screens' own launches.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        app.signIn("2001");
    }

    /** The position of the order's row in the order history's list, once the rows are in. */
    private static int rowOf(ListView list, Order order) throws Exception {
        // The history fills its list only after loading, so the search waits for the first row.
        AppServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows are built through getView and matched on their SO-number text.
            if (((TextView) row.findViewById(R.id.txt_hist_sono)).getText().toString().equals(order.soNo)) {
                return i;
            }
        }
        // An order missing from the list fails with its SO number instead of a later index error.
        throw new AssertionError(order.soNo + " is not in the order history");
    }

    /** The details of the order, opened by a tap on its row of the order history. */
    private OrderDetailsActivity details(Order order) throws Exception {
        MyOrderHistory history = Robolectric.buildActivity(MyOrderHistory.class).setup().get();
        ListView list = history.findViewById(R.id.listview_my_orders_history);
        int i = rowOf(list, order);
        // The position is passed both as position and as id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(OrderDetailsActivity.class, next).setup().get();
    }

    private static String local(String column, Order order) {
        // The column name is joined into the SQL while the header id is bound; the result is the
        // first row's value as text, or null when the order has no local row.
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication(), AnyMartDatabaseConstants.DATABASE__NAME_URL)
                .getReadableDatabase().rawQuery("Select " + column + " from MyOrderHistory where SOHeaderId=?",
                        new String[]{order.soHeaderId});
        String value = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return value;
    }

    @Test
    public void theLinesOfABookedOrderAreEditedOnTheServer() throws Exception {
        // Two lines: 2 Basmati Rice (1001) and 1 of item 1003.
        Order order = app.placeOrder("Booked", "1001", 2, "1003", 1);
        OrderDetailsActivity details = details(order);
        ListView lines = details.findViewById(R.id.ordrditemslistview);
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("Booked", ((TextView) details.findViewById(R.id.text_orderStatus)).getText().toString());

        details.findViewById(R.id.button_edit).performClick();
        ListView edit = details.findViewById(R.id.edtupdatelist);
        // Lets the edit list lay out its rows so getChildAt can reach them.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < edit.getChildCount(); i++) {
            View row = edit.getChildAt(i);
            // The row's name starts with the item name, so a prefix match picks the rice row.
            if (((TextView) row.findViewById(R.id.updateitemname)).getText().toString().startsWith("Basmati Rice")) {
                ((EditText) row.findViewById(R.id.updateitemqty)).setText("4");
            }
        }
        details.findViewById(R.id.buttonupdate).performClick();
        // The update goes to the server, and the wait ends on the success toast.
        AppServer.waitFor(() -> details.getString(R.string.ord_update_success).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(4.0, order.lines.get(0).qty, 0);
        assertEquals(1.0, order.lines.get(1).qty, 0);
        // After the edit, 4 rice at 110 plus the one 1003 line at 28 gives 468.
        assertEquals(4 * 110 + 28, order.netAmt, 0.01);
    }

    @Test
    public void theLinesOfAPackedAndOfADispatchedOrderShowItemQuantityAndAmount() throws Exception {
        Order packed = app.placeOrder("Dispatched", "1001", 3);
        packed.lines.get(0).dispatchedQty = 2.0;   // 2 of 3 packed: "Partially Packaged"
        View row = line(details(packed));
        assertTrue(((TextView) row.findViewById(R.id.nametxt)).getText().toString().startsWith("Basmati Rice, "));
        // The partly packed line shows the dispatched 2, not the ordered 3, in the _edt views: 2 ×
        // 110.0 = 220.00.
        assertEquals("2 x 110.0 \u20B9", ((TextView) row.findViewById(R.id.qtytxt_edt)).getText().toString().trim());
        assertEquals("220.00", ((TextView) row.findViewById(R.id.lineamttxt_edt)).getText().toString());

        // This Dispatched order's line is left as placed, and it shows in the plain qtytxt and
        // lineamttxt views: 2 × 150.0 = 300.00.
        row = line(details(app.placeOrder("Dispatched", "1002", 2)));
        assertTrue(((TextView) row.findViewById(R.id.nametxt)).getText().toString().startsWith("Toor Dal, "));
        assertEquals("2 x 150.0 \u20B9", ((TextView) row.findViewById(R.id.qtytxt)).getText().toString().trim());
        assertEquals("300.00", ((TextView) row.findViewById(R.id.lineamttxt)).getText().toString());
    }

    /** The one line row of the details. */
    private static View line(OrderDetailsActivity details) {
        ListView lines = details.findViewById(R.id.ordrditemslistview);
        // Both callers place one-line orders; the row is built by the adapter rather than taken
        // from the screen.
        assertEquals(1, lines.getAdapter().getCount());
        return lines.getAdapter().getView(0, null, lines);
    }

    @Test
    public void anOrderIsCancelledWithTheChosenReason() throws Exception {
        Order order = app.placeOrder("Acknowledged", "1004", 1);
        OrderDetailsActivity details = details(order);
        details.findViewById(R.id.button_cancel).performClick();
        // Cancel starts CancelOrderActivity with the order's header id, and the test builds that
        // screen from the intent.
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(order.soHeaderId, next.getStringExtra("soheaderId"));
        CancelOrderActivity cancel = Robolectric.buildActivity(CancelOrderActivity.class, next).setup().get();

        cancel.findViewById(R.id.btncancelord).performClick();
        // With no reason chosen, pressing cancel only shows a prompt.
        assertEquals("Please select cancellation reason", ShadowToast.getTextOfLatestToast());

        ((Spinner) cancel.findViewById(R.id.spinreasons)).setSelection(2);
        // Runs the spinner's selection callback, so the reason at position 2 is chosen before the
        // next click.
        ShadowLooper.idleMainLooper();
        cancel.findViewById(R.id.btncancelord).performClick();
        // The cancel screen finishes once the server has answered.
        AppServer.waitFor(cancel::isFinishing);
        assertEquals("Cancelled", order.status);
        // The text of reason 2 is stored as the order's remark.
        assertEquals("Product is not required anymore", order.remark);
        // The local row now holds "90".
        assertEquals("90", local("status", order));
    }

    @Test
    public void aReasonTypedInTheHistoryIsSentWhole() throws Exception {
        Order order = app.placeOrder("Booked", "1004", 1);
        MyOrderHistory history = Robolectric.buildActivity(MyOrderHistory.class).setup().get();
        ListView list = history.findViewById(R.id.listview_my_orders_history);
        int i = rowOf(list, order);
        // A long press on the row opens a confirm dialog with a free-text reason.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, i);
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.edtreason)).setText("Wrong size & colour");
        confirm.findViewById(R.id.btn_yes).performClick();
        // The success toast joins the two strings with a space.
        String cancelled = history.getString(R.string.your_ordnum) + " " + history.getString(R.string.has_been_cancelled);
        AppServer.waitFor(() -> cancelled.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Cancelled", order.status);
        assertEquals("Wrong size & colour", order.remark);
    }

    @Test
    public void aDispatchedOrderCannotBeCancelled() throws Exception {
        Order order = app.placeOrder("Booked", "1004", 1);
        OrderDetailsActivity details = details(order);
        // The server order changes after the details have loaded, so the screen still offers
        // cancel.
        order.status = "Dispatched";   // the merchant dispatched it meanwhile
        details.findViewById(R.id.button_cancel).performClick();
        CancelOrderActivity cancel = Robolectric.buildActivity(CancelOrderActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        ((Spinner) cancel.findViewById(R.id.spinreasons)).setSelection(1);
        ShadowLooper.idleMainLooper();
        cancel.findViewById(R.id.btncancelord).performClick();
        // The wait ends on the cannot-cancel toast.
        AppServer.waitFor(() -> cancel.getString(R.string.ord_canot_deleted).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Dispatched", order.status);
        // The local row keeps "10", not the "90" a successful cancel writes.
        assertEquals("10", local("status", order));
    }

    @Test
    public void theMerchantIsPaidCashOnDelivery() throws Exception {
        Order order = app.placeOrder("Acknowledged", "1001", 1);
        OrderDetailsActivity details = details(order);
        // The payment area opens a dialog of payment options.
        details.findViewById(R.id.upilay).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options.isShowing());
        options.findViewById(R.id.lay_cod).performClick();
        // Waits on the local row; the server order must then show payment status "42" with both
        // mode and transaction id set to COD.
        AppServer.waitFor(() -> "42".equals(local("PaymentStatus", order)));
        assertEquals("42", order.paymentStatus);
        assertEquals("COD", order.paymentMode);
        assertEquals("COD", order.transactionId);
    }

    @Test
    public void aPaymentLeftInThePaymentAppIsRecordedAsFailed() throws Exception {
        Order order = app.placeOrder("Acknowledged", "1001", 1);
        OrderDetailsActivity details = details(order);
        // The payment app gives back no Status when the user leaves it without paying.
        details.onActivityResult(1, Activity.RESULT_CANCELED, new Intent());
        // The failure toast is there at once, but the local payment status reaches "41" only
        // later, so that is waited for.
        assertEquals("Payment Failed", ShadowToast.getTextOfLatestToast());
        AppServer.waitFor(() -> "41".equals(local("PaymentStatus", order)));
    }
}
