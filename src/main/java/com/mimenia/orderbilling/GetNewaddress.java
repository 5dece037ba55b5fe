/*
 * Lets the user enter or edit a delivery address in seven fields (house, street, landmark,
 * locality, city, state, pin) and then passes it with its coordinates to
 * DeliveryLocationsActivity. onCreate reads the launching intent. In Edit mode it fills the fields
 * from an underscore-joined string. In Add mode it either asks the user to turn on GPS or reads
 * the last known fix, reverse-geocodes it and fills the form through getAddreData. Coordinates are
 * shared through the static AnyMartData.LATITUDE/LONGITUDE and mirrored into the "LoginPrefs"
 * preferences, and the locate button forwards them. The static isAddrSave flag is checked in
 * onResume and closes this screen when it is set.
 */
package com.mimenia.orderbilling;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.vision.barcode.Barcode;
import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.PlaceClasses.PlaceArrayAdapter;
import com.mimenia.orderbilling.PlaceClasses.PlacePredictions;
import com.mimenia.orderbilling.customer.DeliveryLocationsActivity;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.services.GPSTracker;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GetNewaddress extends AppCompatActivity {


    private GoogleMap mMap;

    /**
     * Address inputs: validate requires all seven to be non-empty, and both click handlers join
     * their trimmed text with spaces.
     */
    EditText edthsbldno, edtareastreer, edtlandmrk, edtlocality, edtcity, edtstate, pin;

    String currentAddres;

    Toolbar toolbar;

    GPSTracker gps;
    LatLng latLng;
    ImageView actionBarImage,img_marker;
    Button btn_save, btn_showmap;
    String image_URL;
    GoogleMap googleMap;
    MapFragment mapFragment;
    SupportMapFragment supportMapFragment;
    /**
     * Starting coordinates; getLocationFromAddress overwrites lat and lng with its first geocoding
     * match.
     */
    double lat = 20.5937;
    double lng = 78.9629;
    Marker marker;
    DatabaseHelper databaseHelper;
    String userid, usertype, restoredMobile;
    SharedPreferences sharedpreferences;
    // location
    String latitude = "", longitude = "", latd = "", langd = "";

    boolean isGPSEnabled = false;
    // Flag for network status
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;
    Location location; // Location
    Bundle extras;
    Barcode.GeoPoint geoPoint;
    AutoCompleteTextView edt_address;
    EditText edt_address_1;
    String strAddress, type;
    AutocompleteFilter typeFilter;

    LocationManager locationManager;
    Location locationGPS;


    private GoogleApiClient mGoogleApiClient;

    private static final int REQUEST_LOCATION = 1;

    PlaceArrayAdapter mPlaceArrayAdapter;

    /**
     * Receives the address text and coordinates of a place picked from autocomplete, written in
     * mUpdatePlaceDetailsCallback.
     */
    PlacePredictions placePredictions = new PlacePredictions();
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = null;


    private int GOOGLE_API_CLIENT_ID = 2258;

    String locationStr = "", latn = "", lngn = "", northLat = "", southLatValue = "",
            northLng = "", southLngValue = "",mainAddr="";


    /**
     * Static, so it is shared by every instance; whenever it is true, onResume closes this
     * activity as soon as it returns to the foreground.
     */
    public static boolean isAddrSave=false;

    TextView txtmainaddr;

    /**
     * Both come from the launching intent; Calltype keeps its "" default unless callFrom is
     * "Home".
     */
    String callFrom = "",Calltype="";
    /**
     * Edit-mode values from the intent; addrToSplit must have at least five underscore-separated
     * parts.
     */
    String edtlat = "",edtlng = "",addrGUID = "",addrToSplit = "";
    String  shipToId ="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_address);

        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        getSupportActionBar();
        // This local toolbar shadows the field of the same name, so the field stays null.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Wrapping the title in <small> through Html.fromHtml renders it in a smaller font.
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.newaddr) + "</small>"));


        // setStatusBarColor exists only from Lollipop on, and both branches apply the same colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        actionBarImage = (ImageView) findViewById(R.id.actionBarImage);
        btn_save = (Button) findViewById(R.id.btnsave);
        // The save button starts hidden; its listener only rebuilds the preview text and hides the
        // marker image.
        btn_save.setVisibility(View.GONE);

        btn_showmap = (Button) findViewById(R.id.btnlocateme);
        img_marker = (ImageView) findViewById(R.id.img_marker);


        edthsbldno = (EditText) findViewById(R.id.edthsbldno);
        edtareastreer = (EditText) findViewById(R.id.edtareastreer);
        edtlandmrk = (EditText) findViewById(R.id.edtlandmrk);
        edtlocality = (EditText) findViewById(R.id.edtlocality);
        edtcity = (EditText) findViewById(R.id.edtcity);
        edtstate = (EditText) findViewById(R.id.edtstate);
        pin = (EditText) findViewById(R.id.pin);

        txtmainaddr = (TextView) findViewById(R.id.txtmainaddr);

        databaseHelper = new DatabaseHelper(this, AnyMartDatabaseConstants.DATABASE__NAME_URL);

        // The login session preferences; the same file later receives the Latitude and Longitude
        // keys.
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        restoredMobile = sharedpreferences.getString("Mobileno", null);
        usertype = sharedpreferences.getString("usertype", null);
        userid = sharedpreferences.getString("userid", null);

        Intent intent = getIntent();

        // The caller must supply "callFrom"; if it is missing, getStringExtra returns null and
        // equalsIgnoreCase throws a NullPointerException.
        callFrom = intent.getStringExtra("callFrom");

        if (callFrom.equalsIgnoreCase("Home")){
            Calltype = intent.getStringExtra("type");

            // When callFrom is "Home", "type" must also be present for the same reason.
            if (Calltype.equalsIgnoreCase("Edit")){
                edtlat = intent.getStringExtra("Latitude");
                edtlng = intent.getStringExtra("Longitude");

                addrGUID = intent.getStringExtra("addrGUID");
                addrToSplit = intent.getStringExtra("addrToSplit");

                shipToId = intent.getStringExtra("shipToId");
            }
        }




        //--- Get current location method
        gps = new GPSTracker(this);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // If callFrom was not "Home", Calltype is "", neither branch runs, and the form starts
        // empty with no location lookup.
        if (Calltype.equalsIgnoreCase("Edit")){
            // In Edit mode the intent's coordinates become the shared current coordinates, so the
            // locate button forwards them unchanged.
            AnyMartData.LATITUDE = edtlat;
            AnyMartData.LONGITUDE = edtlng;

            final SharedPreferences.Editor editor11 = sharedpreferences.edit();
            editor11.putString("Latitude", AnyMartData.LATITUDE);
            editor11.putString("Longitude", AnyMartData.LONGITUDE);
            // commit writes synchronously before the fields are filled.
            editor11.commit();

            // The parts are in the order city_locality_state_pin_street. For example,
            // "Pune_Kothrud_Maharashtra_411038_Karve Road" gives city Pune, locality Kothrud,
            // state Maharashtra, pin 411038 and street Karve Road. With fewer than five parts an
            // ArrayIndexOutOfBoundsException is thrown. House number and landmark are never
            // prefilled.
            edtcity.setText(addrToSplit.split("_")[0]);
            edtstate.setText(addrToSplit.split("_")[2]);
            edtlocality.setText(addrToSplit.split("_")[1]);
            pin.setText(addrToSplit.split("_")[3]);
            edtareastreer.setText(addrToSplit.split("_")[4]);
        }else if (Calltype.equalsIgnoreCase("Add")){
            // In Add mode, if the GPS provider is off, only the settings prompt appears and the
            // form stays empty. Any exception, such as a SecurityException, is printed and
            // ignored.
            try {
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    OnGPS();
                } else {
                    getLocation_current();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The locate button validates the form, builds the display text and a search string, and
        // opens DeliveryLocationsActivity with both plus the current coordinates.
        btn_showmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    // The display order is house, street, landmark, locality, city, state, pin,
                    // each trimmed and separated by one space.
                    mainAddr = edthsbldno.getText().toString().trim() + " "
                            + edtareastreer.getText().toString().trim() + " "
                            + edtlandmrk.getText().toString().trim() + " "
                            + edtlocality.getText().toString().trim() + " "
                            + edtcity.getText().toString().trim() + " "
                            + edtstate.getText().toString().trim()+" "
                            + pin.getText().toString().trim();
                    txtmainaddr.setText(mainAddr);

                    // The search string starts with "India" and runs from broad to narrow: state,
                    // city, locality, landmark, house, street, then pin. For example: "India
                    // Maharashtra Pune Kothrud Park 12 Karve Road 411038".
                    String addrToSearch = "India "+
                            edtstate.getText().toString().trim()+" "
                            +edtcity.getText().toString().trim()+" "
                            +edtlocality.getText().toString().trim()+" "
                            +edtlandmrk.getText().toString().trim()+" "
                            +edthsbldno.getText().toString().trim()+" "
                            +edtareastreer.getText().toString().trim()+" "
                            +pin.getText().toString().trim();




                    Intent reviewIntent = new Intent(getApplicationContext(), DeliveryLocationsActivity.class);
                    reviewIntent.putExtra("CompleteAddress", txtmainaddr.getText().toString().trim());
                    // These are the coordinates held in AnyMartData at click time. They come from
                    // the Edit intent or the last fix; if no fix was found, they are whatever was
                    // stored before.
                    reviewIntent.putExtra("latitude", AnyMartData.LATITUDE);
                    reviewIntent.putExtra("longitude", AnyMartData.LONGITUDE);
                    reviewIntent.putExtra("City", edtcity.getText().toString().trim());
                    reviewIntent.putExtra("Country", "India");
                    reviewIntent.putExtra("State", edtstate.getText().toString().trim());
                    reviewIntent.putExtra("Locality", edtlocality.getText().toString().trim());
                    reviewIntent.putExtra("PinCode", pin.getText().toString().trim());
                    reviewIntent.putExtra("AddrToSearch", addrToSearch);
                    // CallType, addrGUID and shipToId let the next screen tell an add from an
                    // edit; in Add mode addrGUID and shipToId are still "".
                    reviewIntent.putExtra("CallType", Calltype);

                    reviewIntent.putExtra("addrGUID", addrGUID);
                    reviewIntent.putExtra("shipToId", shipToId);

                    // With FLAG_ACTIVITY_CLEAR_TOP, if DeliveryLocationsActivity is already in the
                    // task, the activities above it are removed and that instance is reused.
                    reviewIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    startActivity(reviewIntent);
                }

            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    // Unlike the locate button's text, this preview leaves out the locality.
                    mainAddr = edthsbldno.getText().toString().trim() + " "
                            + edtareastreer.getText().toString().trim() + " "
                            + edtlandmrk.getText().toString().trim() + " "
                            + edtcity.getText().toString().trim() + " "
                            + edtstate.getText().toString().trim()+" "
                            + pin.getText().toString().trim();
                    txtmainaddr.setText(mainAddr);

                    img_marker.setVisibility(View.GONE);
                }

            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so only the default behaviour applies.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            // The Up arrow is handled exactly like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reverse-geocodes a single result and joins all its address lines with " , ". For example,
     * lines "12 MG Road" and "Pune" give "12 MG Road , Pune". It returns "" when there is no
     * result or an IOException occurs.
     */
    private String getAddressFromLatLng(LatLng latLng) {
        Geocoder geocoder = new Geocoder(this);

        String address = "";
        try {
            List<Address> addresses = geocoder
                    .getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Address returnAddress = addresses.get(0);
                StringBuilder builder = new StringBuilder();
                // Join all address lines with " , "
                for (int i = 0; i <= returnAddress.getMaxAddressLineIndex(); i++) {
                    if (i == 0) {
                        builder.append(returnAddress.getAddressLine(0));
                    } else {
                        builder.append(" , " + returnAddress.getAddressLine(i));
                    }
                }
                address = builder.toString();
            }
        } catch (IOException e) {
        }

        return address;
    }

    /**
     * When an autocomplete prediction is tapped, its place id is looked up asynchronously and the
     * answer is handed to mUpdatePlaceDetailsCallback; mGoogleApiClient must already be connected.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(position);
            final String placeId = String.valueOf(item.placeId);

            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
        }
    };


    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            // On a failed lookup it returns without changing any state; the status string is built
            // and then discarded.
            if (!places.getStatus().isSuccess()) {
                places.getStatus().toString();

                return;
            }

            // Only the first place in the buffer is used. Its address and coordinates are stored,
            // a titled marker is added, and the camera centres on it and zooms to 15.
            final Place place = places.get(0);
            final CharSequence thirdPartyAttributions = places.getAttributions();

            locationStr = String.valueOf(place.getAddress());
            placePredictions.strSourceLatitude = String.valueOf(place.getLatLng().latitude);
            placePredictions.strSourceLongitude = String.valueOf(place.getLatLng().longitude);
            placePredictions.strSourceLatLng = String.valueOf(place.getLatLng());


            LatLng position = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);

            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            mMap.addMarker(new MarkerOptions().position(position)
                    .title(place.getAddress().toString()));

            mMap.moveCamera(CameraUpdateFactory.newLatLng(position));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));

        }
    };


    public boolean onMarkerClick(Marker marker) {

        if (marker != null) {
            marker.remove();
        }
        marker.showInfoWindow();

        return true;
    }

    /**
     * Recentres googleMap on the given fix at zoom 15; googleMap must be non-null.
     */
    public void onLocationChanged_1(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        LatLng latLng = new LatLng(latitude, longitude);

        googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
    }


    /**
     * Returns true when Play services reports SUCCESS; otherwise it shows the library's error
     * dialog with request code 0 and returns false.
     */
    private boolean isGooglePlayServicesAvailable() {

        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (ConnectionResult.SUCCESS == status) {
            return true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
            return false;
        }
    }


    /**
     * Forward-geocodes up to five matches, stores the first one's coordinates in the lat and lng
     * fields, then drops a marker on googleMap and zooms in. The result is delivered through those
     * fields and the map rather than the returned point.
     */
    public Barcode.GeoPoint getLocationFromAddress(String strAddress) {

        Geocoder coder = new Geocoder(this);
        List<Address> address;
        Barcode.GeoPoint point = null;

        try {
            // May throw an IOException
            address = coder.getFromLocationName(strAddress, 5);
            if (address == null) {
                return null;
            }

            // An empty result list makes get(0) throw; the catch below prints it and leaves lat
            // and lng unchanged.
            Address location = address.get(0);
            lat = location.getLatitude();
            lng = location.getLongitude();

            LatLng latLng = new LatLng(lat, lng);

            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            googleMap.addMarker(new MarkerOptions().position(latLng));

            googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));


        }catch (Exception e){
            e.printStackTrace();
        }

        return point;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Takes a fresh fix from a new GPSTracker, reverse-geocodes up to five results, and stores
     * "city,state,country" from the first in currentAddres. For example, "Pune,Maharashtra,India".
     * A missing part appears as "null". If no result is found, currentAddres is left unchanged.
     */
    private void convertLatLngintoAddress() {
        GPSTracker gps = new GPSTracker(GetNewaddress.this);
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(GetNewaddress.this, Locale.getDefault());

        double latitude = gps.getLatitude();
        double longitude = gps.getLongitude();
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 5);

            StringBuilder strAddr = new StringBuilder();

            if (addresses.size() != 0) {
                String state = addresses.get(0).getAdminArea();
                String country = addresses.get(0).getCountryName();

                String city = addresses.get(0).getLocality();
                strAddr.append(city + "," + state + "," + country);

                currentAddres = strAddr.toString();


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks the fields in a fixed order: house, street, landmark, city, state, pin, locality. The
     * first empty one shows its toast and the method returns false. Text is not trimmed, so a
     * field holding only spaces passes. Any exception is printed and also yields false.
     */
    public boolean validate() {
        boolean valid = false;
        try {
            if (edthsbldno.getText().toString().equalsIgnoreCase("") ||
                    edthsbldno.getText().toString().equalsIgnoreCase(null) || edthsbldno.getText().toString() == "" || edthsbldno.getText().toString() == null) {
                Toast.makeText(GetNewaddress.this, ""+getResources().getString(R.string.enths), Toast.LENGTH_LONG).show();
            } else if (edtareastreer.getText().toString().equalsIgnoreCase("") ||
                    edtareastreer.getText().toString().equalsIgnoreCase(null) || edtareastreer.getText().toString() == "" || edtareastreer.getText().toString() == null) {
                Toast.makeText(GetNewaddress.this, ""+getResources().getString(R.string.entarea), Toast.LENGTH_LONG).show();
            } else if (edtlandmrk.getText().toString().equalsIgnoreCase("") ||
                    edtlandmrk.getText().toString().equalsIgnoreCase(null) || edtlandmrk.getText().toString() == "" || edtlandmrk.getText().toString() == null) {
                Toast.makeText(GetNewaddress.this, ""+getResources().getString(R.string.entland), Toast.LENGTH_LONG).show();
            }else if (edtcity.getText().toString().equalsIgnoreCase("") ||
                    edtcity.getText().toString().equalsIgnoreCase(null) || edtcity.getText().toString() == "" || edtcity.getText().toString() == null) {
                Toast.makeText(GetNewaddress.this, ""+getResources().getString(R.string.entcity), Toast.LENGTH_LONG).show();
            } else if (edtstate.getText().toString().equalsIgnoreCase("") ||
                    edtstate.getText().toString().equalsIgnoreCase(null) || edtstate.getText().toString() == "" || edtstate.getText().toString() == null) {
                Toast.makeText(GetNewaddress.this, ""+getResources().getString(R.string.entstate), Toast.LENGTH_LONG).show();
            } else if (pin.getText().toString().equalsIgnoreCase("") ||
                    pin.getText().toString().equalsIgnoreCase(null) || pin.getText().toString() == "" || pin.getText().toString() == null) {
                Toast.makeText(GetNewaddress.this, ""+getResources().getString(R.string.entpincode), Toast.LENGTH_LONG).show();
            } else if (edtlocality.getText().toString().equalsIgnoreCase("") ||
                    edtlocality.getText().toString().equalsIgnoreCase(null) || edtlocality.getText().toString() == "" || edtlocality.getText().toString() == null) {
                Toast.makeText(GetNewaddress.this, ""+getResources().getString(R.string.entlocality), Toast.LENGTH_LONG).show();
            } else {
                valid = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return valid;
    }


    /**
     * Shows a dialog that can't be dismissed by tapping outside it. "Yes" opens the system
     * location settings and "No" just closes the dialog.
     */
    private void OnGPS() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Enable GPS").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private void getLocation_current() {


        // Permission is requested only when both fine and coarse are missing, and then only fine
        // location, with code REQUEST_LOCATION; this call returns without a fix. If either
        // permission is held, it goes on to read the location.
        if (ActivityCompat.checkSelfPermission(GetNewaddress.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(GetNewaddress.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);

            // Prefers the cached GPS fix and falls back to the passive provider's cached fix. No
            // fresh fix is requested, so a device with no cached location shows "Unable to find
            // location.".
            locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (locationGPS == null) {
                locationGPS = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }


            if (locationGPS != null) {
                double lat = locationGPS.getLatitude();
                double longi = locationGPS.getLongitude();

                latitude = String.valueOf(lat);

                longitude = String.valueOf(longi);

                // Publishes the fix to AnyMartData and the preferences the same way Edit mode
                // does, so the locate button forwards it.
                AnyMartData.LATITUDE = latitude;
                AnyMartData.LONGITUDE = longitude;

                final SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("Latitude", AnyMartData.LATITUDE);
                editor.putString("Longitude", AnyMartData.LONGITUDE);
                editor.commit();

                Geocoder gcd = new Geocoder(GetNewaddress.this, Locale.getDefault());
                List<Address> addresses;

                try {
                    // Uses one reverse-geocoding result to fill the form; any failure, including a
                    // bad address line in getAddreData, is logged and the fields stay as they
                    // were.
                    addresses = gcd.getFromLocation(locationGPS.getLatitude(),
                            locationGPS.getLongitude(), 1);
                    getAddreData(addresses);
                } catch (Exception e) {
                    Log.e("", "Error in getting address for the location");
                }


            } else {

                Toast.makeText(this,
                        "Unable to find location.", Toast.LENGTH_SHORT).show();

            }
        }

    }

    /**
     * Follows the same path as getLocation_current but takes coordinates as strings. A null or
     * unparsable value throws before anything is stored. Parsing and reformatting normalises the
     * text; for example, "18.50" is stored as "18.5".
     */
    public void getAddressViaGPSCordinates(String latitudeValue, String longitudeValue) {

        double currentLatitude = Double.parseDouble(latitudeValue);
        double currentLongitude = Double.parseDouble(longitudeValue);

        latitude = String.valueOf(currentLatitude);

        longitude = String.valueOf(currentLongitude);

        AnyMartData.LATITUDE = latitude;
        AnyMartData.LONGITUDE = longitude;


        final SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("Latitude", AnyMartData.LATITUDE);
        editor.putString("Longitude", AnyMartData.LONGITUDE);
        editor.commit();

        Geocoder gcd = new Geocoder(this, Locale.getDefault());
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(currentLatitude, currentLongitude, 1);
            getAddreData(addresses);
        } catch (Exception e) {
            Log.e("", "Error in getting address for the location");
        }


    }

    /**
     * Fills the form from the first address and builds addressDetails as a text summary alongside,
     * which is not used outside this method. Nothing happens for a null or empty list.
     */
    public void getAddreData(List<Address> addresses) {
        if (addresses != null && addresses.size() != 0) {
            Address address = addresses.get(0);
            StringBuffer addressDetails = new StringBuffer();

            String[] lineParts = address.getAddressLine(0).split(",");
            if (lineParts.length > 2) {
                edtareastreer.setText(lineParts[2].toString());
            }

            addressDetails.append(address.getFeatureName()).append("\n");
            // The remaining fields map as follows: feature name to landmark, sub-admin area to
            // city, admin area to state, postal code to pin, premises to house, and sub-locality
            // to locality.
            edtlandmrk.setText(address.getFeatureName());

            addressDetails.append(address.getThoroughfare()).append("\n");

            addressDetails.append("Locality: ").append(address.getLocality()).append("\n");

            addressDetails.append("County: ").append(address.getSubAdminArea())
                    .append("\n");
            edtcity.setText(address.getSubAdminArea());

            addressDetails.append("State: ").append(address.getAdminArea())
                    .append("\n");
            edtstate.setText(address.getAdminArea());

            addressDetails.append("Country: ").append(address.getCountryName()).append("\n");
            addressDetails.append("Postal Code: ").append(address.getPostalCode()).append("\n");
            pin.setText(address.getPostalCode());
            addressDetails.append("Postal Code: ").append(address.getPremises()).append("\n");
            edthsbldno.setText(address.getPremises());

            addressDetails.append("Postal Code: ").append(address.getSubLocality()).append("\n");
            edtlocality.setText(address.getSubLocality());

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Once another screen sets the static flag, coming back here closes this screen too. The
        // flag is reset here, so a later form stays open.
        if (isAddrSave) {
            isAddrSave = false;
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            try {
                getLocation_current();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
