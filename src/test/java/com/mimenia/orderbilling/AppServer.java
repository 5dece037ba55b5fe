package com.mimenia.orderbilling;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.mimenia.orderbilling.data.AnyMartData;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Seed;

/**
 * Starts the backend replacement for one test and points the app's "LoginPrefs" at it, as the
 * program's start would with its own setting.
 */
public class AppServer extends ExternalResource {

    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        // The platform creates the manifest's content providers before any screen; Robolectric does not.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        server = BackendServer.start(0);
        prefs().edit().putString("companyurlmain", server.baseUrl()).commit();
        // Tests share one process: a session an earlier test opened belongs to an earlier server.
        AnyMartData.SESSION_ID = null;
        AnyMartData.HANDLE = null;
        Geocoding.addresses.clear();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
    }

    /** Writes the "LoginPrefs" and AnyMartData fields a login of the seed user with that id leaves
     *  (LoginValidationScreen); no session is open yet. */
    public Seed.User signIn(String userId) {
        Seed.User user = null;
        for (Seed.User u : server.store().seed.users) {
            if (u.id.equals(userId)) {
                user = u;
            }
        }
        String state = "";
        for (Seed.City c : server.store().seed.cities) {
            if (c.id.equals(user.cityId)) {
                state = c.state;
            }
        }
        prefs().edit().putString("registration", "done").putString("usertype", user.type)
                .putString("CUSTVENDTYPE", user.type).putString("userid", user.id)
                .putString("CustVendorMasterId", user.id).putString("Mobileno", user.mobile)
                .putString("username", user.name).putString("email", user.email)
                .putString("LoginId", user.loginId).putString("Password", user.password)
                .putString("Pincode", user.pin).putString("State", state).commit();
        AnyMartData.USER_ID = user.id;
        AnyMartData.PINCODE = user.pin;
        AnyMartData.STATE = state;
        AnyMartData.MOBILE = user.mobile;
        AnyMartData.CUSTVENDTYPE = user.type;
        AnyMartData.SESSION_ID = null;
        AnyMartData.HANDLE = null;
        return user;
    }

    /** Taps the map of the SupportMapFragment with that id at point, as a user's tap would reach the
     *  click listener the screen set on it. */
    public static void tapMap(android.support.v4.app.FragmentActivity activity, int fragmentId, LatLng point)
            throws Exception {
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager()
                .findFragmentById(fragmentId);
        Field map = SupportMapFragment.class.getDeclaredField("map");
        map.setAccessible(true);
        Field listener = GoogleMap.class.getDeclaredField("onMapClickListener");
        listener.setAccessible(true);
        ((GoogleMap.OnMapClickListener) listener.get(map.get(fragment))).onMapClick(point);
    }

    /** The platform geocoder for tests that name it in @Config(shadows = ...): every Geocoder the
     *  app makes answers both lookups with the addresses a test puts here (Robolectric's own
     *  ShadowGeocoder keeps its answers per instance, out of reach of the app's own Geocoders). */
    @Implements(Geocoder.class)
    public static class Geocoding {

        public static final List<Address> addresses = new ArrayList<>();

        /** Makes every lookup answer with one address: its first line, premises, feature name,
         *  sub-locality, city (sub-admin area), state, pin and point. */
        public static Address answer(String line, String premises, String feature, String subLocality,
                                     String city, String state, String pin, double latitude, double longitude) {
            Address a = new Address(java.util.Locale.getDefault());
            a.setAddressLine(0, line);
            a.setPremises(premises);
            a.setFeatureName(feature);
            a.setSubLocality(subLocality);
            a.setSubAdminArea(city);
            a.setLocality(city);
            a.setAdminArea(state);
            a.setPostalCode(pin);
            a.setCountryName("India");
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            addresses.clear();
            addresses.add(a);
            return a;
        }

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
        }
    }

    /** Puts the seed item into the cart with that quantity, as the item lists do (addCartItems). */
    public void addToCart(String itemId, float qty) {
        Seed.Item item = null;
        for (Seed.Item i : server.store().seed.items) {
            if (i.id.equals(itemId)) {
                item = i;
            }
        }
        Seed.Merchant m = null;
        for (Seed.Merchant x : server.store().seed.merchants) {
            if (x.id.equals(item.merchantId)) {
                m = x;
            }
        }
        new com.mimenia.orderbilling.database.DatabaseHelper(RuntimeEnvironment.getApplication(),
                prefs().getString("DatabaseName", "")).addCartItems(m.id, m.name, String.valueOf(qty),
                String.valueOf(item.minOrderQty), "", String.valueOf(item.sellingRate), item.name,
                String.valueOf(qty * (float) item.sellingRate), item.id, "", "0", "", "", "", "", "", "",
                item.subCategoryId, "", String.valueOf(item.mrp), String.valueOf(item.maxOrderQty), "false",
                item.outOfStock ? "Y" : "N", "1.5", String.valueOf(item.uomDigits), item.uom, item.brand,
                item.content, item.uom, item.uom, "1", "0", "0", "0", "0", "0", "0", "1", "09:00", "", "21:00",
                "", "Y", "");
    }

    /** An order of the signed-in customer, posted to generateorder as the delivery screen posts it:
     *  the seed items (id, quantity, id, quantity, ...) of one merchant; then given the status the
     *  merchant's screens would leave it in (Booked, Acknowledged, Dispatched, ...). */
    public backend.Order placeOrder(String status, Object... itemIdAndQty) throws Exception {
        org.json.JSONArray items = new org.json.JSONArray();
        String merchantId = "";
        double total = 0;
        for (int i = 0; i < itemIdAndQty.length; i += 2) {
            for (Seed.Item item : server.store().seed.items) {
                if (item.id.equals(itemIdAndQty[i])) {
                    double qty = ((Number) itemIdAndQty[i + 1]).doubleValue();
                    items.put(new org.json.JSONObject().put("ItemMasterId", item.id).put("ItemName", item.name)
                            .put("Rate", item.sellingRate).put("Qty", qty).put("Amount", qty * item.sellingRate)
                            .put("MerchantId", item.merchantId).put("SODetailId", "").put("SOScheduleId", ""));
                    merchantId = item.merchantId;
                    total += qty * item.sellingRate;
                }
            }
        }
        org.json.JSONObject header = new org.json.JSONObject().put("CustomerMasterId", prefs().getString("userid", ""))
                .put("Mobile", prefs().getString("Mobileno", "")).put("NetAmt", total).put("SOHeaderId", "")
                .put("Delivery_Address", "Flat 5, Sunshine Society, Kothrud").put("DeliveryMode", "Door Step")
                .put("MerchantId", merchantId);
        String reply = com.mimenia.orderbilling.utils.Utility.OpenPostConnection(server.baseUrl()
                + "/api/OrderBillingAPI/generateorder", new org.json.JSONObject().put("HeaderData", header)
                .put("ItemData", items).toString());
        backend.Order order = server.store().orders.get(server.store().orders.size() - 1);
        if (!reply.contains(order.soNo)) {
            throw new AssertionError("generateorder answered " + reply);
        }
        order.status = status;
        return order;
    }

    /** A customer's order put straight into the store as generateorder keeps it, the input of the
     *  merchant's order screens: seed customer 2001 with its address and position, the seed items
     *  (id, quantity, id, quantity, ...) of one merchant at their selling rates, in that status. */
    public backend.Order storeOrder(String status, Object... itemIdAndQty) {
        backend.Store store = server.store();
        backend.Order order = new backend.Order();
        order.soHeaderId = store.nextId();
        order.soNo = "SO" + order.soHeaderId;
        order.soDate = "2026-01-05T10:30:00";
        order.status = status;
        for (Seed.User u : store.seed.users) {
            if (u.id.equals("2001")) {
                order.customerId = u.id;
                order.customerName = u.name;
                order.customerMobile = u.mobile;
                order.address = u.address;
                order.latitude = String.valueOf(u.latitude);
                order.longitude = String.valueOf(u.longitude);
            }
        }
        for (int i = 0; i < itemIdAndQty.length; i += 2) {
            for (Seed.Item item : store.seed.items) {
                if (item.id.equals(itemIdAndQty[i])) {
                    backend.Order.Line line = new backend.Order.Line();
                    line.soDetailId = store.nextId();
                    line.itemId = item.id;
                    line.itemName = item.name;
                    line.uom = item.uom;
                    line.qty = ((Number) itemIdAndQty[i + 1]).doubleValue();
                    line.orgQty = line.qty;
                    line.rate = item.sellingRate;
                    line.mrp = item.mrp;
                    order.lines.add(line);
                    order.merchantId = item.merchantId;
                }
            }
        }
        order.netAmt = order.amount();
        synchronized (store) {
            store.orders.add(order);
        }
        return order;
    }

    /** The activity most recently started, which must be of the expected class; the starts before
     *  it (permission requests, ...) are dropped, so the queue then holds only later starts. */
    public static android.content.Intent next(android.app.Activity activity, Class<?> expected) {
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // dropped
        }
        org.junit.Assert.assertNotNull("no activity started; expected " + expected.getSimpleName(), intent);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Location permission given, GPS on and its last fix at that point, as the sign-up screens
     *  need them. */
    public static void gpsFix(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager lm = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }
}
