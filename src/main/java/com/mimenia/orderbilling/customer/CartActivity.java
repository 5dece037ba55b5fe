/*
 * Shows the shopping cart and lets the user edit it, check out or go back to shopping. onCreate
 * fills the public static myCartBeanArrayList from the JSON in the "OrderedItems" extra and binds
 * it to a CartListAdapter on the ListView. It also shows a cart total summed from the getCartItems
 * table. A second path rebuilds the list and its rows from SQLite. It joins getCartItems with
 * getCartItemsVolumeDiscount in getDataFromDataBase, inflates rows in addView_new and
 * addView_list, and works out per-merchant discount, delivery label and totals in ShowTextValue;
 * quantity edits are written back to getCartItems. Volume-discount offers arrive from the server
 * in GetvendorsOnVolumeDiscount, which parseJson stores in the discount table. initialize() must
 * run before any method touches the views or the shared `sql` handle.
 */
package com.mimenia.orderbilling.customer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.mimenia.orderbilling.ProgressHUD;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.adapters.CartListAdapter;
import com.mimenia.orderbilling.beans.Merchants_against_items;
import com.mimenia.orderbilling.beans.MyCartBean;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.data.AnyMartStringConstants;
import com.mimenia.orderbilling.database.DatabaseHelper;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utilities;
import com.mimenia.orderbilling.utils.Utility;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Class is created to manage cart functionality
 */
public class CartActivity extends AppCompatActivity {
	/**
	 * Written by compare_date on every call with today's date in MM/dd/yyyy form; static, so each
	 * call overwrites it for everyone.
	 */
	public static String today;
	ImageView actionBarImage;
	MyCartBean myCartBean;

	/**
	 * Running sum of every Amount value in getCartItems, reset to 0 at the start of each
	 * calculate_total_new call.
	 */
	static float finalamt;
	/**
	 * Set to this activity in initialize(); used as the Context for dialogs, toasts, Picasso and
	 * each DatabaseHelper built in this class.
	 */
	private static Context parent;
	private ProgressDialog progressDialog;
	LinearLayout linearlayout_cart_container;
	private DatabaseHelper databaseHelper;
	/**
	 * Read from the launching intent's extras and sent unchanged to CheckoutActivity as the
	 * bundle-level "PurDigit".
	 */
	String PurDigit;

	Button button_checkout;
	TextView textview_cart_total_amount;
	TextView textview_discount;
	TextView textview_total_amount;
	TextView textview_delivery_charges_amt,textview_delivery_charges, textview_volume_free_name;
	LinearLayout linearlayout_cart_list,volumefreelayout;
	/**
	 * Grand total written to textview_cart_total_amount by ShowTextValue and showTotal; both reset
	 * it to 0 before adding to it.
	 */
	float paybaleAmt = 0.0f;
	LinearLayout imgzoomview_lay;
	String M_name = "";
	String Merchant_name;
	/**
	 * Per-merchant subtotal, net of any discount that qualifies; reset to 0 at the start of
	 * ShowTextValue, showTotal and each quantity edit.
	 */
	float cntAmt = 0.0f;
	/**
	 * Holds the last merchant subtotal from ShowTextValue; addView_new attaches its merchant row
	 * only when this is above 5, and the branches that reset it to 0 keep the row out.
	 */
	float flag = 0.0f;

	ProgressHUD progress;
	/**
	 * Positions in this list are shared by the adapter, row tags and deleteItemFromCart, so any
	 * add or remove shifts what those positions point at; the database loaders clear it and then
	 * refill it.
	 */
	public static ArrayList<MyCartBean> myCartBeanArrayList;

	ImageView imgzoomview, imgzoomout;

	/**
	 * Set true by parseJson once a server response, including "No data found", has been stored;
	 * together with getCount it decides when the rows are reloaded.
	 */
	boolean isData = false;

	/**
	 * Counts processed volume-discount responses; parseJson compares it with the number of
	 * distinct merchants in getCartItems, so the reload runs once, after the last merchant's
	 * response.
	 */
	int getCount = 0;
	/**
	 * Number of distinct merchant names found by showlist_new; the quantity watcher uses it to
	 * decide whether a row tag needs list_pos added to become a list index.
	 */
	int M_count = 0;
	/**
	 * Parsed from the "OrderedItems" extra in onCreate; stays null if that text is not a JSON
	 * array.
	 */
	JSONArray jsonArray=null;
	Toolbar toolbar;
	TextView txtiname, txtbname;
	String image_URL;
	SharedPreferences sharedpreferences;
	String SubcatID;
	private float amt = 0;
	ListView listDisplay;
	CartListAdapter cadapt;
	private ArrayList<Merchants_against_items> listdisplay;
	Button btnshopmore;
	/**
	 * Raw text of the latest volume-discount response, written from the AsyncTask's background
	 * thread.
	 */
	String res="";
	/**
	 * Set true when checking out and false when choosing to shop more.
	 */
	boolean clearcart=true;

	/**
	 * Writable database opened once in initialize(); parseJson, updateCart and deleteItemFromCart
	 * use this handle, while most other methods open their own DatabaseHelper.
	 */
	SQLiteDatabase sql;
	TextView txtcartcount;
	Target mTarget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);
		// Starts session recording with the Smartlook SDK, using a key held in a string resource.
		Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));

		// Must run first: it assigns parent, sql, the list and every view that the following lines
		// use.
		initialize();

		// The activity must be started with extras carrying "OrderedItems" and "PurDigit";
		// getExtras() gives null otherwise.
		final Bundle bundle = getIntent().getExtras();
			String item = bundle.getString("OrderedItems");
			calculate_total_new();
			PurDigit = bundle.getString("PurDigit");
			try {
				// On malformed text the exception is only logged, and jsonArray keeps its earlier
				// value.
				jsonArray = new JSONArray(item);
			} catch (JSONException e) {
				e.printStackTrace();

			}
			myCartBeanArrayList = new ArrayList<>();
			// Each JSON object becomes one MyCartBean: "ItemId" maps to the product id,
			// "CustVendorMasterId" to the merchant id, "itemmrp" to the price and "TotalAmount" to
			// the amount.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = new JSONObject();
				myCartBean = new MyCartBean();
				try {
					myCartBean.setProduct_name(jsonArray.getJSONObject(i).getString("ItemName"));
					myCartBean.setProduct_id(jsonArray.getJSONObject(i).getString("ItemId"));
					myCartBean.setQnty(Float.valueOf(jsonArray.getJSONObject(i).getString("Qty")));
					myCartBean.setAmount(Float.parseFloat(jsonArray.getJSONObject(i).getString("TotalAmount")));
					myCartBean.setPrice(Float.parseFloat(jsonArray.getJSONObject(i).getString("itemmrp")));
					myCartBean.setMerchantName(jsonArray.getJSONObject(i).getString("custVendorname"));
					myCartBean.setMerchantId(jsonArray.getJSONObject(i).getString("CustVendorMasterId"));
					myCartBean.setMrp(Float.valueOf(jsonArray.getJSONObject(i).getString("MRP")));
					myCartBean.setItemImgPath(jsonArray.getJSONObject(i).getString("ItemImgPath"));
					myCartBean.setMinqnty(jsonArray.getJSONObject(i).getString("MinOrdQty"));
					myCartBean.setMaxOrdQty(jsonArray.getJSONObject(i).getString("MaxOrdQty"));
					myCartBean.setDistance(jsonArray.getJSONObject(i).getString("Distance"));
					myCartBean.setRange(jsonArray.getJSONObject(i).getString("Range"));
					myCartBean.setOutOfStock(jsonArray.getJSONObject(i).getString("OutOfStock"));
					myCartBean.setUOMCode(jsonArray.getJSONObject(i).getString("UOMCode"));
					myCartBean.setPerdigit(jsonArray.getJSONObject(i). getString("PurDigit"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				myCartBeanArrayList.add(myCartBean);
			}



		// An empty cart shows a fixed zero total here.
		if(myCartBeanArrayList.size()==0){
			textview_cart_total_amount.setText("0.00 \u20b9");
		}
		linearlayout_cart_container.setVisibility(View.VISIBLE);

			// The adapter gets the static list itself, so later changes to that list need
			// notifyDataSetChanged, as deleteItemFromCart does.
			cadapt = new CartListAdapter(parent, myCartBeanArrayList);
			listDisplay.setAdapter(cadapt);
			calculate_total_new();
		setListeners();
	}
	/**
	 * Sums the amounts of the in-memory beans, shows the result, then calls updateCart to write
	 * each bean's quantity and amount back to getCartItems. The total shows in Indian grouping
	 * (Utilities.groupIndian), so 1234567 shows as "12,34,567.00", 0.5 as "0.50" and 0 as "0.00".
	 */
	public void calculate_total(){

		amt =(float) 0.0;
		for (int i = 0; i <myCartBeanArrayList.size() ; i++) {
			amt = amt + myCartBeanArrayList.get(i).getAmount();
		}
		// Going through the float's decimal string avoids widening noise: 0.1f widened directly is
		// 0.10000000149011612, but "0.1" parses to 0.1.
		double d = Double.parseDouble(amt + "");
		DecimalFormat df = new DecimalFormat("0.00");
		String dd = Utilities.groupIndian(df, d);
		textview_cart_total_amount.setText(dd +" \u20b9");
		updateCart();
	}



	/**
	 * Sets up the action bar, opens the shared database, looks up every view, and loads the logo
	 * named by "logopath" in LoginPrefs into the action bar icon.
	 */
	private  void initialize() {
		parent = this;
		// Pan mode moves the window instead of resizing it when the keyboard opens over a quantity
		// field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		ActionBar ab = getSupportActionBar();
		// Wrapping the title in <small> through Html.fromHtml makes it render in a smaller size.
		getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.mycart) + "</small>"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(false);
		// This helper and its writable database stay open for the activity's life and back the
		// `sql` field.
		databaseHelper = new DatabaseHelper(CartActivity.this, AnyMartDatabaseConstants.DATABASE__NAME_URL);
		sql = databaseHelper.getWritableDatabase();
		progressDialog = new ProgressDialog(parent);
		// onCreate replaces this list with a new one built from the intent JSON.
		myCartBeanArrayList = new ArrayList<>();

		linearlayout_cart_container = (LinearLayout) findViewById(R.id.linearlayout_cart_container);
		button_checkout = (Button) findViewById(R.id.button_checkout);
		textview_cart_total_amount = (TextView) findViewById(R.id.textview_cart_total_amount);
		listDisplay=(ListView)findViewById(R.id.listDisplay);
		btnshopmore=(Button)findViewById(R.id.btnshopmore);
		txtiname = (TextView) findViewById(R.id.txtiname);
		txtbname = (TextView) findViewById(R.id.txtbname);
		imgzoomview = (ImageView) findViewById(R.id.imgzoomview);
		imgzoomview_lay = (LinearLayout) findViewById(R.id.imgzoomview_lay);
		imgzoomout = (ImageView) findViewById(R.id.imgzoomout);
		// The logo path is null when the preference was never written.
		sharedpreferences=getSharedPreferences("LoginPrefs",Context.MODE_PRIVATE);
		image_URL=sharedpreferences.getString("logopath", null);

		try
		{

			// Picasso calls back here once the logo is loaded or fails.
			mTarget = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					// Scales the logo to 110 by 50 pixels with filtering before using it as the
					// home icon.
					Drawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap,110, 50, true));
					ab.setIcon(drawable);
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
			// Loads the logo URL into the target above; any exception thrown while starting the
			// request is only logged.
			Picasso.with(parent)
					.load(image_URL)
					.into(mTarget)
			;

		}

		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	public void setListeners(){
		// Any touch on the close image hides the zoom overlay; returning false lets the touch go
		// on to other handlers.
		imgzoomout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				imgzoomview_lay.setVisibility(View.GONE);
				return false;
			}
		});

		// Checkout re-serialises every bean in the list and hands it to CheckoutActivity; an empty
		// list only shows a toast.
		button_checkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearcart=true;
				// Rebuilt on each click so repeated taps do not pile up duplicate entries.
				jsonArray1 = new JSONArray();
				amt = 0;
				if (myCartBeanArrayList.size() > 0) {
					for (int i = 0; i < myCartBeanArrayList.size(); i++) {

						String  product_name  = myCartBeanArrayList.get(i).getProduct_name();
						String product_iid = myCartBeanArrayList.get(i).getProduct_id();
						float  product_qty= myCartBeanArrayList.get(i).getQnty();
						float  product_amt= myCartBeanArrayList.get(i).getAmount();
						amt = amt + product_amt;

						float product_prise = Float.parseFloat(myCartBeanArrayList.get(i).getPrice());
						String custVendorname = myCartBeanArrayList.get(i).getMerchantName();
						String CustVendorMasterId = myCartBeanArrayList.get(i).getMerchantId();
						String PurDigit = myCartBeanArrayList.get(i).getPerdigit();
						String ItemImgPath = myCartBeanArrayList.get(i).getItemImgPath();
						JSONObject jsObj = new JSONObject();
						try {
							jsObj.put("ItemName", product_name);
							jsObj.put("ItemId",product_iid);
							jsObj.put("Qty",product_qty);
							jsObj.put("TotalAmount",product_amt);
							jsObj.put("itemmrp",product_prise);
							jsObj.put("custVendorname",custVendorname);
							jsObj.put("CustVendorMasterId",CustVendorMasterId);
							jsObj.put("PurDigit",PurDigit);
							jsObj.put("ItemImgPath",ItemImgPath);
							jsonArray1.put(jsObj);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					Bundle bb = new Bundle();
					Intent it = new Intent(CartActivity.this, CheckoutActivity.class);
					bb.putString("OrderedItems", jsonArray1.toString());
					// Sends amt as summed from the list above.
					bb.putString("PayableAmount", String.valueOf(amt));
					bb.putString("PurDigit", PurDigit);
					bb.putString("callFrom", "CartActivity");
					it.putExtras(bb);
					// CLEAR_TOP removes any activities stacked above an existing CheckoutActivity
					// in this task instead of adding another copy.
					it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(it);
					overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit_left_to_right);

				}else
					Toast.makeText(parent, (String.valueOf(getResources().getString(R.string.no_items_in_cart))), Toast.LENGTH_LONG).show();
			}
		});

		// Going back to shopping opens MainActivity and finishes the cart, so Back does not return
		// here.
		btnshopmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clearcart=false;
				Intent myIntent = new Intent(parent, MainActivity.class);
				startActivity(myIntent);
				finish();

			}
		});

	}
	/**
	 * Checkout payload; built again on each checkout click.
	 */
	JSONArray jsonArray1;

	/**
	 * Refills the list from SQLite. For each distinct merchant in getCartItems it first tries the
	 * join with getCartItemsVolumeDiscount on Product_id = FKVendorProductmasterId. If that finds
	 * no rows, it loads the plain cart rows with every volume field set to "0" and the discount to
	 * "0" plus the currency sign. Callers clear or remove views themselves; this method only
	 * rebuilds the list.
	 */
	private void getDataFromDataBase() {
		myCartBeanArrayList.clear();
		DatabaseHelper databaseHelper =  new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
		SQLiteDatabase dbd = databaseHelper.getWritableDatabase();
		String query = "Select distinct MerchantId from getCartItems";
		final Cursor c = dbd.rawQuery(query, null);

		// Each pass of this loop handles one merchant id, which binds every per-merchant query
		// below.
		if (c.getCount() > 0) {
			c.moveToFirst();
			do {
				String mId = c.getString(c.getColumnIndex("MerchantId"));
				String[] mIdArgs = new String[]{String.valueOf(mId)};
				String query2 = "Select Amount from getCartItems  where MerchantId =?";
				final Cursor c3 = dbd.rawQuery(query2, mIdArgs);
				if (c3.getCount() > 0) {
					c3.moveToFirst();
					while (c3.moveToNext()) {
					}
				}
				String query5 = "Select minvalue from getCartItemsVolumeDiscount  where MerchantId =? order by minvalue";
				final Cursor c4 = dbd.rawQuery(query5, mIdArgs);
				float amountForCheck;
				if (c4.getCount() > 0) {
					c4.moveToFirst();
					do {
						amountForCheck = c4.getFloat(c4.getColumnIndex("minvalue")); // amount  for volume discount
						int sign = amountForCheck < 0 ? -1 : (amountForCheck == 0 ? 0 : 1);

					} while (c4.moveToNext());
				}
				// Reuses `query`; the merchant cursor c was already created, so changing the text
				// does not affect it.
				query = "Select distinct tab1.MerchantId,tab1.MerchantName,tab1.qnty,tab1.minqnty,tab1.offers,tab1.price,"
						+ "tab1.Product_name,tab1.Amount,tab1.Product_id,tab1.Freeitemqty , tab1.Freeitemname,"
						+ "tab1.validfrom , tab1.validto,tab1.ItemImgPath,tab1.CategoryId,tab1.CategoryName,"
						+ "tab1.SubCategoryId,tab1.SubCategoryName,tab2.minvalue,tab2.netrate,tab2.freeitemid,"
						+ "tab2.freeitem_name,tab2.freeitemqnty,tab2.validfrom,tab2.validto,tab2.CouponId,tab2.discount"
						+ " from getCartItems tab1 inner join  getCartItemsVolumeDiscount tab2 "
						+ " on tab1.Product_id = tab2.FKVendorProductmasterId"
						+ " where tab1.MerchantId =? ";
				Cursor cc = dbd.rawQuery(query, mIdArgs);
				if (cc.getCount() > 0) {
					cc.moveToFirst();
					do {
						myCartBean = new MyCartBean();

						myCartBean.setMerchantId(cc.getString(cc.getColumnIndex("MerchantId")));
						myCartBean.setMerchantName(cc.getString(cc.getColumnIndex("MerchantName")));
						myCartBean.setQnty(Float.valueOf(cc.getString(cc.getColumnIndex("qnty"))));
						myCartBean.setMinqnty(cc.getString(cc.getColumnIndex("minqnty")));
						myCartBean.setOffers(cc.getString(cc.getColumnIndex("offers")));
						myCartBean.setPrice(Float.valueOf(cc.getString(cc.getColumnIndex("price"))));
						final String Prodct_nm = cc.getString(cc.getColumnIndex("Product_name"));
						myCartBean.setProduct_name(Prodct_nm);
						myCartBean.setAmount(Float.valueOf(cc.getString(cc.getColumnIndex("Amount"))));
						myCartBean.setProduct_id(cc.getString(cc.getColumnIndex("Product_id")));
						myCartBean.setFree_item_name_trade(cc.getString(cc.getColumnIndex("Freeitemname")));
						myCartBean.setFree_item_qnty_trade(cc.getString(cc.getColumnIndex("Freeitemqty")));
						myCartBean.setValidfrom_trade(cc.getString(cc.getColumnIndex("validfrom")));
						myCartBean.setValidto_trade(cc.getString(cc.getColumnIndex("validto")));
						myCartBean.setItemImgPath(cc.getString(cc.getColumnIndex("ItemImgPath")));


						// The minimum order value for the volume tier is read as an integer.
						myCartBean.setMinvalue(cc.getInt(cc.getColumnIndex("minvalue")));
						myCartBean.setNetrate(cc.getString(cc.getColumnIndex("netrate")));
						myCartBean.setFreeitemid(cc.getString(cc.getColumnIndex("freeitemid")));
						myCartBean.setFreeitemname(cc.getString(cc.getColumnIndex("freeitem_name")));
						myCartBean.setFreeitemqnty(cc.getInt(cc.getColumnIndex("freeitemqnty")));
						myCartBean.setValidfrom(cc.getString(cc.getColumnIndex("validfrom")));
						myCartBean.setValidto(cc.getString(cc.getColumnIndex("validto")));
						myCartBean.setCouponId(cc.getString(cc.getColumnIndex("CouponId")));
						myCartBean.setDiscount(cc.getString(cc.getColumnIndex("discount")));

						myCartBean.setCategoryName(cc.getString(cc.getColumnIndex("CategoryName")));
						myCartBean.setCategoryId(cc.getString(cc.getColumnIndex("CategoryId")));
						myCartBean.setSubCategoryId(cc.getString(cc.getColumnIndex("SubCategoryId")));
						myCartBean.setSubCategoryName(cc.getString(cc.getColumnIndex("SubCategoryName")));

						myCartBeanArrayList.add(myCartBean);
					} while (cc.moveToNext());

				} else {
					// No discount tier matched this merchant's products, so plain rows are loaded
					// with neutral discount values.
					query = "Select distinct MerchantId,MerchantName,qnty,minqnty,offers,price,Product_name,Amount,Product_id , Freeitemqty , Freeitemname, validfrom,validto,ItemImgPath,CategoryName,CategoryId,SubCategoryId,SubCategoryName from getCartItems  where MerchantId =?";
					Cursor c2 = dbd.rawQuery(query, mIdArgs);
					if (c2.getCount() > 0) {
						c2.moveToFirst();
						do {
							String mmId = c2.getString(c2.getColumnIndex("MerchantId"));
							String mmName = c2.getString(c2.getColumnIndex("MerchantName"));
							String Qty = c2.getString(c2.getColumnIndex("qnty"));
							String offers = c2.getString(c2.getColumnIndex("offers"));
							String price = c2.getString(c2.getColumnIndex("price"));
							String pd_Name = c2.getString(c2.getColumnIndex("Product_name"));
							String amount = c2.getString(c2.getColumnIndex("Amount"));
							String Pid = c2.getString(c2.getColumnIndex("Product_id"));

							myCartBean = new MyCartBean();
							myCartBean.setMerchantId(mmId);
							myCartBean.setMerchantName(mmName);
							myCartBean.setQnty(Float.valueOf(Qty));
							myCartBean.setMinqnty(c2.getString(c2.getColumnIndex("minqnty")));
							myCartBean.setOffers(offers);
							myCartBean.setPrice(Float.valueOf(price));
							myCartBean.setProduct_name(pd_Name);
							myCartBean.setAmount(Float.valueOf(amount));
							myCartBean.setProduct_id(Pid);
							myCartBean.setFree_item_name_trade(c2.getString(c2.getColumnIndex("Freeitemname")));
							myCartBean.setFree_item_qnty_trade(c2.getString(c2.getColumnIndex("Freeitemqty")));
							myCartBean.setValidfrom_trade(c2.getString(c2.getColumnIndex("validfrom")));
							myCartBean.setValidto_trade(c2.getString(c2.getColumnIndex("validto")));
							myCartBean.setItemImgPath(c2.getString(c2.getColumnIndex("ItemImgPath")));

							myCartBean.setMinvalue(0);
							myCartBean.setNetrate("0");
							myCartBean.setFreeitemid("0");
							myCartBean.setFreeitemname("0");
							myCartBean.setFreeitemqnty(0);
							myCartBean.setValidfrom("0");
							myCartBean.setValidto("0");
							myCartBean.setCouponId("0");
							// Keeps the "<number> <unit>" form, so code that splits the discount
							// on a space always finds a unit at index 1.
							myCartBean.setDiscount("0"+" \u20b9");
							myCartBean.setCategoryName(c2.getString(c2.getColumnIndex("CategoryName")));
							myCartBean.setCategoryId(c2.getString(c2.getColumnIndex("CategoryId")));
							myCartBean.setSubCategoryId(c2.getString(c2.getColumnIndex("SubCategoryId")));
							myCartBean.setSubCategoryName(c2.getString(c2.getColumnIndex("SubCategoryName")));

							myCartBeanArrayList.add(myCartBean);
						} while (c2.moveToNext());
					}

				}
				// Runs only while the list is still empty after this merchant, and repeats the
				// plain query with the same zero placeholders.
				if(myCartBeanArrayList.size()==0) {
					query = "Select distinct MerchantId,MerchantName,qnty,minqnty,offers,price,Product_name,Amount," +
							"Product_id , Freeitemqty , Freeitemname, validfrom,validto,ItemImgPath,CategoryName,CategoryId,SubCategoryId,SubCategoryName from getCartItems  where MerchantId =?";
					Cursor c2 = dbd.rawQuery(query, mIdArgs);
					if (c2.getCount() > 0) {
						c2.moveToFirst();
						do {
							String mmId = c2.getString(c2.getColumnIndex("MerchantId"));
							String mmName = c2.getString(c2.getColumnIndex("MerchantName"));
							String Qty = c2.getString(c2.getColumnIndex("qnty"));
							String offers = c2.getString(c2.getColumnIndex("offers"));
							String price = c2.getString(c2.getColumnIndex("price"));
							String pd_Name = c2.getString(c2.getColumnIndex("Product_name"));
							String amount = c2.getString(c2.getColumnIndex("Amount"));
							String Pid = c2.getString(c2.getColumnIndex("Product_id"));

							myCartBean = new MyCartBean();
							myCartBean.setMerchantId(mmId);
							myCartBean.setMerchantName(mmName);
							myCartBean.setQnty(Float.valueOf(Qty));
							myCartBean.setMinqnty(c2.getString(c2.getColumnIndex("minqnty")));
							myCartBean.setOffers(offers);
							myCartBean.setPrice(Float.valueOf(price));
							myCartBean.setProduct_name(pd_Name);
							myCartBean.setAmount(Float.valueOf(amount));
							myCartBean.setProduct_id(Pid);
							myCartBean.setFree_item_name_trade(c2.getString(c2.getColumnIndex("Freeitemname")));
							myCartBean.setFree_item_qnty_trade(c2.getString(c2.getColumnIndex("Freeitemqty")));
							myCartBean.setValidfrom_trade(c2.getString(c2.getColumnIndex("validfrom")));
							myCartBean.setValidto_trade(c2.getString(c2.getColumnIndex("validto")));
							myCartBean.setItemImgPath(c2.getString(c2.getColumnIndex("ItemImgPath")));

							myCartBean.setMinvalue(0);
							myCartBean.setNetrate("0");
							myCartBean.setFreeitemid("0");
							myCartBean.setFreeitemname("0");
							myCartBean.setFreeitemqnty(0);
							myCartBean.setValidfrom("0");
							myCartBean.setValidto("0");
							myCartBean.setCouponId("0");
							myCartBean.setDiscount("0"+" \u20b9");
							myCartBean.setCategoryName(c2.getString(c2.getColumnIndex("CategoryName")));
							myCartBean.setCategoryId(c2.getString(c2.getColumnIndex("CategoryId")));
							myCartBean.setSubCategoryId(c2.getString(c2.getColumnIndex("SubCategoryId")));
							myCartBean.setSubCategoryName(c2.getString(c2.getColumnIndex("SubCategoryName")));

							myCartBeanArrayList.add(myCartBean);

						} while (c2.moveToNext());
					}
				}
			} while (c.moveToNext());
		}

	}

	/**
	 * Parses date_str as MM/dd/yyyy and formats it back, so single-digit months and days come out
	 * zero-padded. Text after the date, such as a time, is ignored because parse reads only from
	 * the start. If parsing fails, including on null, date keeps its current-time value and
	 * today's date is returned; "" is returned only if formatting itself throws.
	 */
	public String get_date(String date_str) {
		String formatted = "";
		try {
			Date date = new Date();
			new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
			try {
				date = dateFormat.parse(date_str);
			} catch (Exception e) {
				Log.e("Date", "" + e);
			}
			formatted = dateFormat.format(date);
		} catch (Exception e) {
		}
		return formatted;
	}

	/**
	 * Returns true when today lies within t_from..t_to, both ends included, at day precision.
	 * Today is formatted and then parsed again, so the time of day becomes midnight and equals a
	 * matching bound. An unparsable bound logs the error and gives false.
	 */
	public static boolean compare_date(String t_from, String t_to) {


		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		today = dateFormat.format(new Date());

		boolean inRange = false;

		try
		{
			// after-or-equals against t_from, then before-or-equals against t_to; both must hold.
			if (dateFormat.parse(today).after(dateFormat.parse(t_from))||dateFormat.parse(today).equals(dateFormat.parse(t_from)))
			{
				if (dateFormat.parse(today).before(dateFormat.parse(t_to))||dateFormat.parse(today).equals(dateFormat.parse(t_to)))
				{
				inRange = true;
				}
			}
		} catch (ParseException e)
		{
			e.printStackTrace();
		}
		return inRange;
	}

	/**
	 * With network and a session it walks the cart's merchant ids. Without a session it first
	 * starts one through StartSession and walks them in the callback. Offline, it shows a toast,
	 * empties the discount table and reloads the cart with zero discounts.
	 */
	private void getDataFromServer() {
		myCartBeanArrayList.clear();

		if (NetworkUtils.isNetworkAvailable(parent)) {

			// Both HANDLE and SESSION_ID must be set to skip starting a new session.
			if(AnyMartData.SESSION_ID!=null && AnyMartData.HANDLE!=null){
				DatabaseHelper db = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
				SQLiteDatabase sql = db.getWritableDatabase();
				String query = "Select distinct MerchantId from getCartItems";
				final Cursor c = sql.rawQuery(query, null);
				if (c.getCount() > 0) {
					c.moveToFirst();
					do {
						String Vid = c.getString(c.getColumnIndex("MerchantId"));

					} while (c.moveToNext());
				}

			}
			else{
				new StartSession(parent, new CallbackInterface() {
					@Override
					public void callMethod() {
						DatabaseHelper db = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
						SQLiteDatabase sql = db.getWritableDatabase();
						String query = "Select distinct MerchantId from getCartItems";
						final Cursor c = sql.rawQuery(query, null);
						if (c.getCount() > 0) {
							c.moveToFirst();
							do {
								String Vid = c.getString(c.getColumnIndex("MerchantId"));
								isData = false;

							} while (c.moveToNext());
						}

					}

					@Override
					public void callfailMethod(String result) {

					}


				});
			}

		} else {

			Toast.makeText(parent, getResources().getString(R.string.poor_internet_connection), Toast.LENGTH_LONG).show();
			myCartBeanArrayList.clear();
			linearlayout_cart_list.removeAllViews();
			linearlayout_cart_container.removeAllViews();
			String query = " ";
			// True for any count of zero or more, so the reset below runs unless the count is
			// negative.
			if (databaseHelper.getcartvolumediscountcount()> 0 || databaseHelper.getcartvolumediscountcount() == 0) {
				DatabaseHelper db = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
				SQLiteDatabase sql = db.getWritableDatabase();
				// Dropping and recreating the table leaves it empty, so the join in
				// getDataFromDataBase finds nothing and every item takes the zero-discount branch.
				String dropVolumeDiscountTable = "DROP TABLE IF EXISTS getCartItemsVolumeDiscount";
				sql.execSQL(dropVolumeDiscountTable);
				query = "CREATE TABLE getCartItemsVolumeDiscount(" +
						"CVid INTEGER PRIMARY KEY AUTOINCREMENT, " +
						"MerchantId TEXT , " +
						"MerchantName TEXT, " +
						"minvalue integer, " +
						"netrate TEXT," +
						"freeitemid TEXT," +
						"freeitem_name TEXT , " +
						"freeitemqnty integer, " +
						"validfrom TEXT, " +
						"validto TEXT, " +
						"CouponId TEXT ," +
						"discount TEXT," +
						"FKVendorItemMasterId TEXT, " +
						"FKVendorProductmasterId TEXT )";
				sql.execSQL(query);

				getDataFromDataBase();
				linearlayout_cart_container.setVisibility(View.VISIBLE);
			}
		}



	}
	/**
	 * Opens the zoom overlay with the item image, a caption and the brand name. packOfQty is compared as
	 * text, so both integer and float forms of 0 and 1 count as a single unit. Otherwise the
	 * caption adds the combo label and "x packOfQty": for example "Rice", "500", "g" and "3" give
	 * "Rice, <combo1 text> 500 g x 3".
	 */
	public void expandImage(String imgurl, String itemName, String bname,String content, String uom, String packOfQty) {
		imgzoomview_lay.setVisibility(View.VISIBLE);

		if(packOfQty.equalsIgnoreCase("0") || packOfQty.equalsIgnoreCase("1") || packOfQty.equalsIgnoreCase("0.0") || packOfQty.equalsIgnoreCase("1.0")){
			// Both brand branches set the same caption; the brand itself goes to txtbname below.
			if(bname.equalsIgnoreCase(" ") || bname.equalsIgnoreCase("") || bname.equalsIgnoreCase("null")){
				txtiname.setText(itemName +", "+content +" "+ uom);
			}else{
				txtiname.setText(itemName +", "+content +" "+ uom);
			}
		}
		else {

			if(bname.equalsIgnoreCase(" ") || bname.equalsIgnoreCase("") || bname.equalsIgnoreCase("null")){
				txtiname.setText(itemName +", "+getResources().getString(R.string.combo1) + " " + content +" "+ uom +" x "+ packOfQty);
			}else{
				txtiname.setText(itemName +", "+getResources().getString(R.string.combo1) + " " + content +" "+ uom+" x "+ packOfQty);
			}
		}

		txtbname.setText(bname);

		try {
			// Image load failures thrown here are only logged; the overlay stays visible.
			Picasso.with(parent)
					.load(imgurl)
					.into(imgzoomview);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches the volume-discount offers for one vendor, with the vendor id in params[0], off the
	 * main thread, then routes the response on the main thread. It shows a progress HUD from
	 * onPreExecute until onPostExecute.
	 */
	class GetvendorsOnVolumeDiscount extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progress = ProgressHUD.show(parent, "Loading Volume disc...", false, true, null);

		}
		/**
		 * Results are passed through these fields rather than the return value; doInBackground
		 * always returns null.
		 */
		String responseString = null;
		String response_CartItems = null;

		@Override
		protected String doInBackground(String... params) {
			// Handle, session id and vendor id are appended as query parameters without URL
			// encoding.
			final String url = AnyMartData.MAIN_URL + "getVolumeDiscountItemONProductName?handler=" + AnyMartData.HANDLE
					+"&sessionid="+AnyMartData.SESSION_ID+ "&VendorId=" + params[0];

			try {
				res = Utility.OpenconnectionOrferbilling(url, parent);
				int length = res.getBytes().length;

				// The regex matches one backslash, so every backslash is removed; this turns an
				// escaped JSON string into plain JSON text.
				res = res.replaceAll("\\\\", "");
				// Strips one double quote at the start and one at the end: a body of "[...]" in
				// quotes becomes [...].
				responseString = res.toString().replaceAll("^\"|\"$", "");

				Log.e("Response", responseString);
				response_CartItems = responseString.replaceAll("\\\\", "");
				System.out.println("resp ="+response_CartItems);
			} catch (Exception ex) {
				// Any failure, including a null response, turns into the "error" sentinel handled
				// below.
				response_CartItems = "error";
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			progress.dismiss();
			// "Session Expired" goes through getDataFromServer to get a new session. "error"
			// resets the discount table and shows plain prices. Every other text, including "No
			// data found", goes to parseJson.
			if (response_CartItems.equalsIgnoreCase("Session Expired")) {
				getDataFromServer();
			} else if (response_CartItems.equalsIgnoreCase("error")) {
				myCartBeanArrayList.clear();
				linearlayout_cart_container.removeAllViews();
				String query = " ";
				if (databaseHelper.getcartvolumediscountcount() > 0 || databaseHelper.getcartvolumediscountcount() == 0) {
					DatabaseHelper db = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
					SQLiteDatabase sql = db.getWritableDatabase();
					String dropVolumeDiscountTable = "DROP TABLE IF EXISTS getCartItemsVolumeDiscount";
					sql.execSQL(dropVolumeDiscountTable);
					query = "CREATE TABLE getCartItemsVolumeDiscount(" +
							"CVid INTEGER PRIMARY KEY AUTOINCREMENT, " +
							"MerchantId TEXT , " +
							"MerchantName TEXT, " +
							"minvalue integer, " +
							"netrate TEXT," +
							"freeitemid TEXT," +
							"freeitem_name TEXT , " +
							"freeitemqnty integer, " +
							"validfrom TEXT, " +
							"validto TEXT, " +
							"CouponId TEXT ," +
							"discount TEXT," +
							"FKVendorItemMasterId TEXT, " +
							"FKVendorProductmasterId TEXT )";
					sql.execSQL(query);

					getDataFromDataBase();
					linearlayout_cart_container.setVisibility(View.VISIBLE);
				}
			} else if (response_CartItems.equalsIgnoreCase("No data found")) {
				// Keeps the last response in the json field before parsing.
				json = response_CartItems;
				parseJson(json);
			} else {
				json = response_CartItems;
				parseJson(json);
			}
		}

	}

	private String json;


	/**
	 * Stores one server response in getCartItemsVolumeDiscount. "No data found" inserts an
	 * all-zero row. Otherwise it stores each offer that is valid today and has a non-empty
	 * Minvalue. Both paths bump getCount; when getCount equals the number of distinct merchants in
	 * the cart and the cart is not empty, the rows are reloaded. With two merchants, the first
	 * response leaves getCount at 1 and nothing reloads; the second makes it 2 and triggers
	 * getDataFromDataBase.
	 */
	protected void parseJson(String json2) {

		try {
			if (json2.equalsIgnoreCase("No data found")) {
				isData = true;
				getCount=getCount+1;
				databaseHelper.addCartItemsVolumeDiscount("0","0", 0, "0", "0","0", "0.00", "0", "0","0","0","0","0");
			} else {
				JSONArray jS = new JSONArray(json2);
				boolean rs;
				for (int i = 0; i < jS.length(); i++) {
					// Both bounds are normalised by get_date before the today-in-range check.
					rs = compare_date(get_date(jS.getJSONObject(i).getString("ValidFrom")), get_date(jS.getJSONObject(i).getString("ValidTo")));
					if (rs && !String.valueOf(jS.getJSONObject(i).getString("Minvalue")).equalsIgnoreCase("")) {
						String freeitemid = jS.getJSONObject(i).getString("Freeitemid");
						// The free item's name comes from the local getAllCatSubItem table; it is
						// "" when the id is not found there.
						String freeitemname = getFreeItemname(freeitemid);
						String discount;
						discount = "";
						// Blank here means exactly one space. DiscrateMRP "15" gives "15 ₹"; a
						// blank MRP with percent "5" gives "5 %"; both blank give "0 ₹".
						if (jS.getJSONObject(i).getString("DiscrateMRP").equalsIgnoreCase(" ") && jS.getJSONObject(i).getString("Discratepercent").equalsIgnoreCase(" ")) {
							discount = "0" + " \u20B9";
						} else if (!jS.getJSONObject(i).getString("DiscrateMRP").equalsIgnoreCase(" ")) {
							discount = jS.getJSONObject(i).getString("DiscrateMRP") + " \u20B9";
						} else if (!jS.getJSONObject(i).getString("Discratepercent").equalsIgnoreCase(" ")) {
							discount = jS.getJSONObject(i).getString("Discratepercent") + " %";
						}
						String freeitemqnty = jS.getJSONObject(i).getString("Freeitemqty");
						// A blank or empty free quantity is stored as "0.00".
						if (freeitemqnty.equalsIgnoreCase(" ") || freeitemqnty.equalsIgnoreCase("")) {
							freeitemqnty = "0.00";
						}
						databaseHelper.addCartItemsVolumeDiscount(jS.getJSONObject(i).getString("FKVendorId"),
								jS.getJSONObject(i).getString("VendorItemname"),
								(jS.getJSONObject(i).getInt("Minvalue")),
								jS.getJSONObject(i).getString("NetRate"), freeitemid, freeitemname, freeitemqnty,
								jS.getJSONObject(i).getString("ValidFrom"),
								jS.getJSONObject(i).getString("ValidTo"),
								jS.getJSONObject(i).getString("CouponId"), discount,
								jS.getJSONObject(i).getString("FKVendorItemMasterId"),
								jS.getJSONObject(i).getString("FKVendorProductmasterId"));
					}
				}
				isData = true;
				getCount=getCount+1;

			}
			String query = "Select distinct MerchantId from getCartItems";
			// Uses the `sql` handle from initialize().
			final Cursor cCart = sql.rawQuery(query, null);
				int MerchantCount = 0;
				if (cCart.getCount() > 0) {
					MerchantCount = cCart.getCount();
				}
				if (isData && getCount == MerchantCount) {
					if(databaseHelper.getCartItems() > 0) {
						linearlayout_cart_container.setVisibility(View.VISIBLE);
						getDataFromDataBase();
					}

				}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each distinct merchant name in the cart, calls addView_new once per list position with
	 * the fixed name "Demo Store". Runs only when databaseHelper reports at least one merchant.
	 */
	private void showlist_new(){
		if(databaseHelper.getMerchantCount()>0) {
			cntAmt = 0;
			DatabaseHelper db = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
			SQLiteDatabase sql = db.getWritableDatabase();
			String query = "Select distinct MerchantName from getCartItems ";
			final Cursor c = sql.rawQuery(query, null);
			if (c.getCount() > 0) {

				c.moveToFirst();
				do {

					cntAmt = 0;
					// The count of distinct merchant names; the quantity watcher reads it through
					// M_count.
					M_count = c.getCount();
					for (int i = 0; i < myCartBeanArrayList.size(); i++) {

						addView_new(i, "Demo Store");
					}


				} while (c.moveToNext());
			}
		}
	}

	/**
	 * Inflates one merchant block and points the shared textview_* fields, volumefreelayout and
	 * linearlayout_cart_list at its views. Later calls to ShowTextValue and addView_list therefore
	 * write into the newest block. Only the first position of a run of "Demo Store" items fills
	 * the block: it shows the discount, adds every item row, shows the free-item banner and
	 * totals. The block is attached only if flag, the subtotal, ends above 5.
	 */
	private void addView_new(int list_pos,String mname) {
		// Dynamically inflate the custom row
		LayoutInflater layoutInflater =
				(LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.custom_cart_row, null);

		Merchant_name = "";
		TextView textview_merchant_name = (TextView) view.findViewById(R.id.textview_merchant_name);
		textview_discount = (TextView) view.findViewById(R.id.textview_discount);
		textview_total_amount = (TextView) view.findViewById(R.id.textview_total_amount);
		textview_delivery_charges_amt = (TextView) view.findViewById(R.id.textview_delivery_charges_amt);
		textview_volume_free_name = (TextView) view.findViewById(R.id.textview_volume_free_name);
		volumefreelayout = (LinearLayout) view.findViewById(R.id.volumefreelayout);
		textview_delivery_charges = (TextView) view.findViewById(R.id.textview_delivery_charges);
		linearlayout_cart_list=(LinearLayout)view.findViewById(R.id.linearlayout_cart_list);


		textview_merchant_name.setText(myCartBeanArrayList.get(list_pos).getMerchantName());
		M_name="Demo Store";
		if (mname.equalsIgnoreCase(M_name)) {
			// Later items of the same merchant only reset flag, so their block is never attached.
			if (list_pos!=0 && mname.equalsIgnoreCase(myCartBeanArrayList.get(list_pos-1).getMerchantName())) {
				for (int i = 0; i < list_pos; i++) {
					if (mname.equalsIgnoreCase(myCartBeanArrayList.get(list_pos - 1).getMerchantName())) {
						flag = 0;
					}
				}
			}else {
				String minvalue = "0";
				float totalamt = (float) 0.0;
				// minvalue comes from this item, while totalamt covers every item in the list.
				if (myCartBeanArrayList.size() > 0) {
					minvalue = String.valueOf(myCartBeanArrayList.get(list_pos).getMinvalue());
					for (int jj = 0; jj < myCartBeanArrayList.size(); jj++) {
						totalamt = totalamt + Float.parseFloat(String.valueOf(myCartBeanArrayList.get(jj).getAmount()));
					}
				}

				// The discount must be "<number> <unit>"; a value without a space makes s[1]
				// throw.
				String[] s = myCartBeanArrayList.get(list_pos).getDiscount().split(" ");
				String a = s[0];
				String discunit = s[1];
				if (discunit.equalsIgnoreCase("₹")) {

					// The discount shows only when the whole cart reaches this item's threshold:
					// minvalue 500 with a total of 620 shows it, while a total of 450 shows "No".
					if (Integer.parseInt(minvalue) <= totalamt) {
						textview_discount.setText(a + " ");
						// discount amount is parsed as an integer except for the first row
						if (list_pos != 0) {
							Integer.parseInt(a);
						} else {
							Float.parseFloat(a);
						}
					}
					else {
						textview_discount.setText("No" + " ");
					}

					for (int i = 0; i < myCartBeanArrayList.size(); i++) {
						addView_list(i,mname);
					}

				} else if (discunit.equalsIgnoreCase("%")) {
					if (Integer.parseInt(minvalue) <= totalamt) {
						// Percent of this item's amount: amount 400 with "5" gives 20.0.
						float discper = Float.parseFloat(String.valueOf(myCartBeanArrayList.get(list_pos).getAmount())) * Float.parseFloat(a)/ 100;
						textview_discount.setText(discper + " ");
					}
					else {
						textview_discount.setText("No" + " ");
					}
					for (int i = 0; i < myCartBeanArrayList.size(); i++) {
						addView_list(i,mname);

					}
				}
				// A non-zero volume free quantity shows the banner, for example "Get 2 Soap free
				// with above purchase".
				if (myCartBeanArrayList.get(list_pos).getFreeitemqnty() != 0) {
					volumefreelayout.setVisibility(View.VISIBLE);
					textview_volume_free_name.setText("Get " + myCartBeanArrayList.get(list_pos).getFreeitemqnty() + " " + myCartBeanArrayList.get(list_pos).getFreeitemname() + " free with above purchase");
				} else {
					volumefreelayout.setVisibility(View.GONE);
				}
				Merchant_name = mname;
				ShowTextValue(mname);

			}

		}else {
			flag = 0.0f;

		 }



		if(flag>5) {
			linearlayout_cart_container.addView(view);
		}
	}
	/**
	 * Totals one merchant block. cntAmt is the sum of the amounts of items whose merchant name
	 * equals mname; the discount value and unit come from the last such item, and minvalue from
	 * the last item in the whole list. At least one item must match mname, or `a` stays "" and
	 * parsing it throws. Example: two items of 150 and 100 with "10 ₹" and minvalue 0 give cntAmt
	 * 240, free delivery, flag 240 and a grand total of 250 − 10 = 240.
	 */
	private void ShowTextValue(String mname){
		cntAmt = 0;
		paybaleAmt = 0.0f;
		String minvalue ="0";
		flag = 0.0f;
		String a = "";
		String discunit = "";
		float totalamt = (float)0.0;
		for(int jj=0;jj<myCartBeanArrayList.size();jj++)
		{

			if(mname.equalsIgnoreCase(myCartBeanArrayList.get(jj).getMerchantName())) {
				String itamt  = String.valueOf(myCartBeanArrayList.get(jj).getAmount());
				cntAmt = cntAmt +Float.parseFloat(String.valueOf(myCartBeanArrayList.get(jj).getAmount()));
				String[] s = myCartBeanArrayList.get(jj).getDiscount().split(" ");
				a =s[0];
				discunit = s[1];

			}
		}
		for(int j=0;j<myCartBeanArrayList.size();j++) {
			totalamt = totalamt + Float.parseFloat(String.valueOf(myCartBeanArrayList.get(j).getAmount()));
			minvalue = String.valueOf(myCartBeanArrayList.get(j).getMinvalue());
		}
		if (discunit.equalsIgnoreCase("₹") )
		{
			// A fixed discount is subtracted once per merchant when the subtotal reaches minvalue.
			if(Integer.parseInt(minvalue) <= cntAmt){
				cntAmt = cntAmt - Float.parseFloat(a);
				textview_discount.setText(a+" "+discunit);
			}
		}
		else if (discunit.equalsIgnoreCase("%")) {
			if(Integer.parseInt(minvalue) <=cntAmt){
				// A percent discount applies to the merchant subtotal: 250 at "10" takes off 25.
				float discper =  cntAmt * Float.parseFloat(a) / 100;
				cntAmt =  cntAmt -discper;
				textview_discount.setText(a+" "+discunit);
			}
		}
		// 200 is the free-delivery threshold, checked on the discounted subtotal.
		if(cntAmt>=200){
			textview_delivery_charges_amt.setText("Free" + " ");
			textview_delivery_charges.setText("Delivery");
		}
		else {
			textview_delivery_charges_amt.setText("0" + " \u20B9" +" ");
			textview_delivery_charges.setText("Delivery charges");
			cntAmt=cntAmt+0;
		}

		// addView_new reads this to decide whether to attach the block.
		flag = cntAmt;
		// Takes the discount number off the all-items total, whatever its unit.
		paybaleAmt = paybaleAmt + totalamt - Float.parseFloat(a);
		textview_total_amount.setText(" ");
		double d = Double.parseDouble(cntAmt + "");
		DecimalFormat df = new DecimalFormat("0.00");
		String dd = Utilities.groupIndian(df, d);
		textview_total_amount.setText("Total" + " "+dd+" " + "\u20B9");



		String str1 = paybaleAmt + "";
		double d2 = Double.parseDouble(str1 + "");
		DecimalFormat df2 = new DecimalFormat("0.00");
		String dd2 = Utilities.groupIndian(df2, d2);
		textview_cart_total_amount.setText(dd2+" \u20B9");


	}
	/**
	 * Builds one item row for list_pos when that item belongs to mname, and appends it to the
	 * current block's list. The offer "<value> <unit>" applies per pack of minqnty: packs = qty /
	 * minqnty, by integer division, or 0 when minqnty is 0. A fixed offer takes value × packs, and
	 * a percent offer takes price × value / 100 × packs. Example: qty 6, minqnty 3, price 50,
	 * offer "10 ₹" gives 2 packs, a discount of 20 and a row amount of 300 − 20 = 280.
	 */
	private void addView_list(final int list_pos,final String mname) {
		// Dynamically inflate the custom row
		LayoutInflater layoutInflater =
				(LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = layoutInflater.inflate(R.layout.custom_cart_item_list, null);

		TextView textview_cart_product_name = (TextView) view.findViewById(R.id.textview_cart_product_name);
		TextView textview_cart_offer_amount = (TextView) view.findViewById(R.id.textview_cart_offer_amount);
		TextView textview_cart_product_amount = (TextView) view.findViewById(R.id.textview_cart_product_amount);
		final EditText edittext_cart_product_qty = (EditText) view.findViewById(R.id.edittext_cart_product_qty);
		ImageView img_delete_row = (ImageView) view.findViewById(R.id.img_delete_row);
		TextView textview_cart_free_name = (TextView) view.findViewById(R.id.textview_cart_free_name);
		LinearLayout itemfreelayout =(LinearLayout)view.findViewById(R.id.itemfreelayout);

		if(mname.equalsIgnoreCase(myCartBeanArrayList.get(list_pos).getMerchantName())) {
			edittext_cart_product_qty.setText(String.valueOf(myCartBeanArrayList.get(list_pos).getQnty()));
			// The tag is the number of rows already in this block, which is this row's index in
			// the block; the watcher and the delete handler turn it back into a list position.
			edittext_cart_product_qty.setTag(linearlayout_cart_list.getChildCount());
			int pos = edittext_cart_product_qty.getText().length();
			// Puts the cursor after the last character so typing appends to the quantity.
			edittext_cart_product_qty.setSelection(pos, pos);


			String a ;
			double discval;
			String typeofunit;
			String[] s = myCartBeanArrayList.get(list_pos).getOffers().split(" ");
			a = s[0];
			discval = Double.parseDouble(a);
			typeofunit = s[1];
			String gg = edittext_cart_product_qty.getText().toString().trim();
			String trade_qty = String.valueOf(myCartBeanArrayList.get(list_pos).getQnty());
			float quantity;
			if (Integer.parseInt(myCartBeanArrayList.get(list_pos).getMinqnty()) == 0) {
				quantity = 0;
			} else {
				quantity = Integer.parseInt(edittext_cart_product_qty.getText().toString().trim()) / Integer.parseInt(myCartBeanArrayList.get(list_pos).getMinqnty());
			}
			// Trade free items scale with quantity: qty 7, 1 free per pack of 3 gives 7 × 1 / 3 =
			// 2.
			if ((Integer.parseInt(myCartBeanArrayList.get(list_pos).getFree_item_qnty_trade())) != 0) {

				itemfreelayout.setVisibility(View.VISIBLE);

				int freeitmall = 0;
				if (Integer.parseInt(myCartBeanArrayList.get(list_pos).getMinqnty()) != 0) {
					freeitmall = Integer.parseInt(edittext_cart_product_qty.getText().toString().trim()) * Integer.parseInt(myCartBeanArrayList.get(list_pos).getFree_item_qnty_trade()) / Integer.parseInt(myCartBeanArrayList.get(list_pos).getMinqnty());
				}
				textview_cart_free_name.setText("Get " + freeitmall + " " + myCartBeanArrayList.get(list_pos).getFree_item_name_trade() + " free with " + edittext_cart_product_qty.getText().toString().trim() + " " + myCartBeanArrayList.get(list_pos).getProduct_name());
			}

			double discountonqty =0.00;
			if (typeofunit.equalsIgnoreCase("₹"))
            {
                discountonqty = Double.valueOf(quantity*discval);
			}else if (typeofunit.equalsIgnoreCase("%"))
            {

                double price = Float.parseFloat(myCartBeanArrayList.get(list_pos).getPrice());
                discountonqty = quantity * (price*Double.parseDouble(String.valueOf(discval))/100);

			}
			// Gross amount is quantity × unit price before the pack discount is taken off.
			float amount = Integer.parseInt(edittext_cart_product_qty.getText().toString().trim()) * Float.parseFloat(myCartBeanArrayList.get(list_pos).getPrice());

			textview_cart_product_name.setText(myCartBeanArrayList.get(list_pos).getProduct_name());
			textview_cart_offer_amount.setText(myCartBeanArrayList.get(list_pos).getOffers());

			double pay_amount = amount-discountonqty;
			textview_cart_product_amount.setText(pay_amount + " ");


			// Each edit recomputes this item's amount, writes qnty, Amount and the offer fields to
			// getCartItems, then clears the container and reloads the list from the database.
			edittext_cart_product_qty.addTextChangedListener(new TextWatcher() {

				@Override

				public void onTextChanged(CharSequence s, int start,

										  int before, int count) {

				}

				@Override

				public void beforeTextChanged(CharSequence s, int start,

											  int count, int after) {

				}

				@Override

				public void afterTextChanged(Editable s) {

					cntAmt = 0;
					int pos = 0;
					// With one merchant the tag is already the list index; with several, list_pos
					// is added to it.
					if (M_count == 1) {
						pos = Integer.parseInt(edittext_cart_product_qty.getTag().toString());
					} else {
						pos = Integer.parseInt(edittext_cart_product_qty.getTag().toString()) + (list_pos);
					}

					// The length check is what catches an empty field; the row then shows 0 and
					// nothing is saved.
					if (s.toString().trim() == "" || s.toString() == null || s.toString().length() == 0) {
						textview_cart_product_amount.setText("0" + " \u20B9");
					} else {

						int quantity;
						String off;
						String[] s2 = myCartBeanArrayList.get(pos).getOffers().split(" ");
						off = s2[0];
						String packageOfferType = s2[1];

						quantity = Integer.parseInt(edittext_cart_product_qty.getText().toString().trim()) / Integer.parseInt(myCartBeanArrayList.get(pos).getMinqnty());
						if (Integer.parseInt(myCartBeanArrayList.get(pos).getFree_item_qnty_trade()) != 0) {
							itemfreelayout.setVisibility(View.VISIBLE);
							int freeitmall = Integer.parseInt(edittext_cart_product_qty.getText().toString().trim()) * Integer.parseInt(myCartBeanArrayList.get(pos).getFree_item_qnty_trade()) / Integer.parseInt(myCartBeanArrayList.get(pos).getMinqnty());
							textview_cart_free_name.setText("Get " + freeitmall + " " + myCartBeanArrayList.get(pos).getFree_item_name_trade() + " free with " + edittext_cart_product_qty.getText().toString().trim() + " " + myCartBeanArrayList.get(pos).getProduct_name());
						}

						float diff;
						// Same pack rule as the first render: a fixed offer is value × packs and a
						// percent offer is price × value / 100 × packs; any other unit gives no
						// discount.
						if (packageOfferType.equalsIgnoreCase("₹")) {


							int MinValue = Integer.parseInt(off);
							diff = MinValue * quantity;

						} else if (packageOfferType.equalsIgnoreCase("%")) {
							diff = (Float.parseFloat(myCartBeanArrayList.get(pos).getPrice()) * Float.parseFloat(off)) / 100 * quantity;
						} else {
							diff = 0;
						}


						float fin_amount = Integer.parseInt(edittext_cart_product_qty.getText().toString().trim()) * Float.parseFloat(myCartBeanArrayList.get(pos).getPrice());

						// New amount is quantity × price minus the pack discount, for example 6 ×
						// 50 − 20 = 280.
						myCartBeanArrayList.get(pos).setAmount(Float.valueOf(fin_amount - diff + ""));


						for (int jj = 0; jj < myCartBeanArrayList.size(); jj++) {
							if (mname.equalsIgnoreCase(myCartBeanArrayList.get(jj).getMerchantName())) {
								String itamt = String.valueOf(myCartBeanArrayList.get(jj).getAmount());
								Float.parseFloat(String.valueOf(myCartBeanArrayList.get(jj).getAmount()));
							}
						}


						myCartBeanArrayList.get(pos).setQnty(Float.valueOf(s.toString()));
						DatabaseHelper database = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
						SQLiteDatabase sql = database.getWritableDatabase();
						ContentValues values = new ContentValues();
						values.put("qnty", myCartBeanArrayList.get(pos).getQnty() + "");
						values.put("Amount", myCartBeanArrayList.get(pos).getAmount() + "");

						values.put("minqnty", myCartBeanArrayList.get(pos).getMinqnty() + "");
						values.put("offers", myCartBeanArrayList.get(pos).getOffers() + "");
						values.put("price", myCartBeanArrayList.get(pos).getPrice() + "");

						values.put("Freeitemname", myCartBeanArrayList.get(pos).getFree_item_name_trade() + "");
						values.put("Freeitemqty", myCartBeanArrayList.get(pos).getFree_item_qnty_trade() + "");
						values.put("validfrom", myCartBeanArrayList.get(pos).getValidfrom_trade() + "");
						values.put("validto", myCartBeanArrayList.get(pos).getValidto_trade() + "");

						// Matches the cart row on both merchant id and product id, so the same
						// product from another merchant is left alone.
						long abc = sql.update("getCartItems", values, "MerchantId=? and Product_id=?", new String[]{myCartBeanArrayList.get(pos).getMerchantId(), myCartBeanArrayList.get(pos).getProduct_id()});
						databaseHelper.getCartcount();

						textview_cart_product_amount.setText(myCartBeanArrayList.get(pos).getAmount() + " ");

						String.valueOf(myCartBeanArrayList.get(pos).getMinvalue());
						paybaleAmt = 0.0f;
						myCartBeanArrayList.get(pos).getAmount();
						linearlayout_cart_container.removeAllViews();
						getDataFromDataBase();

					}
				}

			});

			// Uses the same block-index tag as the quantity field.
			img_delete_row.setTag(linearlayout_cart_list.getChildCount());
			img_delete_row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


					// Asks before deleting. On yes it deletes the getCartItems rows with this
					// merchant id and product name, removes the row view and the bean at the
					// tagged position, then either leaves the screen when the cart is empty or
					// reloads the list.
					new AlertDialog.Builder(parent)
							.setTitle("Order Billing")
							.setMessage("Do you really want to remove product from cart?")
							.setIcon(R.drawable.cart)
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									int pos = Integer.parseInt(v.getTag().toString().trim());

									DatabaseHelper db = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
									SQLiteDatabase sql = db.getWritableDatabase();
									String mId = myCartBeanArrayList.get(pos).getMerchantId();
									int abc = sql.delete("getCartItems", "MerchantId=? and Product_name=?",
											new String[]{String.valueOf(myCartBeanArrayList.get(pos).getMerchantId()),
													String.valueOf(myCartBeanArrayList.get(pos).getProduct_name())});


									((LinearLayout) view.getParent()).removeView(view);
									// The bean is removed by the tag position after the database
									// delete, so both stores drop the same item.
									myCartBeanArrayList.remove(pos);
									if (myCartBeanArrayList.size() == 0) {
										Toast.makeText(parent, AnyMartStringConstants.MSG_NO_ITEM_IN_CART, Toast.LENGTH_LONG).show();
										onBackPressed();
									} else {
										myCartBeanArrayList.clear();
										linearlayout_cart_container.removeAllViews();
										linearlayout_cart_list.removeAllViews();
										getDataFromDataBase();

									}
								}
							})
							.setNegativeButton(android.R.string.no, null).show();

				}
			});


			String.valueOf(myCartBeanArrayList.get(list_pos).getMinvalue());
			// Writes the rendered quantity and the discounted amount back to the bean, so later
			// totals use the net amount, such as 280 instead of 300.
			myCartBeanArrayList.get(list_pos).setQnty(Float.valueOf(edittext_cart_product_qty.getText().toString().trim()));
			myCartBeanArrayList.get(list_pos).setAmount(Float.valueOf(pay_amount+ ""));

			myCartBeanArrayList.get(list_pos).getAmount();

			// Adds the row to the block whose list container was last stored by addView_new.
			linearlayout_cart_list.addView(view);


		}
	}
	/**
	 * Recomputes the totals without discounts. cntAmt sums the items whose merchant equals M_name
	 * and sets the delivery label with the same 200 threshold; the grand total is the plain sum of
	 * all item amounts. It writes into the views of the block last inflated by addView_new.
	 */
	private  void showTotal(){
		String minvalue="";
		float totalamt;
		String a;
		cntAmt = 0;
		paybaleAmt = 0.0f;
		int lastIndex = 0;
		for (int i=0;i<myCartBeanArrayList.size();i++){

			String[] s = myCartBeanArrayList.get(i).getOffers().split(" ");
			a = s[0];
			String gh = s[1];
			String.valueOf(myCartBeanArrayList.get(i).getQnty());

			// Parses the quantity's text as an integer, so a float form such as "6.0" throws here.
			int discriment = Integer.parseInt(String.valueOf(myCartBeanArrayList.get(i).getQnty())) / Integer.parseInt(myCartBeanArrayList.get(i).getMinqnty());
			if (gh.equalsIgnoreCase("₹") )
			{
				Integer.parseInt(a);

			}else if(gh.equalsIgnoreCase("%")){

				Float.parseFloat(myCartBeanArrayList.get(i).getPrice());
				Float.parseFloat(a);
			}

			Float.parseFloat(myCartBeanArrayList.get(i).getPrice());
			myCartBeanArrayList.get(i).getAmount();
			lastIndex = i;

		}
		minvalue = String.valueOf(myCartBeanArrayList.get(lastIndex).getMinvalue());
		for(int jj=0;jj<myCartBeanArrayList.size();jj++)
		{

			if(M_name.equalsIgnoreCase(myCartBeanArrayList.get(jj).getMerchantName())) {
				String itamt  = String.valueOf(myCartBeanArrayList.get(jj).getAmount());
				cntAmt = cntAmt + Float.parseFloat(String.valueOf(myCartBeanArrayList.get(jj).getAmount()));
			}
		}
		totalamt =0.0f;
		for(int j=0;j<myCartBeanArrayList.size();j++) {
			totalamt = totalamt + Float.parseFloat(String.valueOf(myCartBeanArrayList.get(j).getAmount()));
		}
		if(cntAmt>=200){
			textview_delivery_charges_amt.setText("Free" + " ");
			textview_delivery_charges.setText("Delivery");
		}
		else {
			textview_delivery_charges_amt.setText("0" + " \u20B9" +" ");
			textview_delivery_charges.setText("Delivery charges");
			cntAmt=cntAmt+0;
		}

		paybaleAmt = paybaleAmt + totalamt;
		double d = Double.parseDouble(cntAmt + "");
		DecimalFormat df = new DecimalFormat("0.00");
		String dd = Utilities.groupIndian(df, d);
		textview_total_amount.setText("Total" + " "+dd+" " + "\u20B9");

		String str1 = paybaleAmt + "";
		double d2 = Double.parseDouble(str1 + "");
		DecimalFormat df2 = new DecimalFormat("0.00");
		String dd2 = Utilities.groupIndian(df2, d2);
		textview_cart_total_amount.setText(dd2+" \u20B9");
	}
	/**
	 * Gives the item at `position` the highest volume tier it qualifies for. Tiers come in
	 * ascending minvalue order, and each one with minvalue ≤ qtyTtpe overwrites the bean's tier
	 * fields. For tiers 100, 500 and 1000 and a quantity of 600, the 500 tier wins. The tiers of
	 * each merchant in the cart are scanned in turn. It then shows the discount or "No" and the
	 * free-item banner in the current block's views.
	 */
	private void getDataForVolume (final int position,float qtyTtpe ,int minQntyType,int freItemQntyType,String freeItemName) {
		DatabaseHelper databaseHelper2 = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
		SQLiteDatabase dbd2 = databaseHelper2.getWritableDatabase();
		String query = "Select distinct MerchantId from getCartItems";
		Cursor c = dbd2.rawQuery(query, null);
		if (c.getCount() > 0) {
			c.moveToFirst();
			do {
				query = "Select distinct minvalue,netrate,freeitemid,freeitem_name,freeitemqnty,validfrom,validto,CouponId,discount from getCartItemsVolumeDiscount  where MerchantId =? order by minvalue ";
				Cursor c1 = dbd2.rawQuery(query, new String[]{String.valueOf(c.getString(c.getColumnIndex("MerchantId")))});
				if (c1.getCount() > 0) {
					c1.moveToFirst();
					do {
						int minvalue = c1.getInt(c1.getColumnIndex("minvalue"));
						if(qtyTtpe>= Float.parseFloat(c1.getString(c1.getColumnIndex("minvalue")))) {
							myCartBeanArrayList.get(position).setMinvalue(minvalue);
							myCartBeanArrayList.get(position).setNetrate(c1.getString(c1.getColumnIndex("netrate")));
							myCartBeanArrayList.get(position).setFreeitemid(c1.getString(c1.getColumnIndex("freeitemid")));
							myCartBeanArrayList.get(position).setFreeitemname(c1.getString(c1.getColumnIndex("freeitem_name")));
							myCartBeanArrayList.get(position).setFreeitemqnty(c1.getInt(c1.getColumnIndex("freeitemqnty")));
							myCartBeanArrayList.get(position).setValidfrom(c1.getString(c1.getColumnIndex("validfrom")));
							myCartBeanArrayList.get(position).setValidto(c1.getString(c1.getColumnIndex("validto")));
							myCartBeanArrayList.get(position).setCouponId(c1.getString(c1.getColumnIndex("CouponId")));
							myCartBeanArrayList.get(position).setDiscount(c1.getString(c1.getColumnIndex("discount")));
						}
					} while (c1.moveToNext());
				}

			} while (c.moveToNext());
		}
		String minvalue = "0";
		float totalamt = (float) 0.0;
		if (myCartBeanArrayList.size() > 0) {
			minvalue = String.valueOf(myCartBeanArrayList.get(position).getMinvalue());
			for (int jj = 0; jj < myCartBeanArrayList.size(); jj++) {
				totalamt = totalamt + Float.parseFloat(String.valueOf(myCartBeanArrayList.get(position).getAmount()));
			}
		}

		// The tier discount must be "<number> <unit>" for this split.
		String[] s = myCartBeanArrayList.get(position).getDiscount().split(" ");
		String a =s[0];
		String discunit = s[1];
		if (discunit.equalsIgnoreCase("₹") )
		{

			if(Integer.parseInt(minvalue) <=totalamt){
				textview_discount.setText(a+" ");
				// A fixed tier discount must be an integer here; "12.5" throws
				// NumberFormatException.
				int affa = (Integer.parseInt(a));//discount amount
				cntAmt = cntAmt -affa;

				for(int jj=0;jj<myCartBeanArrayList.size();jj++) {
					float itamt = Float.parseFloat(String.valueOf(myCartBeanArrayList.get(position).getAmount()));
				}
			}else{
				textview_discount.setText("No"+" ");
			}
		}
		else if (discunit.equalsIgnoreCase("%")) {
			if(Integer.parseInt(minvalue) <=totalamt){
				// Percent of this item's amount: 400 at "5" gives 20.0.
				float discper =(Float.parseFloat(String.valueOf(myCartBeanArrayList.get(position).getAmount())) * Float.parseFloat(a))/ 100;
				textview_discount.setText(discper+" ");
				cntAmt =  cntAmt -discper;
				for(int jj=0;jj<myCartBeanArrayList.size();jj++){
					Float.parseFloat(String.valueOf(myCartBeanArrayList.get(position).getAmount()));

				}


			}
			else{

				textview_discount.setText("No"+" ");
			}
		}
		if(myCartBeanArrayList.get(position).getFreeitemqnty()!=0){
			volumefreelayout.setVisibility(View.VISIBLE);
			textview_volume_free_name.setText("Get " + myCartBeanArrayList.get(position).getFreeitemqnty() + " " + myCartBeanArrayList.get(position).getFreeitemname() + " free with above purchace");
		}

		else{
			volumefreelayout.setVisibility(View.GONE);
		}

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {


		return super.onCreateOptionsMenu(menu);

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// The action bar home button acts like Back.
		if (id == android.R.id.home) {

			onBackPressed();
			return true;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override

	public void onBackPressed() {

		// Calls finish() after the default back handling.
		super.onBackPressed();

		finish();
	}

	/**
	 * Returns the ItemName of the first getAllCatSubItem row with this ItemMasterId, or "" when
	 * there is none.
	 */
	private String getFreeItemname(String itemMasterid){
		String freeitemname = "";
		DatabaseHelper dbd = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
		SQLiteDatabase sql = dbd.getWritableDatabase();
		String query="Select  ItemName  from getAllCatSubItem where ItemMasterId=?";
		Cursor cc = sql.rawQuery(query, new String[]{String.valueOf(itemMasterid)});
		if(cc.getCount()>0) {
			cc.moveToFirst();
			freeitemname = cc.getString(cc.getColumnIndex("ItemName"));
		}
		return freeitemname;
	}
	/**
	 * Sums the Amount column of getCartItems into finalamt and shows it with the same grouping
	 * pattern as calculate_total. For example, rows "120.5" and "80" give 200.5, shown as
	 * "200.50". Any exception, such as a non-numeric Amount, is only logged, and the label keeps
	 * its previous text.
	 */
	public void calculate_total_new(){
		try {
			DatabaseHelper dbHelper = new DatabaseHelper(parent, AnyMartDatabaseConstants.DATABASE__NAME_URL);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			finalamt = 0;

			String query = "Select Amount from getCartItems";
			Cursor cursor = db.rawQuery(query, null);

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String amount = cursor.getString(cursor.getColumnIndex("Amount"));
					finalamt = finalamt + Float.parseFloat(amount);
				} while (cursor.moveToNext());
				cursor.close();
				db.close();
				dbHelper.close();
			}else {

				// This helper, its database and the cursor are closed on this path too.
				dbHelper.close();
				db.close();
				cursor.close();

			}

				float price = finalamt;
				double d = Double.parseDouble(finalamt + "");
				DecimalFormat df = new DecimalFormat("0.00");
				String dd = Utilities.groupIndian(df, d);
				textview_cart_total_amount.setText(dd + " \u20B9");
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	/**
	 * Writes each bean's quantity and amount to the getCartItems row with the same product id and
	 * merchant id through the `sql` handle; beans with no matching row change nothing.
	 */
	public void updateCart(){
		for(int j=0;j<myCartBeanArrayList.size();j++) {
				ContentValues values = new ContentValues();
				values.put("qnty", myCartBeanArrayList.get(j).getQnty());

				values.put("Amount", myCartBeanArrayList.get(j).getAmount());


				sql.update("getCartItems", values, "Product_id=? and MerchantId=?", new String[]{myCartBeanArrayList.get(j).
						getProduct_id(), myCartBeanArrayList.get(j).getMerchantId()});

			}

	}

	/**
	 * Deletes the cart row for this product and merchant if one exists, then removes the bean at
	 * pos from the list and refreshes the adapter. An empty cart then shows a zero total. pos must
	 * be a valid list index even when no database row matched, because the removal always runs.
	 */
	public void deleteItemFromCart(String product_id,String mId,int pos){
		String query = "Select * from getCartItems WHERE Product_id =? AND MerchantId=?";
		String[] args = new String[]{String.valueOf(product_id), String.valueOf(mId)};

		Cursor cursor = sql.rawQuery(query, args);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {

				//Deleting Items from cart
				String deleteQuery = "Delete from getCartItems WHERE Product_id =? AND MerchantId=?";
				// rawQuery runs its statement only when the cursor is first read, so the
				// getCount() call below is what performs the DELETE.
				Cursor deleteCursor = sql.rawQuery(deleteQuery, args);
				if(deleteCursor.getCount()>0){
					deleteCursor.moveToFirst();
				}

				// Runs the select again after the delete, using the same arguments.
				Cursor check = sql.rawQuery(query, args);
				if (check.getCount() > 0) {
					check.moveToFirst();
				}
				deleteCursor.close();
				check.close();
			}while(cursor.moveToNext());
			}
		cursor.close();
		myCartBeanArrayList.remove(pos);
		cadapt.notifyDataSetChanged();
		if(myCartBeanArrayList.size()==0){
			textview_cart_total_amount.setText("0.00 \u20B9");

		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        databaseHelper.close();
    }
}
