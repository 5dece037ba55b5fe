/*
 * Turns a typed address into a map point and saves it as the delivery address. onCreate reads the
 * extras and calls locateAddress, which sets point before the map exists; the map arrives later
 * through getMapAsync, and onMapReady then draws the marker at point. Map taps replace point, so
 * saveAddress stores the last tapped or located spot. A save writes the same values to three
 * places, the ShipToDetails table, the shared AnyMartData statics and the preferences, which the
 * other screens read.
 */
package com.mimenia.orderbilling.customer;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.GetNewaddress;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Locates on the map the address typed in GetNewaddress, which sends CompleteAddress, latitude,
 * longitude, City, Country, State, Locality, PinCode, AddrToSearch, CallType ("Edit" for a saved
 * address, with its addrGUID and shipToId) and the new address otherwise. The marker starts at
 * AddrToSearch geocoded (or at the coordinates sent when that finds nothing) and a tap on the map
 * moves it. "Save address" stores the address with the marker's point in ShipToDetails (an edit
 * replaces its row, found by GUID; a new one gets a new GUID), makes it the delivery address
 * (AnyMartData and the "LoginPrefs" Address, City, Locality, State, Pincode, Latitude, Longitude,
 * ShipToId, isDelAddrSel) and returns: GetNewaddress.isAddrSave closes the form as well.
 */
public class DeliveryLocationsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * The same preferences file that MainActivity and CheckoutActivity read the delivery address
     * from.
     */
    public static final String MyPREFERENCES = "LoginPrefs";
    Context parent;
    SharedPreferences sharedpreferences;
    private DatabaseHelper databaseHelper;
    TextView txt_deliv_address, txt_deliv_point;
    Button btn_deliv_save;
    /**
     * Null until onMapReady, so showMarker checks for it; locateAddress runs before the map is
     * ready.
     */
    GoogleMap googleMap;
    /**
     * Filled from the GetNewaddress extras; latitude and longitude are text and are only parsed
     * when geocoding finds nothing.
     */
    String CompleteAddress = "", latitude = "", longitude = "", City = "", Country = "", State = "",
            Locality = "", PinCode = "", AddrToSearch = "", CallType = "", addrGUID = "", shipToId = "";
    /**
     * The point to save; null until the address or the coordinates give one.
     */
    LatLng point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_delivery_locations);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.addr_verification) + "</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        parent = DeliveryLocationsActivity.this;
        txt_deliv_address = (TextView) findViewById(R.id.txt_deliv_address);
        txt_deliv_point = (TextView) findViewById(R.id.txt_deliv_point);
        btn_deliv_save = (Button) findViewById(R.id.btn_deliv_save);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", "");
        // Kept for saveAddress and closed in onDestroy.
        databaseHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);

        Intent intent = getIntent();
        CompleteAddress = intent.getStringExtra("CompleteAddress");
        latitude = intent.getStringExtra("latitude");
        longitude = intent.getStringExtra("longitude");
        City = intent.getStringExtra("City");
        Country = intent.getStringExtra("Country");
        State = intent.getStringExtra("State");
        Locality = intent.getStringExtra("Locality");
        PinCode = intent.getStringExtra("PinCode");
        AddrToSearch = intent.getStringExtra("AddrToSearch");
        CallType = intent.getStringExtra("CallType");
        addrGUID = intent.getStringExtra("addrGUID");
        shipToId = intent.getStringExtra("shipToId");

        txt_deliv_address.setText(CompleteAddress);
        // Called before the map is requested, so the point is usually known by the time onMapReady
        // draws the marker.
        locateAddress();

        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.googleMap_delivery);
        // onMapReady is called back later, after onCreate has returned.
        supportMapFragment.getMapAsync(this);

        btn_deliv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // point stays null only when geocoding found nothing and the coordinates were
                // empty or not numbers; a tap on the map then supplies one.
                if (point == null) {
                    Toast.makeText(parent, "Tap the map where the address is", Toast.LENGTH_LONG).show();
                } else {
                    saveAddress();
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // The helper is closed only if onCreate got far enough to create it.
        if (databaseHelper != null) {
            databaseHelper.close();
        }
        super.onDestroy();
    }

    /**
     * The address searched by name first; the coordinates the form had otherwise.
     */
    private void locateAddress() {
        // Default locale, so place names are matched and returned in the device's language.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Asks for at most one match. The geocoder can throw, for example when no network is
            // available; the catch swallows this so the coordinates are tried next.
            List<Address> addresses = geocoder.getFromLocationName(AddrToSearch, 1);
            if (addresses != null && addresses.size() > 0) {
                point = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Used only when geocoding gave nothing. For example, latitude "18.52" and longitude
        // "73.85" give that point, while a non-number leaves point null.
        if (point == null && !latitude.equalsIgnoreCase("") && !longitude.equalsIgnoreCase("")) {
            try {
                point = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        showPoint();
    }

    private void showPoint() {
        if (point != null) {
            // Shows the point as "latitude, longitude" with Java's default double formatting.
            txt_deliv_point.setText(point.latitude + ", " + point.longitude);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // MAP_TYPE_NORMAL is the plain road map.
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Draws the marker for the point found in locateAddress, if there is one.
        showMarker();
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap replaces the point, then the marker and the coordinate text follow it.
                point = latLng;
                showMarker();
                showPoint();
            }
        });
    }

    private void showMarker() {
        if (googleMap != null && point != null) {
            // Clears the earlier marker first, so only one marker stays on the map.
            googleMap.clear();
            googleMap.addMarker(new MarkerOptions().position(point).title(CompleteAddress));
            // Centres on the point, then animates the zoom to level 15.
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(point));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        }
    }

    private void saveAddress() {
        // The point is saved as text, the form in which both the table and the preferences hold
        // it.
        String lat = String.valueOf(point.latitude);
        String lng = String.valueOf(point.longitude);
        // For example, city Pune, state Maharashtra, pincode 411001 and country India give "Pune,
        // Maharashtra, 411001, India".
        String geoLocation = City + ", " + State + ", " + PinCode + ", " + Country;

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Address", CompleteAddress);
        values.put("Latitude", lat);
        values.put("Longitude", lng);
        values.put("GeoLocation", geoLocation);
        values.put("City", City);
        values.put("Locality", Locality);
        values.put("State", State);
        // The state name is written to both the State and StateName columns.
        values.put("StateName", State);
        values.put("ShipToMasterId", shipToId);
        int updated = 0;
        // An edit updates the row carrying its GUID, and updated counts the rows that changed.
        if (CallType.equalsIgnoreCase("Edit") && !addrGUID.equalsIgnoreCase("")) {
            updated = db.update("ShipToDetails", values, "GUID=?", new String[]{addrGUID});
        }
        // When nothing was updated (a new address, or an edit whose GUID row is gone), a new
        // random GUID is made and the address is inserted as a new row.
        if (updated == 0) {
            addrGUID = UUID.randomUUID().toString();
            values.put("GUID", addrGUID);
            db.insert("ShipToDetails", null, values);
        }

        AnyMartData.ADDRESS = CompleteAddress;
        AnyMartData.CITY = City;
        // An empty locality falls back to the city, as MainActivity.getDelAddress also does.
        AnyMartData.LOCALITY = Locality.equalsIgnoreCase("") ? City : Locality;
        AnyMartData.STATE = State;
        AnyMartData.PINCODE = PinCode;
        AnyMartData.LATITUDE = lat;
        AnyMartData.LONGITUDE = lng;
        AnyMartData.SHIPTOMASTERID = shipToId;

        // These are the same keys that MainActivity and CheckoutActivity read the address from
        // when they resume.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("Address", AnyMartData.ADDRESS);
        editor.putString("City", AnyMartData.CITY);
        editor.putString("Locality", AnyMartData.LOCALITY);
        editor.putString("State", AnyMartData.STATE);
        editor.putString("Pincode", AnyMartData.PINCODE);
        editor.putString("Latitude", AnyMartData.LATITUDE);
        editor.putString("Longitude", AnyMartData.LONGITUDE);
        editor.putString("ShipToId", AnyMartData.SHIPTOMASTERID);
        editor.putBoolean("isDelAddrSel", true);
        // commit writes synchronously, so the screen underneath reads the new values when it
        // resumes.
        editor.commit();

        Toast.makeText(parent, "Address saved", Toast.LENGTH_SHORT).show();
        // GetNewaddress closes on its next resume, so the screen before the form comes back.
        GetNewaddress.isAddrSave = true;
        finish();
    }
}
