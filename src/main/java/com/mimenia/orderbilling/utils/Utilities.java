package com.mimenia.orderbilling.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

import com.mimenia.orderbilling.classes.AddCategoryBean;
import com.mimenia.orderbilling.classes.AddSubCategoryBean;
import com.mimenia.orderbilling.classes.MarchantItemBean;
import com.mimenia.orderbilling.classes.checklistBean;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Helpers the screens share: emptying tables of the app's database (DatabaseHelper, named by
 * AnyMartDatabaseConstants.DATABASE__NAME_URL) before a download is stored again, a message dialog,
 * a time label, an amount in Indian grouping, a stored amount read as a number, a reply decoded for
 * JSON, and the adding of ticked categories, subcategories and items to the lists in AnyMartData
 * that the vendor screens upload.
 */
public class Utilities {

    /**
     * Deletes every row of table.
     */
    public static void clearTable(Context context, String table) {
        SQLiteDatabase db = new DatabaseHelper(context, AnyMartDatabaseConstants.DATABASE__NAME_URL).getWritableDatabase();
        db.delete(table, null, null);
        db.close();
    }

    /**
     * Deletes the order-history rows of table whose status is status ("20", "35", "40", "90").
     */
    public static void clearTable_OrdHistory(Context context, String table, String status) {
        SQLiteDatabase db = new DatabaseHelper(context, AnyMartDatabaseConstants.DATABASE__NAME_URL).getWritableDatabase();
        db.delete(table, "status=?", new String[]{status});
        db.close();
    }

    /**
     * Deletes the order-history rows of table whose status is status and whose ShipStatus is
     * shipStatus1 or shipStatus2.
     */
    public static void clearTable_fullpackd(Context context, String table, String status, String shipStatus1, String shipStatus2) {
        SQLiteDatabase db = new DatabaseHelper(context, AnyMartDatabaseConstants.DATABASE__NAME_URL).getWritableDatabase();
        db.delete(table, "status=? AND (ShipStatus=? OR ShipStatus=?)", new String[]{status, shipStatus1, shipStatus2});
        db.close();
    }

    /**
     * Shows a dialog with title, message and an OK button that closes it.
     */
    public static void showMessageDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The time hours:mins (24-hour clock, hours may run past 23) as a 12-hour label, e.g. 14, 5 ->
     * "02:05 PM", in the "hh:mm a" form SODetailActivity parses.
     */
    public static String updateTime(int hours, int mins) {
        int h = hours % 24;
        String timeSet = h < 12 ? "AM" : "PM";
        int h12 = h % 12 == 0 ? 12 : h % 12;
        return String.format("%02d:%02d %s", h12, mins, timeSet);
    }

    /**
     * amount formatted by df with Indian grouping, which DecimalFormat cannot give (it uses only
     * the last grouping size): the last three integer digits, then twos. With df "0.00",
     * 1234567.5 -> "12,34,567.50" and 0.5 -> "0.50".
     */
    public static String groupIndian(DecimalFormat df, double amount) {
        char decSep = df.getDecimalFormatSymbols().getDecimalSeparator();
        char grpSep = df.getDecimalFormatSymbols().getGroupingSeparator();
        String s = df.format(Math.abs(amount));
        int dot = s.indexOf(decSep);
        if (dot < 0) dot = s.length();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < dot; k++) {
            sb.append(s.charAt(k));
            int rem = dot - k - 1;
            if (rem == 3 || (rem > 3 && rem % 2 == 1)) sb.append(grpSep);
        }
        return (amount < 0 ? "-" : "") + sb + s.substring(dot);
    }

    /** True when text reads as a number (Float.valueOf); a lone "." or only spaces does not. */
    public static boolean isParsableQty(String text) {
        try {
            Float.valueOf(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The amount in text (Float.parseFloat), or 0 when it is missing or not a number. */
    public static float parseAmount(String text) {
        try {
            return Float.parseFloat(text);
        } catch (Exception e) {
            return 0f;
        }
    }

    /**
     * A reply as JSON can read it: one sent as a JSON string ("[{\"itemname\":\"Tea\"}]") is
     * decoded, escapes and all; a bare reply is returned as it is.
     */
    public static String decodeReply(String reply) throws JSONException {
        return reply.startsWith("\"") ? (String) new JSONTokener(reply).nextValue() : reply;
    }

    /** True when text reads as a whole number (Integer.parseInt). */
    public static boolean isParsableInt(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Adds a ticked category to AnyMartData.CategorylistBeanArrayList.
     */
    public static void addcatForVendor(Context context, String categoryId, String categoryName, boolean status) {
        AddCategoryBean bean = new AddCategoryBean();
        bean.setCategoryId(categoryId);
        bean.setCategoryName(categoryName);
        bean.setStatus(status);
        AnyMartData.CategorylistBeanArrayList.add(bean);
    }

    /**
     * Adds a ticked subcategory to AnyMartData.SubCategorylistBeanArrayList, with the values in the
     * order SecondLevelAdapter sends them: subcategory id, subcategory name, status, category id.
     */
    public static void addSubCatForVendor(Context context, String subCategoryId, String subCategoryName, boolean status, String categoryId) {
        AddSubCategoryBean bean = new AddSubCategoryBean();
        bean.setSubCategoryId(subCategoryId);
        bean.setSubCategoryName(subCategoryName);
        bean.setStatus(status);
        bean.setCategoryId(categoryId);
        AnyMartData.SubCategorylistBeanArrayList.add(bean);
    }

    /**
     * Adds a ticked item to AnyMartData.checklistBeanArrayList, with the values in the order
     * SecondLevelAdapter sends them: item id, item name, status, category id, subcategory id,
     * category name, subcategory name.
     */
    public static void addItemForVendor(Context context, String itemMasterId, String itemName, boolean status, String categoryId, String subCategoryId, String categoryName, String subCategoryName) {
        checklistBean bean = new checklistBean();
        bean.setItemmasterid(itemMasterId);
        bean.setItemname(itemName);
        bean.setStatus(status);
        bean.setCategoryId(categoryId);
        bean.setSubCategoryId(subCategoryId);
        bean.setCatName(categoryName);
        bean.setSubCatNeme(subCategoryName);
        AnyMartData.checklistBeanArrayList.add(bean);
    }

    /**
     * Adds an item with the MRP typed for it to AnyMartData.AddMRPlistBeanArrayList, with the values
     * in the order SecondMarchantItemAdapter sends them: item id, item name, MRP, category id,
     * subcategory id, category name, subcategory name.
     */
    public static void addItemMRPVendor(Context context, String itemMasterId, String itemName, String mrp, String categoryId, String subCategoryId, String categoryName, String subCategoryName) {
        MarchantItemBean bean = new MarchantItemBean();
        bean.setFKitemmasterid(itemMasterId);
        bean.setItemname(itemName);
        bean.setMRP(mrp);
        bean.setFKCategoryId(categoryId);
        bean.setFKsubcategoryid(subCategoryId);
        bean.setCategoryname(categoryName);
        bean.setSubcategoryname(subCategoryName);
        AnyMartData.AddMRPlistBeanArrayList.add(bean);
    }

    /**
     * Adds an item ticked for a combo offer to AnyMartData.AddMRPlistBeanArrayList, with the values
     * in the order ComboItemSecAdapter sends them: item id, item name, status, category id,
     * subcategory id, category name, subcategory name.
     */
    public static void addComboItem(String itemMasterId, String itemName, boolean status, String categoryId, String subCategoryId, String categoryName, String subCategoryName) {
        MarchantItemBean bean = new MarchantItemBean();
        bean.setFKitemmasterid(itemMasterId);
        bean.setItemname(itemName);
        bean.setStatus(status);
        bean.setFKCategoryId(categoryId);
        bean.setFKsubcategoryid(subCategoryId);
        bean.setCategoryname(categoryName);
        bean.setSubcategoryname(subCategoryName);
        AnyMartData.AddMRPlistBeanArrayList.add(bean);
    }
}
