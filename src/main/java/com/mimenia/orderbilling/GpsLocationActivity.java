/*
 * Lets the user pick a delivery (ship-to) address from a list backed by the local ShipToDetails
 * table. onCreate loads the login details saved in shared preferences into AnyMartData statics and
 * opens the database. If the table already has rows it lists them; otherwise, when a network is
 * available and a session has started, it downloads the list from the server and stores it.
 * Tapping a row copies that address into AnyMartData and the preferences, then closes the screen.
 * Rows with no locality are reverse-geocoded and written back, and the continue button opens the
 * customer or vendor main screen.
 */
package com.mimenia.orderbilling;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.smartlook.sdk.smartlook.Smartlook;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.mimenia.orderbilling.adapters.ShipToListAdapter;
import com.mimenia.orderbilling.beans.Customer;
import com.mimenia.orderbilling.customer.MainActivity;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.services.Address_1;
import com.mimenia.orderbilling.services.GPSTracker;
import com.mimenia.orderbilling.services.SendaddressService;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;
import com.mimenia.orderbilling.utils.Utility;
import com.mimenia.orderbilling.vendor.TESTEditAddress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* Displays the Gps Location activity view.
*/
public class GpsLocationActivity extends AppCompatActivity {
    // GPS
    GPSTracker gps;
    /**
     * Read from the "userid" preference in onCreate, and written with every GPS-derived "Other"
     * address in getmylocation and the click handler in addview.
     */
    String userid;
    String usertype;

    /**
     * Set by getmylocation from the GPS tracker; lat and lng hold the same values as strings for
     * the database insert.
     */
    double latitude;
    double longitude;
    /**
     * Holds the joined geocoder address lines, or "No Location Found" when the geocoder throws an
     * IOException; userLocation is always given the same value.
     */
    String result;
    String userLocation;
    private Context parent;
    /**
     * Writable database opened in initialize, opened again in onCreate once the database name is
     * read, and shared by getShiptolist, getDataFromShipToData
     * and the locality update, so initialize must run before any of them.
     */
    SQLiteDatabase sql;
    TextView txt_loc;
    Button btn_editLoc;
    String User_Address;
    private DatabaseHelper databaseHelper;
    String responseString = null;
    String address = "";
    SharedPreferences sharedpreferences;
    /**
     * Filled only by getDataFromDatabase_new, which appends, and read by addview by index, so the
     * container's child order has to match this list's order.
     */
    ArrayList<Address_1> address_1ArrayList;
    LinearLayout linearlayout_address_container;
    String lat, lng;
    LinearLayout btn_editLoc_add_address_layout;
    LinearLayout editaddresslayout;
    Button btncontinue;
    Button btnnewaddress;
    String image_URL;
    Button btnpickuploc;
    Button btn_Ok;
    ImageButton imgdelete;
    ListView listshipto;
    /**
     * Backs the ship-to ListView adapter; a clicked row position indexes straight into this list,
     * so it must be rebuilt together with the adapter.
     */
    ArrayList<Customer> lstReference = new ArrayList<Customer>();
    String restoredMobile;
    ImageView actionBarImage;
    private GoogleMap mMap;
    MapFragment mapFragment;
    Toolbar toolbar;

    /**
     * Order matters here: initialize finds the views that setListener attaches to, and the
     * preferences must be read before the download URL in DownloadShipToDataJSON is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_location_layout);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));

        // This reference is taken after the toolbar is installed, and it is the one the Picasso
        // callback later uses to set the logo icon.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar1));
        final ActionBar ab = getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(
                Html.fromHtml("<small>" + getResources().getString(R.string.addr_verification) + "</small>"));
        //init status bar color according to sdk version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        /*
        *  initialize all the widgets used in this activity
        */
        initialize();
        /*
        call method which set all actions used in this activity
          */
        setListener();


        // parent is used as the Context for Picasso, StartSession, the download task and the
        // navigation intents, so it is set before any of them.
        parent = this;
        //shared preference for restoring offline login details for customer and vendor
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        /*
        *Get value of particular key using shared preference declared above
        */
        usertype = sharedpreferences.getString("usertype", "");
        // The mobile number is the key for every query and update on the getAddress table in this
        // class.
        restoredMobile = sharedpreferences.getString("Mobileno", "");

        userid = sharedpreferences.getString("userid", "");

        // Defaults to null when no logo path was saved; the load call is inside the try below, so
        // any exception it throws is only logged.
        image_URL = sharedpreferences.getString("logopath", null);
        /*
        *Get company url
        */
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", null);
        /*
        *Get main company url
         */
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", null);
        /*
        Customer or vendor master id of the logged in user
        */
        AnyMartData.USER_ID = sharedpreferences.getString("CustVendorMasterId", null);
        // Defaults to an empty string; parseShipToJson and getDelAddress overwrite both the static
        // and this preference.
        AnyMartData.SHIPTOMASTERID = sharedpreferences.getString("ShipToId", "");
        /*
        *Get database name
        */
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName",
                null);
        // DatabaseHelper handler
        databaseHelper = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        sql = databaseHelper.getWritableDatabase();


        // Picasso calls onBitmapLoaded later on the main thread, so the icon appears after
        // onCreate returns.
        try {
            /*
            * Load image on actionbar
             */
            Picasso.with(parent).load(image_URL).into(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    // The logo is scaled to a fixed 110 by 50 pixels before it becomes the action
                    // bar icon.
                    BitmapDrawable bmpDrw = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 110, 50, true));
                    ab.setIcon(bmpDrw);
                    ab.setDisplayShowHomeEnabled(true);
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {
                    Log.e("bitmap failed", "bitmap failed");
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                    Log.e("bitmap failed", "bitmap failed");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Local rows take priority: the server is asked only when ShipToDetails is empty, so a
        // non-empty table is never refreshed from here.
        if (getShiptolist() > 0) {
            getDataFromShipToData();
        } else {
              /*
        * check stable internet connection and then call method
         */
            if (isnet()) {
                // The download runs only from callMethod, once the session has started;
                // callfailMethod does nothing, so a failed session leaves the list empty.
                new StartSession(parent, new CallbackInterface() {
                    @Override
                    public void callMethod() {
                        /*
                        Bring json data from server and db is empty
                         */
                        new DownloadShipToDataJSON().execute();
                    }

                    @Override
                    public void callfailMethod(String success) {

                    }
                });

            }

        }
    }

    public void initialize() {

        // Opens the helper with whatever database name AnyMartDatabaseConstants holds at this
        // point; sql below comes from this helper.
        databaseHelper = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL);

        btnnewaddress = (Button) findViewById(R.id.btnnewaddress);
        listshipto = (ListView) findViewById(R.id.listshipto);
        address_1ArrayList = new ArrayList<>();
        btncontinue = (Button) findViewById(R.id.btncontinue);

        linearlayout_address_container = (LinearLayout) findViewById(R.id.linearlayout_address_container);
        btn_editLoc_add_address_layout = (LinearLayout) findViewById(R.id.btn_editLoc_add_address_layout);
        // onCreate opens it again once the database name is read; every query in this class
        // goes through that connection.
        sql = databaseHelper.getWritableDatabase();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home (up) arrow acts the same as the system back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public void setListener() {
        /*
        *  listener implemented on List to find out which item is clicked
        * */
        listshipto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The position is used to index lstReference; getDelAddress then reads every field
            // again from that entry, replacing the address argument.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                /*
                * Save the selected delivery address and close this screen
                * */
                getDelAddress(position, lstReference.get(position).getShipToAddress());

            }
        });
        /*
        * Add new address button listener implemented
         */
        btnnewaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*
                *Intent created to move on New Address form to add address page
               */
                Intent gstaddress = new Intent(GpsLocationActivity.this, GetNewaddress.class);
                // "Add" and "callFrom" = "Home" are read by GetNewaddress; after it returns,
                // onResume reloads the list, so a new address shows up.
                gstaddress.putExtra("type", "Add");
                gstaddress.putExtra("callFrom", "Home");
                gstaddress.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(gstaddress);
            }
        });
        /*
        *Listener implemented on continue button to move on next step
        * */
        btncontinue.setOnClickListener(new View.OnClickListener() {
            // The upload service starts only when a network is available; navigation happens
            // either way, so addresses can be left unsent while offline.
            @Override
            public void onClick(View view) {
                /*
                *If network connection is available then call another service to send address to server
                */
                if (NetworkUtils.isNetworkAvailable(parent)) {
                    startService(new Intent(GpsLocationActivity.this, SendaddressService.class));
                }
                /*
                *On continue if user is customer then move to next step for customer is main activity for customer
                * */
                if (usertype.equalsIgnoreCase("C")) {
                    // A usertype of "C" (any case) opens the customer main screen; every other
                    // value, including the empty default, opens the vendor main screen.
                    Intent i = new Intent(parent, MainActivity.class);
                    startActivity(i);
                    finish();
                } else {
                      /*
                *On continue if user is vendor or org then move to the vendor main activity
                * */
                    Intent i = new Intent(parent,
                            com.mimenia.orderbilling.vendor.MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });

    }

    /**
     * Inflates one row into linearlayout_address_container for each entry in address_1ArrayList,
     * in list order.
     */
    private void showlist_new() {
        for (int i = 0; i < address_1ArrayList.size(); i++) {
            addview(i);
        }
    }

    /**
     * addview method adds view
     * @param i
     */
    private void addview(final int i) {
        // Each call inflates a fresh layout_addaddress row and adds it to the container.
        final LayoutInflater inflaterperson = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addView_Home = inflaterperson.inflate(R.layout.layout_addaddress, null);
        final TextView txt_loc_add_address = (TextView) addView_Home.findViewById(R.id.txt_loc_add_address);
        // listshipto is reassigned to the ListView inside the inflated row.
        listshipto = (ListView) addView_Home.findViewById(R.id.listshipto);
        final Button btn_editLoc_add_address = (Button) addView_Home.findViewById(R.id.btn_editLoc_add_address);
        // The edit button is hidden, so its click handler below runs only if something makes it
        // visible again.
        btn_editLoc_add_address.setVisibility(View.GONE);

        if (address_1ArrayList.get(i).getType().equalsIgnoreCase("Other")) {
        }

        // The tag records the row's index as the container's child count before this row is added;
        // for example, the third row added gets tag 2, which maps back to
        // address_1ArrayList.get(2).
        btn_editLoc_add_address.setTag(linearlayout_address_container.getChildCount());
      /*
      * btn_editLoc_add_address listener implemented
       */
        btn_editLoc_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is read back as a string and parsed, which gives the same index that was
                // stored.
                int position = Integer.parseInt(view.getTag().toString().trim());
                final String type = address_1ArrayList.get(position).getType();
                if (type.equalsIgnoreCase("Other")) {
                    // For "Other", the location is refreshed first, so userLocation holds the new
                    // geocoded text (or the failure text) before it is shown and saved.
                    getmylocation();
                    txt_loc_add_address.setText(userLocation);
                    ContentValues cv = new ContentValues();
                    cv.put("UserId", userid);
                    cv.put("GpsLocationAddress", userLocation);
                    cv.put("type", "Other");
                    // Updates the getAddress row matching this user's mobile number and type
                    // "Other"; getmylocation may already have deleted and re-inserted that row, in
                    // which case this update rewrites the fresh one.
                    sql.update("getAddress", cv, "Mobile=? and type=?",
                            new String[]{restoredMobile, "Other"});
                } else {
                    // Any other type opens TESTEditAddress with the type and the current address
                    // text, and this screen finishes.
                    Intent editaddress = new Intent(GpsLocationActivity.this, TESTEditAddress.class);
                    editaddress.putExtra("type", type);
                    editaddress.putExtra("address", address_1ArrayList.get(position).getAddress());
                    startActivity(editaddress);
                    finish();
                }
            }
        });

           /*
           setText to textview
            */
        txt_loc_add_address.setText(address_1ArrayList.get(i).getAddress());
        // The row is added at the end, so its index equals the tag assigned above.
        linearlayout_address_container.addView(addView_Home);
    }

    /**
     * getmylocation method helps to find out current gps location
     */
    private void getmylocation() {
        // A new tracker is made on each call; if canGetLocation is false, latitude, longitude and
        // userLocation keep their previous values.
        gps = new GPSTracker(this);
        // check if GPS enabled
        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            lat = latitude + "";
            lng = longitude + "";
            List<android.location.Address> addresses = null;
            final Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            // The old "Other" address is deleted before geocoding, so if the geocoder throws or
            // returns nothing, the user is left with no "Other" row.
            databaseHelper.deleteAddress("Other");
            try {
                // Asks for at most one result; this is a blocking call made on the main thread.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && addresses.size() > 0) {
                    android.location.Address address = addresses.get(0);
                    StringBuilder addressinfo = new StringBuilder();
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
                        if (i == 0) {
                            addressinfo.append(address.getAddressLine(0));
                        } else {
                            addressinfo.append(" , " + address.getAddressLine(i));
                        }
                    result = addressinfo.toString();
                    userLocation = result;
                    // Inserts the new "Other" row with the coordinates as strings and "N" in the
                    // other flag columns.
                    databaseHelper.addAddress(userid, restoredMobile, "N", userLocation, lat, lng, "N", "N", "Other");
                }
            } catch (IOException e) {
                // Only the in-memory text changes on failure; nothing is written to the database.
                result = "No Location Found";
                userLocation = result;
                Log.e("test", "Unable connect to Geocoder", e);
            }
        }
    }

    /**
     *   get addresses of the given type from local database
     *
     * @param type
     *
     */

    @SuppressWarnings("deprecation")
    private void getDataFromDatabase_new(String type) {
        // Opens its own helper and connection instead of using the shared sql field.
        DatabaseHelper databaseHelper = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SQLiteDatabase sql = databaseHelper.getWritableDatabase();
        // Only rows for this user's mobile number and the given type are read.
        Cursor cur = sql.rawQuery("Select * from getAddress where Mobile =? and type=?",
                new String[]{restoredMobile, type});
        // Each matching row is appended without clearing, so repeated calls for the same type add
        // duplicates.
        if (cur.getCount() > 0) {
            cur.moveToFirst();
            do {
                // The column depends on the type: Home reads PermanentAddress, Office reads
                // OfficeAddress, Other reads GpsLocationAddress and Current reads CurrentAddress;
                // any other type matches no branch and adds nothing.
                if (type.equalsIgnoreCase("Home")) {
                    String address = cur.getString(cur.getColumnIndex(
                            "PermanentAddress"));//address
                    Address_1 address_1 = new Address_1();
                    address_1.setAddress(address);
                    address_1.setType("Home");
                    address_1ArrayList.add(address_1);
                }
                if (type.equalsIgnoreCase("Office")) {
                    Address_1 address_1 = new Address_1();
                    String address = cur.getString(cur.getColumnIndex(
                          "OfficeAddress"));//address
                    address_1.setType("Office");
                    address_1.setAddress(address);
                    address_1ArrayList.add(address_1);

                }
                if (type.equalsIgnoreCase("Other")) {
                    Address_1 address_1 = new Address_1();
                    String gpslocationaddress = cur.getString(cur.getColumnIndex(
                           "GpsLocationAddress"));//address

                    address_1.setType("Other");
                    address_1.setAddress(gpslocationaddress);
                    address_1ArrayList.add(address_1);

                }
                if (type.equalsIgnoreCase("Current")) {
                    Address_1 address_1 = new Address_1();
                    String currentaddress = cur.getString(cur.getColumnIndex(
                            "CurrentAddress"));//current address
                    address_1.setType("Current");
                    address_1.setAddress(currentaddress);
                    address_1ArrayList.add(address_1);
                }

            } while (cur.moveToNext());
        }
    }

    /**
     *onBackPressed method finish activity on backpress
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; both branches below call finish again
        // whatever the user type.
        super.onBackPressed();
        if (usertype.equalsIgnoreCase("C")) {
            finish();
        } else {
            finish();
        }
    }

    /**
     * Replaces the local ship-to data with the server's array: the table and the in-memory list
     * are cleared first, then each element is inserted.
     */
    public void parseShipToJson(JSONArray j) {
        Utilities.clearTable(parent, "ShipToDetails");
        lstReference.clear();
        // Each element is parsed in its own try, so a JSONException skips only that element and
        // the loop goes on.
        for (int i = 0; i < j.length(); i++) {
            try {
                // Every listed key is read with getString, so a missing key throws and that
                // element is not inserted; a JSON null value comes back as the string "null".
                JSONObject jsonobject = j.getJSONObject(i);
                String RowID = jsonobject.getString("RowID");
                String Action = jsonobject.getString("Action");
                String ConsigneeName = jsonobject.getString("ConsigneeName");
                String ContactPerson = jsonobject.getString("ContactPerson");
                String Address = jsonobject.getString("Address");
                String City = jsonobject.getString("City");
                String Phone = jsonobject.getString("Phone");
                String Fax = jsonobject.getString("Fax");
                String Mobile = jsonobject.getString("Mobile");
                String Country = jsonobject.getString("Country");
                String State = jsonobject.getString("State");
                String ShipToMasterId = jsonobject.getString("ShipToMasterId");
                String Latitude = jsonobject.getString("Latitude");
                String Longitude = jsonobject.getString("Longitude");
                String Distance = jsonobject.getString("Distance");
                String RouteMasterId = jsonobject.getString("RouteMasterId");
                String Pin = jsonobject.getString("CityName");
                String CityName = jsonobject.getString("CityName");
                String CountryName = jsonobject.getString("CountryName");
                String StateName = jsonobject.getString("StateName");
                String GeoLocation = jsonobject.getString("GeoLocation");
                String GSTCode = jsonobject.getString("GSTCode");
                String GSTState = jsonobject.getString("GSTState");
                String GSTStateName = jsonobject.getString("GSTStateName");
                String Rating = jsonobject.getString("Rating");
                String TANNo = jsonobject.getString("TANNo");
                String TANNoName = jsonobject.getString("TANNoName");
                String PAN = jsonobject.getString("PAN");
                String EmailId = jsonobject.getString("EmailId");
                String isBlocked = jsonobject.getString("isBlocked");
                String TAN_GSTIN_Number = jsonobject.getString("TAN_GSTIN_Number");
                // Each parsed element overwrites the ShipToId static and preference, so the last
                // element parsed successfully wins.
                AnyMartData.SHIPTOMASTERID = ShipToMasterId;
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("ShipToId", AnyMartData.SHIPTOMASTERID);
                editor.commit();
                String City_State_Pin_Country = "";
                // CityName is preferred; when it is empty, the City field is used for the combined
                // text instead.
                if (!CityName.equalsIgnoreCase("") && !CityName.equalsIgnoreCase(null)) {
                    City_State_Pin_Country = CityName + " " + StateName + CountryName;
                } else {
                    City_State_Pin_Country = City + " " + StateName + CountryName;
                }

                // The Locality column is stored as city name, a comma and the current
                // AnyMartData.PINCODE, so rows inserted here always have a non-empty locality and
                // are not geocoded by getDataFromShipToData.
                String Locality = CityName + "," + AnyMartData.PINCODE;
                Customer obj = new Customer();
                obj.setShipToAddress(Address);
                obj.setLatitude(Latitude);
                obj.setLongitude(Longitude);
                obj.setCity_state_pin_Country(City_State_Pin_Country);
                obj.setShiptomasterid(ShipToMasterId);
                // The Pin column receives the CityName value read earlier, and Locality receives
                // the combined value built above.
                databaseHelper.insertShipTo(RowID, Action, ConsigneeName, ContactPerson, Address, City, Phone,
                        Fax, Mobile, Country, State, ShipToMasterId, Latitude, Longitude, Distance, RouteMasterId, Pin,
                        CountryName, StateName, Locality, GSTCode, GSTState, GSTStateName, Rating, TANNo, TANNoName, PAN,
                        EmailId, isBlocked, TAN_GSTIN_Number, "");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The list is reloaded from the table after every element, so the screen shows
            // whatever rows have been inserted so far.
            getDataFromShipToData();
        }
    }


    /*
   * check internet is available or not if not than shows message No Internet Connection
   */
    private boolean isnet() {
        // Get Connectivity Manager
        ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which is treated the same
        // as not connected.
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        // Connecting counts as available, so a request can start before the link is fully up.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        } else {
            /*
              Toast shows message if there is no Internet connection
               */
            Toast toast = Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG);
            // The toast is a side effect of the check, so each caller that finds no network shows
            // "No internet connection".
            toast.show();
        }
        return false;
    }


    /**
     *  To download json from server
     */
    class DownloadShipToDataJSON extends AsyncTask<Integer, Void, Integer> {
        /**
         * The task keeps its result in jResults instead of its return value; doInBackground always
         * returns null.
         */
        Object res = null;
        String str;
        JSONArray jResults = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Integer doInBackground(Integer... args) {
            // The request URL combines the main company URL and the logged-in customer or vendor
            // master id, both loaded in onCreate.
            String url = AnyMartData.CompanyURL + "/api/EntityMasterAPI/getRecordShip?CustId=" + AnyMartData.USER_ID;
            try {
                // Runs on the background thread; any exception, including a JSON parse failure,
                // leaves jResults null.
                res = Utility.OpenconnectionOrferbilling(url, parent);
                if (res != null) {
                    // The response is a JSON array wrapped as a string; all backslashes are
                    // removed first, so an escaped quote like \" becomes a plain quote.
                    str = res.toString().replaceAll("\\\\", "");
                    // The regex removes one leading quote and any trailing quotes; for example,
                    // "[{"RowID":"1"}]" with its wrapping quotes becomes [{"RowID":"1"}], which
                    // JSONArray can parse.
                    str = str.replaceAll("^\"|\"+$", "");
                    jResults = new JSONArray(str);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns null on every path; onPostExecute checks jResults instead.
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so parseShipToJson can update the list
            // adapter directly.
            if (jResults != null) {
                parseShipToJson(jResults);
            } else {
                Toast.makeText(parent, "No data", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Returns the number of rows in ShipToDetails, or 0 when the table is empty; onCreate uses
     * this to choose between local data and a download.
     */
    public int getShiptolist() {
        /*
        *  query on local database
        *
       */
        Cursor cursor = sql.rawQuery("select * from ShipToDetails", null);
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // moveToFirst has no effect on the count; any positive count is returned as is.
                return cursor.getCount();
            }
            return 0;
        } finally {
            cursor.close();
        }

    }

    /**
     *  To fetch data from database
     */
    public void getDataFromShipToData_old() {
        // Builds the list from four columns only, and sets the adapter only when the table has
        // rows, so an empty table leaves the previous adapter in place.
        lstReference.clear();
        String query = "Select Address,Latitude,Longitude,ShipToMasterId  from ShipToDetails";
        Cursor cursor = sql.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String addr = cursor.getString(cursor.getColumnIndex("Address"));
                String latitude = cursor.getString(cursor.getColumnIndex("Latitude"));
                String longitude = cursor.getString(cursor.getColumnIndex("Longitude"));
                String ShipToMasterId = cursor.getString(cursor.getColumnIndex("ShipToMasterId"));
                Customer obj = new Customer();
                obj.setShipToAddress(addr);
                obj.setLatitude(latitude);
                obj.setLongitude(longitude);
                obj.setShiptomasterid(ShipToMasterId);
                lstReference.add(obj);
            } while (cursor.moveToNext());
            ShipToListAdapter shiplistadapter = new ShipToListAdapter(this, lstReference, "GpsLocationActivity");
            /*
            set the adapter on listview
            */
            listshipto.setAdapter(shiplistadapter);
        }
    }


    public void getDataFromShipToData() {
        // Clears the list before the query, so a failure below still ends with an empty adapter
        // set on the ListView.
        lstReference.clear();
        try {
            // The State and StateName columns are read alongside the display fields; GUID
            // identifies the row when the locality is written back.
            String query = "Select Address,Latitude,Longitude,GeoLocation,City,Locality,GUID,State,StateName,ShipToMasterId  from ShipToDetails";
            Cursor cursor = sql.rawQuery(query, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String latitude = "";
                    String longitude = "";
                    String addr = "";
                    String city = "";
                    String locality = "";
                    String ShipToMasterId = "";
                    String GeoLocation = "";
                    String guid = "";
                    try {
                        addr = cursor.getString(cursor.getColumnIndex("Address"));
                        latitude = cursor.getString(cursor.getColumnIndex("Latitude"));
                        longitude = cursor.getString(cursor.getColumnIndex("Longitude"));
                        GeoLocation = cursor.getString(cursor.getColumnIndex("GeoLocation"));
                        city = cursor.getString(cursor.getColumnIndex("City"));
                        locality = cursor.getString(cursor.getColumnIndex("Locality"));
                        guid = cursor.getString(cursor.getColumnIndex("GUID"));
                        String State = cursor.getString(cursor.getColumnIndex("State"));
                        ShipToMasterId = cursor.getString(cursor.getColumnIndex("ShipToMasterId"));
                        String city_state;
                        // An empty State column falls back to StateName; the result, city_state,
                        // is not used anywhere below.
                        if (State.equalsIgnoreCase("")) {

                            city_state = cursor.getString(cursor.getColumnIndex("StateName"));
                        } else {
                            city_state = cursor.getString(cursor.getColumnIndex("State"));
                        }
                        // A locality that is empty or the literal string "null" triggers reverse
                        // geocoding; the lookup writes the result to the table but not to this
                        // row's object, so the new value appears only on the next reload.
                        if (!locality.equalsIgnoreCase("") && !locality.equalsIgnoreCase(null)
                                && !locality.equalsIgnoreCase("null")) {

                        } else {
                            // no locality stored: look it up from the coordinates and save it in the table
                            getAddressViaGPSCordinates(latitude, longitude, guid);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The Customer is added even when the inner try failed part way, keeping
                    // whatever fields were read before the exception and empty strings for the
                    // rest.
                    Customer obj = new Customer();
                    obj.setShipToAddress(addr);
                    obj.setLatitude(latitude);
                    obj.setLongitude(longitude);
                    obj.setCity_state_pin_Country(GeoLocation);
                    obj.setCity(city);
                    obj.setLocality(locality);
                    obj.setAddrGUID(guid);
                    obj.setShiptomasterid(ShipToMasterId);
                    lstReference.add(obj);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is rebuilt on every call, including from onResume, so the list shows the
        // current table after returning from an add or edit screen.
        ShipToListAdapter shiplistadapter = new ShipToListAdapter(this, lstReference, "GpsLocationActivity");
        /*
        set the adapter on listview
        */
        listshipto.setAdapter(shiplistadapter);
    }

    /**
     * The addr argument is replaced by the list entry's address; only position decides which
     * address is saved.
     */
    public void getDelAddress(int position, String addr) {
        String Locality = "";
        String CityState_PinCountry = "";
        String city = "";
        String cityLocality = "";
        String shiptomasterid = "";
        String latitude = "";
        String longitude = "";
        try {
            try {
                // The fields come from lstReference at the clicked position; an exception here
                // leaves the remaining values as empty strings.
                CityState_PinCountry = lstReference.get(position).getCity_state_pin_Country();
                addr = lstReference.get(position).getShipToAddress();
                city = lstReference.get(position).getCity();
                Locality = lstReference.get(position).getLocality();
                shiptomasterid = lstReference.get(position).getShiptomasterid();
                latitude = lstReference.get(position).getLatitude();
                longitude = lstReference.get(position).getLongitude();
                // cityLocality is built but not used in what follows.
                cityLocality = Locality + " " + city;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Locality is chosen in this order: the row's locality if it is not empty or "null",
            // then its combined geo-location text if that is not empty, then the city alone.
            if (!Locality.equalsIgnoreCase("") && !Locality.equalsIgnoreCase("null") && !Locality.equalsIgnoreCase(null)) {
                AnyMartData.LOCALITY = Locality;
            } else {
                if (!CityState_PinCountry.equalsIgnoreCase("") && !CityState_PinCountry.equalsIgnoreCase(null)) {
                    AnyMartData.LOCALITY = CityState_PinCountry;
                } else {
                    AnyMartData.LOCALITY = city;
                }
            }


            // The statics are set first, then the same values are saved to preferences so they
            // survive a restart.
            AnyMartData.CITY = city;
            AnyMartData.ADDRESS = addr;
            AnyMartData.SHIPTOMASTERID = shiptomasterid;
            AnyMartData.LATITUDE = latitude;
            AnyMartData.LONGITUDE = longitude;
            // PINCODE is saved as it already stands in AnyMartData; this method does not change
            // it.
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("Locality", AnyMartData.LOCALITY);
            editor.putString("City", AnyMartData.CITY);
            editor.putString("Pincode", AnyMartData.PINCODE);
            editor.putString("Address", AnyMartData.ADDRESS);
            // The flag marks that a delivery address has been chosen.
            editor.putBoolean("isDelAddrSel", true);
            editor.putString("ShipToId", AnyMartData.SHIPTOMASTERID);
            editor.putString("Latitude", AnyMartData.LATITUDE);
            editor.putString("Longitude", AnyMartData.LONGITUDE);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The screen closes on every path, including after an exception.
        finish();
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so on first launch the list is read from the
        // table here as well.
        super.onResume();
        getDataFromShipToData();
    }


    /**
     * Reverse-geocodes one ship-to row and writes its Locality and State columns, matched by GUID;
     * it also sets the LATITUDE and LONGITUDE statics as a side effect.
     */
    public String getAddressViaGPSCordinates(String latitude, String longitude, String guid) {
        String LOCALITY = "";
        // The coordinates are parsed before the try, so a null or non-numeric latitude or
        // longitude throws out of this method; getDataFromShipToData catches that.
        final double lat = Double.parseDouble(latitude);
        final double lon = Double.parseDouble(longitude);
        AnyMartData.LATITUDE = latitude;
        AnyMartData.LONGITUDE = longitude;
        String STATE = "";
        List<android.location.Address> addresses = null;
        final Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Each piece of getAddreData's "part,state,postal" result is used; the method is
            // called twice, so the State preference is also written twice.
            addresses = geocoder.getFromLocation(lat, lon, 1);
            // When no address comes back, getAddreData returns ",,", which split turns into an
            // empty array; index 0 then throws, and the catch leaves LOCALITY and STATE empty.
            LOCALITY = getAddreData(addresses).split(",")[0];
            STATE = getAddreData(addresses).split(",")[1];

        } catch (Exception e) {
            Log.e("", "Error in getting address for the location");
        }
        // The update runs even after a failed lookup, storing empty strings, so the same row is
        // geocoded again on the next reload.
        ContentValues cv = new ContentValues();
        cv.put("Locality", LOCALITY);
        cv.put("State", STATE);
        sql.update("ShipToDetails", cv, "GUID=?", new String[]{guid});

        // The returned locality is the first comma-separated piece, or an empty string if the
        // lookup failed.
        return LOCALITY;
    }

    /**
     *To get address parts from a geocoder result
     * <pre> Used by {@link GpsLocationActivity#getAddressViaGPSCordinates(String, String, String)}</pre>
     * @param addresses
     * @return a string containing sublocality (or county), state and postal code, separated by commas
     *<br>
     *
     */
    public String getAddreData(List<android.location.Address> addresses) {
        // Returns sub-locality (or county), state and postal code joined by commas, using only the
        // first address; missing values are added as the text "null".
        String locality = "";
        String state = "";
        String postalcode = "";
        // With a null or empty list, none of the fields are read and the result is ",,".
        if (addresses != null && addresses.size() != 0) {
            android.location.Address obj = addresses.get(0);
            StringBuffer sb = new StringBuffer().append(obj.getFeatureName()).append("\n").append
                    (obj.getThoroughfare()).append("\n").
                    append("Locality: ").append(obj.getLocality()).append("\n").
                    append("County: ").append(obj.getSubAdminArea()).append("\n").append
                    ("State: ").append(obj.getAdminArea()).
                    append("\n").append("Country: ").append(obj.getCountryName
                    ()).append("\n").append("Postal Code: ")
                    .append(obj.getPostalCode()).append("\n").append("Postal Code: ").append(obj.getPremises
                    ()).append("\n").append("Postal Code: ")
                    .append(obj.getSubLocality()).append("\n");
            // Example: sub-locality null and county "Pune" gives "Pune,Maharashtra,411001" when
            // the state is Maharashtra and the postal code is 411001.
            locality = obj.getSubLocality();
            if (locality == null || locality == "null") {
                locality = obj.getSubAdminArea();
            }
            // The admin area (the state) becomes the middle part of the result.
            state = obj.getAdminArea();
            postalcode = obj.getPostalCode();
            // The state is saved to the static and to preferences; editSelectedAddress later
            // removes it from the address text.
            AnyMartData.STATE = obj.getAdminArea();
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString("State", AnyMartData.STATE);
            editor.commit();
        }
        // The three parts are always joined with two commas, so callers can split on commas.
        return locality + "," + state + "," + postalcode;
    }
    /**
     * The editSelectedAddress  method open a Edit option for editing the existing address
     * @param position (GPSLocation address clicked position)
     */
    public void editSelectedAddress(int position) {
        // Any exception, including one from the string work below, is caught, and the edit screen
        // is not opened.
        try {
            String CityState_PinCountry = "";
            String city = "";
            String Locality = "";
            String latitude = "";
            String longitude = "";
            String addrGUID = "";
            String shiptomasterid = "";
            String Addr = "";
            try {
                CityState_PinCountry = lstReference.get(position).getCity_state_pin_Country();
                Addr = lstReference.get(position).getShipToAddress();
                city = lstReference.get(position).getCity();
                Locality = lstReference.get(position).getLocality();
                latitude = lstReference.get(position).getLatitude();
                longitude = lstReference.get(position).getLongitude();
                addrGUID = lstReference.get(position).getAddrGUID();
                shiptomasterid = lstReference.get(position).getShiptomasterid();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Removes the city, state, pin code, locality and every comma from the full address to
            // leave only the street part; for example, "12 MG Road, Pune, Maharashtra 411001" with
            // city Pune gives "12 MG Road  " plus spaces.
            String NewAddr = Addr.replace(city, "");
            String newAddestate = "";

            // Tries the state in its stored case first, then in upper case; this needs
            // AnyMartData.STATE to be non-null, as getAddreData sets it.
            if (NewAddr.contains(AnyMartData.STATE)) {
                newAddestate = NewAddr.replace(AnyMartData.STATE, "");
            } else {
                newAddestate = NewAddr.replace(AnyMartData.STATE.toUpperCase(), "");
            }

            // Replacing the pin code and locality needs both to be non-null; an empty locality
            // would remove nothing.
            NewAddr = newAddestate.replace(AnyMartData.PINCODE, "");
            NewAddr = NewAddr.replace(Locality, "");
            NewAddr = NewAddr.replace(",", "");

            // The parts are joined with underscores in the order city, locality, state, pin code,
            // street, for GetNewaddress to split apart again.
            String addrToSplit = city + "_" + Locality + "_" + AnyMartData.STATE + "_" + AnyMartData.PINCODE + "_" + NewAddr;

            // Opens GetNewaddress in "Edit" mode with the row's coordinates, GUID and ship-to id,
            // so the edited address can be matched back to the same row.
            Intent newAddr = new Intent(this, GetNewaddress.class);
            newAddr.putExtra("Latitude", latitude);
            newAddr.putExtra("Longitude", longitude);
            newAddr.putExtra("type", "Edit");
            newAddr.putExtra("callFrom", "Home");
            newAddr.putExtra("addrGUID", addrGUID);
            newAddr.putExtra("addrToSplit", addrToSplit);
            newAddr.putExtra("shipToId", shiptomasterid);
            newAddr.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(newAddr);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
