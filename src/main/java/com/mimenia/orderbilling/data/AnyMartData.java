package com.mimenia.orderbilling.data;

import com.mimenia.orderbilling.beans.Merchants_against_items;
import com.mimenia.orderbilling.classes.AddCategoryBean;
import com.mimenia.orderbilling.classes.AddSubCategoryBean;
import com.mimenia.orderbilling.classes.MarchantItemBean;
import com.mimenia.orderbilling.classes.MarchantPOBean;
import com.mimenia.orderbilling.classes.checklistBean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The state the screens share while the app runs: server addresses and session, the logged-in
 * user and the address, segment, merchant and category chosen, settings read from "LoginPrefs",
 * and the lists the vendor screens fill across activities. Every screen reloads most of these from
 * the preferences in onCreate, so they only start with a value where a caller reads them first.
 * The constants at the end are endpoint names (appended to MAIN_URL or CompanyURL) and the MsgType
 * values of push messages.
 */
public class AnyMartData {

    // Server addresses: MAIN_URL is the API base ("CompanyURL" pref, ends in "/"), CompanyURL the
    // server root ("companyurlmain" pref), URL the SOAP service address of the Petro module.
    public static String MAIN_URL;
    public static String CompanyURL;
    public static String URL;

    // Session: both stay null until StartSession has run the session chain.
    public static String SESSION_ID;
    public static String HANDLE;

    // The user.
    public static String MOBILE;
    public static String REG_MOBILE;
    public static String EMAIL;
    public static String FULLNAME;
    public static String USER_ID;
    public static String CV_ID;
    public static String CUSTVENDTYPE;
    public static String DEVICE_ID;
    public static String OTP_INPUT;
    public static String LoginId;
    public static String Password;
    public static String password;
    public static String userloginid;
    public static String role;
    public static boolean isLoginRegByEmail;

    // The address and position; the code calls equalsIgnoreCase on these before it sets them.
    public static String ADDRESS = "";
    public static String CITY;
    public static String STATE;
    public static String PINCODE;
    public static String LOCALITY;
    public static String LANDMARK;
    public static String LATITUDE = "";
    public static String LONGITUDE = "";
    public static String SHIPTOMASTERID = "";

    // Settings of the installation, read from "LoginPrefs".
    public static String EnvMasterId;
    public static String PlantMasterId;
    public static String AppCode = "";
    public static String Environment;
    public static String SHOP_CODE;
    /**
     * The language code chosen ("en", "hi", ...); "" until one is chosen, which makes the login
     * screens offer the language sheet.
     */
    public static String LANGUAGE = "";
    /**
     * The module the OTP screen serves: "ORDERBILLING" or "PETRO".
     */
    public static String MODULE = "ORDERBILLING";

    // What the customer has chosen: mode of shopping, segment, merchant, category.
    public static String FeatureSetting;
    public static String SHOPBYMODE;
    public static String SHOPBYMERCH;
    public static String ShopModeSelFirst;
    public static String SPECIALITY;
    public static String Banner;
    public static String selected_BSEGMENTID;
    public static String selected_BSEGMENTCODE;
    public static String selected_BSEGMENTDESC;
    public static String selected_MERCHID;
    public static String MerchantID;
    public static String MerchantName;
    public static String SelMerchDist;
    public static String SelMerchLoclty;
    public static String SelMerchMob;
    public static String CategoryID;
    public static String SUbcatID;
    public static String selectedCategoryName;
    public static String CatImgPath;
    public static String SubCatImgPath;
    public static String SpecImgPath;
    /**
     * Radius in km of the merchant search.
     */
    public static int DEFDISTANCE;
    /**
     * Times (ms) the item lists were last downloaded; 0 means never.
     */
    public static long ITEM_LOAD_TIME;
    public static long ITEM_LOAD_TIME_Merch;

    // Permissions of the user's module setup (getModuleSetupValue).
    public static String Permission_Flag;
    public static int Permission_Flag_cnt;
    public static boolean perflag;
    public static String Appr_Perm_desc_id;
    public static String Appr_Perm_desc;
    public static String Appr_Perm_setupvalue;
    public static String Appr_Perm_dispvalue;
    public static String Del_Perm_desc_id;
    public static String Del_Perm_desc;
    public static String Del_Perm_setupvalue = "";
    public static String Del_Perm_dispvalue;
    public static String Recv_Perm_desc_id;
    public static String Recv_Perm_desc;
    public static String Recv_Perm_setupvalue = "";
    public static String Recv_Perm_dispvalue;

    /**
     * The order being placed, handed to PlaceOrderService.
     */
    public static JSONObject JMain;

    // Lists the screens share.
    public static ArrayList<Merchants_against_items> merchantsAgainstItemsArrayList = new ArrayList<>();
    public static ArrayList<AddCategoryBean> CategorylistBeanArrayList = new ArrayList<>();
    public static ArrayList<AddSubCategoryBean> SubCategorylistBeanArrayList = new ArrayList<>();
    public static ArrayList<checklistBean> checklistBeanArrayList = new ArrayList<>();
    public static ArrayList<MarchantItemBean> AddMRPlistBeanArrayList = new ArrayList<>();
    public static ArrayList<MarchantPOBean> AddMRP_PO_listBeanArrayList = new ArrayList<>();
    /**
     * MRP of each product, by product id.
     */
    public static HashMap<String, Double> productRates = new HashMap<>();

    // Endpoint names, appended to MAIN_URL.
    public static final String LOGO_URL = "GetCompanyLogo";
    public static final String METHOD_ORDER = "getorder";
    public static final String api_AssignActivityToSuppAPI = "AssignActivityToSuppAPI";
    // Endpoint paths, appended to CompanyURL.
    public static final String api_postDeviceIdDownloads = "/api/OrderBillingAPI/postDeviceIdDownloads";
    public static final String api_GetPendingDeliveries = "/api/OrderBillingAPI/GetPendingDeliveries";
    public static final String api_DeliveryAgentDetails = "/api/OrderBillingAPI/DeliveryAgentDetails";
    /**
     * Path of the SOAP service, appended to the server root the registry names.
     */
    public static final String ADD_URL = "/Service1.svc";

    // MsgType values of the push messages that become a notification.
    public static final String orderplace = "orderplace";
    public static final String updateorder = "updateorder";
    public static final String orderbook = "orderbook";
    public static final String shipment = "shipment";
    public static final String orderpack = "orderpack";
    public static final String FullAccpt = "FullAccpt";
    public static final String PartAccpt = "PartAccpt";
    public static final String ConfrmOrd = "ConfrmOrd";
    public static final String NonAcpt = "NonAcpt";
    public static final String ordercancel = "ordercancel";
    public static final String welcomeCust = "welcomeCust";
    // MyFirebaseMessagingService compares the vendor's welcome with this text
    public static final String welcomeMerch = "WelcomeMerchant";
}
