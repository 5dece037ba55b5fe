/*
 * Lets the user edit one saved address of the type passed in the intent (Home, Office, Current or
 * Other), save it to the getAddress table for the logged-in mobile number, and see it on a Google
 * map. The map fragment calls onMapReady when the map is ready. That method geocodes the current
 * text on a worker thread, waits for the result and places a marker, and the show-map button calls
 * it again with the stored map. onCreate reads the login values from the LoginPrefs preferences
 * and copies two of them into AnyMartData. Saving returns to GpsLocationActivity and finishes this
 * screen.
 */
package com.mimenia.orderbilling.vendor;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mimenia.orderbilling.GpsLocationActivity;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TESTEditAddress extends FragmentActivity implements OnMapReadyCallback {

    Button btn_save, btn_showmap;
    EditText edt_address;
    ImageView img_marker;
    private String strAddress;
    private String type;
    SharedPreferences sharedpreferences;
    public String restoredMobile;
    public String userid, usertype;
    private DatabaseHelper databaseHelper;
    private GoogleMap mMap;
    /**
     * Written by the geocoding thread and read in onMapReady after join returns. They keep their
     * previous values when a lookup fails before assigning them.
     */
    Double lng, lat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_lay);

        btn_save = (Button) findViewById(R.id.btn_save);
        btn_showmap = (Button) findViewById(R.id.btn_showmap);
        edt_address = (EditText) findViewById(R.id.edt_address);
        img_marker = (ImageView) findViewById(R.id.img_marker);

        // Missing keys come back as null, and restoredMobile is later used in the update's WHERE
        // clause.
        sharedpreferences = getSharedPreferences("LoginPrefs", MODE_PRIVATE);
        restoredMobile = sharedpreferences.getString("Mobileno", null);
        usertype = sharedpreferences.getString("usertype", null);
        userid = sharedpreferences.getString("userid", null);

        AnyMartData.LoginId = sharedpreferences.getString("LoginId", null);
        AnyMartData.Password = sharedpreferences.getString("Password", null);


        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // The "address" extra must be present, because trim is called on it directly.
        strAddress = intent.getStringExtra("address").trim();
        edt_address.setText(strAddress);
        databaseHelper = new DatabaseHelper(TESTEditAddress.this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.googleMap);
        // The map arrives later through onMapReady; until then mMap is null.
        mapFragment.getMapAsync(this);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edt_address.getText().toString().equalsIgnoreCase("") || edt_address.getText().toString() == null) {
                    Toast.makeText(TESTEditAddress.this, "" + getResources().getString(R.string.plz_fill_address), Toast.LENGTH_LONG).show();
                } else {
                    // The type is matched case-insensitively against four values. A type that
                    // matches none of them updates nothing but still returns to
                    // GpsLocationActivity.
                    if (type.equalsIgnoreCase("Home")) {
                        SQLiteDatabase db = databaseHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("UserId", userid);
                        values.put("PermanentAddress", edt_address.getText().toString());
                        // Each branch writes a different address column and matches the row by
                        // mobile and type. update only changes existing rows and never inserts, so
                        // with no matching row nothing is saved. The Home branch leaves the type
                        // column alone, while the others rewrite it with the value they matched
                        // on.
                        db.update("getAddress", values, "Mobile=? and  type=?", new String[]{restoredMobile, "Home"});
                    } else if (type.equalsIgnoreCase("Office")) {
                        SQLiteDatabase db = databaseHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("UserId", userid);
                        values.put("OfficeAddress", edt_address.getText().toString());
                        values.put("type", "Office");
                        db.update("getAddress", values, "Mobile=? and  type=?", new String[]{restoredMobile, "Office"});
                    } else if (type.equalsIgnoreCase("Current")) {
                        SQLiteDatabase db = databaseHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("UserId", userid);
                        values.put("CurrentAddress", edt_address.getText().toString());
                        values.put("type", "Current");
                        db.update("getAddress", values, "Mobile=? and type=?", new String[]{restoredMobile, "Current"});
                    } else if (type.equalsIgnoreCase("Other")) {
                        SQLiteDatabase db = databaseHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("UserId", userid);
                        values.put("GpsLocationAddress", edt_address.getText().toString());
                        values.put("type", "Other");
                        db.update("getAddress", values, "Mobile=? and type=?", new String[]{restoredMobile, "Other"});
                    }
                    Intent intent = new Intent(TESTEditAddress.this, GpsLocationActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        btn_showmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edt_address.getText().toString().equalsIgnoreCase("") || edt_address.getText().toString() == null) {
                    Toast.makeText(TESTEditAddress.this, "" + getResources().getString(R.string.no_addr_to_show), Toast.LENGTH_LONG).show();

                } else {
                    // Hides the image marker before the map is drawn again.
                    img_marker.setVisibility(View.GONE);
                    // Calls the callback directly so the edited text is geocoded again with the
                    // map already held in mMap.
                    onMapReady(mMap);
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Reads the text again on every call, so a button press geocodes the latest edit rather
        // than the intent's address.
        strAddress = edt_address.getText().toString().trim();

        try {

            // Geocode the address on a worker thread and wait for the result
            Thread thread = new Thread() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {
                    try {
                        // The address is joined into the query without URL encoding.
                        String url = AnyMartData.CompanyURL + "/maps/api/geocode/json?address=" + strAddress + "&key=YOUR_GOOGLE_MAPS_API_KEY";
                        String resultLatLong = Utility.OpenConnection_ekatm(url, getApplicationContext());
                        if (resultLatLong != null) {
                            String result = resultLatLong.toString();
                            JSONObject jsonObject = new JSONObject(result);
                            // Zero defaults: if the results array is empty, getJSONObject(0)
                            // throws, the inner catch absorbs it, and both values stay 0.
                            lng = new Double(0);
                            lat = new Double(0);

                            try {
                                lng = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                                        .getJSONObject("geometry").getJSONObject("location")
                                        .getDouble("lng");

                                lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                                        .getJSONObject("geometry").getJSONObject("location")
                                        .getDouble("lat");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // A pair of zeros is treated as no result, so the shared AnyMartData
                            // coordinates are replaced only by a real lookup.
                            if (lng != 0 || lat != 0) {
                                AnyMartData.LATITUDE = String.valueOf(lat);
                                AnyMartData.LONGITUDE = String.valueOf(lng);


                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            thread.start();
            // join blocks the calling thread until the lookup finishes, so lat and lng are final
            // before they are read below.
            thread.join();

            // If lat or lng is still null because no response arrived or the outer JSON parse
            // failed, unboxing throws here. The outer catch absorbs it, so no marker is drawn.
            LatLng location = new LatLng(lat, lng);
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // This marker carries the address text as its title.
            mMap.addMarker(new MarkerOptions().position(location).title(strAddress));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(location));
            mMap.addMarker(new MarkerOptions().position(location));
            // Centers first with moveCamera, then animates to zoom level 15, which is close to
            // street level.
            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
