/*
 * Registers five handlers on the router: a ship-to address list, saving a location, reading user
 * details, updating the user matched by the session's mobile number, and an address-to-point
 * lookup. Each handler works directly on the seed users, ship-tos, merchants and cities, and reads
 * or changes them while holding the store's lock. Every handler except the ship-to list and the
 * lookup first checks the session.
 */
package backend.endpoints;

import backend.Endpoint;
import backend.Reply;
import backend.Request;
import backend.Router;
import backend.Seed;
import backend.Sessions.Session;
import backend.Store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The endpoints for delivery addresses, location and profile.
 * - getRecordShip?CustId= : the customer's ship-to addresses (seed shipTos), quoted JSON array with
 *   the 30 keys GpsLocationActivity and BusinessSegmentListActivity read; "No Data" when it has none.
 * - savegpslocation?customerMasterId&sessionid&handler&latitude&longitude&locationame : stores the
 *   customer's location (its point and the name given to it); "Saved".
 * - getuserdetails?userMasterid&handler&sessionid : the user's details and addresses, quoted JSON
 *   array of one object; "No data found" for an unknown user.
 * - UpdateCustData?handler&sessionid&CustVendorName&MobileNo&Email&... : updates the user the session
 *   was opened for (its mobile number); a value "N" leaves that field as it is; "Updated".
 * - .../maps/api/geocode/json?address= : the geocoder the map screens call (its host goes through the
 *   server setting): the address's point, found from the areas of the seed merchants and the seed
 *   cities named in the text, in the shape of the Google geocoding reply (bare JSON).
 */
public final class AddressEndpoints {

    private AddressEndpoints() {
    }

    public static void register(Router r) {
        r.add("getRecordShip", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                String customerId = request.param("CustId");
                List<Map<String, String>> rows = new ArrayList<>();
                synchronized (store) {
                    Seed.User user = user(store, customerId);
                    for (Seed.ShipTo shipTo : store.seed.shipTos) {
                        if (shipTo.customerId.equals(customerId)) {
                            rows.add(shipToRow(store, rows.size() + 1, shipTo, user));
                        }
                    }
                }
                return rows.isEmpty() ? Reply.quoted("No Data") : Reply.quotedJson(rows);
            }
        });
        r.add("savegpslocation", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                if (!store.sessions.valid(request)) {
                    return Reply.sessionExpired();
                }
                synchronized (store) {
                    Seed.User user = user(store, request.param("customerMasterId"));
                    if (user == null) {
                        return Reply.quoted("No data found");
                    }
                    user.latitude = number(request.param("latitude"), user.latitude);
                    user.longitude = number(request.param("longitude"), user.longitude);
                    user.gpsLocationAddress = given(request.formParam("locationame"), user.gpsLocationAddress);
                }
                return Reply.quoted("Saved");
            }
        });
        r.add("getuserdetails", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                if (!store.sessions.valid(request)) {
                    return Reply.sessionExpired();
                }
                Map<String, String> row = new LinkedHashMap<>();
                synchronized (store) {
                    Seed.User user = user(store, request.param("userMasterid"));
                    if (user == null) {
                        return Reply.quoted("No data found");
                    }
                    Seed.City city = store.seed.city(user.cityId);
                    row.put("permanentAddress", orN(user.address));
                    row.put("officeaddress", orN(user.officeAddress));
                    row.put("currentaddress", orN(user.currentAddress));
                    row.put("gpslocationaddress", orN(user.gpsLocationAddress));
                    row.put("CustVendorName", user.name);
                    row.put("Email", user.email);
                    row.put("Mobileno", user.mobile);
                    row.put("City", city == null ? "" : city.name);
                    row.put("State", city == null ? "" : city.state);
                    row.put("Pin", user.pin);
                }
                List<Map<String, String>> rows = new ArrayList<>();
                rows.add(row);
                return Reply.quotedJson(rows);
            }
        });
        r.add("UpdateCustData", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                if (!store.sessions.valid(request)) {
                    return Reply.sessionExpired();
                }
                Session session = store.sessions.find(request.param("sessionid"));
                synchronized (store) {
                    Seed.User user = null;
                    for (Seed.User u : store.seed.users) {
                        if (session.mobile != null && session.mobile.equals(u.mobile)) {
                            user = u;
                        }
                    }
                    if (user == null) {
                        return Reply.quoted("No user Found");
                    }
                    user.name = given(request.param("CustVendorName"), user.name);
                    user.mobile = given(request.param("MobileNo"), user.mobile);
                    user.email = given(request.param("Email"), user.email);
                    user.address = given(request.param("PermanentAddress"), user.address);
                    user.pin = given(request.param("Pin"), user.pin);
                    user.officeAddress = given(request.param("OfficeAddress"), user.officeAddress);
                    user.currentAddress = given(request.param("CurrentAddress"), user.currentAddress);
                    user.gpsLocationAddress = given(request.param("GpsLocationAddress"), user.gpsLocationAddress);
                    user.latitude = number(given(request.param("Latitude"), null), user.latitude);
                    user.longitude = number(given(request.param("Longitude"), null), user.longitude);
                }
                return Reply.quoted("Updated");
            }
        });
        // Google's geocoding service resolves any address and gives each result fields such as
        // address_components, place_id and types. This stub returns at most one result, carrying
        // only formatted_address and geometry.location, and finds one only when the text names a
        // seed merchant area or a seed city.
        r.add("json", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                String address = request.param("address");
                Map<String, Object> reply = new LinkedHashMap<>();
                List<Object> results = new ArrayList<>();
                double[] point = null;
                String formatted = null;
                if (address != null) {
                    String text = address.toLowerCase(Locale.ROOT);
                    synchronized (store) {
                        // An area of the seed merchants first (its point is the mean of theirs), then a city.
                        for (Seed.Merchant m : store.seed.merchants) {
                            Seed.City city = store.seed.city(m.cityId);
                            if (point == null && m.area != null && city != null
                                    && text.contains(m.area.toLowerCase(Locale.ROOT))) {
                                point = areaPoint(store, m.area, m.cityId);
                                formatted = m.area + ", " + city.name + ", " + city.state + ", India";
                            }
                        }
                        for (Seed.City city : store.seed.cities) {
                            if (point == null && text.contains(city.name.toLowerCase(Locale.ROOT))) {
                                point = new double[]{city.latitude, city.longitude};
                                formatted = city.name + ", " + city.state + ", India";
                            }
                        }
                    }
                }
                if (point != null) {
                    Map<String, Object> location = new LinkedHashMap<>();
                    location.put("lat", point[0]);
                    location.put("lng", point[1]);
                    Map<String, Object> geometry = new LinkedHashMap<>();
                    geometry.put("location", location);
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("formatted_address", formatted);
                    result.put("geometry", geometry);
                    results.add(result);
                }
                reply.put("results", results);
                // A missing address gives ZERO_RESULTS here, where Google answers INVALID_REQUEST.
                // No API key is checked here, whereas Google refuses requests that come without
                // one.
                reply.put("status", point == null ? "ZERO_RESULTS" : "OK");
                return Reply.json(reply);
            }
        });
    }

    /** One getRecordShip row: every value a string, as the app reads them with getString. */
    private static Map<String, String> shipToRow(Store store, int rowId, Seed.ShipTo shipTo, Seed.User user) {
        Seed.City city = store.seed.city(shipTo.cityId);
        String cityName = city == null ? "" : city.name;
        String state = city == null ? "" : city.state;
        Map<String, String> row = new LinkedHashMap<>();
        row.put("RowID", String.valueOf(rowId));
        row.put("Action", "");
        row.put("ConsigneeName", user == null ? "" : user.name);
        row.put("ContactPerson", user == null ? "" : user.name);
        row.put("Address", shipTo.address);
        row.put("City", cityName);
        row.put("Phone", "");
        row.put("Fax", "");
        row.put("Mobile", user == null ? "" : user.mobile);
        row.put("Country", "India");
        row.put("State", state);
        row.put("ShipToMasterId", shipTo.id);
        row.put("Latitude", String.valueOf(shipTo.latitude));
        row.put("Longitude", String.valueOf(shipTo.longitude));
        row.put("Distance", "0");
        row.put("RouteMasterId", "");
        row.put("CityName", cityName);
        row.put("CountryName", "India");
        row.put("StateName", state);
        row.put("GeoLocation", cityName + ", " + state + " " + shipTo.pin + ", India");
        row.put("GSTCode", "");
        row.put("GSTState", "");
        row.put("GSTStateName", "");
        row.put("Rating", "0");
        row.put("TANNo", "");
        row.put("TANNoName", "");
        row.put("PAN", "");
        row.put("EmailId", user == null ? "" : user.email);
        row.put("isBlocked", "N");
        row.put("TAN_GSTIN_Number", "");
        return row;
    }

    /** The mean point of the seed merchants in that area of that city. */
    private static double[] areaPoint(Store store, String area, String cityId) {
        double lat = 0;
        double lng = 0;
        int n = 0;
        for (Seed.Merchant m : store.seed.merchants) {
            if (area.equals(m.area) && cityId.equals(m.cityId)) {
                lat += m.latitude;
                lng += m.longitude;
                n++;
            }
        }
        return new double[]{lat / n, lng / n};
    }

    private static Seed.User user(Store store, String id) {
        for (Seed.User u : store.seed.users) {
            if (id != null && id.equals(u.id)) {
                return u;
            }
        }
        return null;
    }

    /** The address, or "N" (the app's "none") when there is none. */
    private static String orN(String address) {
        return address == null || address.isEmpty() ? "N" : address;
    }

    /** The value sent, unless it is absent or "N" (the app's "leave as it is"). */
    private static String given(String value, String current) {
        return value == null || value.equalsIgnoreCase("N") ? current : value.trim();
    }

    private static double number(String value, double current) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return current;
        }
    }
}
