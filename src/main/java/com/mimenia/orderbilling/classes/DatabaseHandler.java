package com.mimenia.orderbilling.classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The second local database, with a fixed file name: the vendor's side of the app and counter
 * billing. It holds the counter-billing cart, bills and products, the vendor's items with their
 * MRPs and purchase orders, trade and volume discounts waiting for upload, the order lists of the
 * confirm / dispatch / reject screens, sub-users, categories, reports and the printer's Bluetooth
 * address. Callers also query most tables directly, so the column names are the ones their SQL and
 * getColumnIndex calls use.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "OrderBillingHandler";
    // Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
    private static final int DATABASE_VERSION = 1;

    /** Pending customer balances; CustomerwiseReportsFragment drops and recreates it by this name. */
    public static String TABLE_PENDING_BALANCE = "pending_balance";

    private static final String[] CART_CB_COLUMNS = {
            "Cust_mob", "Cust_Name", "qnty", "minqnty", "offers", "price", "Product_name", "Amount", "Product_id",
            "Freeitemid", "Freeitemqty", "Freeitemname", "validfrom", "validto", "DISCOUNT", "UNIT", "UNITV"};

    private static final String[] REPORT_COLUMNS = {
            "salesheaderid", "customermobno", "customerusername", "salestotal", "salesdiscounttotal",
            "salesfinaltotal", "salesreceiptamt", "salesbalanceamt", "salesaddeddt", "salesvendorid",
            "purchaseitemName", "purchasemrp", "purchaseqty", "purchaseunit", "purchaseamt", "purchaseVendorid",
            "purchaseShopname", "purchaseAddeddt", "purchasetotamt", "purchaseitemid", "salesitemname", "salesqty",
            "salesunit", "salesrate", "salesdisc", "salesamount", "salesitemid"};

    private static final String[] ORDER_DETAIL_COLUMNS = {
            "soheaderid", "itemmasterid", "itemname", "rate", "qty", "address", "city", "consigneename",
            "customermasterid", "merchantid", "merchantname", "mobile"};

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Every statement uses IF NOT EXISTS, so onUpgrade can rerun this method. Item_mrp and
     * Item_mrp_Runi have no id column: the vendor screens copy an XML reply into them column by
     * column, taking each column's value from the XML tag of the same name.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // counter billing: cart, bills, products
            db.execSQL(createTable("Cart_Item_CB", CART_CB_COLUMNS));
            db.execSQL("CREATE TABLE IF NOT EXISTS BILL_CB(BillId INTEGER PRIMARY KEY AUTOINCREMENT, ItemName TEXT,"
                    + " Product_id TEXT, Rate TEXT, Qty TEXT, ItemDiscount TEXT, Amount TEXT, TotalBill TEXT, Discount TEXT,"
                    + " FinalTotalBill TEXT, Received TEXT, Balance TEXT, CustName TEXT, CustMobno TEXT, isPrinted TEXT,"
                    + " isUploaded TEXT, date TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS BILL_DETAILS_CB(Pid INTEGER PRIMARY KEY AUTOINCREMENT, xml1 TEXT,"
                    + " xml2 TEXT, isUploaded TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Product_CB(Product_id TEXT, Product_name TEXT, price TEXT, qnty TEXT,"
                    + " unit TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PENDING_BALANCE
                    + "( PbId INTEGER PRIMARY KEY AUTOINCREMENT , BillId TEXT,FinalTotalBill TEXT,Received TEXT,"
                    + "Balance TEXT,CustomerName TEXT,Cust_mob TEXT,date TEXT)");
            db.execSQL(createTable("reports", REPORT_COLUMNS));
            db.execSQL("CREATE TABLE IF NOT EXISTS Bluetooth_Address(address TEXT)");

            // vendor: items, MRPs, purchase orders
            db.execSQL("CREATE TABLE IF NOT EXISTS Marchant_Item(FKCategoryId TEXT, categoryname TEXT, FKsubcategoryid TEXT,"
                    + " subcategoryname TEXT, FKitemmasterid TEXT, itemname TEXT, PKVendoritemRelation TEXT, vendorid TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Marchant_Item_Runi(Itemid TEXT, Itemname TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Marchant_PO(ItemId TEXT, ItemName TEXT, Amt TEXT, MRP TEXT,"
                    + " PurchaseID TEXT, ShopName TEXT, Qty TEXT, POUnit TEXT, TotAmt TEXT, Vendorid TEXT, OldMRP TEXT,"
                    + " POMRP TEXT, Unit TEXT, IsUploaded TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Item_mrp(categoryid TEXT, Subcategoryid TEXT, categoryname TEXT,"
                    + " subcategoryname TEXT, itemmasterid TEXT, itemname TEXT, ItemMRP TEXT, IsUploaded TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Item_mrp_Runi(Itemid TEXT, Itemname TEXT, OMrpV TEXT, PurchaseMRP TEXT,"
                    + " NMrpV TEXT, QtyV TEXT, PurchaseUnit TEXT, UnitV TEXT, pkpurchaseid TEXT, IsUploaded TEXT,"
                    + " Subcategoryid TEXT, itemmasterid TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS send_mrp(xml TEXT, userid TEXT, isuploaded TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Product_Category(CategoryId TEXT, CategoryNameEnglish TEXT,"
                    + " CategoryNameHindi TEXT, CategoryNameMarathi TEXT)");

            // vendor: discounts waiting for upload
            db.execSQL("CREATE TABLE IF NOT EXISTS Trade_discount(FKVendorProductmasterId TEXT, FKVendorId TEXT,"
                    + " FKVendorItemMasterId TEXT, VendorItemname TEXT, TypeFixedPercent TEXT, MRP TEXT, NetRate TEXT,"
                    + " DisRate TEXT, CouponId TEXT, Freeitemid TEXT, Freeitemqty TEXT, Minqty TEXT, Discratepercent TEXT,"
                    + " DiscrateMRP TEXT, Minvalue TEXT, validfrom TEXT, validto TEXT, IsUploaded TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Volume_discount(FKVendorProductmasterId TEXT, FKVendorId TEXT,"
                    + " FKVendorItemMasterId TEXT, VendorItemname TEXT, Discratepercent TEXT, Discratepercent1 TEXT,"
                    + " TypeFixedPercent TEXT, MRP TEXT, DisRate TEXT, NetRate TEXT, CouponId TEXT, Freeitemid TEXT,"
                    + " Freeitemqty TEXT, Minqty TEXT, ValidFrom TEXT, Validto TEXT, disrateMRP TEXT, DiscrateMRP TEXT,"
                    + " Minvalue TEXT, CouponCode TEXT, DisratePercentCoupon TEXT, DisrateMRPCoupon TEXT,"
                    + " ValidFromCoupon TEXT, ValidToCoupon TEXT, DisTypeCoupon TEXT, Couponqty TEXT,"
                    + " Couponitemasterid TEXT, IsUploaded TEXT)");

            // vendor: order lists, sub-users
            db.execSQL("CREATE TABLE IF NOT EXISTS SOHeader(SOHeaderId INTEGER, SODate TEXT, Address TEXT, City TEXT,"
                    + " State TEXT, ConsigneeName TEXT, Mobile TEXT, TotalOrderValue TEXT, TotalOrderQty TEXT,"
                    + " AddedDt TEXT, ModifiedDt TEXT, SODetailStatus TEXT, SODetailId TEXT, status TEXT,"
                    + " statusname TEXT, DoAck TEXT, DObkd TEXT, DODisptch TEXT, DORcvd TEXT, DOrej TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Confirm(SOHeaderId INTEGER, SODetailId TEXT, SODate TEXT,"
                    + " ConsigneeName TEXT, Mobile TEXT, address TEXT, City TEXT, State TEXT, totalOrderValue TEXT,"
                    + " status TEXT, statusname TEXT, DoAck TEXT, DObkd TEXT, DODisptch TEXT, DORcvd TEXT, DOrej TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS Rejected(SOHeaderId INTEGER, SODate TEXT, ConsigneeName TEXT,"
                    + " Mobile TEXT, address TEXT, City TEXT, State TEXT, totalOrderValue TEXT)");
            db.execSQL(createTable("Confirm_Details", ORDER_DETAIL_COLUMNS));
            db.execSQL(createTable("Rejected_Details", ORDER_DETAIL_COLUMNS));
            db.execSQL("CREATE TABLE IF NOT EXISTS add_users(Name TEXT, MobileNumber TEXT, Password TEXT)");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Upgrade only adds missing tables: existing tables keep their columns and rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    private static String createTable(String table, String[] columns) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append("(");
        for (int i = 0; i < columns.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(columns[i]).append(" TEXT");
        }
        return sb.append(")").toString();
    }

    private void insertRow(String table, String[] columns, String... values) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            for (int i = 0; i < columns.length; i++) {
                contentValues.put(columns[i], values[i]);
            }
            db.insert(table, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the number of rows the query yields, or 0 if it throws. Values are bound as
     * String.valueOf, the way the callers' own queries bind them.
     */
    private int count(String query, String... args) {
        int count = 0;
        try {
            String[] bound = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                bound[i] = String.valueOf(args[i]);
            }
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, bound);
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    private void delete(String table, String whereClause, String... whereArgs) {
        try {
            String[] bound = new String[whereArgs.length];
            for (int i = 0; i < whereArgs.length; i++) {
                bound[i] = String.valueOf(whereArgs[i]);
            }
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(table, whereClause, bound);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------------- counter billing

    /**
     * Adds one line to a customer's counter-billing cart (17 values, in the column order of
     * Cart_Item_CB). UNIT is the unit chosen on the line, UNITV the product's own unit.
     */
    public void addCartItems(String Cust_mob, String Cust_Name, String qnty, String minqnty, String offers,
                             String price, String Product_name, String Amount, String Product_id, String Freeitemid,
                             String Freeitemqty, String Freeitemname, String validfrom, String validto,
                             String DISCOUNT, String UNIT, String UNITV) {
        insertRow("Cart_Item_CB", CART_CB_COLUMNS, Cust_mob, Cust_Name, qnty, minqnty, offers, price, Product_name,
                Amount, Product_id, Freeitemid, Freeitemqty, Freeitemname, validfrom, validto, DISCOUNT, UNIT, UNITV);
    }

    /**
     * Number of cart lines of one customer.
     */
    public int getCartItems_AgainstCustomer(String Cust_Name, String Cust_mob) {
        return count("SELECT * FROM Cart_Item_CB WHERE Cust_Name=? AND Cust_mob=?", Cust_Name, Cust_mob);
    }

    /**
     * Number of cart lines of one customer for one product (0 or 1, since a product is added once).
     */
    public int getItems_AgainstCustomer(String Cust_Name, String Cust_mob, String Product_id) {
        return count("SELECT * FROM Cart_Item_CB WHERE Cust_Name=? AND Cust_mob=? AND Product_id=?",
                Cust_Name, Cust_mob, Product_id);
    }

    /**
     * Removes a customer's cart once the bill is saved.
     */
    public void deleteCustomer(String Cust_Name) {
        delete("Cart_Item_CB", "Cust_Name=?", Cust_Name);
    }

    /**
     * Removes a customer's cart once the bill is saved or printed.
     */
    public void delete_Customer(String Cust_Name) {
        delete("Cart_Item_CB", "Cust_Name=?", Cust_Name);
    }

    /**
     * Stores one bill line with the bill's totals; isPrinted and isUploaded start as "No" and the
     * print marks them "Yes".
     */
    public void addBill(String ItemName, String Product_id, String Rate, float Qty, String ItemDiscount, float Amount,
                        String TotalBill, String Discount, String FinalTotalBill, String Received, String Balance,
                        String CustName, String CustMobno, String isPrinted, String isUploaded, String date) {
        insertRow("BILL_CB", new String[]{"ItemName", "Product_id", "Rate", "Qty", "ItemDiscount", "Amount",
                        "TotalBill", "Discount", "FinalTotalBill", "Received", "Balance", "CustName", "CustMobno",
                        "isPrinted", "isUploaded", "date"},
                ItemName, Product_id, Rate, String.valueOf(Qty), ItemDiscount, String.valueOf(Amount), TotalBill,
                Discount, FinalTotalBill, Received, Balance, CustName, CustMobno, isPrinted, isUploaded, date);
    }

    /**
     * Stores the printer chosen in the device list; only the first row is read back.
     */
    public void AddBluetooth(String address) {
        insertRow("Bluetooth_Address", new String[]{"address"}, address);
    }

    /**
     * Number of counter-billing products with this id.
     */
    public int getProductCount(String Product_id) {
        return count("SELECT * FROM Product_CB WHERE Product_id=?", Product_id);
    }

    /**
     * Adds one product of the counter-billing price list (its id, name, MRP, unit and quantity).
     */
    public void addMarchantItemCB(MarchantItemBean item) {
        insertRow("Product_CB", new String[]{"Product_id", "Product_name", "price", "qnty", "unit"},
                item.getFKitemmasterid(), item.getItemname(), item.getPrice(), item.getQty(), item.getUnit());
    }

    /**
     * Stores one customer's pending balance of a bill.
     */
    public void addPendingBalance(String BillId, String FinalTotalBill, String Received, String Balance,
                                  String CustomerName, String Cust_mob, String date) {
        insertRow(TABLE_PENDING_BALANCE, new String[]{"BillId", "FinalTotalBill", "Received", "Balance",
                "CustomerName", "Cust_mob", "date"}, BillId, FinalTotalBill, Received, Balance, CustomerName, Cust_mob, date);
    }

    /**
     * Number of stored pending balances.
     */
    public int getPendingBalanceCount() {
        return count("SELECT * FROM " + TABLE_PENDING_BALANCE);
    }

    /**
     * Stores one sales-and-purchase report line (27 values, in the column order of reports).
     */
    public void addReports(String salesheaderid, String customermobno, String customerusername, String salestotal,
                           String salesdiscounttotal, String salesfinaltotal, String salesreceiptamt,
                           String salesbalanceamt, String salesaddeddt, String salesvendorid, String purchaseitemName,
                           String purchasemrp, String purchaseqty, String purchaseunit, String purchaseamt,
                           String purchaseVendorid, String purchaseShopname, String purchaseAddeddt,
                           String purchasetotamt, String purchaseitemid, String salesitemname, String salesqty,
                           String salesunit, String salesrate, String salesdisc, String salesamount,
                           String salesitemid) {
        insertRow("reports", REPORT_COLUMNS, salesheaderid, customermobno, customerusername, salestotal,
                salesdiscounttotal, salesfinaltotal, salesreceiptamt, salesbalanceamt, salesaddeddt, salesvendorid,
                purchaseitemName, purchasemrp, purchaseqty, purchaseunit, purchaseamt, purchaseVendorid,
                purchaseShopname, purchaseAddeddt, purchasetotamt, purchaseitemid, salesitemname, salesqty, salesunit,
                salesrate, salesdisc, salesamount, salesitemid);
    }

    // ----------------------------------------------------------------- vendor: items and MRP

    /**
     * Stores one item of the vendor's item list.
     */
    public void addMarchantItem(MarchantItemBean item) {
        insertRow("Marchant_Item", new String[]{"FKCategoryId", "categoryname", "FKsubcategoryid", "subcategoryname",
                        "FKitemmasterid", "itemname", "PKVendoritemRelation", "vendorid"},
                item.getFKCategoryId(), item.getCategoryname(), item.getFKsubcategoryid(), item.getSubcategoryname(),
                item.getFKitemmasterid(), item.getItemname(), item.getPKVendoritemRelation(), item.getVendorid());
    }

    /**
     * True when the vendor's item list is stored.
     */
    public boolean getMarchantItemCount() {
        return count("SELECT * FROM Marchant_Item") > 0;
    }

    public void deleteMarchantItems() {
        delete("Marchant_Item", null);
    }

    /**
     * The subcategories of one category of the vendor's items.
     */
    public ArrayList<MarchantItemBean> getSubCategoryMarchantItem(String FKCategoryId) {
        return readItems("SELECT DISTINCT FKCategoryId, categoryname, FKsubcategoryid, subcategoryname"
                + " FROM Marchant_Item WHERE FKCategoryId=? ORDER BY subcategoryname ASC", false, FKCategoryId);
    }

    /**
     * The items of one subcategory of the vendor's items.
     */
    public ArrayList<MarchantItemBean> getItemMarchantItem(String FKsubcategoryid, String subcategoryname) {
        return readItems("SELECT DISTINCT FKCategoryId, categoryname, FKsubcategoryid, subcategoryname, FKitemmasterid,"
                + " itemname FROM Marchant_Item WHERE FKsubcategoryid=? AND subcategoryname=? ORDER BY itemname ASC",
                true, FKsubcategoryid, subcategoryname);
    }

    /**
     * All of the vendor's items, each with its stored MRP (Item_mrp) and the MRP of its last
     * purchase order ("" where there is none).
     */
    public ArrayList<MarchantItemBean> getItemMarchantItemWithMRP() {
        ArrayList<MarchantItemBean> list = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT DISTINCT m.FKCategoryId, m.categoryname, m.FKsubcategoryid,"
                    + " m.subcategoryname, m.FKitemmasterid, m.itemname,"
                    + " IFNULL((SELECT r.ItemMRP FROM Item_mrp r WHERE r.itemmasterid = m.FKitemmasterid"
                    + " ORDER BY r.rowid DESC LIMIT 1), '') AS MRP,"
                    + " IFNULL((SELECT CASE WHEN p.POMRP IS NULL OR p.POMRP = '' THEN p.MRP ELSE p.POMRP END"
                    + " FROM Marchant_PO p WHERE p.ItemId = m.FKitemmasterid ORDER BY p.rowid DESC LIMIT 1), '') AS POMRP"
                    + " FROM Marchant_Item m ORDER BY m.itemname ASC", null);
            if (cursor.moveToFirst()) {
                do {
                    MarchantItemBean item = new MarchantItemBean();
                    item.setFKCategoryId(cursor.getString(cursor.getColumnIndex("FKCategoryId")));
                    item.setCategoryname(cursor.getString(cursor.getColumnIndex("categoryname")));
                    item.setFKsubcategoryid(cursor.getString(cursor.getColumnIndex("FKsubcategoryid")));
                    item.setSubcategoryname(cursor.getString(cursor.getColumnIndex("subcategoryname")));
                    item.setFKitemmasterid(cursor.getString(cursor.getColumnIndex("FKitemmasterid")));
                    item.setItemname(cursor.getString(cursor.getColumnIndex("itemname")));
                    item.setMRP(cursor.getString(cursor.getColumnIndex("MRP")));
                    item.setPOMRP(cursor.getString(cursor.getColumnIndex("POMRP")));
                    item.setStatus(false);
                    list.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private ArrayList<MarchantItemBean> readItems(String query, boolean withItem, String... args) {
        ArrayList<MarchantItemBean> list = new ArrayList<>();
        try {
            String[] bound = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                bound[i] = String.valueOf(args[i]);
            }
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, bound);
            if (cursor.moveToFirst()) {
                do {
                    MarchantItemBean item = new MarchantItemBean();
                    item.setFKCategoryId(cursor.getString(cursor.getColumnIndex("FKCategoryId")));
                    item.setCategoryname(cursor.getString(cursor.getColumnIndex("categoryname")));
                    item.setFKsubcategoryid(cursor.getString(cursor.getColumnIndex("FKsubcategoryid")));
                    item.setSubcategoryname(cursor.getString(cursor.getColumnIndex("subcategoryname")));
                    if (withItem) {
                        item.setFKitemmasterid(cursor.getString(cursor.getColumnIndex("FKitemmasterid")));
                        item.setItemname(cursor.getString(cursor.getColumnIndex("itemname")));
                    }
                    item.setStatus(false);
                    list.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Stores one item of the vendor's own ("runi") item list.
     */
    public void addMarchantItemRuni(MarchantPOBean item) {
        insertRow("Marchant_Item_Runi", new String[]{"Itemid", "Itemname"}, item.getItemId(), item.getItemName());
    }

    public void deleteMarchantItemsRuni() {
        delete("Marchant_Item_Runi", null);
    }

    /**
     * Stores one purchase-order line.
     */
    public void addMarchantPO(MarchantPOBean po) {
        insertRow("Marchant_PO", new String[]{"ItemId", "ItemName", "Amt", "MRP", "PurchaseID", "ShopName", "Qty",
                        "POUnit", "TotAmt", "Vendorid", "OldMRP", "POMRP", "Unit", "IsUploaded"},
                po.getItemId(), po.getItemName(), po.getAmt(), po.getMRP(), po.getPurchaseID(), po.getShopName(),
                po.getQty(), po.getPOUnit(), po.getTotAmt(), po.getVendorid(), po.getOldMRP(), po.getPOMRP(),
                po.getUnit(), po.getIsUploaded());
    }

    public void deletePO() {
        delete("Marchant_PO", null);
    }

    /**
     * Stores one MRP row of the vendor's items: NMrpV is the new MRP, OMrpV the one it replaces.
     * IsUploaded is "N" until MarchantService has sent it.
     */
    public void addItemMRP_Runi(MarchantPOBean po) {
        insertRow("Item_mrp_Runi", new String[]{"Itemid", "Itemname", "OMrpV", "PurchaseMRP", "NMrpV", "QtyV",
                        "PurchaseUnit", "UnitV", "pkpurchaseid", "IsUploaded"},
                po.getItemId(), po.getItemName(), po.getOldMRP(), po.getPOMRP(), po.getMRP(), po.getQty(),
                po.getPOUnit(), po.getUnit(), po.getPurchaseID(), po.getIsUploaded());
    }

    /**
     * True when MRP rows of the vendor's items are stored.
     */
    public boolean getMarchantItemMRPCountRuni() {
        return count("SELECT * FROM Item_mrp_Runi") > 0;
    }

    public void deleteItemsMRP_Runi() {
        delete("Item_mrp_Runi", null);
    }

    /**
     * The Add MRP list: every item of the vendor's list with its current MRP (the new one if set,
     * else the old one), pack quantity and unit from Item_mrp_Runi, and the MRP, unit and id of its
     * last purchase order. The MRP to enter is left unset.
     */
    public ArrayList<MarchantPOBean> getItemMarchantWithPOMRP() {
        ArrayList<MarchantPOBean> list = new ArrayList<>();
        String lastMrpRow = " FROM Item_mrp_Runi r WHERE r.Itemid = m.FKitemmasterid ORDER BY r.rowid DESC LIMIT 1)";
        String lastPoRow = " FROM Marchant_PO p WHERE p.ItemId = m.FKitemmasterid ORDER BY p.rowid DESC LIMIT 1)";
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT DISTINCT m.FKitemmasterid AS ItemId, m.itemname AS ItemName,"
                    + " (SELECT CASE WHEN r.NMrpV IS NULL OR r.NMrpV = '' THEN r.OMrpV ELSE r.NMrpV END" + lastMrpRow
                    + " AS OldMRP,"
                    + " (SELECT r.QtyV" + lastMrpRow + " AS Qty,"
                    + " (SELECT r.UnitV" + lastMrpRow + " AS Unit,"
                    + " (SELECT CASE WHEN p.POMRP IS NULL OR p.POMRP = '' THEN p.MRP ELSE p.POMRP END" + lastPoRow
                    + " AS POMRP,"
                    + " (SELECT p.POUnit" + lastPoRow + " AS POUnit,"
                    + " (SELECT p.PurchaseID" + lastPoRow + " AS PurchaseID"
                    + " FROM Marchant_Item m ORDER BY m.itemname ASC", null);
            if (cursor.moveToFirst()) {
                do {
                    MarchantPOBean po = new MarchantPOBean();
                    po.setItemId(cursor.getString(cursor.getColumnIndex("ItemId")));
                    po.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
                    po.setOldMRP(cursor.getString(cursor.getColumnIndex("OldMRP")));
                    po.setQty(cursor.getString(cursor.getColumnIndex("Qty")));
                    po.setUnit(cursor.getString(cursor.getColumnIndex("Unit")));
                    po.setPOMRP(cursor.getString(cursor.getColumnIndex("POMRP")));
                    po.setPOUnit(cursor.getString(cursor.getColumnIndex("POUnit")));
                    po.setPurchaseID(cursor.getString(cursor.getColumnIndex("PurchaseID")));
                    list.add(po);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Stores one item MRP chosen on the Add MRP screen (IsUploaded "N" until sent).
     */
    public void addItemMRP(ItemMrpBean item) {
        insertRow("Item_mrp", new String[]{"categoryid", "Subcategoryid", "categoryname", "subcategoryname",
                        "itemmasterid", "itemname", "ItemMRP", "IsUploaded"},
                item.getCategoryid(), item.getSubcategoryid(), item.getCategoryname(), item.getSubcategoryname(),
                item.getItemmasterid(), item.getItemname(), item.getItemMRP(), item.getIsUploaded());
    }

    public void deleteItemMrp() {
        delete("Item_mrp", null);
    }

    /**
     * Keeps one MRP upload (the JSON of the changed MRPs) until MarchantService sends it.
     */
    public void SendMrp(String xml, String userid, String isuploaded) {
        insertRow("send_mrp", new String[]{"xml", "userid", "isuploaded"}, xml, userid, isuploaded);
    }

    // ----------------------------------------------------------------- vendor: categories, discounts, users

    /**
     * Stores one product category with its names.
     */
    public void addCategory(String CategoryId, String CategoryNameEnglish, String CategoryNameHindi,
                            String CategoryNameMarathi) {
        insertRow("Product_Category", new String[]{"CategoryId", "CategoryNameEnglish", "CategoryNameHindi",
                "CategoryNameMarathi"}, CategoryId, CategoryNameEnglish, CategoryNameHindi, CategoryNameMarathi);
    }

    /**
     * Number of stored product categories.
     */
    public int getProductCategoryCount() {
        return count("SELECT * FROM Product_Category");
    }

    /**
     * The stored product categories.
     */
    public ArrayList<CategaryHelper> getCategory() {
        ArrayList<CategaryHelper> list = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM Product_Category", null);
            if (cursor.moveToFirst()) {
                do {
                    CategaryHelper category = new CategaryHelper();
                    category.setCategoryId(cursor.getString(cursor.getColumnIndex("CategoryId")));
                    category.setCategoryNameEnglish(cursor.getString(cursor.getColumnIndex("CategoryNameEnglish")));
                    category.setCategoryNameHindi(cursor.getString(cursor.getColumnIndex("CategoryNameHindi")));
                    category.setCategoryNameMarathi(cursor.getString(cursor.getColumnIndex("CategoryNameMarathi")));
                    list.add(category);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Keeps one trade discount until the vendor's sync sends it (IsUploaded "N").
     */
    public void addtradeDiscount(TradeDiscountBean discount) {
        insertRow("Trade_discount", new String[]{"FKVendorProductmasterId", "FKVendorId", "FKVendorItemMasterId",
                        "VendorItemname", "TypeFixedPercent", "MRP", "NetRate", "DisRate", "CouponId", "Freeitemid",
                        "Freeitemqty", "Minqty", "Discratepercent", "DiscrateMRP", "Minvalue", "validfrom", "validto",
                        "IsUploaded"},
                discount.getFKVendorProductmasterId(), discount.getFKVendorId(), discount.getFKVendorItemMasterId(),
                discount.getVendorItemname(), discount.getTypeFixedPercent(), discount.getMRP(),
                discount.getNetRate(), discount.getDisRate(), discount.getCouponId(), discount.getFreeitemid(),
                discount.getFreeitemqty(), discount.getMinqty(), discount.getDiscratepercent(),
                discount.getDiscrateMRP(), discount.getMinvalue(), discount.getValidfrom(), discount.getValidto(),
                discount.getIsUploaded());
    }

    /**
     * Keeps one volume discount until the vendor's sync sends it (IsUploaded "N"). The screen's
     * percent (Discratepercent1) goes into column Discratepercent, which the sync sends.
     */
    public void addVolumeDiscount(VolumeDiscountBean discount) {
        insertRow("Volume_discount", new String[]{"FKVendorProductmasterId", "FKVendorId", "FKVendorItemMasterId",
                        "VendorItemname", "Discratepercent", "Discratepercent1", "TypeFixedPercent", "MRP", "DisRate",
                        "NetRate", "CouponId", "Freeitemid", "Freeitemqty", "Minqty", "ValidFrom", "Validto",
                        "disrateMRP", "DiscrateMRP", "Minvalue", "CouponCode", "DisratePercentCoupon",
                        "DisrateMRPCoupon", "ValidFromCoupon", "ValidToCoupon", "DisTypeCoupon", "Couponqty",
                        "Couponitemasterid", "IsUploaded"},
                discount.getFKVendorProductmasterId(), discount.getFKVendorId(), discount.getFKVendorItemMasterId(),
                discount.getVendorItemname(), discount.getDiscratepercent1(), discount.getDiscratepercent(),
                discount.getTypeFixedPercent(), discount.getMRP(), discount.getDisRate(), discount.getNetRate(),
                discount.getCouponId(), discount.getFreeitemid(), discount.getFreeitemqty(), discount.getMinqty(),
                discount.getValidFrom(), discount.getValidto(), discount.getDisrateMRP(), discount.getDiscrateMRP(),
                discount.getMinvalue(), discount.getCouponCode(), discount.getDisratePercentCoupon(),
                discount.getDisrateMRPCoupon(), discount.getValidFromCoupon(), discount.getValidToCoupon(),
                discount.getDisTypeCoupon(), discount.getCouponqty(), discount.getCouponitemasterid(),
                discount.getIsUploaded());
    }

    /**
     * Stores one sub-user added by the vendor.
     */
    public void addUsers(String Name, String MobileNumber, String Password) {
        insertRow("add_users", new String[]{"Name", "MobileNumber", "Password"}, Name, MobileNumber, Password);
    }

    /**
     * Number of stored sub-users.
     */
    public int getUser_Count() {
        return count("SELECT * FROM add_users");
    }

    // ----------------------------------------------------------------- vendor: order lists

    /**
     * Stores one order header of the SOAP order list.
     */
    public void addSOHeader(SOHeader header) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = headerValues(header);
            contentValues.put("SOHeaderId", header.getSOHeaderId());
            contentValues.put("TotalOrderQty", header.getTotalOrderQty());
            contentValues.put("AddedDt", header.getAddedDt());
            contentValues.put("SODetailStatus", header.getSODetailStatus());
            contentValues.put("SODetailId", header.getSODetailId());
            contentValues.put("status", header.getStatus());
            contentValues.put("statusname", header.getStatusname());
            contentValues.put("DoAck", header.getDoAck());
            contentValues.put("DObkd", header.getDObkd());
            contentValues.put("DODisptch", header.getDODisptch());
            contentValues.put("DORcvd", header.getDORcvd());
            contentValues.put("DOrej", header.getDOrej());
            db.insert("SOHeader", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a changed order header (after a rejection) over the stored one with the same id.
     */
    public void updateSOHeader(SOHeader header) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = headerValues(header);
            contentValues.put("status", header.getStatus());
            contentValues.put("statusname", header.getStatusname());
            contentValues.put("DOrej", header.getDOrej());
            db.update("SOHeader", contentValues, "SOHeaderId=?",
                    new String[]{String.valueOf(header.getSOHeaderId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ContentValues headerValues(SOHeader header) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("SODate", header.getSODate());
        contentValues.put("Address", header.getAddress());
        contentValues.put("City", header.getCity());
        contentValues.put("State", header.getState());
        contentValues.put("ConsigneeName", header.getConsigneeName());
        contentValues.put("Mobile", header.getMobile());
        contentValues.put("TotalOrderValue", header.getTotalOrderValue());
        contentValues.put("ModifiedDt", header.getModifiedDt());
        return contentValues;
    }

    /**
     * Clears the stored order headers before the list is fetched again. The callers pass the
     * header object they last held (null before the first fetch); the whole cache is replaced.
     */
    public void deleteSOHeader(SOHeader header) {
        delete("SOHeader", null);
    }

    /**
     * The columns an approved and a rejected order line share.
     */
    private static ContentValues orderLineValues(SOHeader header) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("SOHeaderId", header.getSOHeaderId());
        contentValues.put("SODate", header.getSODate());
        contentValues.put("ConsigneeName", header.getConsigneeName());
        contentValues.put("Mobile", header.getMobile());
        contentValues.put("address", header.getAddress());
        contentValues.put("City", header.getCity());
        contentValues.put("State", header.getState());
        contentValues.put("totalOrderValue", header.getTotalOrderValue());
        return contentValues;
    }

    /**
     * Stores one approved or acknowledged order line (its value is quantity times rate).
     */
    public void addConfirm(SOHeader header) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = orderLineValues(header);
            contentValues.put("SODetailId", header.getSODetailId());
            contentValues.put("status", header.getStatus());
            contentValues.put("statusname", header.getStatusname());
            contentValues.put("DoAck", header.getDoAck());
            contentValues.put("DObkd", header.getDObkd());
            contentValues.put("DODisptch", header.getDODisptch());
            contentValues.put("DORcvd", header.getDORcvd());
            contentValues.put("DOrej", header.getDOrej());
            db.insert("Confirm", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Number of stored approved / acknowledged order lines.
     */
    public int getSOHeader_Confirm_Count() {
        return count("SELECT * FROM Confirm");
    }

    public void deleteConfirm() {
        delete("Confirm", null);
    }

    /**
     * Stores one item line of an approved order.
     */
    public void addConfirmDetails(ConfirmOrderDetailBean detail) {
        insertRow("Confirm_Details", ORDER_DETAIL_COLUMNS, detail.getSoheaderid(), detail.getItemmasterid(),
                detail.getItemname(), detail.getRate(), detail.getQty(), detail.getAddress(), detail.getCity(),
                detail.getConsigneename(), detail.getCustomermasterid(), detail.getMerchantid(),
                detail.getMerchantname(), detail.getMobile());
    }

    /**
     * Stores one rejected order line (its value is quantity times rate).
     */
    public void addRejected(SOHeader header) {
        try {
            this.getWritableDatabase().insert("Rejected", null, orderLineValues(header));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Number of stored rejected order lines.
     */
    public int getRejected_Oreder_Count() {
        return count("SELECT * FROM Rejected");
    }

    public void deleteRejected() {
        delete("Rejected", null);
    }

    /**
     * Stores one item line of a rejected order.
     */
    public void addRejectedDetails(RejectedOrderDetailsBean detail) {
        insertRow("Rejected_Details", ORDER_DETAIL_COLUMNS, detail.getSoheaderid(), detail.getItemmasterid(),
                detail.getItemname(), detail.getRate(), detail.getQty(), detail.getAddress(), detail.getCity(),
                detail.getConsigneename(), detail.getCustomermasterid(), detail.getMerchantid(),
                detail.getMerchantname(), detail.getMobile());
    }

    public void deleteRejectedDetails() {
        delete("Rejected_Details", null);
    }
}
