/*
 * Creates and fills the app's local SQLite tables, and answers the counts and lookups the screens
 * ask of them. For most tables, one column array drives both sides. createTable turns the array
 * into a CREATE TABLE statement in onCreate, and insertRow pairs the same array with a method's
 * arguments by position. A column and its value therefore stay matched only while the array order
 * and the parameter order agree. Counts, deletes and the three list readers go through count,
 * delete and bindArgs or through their own cursors. Every database call sits in a try block that
 * prints and swallows the exception, so a failure shows up only as an insert result of -1, a count
 * of 0 or an empty list.
 */
package com.mimenia.orderbilling.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.mimenia.orderbilling.beans.AllCatSubcatItems;
import com.mimenia.orderbilling.beans.LocalNotification;
import com.mimenia.orderbilling.classes.MyOrederBean;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The app's main local database. Its file name is the one the caller passes, normally
 * AnyMartDatabaseConstants.DATABASE__NAME_URL (the "DatabaseName" preference), so every screen that
 * builds a helper with the same name shares these tables: the customer's item cache, cart, order
 * history and addresses, the merchant's family and price-list caches, and the vendor's booked
 * orders. Callers also read and write most tables directly with SQL, so the column names below are
 * the ones their queries and getColumnIndex calls use, with the same spelling and case.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
    private static final int DATABASE_VERSION = 1;

    /** addOrderHistory: one column per argument, in argument order. */
    private static final String[] ORDER_HISTORY_COLUMNS = {
            "Address", "City", "ConsigneeName", "CustomerMasterId", "ItemMasterId", "Mobile", "Qty", "Rate",
            "SODate", "SOHeaderId", "DODisptch", "OrdRcvdDate", "status", "statusname", "DoAck", "NetAmt",
            "ItemDesc", "LineAmt", "merchantid", "merchantname", "SODetailId", "sono", "SOScheduleId",
            "ShipmentQty", "ClientRecQty", "AppvDt", "PurDigit", "LRNo", "DispatchNo", "SalesHeaderId",
            "InvoiceDate", "DispNetAmnt", "ShipStatus", "ModifiedDt", "placeOrderDate", "PrefDelFrmTime",
            "PrefDelToTime", "DeliveryBookDate", "DeliveryExpectedDate", "OrgQty", "DeliveryTerms",
            "minordqty", "maxordqty", "distance", "UOMCode", "outofstock", "mrp", "sellingrate", "range",
            "Brand", "Content", "ContentUOM", "SellingUOM", "PackOfQty", "UPIMerch", "PaymentStatus",
            "PaymentMode", "TransactionId", "AmountStatus", "TransactionDate", "MerchAddress",
            "merchant_Mobile", "FreeAboveAmt", "FreeDelyMaxDist", "MinDelyKg", "MinDelyKm",
            "ExprDelyWithinMin", "ExpressDelyChg", "IsDelivery", "MerchLattitude", "MerchLongitude"};

    /** addshipmentdtldata: the first 32 history columns, then the item description columns. */
    private static final String[] SHIPMENT_COLUMNS = {
            "Address", "City", "ConsigneeName", "CustomerMasterId", "ItemMasterId", "Mobile", "Qty", "Rate",
            "SODate", "SOHeaderId", "DODisptch", "OrdRcvdDate", "status", "statusname", "DoAck", "NetAmt",
            "ItemDesc", "LineAmt", "merchantid", "merchantname", "SODetailId", "sono", "SOScheduleId",
            "ShipmentQty", "ClientRecQty", "AppvDt", "PurDigit", "LRNo", "DispatchNo", "SalesHeaderId",
            "InvoiceDate", "DispNetAmnt", "Brand", "Content", "ContentUOM", "SellingUOM", "PackOfQty",
            "UPIMerch"};

    /** addAllCatSubcatItems: one column per argument, in argument order. */
    private static final String[] ALL_CAT_SUB_ITEM_COLUMNS = {
            "CategoryId", "CategoryName", "SubCategoryId", "SubCategoryName", "itemmasterid", "ItemName",
            "ItemImgPath", "itemMRP", "custVendorname", "TypeFixedPercent", "validfrom", "validto", "DisRate",
            "NetRate", "Freeitemid", "Freeitemqty", "Minqty", "Discratepercent", "DiscrateMRP", "PurDigit",
            "CustVendorMasterId", "PricelistId", "PricelistRate", "UOMCode", "Range", "OutOfStock",
            "MinOrdQty", "MaxOrdQty", "Distance", "Brand", "Content", "ContentUOM", "SellingUOM",
            "CatImgPath", "SubCatImgPath", "PackOfQty", "FreeAboveAmt", "FreeDelyMaxDist", "MinDelyKg",
            "MinDelyKm", "ExprDelyWithinMin", "ExpressDelyChg", "Open_slots", "OpenTime1", "OpenTime2",
            "CloseTime1", "CloseTime2", "IsMerchDelivery", "UPIMerch"};

    /** addCartItems: one column per argument, in argument order. */
    private static final String[] CART_COLUMNS = {
            "MerchantId", "MerchantName", "qnty", "minqnty", "offers", "price", "Product_name", "Amount",
            "Product_id", "Freeitemid", "Freeitemqty", "Freeitemname", "validfrom", "validto", "ItemImgPath",
            "CategoryId", "CategoryName", "SubCategoryId", "SubCategoryName", "MRP", "MaxOrdQty", "Range",
            "OutOfStock", "Distance", "PurDigit", "UOMCode", "Brand", "Content", "ContentUOM", "SellingUOM",
            "PackOfQty", "FreeAboveAmt", "FreeDelyMaxDist", "MinDelyKg", "MinDelyKm", "ExprDelyWithinMin",
            "ExpressDelyChg", "Open_slots", "OpenTime1", "OpenTime2", "CloseTime1", "CloseTime2",
            "IsDelivery", "UPI"};

    /** insertShipTo: one column per argument, in argument order, as the callers pass them: the 17th is
     *  the pin, the 20th the locality (GpsLocationActivity builds one, BusinessSegmentListActivity
     *  passes the server's GeoLocation), the last, which both leave empty, the GeoLocation text. */
    private static final String[] SHIP_TO_COLUMNS = {
            "RowID", "Action", "ConsigneeName", "ContactPerson", "Address", "City", "Phone", "Fax", "Mobile",
            "Country", "State", "ShipToMasterId", "Latitude", "Longitude", "Distance", "RouteMasterId",
            "Pin", "CountryName", "StateName", "Locality", "GSTCode", "GSTState", "GSTStateName",
            "Rating", "TANNo", "TANNoName", "PAN", "EmailId", "isBlocked", "TAN_GSTIN_Number", "GeoLocation"};

    /** insertPendingDeliveries: one column per argument, in argument order. */
    private static final String[] PENDING_DELIVERY_COLUMNS = {
            "InvoiceNo", "InvoiceDate", "ScheduleDate", "ShipToMasterId", "OrderTypeMasterId", "SONo",
            "ConsigneeName", "Address", "PrefDelFrmTime", "PrefDelToTime", "Mobile", "Latitude", "Longitude",
            "DeliveryTerms", "PaymentStatus", "TransactionId", "TransactionDate", "PaymentMode",
            "AmountStatus", "ItemDesc", "UOMCode", "Brand", "Content", "Qty", "Rate", "NetAmt"};

    /**
     * The merchant's price-list cache. MerchantItemListActivity and MySelectedSalesFamily fill it by
     * copying, for every column of this table, the JSON value of the same name, so the server's
     * item objects must carry each of these keys.
     */
    private static final String[] SELECTED_ITEM_COLUMNS = {
            "CategoryId", "CategoryName", "SubCategoryId", "SubCategoryName", "ItemMasterId", "ItemName",
            "ItemImgPath", "MRP", "SellingRate", "MinOrdQty", "MaxOrdQty", "OutOfStock", "Not_Sold", "Brand",
            "UOMCode", "Content", "ContentUOM", "SellingUOM", "PackOfQty", "MerchId", "CustVendorName"};

    /**
     * No file is opened here. SQLiteOpenHelper opens or creates it on the first
     * getWritableDatabase or getReadableDatabase call, and that call runs onCreate when the file
     * is new. Helpers built with different names open different files, so a row written through
     * one is not seen through the other.
     */
    public DatabaseHelper(Context context, String name) {
        // The null factory makes queries return the platform's default cursors. DATABASE_VERSION
        // is stored in the file, and onUpgrade runs only when an installed file holds a lower
        // number.
        super(context, name, null, DATABASE_VERSION);
    }

    /**
     * Every statement uses IF NOT EXISTS, so onUpgrade can rerun this method. Columns are TEXT
     * except where callers need numbers (row ids, counts read with getInt, ORDER BY on a number);
     * the tables that some screens drop and recreate themselves keep those screens' definitions.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // One try block covers every statement. If one statement throws, the statements after it
        // are skipped and onCreate still returns normally. SQLiteOpenHelper then records the
        // version as done, so the skipped tables appear only when a later version reruns this
        // method through onUpgrade. Keep each statement valid and keep the order in mind when
        // adding tables.
        try {
            // customer: item cache of the chosen merchant or family
            db.execSQL(createTable("getAllCatSubItem", ALL_CAT_SUB_ITEM_COLUMNS));
            // SubCatCount and ItemCount are INTEGER so callers can read them with getInt and sort
            // them as numbers. As TEXT, "10" would sort before "9".
            db.execSQL("CREATE TABLE IF NOT EXISTS FamilyMaster(CategoryId TEXT, CategoryName TEXT, SubCategoryId TEXT,"
                    + " SubCategoryName TEXT, SubCat_flag TEXT, CatImgPath TEXT, SubCatImgPath TEXT, SubCatCount INTEGER,"
                    + " ItemCount INTEGER)");
            // Same columns as FamilyMaster, in the same order. Change both together so rows shaped
            // for one still fit the other.
            db.execSQL("CREATE TABLE IF NOT EXISTS FamilyMaster_ALL(CategoryId TEXT, CategoryName TEXT, SubCategoryId TEXT,"
                    + " SubCategoryName TEXT, SubCat_flag TEXT, CatImgPath TEXT, SubCatImgPath TEXT, SubCatCount INTEGER,"
                    + " ItemCount INTEGER)");
            // Segment ids are TEXT, so lookups must bind them as strings. For example, "7" matches
            // the stored "7", while "07" matches nothing.
            db.execSQL("CREATE TABLE IF NOT EXISTS BusSegment(PKBusiSegmentID TEXT, SegmentCode TEXT, BusiImgPath TEXT,"
                    + " MerchAliasName TEXT, SegmentDescription TEXT)");
            // ShopModeCount is INTEGER so the use counts compare and sort numerically. Values
            // arrive as strings from addShopMode, and the column affinity converts numeric text
            // such as "12" to the integer 12 on insert.
            db.execSQL("CREATE TABLE IF NOT EXISTS ShopMode(ShopModeDesc TEXT, ShopModeCount INTEGER, isDefaultMode TEXT,"
                    + " ModifiedDt TEXT)");

            // customer: cart, orders waiting for upload, order history
            db.execSQL(createTable("getCartItems", CART_COLUMNS));
            // CVid AUTOINCREMENT gives every tier its own id, even when the same tier is stored
            // twice. The INTEGER affinity of minvalue and freeitemqnty stores numeric text as
            // numbers, so tiers compare by value.
            db.execSQL("CREATE TABLE IF NOT EXISTS getCartItemsVolumeDiscount(" +
                    "CVid INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "MerchantId TEXT , " +
                    "MerchantName TEXT, " +
                    "minvalue integer, " +
                    "netrate TEXT," +
                    "freeitemid TEXT," +
                    "freeitem_name TEXT , " +
                    "freeitemqnty integer, " +
                    "validfrom TEXT, " +
                    "validto TEXT, " +
                    "CouponId TEXT ," +
                    "discount TEXT," +
                    "FKVendorItemMasterId TEXT, " +
                    "FKVendorProductmasterId TEXT )");
            // Pid grows with each queued order, so reading by Pid returns orders in the order they
            // were kept. isUploaded is free text; addPlaceOrder stores whatever the caller passes.
            db.execSQL("CREATE TABLE IF NOT EXISTS getPlaceOrder(Pid INTEGER PRIMARY KEY AUTOINCREMENT, C_V_type TEXT,"
                    + " schedule_date_time TEXT, xml1 TEXT, xml2 TEXT, placeOrderDate TEXT, isUploaded TEXT)");
            // The two extra columns take the table to 73: the 71 columns addOrderHistory fills,
            // plus DOrej and SalesDtlId. addOrderHistory never names those two, so they stay NULL
            // unless a caller writes them directly.
            db.execSQL(createTable("MyOrderHistory", ORDER_HISTORY_COLUMNS, "DOrej", "SalesDtlId"));
            // One row per order header, as opposed to the per-line rows of MyOrderHistory. No
            // method in this class writes it, so its rows come only from callers' own SQL.
            db.execSQL("CREATE TABLE IF NOT EXISTS MyOrderHistory_headerdata(SOHeaderId TEXT, sono TEXT, ConsigneeName TEXT,"
                    + " Mobile TEXT, SODate TEXT, NetAmt TEXT, DODisptch TEXT, DORcvd TEXT, OrdRcvdDate TEXT, AppvDt TEXT,"
                    + " status TEXT, statusname TEXT, DoAck TEXT, DispatchNo TEXT, SalesHeaderId TEXT)");
            // The 38 columns here must stay in step with the 38 parameters of addshipmentdtldata.
            // insertRow pairs them purely by position.
            db.execSQL(createTable("ShipmentDtldata", SHIPMENT_COLUMNS));

            // customer: regular merchants
            db.execSQL("CREATE TABLE IF NOT EXISTS getMerchants(MerchantId TEXT , MerchantName TEXT, qnty integer, minqnty integer,"
                    + " offers TEXT,price integer, Product_name TEXT, Freeitemid TEXT, Freeitemqty  integer,Freeitemname TEXT,"
                    + "validfrom TEXT, validto TEXT, Merchant_Name_Two TEXT, MerchantAddress TEXT, MerchantEmail TEXT,"
                    + " MerchantMobile TEXT )");
            // Unlike getMerchants, every column is TEXT. getMerchantsAgainstItems_chkrecords
            // therefore matches MerchantId and Product_name as exact, case-sensitive text.
            db.execSQL("CREATE TABLE IF NOT EXISTS getMerchantsAgainstItems(MerchantId TEXT, MerchantName TEXT, qnty TEXT,"
                    + " minqnty TEXT, offers TEXT, price TEXT, Product_name TEXT, Freeitemid TEXT, Freeitemqty TEXT,"
                    + " Freeitemname TEXT, validfrom TEXT, validto TEXT)");

            // user, addresses, ship-to addresses, states and cities
            db.execSQL("CREATE TABLE IF NOT EXISTS User(UserId TEXT, FullName TEXT, Email TEXT," +
                    " Mobile TEXT,Address TEXT,City TEXT,State TEXT,Pin TEXT,CustVendType TEXT " +
                    ", PermanentAddress TEXT, GpsLocationAddress TEXT, Latitude TEXT, Longitude TEXT, " +
                    " CurrentAddress  TEXT,OfficeAddress TEXT, type TEXT,  custvendormasterid TEXT," +
                    "BQM_BanquetClientId TEXT, ContPerName TEXT, ContactNo TEXT, Designation TEXT" +
                    ")");
            // One row per stored address. The type column selects rows for deleteAddress and the
            // getAddress_ counts, so it must hold exactly the spelling those callers pass.
            db.execSQL("CREATE TABLE IF NOT EXISTS getAddress(UserId TEXT, Mobile TEXT, PermanentAddress TEXT,"
                    + " GpsLocationAddress TEXT, Latitude TEXT, Longitude TEXT, CurrentAddress TEXT, OfficeAddress TEXT,"
                    + " type TEXT)");
            // The extra GUID column receives the random id that insertShipTo adds. It is the only
            // value here that tells apart two otherwise identical ship-to rows.
            db.execSQL(createTable("ShipToDetails", SHIP_TO_COLUMNS, "GUID"));
            // Ids are kept as text, so a numeric id from the server is stored and compared as its
            // string form.
            db.execSQL("CREATE TABLE IF NOT EXISTS getStates(state_id TEXT, state_name TEXT)");
            // Filled only by addCities and read by callers' own queries. Nothing here removes old
            // rows, so refilling without a delete keeps duplicates.
            db.execSQL("CREATE TABLE IF NOT EXISTS getCities(city_id TEXT, city_name TEXT)");

            // notifications
            // NotificationDate: the day the message came, which NotificationAdapter shows with it
            db.execSQL("CREATE TABLE IF NOT EXISTS getNotification(NotificationId INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " notification_desc TEXT, type TEXT,"
                    + " NotificationDate TEXT DEFAULT (strftime('%d-%m-%Y', 'now', 'localtime')))");
            // Read holds "N" for unread, which getLocalNotificationcount relies on. The table's
            // own AUTOINCREMENT id gives each message an id that rises with arrival.
            db.execSQL("CREATE TABLE IF NOT EXISTS LocalNotification(NotificationId INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " MsgType TEXT, MessageDescription TEXT, Read TEXT, CustType TEXT)");

            // merchant: sales families, price list, pending deliveries
            db.execSQL("CREATE TABLE IF NOT EXISTS MyFamilyMaster(CategoryId TEXT, CategoryName TEXT, SubCategoryId TEXT,"
                    + " SubCategoryName TEXT, Cat_flag TEXT, SubCat_flag TEXT, CatImgPath TEXT, SubCatImgPath TEXT)");
            // Built from SELECTED_ITEM_COLUMNS, so adding a key to that array also adds a column
            // here and a JSON key the filling screens will copy.
            db.execSQL(createTable("getAllSelectedItems", SELECTED_ITEM_COLUMNS));
            // Built from PENDING_DELIVERY_COLUMNS, whose order must match the 26 parameters of
            // insertPendingDeliveries.
            db.execSQL(createTable("PendingDelivery", PENDING_DELIVERY_COLUMNS));

            // vendor: booked orders and the category / subcategory / item tree
            db.execSQL("CREATE TABLE IF NOT EXISTS getbookedOrdVendor(SoHeaderId TEXT, sodetailid TEXT, SONo TEXT,"
                    + " SODate TEXT, Addeddt TEXT, DeliveryDt TEXT, ConsigneeName TEXT, Mobile TEXT, Address TEXT, City TEXT,"
                    + " State TEXT, Country TEXT, Destination TEXT, CustomerMasterId TEXT, ShipToMasterId TEXT,"
                    + " itemmasterid TEXT, itemname TEXT, qty TEXT, rate TEXT, NetAmt TEXT, merchantid TEXT,"
                    + " merchantname TEXT, OrderStatus TEXT, isUploaded TEXT)");
            // A flat table holding one row per item together with its category and subcategory.
            // getSubCategory and getItem derive the tree from it with DISTINCT queries.
            db.execSQL("CREATE TABLE IF NOT EXISTS getAllCatSubItem_marchant(CategoryId TEXT, CategoryName TEXT,"
                    + " SubCategoryId TEXT, SubCategoryName TEXT, ItemMasterId TEXT, ItemName TEXT)");
        } catch (Exception e) {
            // Prints only. The helper still treats the file as created, as noted at the start of
            // the try block.
            e.printStackTrace();
        }
    }

    /**
     * Upgrade only adds missing tables: existing tables keep their columns and rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Because only missing tables are made, a column added to an array never reaches a table
        // an older install already has. db.insert then fails on the unknown column, logs the error
        // and returns -1, so the row is lost.
        onCreate(db);
    }

    /**
     * Builds the statement text only. For example, createTable("T", {"A","B"}, "C") gives "CREATE
     * TABLE IF NOT EXISTS T(A TEXT, B TEXT, C TEXT)". Every column, including each extra one, is
     * typed TEXT.
     */
    private static String createTable(String table, String[] columns, String... moreColumns) {
        // IF NOT EXISTS is what lets onUpgrade rerun onCreate without a "table already exists"
        // error.
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append("(");
        for (int i = 0; i < columns.length; i++) {
            // The separator is skipped only before the first name, so no leading comma appears. An
            // empty columns array with extra columns would start with ", " and make invalid SQL.
            sb.append(i == 0 ? "" : ", ").append(columns[i]).append(" TEXT");
        }
        // Extra columns follow the array ones. insertRow never sees them, so they stay NULL unless
        // written elsewhere.
        for (String column : moreColumns) {
            sb.append(", ").append(column).append(" TEXT");
        }
        return sb.append(")").toString();
    }

    /**
     * Inserts one row whose values are given in the order of the column names.
     */
    private long insertRow(String table, String[] columns, String... values) {
        // -1 is also what db.insert itself returns on failure, so callers cannot tell a thrown
        // exception from a refused insert.
        long result = -1;
        try {
            // SQLiteOpenHelper caches the opened database and returns the same object on later
            // calls. It is never closed in this class.
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // The values array must be at least as long as columns. Passing 48 values for the 49
            // getAllCatSubItem columns throws ArrayIndexOutOfBoundsException, which is caught, so
            // nothing is inserted and -1 is returned. Values beyond the column count are ignored.
            for (int i = 0; i < columns.length; i++) {
                // A null value becomes SQL NULL in that column, not the text "null". This differs
                // from how bindArgs treats null in queries.
                contentValues.put(columns[i], values[i]);
            }
            // The null second argument only matters when contentValues is empty, which cannot
            // happen with a non-empty columns array. The result is the new rowid, or -1.
            result = db.insert(table, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Selection values as the callers' own queries bind them: String.valueOf, so a value that is
     * not set yet is compared as the text "null" and matches no row.
     */
    private static String[] bindArgs(String[] args) {
        // A fresh array, so the caller's varargs array is left as passed. An empty input gives an
        // empty array, which rawQuery and delete accept when the SQL has no "?".
        String[] bound = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            // String.valueOf turns null into the four-letter text "null". Bound to
            // "SubCategoryId=?", that matches a row only if the column holds that exact text.
            bound[i] = String.valueOf(args[i]);
        }
        return bound;
    }

    /**
     * Returns the number of rows the query yields, or 0 if it throws.
     */
    private int count(String query, String... args) {
        // 0 is returned both for an empty result and for a query that throws, so callers cannot
        // tell the two apart.
        int count = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // The query text must have exactly as many "?" as args. A mismatch throws, is caught,
            // and yields 0.
            Cursor cursor = db.rawQuery(query, bindArgs(args));
            // getCount runs the whole query and counts its rows. With SELECT DISTINCT it counts
            // distinct values, as getMerchantCount uses.
            count = cursor.getCount();
            // Closed only after a successful count. On an exception the cursor is left to the
            // garbage collector.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Fire-and-forget: the number of deleted rows is dropped. A null whereClause, as in
     * delete_myOrder, deletes every row of the table.
     */
    private void delete(String table, String whereClause, String... whereArgs) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Arguments pass through bindArgs, so a null id is bound as the text "null" and
            // usually deletes nothing.
            db.delete(table, whereClause, bindArgs(whereArgs));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------------- customer: item cache

    /**
     * Caches one item row of a merchant or family list (49 values, in the column order of
     * getAllCatSubItem).
     */
    public void addAllCatSubcatItems(String CategoryId, String CategoryName, String SubCategoryId,
                                     String SubCategoryName, String itemmasterid, String ItemName,
                                     String ItemImgPath, String itemMRP, String custVendorname,
                                     String TypeFixedPercent, String validfrom, String validto, String DisRate,
                                     String NetRate, String Freeitemid, String Freeitemqty, String Minqty,
                                     String Discratepercent, String DiscrateMRP, String PurDigit,
                                     String CustVendorMasterId, String PricelistId, String PricelistRate,
                                     String UOMCode, String Range, String OutOfStock, String MinOrdQty,
                                     String MaxOrdQty, String Distance, String Brand, String Content,
                                     String ContentUOM, String SellingUOM, String CatImgPath, String SubCatImgPath,
                                     String PackOfQty, String FreeAboveAmt, String FreeDelyMaxDist, String MinDelyKg,
                                     String MinDelyKm, String ExprDelyWithinMin, String ExpressDelyChg,
                                     String Open_slots, String OpenTime1, String OpenTime2, String CloseTime1,
                                     String CloseTime2, String IsMerchDelivery, String UPIMerch) {
        // Goes straight to insertRow. The argument order is the column order of
        // ALL_CAT_SUB_ITEM_COLUMNS, so swapping two parameters here silently swaps the stored
        // columns.
        insertRow("getAllCatSubItem", ALL_CAT_SUB_ITEM_COLUMNS, CategoryId, CategoryName, SubCategoryId,
                SubCategoryName, itemmasterid, ItemName, ItemImgPath, itemMRP, custVendorname, TypeFixedPercent,
                validfrom, validto, DisRate, NetRate, Freeitemid, Freeitemqty, Minqty, Discratepercent, DiscrateMRP,
                PurDigit, CustVendorMasterId, PricelistId, PricelistRate, UOMCode, Range, OutOfStock, MinOrdQty,
                MaxOrdQty, Distance, Brand, Content, ContentUOM, SellingUOM, CatImgPath, SubCatImgPath, PackOfQty,
                FreeAboveAmt, FreeDelyMaxDist, MinDelyKg, MinDelyKm, ExprDelyWithinMin, ExpressDelyChg, Open_slots,
                OpenTime1, OpenTime2, CloseTime1, CloseTime2, IsMerchDelivery, UPIMerch);
    }

    /**
     * The 50-value form used by vendor/AddItemsActivity: the first 49 values are stored as above;
     * the last one has no column (that caller always passes "").
     */
    public void addAllCatSubcatItems(String CategoryId, String CategoryName, String SubCategoryId,
                                     String SubCategoryName, String itemmasterid, String ItemName,
                                     String ItemImgPath, String itemMRP, String custVendorname,
                                     String TypeFixedPercent, String validfrom, String validto, String DisRate,
                                     String NetRate, String Freeitemid, String Freeitemqty, String Minqty,
                                     String Discratepercent, String DiscrateMRP, String PurDigit,
                                     String CustVendorMasterId, String PricelistId, String PricelistRate,
                                     String UOMCode, String Range, String OutOfStock, String MinOrdQty,
                                     String MaxOrdQty, String Distance, String Brand, String Content,
                                     String ContentUOM, String SellingUOM, String CatImgPath, String SubCatImgPath,
                                     String PackOfQty, String FreeAboveAmt, String FreeDelyMaxDist, String MinDelyKg,
                                     String MinDelyKm, String ExprDelyWithinMin, String ExpressDelyChg,
                                     String Open_slots, String OpenTime1, String OpenTime2, String CloseTime1,
                                     String CloseTime2, String IsMerchDelivery, String UPIMerch, String unused) {
        // Forwards the first 49 arguments unchanged to the 49-value form. The extra argument is
        // never read, whatever it holds.
        addAllCatSubcatItems(CategoryId, CategoryName, SubCategoryId, SubCategoryName, itemmasterid, ItemName,
                ItemImgPath, itemMRP, custVendorname, TypeFixedPercent, validfrom, validto, DisRate, NetRate,
                Freeitemid, Freeitemqty, Minqty, Discratepercent, DiscrateMRP, PurDigit, CustVendorMasterId,
                PricelistId, PricelistRate, UOMCode, Range, OutOfStock, MinOrdQty, MaxOrdQty, Distance, Brand,
                Content, ContentUOM, SellingUOM, CatImgPath, SubCatImgPath, PackOfQty, FreeAboveAmt, FreeDelyMaxDist,
                MinDelyKg, MinDelyKm, ExprDelyWithinMin, ExpressDelyChg, Open_slots, OpenTime1, OpenTime2,
                CloseTime1, CloseTime2, IsMerchDelivery, UPIMerch);
    }

    /**
     * Number of cached item rows.
     */
    public int getAllCatSubcatItemCount(Context context) {
        // Counts every row, including duplicates from repeated downloads. The Context argument is
        // not read.
        return count("SELECT * FROM getAllCatSubItem");
    }

    /**
     * Number of cached item rows of one family (subcategory).
     */
    public int getItemsAgainstFamily(Context context, String subCategoryId) {
        // The id is compared as text. A null id binds as "null" and gives 0.
        return count("SELECT * FROM getAllCatSubItem WHERE SubCategoryId=?", subCategoryId);
    }

    /**
     * Number of cached item rows of one family (subcategory) sold by one merchant.
     */
    public int getItemsAgainstFamily_Merch(Context context, String subCategoryId, String merchantId) {
        // Both conditions must hold, and CustVendorMasterId is the column that holds the merchant
        // id in this table.
        return count("SELECT * FROM getAllCatSubItem WHERE SubCategoryId=? AND CustVendorMasterId=?",
                subCategoryId, merchantId);
    }

    /**
     * Stores one family (subcategory) row of the customer's category screen.
     */
    public void addFamilyMaster(String CategoryId, String CategoryName, String SubCategoryId, String SubCategoryName,
                                String SubCat_flag, String CatImgPath, String SubCatImgPath, String SubCatCount,
                                String ItemCount) {
        // FamilyMaster's INTEGER columns convert numeric text such as "5" to 5 on insert.
        // Non-numeric text is stored as text.
        insertRow("FamilyMaster", new String[]{"CategoryId", "CategoryName", "SubCategoryId", "SubCategoryName",
                        "SubCat_flag", "CatImgPath", "SubCatImgPath", "SubCatCount", "ItemCount"},
                CategoryId, CategoryName, SubCategoryId, SubCategoryName, SubCat_flag, CatImgPath, SubCatImgPath,
                SubCatCount, ItemCount);
    }

    /**
     * Stores one business segment of the customer's home screen.
     */
    public void addSegmentMaster(String PKBusiSegmentID, String SegmentCode, String BusiImgPath, String MerchAliasName,
                                 String SegmentDescription) {
        // Appends without checking for an existing segment. Saving the same segment twice leaves
        // two rows.
        insertRow("BusSegment", new String[]{"PKBusiSegmentID", "SegmentCode", "BusiImgPath", "MerchAliasName",
                "SegmentDescription"}, PKBusiSegmentID, SegmentCode, BusiImgPath, MerchAliasName, SegmentDescription);
    }

    /**
     * Stores the first save of a shopping mode with its use count.
     */
    public void addShopMode(String ShopModeDesc, String ShopModeCount, String isDefaultMode, String ModifiedDt) {
        // Always inserts a new row. Updating the count of a mode already saved is left to the
        // caller's own SQL.
        insertRow("ShopMode", new String[]{"ShopModeDesc", "ShopModeCount", "isDefaultMode", "ModifiedDt"},
                ShopModeDesc, ShopModeCount, isDefaultMode, ModifiedDt);
    }

    // ----------------------------------------------------------------- customer: cart

    /**
     * Adds one item to the cart (44 values, in the column order of getCartItems).
     */
    public void addCartItems(String MerchantId, String MerchantName, String qnty, String minqnty, String offers,
                             String price, String Product_name, String Amount, String Product_id, String Freeitemid,
                             String Freeitemqty, String Freeitemname, String validfrom, String validto,
                             String ItemImgPath, String CategoryId, String CategoryName, String SubCategoryId,
                             String SubCategoryName, String MRP, String MaxOrdQty, String Range, String OutOfStock,
                             String Distance, String PurDigit, String UOMCode, String Brand, String Content,
                             String ContentUOM, String SellingUOM, String PackOfQty, String FreeAboveAmt,
                             String FreeDelyMaxDist, String MinDelyKg, String MinDelyKm, String ExprDelyWithinMin,
                             String ExpressDelyChg, String Open_slots, String OpenTime1, String OpenTime2,
                             String CloseTime1, String CloseTime2, String IsDelivery, String UPI) {
        // The 44 values map by position onto CART_COLUMNS. WishlistActivity later reads qnty,
        // price, MRP and Amount back with Float.parseFloat, so these must be numeric text, such as
        // "2.0", for the row to load there.
        insertRow("getCartItems", CART_COLUMNS, MerchantId, MerchantName, qnty, minqnty, offers, price, Product_name,
                Amount, Product_id, Freeitemid, Freeitemqty, Freeitemname, validfrom, validto, ItemImgPath,
                CategoryId, CategoryName, SubCategoryId, SubCategoryName, MRP, MaxOrdQty, Range, OutOfStock,
                Distance, PurDigit, UOMCode, Brand, Content, ContentUOM, SellingUOM, PackOfQty, FreeAboveAmt,
                FreeDelyMaxDist, MinDelyKg, MinDelyKm, ExprDelyWithinMin, ExpressDelyChg, Open_slots, OpenTime1,
                OpenTime2, CloseTime1, CloseTime2, IsDelivery, UPI);
    }

    /**
     * Number of rows in the cart.
     */
    public int getCartItems() {
        // Same query as getCartcount, without logging. Both count rows, so one product added twice
        // counts as two.
        return count("SELECT * FROM getCartItems");
    }

    /**
     * Number of rows in the cart, read after a quantity change.
     */
    public int getCartcount() {
        // Runs the same count as getCartItems.
        int count = count("SELECT * FROM getCartItems");
        // Logs at error level under the tag "cartcount", so the value shows in the log even with
        // verbose logging filtered out.
        Log.e("cartcount", String.valueOf(count));
        return count;
    }

    /**
     * Number of different merchants in the cart.
     */
    public int getMerchantCount() {
        // Counts merchants, not rows. Three items from two merchants give 2. Rows whose MerchantId
        // is NULL count as one more distinct value.
        return count("SELECT DISTINCT MerchantId FROM getCartItems");
    }

    /**
     * Stores one volume-discount tier of a merchant's product for the cart.
     */
    public void addCartItemsVolumeDiscount(String MerchantId, String MerchantName, int minvalue, String netrate,
                                           String freeitemid, String freeitem_name, String freeitemqnty,
                                           String validfrom, String validto, String CouponId, String discount,
                                           String FKVendorItemMasterId, String FKVendorProductmasterId) {
        // Built by hand rather than through insertRow because minvalue is an int. ContentValues
        // stores it as an integer, not text.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("MerchantId", MerchantId);
            contentValues.put("MerchantName", MerchantName);
            // An int value keeps SQLite's numeric comparison for minvalue without relying on
            // affinity conversion.
            contentValues.put("minvalue", minvalue);
            contentValues.put("netrate", netrate);
            contentValues.put("freeitemid", freeitemid);
            contentValues.put("freeitem_name", freeitem_name);
            // A String into an integer-affinity column: "3" is stored as 3, while text like "3
            // pcs" stays text.
            contentValues.put("freeitemqnty", freeitemqnty);
            contentValues.put("validfrom", validfrom);
            contentValues.put("validto", validto);
            contentValues.put("CouponId", CouponId);
            contentValues.put("discount", discount);
            contentValues.put("FKVendorItemMasterId", FKVendorItemMasterId);
            contentValues.put("FKVendorProductmasterId", FKVendorProductmasterId);
            // CVid is not put, so SQLite assigns the next AUTOINCREMENT value.
            db.insert("getCartItemsVolumeDiscount", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Number of stored volume-discount tiers.
     */
    public int getcartvolumediscountcount() {
        // Counts every stored tier across all merchants and products.
        return count("SELECT * FROM getCartItemsVolumeDiscount");
    }

    /**
     * Keeps one order for upload by PlaceOrderService (isUploaded "No" until the server takes it).
     */
    public void addPlaceOrder(String C_V_type, String schedule_date_time, String xml1, String xml2,
                              String placeOrderDate, String isUploaded) {
        // Pid is left out, so each queued order gets the next number. The two xml values are
        // stored exactly as passed.
        insertRow("getPlaceOrder", new String[]{"C_V_type", "schedule_date_time", "xml1", "xml2", "placeOrderDate",
                "isUploaded"}, C_V_type, schedule_date_time, xml1, xml2, placeOrderDate, isUploaded);
    }

    // ----------------------------------------------------------------- customer: order history

    /**
     * Stores one order line of the history (71 values, in the column order of MyOrderHistory).
     */
    public void addOrderHistory(String Address, String City, String ConsigneeName, String CustomerMasterId,
                                String ItemMasterId, String Mobile, String Qty, String Rate, String SODate,
                                String SOHeaderId, String DODisptch, String OrdRcvdDate, String status,
                                String statusname, String DoAck, String NetAmt, String ItemDesc, String LineAmt,
                                String merchantid, String merchantname, String SODetailId, String sono,
                                String SOScheduleId, String ShipmentQty, String ClientRecQty, String AppvDt,
                                String PurDigit, String LRNo, String DispatchNo, String SalesHeaderId,
                                String InvoiceDate, String DispNetAmnt, String ShipStatus, String ModifiedDt,
                                String placeOrderDate, String PrefDelFrmTime, String PrefDelToTime,
                                String DeliveryBookDate, String DeliveryExpectedDate, String OrgQty,
                                String DeliveryTerms, String minordqty, String maxordqty, String distance,
                                String UOMCode, String outofstock, String mrp, String sellingrate, String range,
                                String Brand, String Content, String ContentUOM, String SellingUOM, String PackOfQty,
                                String UPIMerch, String PaymentStatus, String PaymentMode, String TransactionId,
                                String AmountStatus, String TransactionDate, String MerchAddress,
                                String merchant_Mobile, String FreeAboveAmt, String FreeDelyMaxDist,
                                String MinDelyKg, String MinDelyKm, String ExprDelyWithinMin, String ExpressDelyChg,
                                String IsDelivery, String MerchLattitude, String MerchLongitude) {
        // 71 values, by position. DOrej and SalesDtlId are not among them and stay NULL.
        insertRow("MyOrderHistory", ORDER_HISTORY_COLUMNS, Address, City, ConsigneeName, CustomerMasterId,
                ItemMasterId, Mobile, Qty, Rate, SODate, SOHeaderId, DODisptch, OrdRcvdDate, status, statusname,
                DoAck, NetAmt, ItemDesc, LineAmt, merchantid, merchantname, SODetailId, sono, SOScheduleId,
                ShipmentQty, ClientRecQty, AppvDt, PurDigit, LRNo, DispatchNo, SalesHeaderId, InvoiceDate,
                DispNetAmnt, ShipStatus, ModifiedDt, placeOrderDate, PrefDelFrmTime, PrefDelToTime,
                DeliveryBookDate, DeliveryExpectedDate, OrgQty, DeliveryTerms, minordqty, maxordqty, distance,
                UOMCode, outofstock, mrp, sellingrate, range, Brand, Content, ContentUOM, SellingUOM, PackOfQty,
                UPIMerch, PaymentStatus, PaymentMode, TransactionId, AmountStatus, TransactionDate, MerchAddress,
                merchant_Mobile, FreeAboveAmt, FreeDelyMaxDist, MinDelyKg, MinDelyKm, ExprDelyWithinMin,
                ExpressDelyChg, IsDelivery, MerchLattitude, MerchLongitude);
    }

    /**
     * Number of order-history rows.
     */
    public int getOrderHistoryCount(Context context) {
        // The Context argument is not read; the count covers every line of every order.
        return count("SELECT * FROM MyOrderHistory");
    }

    /**
     * Removes the history rows of one cancelled order.
     */
    public void delete_order(String SOHeaderId) {
        // Deletes every line whose SOHeaderId matches, so a cancelled order with four lines loses
        // all four.
        delete("MyOrderHistory", "SOHeaderId=?", SOHeaderId);
    }

    /**
     * Stores one dispatched line of the shipment screen (38 values, in the column order of
     * ShipmentDtldata).
     */
    public void addshipmentdtldata(String Address, String City, String ConsigneeName, String CustomerMasterId,
                                   String ItemMasterId, String Mobile, String Qty, String Rate, String SODate,
                                   String SOHeaderId, String DODisptch, String OrdRcvdDate, String status,
                                   String statusname, String DoAck, String NetAmt, String ItemDesc, String LineAmt,
                                   String merchantid, String merchantname, String SODetailId, String sono,
                                   String SOScheduleId, String ShipmentQty, String ClientRecQty, String AppvDt,
                                   String PurDigit, String LRNo, String DispatchNo, String SalesHeaderId,
                                   String InvoiceDate, String DispNetAmnt, String Brand, String Content,
                                   String ContentUOM, String SellingUOM, String PackOfQty, String UPIMerch) {
        // SHIPMENT_COLUMNS shares its first 32 names with the history columns, so the same
        // argument values can feed both tables.
        insertRow("ShipmentDtldata", SHIPMENT_COLUMNS, Address, City, ConsigneeName, CustomerMasterId,
                ItemMasterId, Mobile, Qty, Rate, SODate, SOHeaderId, DODisptch, OrdRcvdDate, status, statusname,
                DoAck, NetAmt, ItemDesc, LineAmt, merchantid, merchantname, SODetailId, sono, SOScheduleId,
                ShipmentQty, ClientRecQty, AppvDt, PurDigit, LRNo, DispatchNo, SalesHeaderId, InvoiceDate,
                DispNetAmnt, Brand, Content, ContentUOM, SellingUOM, PackOfQty, UPIMerch);
    }

    // ----------------------------------------------------------------- customer: regular merchants

    /**
     * Stores one merchant offer for a product, as listed by the regular-merchant screen.
     */
    public void addMerchants(String MerchantId, String MerchantName, float qnty, float minqnty, String offers,
                             float price, String Product_name, String Freeitemid, float Freeitemqty,
                             String Freeitemname, String validfrom, String validto, String Merchant_Name_Two,
                             String MerchantAddress, String MerchantEmail, String MerchantMobile) {
        // Written by hand because the four float arguments must go in as numbers.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("MerchantId", MerchantId);
            contentValues.put("MerchantName", MerchantName);
            // A float such as 2.0 lands in an integer-affinity column and is stored as the integer
            // 2, while 2.5 stays a real.
            contentValues.put("qnty", qnty);
            contentValues.put("minqnty", minqnty);
            contentValues.put("offers", offers);
            // price gets the same integer-affinity treatment, so a fractional price keeps its
            // fraction.
            contentValues.put("price", price);
            contentValues.put("Product_name", Product_name);
            contentValues.put("Freeitemid", Freeitemid);
            contentValues.put("Freeitemqty", Freeitemqty);
            contentValues.put("Freeitemname", Freeitemname);
            contentValues.put("validfrom", validfrom);
            contentValues.put("validto", validto);
            contentValues.put("Merchant_Name_Two", Merchant_Name_Two);
            contentValues.put("MerchantAddress", MerchantAddress);
            contentValues.put("MerchantEmail", MerchantEmail);
            contentValues.put("MerchantMobile", MerchantMobile);
            // Appends a new row even when the merchant and product are already stored.
            db.insert("getMerchants", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves one picked merchant for a product as a regular merchant.
     */
    public void addMerchantsAgainstItems(String MerchantId, String MerchantName, String qnty, String minqnty,
                                         String offers, String price, String Product_name, String Freeitemid,
                                         String Freeitemqty, String Freeitemname, String validfrom, String validto) {
        // All text columns, so numbers keep the exact string the caller passes, for example "10.0"
        // and "10" are different values.
        insertRow("getMerchantsAgainstItems", new String[]{"MerchantId", "MerchantName", "qnty", "minqnty", "offers",
                        "price", "Product_name", "Freeitemid", "Freeitemqty", "Freeitemname", "validfrom", "validto"},
                MerchantId, MerchantName, qnty, minqnty, offers, price, Product_name, Freeitemid, Freeitemqty,
                Freeitemname, validfrom, validto);
    }

    /**
     * Number of saved rows for this merchant and product.
     */
    public int getMerchantsAgainstItems_chkrecords(String MerchantId, String Product_name) {
        // Matched on the product name, not an id. Two products with the same name share one count.
        return count("SELECT * FROM getMerchantsAgainstItems WHERE MerchantId=? AND Product_name=?",
                MerchantId, Product_name);
    }

    // ----------------------------------------------------------------- user, addresses, ship-to

    /**
     * Appends one User row (the same 21 columns as DatabaseHelper_URLStore's User table).
     */
    public void addUser(String UserId, String FullName, String Email, String Mobile, String Address, String City,
                        String State, String Pin, String CustVendType, String PermanentAddress,
                        String GpsLocationAddress, String Latitude, String Longitude, String CurrentAddress,
                        String OfficeAddress, String type, String custvendormasterid, String BQM_BanquetClientId,
                        String ContPerName, String ContactNo, String Designation) {
        // Appends rather than replaces, so a second login leaves two User rows unless the caller
        // clears the table first.
        insertRow("User", new String[]{"UserId", "FullName", "Email", "Mobile", "Address", "City", "State", "Pin",
                        "CustVendType", "PermanentAddress", "GpsLocationAddress", "Latitude", "Longitude",
                        "CurrentAddress", "OfficeAddress", "type", "custvendormasterid", "BQM_BanquetClientId",
                        "ContPerName", "ContactNo", "Designation"},
                UserId, FullName, Email, Mobile, Address, City, State, Pin, CustVendType, PermanentAddress,
                GpsLocationAddress, Latitude, Longitude, CurrentAddress, OfficeAddress, type, custvendormasterid,
                BQM_BanquetClientId, ContPerName, ContactNo, Designation);
    }

    /**
     * Stores one of the user's addresses; type is Home, Office, Current or Other, and the address
     * columns that do not belong to that type hold "N".
     */
    public void addAddress(String UserId, String Mobile, String PermanentAddress, String GpsLocationAddress,
                           String Latitude, String Longitude, String CurrentAddress, String OfficeAddress,
                           String type) {
        // Stored as given. The "N" filler for unused columns is the caller's job.
        insertRow("getAddress", new String[]{"UserId", "Mobile", "PermanentAddress", "GpsLocationAddress", "Latitude",
                        "Longitude", "CurrentAddress", "OfficeAddress", "type"},
                UserId, Mobile, PermanentAddress, GpsLocationAddress, Latitude, Longitude, CurrentAddress,
                OfficeAddress, type);
    }

    /**
     * Removes the addresses of one type.
     */
    public void deleteAddress(String type) {
        // Removes every address of that type. Callers use this before saving a new address of the
        // same type, so only one remains.
        delete("getAddress", "type=?", type);
    }

    /** Number of stored addresses of the given type ("Home"). */
    public int getAddress_home(String type) {
        // Uses the same query as the other getAddress_ counts. Only the argument picks the type,
        // so getAddress_home("Office") counts office addresses.
        return count("SELECT * FROM getAddress WHERE type=?", type);
    }

    /** Number of stored addresses of the given type ("Office"). */
    public int getAddress_office(String type) {
        // Same query as getAddress_home; the type argument alone decides which rows count.
        return count("SELECT * FROM getAddress WHERE type=?", type);
    }

    /** Number of stored addresses of the given type ("Current"). */
    public int getAddress_current(String type) {
        // Same query as getAddress_home; the type argument alone decides which rows count.
        return count("SELECT * FROM getAddress WHERE type=?", type);
    }

    /** Number of stored addresses of the given type ("Other"). */
    public int getAddress_other(String type) {
        // Same query as getAddress_home; the type argument alone decides which rows count.
        return count("SELECT * FROM getAddress WHERE type=?", type);
    }

    /**
     * Stores one ship-to address of the customer (31 values, in the column order of
     * ShipToDetails). Each row also gets a new GUID, which the screens use to write the locality
     * they look up back into that row.
     */
    public void insertShipTo(String RowID, String Action, String ConsigneeName, String ContactPerson, String Address,
                             String City, String Phone, String Fax, String Mobile, String Country, String State,
                             String ShipToMasterId, String Latitude, String Longitude, String Distance,
                             String RouteMasterId, String Pin, String CountryName, String StateName,
                             String Locality, String GSTCode, String GSTState, String GSTStateName, String Rating,
                             String TANNo, String TANNoName, String PAN, String EmailId, String isBlocked,
                             String TAN_GSTIN_Number, String GeoLocation) {
        // Written by hand rather than with insertRow because one column, GUID, has no argument.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The array lists the 31 arguments in the order of SHIP_TO_COLUMNS. The loop below
            // pairs them by index, so both must change together.
            String[] values = {RowID, Action, ConsigneeName, ContactPerson, Address, City, Phone, Fax, Mobile, Country,
                    State, ShipToMasterId, Latitude, Longitude, Distance, RouteMasterId, Pin, CountryName,
                    StateName, Locality, GSTCode, GSTState, GSTStateName, Rating, TANNo, TANNoName, PAN, EmailId,
                    isBlocked, TAN_GSTIN_Number, GeoLocation};
            ContentValues contentValues = new ContentValues();
            for (int i = 0; i < SHIP_TO_COLUMNS.length; i++) {
                contentValues.put(SHIP_TO_COLUMNS[i], values[i]);
            }
            // A new random UUID (36 characters, hex groups joined by hyphens) on every call.
            // Inserting the same address twice gives two rows with different GUIDs.
            contentValues.put("GUID", UUID.randomUUID().toString());
            db.insert("ShipToDetails", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one state. Repeated downloads keep adding rows unless the caller empties the table
     * first.
     */
    public void addStates(String state_id, String state_name) {
        insertRow("getStates", new String[]{"state_id", "state_name"}, state_id, state_name);
    }

    /**
     * Appends one city. Ids are text, so "12" and "012" are different values.
     */
    public void addCities(String city_id, String city_name) {
        insertRow("getCities", new String[]{"city_id", "city_name"}, city_id, city_name);
    }

    // ----------------------------------------------------------------- notifications

    /**
     * Stores one received push message with its type.
     */
    public void addNotification(String notification_desc, String type) {
        // NotificationId and NotificationDate are not set, so SQLite fills them with the next id
        // and the column's default day.
        insertRow("getNotification", new String[]{"notification_desc", "type"}, notification_desc, type);
    }

    /**
     * Number of stored push messages.
     */
    public int getNotification() {
        // Counts read and unread messages alike.
        return count("SELECT * FROM getNotification");
    }

    /**
     * Stores one Firebase message for the notification list.
     */
    public void AddLocalNotification(LocalNotification localNotification) {
        // Maps the bean's four getters onto the four columns. A null field becomes SQL NULL.
        insertRow("LocalNotification", new String[]{"MsgType", "MessageDescription", "Read", "CustType"},
                localNotification.getMsgType(), localNotification.getMessageDescription(),
                localNotification.getRead(), localNotification.getCustType());
    }

    /**
     * Number of unread Firebase messages of one user type (CustType), the ones its list shows.
     */
    public int getLocalNotificationcount(String custType) {
        // The literal "N" is compared case-sensitively. A message stored with Read "n" or NULL is
        // not counted, and the count is 0 when custType is null.
        return count("SELECT * FROM LocalNotification WHERE Read=? AND CustType=?", "N", custType);
    }

    // ----------------------------------------------------------------- merchant

    /**
     * Stores one sales family of the merchant; the family's active flag marks both the category
     * and the family as selected.
     */
    public void addSelectedFamilyMaster(String CategoryId, String CategoryName, String SubCategoryId,
                                        String SubCategoryName, String FamilyActive, String CatImgPath,
                                        String SubCatImgPath) {
        // FamilyActive is written into both Cat_flag and SubCat_flag, so the two flags of a row
        // never differ when written here.
        insertRow("MyFamilyMaster", new String[]{"CategoryId", "CategoryName", "SubCategoryId", "SubCategoryName",
                        "Cat_flag", "SubCat_flag", "CatImgPath", "SubCatImgPath"},
                CategoryId, CategoryName, SubCategoryId, SubCategoryName, FamilyActive, FamilyActive, CatImgPath,
                SubCatImgPath);
    }

    /**
     * Stores one line of a merchant's pending delivery (26 values, in the column order of
     * PendingDelivery).
     */
    public void insertPendingDeliveries(String InvoiceNo, String InvoiceDate, String ScheduleDate,
                                       String ShipToMasterId, String OrderTypeMasterId, String SONo,
                                       String ConsigneeName, String Address, String PrefDelFrmTime,
                                       String PrefDelToTime, String Mobile, String Latitude, String Longitude,
                                       String DeliveryTerms, String PaymentStatus, String TransactionId,
                                       String TransactionDate, String PaymentMode, String AmountStatus,
                                       String ItemDesc, String UOMCode, String Brand, String Content, String Qty,
                                       String Rate, String NetAmt) {
        // 26 values by position onto PENDING_DELIVERY_COLUMNS. Qty, Rate and NetAmt are stored as
        // the given text.
        insertRow("PendingDelivery", PENDING_DELIVERY_COLUMNS, InvoiceNo, InvoiceDate, ScheduleDate, ShipToMasterId,
                OrderTypeMasterId, SONo, ConsigneeName, Address, PrefDelFrmTime, PrefDelToTime, Mobile, Latitude,
                Longitude, DeliveryTerms, PaymentStatus, TransactionId, TransactionDate, PaymentMode, AmountStatus,
                ItemDesc, UOMCode, Brand, Content, Qty, Rate, NetAmt);
    }

    // ----------------------------------------------------------------- vendor: booked orders

    /**
     * Stores one booked order line of the vendor's order list.
     */
    public void addMyOreder(MyOrederBean order) {
        // Written by hand because the bean's fields are read through getters rather than passed as
        // strings.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("SoHeaderId", order.getSoHeaderId());
            contentValues.put("sodetailid", order.getSodetailid());
            contentValues.put("SONo", order.getSONo());
            contentValues.put("SODate", order.getSODate());
            contentValues.put("Addeddt", order.getAddeddt());
            contentValues.put("DeliveryDt", order.getDeliveryDt());
            contentValues.put("ConsigneeName", order.getConsigneeName());
            contentValues.put("Mobile", order.getMobile());
            contentValues.put("Address", order.getAddress());
            contentValues.put("City", order.getCity());
            contentValues.put("State", order.getState());
            contentValues.put("Country", order.getCountry());
            contentValues.put("Destination", order.getDestination());
            contentValues.put("CustomerMasterId", order.getCustomerMasterId());
            contentValues.put("ShipToMasterId", order.getShipToMasterId());
            contentValues.put("itemmasterid", order.getItemmasterid());
            contentValues.put("itemname", order.getItemname());
            // Floats are stored as text through String.valueOf, so a quantity of 2 is stored as
            // "2.0". getOrderDetails reads it back with getFloat.
            contentValues.put("qty", String.valueOf(order.getQty()));
            contentValues.put("rate", String.valueOf(order.getRate()));
            contentValues.put("NetAmt", String.valueOf(order.getNetAmt()));
            contentValues.put("merchantid", order.getMerchantid());
            contentValues.put("merchantname", order.getMerchantname());
            contentValues.put("OrderStatus", order.getOrderStatus());
            contentValues.put("isUploaded", order.getIsUploaded());
            // Appends without a check, so storing a booked list twice doubles it unless
            // delete_myOrder runs first.
            db.insert("getbookedOrdVendor", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when booked orders are stored.
     */
    public boolean getMyOrderCount() {
        // Existence only; any number of rows gives true.
        return count("SELECT * FROM getbookedOrdVendor") > 0;
    }

    /**
     * Removes every booked order before the list is stored again.
     */
    public void delete_myOrder() {
        // The null where clause with no arguments removes every row of the table.
        delete("getbookedOrdVendor", null);
    }

    /**
     * The lines of one booked order.
     */
    public ArrayList<MyOrederBean> getOrderDetails(String SoHeaderId) {
        // Returned even when the query fails, so callers always receive a list, possibly empty.
        ArrayList<MyOrederBean> list = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // The id is bound with String.valueOf, like bindArgs, so a null id becomes "null" and
            // finds no lines.
            Cursor cursor = db.rawQuery("SELECT * FROM getbookedOrdVendor WHERE SoHeaderId=?",
                    new String[]{String.valueOf(SoHeaderId)});
            // moveToFirst is false for an empty result, which skips the loop and leaves the list
            // empty.
            if (cursor.moveToFirst()) {
                do {
                    MyOrederBean order = new MyOrederBean();
                    order.setSoHeaderId(cursor.getString(cursor.getColumnIndex("SoHeaderId")));
                    order.setSodetailid(cursor.getString(cursor.getColumnIndex("sodetailid")));
                    order.setSONo(cursor.getString(cursor.getColumnIndex("SONo")));
                    order.setSODate(cursor.getString(cursor.getColumnIndex("SODate")));
                    order.setAddeddt(cursor.getString(cursor.getColumnIndex("Addeddt")));
                    order.setDeliveryDt(cursor.getString(cursor.getColumnIndex("DeliveryDt")));
                    order.setConsigneeName(cursor.getString(cursor.getColumnIndex("ConsigneeName")));
                    order.setMobile(cursor.getString(cursor.getColumnIndex("Mobile")));
                    order.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
                    order.setCity(cursor.getString(cursor.getColumnIndex("City")));
                    order.setState(cursor.getString(cursor.getColumnIndex("State")));
                    order.setCountry(cursor.getString(cursor.getColumnIndex("Country")));
                    order.setDestination(cursor.getString(cursor.getColumnIndex("Destination")));
                    order.setCustomerMasterId(cursor.getString(cursor.getColumnIndex("CustomerMasterId")));
                    order.setShipToMasterId(cursor.getString(cursor.getColumnIndex("ShipToMasterId")));
                    order.setItemmasterid(cursor.getString(cursor.getColumnIndex("itemmasterid")));
                    order.setItemname(cursor.getString(cursor.getColumnIndex("itemname")));
                    // getFloat converts the stored text: "2.0" gives 2.0, and text that is not a
                    // number gives 0.
                    order.setQty(cursor.getFloat(cursor.getColumnIndex("qty")));
                    order.setRate(cursor.getFloat(cursor.getColumnIndex("rate")));
                    order.setNetAmt(cursor.getFloat(cursor.getColumnIndex("NetAmt")));
                    order.setMerchantid(cursor.getString(cursor.getColumnIndex("merchantid")));
                    order.setMerchantname(cursor.getString(cursor.getColumnIndex("merchantname")));
                    order.setOrderStatus(cursor.getString(cursor.getColumnIndex("OrderStatus")));
                    order.setIsUploaded(cursor.getString(cursor.getColumnIndex("isUploaded")));
                    list.add(order);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Removes one deleted order line. The first argument is the line's list position on the
     * screen; the row is found by its sodetailid.
     */
    public void delete_item(String position, String sodetailid) {
        // Matches on sodetailid only. A line id present under two orders would be removed from
        // both.
        delete("getbookedOrdVendor", "sodetailid=?", sodetailid);
    }

    // ----------------------------------------------------------------- vendor: category tree

    /**
     * Stores one category / subcategory / item row of the vendor's item tree.
     */
    public void addAllCatSubcatItems_marchant(String CategoryId, String CategoryName, String SubCategoryId,
                                              String SubCategoryName, String ItemMasterId, String ItemName) {
        // Each call appends one row. Repeating a download without clearing the table duplicates
        // rows, which the DISTINCT readers below hide.
        insertRow("getAllCatSubItem_marchant", new String[]{"CategoryId", "CategoryName", "SubCategoryId",
                        "SubCategoryName", "ItemMasterId", "ItemName"},
                CategoryId, CategoryName, SubCategoryId, SubCategoryName, ItemMasterId, ItemName);
    }

    /**
     * True when the vendor's item tree is stored.
     */
    public boolean getAllCatSubcatItems_marchant_Count() {
        // Existence only, with no check for which category or subcategory.
        return count("SELECT * FROM getAllCatSubItem_marchant") > 0;
    }

    /**
     * The subcategories of one category of the vendor's item tree, by name.
     */
    public ArrayList<AllCatSubcatItems> getSubCategory(String CategoryId) {
        ArrayList<AllCatSubcatItems> list = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // DISTINCT over four columns merges the item rows of one subcategory into one entry.
            // The same SubCategoryId stored under two different names would give two. ORDER BY
            // uses binary comparison, so "Zinc" sorts before "apple".
            Cursor cursor = db.rawQuery("SELECT DISTINCT CategoryId, CategoryName, SubCategoryId, SubCategoryName"
                    + " FROM getAllCatSubItem_marchant WHERE CategoryId=? ORDER BY SubCategoryName ASC",
                    new String[]{String.valueOf(CategoryId)});
            // An empty or failed query returns an empty list, never null.
            if (cursor.moveToFirst()) {
                do {
                    AllCatSubcatItems bean = new AllCatSubcatItems();
                    bean.setCategoryId(cursor.getString(cursor.getColumnIndex("CategoryId")));
                    bean.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));
                    bean.setSubCategoryId(cursor.getString(cursor.getColumnIndex("SubCategoryId")));
                    bean.setSubCategoryName(cursor.getString(cursor.getColumnIndex("SubCategoryName")));
                    list.add(bean);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The items of one subcategory of the vendor's item tree, by name.
     */
    public ArrayList<AllCatSubcatItems> getItem(String SubCategoryId) {
        ArrayList<AllCatSubcatItems> list = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // DISTINCT over six columns removes rows duplicated by repeated downloads. Items are
            // sorted by name with the same binary, case-sensitive ordering.
            Cursor cursor = db.rawQuery("SELECT DISTINCT CategoryId, CategoryName, SubCategoryId, SubCategoryName,"
                    + " ItemMasterId, ItemName FROM getAllCatSubItem_marchant WHERE SubCategoryId=? ORDER BY ItemName ASC",
                    new String[]{String.valueOf(SubCategoryId)});
            // No rows means the loop is skipped and the empty list is returned.
            if (cursor.moveToFirst()) {
                do {
                    AllCatSubcatItems bean = new AllCatSubcatItems();
                    bean.setCategoryId(cursor.getString(cursor.getColumnIndex("CategoryId")));
                    bean.setCategoryName(cursor.getString(cursor.getColumnIndex("CategoryName")));
                    bean.setSubCategoryId(cursor.getString(cursor.getColumnIndex("SubCategoryId")));
                    bean.setSubCategoryName(cursor.getString(cursor.getColumnIndex("SubCategoryName")));
                    bean.setItemMasterId(cursor.getString(cursor.getColumnIndex("ItemMasterId")));
                    bean.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
                    list.add(bean);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
