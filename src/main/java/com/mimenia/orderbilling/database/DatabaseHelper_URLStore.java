/*
 * Keeps a local SQLite database with two tables. Company_URLs holds one row per stored company
 * connection: URL, login and environment ids, password and instance. User holds a user's profile
 * and contact fields. The constructor fixes the database name and schema version. SQLiteOpenHelper
 * runs onCreate on first open and onUpgrade when the version rises, and both run the same IF NOT
 * EXISTS statements. Every insert and count method opens the database itself, catches any
 * exception and only prints it, so a failure shows up as a missing row or a count of 0.
 */
package com.mimenia.orderbilling.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper_URLStore extends SQLiteOpenHelper {
    /**
     * DB_URL is passed to the constructor as the database file name.
     */
    public static final String DB_URL = "URL_CompanyDomain";
    public static final String COL_WORD = "WORD";

    public DatabaseHelper_URLStore(Context context){
        // The schema version is 49. Raising this number makes the helper call onUpgrade on the
        // next open.
        super(context, DB_URL, null, 49);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        try {
            // CompanyId is the only generated key. Every other column is TEXT, so the ids are
            // stored as strings.
            String CREATE_TABLE_URL_WORD="CREATE TABLE IF NOT EXISTS Company_URLs(CompanyId INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "Url TEXT, LoginId TEXT, CustVendorMasterId TEXT, DBName TEXT, EnvMasterId TEXT," +
                    "PlantMasterId TEXT,Password TEXT,UserName TEXT,Instance TEXT)";
            db.execSQL(CREATE_TABLE_URL_WORD);

            // User has no primary key or unique column. Each addUser call appends a row, and
            // repeated calls for the same UserId store duplicates.
            String CREATE_TABLE_USER="CREATE TABLE IF NOT EXISTS User(UserId TEXT, FullName TEXT, Email TEXT," +
                    " Mobile TEXT,Address TEXT,City TEXT,State TEXT,Pin TEXT,CustVendType TEXT " +
                    ", PermanentAddress TEXT, GpsLocationAddress TEXT, Latitude TEXT, Longitude TEXT, " +
                    " CurrentAddress  TEXT,OfficeAddress TEXT, type TEXT,  custvendormasterid TEXT," +
                    "BQM_BanquetClientId TEXT, ContPerName TEXT, ContactNo TEXT, Designation TEXT" +
                    ")";
            db.execSQL(CREATE_TABLE_USER);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Because both CREATE statements use IF NOT EXISTS, an upgrade keeps existing tables and
        // their rows unchanged. It only creates tables that are missing, so new columns are not
        // added to old tables.
        onCreate(db);
    }


    public void addURL_old(String url,String loginid,String CustVendorMasterId,String DBName,String EnvMasterId,
                      String PlantMasterId,String Password,String Instance){
        try {
            SQLiteDatabase db = DatabaseHelper_URLStore.this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Url", url);
            contentValues.put("LoginId", loginid);
            contentValues.put("CustVendorMasterId", CustVendorMasterId);
            contentValues.put("DBName", DBName);
            contentValues.put("EnvMasterId", EnvMasterId);
            contentValues.put("PlantMasterId", PlantMasterId);
            contentValues.put("Password", Password);
            // UserName is not a parameter here and is always written as an empty string.
            contentValues.put("UserName", "");
            contentValues.put("Instance", Instance);

            //inserting and getting result.
            long result = db.insert("Company_URLs", null, contentValues);
            Log.e("Urlcount",String.valueOf(result));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public int geturlcount_old(){
        int count=0; ;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // The row count comes from Cursor.getCount over a full SELECT.
            String selectQuery = "SELECT  * FROM Company_URLs";
            Cursor cursor = db.rawQuery(selectQuery, null);
            // If the cursor is null or closed, or the query throws, count stays 0.
            if (cursor != null && !cursor.isClosed()) {
                count = cursor.getCount();
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    public void addUser(String UserId, String FullName, String Email, String Mobile,String Address,String City,String State,
                        String Pin,String CustVendType
            , String PermanentAddress, String GpsLocationAddress,String Latitude,String Longitude,
                        String CurrentAddress,String OfficeAddress, String type,   String custvendormasterid, String BQM_BanquetClientId,
                        String ContPerName, String ContactNo, String Designation){
        try {
            SQLiteDatabase db = DatabaseHelper_URLStore.this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("UserId", UserId);
            contentValues.put("FullName", FullName);
            contentValues.put("Email", Email);
            contentValues.put("Mobile", Mobile);
            contentValues.put("Address", Address);
            contentValues.put("City", City);
            contentValues.put("State", State);
            contentValues.put("Pin", Pin);
            contentValues.put("CustVendType", CustVendType);
            contentValues.put("PermanentAddress", PermanentAddress);
            contentValues.put("GpsLocationAddress", GpsLocationAddress);
            contentValues.put("Latitude", Latitude);
            contentValues.put("Longitude", Longitude);
            contentValues.put("CurrentAddress", CurrentAddress);
            contentValues.put("OfficeAddress", OfficeAddress);
            contentValues.put("type", type);
            contentValues.put("custvendormasterid", custvendormasterid);
            contentValues.put("BQM_BanquetClientId", BQM_BanquetClientId);
            contentValues.put("ContPerName", ContPerName);

            contentValues.put("ContactNo", ContactNo);
            contentValues.put("Designation", Designation);

            //inserting
             db.insert("User", null, contentValues);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * getusercount counts User rows the same way geturlcount_old counts Company_URLs rows. It also
     * logs the result.
     */
    public int getusercount(){
        int count=0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = "SELECT  * FROM User";
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null && !cursor.isClosed()) {
                count = cursor.getCount();
                cursor.close();
            }
            Log.e("cnt", String.valueOf(count));
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }
}
