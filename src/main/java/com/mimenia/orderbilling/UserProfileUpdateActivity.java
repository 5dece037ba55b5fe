/*
 * Shows the signed-in user's profile and lets the user edit the name, email and mobile number and
 * send them to the server. onCreate copies login preferences into the shared AnyMartData fields
 * and shows them, then getDataFromServer runs GetUser. That reply goes to parseJson, which
 * rebuilds the local User and getAddress tables and calls getDataFromDatabase to fill the views
 * and the address list. Tapping the edit link unlocks the fields and attaches validators, and the
 * Update button runs updateProfile. updateProfile loads the address rows, copies the form into
 * fields and runs UpdateUser, which rewrites the local User row on success. Whenever HANDLE or
 * SESSION_ID is null, a StartSession callback runs the task instead.
 */
package com.mimenia.orderbilling;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.mimenia.orderbilling.MultiMerchant.FeaturesSettingActivity;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.database.DatabaseHelper_URLStore;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;
import com.mimenia.orderbilling.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Most state lives in fields shared between the UI methods and the two AsyncTasks rather than
 * being passed as arguments, so the order in which methods run decides which values a task sees.
 */
public class UserProfileUpdateActivity extends AppCompatActivity {
	/**
	 * Editable copies of the profile. They stay non-focusable until enableViews runs, and
	 * updateProfile reads the request values from them.
	 */
	private EditText edittextName, edittextEmail, edittextMobile;
	/**
	 * addressList is filled by getDataFromDatabase_new with one Address per typed row;
	 * addressArrayList is filled by getDataFromDatabase and drives the address views on screen.
	 */
	ArrayList<Address> addressList, addressArrayList;
	Address addressbean;
	/**
	 * The validators set these to the accepted text or to null; updateProfile checks the fields'
	 * error state instead of these values.
	 */
	String valid_name = null;
	String valid_email = null;
	ImageView actionBarImage;
	String valid_Contact_no = null;
	String valid_address = null;
	String valid_pin = null;
	SharedPreferences sharedpreferences;
	LinearLayout viewprofile, editprofile, proftxt, lay_preference;
	LinearLayout lay_setting, lay_addr;
	private String userid;
	String image_URL;
	private Button buttonUpdate;
	/**
	 * Static, so the last values written by getDataFromDatabase_new stay visible to other classes
	 * and outlive this activity instance.
	 */
	public static String currentaddress, gpslocationaddress, officeaddress, permanentAddress;
	public static String lng, lati;
	/**
	 * fullName and email are set by updateProfile and read by UpdateUser; json holds the last
	 * GetUser reply passed to parseJson.
	 */
	private String fullName, pin, address, city, state, email, json;
	/**
	 * Read from the "usertype" preference in initViews and sent as CustVendorType in the update
	 * request.
	 */
	public String restoredType;// user type
	private RelativeLayout coordinatorLayout;
	private RelativeLayout relativeLayout;
	private TextView txtname, txtmobile, txtemail;
	private TextView txteditprofile;
	private TextView textViewHeading;
	LinearLayout layout_address_container;
	Toolbar toolbar;
	int index;
	/**
	 * Response buffer written by the doInBackground of both tasks.
	 */
	String res = "";
	ProgressDialog pDialog;
	private ImageView imageViewEdit;
	private Context parent;
	private DatabaseHelper databaseHelper;
	private DatabaseHelper_URLStore dburl_store;
	/**
	 * Shown in GetUser.onPreExecute and dismissed in its onPostExecute.
	 */
	ProgressHUD progress;
	/**
	 * Picasso holds only a weak reference to a Target, so it is kept in a field to stay reachable
	 * until the logo load finishes.
	 */
	private Target target;
	/**
	 * The mobile number as it was before getDataFromDatabase_new overwrote AnyMartData.MOBILE;
	 * UpdateUser uses it to find the local User row.
	 */
	private String previousMobile;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The registration layout is reused here; initViews hides its edit section until the edit
		// link is tapped and relabels the button, so the layout serves as the profile view.
		setContentView(R.layout.activity_user_registration);
		// The toolbar must be installed before the getSupportActionBar calls below, which would
		// otherwise return null.
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar1));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		// Wrapping the title in a small tag and passing it through Html.fromHtml shows it in a
		// reduced text size.
		getSupportActionBar().setTitle(Html.fromHtml("<small>"+getResources().getString(R.string.myprof)+"</small>"));
		final ActionBar ab = getSupportActionBar();
		/*-----For Status Bar-----*/

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
		}
		/*-----For Status Bar-----*/
		initViews();
		// initViews has already opened this preferences file. Missing keys give empty strings,
		// except logopath, which gives null.
		sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
		userid = sharedpreferences.getString("userid", "");
		image_URL = sharedpreferences.getString("logopath", null);
		AnyMartData.DEVICE_ID = sharedpreferences.getString("TokenDevice","");
		// This value is the key that the database lookups below use, until updateProfile replaces
		// it with the edited number.
		AnyMartData.MOBILE = sharedpreferences.getString("Mobileno","");
		AnyMartData.FULLNAME = sharedpreferences.getString("username","");
		AnyMartData.EMAIL = sharedpreferences.getString("email","");
		try{
			// When the logo arrives, it is scaled and set as the action bar icon through the
			// captured ActionBar reference.
			target = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					// Scaled to a fixed 110 by 50 pixels whatever its aspect ratio.
					Bitmap iconBitmap = Bitmap.createScaledBitmap(bitmap, 110, 50, true);
					BitmapDrawable background = new BitmapDrawable(getResources(), iconBitmap);
					ab.setIcon(background);
					ab.setDisplayShowHomeEnabled(true);
				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
					Log.e("bitmap failed", "bitmap failed");
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
					Log.e("bitmap failed", "bitmap failed");
				}
			};
			// parent was set to this activity in initViews. Any exception thrown while starting
			// the load is only printed, so the screen still opens without the icon.
			Picasso.with(parent).load(image_URL).into(target);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// This helper is replaced again in parseJson; UpdateUser later writes through whichever
		// one is current.
		databaseHelper = new DatabaseHelper(getApplicationContext(), AnyMartDatabaseConstants.DATABASE__NAME_URL);
		// A second store; parseJson adds each user row to both helpers.
		dburl_store = new DatabaseHelper_URLStore(parent);
		// Keeps the edit fields read-only until the edit link is tapped.
		disableViews();
		// Shows the cached preference values at once; they are overwritten once GetUser and
		// parseJson finish and getDataFromDatabase reads the User row.
		txtname.setText(AnyMartData.FULLNAME);
		txtmobile.setText(AnyMartData.MOBILE);
		txtemail.setText(AnyMartData.EMAIL);
		setListeners();
		getDataFromServer();
	}
	/**
	 * Shows a no-internet message whose RETRY action reruns getDataFromServer. The retry reruns
	 * the profile fetch, not the update that was refused.
	 */
	public void callSnackbar() {
		Snackbar snackbar1 = Snackbar.make(coordinatorLayout,""+getResources().getString(R.string.nointernet),Snackbar.LENGTH_LONG)
				.setAction("RETRY", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						getDataFromServer();
					}
				});
		snackbar1.setActionTextColor(Color.RED);
		View sbView = snackbar1.getView();
		// snackbar_text is the message view inside the design library's Snackbar layout; it is
		// recoloured yellow here.
		TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
		textView.setTextColor(Color.YELLOW);
		snackbar1.show();
	}

	/**
	 * Looks up every view and sets parent. It must run before anything else in the class touches a
	 * view or uses parent as a Context.
	 */
	private void initViews() {
		// parent is the Context for Picasso, the database helpers, toasts and both tasks.
		parent = this;
		sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
		coordinatorLayout = (RelativeLayout) findViewById(R.id.coordinatorLayout);
		addressArrayList = new ArrayList<Address>();
		addressList = new ArrayList<Address>();
		restoredType = sharedpreferences.getString("usertype", null);
		editprofile = (LinearLayout) findViewById(R.id.editprofile);
		// Starts in view mode: the edit section is hidden until the edit link listener shows it.
		editprofile.setVisibility(View.GONE);
		viewprofile = (LinearLayout) findViewById(R.id.viewprofile);
		viewprofile.setVisibility(View.VISIBLE);
		proftxt = (LinearLayout) findViewById(R.id.proftxt);
		edittextName = (EditText) findViewById(R.id.edittext_registration_full_name);
		edittextEmail = (EditText) findViewById(R.id.edittext_registration_email);
		edittextMobile = (EditText) findViewById(R.id.edittext_registration_mobile);
		lay_setting = (LinearLayout) findViewById(R.id.lay_setting);
		lay_addr = (LinearLayout) findViewById(R.id.lay_addr);
		lay_preference = (LinearLayout) findViewById(R.id.lay_preference);
		txtname = (TextView) findViewById(R.id.text_registration_full_name);
		txtmobile = (TextView) findViewById(R.id.text_registration_mobile);
		txtemail = (TextView) findViewById(R.id.text_registration_email);
		txteditprofile = (TextView) findViewById(R.id.text_registration_profile);
		layout_address_container = (LinearLayout) findViewById(R.id.layout_address_container);
		buttonUpdate = (Button) findViewById(R.id.button_user_registration_register);
		// The registration button is relabelled so the reused layout reads as an update form.
		buttonUpdate.setText("Update");
	}

	/**
	 * Reads the User row for AnyMartData.MOBILE into both the edit fields and the text views, then
	 * builds one display address per getAddress row. With no User row, the screen is left as it
	 * was. With a User row but no address rows, another server fetch starts, and that fetch ends
	 * back here through parseJson.
	 */
	private void getDataFromDatabase() {
		// Cleared first so repeated reloads do not append duplicates.
		addressArrayList.clear();
		DatabaseHelper db1 = new DatabaseHelper(parent,
				AnyMartDatabaseConstants.DATABASE__NAME_URL);
		SQLiteDatabase db = db1.getWritableDatabase();
		Cursor c = db.rawQuery("Select FullName,Email,Mobile from User where Mobile =?",
				new String[]{String.valueOf(AnyMartData.MOBILE)});
		if (c.getCount() > 0) {
			c.moveToFirst();
			edittextName.setText(c.getString(c.getColumnIndex("FullName")));
			edittextEmail.setText(c.getString(c.getColumnIndex("Email")));
			edittextMobile.setText(c.getString(c.getColumnIndex("Mobile")));
			txtname.setText(c.getString(c.getColumnIndex("FullName")));
			txtemail.setText(c.getString(c.getColumnIndex("Email")));
			txtmobile.setText(c.getString(c.getColumnIndex("Mobile")));
			Cursor cur = db.rawQuery("Select * from getAddress where Mobile =?",
					new String[]{String.valueOf(AnyMartData.MOBILE)});
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				do {
				String permanentAddress = cur.getString(cur.getColumnIndex("PermanentAddress"));
				String officeAddress = cur.getString(cur.getColumnIndex("OfficeAddress"));
				String gpsAddress = cur.getString(cur.getColumnIndex("GpsLocationAddress"));
				String currentAddress = cur.getString(cur.getColumnIndex("CurrentAddress"));
				// For example, a row with PermanentAddress "N" and OfficeAddress "Plot 4" shows
				// Plot 4. If all four columns are "N", the Address is still added with its address
				// never set.
				addressbean = new Address();
					// the first address that is not "N" is shown
					if (!permanentAddress.equals("N")) {
						addressbean.setP_address(permanentAddress);
					} else if (!officeAddress.equals("N")){
						addressbean.setP_address(officeAddress);
					} else if (!gpsAddress.equals("N")){
						addressbean.setP_address(gpsAddress);
					} else if (!currentAddress.equals("N")){
						addressbean.setP_address(currentAddress);
					}
				addressArrayList.add(addressbean);
				} while (cur.moveToNext());
				cur.close();
				c.close();
				db.close();
				db1.close();
			} else {
				cur.close();
				c.close();
				db.close();
				db1.close();
				// The cursors and database are closed before the fetch starts. The empty list then
				// adds no views below.
				getDataFromServer();
			}
			// Old address views are removed before the list is drawn again, so a refresh does not
			// stack copies.
			layout_address_container.removeAllViews();
			showlist_new();
		} else {
			c.close();
			db.close();
			db1.close();
		}
	}

	/**
	 * Adds one row view per entry, in list order.
	 */
	private void showlist_new() {
		for (int i = 0; i < addressArrayList.size(); i++) {
			addview(i);
		}
	}

	/**
	 * Inflated with a null parent, so the layout_ attributes of the item's root are not applied;
	 * addView gives the row default layout params for the container.
	 */
	private void addview(final int i) {
			LayoutInflater inflater = (LayoutInflater) parent
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			@SuppressLint("InflateParams")
			View view = inflater.inflate(R.layout.layout_profile_address, null);
			TextView tv = (TextView) view.findViewById(R.id.txt_loc_add_address);
			tv.setText(addressArrayList.get(i).getP_address());
			layout_address_container.addView(view);
	}

	/**
	 * Attaches the email and name validators. It is called from enableViews, so each tap on the
	 * edit link adds another pair of watchers that run the same checks.
	 */
	private void TextWatcher() {
		edittextEmail.addTextChangedListener(new TextWatcher() {
				String txt;

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					// Revalidates after every change, so an error shows as soon as the text stops
					// matching.
					Is_Valid_Email(edittextEmail);
				}
		});
			edittextName.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					Is_Valid_Person_Name(edittextName);
				}
		});

	}
	/**
	 * Accepts only letters and spaces. "Asha Rao" sets valid_name; an empty field or "Asha2" sets
	 * the error and clears valid_name. updateProfile refuses to send while that error is set.
	 */
	public void Is_Valid_Person_Name(EditText edtPersonName) throws NumberFormatException {
		if (edtPersonName.getText().toString().length() <= 0) {
			edtPersonName.setError("Accept Alphabets Only.");
			valid_name = null;
		} else if (!edtPersonName.getText().toString().matches("[a-zA-Z ]+")) {
			edtPersonName.setError("Accept Alphabets Only.");
			valid_name = null;
		} else {
			valid_name = edtPersonName.getText().toString();
		}

	}
	public void Is_Valid_Email(EditText edt) {
		if (edt.getText().toString().matches("[a-zA-Z0-9._-]+@[a-z]+\\.[a-z]+")) {
			valid_email = edt.getText().toString();
		} else if (edt.getText().toString() == null) {
			edt.setError("Invalid Email Address");
			valid_email = null;
		} else if (!isEmailValid(edt.getText().toString())) {
			edt.setError("Invalid Email Address");
			valid_email = null;
		}
	}
	/**
	 * Uses the platform's Patterns.EMAIL_ADDRESS, which also accepts multi-part domains.
	 */
	boolean isEmailValid(CharSequence email) {
		return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	/**
	 * The fields stay clickable but cannot take focus, so they show text without accepting input.
	 */
	private void disableViews() {

		// full name
		edittextName.setFocusable(false);
		edittextName.setFocusableInTouchMode(false);
		edittextName.setClickable(true);
		edittextEmail.setFocusable(false);
		edittextEmail.setFocusableInTouchMode(false);
		edittextEmail.setClickable(true);
		edittextMobile.setFocusable(false);
		edittextMobile.setFocusableInTouchMode(false);
		edittextMobile.setClickable(true);

	}

	/**
	 * Shows a toast, attaches the validators and makes all three fields focusable again.
	 */
	private void enableViews() {
		CharSequence text = "Able to edit";
		int duration = Toast.LENGTH_SHORT;
		Toast toast = Toast.makeText(parent, text, duration);
		toast.show();
		TextWatcher();
		// full name
		edittextName.setFocusable(true);
		// The cursor goes after the last character; for "Asha" the position is 4.
		int pos=edittextName.getText().length();
		edittextName.setSelection(pos, pos);
		edittextName.setFocusableInTouchMode(true);
		edittextName.setClickable(true);
		edittextEmail.setFocusable(true);
		edittextEmail.setFocusableInTouchMode(true);
		edittextEmail.setClickable(true);
		edittextMobile.setFocusable(true);
		edittextMobile.setFocusableInTouchMode(true);
		edittextMobile.setClickable(true);
	}

	/**
	 * Reads every getAddress row for the current AnyMartData.MOBILE. Only rows typed Home, Office,
	 * Other or Current (in any case) are used. Each such row overwrites the static address and
	 * coordinate fields, so they end up holding the last matching row, and it adds an Address with
	 * all four columns. Each match also copies the form into fullName, email and
	 * AnyMartData.MOBILE. If no row matches, the mobile number is left unchanged.
	 */
	private void getDataFromDatabase_new() {
		addressList.clear();
		DatabaseHelper db1 = new DatabaseHelper(parent,
				AnyMartDatabaseConstants.DATABASE__NAME_URL);
		SQLiteDatabase db = db1.getWritableDatabase();
		// The query runs with the mobile number from before editing; the loop replaces
		// AnyMartData.MOBILE only after the cursor is open.
		Cursor cur = db.rawQuery("Select * from getAddress where Mobile =?",
				new String[]{String.valueOf(AnyMartData.MOBILE)});
		if (cur.getCount() > 0) {
			cur.moveToFirst();
			do {

				String type = cur.getString(cur.getColumnIndex("type"));
				if (type.equalsIgnoreCase("Home")) {
					permanentAddress = cur.getString(cur.getColumnIndex("PermanentAddress"));
					officeaddress = cur.getString(cur.getColumnIndex("OfficeAddress"));
					gpslocationaddress = cur.getString(cur.getColumnIndex("GpsLocationAddress"));
					currentaddress = cur.getString(cur.getColumnIndex("CurrentAddress"));
					lati = cur.getString(cur.getColumnIndex("Latitude"));
					lng = cur.getString(cur.getColumnIndex("Longitude"));
					fullName = edittextName.getText().toString();
					email = edittextEmail.getText().toString();
					// AnyMartData.MOBILE is replaced by whatever is in the mobile field. Later
					// lookups and the UpdateUser request use this edited value.
					AnyMartData.MOBILE = edittextMobile.getText().toString();
					Address obj = new Address();
					obj.setP_address(permanentAddress);
					obj.setOT_address(gpslocationaddress);
					obj.setC_address(currentaddress);
					obj.setO_address(officeaddress);
					addressList.add(obj);
				}
				// These are separate ifs, but a row has one type, so at most one block runs per
				// row.
				if (type.equalsIgnoreCase("Office")) {
					permanentAddress = cur.getString(cur.getColumnIndex("PermanentAddress"));
					officeaddress = cur.getString(cur.getColumnIndex("OfficeAddress"));
					gpslocationaddress = cur.getString(cur.getColumnIndex("GpsLocationAddress"));
					currentaddress = cur.getString(cur.getColumnIndex("CurrentAddress"));
					lati = cur.getString(cur.getColumnIndex("Latitude"));
					lng = cur.getString(cur.getColumnIndex("Longitude"));
					fullName = edittextName.getText().toString();
					email = edittextEmail.getText().toString();
					AnyMartData.MOBILE = edittextMobile.getText().toString();
					Address obj = new Address();
					obj.setP_address(permanentAddress);
					obj.setOT_address(gpslocationaddress);
					obj.setC_address(currentaddress);
					obj.setO_address(officeaddress);
					addressList.add(obj);
				}
				if (type.equalsIgnoreCase("Other")) {
					permanentAddress = cur.getString(cur.getColumnIndex("PermanentAddress"));
					officeaddress = cur.getString(cur.getColumnIndex("OfficeAddress"));
					gpslocationaddress = cur.getString(cur.getColumnIndex("GpsLocationAddress"));
					currentaddress = cur.getString(cur.getColumnIndex("CurrentAddress"));
					lati = cur.getString(cur.getColumnIndex("Latitude"));
					lng = cur.getString(cur.getColumnIndex("Longitude"));
					fullName = edittextName.getText().toString();
					email = edittextEmail.getText().toString();
					AnyMartData.MOBILE = edittextMobile.getText().toString();
					Address obj = new Address();
					obj.setP_address(permanentAddress);
					obj.setOT_address(gpslocationaddress);
					obj.setC_address(currentaddress);
					obj.setO_address(officeaddress);
					addressList.add(obj);
				}
				if (type.equalsIgnoreCase("Current")) {
					permanentAddress = cur.getString(cur.getColumnIndex("PermanentAddress"));
					officeaddress = cur.getString(cur.getColumnIndex("OfficeAddress"));
					gpslocationaddress = cur.getString(cur.getColumnIndex("GpsLocationAddress"));
					currentaddress = cur.getString(cur.getColumnIndex("CurrentAddress"));
					lati = cur.getString(cur.getColumnIndex("Latitude"));
					lng = cur.getString(cur.getColumnIndex("Longitude"));
					fullName = edittextName.getText().toString();
					email = edittextEmail.getText().toString();
					AnyMartData.MOBILE = edittextMobile.getText().toString();
					Address obj = new Address();
					obj.setP_address(permanentAddress);
					obj.setOT_address(gpslocationaddress);
					obj.setC_address(currentaddress);
					obj.setO_address(officeaddress);
					addressList.add(obj);
				}
			} while (cur.moveToNext());
		}
		// Closed whether or not any row was found.
		cur.close();
		db.close();
		db1.close();
	}

	/**
	 * Method which sets("actions to be performed ") the listeners to the
	 * respective button present in the registration Layout.
	 */
	private void setListeners() {

		// The settings and preference entries both open the same screen, with a callFrom extra
		// that names this screen as the caller.
		lay_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(UserProfileUpdateActivity.this
						.getApplicationContext(),
						FeaturesSettingActivity.class);
				mainIntent.putExtra("callFrom", "ProfileActivity");
				// If that screen is already in the back stack, the activities above it are
				// finished and it is brought to the front.
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
			}
		});
		// Opens the GPS location screen with no extras.
		lay_addr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(UserProfileUpdateActivity.this
						.getApplicationContext(), GpsLocationActivity.class);
				startActivity(mainIntent);
			}
		});
		// Switches to edit mode by showing the edit section, hiding the read-only text block and
		// unlocking the fields.
		txteditprofile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editprofile.setVisibility(View.VISIBLE);
				proftxt.setVisibility(View.GONE);
				enableViews();
			}
		});
		buttonUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				updateProfile();
			}
		});
		lay_preference.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent mainIntent = new Intent(UserProfileUpdateActivity.this,
						FeaturesSettingActivity.class);
				mainIntent.putExtra("callFrom", "ProfileActivity");
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(mainIntent);
			}
		});
	}

	/**
	 * Removes the address views first so a stale list is not shown while loading. With network and
	 * a session, GetUser runs at once; without a session, it runs from the StartSession callback,
	 * and a failed start does nothing. Offline, only a server-error toast appears.
	 */
	private void getDataFromServer() {
		layout_address_container.removeAllViews();
		if (NetworkUtils.isNetworkAvailable(parent)) {
			if (AnyMartData.SESSION_ID != null
					&& AnyMartData.HANDLE != null) {
				new GetUser().execute();
			} else {
				// The GetUser run is deferred to callMethod; callfailMethod is empty, so a failure
				// leaves the screen as it is.
				StartSession session = new StartSession(UserProfileUpdateActivity.this, new CallbackInterface() {

					@Override
					public void callMethod() {
						new GetUser().execute();
					}

					@Override
					public void callfailMethod(String message) {
					}
				});
			}
		}else{
			Toast.makeText(parent, ""+getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Reads the current form and addresses into fields, then checks network and session and sends
	 * them with UpdateUser (after opening a session when there is none). With no network, it shows
	 * the retry snackbar.
	 */
	private void updateProfile() {
		// While either field shows a validation error, nothing is sent and no message appears.
		if (edittextName.getError() != null || edittextEmail.getError() != null) {
			return;
		}
		// Must be captured before the next call, which can replace AnyMartData.MOBILE with the
		// edited number.
		previousMobile = AnyMartData.MOBILE;
		// This call must come before UpdateUser starts, because it sets the mobile number the
		// request sends.
		getDataFromDatabase_new();
		// Set again here because getDataFromDatabase_new fills them only when a typed address row
		// exists. With no such row, name and email still come from the form, but
		// AnyMartData.MOBILE keeps the old number.
		fullName = edittextName.getText().toString();
		email = edittextEmail.getText().toString();
		if (NetworkUtils.isNetworkAvailable(parent)) {
			if (AnyMartData.SESSION_ID != null
					&& AnyMartData.HANDLE != null) {
				new UpdateUser().execute();
			} else {
				StartSession session = new StartSession(parent, new CallbackInterface() {

					@Override
					public void callMethod() {
						new UpdateUser().execute();
					}

					@Override
					public void callfailMethod(String message) {
					}
				});
			}
		}else{
			// Offline, the retry snackbar offers to refetch the profile; the update itself is not
			// queued.
			callSnackbar();
		}
	}

	/**
	 * Returns true without inflating a menu, so the action bar carries only the Up arrow.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The Up arrow closes this screen rather than navigating to a parent.
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Wipes the User and getAddress tables, then walks the JSON array. For each of the four
	 * address kinds whose value is not "N", "" or "0" (in any case), it adds a User row to both
	 * helpers under that kind's type label and updates or inserts the matching getAddress row. It
	 * then reloads the screen from the database.
	 */
	protected void parseJson(String json) {
		// Replaces the helper created in onCreate; later writes in UpdateUser use this one.
		databaseHelper = new DatabaseHelper(UserProfileUpdateActivity.this,
				AnyMartDatabaseConstants.DATABASE__NAME_URL);
		// Cleared before parsing, so each fetch replaces the cached rows instead of adding to
		// them.
		Utilities.clearTable(parent, "User");
		Utilities.clearTable(parent, "getAddress");
		try {
			// On "No data found" the tables stay empty, so getDataFromDatabase finds no User row
			// and the screen keeps the preference values.
			if (!json.equalsIgnoreCase("No data found")) {
				JSONArray jarray = new JSONArray(json);
				for (int i = 0; i < jarray.length(); i++) {
					// For example, a permanentAddress of "n", "0" or "" skips the Home block for
					// that element.
					if (!(jarray.getJSONObject(i).getString("permanentAddress").equalsIgnoreCase("N")) && !(jarray.getJSONObject(i).getString("permanentAddress").equalsIgnoreCase("")) && !(jarray.getJSONObject(i).getString("permanentAddress").equalsIgnoreCase("0"))) {
						databaseHelper.addUser(AnyMartData.USER_ID
								, jarray.getJSONObject(i).getString("CustVendorName"), jarray
										.getJSONObject(i).getString("Email"), jarray
										.getJSONObject(i).getString("Mobileno"), jarray
										.getJSONObject(i).getString("permanentAddress"), jarray
										.getJSONObject(i).getString("City"), jarray
										.getJSONObject(i).getString("State"), jarray
										.getJSONObject(i).getString("Pin"),AnyMartData.CUSTVENDTYPE, jarray
										.getJSONObject(i).getString("permanentAddress"), "", "", "", "","",
								"Home","","","","","");
						dburl_store.addUser(AnyMartData.USER_ID, jarray
										.getJSONObject(i).getString("CustVendorName"),
								jarray.getJSONObject(i).getString("Email"), jarray
										.getJSONObject(i).getString("Mobileno"), jarray
										.getJSONObject(i).getString("permanentAddress"), jarray
										.getJSONObject(i).getString("City"), jarray
										.getJSONObject(i).getString("State"), jarray
										.getJSONObject(i).getString("Pin"),AnyMartData.CUSTVENDTYPE, jarray
										.getJSONObject(i).getString("permanentAddress"), "", "", "", "", "", "Home","","","","","");
						// The count returned for "Home" decides between updating the existing row
						// and inserting a new one.
						int homeRowCount = databaseHelper.getAddress_home("Home");
						if (homeRowCount > 0) {
							SQLiteDatabase db1 = databaseHelper.getWritableDatabase();
							ContentValues values = new ContentValues();
							values.put("UserId",
									userid);
							// Only the Home kind joins the address with City, State and Pin. "12
							// Main St", "Pune", "MH" and "411001" become "12 Main St ,Pune ,MH
							// ,411001"; the other kinds store the raw value.
							values.put("PermanentAddress",
									jarray.getJSONObject(i).getString("permanentAddress") + " ," + jarray.getJSONObject(i).getString("City")
											+ " ," + jarray.getJSONObject(i).getString("State") + " ," + jarray.getJSONObject(i).getString("Pin"));
							// The update matches on AnyMartData.MOBILE, the cached number, while
							// the insert below uses Mobileno from the JSON.
							db1.update("getAddress",
									values, "Mobile=? and  type=?", new String[] { AnyMartData.MOBILE, "Home" });
						} else {
							// The "N" arguments fill the other address slots; getDataFromDatabase
							// skips "N" when it picks the address to show.
							databaseHelper.addAddress(AnyMartData.USER_ID,
									jarray.getJSONObject(i).getString("Mobileno"), jarray
											.getJSONObject(i).getString("permanentAddress") + " ," + jarray.getJSONObject(i).getString("City")
											+ " ," + jarray.getJSONObject(i).getString("State") + " ," + jarray.getJSONObject(i).getString("Pin")
									, "N", "N", "N", "N", "N", "Home");
						}
					}
					// Office addresses use the same update-or-insert pattern, storing the raw
					// officeaddress value under type "Office".
					if (!(jarray.getJSONObject(i).getString("officeaddress").equalsIgnoreCase("N")) && !(jarray.getJSONObject(i).getString("officeaddress").equalsIgnoreCase(""))&& !(jarray.getJSONObject(i).getString("officeaddress").equalsIgnoreCase("0"))) {
						databaseHelper.addUser(AnyMartData.USER_ID, jarray
										.getJSONObject(i).getString("CustVendorName"),
								jarray.getJSONObject(i).getString("Email"), jarray
										.getJSONObject(i).getString("Mobileno"), jarray
										.getJSONObject(i).getString("officeaddress"), jarray
										.getJSONObject(i).getString("City"), jarray
										.getJSONObject(i).getString("State"), jarray
										.getJSONObject(i).getString("Pin"),AnyMartData.CUSTVENDTYPE, "", ""
								, "", "", "", jarray.getJSONObject(i)
										.getString("officeaddress"), "Office","","","","","");
						dburl_store.addUser(AnyMartData.USER_ID, jarray
										.getJSONObject(i).getString("CustVendorName"),
								jarray.getJSONObject(i).getString("Email"), jarray
										.getJSONObject(i).getString("Mobileno"), jarray
										.getJSONObject(i).getString("officeaddress"), jarray
										.getJSONObject(i).getString("City"), jarray
										.getJSONObject(i).getString("State"), jarray
										.getJSONObject(i).getString("Pin"),AnyMartData.CUSTVENDTYPE, "", ""
								, "", "", "", jarray.getJSONObject(i)
										.getString("officeaddress"), "Office","","","","","");
						int officeRowCount = databaseHelper.getAddress_office("Office");
						if (officeRowCount > 0) {
							SQLiteDatabase db1 = databaseHelper.getWritableDatabase();
							ContentValues values = new ContentValues();
							values.put("UserId",userid);
							values.put("OfficeAddress",jarray.getJSONObject(i).getString("officeaddress"));
							values.put("type","Office");
							db1.update("getAddress", values,"Mobile=? and  type=?", new String[] { AnyMartData.MOBILE, "Office" });
						} else {
							databaseHelper.addAddress(
									AnyMartData.USER_ID,
									jarray.getJSONObject(i).getString("Mobileno"),
									"N", "N", "N", "N", "N", jarray.getJSONObject(i).getString("officeaddress"), "Office");
						}
					}
					// Current addresses are stored under type "Current" in the same way.
					if (!(jarray.getJSONObject(i).getString("currentaddress").equalsIgnoreCase("N")) && !(jarray.getJSONObject(i).getString("currentaddress").equalsIgnoreCase(""))&& !(jarray.getJSONObject(i).getString("currentaddress").equalsIgnoreCase("0"))) {
						databaseHelper.addUser(AnyMartData.USER_ID, jarray
										.getJSONObject(i).getString("CustVendorName"),
								jarray.getJSONObject(i).getString("Email"), jarray
										.getJSONObject(i).getString("Mobileno"), jarray
										.getJSONObject(i).getString("currentaddress"), jarray
										.getJSONObject(i).getString("City"), jarray
										.getJSONObject(i).getString("State"), jarray
										.getJSONObject(i).getString("Pin"), AnyMartData.CUSTVENDTYPE, "", ""
								,"", "", jarray
										.getJSONObject(i).getString("currentaddress"), "", "Current","","","","","");
						dburl_store.addUser(AnyMartData.USER_ID, jarray
										.getJSONObject(i).getString("CustVendorName"),
								jarray.getJSONObject(i).getString("Email"), jarray
										.getJSONObject(i).getString("Mobileno"), jarray
										.getJSONObject(i).getString("currentaddress"), jarray
										.getJSONObject(i).getString("City"), jarray
										.getJSONObject(i).getString("State"), jarray
										.getJSONObject(i).getString("Pin"), AnyMartData.CUSTVENDTYPE, "", ""
								,"", "", jarray
										.getJSONObject(i).getString("currentaddress"), "", "Current","","","","","");
						int currentRowCount = databaseHelper.getAddress_current("Current");
						if (currentRowCount > 0) {
							SQLiteDatabase db1 = databaseHelper.getWritableDatabase();
							ContentValues values = new ContentValues();
							values.put("UserId",
									userid);
							values.put("CurrentAddress", jarray
									.getJSONObject(i).getString("currentaddress"));
							values.put("type", "Current");
							db1.update(
									"getAddress",
									values, "Mobile=? and type=?", new String[] {AnyMartData.MOBILE,"Current"});
						} else {
							databaseHelper.addAddress(AnyMartData.USER_ID,
									jarray.getJSONObject(i).getString("Mobileno"),
									"N", "N", "N", jarray
											.getJSONObject(i).getString("currentaddress"), "N", "N", "Current");
						}
					}
					// The GPS address is stored under type "Other", which getDataFromDatabase_new
					// reads back as that row's GpsLocationAddress.
					if (!(jarray.getJSONObject(i).getString("gpslocationaddress").equalsIgnoreCase("N")) && !(jarray.getJSONObject(i).getString("gpslocationaddress").equalsIgnoreCase(""))&& !(jarray.getJSONObject(i).getString("gpslocationaddress").equalsIgnoreCase("0"))) {

						databaseHelper.addUser(AnyMartData.USER_ID, jarray
										.getJSONObject(i).getString("CustVendorName"),
								jarray.getJSONObject(i).getString("Email"), jarray
										.getJSONObject(i).getString("Mobileno"), jarray
										.getJSONObject(i).getString("gpslocationaddress"), jarray
										.getJSONObject(i).getString("City"), jarray
										.getJSONObject(i).getString("State"), jarray
										.getJSONObject(i).getString("Pin"),AnyMartData.CUSTVENDTYPE, "", jarray
								.getJSONObject(i).getString("gpslocationaddress"), "", "", "", "", "Other","","","","","");
						dburl_store.addUser(AnyMartData.USER_ID, jarray
										.getJSONObject(i).getString("CustVendorName"),
								jarray.getJSONObject(i).getString("Email"), jarray
										.getJSONObject(i).getString("Mobileno"), jarray
										.getJSONObject(i).getString("gpslocationaddress"), jarray
										.getJSONObject(i).getString("City"), jarray
										.getJSONObject(i).getString("State"), jarray
										.getJSONObject(i).getString("Pin"),AnyMartData.CUSTVENDTYPE, "", jarray
								.getJSONObject(i).getString("gpslocationaddress"), "", "", "", "", "Other","","","","","");
						int otherRowCount = databaseHelper.getAddress_other("Other");
						if (otherRowCount > 0) {
							SQLiteDatabase db1 = databaseHelper.getWritableDatabase();
							ContentValues values = new ContentValues();
							values.put("UserId",
									userid);
							values.put("GpsLocationAddress", jarray
									.getJSONObject(i).getString("gpslocationaddress"));
							values.put("type", "Other");
							db1.update(
									"getAddress",
									values, "Mobile=? and type=?", new String[] {AnyMartData.MOBILE,"Other"});
						} else {
							databaseHelper.addAddress(
									AnyMartData.USER_ID,
									jarray.getJSONObject(i).getString("Mobileno"),
									"N", jarray
											.getJSONObject(i).getString("gpslocationaddress"), "N", "N", "N", "N", "Other");
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even after a JSONException or "No data found". Rows written before a failing
		// element remain.
		getDataFromDatabase();
	}

	// / <summary>
	// / GetUser class to get the User Information from the server in background.
	// / </summary>
	class GetUser extends AsyncTask<Void, Void, Void> {
		/**
		 * Intermediate forms of the reply; resp_getuserDetails is the final one that onPostExecute
		 * branches on.
		 */
		String responseString = null;
		String resp_getuserDetails = null;
		ProgressDialog progressDialog;

		protected void onPreExecute() {
			super.onPreExecute();
			progress=ProgressHUD.show(parent, "Loading...", false,true, null);

		}

		@Override
		protected Void doInBackground(Void... voids) {
			// The user id from preferences plus the current handle and session id are sent as
			// query parameters.
			String link = AnyMartData.MAIN_URL + "getuserdetails?userMasterid=" + userid
					+ "&handler=" + AnyMartData.HANDLE + "&sessionid=" + AnyMartData.SESSION_ID;
			try {
				res = Utility.OpenconnectionOrferbilling(link, parent);
				int length = res.getBytes().length;
				// Strips backslashes, then one leading and one trailing quote, then any
				// backslashes left. For example, "[{\"Email\":\"a\"}]" with its outer quotes
				// becomes [{"Email":"a"}], which parseJson can read.
				res = res.replaceAll("\\\\", "");
				responseString = res.toString().replaceAll("^\"|\"$", "");
				Log.e("Response", responseString);
				resp_getuserDetails = responseString.replaceAll("\\\\", "");
				System.out.println("resp =" + resp_getuserDetails);
			} catch (Exception e) {
				// Marks a failed call so onPostExecute shows the server error toast instead of
				// parsing.
				resp_getuserDetails="error";
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progress.dismiss();
			// An expired session is restarted and the fetch rerun from the callback. Offline,
			// nothing further happens after the progress HUD closes.
			if (resp_getuserDetails.equalsIgnoreCase("Session Expired")) {
				if (NetworkUtils.isNetworkAvailable(parent)) {
					StartSession session = new StartSession(parent, new CallbackInterface() {

						@Override
						public void callMethod() {
							new GetUser().execute();
						}

						@Override
						public void callfailMethod(String message) {
						}
					});
				}
			}else if(resp_getuserDetails.equalsIgnoreCase("error")) {
				Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
			}else{
				// Any other reply is treated as the profile JSON or "No data found" and parsed on
				// the main thread.
				json=resp_getuserDetails;
				parseJson(json);
			}


		}

	}

	// / <summary>
	// / UpdateUser class to update an User Information to the server in background.
	// / </summary>
	class UpdateUser extends AsyncTask<String, Void, Void> {
		/**
		 * Intermediate forms of the reply; resp_updateUser is the final one that onPostExecute
		 * branches on.
		 */
		String responseString = null;
		String resp_updateUser = null;
		ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This dialog belongs to the task instance and is dismissed in onPostExecute.
			progressDialog = new ProgressDialog(parent);
			progressDialog.setMessage("Updating User...");
			progressDialog.show();
		}

		/**
		 * PermanentAddress, City, Pin, State, GpsLocationAddress, Latitude, Longitude,
		 * CurrentAddress and OfficeAddress are sent as the literal N. Only the type, name, mobile,
		 * email and device id carry values.
		 */
		@Override
		protected Void doInBackground(String... strings) {
			// Values such as fullName and email are concatenated unencoded. They come from fields
			// filled by updateProfile, which must run before this task.
			String link = AnyMartData.MAIN_URL + "UpdateCustData?" +
					"handler=" +AnyMartData.HANDLE+ "&" +
					"sessionid=" + AnyMartData.SESSION_ID+ "&" +
					"CustVendorType=" + restoredType + "&" +
					"CustVendorName=" + fullName + "&" +
					"PermanentAddress=N" + "&" +
					"City=N" + "&" +
					"Pin=N" + "&" +
					"MobileNo=" + AnyMartData.MOBILE + "&" +
					"Email="+ email + "&" +
					"State=N" + "&" +
					"DeviceRegIdAndroid=" +AnyMartData.DEVICE_ID + "&" +
					"GpsLocationAddress=N" + "&" +
					"Latitude=N" + "&"+
					"Longitude=N" + "&" +
					"CurrentAddress=N" + "&" +
					"OfficeAddress=N" ;
			try {
				// The reply is cleaned the same way as in GetUser: backslashes removed and the
				// outer quotes stripped.
				res = Utility.OpenconnectionOrferbilling(link, parent);
				int length = res.getBytes().length;
				res = res.replaceAll("\\\\", "");
				responseString = res.toString().replaceAll("^\"|\"$", "");
				Log.e("Response", responseString);
				resp_updateUser = responseString.replaceAll("\\\\", "");
				System.out.println("resp =" + resp_updateUser);
			} catch (Exception e) {
				// Marks a failed call so onPostExecute shows the server error toast.
				resp_updateUser = "error";
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// An expired session is restarted, and the update is sent again afterwards.
			if(resp_updateUser.equalsIgnoreCase("Session Expired")) {
				if(NetworkUtils.isNetworkAvailable(parent)){
					StartSession session = new StartSession(parent, new CallbackInterface() {

						@Override
						public void callMethod() {
							new UpdateUser().execute();
						}

						@Override
						public void callfailMethod(String message) {
						}
					});
				}
			}else if(resp_updateUser.equalsIgnoreCase("error")){
				// No local data changes when the request fails.
				Toast.makeText(parent, "" + getResources().getString(R.string.servererror), Toast.LENGTH_LONG).show();
			}else {
				// Any reply other than "Session Expired" or "error" is treated as success. The
				// local User rows are then matched by the number held before editing and given the
				// current one.
				SQLiteDatabase db = databaseHelper.getWritableDatabase();

				ContentValues contentValues = new ContentValues();
				contentValues.put("FullName", fullName);
				contentValues.put("Email", email);
				contentValues.put("Mobile", AnyMartData.MOBILE);

				// For example, if previousMobile is 111 and the field now holds 222, User rows
				// with Mobile 111 get 222 and the new name and email. If no row has 111, nothing
				// changes, but the success toast still appears.
				db.update("User", contentValues, "Mobile=?",
						new String[]{previousMobile});
				Toast.makeText(parent, "Profile updated Successfully", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}



}
