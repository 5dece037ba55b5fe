/*
 * Lets the user widen the merchant search after none was found within a previous distance, and
 * returns the choice to the starting activity as a result. onCreate binds the views and loads
 * city, locality, base distance, customer id and server URL from the LoginPrefs preferences into
 * the static AnyMartData fields. Each option button then packs the chosen distance, locality or
 * city into a result intent and finishes. When started by a SEND intent carrying map text, init
 * geocodes the place and builds the jsonobj request body; after a network check and a session
 * start, PostRequest posts it to the server, and jsonobj is the only data handed from init to
 * PostRequest.
 */
package com.mimenia.orderbilling.MultiMerchant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.vision.barcode.Barcode;
import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utility;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAreawiseMerchActivity extends AppCompatActivity {
    Button btn5km,btn7km,btn10km,btn20km,btncity,btnarea;
    TextView btnrecommend;
    /**
     * DefDistance is overwritten by every option handler before it goes into the result, so the
     * initial "3" is never returned; prevDist is only used to build the message in onCreate.
     */
    String DefDistance = "3",CustVendorMasterId = "",prevDist = "";
    SharedPreferences sharedpreferences;
    public Context parent;
    TextView txtsory;
    /**
     * Result code passed to setResult by every option handler; its value 1 equals
     * Activity.RESULT_FIRST_USER.
     */
    public int CHOOSE_DISTANCE_OPTION = 1;
    ProgressHUD progress;
    /**
     * Request body built in init's SEND branch and read by PostRequest.doInBackground; it stays
     * null unless that branch reaches the geocoded case, and PostRequest is only started from
     * there.
     */
    private JSONObject jsonobj;
    String Textname = "";
    /**
     * init has to run before the message and setListeners, because it binds txtsory and the
     * buttons they use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_get_areawise_merch);
            Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        // Both branches set the same color; together they apply it on API 21 and up, where
        // Window.setStatusBarColor exists, and skip older versions.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            this.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            this.getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
            init();
          // The distance of the search that found nothing comes from the starting intent and is
          // shown between the two message strings.
          prevDist = getIntent().getStringExtra("prevDist");
            txtsory.setText(getResources().getString(R.string.nomerchfound)+" "+ prevDist +" "+getResources().getString(R.string.d1));
            setListeners();
    }
    public void init() {
        parent = this;
        getSupportActionBar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle(Html.fromHtml("<small>"+getResources().getString(R.string.areaopt)+"</small>"));
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(false);

        txtsory = (TextView)findViewById(R.id.txtsory);
        btn5km = (Button) findViewById(R.id.btn5km);
        btn7km = (Button) findViewById(R.id.btn7km);
        btn10km = (Button) findViewById(R.id.btn10km);
        btn20km = (Button) findViewById(R.id.btn20km);
        btncity = (Button) findViewById(R.id.btncity);
        btnarea = (Button) findViewById(R.id.btnarea);
        btnrecommend = (TextView) findViewById(R.id.btnrecommend);
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        // These static values outlive this screen: the area and city handlers send them back, and
        // the distance handlers change DEFDISTANCE in place.
        AnyMartData.CITY=sharedpreferences.getString("City","");
        AnyMartData.LOCALITY=sharedpreferences.getString("Locality","");
        // DEFDISTANCE is reloaded from preferences each time this screen is created (default 5 if
        // never saved), so the offset a handler adds always starts from the saved value rather
        // than from an earlier visit.
        AnyMartData.DEFDISTANCE=sharedpreferences.getInt("DEFDISTANCE",5);
        CustVendorMasterId = sharedpreferences.getString("CustVendorMasterId","");
        // A shared place can start this screen in a fresh process: the request below needs the server
        AnyMartData.MAIN_URL=sharedpreferences.getString("CompanyURL","");
        // Each label shows the distance its handler returns: with the default 5 they read 10, 15
        // and 20 km, matching DEFDISTANCE+5, +10 and +15 in setListeners; btn20km keeps its layout
        // text while its handler returns DEFDISTANCE+20.
        btn5km.setText(getResources().getString(R.string.in)+" "+(AnyMartData.DEFDISTANCE+5)+" km");
        btn7km.setText(getResources().getString(R.string.in)+" "+(AnyMartData.DEFDISTANCE+10)+" km");
        btn10km.setText(getResources().getString(R.string.in)+" "+(AnyMartData.DEFDISTANCE+15)+" km") ;
        btnarea.setText(getResources().getString(R.string.in)+" "+AnyMartData.LOCALITY);
        btncity.setText(getResources().getString(R.string.in)+" "+AnyMartData.CITY);

        // Handle a place shared from a maps app: geocode it and send it as a merchant request
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        String action = intent.getAction();
        String type = intent.getType();
        // Only a SEND intent carrying EXTRA_TEXT enters this branch; a normal start from inside
        // the app skips it and only the distance options are offered.
        if ("android.intent.action.SEND".equals(action) && extras.containsKey("android.intent.extra.TEXT")) {
            Textname = extras.getString("android.intent.extra.TEXT");
            // Both URLs contain "maps", so in effect the test is whether the shared text contains
            // "maps" anywhere.
            if(Textname.contains("https://maps.app.goo.gl") || Textname.contains("https://maps.google.com") || Textname.contains("maps"))
            {
                String[] Text = Textname.split("https");
                String shpname = Text[0];
                String[] shopname =shpname.split("\n");
                String shoname = shopname[0] ;
                String address = shpname.replace("\n"," ");
                Geocoder geocoder = new Geocoder(this);
                double latitude = 0.0;
                double longitude = 0.0;
                try {
                    // Geocodes the whole shared text, link included, asking for up to 5 matches
                    // and using only the first; with no match, get(0) throws and the catch below
                    // ends the branch, so nothing is posted.
                    List < Address > addresses = geocoder.getFromLocationName(Textname, 5);
                    Address location = addresses.get(0);
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    String locality = location.getLocality();
                    String localityPin = location.getPostalCode();
                    String localityname = location.getFeatureName();
                    String localitynumber = location.getPhone();
                    Barcode.GeoPoint geoPoint = new Barcode.GeoPoint (location.getLatitude(), location.getLongitude());
                    if(addresses.size() != 0)
                    {
                        // The body has the shape {"AddUser":[{lat, lng, shopname, address, rating,
                        // CustVendorMasterId}]} with an empty rating and a one-element array.
                        JSONObject obj = new JSONObject();
                        jsonobj = new JSONObject();
                        obj.put("lat" ,latitude);
                        obj.put("lng",longitude);
                        obj.put("shopname",shoname);
                        obj.put("address",address);
                        obj.put("rating","");
                        obj.put("CustVendorMasterId",CustVendorMasterId);
                        JSONArray jsonArray = new JSONArray();
                        jsonArray.put(obj);
                        jsonobj.put("AddUser",jsonArray);

                        // Without a network nothing is sent and no message is shown; with one,
                        // StartSession's success callback starts the post, and its fail callback
                        // does nothing.
                        if(NetworkUtils.isNetworkAvailable(this)) {
                            new StartSession(this, new CallbackInterface() {
                                @Override
                                public void callMethod() {
                                    new GetAreawiseMerchActivity.PostRequest().execute();
                                }

                                @Override
                                public void callfailMethod(String msg) {

                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Every option handler highlights its own button and resets the others to the border drawable.
     * It then puts all three extras, DefDistance, Area_Locality and City, into the result, setting
     * the one for its own option and leaving the others as empty strings, and finishes, so one
     * choice is returned per visit.
     */
    public void setListeners() {
        btn5km.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn5km.setBackground(getResources().getDrawable(R.drawable.btn_pressed_2));
                btn7km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn10km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn20km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btnarea.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btncity.setBackground(getResources().getDrawable(R.drawable.edittext_border));

                // Changes the shared static value itself: with DEFDISTANCE 5 this makes it 10 and
                // returns "10", and any later reader of AnyMartData.DEFDISTANCE sees 10 until init
                // reloads it.
                AnyMartData.DEFDISTANCE = AnyMartData.DEFDISTANCE+5 ;
                DefDistance=String.valueOf(AnyMartData.DEFDISTANCE);
                Intent i=new Intent();
                i.putExtra("DefDistance",DefDistance);
                i.putExtra("Area_Locality","");
                i.putExtra("City","");
                setResult(CHOOSE_DISTANCE_OPTION,i);
                finish();
            }
        });
        btn7km.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn5km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn7km.setBackground(getResources().getDrawable(R.drawable.btn_pressed_2));
                btn10km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn20km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btnarea.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btncity.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                // With the default 5 this returns "15", the same value the button label shows.
                AnyMartData.DEFDISTANCE = AnyMartData.DEFDISTANCE +10;
                DefDistance=String.valueOf(AnyMartData.DEFDISTANCE);
                Intent i=new Intent();
                i.putExtra("DefDistance",DefDistance);
                i.putExtra("Area_Locality","");
                i.putExtra("City","");
                setResult(CHOOSE_DISTANCE_OPTION,i);
                finish();
            }
        });
        btn10km.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn5km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn7km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn10km.setBackground(getResources().getDrawable(R.drawable.btn_pressed_2));
                btn20km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btnarea.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btncity.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                // With the default 5 this returns "20", matching the label set in init.
                AnyMartData.DEFDISTANCE = AnyMartData.DEFDISTANCE + 15;
                DefDistance=String.valueOf(AnyMartData.DEFDISTANCE);
                Intent i=new Intent();
                i.putExtra("DefDistance",DefDistance);
                i.putExtra("Area_Locality","");
                i.putExtra("City","");
                setResult(CHOOSE_DISTANCE_OPTION,i);
                finish();
            }
        });
        btn20km.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn5km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn7km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn10km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn20km.setBackground(getResources().getDrawable(R.drawable.btn_pressed_2));
                btnarea.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btncity.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                // With the default 5 this returns "25".
                AnyMartData.DEFDISTANCE = AnyMartData.DEFDISTANCE + 20;
                DefDistance=String.valueOf(AnyMartData.DEFDISTANCE);
                Intent i=new Intent();
                i.putExtra("DefDistance",DefDistance);
                i.putExtra("Area_Locality","");
                i.putExtra("City","");
                setResult(CHOOSE_DISTANCE_OPTION,i);
                finish();
            }
        });
        btnarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn5km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn7km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn10km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn20km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btnarea.setBackground(getResources().getDrawable(R.drawable.btn_pressed_2));
                btncity.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                // An empty DefDistance together with the locality in Area_Locality is what marks
                // an area search instead of a radius.
                DefDistance="";
                Intent i=new Intent();
                i.putExtra("DefDistance",DefDistance);
                i.putExtra("Area_Locality",AnyMartData.LOCALITY);
                i.putExtra("City","");
                setResult(CHOOSE_DISTANCE_OPTION,i);
                finish();
            }
        });
        btncity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn5km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn7km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn10km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btn20km.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btnarea.setBackground(getResources().getDrawable(R.drawable.edittext_border));
                btncity.setBackground(getResources().getDrawable(R.drawable.btn_pressed_2));
                // Same pattern as the area handler, but the saved city goes in City and both other
                // extras stay empty.
                DefDistance="";
                Intent i=new Intent();
                i.putExtra("DefDistance",DefDistance);
                i.putExtra("Area_Locality","");
                i.putExtra("City",AnyMartData.CITY);
                setResult(CHOOSE_DISTANCE_OPTION,i);
                finish();
            }
        });
        btnrecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty geo query at 0,0 just opens the map, and setPackage directs the intent
                // to the Google Maps app instead of offering a chooser.
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });
    }
    /**
     * Posts jsonobj on a background thread and reports the outcome in a toast; it reads the outer
     * jsonobj and progress fields, so jsonobj must be built before execute() is called.
     */
    class PostRequest extends AsyncTask<String, Void, String> {
        String response;
        Object res;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try{
                // The HUD is stored in the outer progress field so onPostExecute can dismiss it
                // once the reply arrives.
                progress = ProgressHUD.show(GetAreawiseMerchActivity.this, ""+getResources().getString(R.string.loading), false, true, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        @Override
        protected String doInBackground(String... params) {
            // The endpoint name is appended directly to MAIN_URL as loaded from CompanyURL in
            // init.
            String serverUrl = AnyMartData.MAIN_URL + "PostCustMerchantRequest";
            try {

                res = Utility.OpenPostConnection(serverUrl, jsonobj.toString());

                // If the connection returns null, response stays null and onPostExecute shows no
                // toast.
                if (res != null ) {
                    response = res.toString();
                    // Strips one leading and one trailing double quote, so a reply of "\"Saved\""
                    // becomes Saved before the substring check.
                    response = response.replaceAll("^\"|\"$", "");
                    res=response;
                }


            } catch (Exception ex) {
                // Any exception becomes the "error" result, which onPostExecute reports as not
                // saved.
                response = "error";
                ex.printStackTrace();
            }
            return response;

        }
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        protected void onPostExecute(String resultJson) {
            super.onPostExecute(resultJson);
            // The dismiss runs before the null check so the HUD is closed even when no toast
            // follows.
            try { if (progress != null) progress.dismiss(); } catch (Exception e) { e.printStackTrace(); }
            if (resultJson != null ) {

                try {
                    progress.dismiss();
                    // Outcome is judged by substring only. Any reply not containing "Data not
                    // saved", other than the "error" result, is reported as a successful request.
                    if(resultJson.contains("Data not saved") || resultJson.equals("error")){
                        Toast.makeText(GetAreawiseMerchActivity.this,"Record not saved",Toast.LENGTH_SHORT).show();

                    }else {
                        Toast.makeText(GetAreawiseMerchActivity.this,getResources().getString(R.string.request),Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }
    }

}
