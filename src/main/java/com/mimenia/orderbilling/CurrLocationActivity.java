/*
 * Location lookup runs through locate(), which is called at start, from the locate button and on
 * return from the location settings. A disabled GPS provider leads to a prompt, and a missing
 * permission leads to a request whose grant re-enters getLocation_current. Otherwise the position
 * and its reverse-geocoded address fill the string fields. Those fields are the only state kept
 * between a lookup and the continue button. That button refuses to go on while latitude is still
 * empty; otherwise saveLocation writes the fields out before goNext picks the next screen and
 * closes this one.
 */
package com.mimenia.orderbilling;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.MultiMerchant.MerchantSelectionActivity;
import com.mimenia.orderbilling.customer.MainActivity;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.services.GPSTracker;

import java.util.List;
import java.util.Locale;

/**
 * Picks the customer's current location to shop from. BusinessSegmentListActivity starts it with
 * callFrom "SegSelection" when no coordinates are saved, and the merchant list's current-location
 * button with callFrom "MerchSelection"; both send the segment id as BSegId. The device's last known
 * position (GPS must be on) is geocoded and shown; "Shop here" saves it as the delivery point
 * (AnyMartData and the "LoginPrefs" Latitude, Longitude, Address, City, Locality, State, Pincode)
 * and goes on as the callers do once coordinates exist: to the merchants around it
 * (MerchantSelectionActivity, callFrom "CurrentLocation") when coming from the merchant list or
 * shopping by merchant, otherwise to the segment's storefront (customer.MainActivity).
 */
public class CurrLocationActivity extends AppCompatActivity {

    /**
     * Request code matched in onRequestPermissionsResult; a result with any other code is ignored.
     */
    private static final int REQUEST_LOCATION = 1;
    public static final String MyPREFERENCES = "LoginPrefs";
    Context parent;
    SharedPreferences sharedpreferences;
    LocationManager locationManager;
    GPSTracker gps;
    TextView txt_curr_address;
    Button btn_locate, btn_continue;
    String BSegId = "", callFrom = "", CustomerID = "";
    /**
     * An empty latitude marks that no position has been found yet, which the continue button
     * checks.
     */
    String latitude = "", longitude = "", address = "", city = "", locality = "", state = "", pincode = "";
    /**
     * Set when the location settings were opened, so the way back locates again.
     */
    boolean gpsSettingsOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_activity_curr_location);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<small>Current location</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        parent = CurrLocationActivity.this;
        txt_curr_address = (TextView) findViewById(R.id.txt_curr_address);
        btn_locate = (Button) findViewById(R.id.btn_locate);
        btn_continue = (Button) findViewById(R.id.btn_continue);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        CustomerID = sharedpreferences.getString("CustVendorMasterId", "");
        // FeatureSetting defaults to ByProduct, so without a saved setting goNext opens the
        // storefront unless the caller was the merchant list.
        AnyMartData.FeatureSetting = sharedpreferences.getString("FeatureSetting", "ByProduct");
        // The saved segment code is passed on to whichever screen goNext opens.
        AnyMartData.selected_BSEGMENTCODE = sharedpreferences.getString("SelBSegCode", "");

        Intent intent = getIntent();
        BSegId = intent.getStringExtra("BSegId");
        callFrom = intent.getStringExtra("callFrom");

        // Used only for the GPS-provider check in locate; the position itself comes from
        // GPSTracker.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        btn_locate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                locate();
            }
        });

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Latitude stays empty until getLocation_current succeeds, so a denied permission,
                // GPS left off or no fix keeps continue blocked.
                if (latitude.equalsIgnoreCase("")) {
                    Toast.makeText(parent, "Unable to find location.", Toast.LENGTH_SHORT).show();
                } else {
                    // Saving has to come first, because goNext reads the coordinates back from
                    // AnyMartData for the merchant search.
                    saveLocation();
                    goNext();
                }
            }
        });

        // Locating at once shows the address without a tap when GPS and the permission are already
        // available.
        locate();
    }

    /**
     * On the way back from the location settings a GPS just turned on is used.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared first so later resumes do not locate again.
        if (gpsSettingsOpened) {
            gpsSettingsOpened = false;
            locate();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void locate() {
        // Only the GPS provider is checked; with it off, no lookup is tried and the user is asked
        // to turn it on.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            OnGPS();
        } else {
            getLocation_current();
        }
    }

    private void OnGPS() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog can't be cancelled, so it closes only through Yes or No; No leaves the
        // address empty until the locate button is pressed again.
        builder.setMessage("Enable GPS").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                // Set before leaving for settings so that onResume knows to retry when the user
                // comes back.
                gpsSettingsOpened = true;
                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Takes the last known position and its address; without the permission it asks for it first.
     */
    private void getLocation_current() {
        // Either permission is enough to go on; when neither is held, only fine location is
        // requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            // Returns with no result; onRequestPermissionsResult calls back into this method once
            // the request is granted.
            return;
        }
        gps = new GPSTracker(parent);
        if (gps.canGetLocation()) {
            // Example: a fix at 12.97, 77.59 gives latitude "12.97" and longitude "77.59" as
            // strings.
            latitude = String.valueOf(gps.getLatitude());
            longitude = String.valueOf(gps.getLongitude());
            // The address parts are cleared before each lookup so a failed geocode does not leave
            // the previous place's city or pincode beside the new coordinates.
            address = "";
            city = "";
            locality = "";
            state = "";
            pincode = "";
            Geocoder geoCoder = new Geocoder(this, Locale.getDefault());
            try {
                // Asks for a single best match; the geocoder may return an empty list, or throw
                // when no backend or network is available.
                List<Address> addresses = geoCoder.getFromLocation(gps.getLatitude(), gps.getLongitude(), 1);
                if (addresses != null && addresses.size() > 0) {
                    Address returnAddress = addresses.get(0);
                    // Each part goes through text so a missing field becomes empty rather than
                    // null, which the later equalsIgnoreCase checks in this class rely on.
                    address = text(returnAddress.getAddressLine(0));
                    city = text(returnAddress.getLocality());
                    locality = text(returnAddress.getSubLocality());
                    state = text(returnAddress.getAdminArea());
                    pincode = text(returnAddress.getPostalCode());
                }
            } catch (Exception e) {
                Log.e("", "Error in getting address for the location");
            }
            // Without an address the point itself is shown and saved as the address.
            if (address.equalsIgnoreCase("")) {
                address = latitude + ", " + longitude;
            }
            txt_curr_address.setText(address);
        } else {
            // The fields keep their earlier values here, so a position from an earlier lookup can
            // still be continued with.
            Toast.makeText(this, "Unable to find location.", Toast.LENGTH_SHORT).show();
        }
    }

    private String text(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the requested fine-location permission retries; a denial leaves the
        // screen waiting for the locate button, which asks again.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation_current();
        }
    }

    private void saveLocation() {
        // AnyMartData holds the values for the screens of this run, and the preference copies keep
        // them beyond the process.
        AnyMartData.LATITUDE = latitude;
        AnyMartData.LONGITUDE = longitude;
        AnyMartData.ADDRESS = address;
        AnyMartData.CITY = city;
        // The locality falls back to the city, as the address sheet of the segment list does.
        AnyMartData.LOCALITY = locality.equalsIgnoreCase("") ? city : locality;
        AnyMartData.STATE = state;
        AnyMartData.PINCODE = pincode;

        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString("Latitude", AnyMartData.LATITUDE);
        editor.putString("Longitude", AnyMartData.LONGITUDE);
        editor.putString("Address", AnyMartData.ADDRESS);
        editor.putString("City", AnyMartData.CITY);
        editor.putString("Locality", AnyMartData.LOCALITY);
        editor.putString("State", AnyMartData.STATE);
        editor.putString("Pincode", AnyMartData.PINCODE);
        // commit writes synchronously, so the values are stored before goNext starts the next
        // screen.
        editor.commit();
    }

    private void goNext() {
        // Example: callFrom "SegSelection" with FeatureSetting "ByProduct" opens the storefront,
        // while the same caller with "ByMerchant" opens the merchant list.
        if (callFrom.equalsIgnoreCase("MerchSelection") || AnyMartData.FeatureSetting.equalsIgnoreCase("ByMerchant")) {
            Intent intent = new Intent(parent, MerchantSelectionActivity.class);
            intent.putExtra("CustomerID", CustomerID);
            intent.putExtra("BSegmentCode", AnyMartData.selected_BSEGMENTCODE);
            intent.putExtra("BSegmentId", BSegId);
            intent.putExtra("callFrom", "CurrentLocation");
            // The merchant search starts with a distance of 5, passed as a string.
            intent.putExtra("DefDistance", "5");
            intent.putExtra("Latitude", AnyMartData.LATITUDE);
            intent.putExtra("Longitude", AnyMartData.LONGITUDE);
            // If the target is already in the task, CLEAR_TOP closes the screens above it instead
            // of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            Intent intent = new Intent(parent, MainActivity.class);
            intent.putExtra("BSegmentCode", AnyMartData.selected_BSEGMENTCODE);
            intent.putExtra("BSegmentId", BSegId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Finishing removes this picker, so going back from the next screen does not return to it.
        finish();
    }
}
