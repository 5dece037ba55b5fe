/*
 * The merchant's documents: one row per kind of attachment (the code and description arrays in
 * strings_merchant.xml) in Adapter.MerchantAttachmentAdapter, each with document, gallery and
 * camera buttons. The picked file, or the camera picture as a JPEG, is sent Base64-encoded to
 * PostMerchAttachment with the merchant id, the attachment code and a file name made of both.
 */
package com.mimenia.orderbilling.Merchant_MM;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.smartlook.sdk.smartlook.Smartlook;
import com.mimenia.orderbilling.Merchant_MM.Adapter.MerchantAttachmentAdapter;
import com.mimenia.orderbilling.Merchant_MM.Model.Attachment;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.data.AnyMartData;
import com.mimenia.orderbilling.data.AnyMartDatabaseConstants;
import com.mimenia.orderbilling.interfaces.CallbackInterface;
import com.mimenia.orderbilling.utils.NetworkUtils;
import com.mimenia.orderbilling.utils.StartSession;
import com.mimenia.orderbilling.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A row button stores its code and configuration and starts a picker. onActivityResult then reads
 * the result into bytes, and sendAttachment posts them through PostAttachment.
 */
public class MerchantAttachmentActivity extends AppCompatActivity {

    /**
     * Request codes that tell onActivityResult which picker answered: the camera result carries a
     * Bitmap, and the other two carry a content Uri.
     */
    private static final int REQUEST_DOCUMENT = 21;
    private static final int REQUEST_GALLERY = 22;
    private static final int REQUEST_CAMERA = 23;
    /**
     * The activity itself, used as the Context inside the session callbacks and the task.
     */
    Context parent;
    SharedPreferences sharedpreferences;
    public String restoredText, restoredusername, usertype;
    /**
     * Merchant id from CustVendorMasterId; it becomes MerchId and also part of the file name.
     */
    String CustomerID = "";
    RecyclerView rvlist;
    LinearLayout showdialog;
    /**
     * One Attachment per entry of merch_attach_codes, in the array's order.
     */
    ArrayList<Attachment> attachmentArrayList;
    MerchantAttachmentAdapter adapter;
    /**
     * The attachment whose button was tapped last; the picked file is sent under its code.
     */
    String selCode = "", selConfiguration = "";
    /**
     * Upload body built by sendAttachment and read by PostAttachment on its worker thread.
     */
    String FinalJson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_attachment);
        Smartlook.setupAndStartRecording(getResources().getString(R.string.smartlook));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getResources().getString(R.string.merch_attachment) + "</small>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        init();
        // The activity may be destroyed and recreated while the picker or camera is open.
        // Restoring the selection lets onActivityResult still send the file under the right code.
        if (savedInstanceState != null) {
            selCode = savedInstanceState.getString("selCode", "");
            selConfiguration = savedInstanceState.getString("selConfiguration", "");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("selCode", selCode);
        outState.putString("selConfiguration", selConfiguration);
    }

    public void init() {
        parent = this;
        rvlist = (RecyclerView) findViewById(R.id.rvlist);
        rvlist.setLayoutManager(new LinearLayoutManager(this));
        showdialog = (LinearLayout) findViewById(R.id.showdialog);
        showdialog.setVisibility(View.GONE);
        sharedpreferences = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        restoredText = sharedpreferences.getString("Mobileno", null);
        restoredusername = sharedpreferences.getString("username", null);
        usertype = sharedpreferences.getString("usertype", null);
        // Written into shared static fields, so the URL PostAttachment builds points at the server
        // stored at login.
        AnyMartData.MAIN_URL = sharedpreferences.getString("CompanyURL", null);
        AnyMartData.CompanyURL = sharedpreferences.getString("companyurlmain", null);
        CustomerID = sharedpreferences.getString("CustVendorMasterId", null);
        AnyMartDatabaseConstants.DATABASE__NAME_URL = sharedpreferences.getString("DatabaseName", null);

        attachmentArrayList = new ArrayList<>();
        // The two arrays are paired by index. configs must have at least as many entries as codes,
        // or the loop throws.
        String[] codes = getResources().getStringArray(R.array.merch_attach_codes);
        String[] configurations = getResources().getStringArray(R.array.merch_attach_configs);
        for (int i = 0; i < codes.length; i++) {
            Attachment attachment = new Attachment();
            attachment.setCode(codes[i]);
            attachment.setConfiguration(configurations[i]);
            attachmentArrayList.add(attachment);
        }
        adapter = new MerchantAttachmentAdapter(this, attachmentArrayList);
        rvlist.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for any openable document, so openInputStream can read what comes back; the chooser is
     * titled with the configuration text.
     */
    public void documentattachmentclick(String code, String configuration) {
        selCode = code;
        selConfiguration = configuration;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // If this cannot be started, the exception is only printed and the screen stays as it is.
        try {
            startActivityForResult(Intent.createChooser(intent, configuration), REQUEST_DOCUMENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void galleryattachmentclick(String code, String configuration) {
        selCode = code;
        selConfiguration = configuration;
        // Picks from the shared image store; the result is a content Uri that is read the same way
        // as a document.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_GALLERY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void camerattachmentclick(String code, String configuration) {
        selCode = code;
        selConfiguration = configuration;
        // The camera gets no target file, and the selection stays in the fields until its result
        // comes back.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without an intent, sends nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            byte[] bytes = null;
            // Default file ending, kept for camera JPEGs and for documents whose MIME type has no
            // known extension; for example, application/pdf gives pdf instead.
            String extension = "jpg";
            if (requestCode == REQUEST_CAMERA) {
                // Without an output address the camera returns its picture as a small Bitmap.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The returned bitmap is encoded as a JPEG at quality 90.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                bytes = out.toByteArray();
            } else if (requestCode == REQUEST_DOCUMENT || requestCode == REQUEST_GALLERY) {
                Uri uri = data.getData();
                String type = getContentResolver().getType(uri);
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                if (ext != null) {
                    extension = ext;
                }
                // The whole file is copied into memory in 8 KB reads before it is encoded.
                InputStream in = getContentResolver().openInputStream(uri);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                bytes = out.toByteArray();
            }
            if (bytes != null) {
                // The file name is code, underscore, merchant id and extension: code A1, merchant
                // 105 and a PDF give A1_105.pdf. NO_WRAP keeps line breaks out of the Base64 text
                // inside the JSON.
                sendAttachment(selCode + "_" + CustomerID + "." + extension, Base64.encodeToString(bytes, Base64.NO_WRAP));
            }
        } catch (Exception e) {
            // Any failure while reading, such as a missing bitmap or an unreadable Uri, ends here
            // with the unable-to-save toast.
            e.printStackTrace();
            Toast.makeText(parent, "" + getResources().getString(R.string.unable_save_data), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Body: {"AttachData":[{MerchId, Code, Configuration, FileName, FileData}]}.
     */
    private void sendAttachment(String fileName, String fileData) {
        // Code and Configuration come from the fields, so a click method or the restored state
        // must have set them first.
        try {
            JSONObject jsonAttachment = new JSONObject();
            jsonAttachment.put("MerchId", CustomerID);
            jsonAttachment.put("Code", selCode);
            jsonAttachment.put("Configuration", selConfiguration);
            jsonAttachment.put("FileName", fileName);
            jsonAttachment.put("FileData", fileData);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonAttachment);
            JSONObject json = new JSONObject();
            json.put("AttachData", jsonArray);
            FinalJson = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The post runs from StartSession's callMethod. A failed session, or no network, only
        // shows a toast.
        if (NetworkUtils.isNetworkAvailable(parent)) {
            showdialog.setVisibility(View.VISIBLE);
            new StartSession(parent, new CallbackInterface() {
                @Override
                public void callMethod() {
                    new PostAttachment().execute();
                }

                @Override
                public void callfailMethod(String method) {
                    showdialog.setVisibility(View.GONE);
                    Toast.makeText(parent, "" + getResources().getString(R.string.unable_save_data), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(parent, "" + getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
        }
    }

    class PostAttachment extends AsyncTask<String, Void, String> {
        String response;

        @Override
        protected String doInBackground(String... params) {
            String urlstring = AnyMartData.MAIN_URL + "PostMerchAttachment";
            try {
                Object res = Utility.OpenPostConnection(urlstring, FinalJson);
                // Strips one quote at each end only, so a quoted Data Not saved becomes its plain
                // text for the check below.
                response = res.toString().replaceAll("^\"|\"$", "");
                Log.e("Response", response);
            } catch (Exception e) {
                response = "error";
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            showdialog.setVisibility(View.GONE);
            // Only these two replies count as failure; any other text, even an empty one, is
            // reported as saved.
            if (result.equalsIgnoreCase("Data Not saved") || result.equalsIgnoreCase("error")) {
                Toast.makeText(parent, "" + getResources().getString(R.string.unable_save_data), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(parent, "" + getResources().getString(R.string.save_data), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
