/*
 * Lets the user edit one saved address as text, see it on a Google map and save it into the local
 * getAddress table. onCreate reads the login preferences and the "type" and "address" extras,
 * requests the map asynchronously, seeds lat and lng from the last known location and subscribes
 * to location updates. The fields lat and lng are shared: onLocationChanged and the worker thread
 * in getLocationFromAddress write them, and onMapReady reads them to place its marker. Tapping the
 * map reverse-geocodes the point into the text field. Saving updates the row for the stored mobile
 * number and type, then opens GpsLocationActivity and finishes.
 */
package com.mimenia.orderbilling;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.vision.barcode.Barcode;
import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.services.GPSTracker;
import com.mimenia.orderbilling.utils.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAddress extends FragmentActivity implements LocationListener, GoogleMap.OnMapClickListener,
        GoogleMap.OnMapLongClickListener, OnMapReadyCallback  {


    /**
     * Starting coordinates, kept until a location fix or a geocode result overwrites lat and lng;
     * latitude and longitude only mirror the values set in onLocationChanged.
     */
    double lat = 20.5937, lng = 78.9629;
    Marker marker;
    /**
     * type comes from the intent and picks which column the save button writes, matched
     * case-insensitively against Home, Office, Current and Other.
     */
    String address, type;
    LatLng latLng;
    double latitude, longitude;
    Button btn_save, btn_showmap;
    EditText edt_address;
    private GoogleMap googleMap;
    Location location;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;
    private InputStream is;
    private GoogleApiClient mGoogleApiClient;
    GPSTracker gps;
    SharedPreferences sharedpreferences;
    /**
     * Read from LoginPrefs in onCreate; restoredMobile and type together form the where clause of
     * every address update, and a missing key leaves the value null.
     */
    public String restoredMobile, userid, usertype;
    private DatabaseHelper databaseHelper;
    SupportMapFragment supportMapFragment;
    Barcode.GeoPoint geoPoint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editaddress);

        // Starts Smartlook session recording with the key held in a string resource.
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));

        btn_save = (Button) findViewById(R.id.btn_save);
        btn_showmap = (Button) findViewById(R.id.btn_showmap);
        edt_address = (EditText) findViewById(R.id.edt_address);
        // create class object
        gps = new GPSTracker(EditAddress.this);

        // Supplies the writable database used by the save button.
        databaseHelper = new DatabaseHelper(EditAddress.this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        restoredMobile = sharedpreferences.getString("Mobileno", null);
        usertype = sharedpreferences.getString("usertype", null);
        userid = sharedpreferences.getString("userid", null);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        address = intent.getStringExtra("address");

        edt_address.setText(address);

        supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.googleMap);

        // onMapReady is called back later, so googleMap stays null for the rest of onCreate and
        // onLocationChanged returns before touching the map until then.
        supportMapFragment.getMapAsync(this);

        // Without location permission these calls throw SecurityException, which is caught and
        // ignored, so lat and lng keep their starting values and no updates are requested.
        try {
            // Getting LocationManager object from System Service
            LocationManager locationManager = (LocationManager) this
                    .getSystemService(Context.LOCATION_SERVICE);
            // With an empty Criteria and enabledOnly set to true, this picks any enabled provider;
            // the name is used for the update request below.
            String provider = locationManager.getBestProvider(new Criteria(),
                    true);

            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);


            // First get location from Network Provider
            if (locationManager != null) {
                // The network provider's last fix is tried first and the GPS provider's only when
                // that is null; any fix found moves lat and lng through onLocationChanged.
                location = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    onLocationChanged(location);
                } else if (locationManager != null) {
                    location = locationManager
                            .getLastKnownLocation(locationManager.GPS_PROVIDER);
                }
                if (location != null) {
                    onLocationChanged(location);
                }

            }

            // Asks for a fix every 20000 ms with no minimum distance; each one reaches
            // onLocationChanged, which adds another marker and recentres the map.
            locationManager.requestLocationUpdates(provider, 20000, 0, this);

        } catch (SecurityException e) {

        }

        btn_showmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty address is geocoded; an empty field shows a toast instead.
                if (edt_address.getText().toString() != null && !edt_address.getText().toString().equalsIgnoreCase("")) {

                    // Blocks until the geocoding thread finishes, so lat and lng hold the
                    // address's point when this returns. If a last known fix exists below,
                    // onLocationChanged then moves lat, lng and the camera to that fix.
                    getLocationFromAddress(edt_address.getText().toString());

                    try {
                        // Getting LocationManager object from System Service
                        LocationManager locationManager = (LocationManager) EditAddress.this
                                .getSystemService(Context.LOCATION_SERVICE);


                        isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (location != null) {
                                onLocationChanged(location);
                            } else if (locationManager != null) {
                                location = locationManager
                                        .getLastKnownLocation(locationManager.GPS_PROVIDER);
                            }
                            if (location != null) {
                                onLocationChanged(location);
                            }

                        }
                    } catch (SecurityException e) {

                    }
                } else {
                    Toast.makeText(EditAddress.this, "" + getResources().getString(R.string.no_addr_to_show), Toast.LENGTH_LONG).show();
                }
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edt_address.getText().toString() != null && !edt_address.getText().toString().equalsIgnoreCase("")) {

                    // Each branch writes one column named for the type into the getAddress rows
                    // matching the stored mobile number and that type. A type matching none of the
                    // four writes nothing but still moves on to the next screen.
                    if (type.equalsIgnoreCase("Home")) {
                        SQLiteDatabase db = databaseHelper.getWritableDatabase();
                        ContentValues updatedValues1 = new ContentValues();
                        updatedValues1.put("UserId", userid);
                        // This branch does not put type, because the where clause already limits
                        // the update to rows whose type is Home.
                        updatedValues1.put("PermanentAddress", edt_address.getText().toString());

                        String where = "Mobile=? and  type=?";
                        String[] whereArgs1 = new String[]{restoredMobile, "Home"};
                        // update changes only rows that already exist; when no row matches this
                        // mobile number and type, nothing is written.
                        db.update("getAddress", updatedValues1, where, whereArgs1);
                    } else if (type.equalsIgnoreCase("Office")) {
                        SQLiteDatabase db = databaseHelper.getWritableDatabase();
                        ContentValues updatedValues2 = new ContentValues();
                        updatedValues2.put("UserId", userid);
                        updatedValues2.put("OfficeAddress", edt_address.getText().toString());
                        updatedValues2.put("type", "Office");

                        String where1 = "Mobile=? and  type=?";
                        String[] whereArgs2 = new String[]{restoredMobile, "Office"};
                        db.update("getAddress", updatedValues2, where1, whereArgs2);
                    } else if (type.equalsIgnoreCase("Current")) {
                        SQLiteDatabase db = databaseHelper.getWritableDatabase();
                        ContentValues updatedValues3 = new ContentValues();
                        updatedValues3.put("UserId", userid);
                        updatedValues3.put("CurrentAddress", edt_address.getText().toString());
                        updatedValues3.put("type", "Current");

                        String where = "Mobile=? and type=?";
                        String[] whereArgs3 = new String[]{restoredMobile, "Current"};
                        db.update("getAddress", updatedValues3, where, whereArgs3);
                    } else if (type.equalsIgnoreCase("Other")) {
                        SQLiteDatabase db = databaseHelper.getWritableDatabase();
                        ContentValues updatedValues4 = new ContentValues();
                        updatedValues4.put("UserId", userid);
                        updatedValues4.put("GpsLocationAddress", edt_address.getText().toString());
                        updatedValues4.put("type", "Other");

                        String where1 = "Mobile=? and type=?";
                        String[] whereArgs4 = new String[]{restoredMobile, "Other"};
                        db.update("getAddress", updatedValues4, where1, whereArgs4);
                    }

                    // Finishing here keeps Back from returning to this screen.
                    Intent go = new Intent(EditAddress.this, GpsLocationActivity.class);
                    startActivity(go);
                    finish();
                } else {
                    Toast.makeText(EditAddress.this, "" + getResources().getString(R.string.plz_fill_address), Toast.LENGTH_LONG).show();
                }
            }
        });

        // When Play Services is missing, its error dialog is shown and the activity finishes.
        if (!isGooglePlayServicesAvailable()) {
            finish();
        }

        // set listener
        if (googleMap != null) {
            // googleMap is assigned only in onMapReady, which calls setUpMap itself.
            setUpMap();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        setUpMap();
        // Returns when neither fine nor coarse location permission is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The geocoder result is written to lat and lng (kept when it finds nothing), so the marker
        // below marks the address.
        getLocationFromAddress(edt_address.getText().toString());


        // A local LatLng built from the fields just written by the geocoder; it hides the field of
        // the same name.
        LatLng latLng = new LatLng(lat, lng);

        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // create marker

        MarkerOptions marker = new MarkerOptions().position(latLng);


        // adding marker
        googleMap.addMarker(marker);

        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        // The camera is moved to the point first, then the zoom level is animated to 15.
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
    }

    /**
     * Routes taps to onMapClick and long presses to onMapLongClick; googleMap must already be set.
     */
    private void setUpMap() {
        googleMap.setOnMapClickListener(this);
        googleMap.setOnMapLongClickListener(this);
    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this).addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this).addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onMapClick(LatLng point) {
        googleMap.clear();
        MarkerOptions markerOptions = new MarkerOptions().position(point);
        markerOptions.title(getAddressFromLatLng(point));
        edt_address.setText(getAddressFromLatLng(point));
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker());
        googleMap.addMarker(markerOptions);
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));

    }

    /**
     * Asks the platform Geocoder for at most one address and joins its lines with " , ". For
     * example, lines "line A" and "line B" give "line A , line B". No result, or an IOException,
     * returns the empty string.
     */
    private String getAddressFromLatLng(LatLng latLng) {
        Geocoder geocoder = new Geocoder(this);

        String address = "";
        try {
            List<Address> addresses = null;
            addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (null != addresses && addresses.size() > 0) {
                Address address1 = addresses.get(0);
                StringBuilder sb = new StringBuilder();

                // The upper bound is inclusive because getMaxAddressLineIndex returns the last
                // index; it is -1 when there are no lines, so the loop does not run.
                for (int address_index = 0; address_index <= address1.getMaxAddressLineIndex(); address_index++) {
                    if (address_index == 0)
                        sb.append(address1.getAddressLine(0));
                    else
                        sb.append(" , " + address1.getAddressLine(address_index));
                }
                address = sb.toString();
            }
        } catch (IOException e) {
        }
        return address;

    }

    public boolean onMarkerClick(Marker marker) {
        if (marker != null) {

            marker.remove();

        }

        marker.showInfoWindow();
        return true;
    }

    @Override
    public void onMapLongClick(LatLng point) {

        if (marker != null) {

            marker.remove();

        }
    }

    @Override
    public void onLocationChanged(Location location) {
        lat = location.getLatitude();
        lng = location.getLongitude();

        latitude = lat;
        longitude = lng;

        LatLng latLng = new LatLng(lat, lng);

        // the map may not be ready yet; onMapReady places the marker then
        if (googleMap == null) {
            return;
        }

        // Each call adds a new marker without removing earlier ones; they stay until onMapClick
        // clears the map.
        this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // create marker

        MarkerOptions marker = new MarkerOptions().position(latLng);


        // adding marker
        googleMap.addMarker(marker);

        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Returns true only for SUCCESS; otherwise it shows Play Services' own error dialog with
     * request code 0 and returns false.
     */
    private boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status == ConnectionResult.SUCCESS) {
            return true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
            return false;
        }
    }

    /**
     * Updates latitude and longitude and moves the camera without adding a marker or changing lat
     * and lng; googleMap must be non-null.
     */
    public void onLocationChanged_1(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();

        LatLng latLng = new LatLng(latitude, longitude);


        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));

    }

    /**
     * Builds a geocode request on CompanyURL with the address text and parses the first result's
     * geometry.location into lng and lat. The fetch runs on a new thread, but join makes the
     * caller wait, so both fields are final when this returns. A null response leaves both
     * unchanged.
     */
    public void getLocationFromAddress(final String strAddress) {
        try {
            Thread thread = new Thread() {
                @SuppressLint("MissingPermission")
                @Override
                public void run() {
                    try {
                        String geocodeUrl = AnyMartData.CompanyURL + "/maps/api/geocode/json?address=" + strAddress + "&ka" + "&sensor=false";
                        Context context = getApplicationContext();
                        String response = Utility.OpenConnection_ekatm(geocodeUrl, context);

                        if (response != null) {
                            JSONObject jsonObject = new JSONObject(response.toString());

                            try {

                                // The fields lat and lng take the point; a response with an empty
                                // results array makes getJSONObject(0) throw JSONException, and
                                // both keep their values.
                                lng = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                                        .getJSONObject("geometry").getJSONObject("location")
                                        .getDouble("lng");

                                lat = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                                        .getJSONObject("geometry").getJSONObject("location")
                                        .getDouble("lat");


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            // Removes the marker held in the field after a response, whether or
                            // not parsing succeeded.
                            if (marker != null) {

                                marker.remove();

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
            // Waits for the thread; an InterruptedException from join is caught by the outer
            // handler and only printed.
            thread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same path as getLocationFromAddress, but returns a LatLng instead of writing
     * fields. Any missing part leaves that coordinate at 0. An empty results array gives
     * LatLng(0.0, 0.0), and a failed lat after a parsed lng gives (0.0, lng).
     */
    public LatLng getLatLng(JSONObject jsonObject) {

        Double lng = new Double(0);
        Double lat = new Double(0);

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

        return new LatLng(lat, lng);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes this activity; the extra finish has no further
        // effect.
        super.onBackPressed();

        finish();

    }
}
