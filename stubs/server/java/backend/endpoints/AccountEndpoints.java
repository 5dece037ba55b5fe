package backend.endpoints;

import backend.Endpoint;
import backend.Reply;
import backend.Request;
import backend.Router;
import backend.Seed;
import backend.Store;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The endpoints for accounts, login, OTP and sign-up. The app checks OTPs itself, so each
 * OTP the server generates (4 digits, kept per mobile number in store.otps) travels in the reply
 * where the code reads it. Replies are quoted strings unless said otherwise.
 * - postDeviceIdDownloads (POST {DeviceId, Location, Lat, Long, Language}) : keeps the first-run
 *   device record in store.deviceDownloads; the record's id.
 * - getVerificationData1?mobileno=<mobile or email>&... : the user with that mobile number or email
 *   (any type: the app itself turns away the other type) as
 *   MerchantID/MerchantName/[{ContPerName, EmailId, ContactNo, Address, Pin, StateDesc, CityName,
 *   CustVendor, LoginId, Password, CustVendorMasterId, resultOTP}] with a new OTP; "No Data" when
 *   none.
 * - GetGenerateNewOTP?MobNo=&AppName= : a new OTP for a registered number, "otp#Sent";
 *   GetGenerateOTP?MobNo=&UserLoginId=&AppName= the same for the user with that login id; "User Not
 *   Found" otherwise.
 * - getRegisterDevice?CustomerMasterId&DeviceId&sessionid&handler&appcode : keeps the user's device
 *   and app; "true" ("false" for an unknown user).
 * - getModuleSetupValue?ModuleSetUpId= 'a','b' : the seed module settings named, quoted JSON array.
 * - Authentication_new1?CustVendorType=C|V&CustVendorName&PermanentAddress&City&Pin&MobileNo&Email
 *   &State&...&Latitude&Longitude[&BSegmentId] : registers a customer, or a merchant (its shop in the
 *   segment BSegmentId, and the user that owns it), with a new OTP:
 *   C: id-C/name/otp/loginId/password/merchantId/merchantName (a customer's "merchant" fields are its
 *   own id and name, as the login stores them), V: id-V/name/otp/segmentId/loginId/password/
 *   merchantId/merchantName; "User already registered as C|V" when the number or email is taken.
 * - SupportPersonContDtl : [{SupportPersonName, Email, ContactNo}] of the seed support contact.
 * - getStatelist : [{PKStateId, StateDesc}]; getCitylist?Stateid= : [{PKCityID, CityName}] or
 *   "No Data".
 * - getallRoles?handler&sessionid : [{rightname, rightid}] of the seed roles.
 * - registerRuni?handler&sessionid&mobileno&userloginid&username&password&address&City&role : adds a
 *   merchant-side user with that role; "Registered/id" ("error" when the number is taken: the app
 *   reads the id after the "/" whatever the text).
 * - PetroOTP?handler&sessionid&CustMobile&UserMobile : a new OTP for UserMobile when CustMobile is a
 *   registered number, "id-type-otp"; "Invalid User" otherwise.
 * - GetUrl?key= : for a seed server key, bare {"URL":"<this server>/"} (the app cuts the last
 *   character and adds its service path); "No Data" for another key.
 */
public final class AccountEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern QUOTED = Pattern.compile("'([^']*)'");

    private AccountEndpoints() {
    }

    public static void register(Router r) {
        r.add("postDeviceIdDownloads", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                JsonObject posted = request.json().getAsJsonObject();
                Map<String, String> record = new LinkedHashMap<>();
                for (String key : new String[]{"DeviceId", "Location", "Lat", "Long", "Language"}) {
                    JsonElement value = posted.get(key);
                    record.put(key, value == null || value.isJsonNull() ? "" : value.getAsString());
                }
                synchronized (store) {
                    record.put("Id", store.nextId());
                    store.deviceDownloads.add(record);
                }
                return Reply.quoted(record.get("Id"));
            }
        });
        r.add("getVerificationData1", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                String value = text(request.param("mobileno"));
                synchronized (store) {
                    Seed.User user = value.contains("@") ? byEmail(store, value) : byMobile(store, value);
                    if (user == null) {
                        return Reply.quoted("No Data");
                    }
                    Seed.City city = store.seed.city(user.cityId);
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("ContPerName", text(user.name));
                    row.put("EmailId", text(user.email));
                    row.put("ContactNo", text(user.mobile));
                    row.put("Address", text(user.address));
                    row.put("Pin", text(user.pin));
                    row.put("StateDesc", city == null ? "" : city.state);
                    row.put("CityName", city == null ? "" : city.name);
                    row.put("CustVendor", user.type);
                    row.put("LoginId", text(user.loginId));
                    row.put("Password", text(user.password));
                    row.put("CustVendorMasterId", user.id);
                    row.put("resultOTP", text(user.mobile).isEmpty() ? "" : newOtp(store, user.mobile));
                    List<Map<String, String>> rows = new ArrayList<>();
                    rows.add(row);
                    Seed.Merchant merchant = store.seed.merchant(user.merchantId);
                    String merchantId = merchant == null ? user.id : merchant.id;
                    String merchantName = merchant == null ? text(user.name) : merchant.name;
                    return Reply.quoted(merchantId + "/" + merchantName + "/" + Reply.GSON.toJson(rows));
                }
            }
        });
        r.add("GetGenerateNewOTP", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                synchronized (store) {
                    Seed.User user = byMobile(store, text(request.param("MobNo")));
                    if (user == null) {
                        return Reply.quoted("User Not Found");
                    }
                    return Reply.quoted(newOtp(store, user.mobile) + "#Sent");
                }
            }
        });
        r.add("GetGenerateOTP", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                synchronized (store) {
                    Seed.User user = byMobile(store, text(request.param("MobNo")));
                    if (user == null || !text(request.param("UserLoginId")).equals(user.loginId)) {
                        return Reply.quoted("User Not Found");
                    }
                    return Reply.quoted(newOtp(store, user.mobile) + "#Sent");
                }
            }
        });
        r.add("getRegisterDevice", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                if (!store.sessions.valid(request)) {
                    return Reply.sessionExpired();
                }
                synchronized (store) {
                    Seed.User user = byId(store, request.param("CustomerMasterId"));
                    if (user == null) {
                        return Reply.quoted("false");
                    }
                    user.deviceId = text(request.param("DeviceId"));
                    user.appCode = text(request.param("appcode"));
                }
                return Reply.quoted("true");
            }
        });
        r.add("getModuleSetupValue", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                List<Map<String, String>> rows = new ArrayList<>();
                Matcher m = QUOTED.matcher(text(request.param("ModuleSetUpId")));
                synchronized (store) {
                    while (m.find()) {
                        for (Seed.ModuleSetup setup : store.seed.moduleSetups) {
                            if (setup.id.equalsIgnoreCase(m.group(1).trim())) {
                                Map<String, String> row = new LinkedHashMap<>();
                                row.put("ModuleSetupId", setup.id);
                                row.put("ModuleSetupDesc", setup.desc);
                                row.put("ModuleDisplayValue", setup.displayValue);
                                row.put("ModuleSetupValue", setup.value);
                                rows.add(row);
                            }
                        }
                    }
                }
                return Reply.quotedJson(rows);
            }
        });
        r.add("Authentication_new1", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                String type = "V".equalsIgnoreCase(text(request.param("CustVendorType"))) ? "V" : "C";
                String mobile = text(request.param("MobileNo")).trim();
                String email = text(request.param("Email")).trim();
                synchronized (store) {
                    Seed.User taken = mobile.isEmpty() ? null : byMobile(store, mobile);
                    if (taken == null && !email.isEmpty()) {
                        taken = byEmail(store, email);
                    }
                    if (taken != null) {
                        return Reply.quoted("User already registered as " + taken.type);
                    }
                    Seed.User user = new Seed.User();
                    user.id = store.nextId();
                    user.type = type;
                    user.name = text(request.param("CustVendorName")).trim();
                    user.mobile = mobile;
                    user.email = email;
                    user.loginId = mobile.isEmpty() ? email : mobile;
                    user.password = String.valueOf(100000 + RANDOM.nextInt(900000));
                    user.address = text(request.param("PermanentAddress")).trim();
                    user.pin = text(request.param("Pin")).trim();
                    user.latitude = number(request.param("Latitude"));
                    user.longitude = number(request.param("Longitude"));
                    user.cityId = cityId(store, text(request.param("City")).trim(),
                            text(request.param("State")).trim(), user.latitude, user.longitude);
                    String otp = mobile.isEmpty() ? "" : newOtp(store, mobile);
                    if (type.equals("C")) {
                        store.seed.users.add(user);
                        return Reply.quoted(user.id + "-C/" + user.name + "/" + otp + "/" + user.loginId + "/"
                                + user.password + "/" + user.id + "/" + user.name);
                    }
                    Seed.Merchant merchant = new Seed.Merchant();
                    merchant.id = store.nextId();
                    merchant.name = user.name;
                    merchant.segmentId = text(request.param("BSegmentId"));
                    Seed.City city = store.seed.city(user.cityId);
                    merchant.area = city == null ? "" : city.name;
                    merchant.cityId = user.cityId;
                    merchant.address = user.address;
                    merchant.pin = user.pin;
                    merchant.mobile = mobile;
                    merchant.email = email;
                    merchant.latitude = user.latitude;
                    merchant.longitude = user.longitude;
                    store.seed.merchants.add(merchant);
                    user.merchantId = merchant.id;
                    store.seed.users.add(user);
                    return Reply.quoted(user.id + "-V/" + user.name + "/" + otp + "/" + merchant.segmentId + "/"
                            + user.loginId + "/" + user.password + "/" + merchant.id + "/" + merchant.name);
                }
            }
        });
        r.add("SupportPersonContDtl", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                Seed.SupportContact contact = store.seed.supportContact;
                List<Map<String, String>> rows = new ArrayList<>();
                if (contact != null) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("SupportPersonName", contact.name);
                    row.put("Email", contact.email);
                    row.put("ContactNo", contact.contactNo);
                    rows.add(row);
                }
                return Reply.quotedJson(rows);
            }
        });
        r.add("getStatelist", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                Map<String, String> states = new TreeMap<>();
                synchronized (store) {
                    for (Seed.City city : store.seed.cities) {
                        if (!text(city.state).isEmpty()) {
                            states.put(city.state, city.stateId);
                        }
                    }
                }
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map.Entry<String, String> state : states.entrySet()) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("PKStateId", state.getValue());
                    row.put("StateDesc", state.getKey());
                    rows.add(row);
                }
                return Reply.quotedJson(rows);
            }
        });
        r.add("getCitylist", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                String stateId = text(request.param("Stateid"));
                List<Map<String, String>> rows = new ArrayList<>();
                synchronized (store) {
                    for (Seed.City city : store.seed.cities) {
                        if (stateId.equals(city.stateId)) {
                            Map<String, String> row = new LinkedHashMap<>();
                            row.put("PKCityID", city.id);
                            row.put("CityName", city.name);
                            rows.add(row);
                        }
                    }
                }
                return rows.isEmpty() ? Reply.quoted("No Data") : Reply.quotedJson(rows);
            }
        });
        r.add("getallRoles", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                if (!store.sessions.valid(request)) {
                    return Reply.sessionExpired();
                }
                List<Map<String, String>> rows = new ArrayList<>();
                for (Seed.Role role : store.seed.roles) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("rightname", role.name);
                    row.put("rightid", role.id);
                    rows.add(row);
                }
                return Reply.quotedJson(rows);
            }
        });
        r.add("registerRuni", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                if (!store.sessions.valid(request)) {
                    return Reply.sessionExpired();
                }
                String mobile = text(request.param("mobileno")).trim();
                synchronized (store) {
                    if (mobile.isEmpty() || byMobile(store, mobile) != null) {
                        return Reply.quoted("error");
                    }
                    Seed.User user = new Seed.User();
                    user.id = store.nextId();
                    user.type = "V";
                    user.mobile = mobile;
                    user.loginId = text(request.param("userloginid")).trim();
                    user.name = text(request.param("username")).trim();
                    user.password = text(request.param("password"));
                    user.address = text(request.param("address")).trim();
                    user.cityId = cityId(store, text(request.param("City")).trim(), "", 0, 0);
                    user.roleId = text(request.param("role"));
                    store.seed.users.add(user);
                    return Reply.quoted("Registered/" + user.id);
                }
            }
        });
        r.add("PetroOTP", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                if (!store.sessions.valid(request)) {
                    return Reply.sessionExpired();
                }
                String userMobile = text(request.param("UserMobile")).trim();
                synchronized (store) {
                    Seed.User registered = byMobile(store, text(request.param("CustMobile")).trim());
                    if (registered == null || userMobile.isEmpty()) {
                        return Reply.quoted("Invalid User");
                    }
                    return Reply.quoted(registered.id + "-" + registered.type + "-" + newOtp(store, userMobile));
                }
            }
        });
        r.add("GetUrl", new Endpoint() {
            @Override
            public Reply handle(Request request, Store store) {
                if (request.host == null || !store.seed.serverKeys.contains(text(request.param("key")))) {
                    return Reply.quoted("No Data");
                }
                Map<String, String> reply = new LinkedHashMap<>();
                reply.put("URL", "http://" + request.host + "/");
                return Reply.json(reply);
            }
        });
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A new OTP for the mobile number, unlike the one it had, kept in store.otps. */
    private static String newOtp(Store store, String mobile) {
        String otp;
        do {
            otp = String.valueOf(1000 + RANDOM.nextInt(9000));
        } while (otp.equals(store.otps.get(mobile)));
        store.otps.put(mobile, otp);
        return otp;
    }

    private static Seed.User byMobile(Store store, String mobile) {
        for (Seed.User user : store.seed.users) {
            if (!mobile.isEmpty() && mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    private static Seed.User byEmail(Store store, String email) {
        for (Seed.User user : store.seed.users) {
            if (!email.isEmpty() && email.equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    private static Seed.User byId(Store store, String id) {
        for (Seed.User user : store.seed.users) {
            if (user.id.equals(id)) {
                return user;
            }
        }
        return null;
    }

    /** The id of the city with that name; a city the store does not know yet is added (in the state
     *  of that name, a new one if none has it), so the lists and the user's details show it. Null
     *  when no name is given. */
    private static String cityId(Store store, String name, String state, double latitude, double longitude) {
        if (name.isEmpty()) {
            return null;
        }
        String stateId = null;
        for (Seed.City city : store.seed.cities) {
            if (city.name.equalsIgnoreCase(name)) {
                return city.id;
            }
            if (!state.isEmpty() && state.equalsIgnoreCase(city.state)) {
                stateId = city.stateId;
            }
        }
        Seed.City city = new Seed.City();
        city.id = store.nextId();
        city.name = name;
        city.state = state;
        city.stateId = stateId != null ? stateId : state.isEmpty() ? "" : store.nextId();
        city.latitude = latitude;
        city.longitude = longitude;
        store.seed.cities.add(city);
        return city.id;
    }
}
