/*
 * Robolectric tests that open the account-option screen the way the splash screen starts it, and
 * check where each choice leads. Each test sets the static Constants.type flavour and
 * AnyMartData.LANGUAGE first. It then builds a fresh screen with options(), taps views, and reads
 * either the next started intent through next() or the state kept by the AppServer rule (its
 * preferences and its fake server's store). The language tests find the language sheet with
 * languageSheet(). The Facebook test queues the SDK's background work in a list so it can pick out
 * and answer the profile request itself.
 */
package com.mimenia.orderbilling;

import static com.mimenia.orderbilling.AppServer.gpsFix;
import static com.mimenia.orderbilling.AppServer.next;
import static com.mimenia.orderbilling.AppServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphRequestBatch;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.mimenia.orderbilling.Merchant_MM.MerchantRegistrationActivity;
import com.mimenia.orderbilling.MultiMerchant.FeaturesSettingActivity;
import com.mimenia.orderbilling.data.AnyMartData;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

import backend.Seed;

@RunWith(RobolectricTestRunner.class)
public class ChoseAccOptionActivityTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own rule, with
     * the prefs() and fake-server store that the assertions read.
     */
    @Rule
    public AppServer app = new AppServer();

    @After
    public void languageAsAtStart() {
        // LANGUAGE is a static and outlives the activities, so the language one test ended on is
        // cleared before the next test begins.
        AnyMartData.LANGUAGE = "";
    }

    /** The account options as the program's start opens them. */
    private static ChoseAccOptionActivity options() {
        // Sets up the splash screen and takes the intent it started toward the options screen, so
        // the options screen receives whatever extras the splash passes.
        Intent intent = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), ChoseAccOptionActivity.class);
        return Robolectric.buildActivity(ChoseAccOptionActivity.class, intent).setup().get();
    }

    /**
     * Returns the first bottom sheet still on screen, or null when none is, so a test can assert
     * that no sheet came up.
     */
    private static BottomSheetDialog languageSheet() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shown-dialog list can still hold sheets that are no longer showing, for example
            // from an earlier options screen, and isShowing skips them.
            if (dialog instanceof BottomSheetDialog && dialog.isShowing()) {
                return (BottomSheetDialog) dialog;
            }
        }
        return null;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void languageChosenOnTheSheetIsKeptAcrossRestarts() {
        Constants.type = Constants.Type.CustomerAnydukaan;
        AnyMartData.LANGUAGE = "";
        // No language is stored yet, so the options screen opens the language sheet; checking the
        // Hindi button is enough to apply the choice, with no confirm tap.
        options();
        ((RadioButton) languageSheet().findViewById(R.id.radbtnhindi)).setChecked(true);
        assertEquals("hi", Locale.getDefault().getLanguage());
        // The choice is kept as the code "hi" under the "Language" preference, and this is what
        // the restart below reads.
        assertEquals("hi", app.prefs().getString("Language", ""));

        // A restart: a new process, whose statics start empty, and the platform's own locale.
        AnyMartData.LANGUAGE = "";
        // Setting the default to US means the "hi" checked below can only come from the stored
        // preference, not from the locale the first run left behind.
        Locale.setDefault(Locale.US);
        ChoseAccOptionActivity again = options();
        // With a language already stored, no sheet opens.
        assertNull(languageSheet());
        // The activity's own resources carry the stored language, not just the JVM default.
        assertEquals("hi", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("hi", Locale.getDefault().getLanguage());
    }

    @Test
    public void userTypeAndModeOpenTheirScreensInEachFlavour() {
        AnyMartData.LANGUAGE = "en";
        // The sign-up taps below stop at a GPS prompt when location is off, so a fix is set before
        // them.
        gpsFix(18.5204, 73.8567);

        Constants.type = Constants.Type.CustomerAnydukaan;
        ChoseAccOptionActivity options = options();
        // In the customer flavour the user-type row is hidden, and the login and sign-up buttons
        // act as a customer at once.
        assertEquals(View.GONE, options.findViewById(R.id.lay_usertype).getVisibility());
        click(options, R.id.btnalreadyaccnt);
        Intent login = next(options, LoginValidationScreen.class);
        // Customer login passes user type "C"; the merchant flavour below passes "V".
        assertEquals("C", login.getStringExtra("userType"));
        assertEquals("MainCall", login.getStringExtra("callfrom"));
        // A tap starts an activity from that screen instance, so a fresh screen is built for each
        // further choice.
        options = options();
        click(options, R.id.btnsignup);
        assertEquals("ChoseAccOptionActivity", next(options, Registeration2Activity.class).getStringExtra("callFrom"));
        // Customer sign-up also marks the preferences with NewUser "Yes".
        assertEquals("Yes", app.prefs().getString("NewUser", ""));

        Constants.type = Constants.Type.MerchantAnydukaan;
        options = options();
        click(options, R.id.btnalreadyaccnt);
        assertEquals("V", next(options, LoginValidationScreen.class).getStringExtra("userType"));
        options = options();
        click(options, R.id.btnsignup);
        // Merchant sign-up goes to merchant registration instead of Registeration2Activity.
        next(options, MerchantRegistrationActivity.class);

        // The test build asks the user type first.
        Constants.type = Constants.Type.AnyDukaanTest;
        options = options();
        // The test flavour shows the user-type row and keeps the login-mode row hidden until a
        // type is chosen.
        assertEquals(View.VISIBLE, options.findViewById(R.id.lay_usertype).getVisibility());
        assertEquals(View.GONE, options.findViewById(R.id.lay_loginmode).getVisibility());
        click(options, R.id.btnmerch);
        assertEquals(View.VISIBLE, options.findViewById(R.id.lay_loginmode).getVisibility());
        click(options, R.id.btnalreadyaccnt);
        assertEquals("V", next(options, LoginValidationScreen.class).getStringExtra("userType"));
        options = options();
        // Choosing customer and then sign-up leads to the customer registration screen, as in the
        // customer flavour.
        click(options, R.id.btncust);
        click(options, R.id.btnsignup);
        next(options, Registeration2Activity.class);
    }

    @Test
    public void signUpWithGpsOffAsksToEnableIt() {
        Constants.type = Constants.Type.CustomerAnydukaan;
        AnyMartData.LANGUAGE = "en";
        gpsFix(18.5204, 73.8567);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // The fix stays set and only the GPS provider is turned off, so the provider state is the
        // one difference from the sign-up above.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ChoseAccOptionActivity options = options();
        click(options, R.id.btnsignup);
        // No activity starts; a dialog asks the user to enable GPS instead.
        assertNull(shadowOf(options).getNextStartedActivity());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Enable GPS", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void firstRunPostsTheDeviceRecordOnce() throws Exception {
        Constants.type = Constants.Type.CustomerAnydukaan;
        AnyMartData.LANGUAGE = "";
        // Stores a device token as if push registration had already run, so the posted record can
        // be matched to it.
        app.prefs().edit().putString("TokenDevice", "fcm-token-7").commit();
        gpsFix(18.5204, 73.8567);
        options();
        ((RadioButton) languageSheet().findViewById(R.id.radbtnmarathi)).setChecked(true);
        // The device record is posted in the background, and the preference "install" becomes
        // "true" once that is done, so the test waits on the flag.
        waitFor(() -> "true".equals(app.prefs().getString("install", "")));
        List<Map<String, String>> posted = app.server.store().deviceDownloads;
        // Exactly one record, carrying the token, the fix as decimal strings, and the language as
        // its English name "Marathi" rather than its code.
        assertEquals(1, posted.size());
        assertEquals("fcm-token-7", posted.get(0).get("DeviceId"));
        assertEquals("18.5204", posted.get(0).get("Lat"));
        assertEquals("73.8567", posted.get(0).get("Long"));
        assertEquals("Marathi", posted.get(0).get("Language"));

        // Later language changes find the install flag kept and post nothing.
        ChoseAccOptionActivity options = options();
        // The change-language link reopens the sheet even though a language is already stored.
        click(options, R.id.txtchangelanguage);
        ((RadioButton) languageSheet().findViewById(R.id.radbtnenglish)).setChecked(true);
        // Runs pending main-thread work, so any second post would have been made before the count
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, posted.size());
    }

    @Test
    public void googleSignInSignsUpWithTheAccountEmail() throws Exception {
        Constants.type = Constants.Type.CustomerAnydukaan;
        AnyMartData.LANGUAGE = "en";
        gpsFix(18.5204, 73.8567);
        ChoseAccOptionActivity options = options();
        // The tap lands on the button SignInButton holds; it opens Google's account picker.
        ((android.view.ViewGroup) options.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        // The picker is only started as an intent with Google sign-in's action; the test checks
        // that intent and does not run it.
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", shadowOf(options).getNextStartedActivity().getAction());
        // The picker answers as Google sign-in does: the account, with its ID token (request code
        // RC_SIGN_IN, 1).
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"1077\",\"tokenId\":\"google-id-token-1077\","
                + "\"email\":\"neha.kulkarni@mail.example\",\"displayName\":\"Neha Kulkarni\",\"expirationTime\":\"4102444800\","
                + "\"obfuscatedIdentifier\":\"neha\",\"grantedScopes\":[\"email\",\"profile\"]}");
        // Feeds the account straight to onActivityResult with request code 1, so the activity's
        // own handling of the sign-in result runs without the picker.
        options.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        shadowOf(Looper.getMainLooper()).idle();
        // The account's display name is stored as "username".
        assertEquals("Neha Kulkarni", app.prefs().getString("username", ""));
        Intent signUp = next(options, Registeration2Activity.class);
        // The account email goes to the sign-up screen as the "email" extra.
        assertEquals("neha.kulkarni@mail.example", signUp.getStringExtra("email"));

        // The sign-up route with that email ends at the customer home.
        final Registeration2Activity registration = Robolectric.buildActivity(Registeration2Activity.class, signUp).setup().get();
        // The email is prefilled into the edittext_registration_mobile field, so only the name has
        // to be typed.
        assertEquals("neha.kulkarni@mail.example",
                ((EditText) registration.findViewById(R.id.edittext_registration_mobile)).getText().toString());
        ((EditText) registration.findViewById(R.id.edittext_registration_full_name)).setText("Neha Kulkarni");
        click(registration, R.id.btnregister);
        // Registering calls the fake server in the background; the test waits until the next
        // screen has been started.
        waitFor(() -> shadowOf(registration).peekNextStartedActivity() != null);
        assertEquals("HomeScreenFirstCall", next(registration, FeaturesSettingActivity.class).getStringExtra("callFrom"));
        // The new user is appended last in the fake server's seed, so the last entry is the one
        // this sign-up created.
        Seed.User user = app.server.store().seed.users.get(app.server.store().seed.users.size() - 1);
        assertEquals("neha.kulkarni@mail.example", user.email);
        assertEquals("Neha Kulkarni", user.name);
        assertEquals("C", user.type);
        assertEquals("OrdBill", user.appCode);
        assertEquals("done", app.prefs().getString("registration", ""));
    }

    @Test
    public void facebookSignInOpensTheSignUpWithTheProfileEmail() throws Exception {
        Constants.type = Constants.Type.CustomerAnydukaan;
        AnyMartData.LANGUAGE = "en";
        gpsFix(18.5204, 73.8567);
        // Clears any current token so the login button starts a fresh login.
        AccessToken.setCurrentAccessToken(null);
        // Facebook's Graph calls wait in this queue instead of going out; the test answers them.
        final List<Runnable> graphCalls = new ArrayList<>();
        // The SDK's executor is swapped for the list's add method, so each Graph call is queued as
        // a Runnable and never run; the finally block puts the original executor back for the
        // other tests.
        Executor facebookExecutor = FacebookSdk.getExecutor();
        FacebookSdk.setExecutor(graphCalls::add);
        try {
            ChoseAccOptionActivity options = options();
            click(options, R.id.login_button);
            // Facebook login is started for a result, and that intent is what the fake reply must
            // answer.
            ShadowActivity.IntentForResult login = shadowOf(options).getNextStartedActivityForResult();
            assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());

            // Facebook's login screen answers as it does: a token for the request it was given.
            Parcelable request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
            // A token with email and public_profile granted, as the login screen would return it
            // for this request.
            AccessToken token = new AccessToken("fb-token-42", FacebookSdk.getApplicationId(), "10042",
                    Arrays.asList("email", "public_profile"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                    null, null, null);
            // The token result is built by a non-public factory in LoginClient.Result, reached by
            // reflection and called with the request and the token.
            Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                    .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
            tokenResult.setAccessible(true);
            // Delivers the result to the activity as if the Facebook screen had finished with it.
            shadowOf(options).receiveResult(login.intent, Activity.RESULT_OK,
                    new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token)));

            // The Graph API answers the profile the app asks for.
            GraphRequestBatch profile = graphCall(graphCalls, "first_name,last_name,email,id");
            // executeConnectionAndWait runs the queued batch against the fake connection, so the
            // app's callback receives this JSON as the profile.
            GraphRequest.executeConnectionAndWait(graphReply("{\"first_name\":\"Ravi\",\"last_name\":\"Deshmukh\","
                    + "\"email\":\"ravi.deshmukh@mail.example\",\"id\":\"10042\"}"), profile);
            // Lets the callback's main-thread work finish before the stored name and the started
            // screen are read.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("Ravi Deshmukh", app.prefs().getString("username", ""));
            assertEquals("ravi.deshmukh@mail.example",
                    next(options, Registeration2Activity.class).getStringExtra("email"));
        } finally {
            FacebookSdk.setExecutor(facebookExecutor);
        }
    }

    /** The Graph request waiting in the queue that asks for those fields. */
    private static GraphRequestBatch graphCall(List<Runnable> queued, String fields) throws Exception {
        // getRequests is not public; reflection reads the batch a queued task carries.
        Method requests = GraphRequestAsyncTask.class.getDeclaredMethod("getRequests");
        requests.setAccessible(true);
        for (Runnable r : queued) {
            // An AsyncTask queues its FutureTask, whose outer instance is the task.
            Field outer;
            try {
                // "this$0" is the synthetic outer-instance field; queued runnables without it are
                // not task futures and are skipped.
                outer = r.getClass().getDeclaredField("this$0");
            } catch (NoSuchFieldException e) {
                continue;
            }
            outer.setAccessible(true);
            Object task = outer.get(r);
            if (task instanceof GraphRequestAsyncTask) {
                GraphRequestBatch batch = (GraphRequestBatch) requests.invoke(task);
                // Matches on the "fields" parameter of the batch's first request; for example, the
                // profile call asks for "first_name,last_name,email,id".
                Bundle parameters = batch.get(0).getParameters();
                if (fields.equals(parameters.getString("fields"))) {
                    return batch;
                }
            }
        }
        // Fails the test when nothing queued asks for those fields.
        throw new AssertionError("no Graph request for " + fields);
    }

    /** A Graph API connection that answers 200 with that body. */
    private static HttpURLConnection graphReply(final String body) throws Exception {
        // connect and disconnect do nothing, so no request leaves the test and every read comes
        // from the body given.
        return new HttpURLConnection(new URL("https://graph.facebook.com/me")) {
            @Override
            public int getResponseCode() {
                return 200;
            }

            @Override
            public InputStream getInputStream() {
                // Each call returns a new stream, so the body can be read more than once.
                return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public void connect() {
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }
        };
    }
}
