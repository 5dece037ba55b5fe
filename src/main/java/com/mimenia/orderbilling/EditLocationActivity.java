/*
 * Collects a structured address (two free lines, city, state and pin), checking the state and pin
 * fields as the user types and again on save. A valid entry is joined into one string, stored
 * under "location" in LoginPrefs and sent with the device's coordinates to the server by
 * SaveGpsLocation. The app then opens the vendor or customer main screen according to usertype.
 * The validators share their results with the save button through valid_address and valid_pin, and
 * the background task reads userLocation, lat and lng.
 */
package com.mimenia.orderbilling;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.services.GPSTracker;
import com.mimenia.orderbilling.utils.Utility;

public class EditLocationActivity extends AppCompatActivity {
    Button btn_save;
    SharedPreferences sharedpreferences;
    /**
     * valid_address holds the checked state text and valid_pin the checked pin, each null while
     * invalid; userLocation is the joined address the background task sends.
     */
    String usertype, valid_address, valid_pin, userLocation;
    EditText edcity, edstate, edpin, txt_loc, txt_loc1;

    /**
     * These stay empty strings unless canGetLocation was true in onCreate.
     */
    String lat = "", lng = "";
    private Context parent;
    String res = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_loc_layout);

        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));

        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        usertype = sharedpreferences.getString("usertype", null);
        // The activity context passed to the network helper in SaveGpsLocation.
        parent = this;
        // The location is where the device is: its last known fix.
        GPSTracker gps = new GPSTracker(this);
        if (gps.canGetLocation()) {
            lat = gps.getLatitude() + "";
            lng = gps.getLongitude() + "";
        }

        initialize();
        setListener();
    }

    public void initialize() {
        txt_loc = (EditText) findViewById(R.id.txt_house);
        txt_loc1 = (EditText) findViewById(R.id.txt_building);
        edcity = (EditText) findViewById(R.id.edcity);
        edstate = (EditText) findViewById(R.id.edstate);
        edpin = (EditText) findViewById(R.id.edpin);

        btn_save = (Button) findViewById(R.id.btn_save);
    }

    public void setListener() {

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String loc = txt_loc.getText().toString();
                String loc1 = txt_loc1.getText().toString();
                String cty = edcity.getText().toString();
                String sta = edstate.getText().toString();
                String pi = edpin.getText().toString();

                // Both validators run before the check, so both fields show their errors at once,
                // and the save stops if either result is null.
                Is_Valid_City(edstate);
                Is_Valid_Pin(edpin);
                if (valid_address == null || valid_pin == null) {
                    return;
                }

                // Parts are joined with single spaces; "A", "B", "City", "State", "123456" give "A
                // B City State 123456", and empty parts leave double spaces.
                userLocation = loc + " " + loc1 + " " + cty + " " + sta + " " + pi;

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("location", userLocation);
                // commit writes the preference synchronously before the upload starts.
                editor.commit();

                // update server

                SaveGpsLocation saveGpsLocation = new SaveGpsLocation();
                // The upload runs in the background while the screen changes at once; its toast
                // uses the application context, so it still appears after this activity finishes.
                saveGpsLocation.execute();

                // "v" opens the vendor main screen and "c" the customer one; any other non-null
                // value leaves this screen open.
                if (usertype.equalsIgnoreCase("v")) {
                    Intent go = new Intent(EditLocationActivity.this, com.mimenia.orderbilling.vendor.MainActivity.class);
                    startActivity(go);
                    finish();
                } else if (usertype.equalsIgnoreCase("c")) {
                    Intent go = new Intent(EditLocationActivity.this, com.mimenia.orderbilling.customer.MainActivity.class);
                    startActivity(go);
                    finish();
                }
            }
        });

        edstate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Re-checks on every edit so the error shown on the field tracks the current text.
                Is_Valid_City(edstate);
            }
        });

        edpin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                Is_Valid_Pin(edpin);
            }
        });
    }

    /**
     * valid_pin is set only for exactly six characters of digits or spaces, and is null otherwise;
     * the save button requires it before saving.
     */
    public void Is_Valid_Pin(EditText edittext) throws NumberFormatException {

        // Checks run in order: empty, then non-digit characters, then too short, then too long;
        // "12345" fails as too short and "1234567" as too long.
        if (edittext.getText().toString().length() <= 0) {
            edittext.setError("Please enter Pincode");
            valid_pin = null;
        } else if (!edittext.getText().toString().matches("[0-9 ]+")) {
            edittext.setError("Accept Numbers Only.");
            valid_pin = null;
        } else if (edittext.getText().toString().length() < 6) {
            edittext.setError("Please enter valid Pincode");
            valid_pin = null;
        } else if (edittext.getText().toString().length() > 6) {
            edittext.setError("Please enter valid Contact Number");
            valid_pin = null;

        } else {
            valid_pin = edittext.getText().toString();
        }
    }

    /**
     * Accepts only a non-empty run of letters and spaces, so "Ab Cd" passes and "Ab1" fails; an
     * empty field gets the same message as bad characters.
     */
    public void Is_Valid_City(EditText edittext) throws NumberFormatException {
        if (edittext.getText().toString().length() <= 0) {
            edittext.setError("Accept Alphabets Only.");
            valid_address = null;
        } else if (!edittext.getText().toString().matches("[a-zA-Z ]+")) {
            edittext.setError("Accept Alphabets Only.");
            valid_address = null;
        } else {
            valid_address = edittext.getText().toString();
        }
    }

    /**
     * Sends the saved location to the server off the main thread and reports the result in a
     * toast.
     */
    class SaveGpsLocation extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;
        String responseString = "";
        String resp_saveGpsLocation = "";

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(Void result1) {
            super.onPostExecute(result1);

            // Any result other than the "error" marker counts as success, including an empty
            // response.
            if (!"error".equals(resp_saveGpsLocation)) {
                Toast.makeText(getApplicationContext(), ""+getResources().getString(R.string.addrsave), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Address could not be updated on server", Toast.LENGTH_LONG).show();
            }

        }

        protected Void doInBackground(Void... arg0) {
            // lat and lng hold the device's fix (empty when there is none); userLocation is
            // appended encoded, so spaces and symbols are escaped in the URL.
            String url = AnyMartData.MAIN_URL + "savegpslocation?customerMasterId=" + AnyMartData.USER_ID + "&sessionid=" + AnyMartData.SESSION_ID + "&handler=" + AnyMartData.HANDLE + "&latitude=" + lat + "&longitude=" + lng + "&locationame=" + android.net.Uri.encode(userLocation);

            try {

                // Requested with the activity context held in parent.
                res = Utility.OpenconnectionOrferbilling(url, parent);

                int bytes = res.getBytes().length;

                // Removes backslashes, then one leading and one trailing double quote, then
                // backslashes again; a raw "a\b" in quotes becomes "ab" and then ab.
                res = res.replaceAll("\\\\", "");
                responseString = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", responseString);

                resp_saveGpsLocation = responseString.toString().replaceAll("\\\\", "");
                Log.e("Response", resp_saveGpsLocation);

            } catch (Exception e) {
                // Any failure, including a null response, sets this marker, and onPostExecute
                // then shows a failure message instead of the saved message.
                resp_saveGpsLocation = "error";
                e.printStackTrace();
            }
            return null;
        }
    }

}
