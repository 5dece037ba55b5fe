/*
 * Robolectric test that picking a gallery image for an attachment row uploads it to the test
 * server. It binds row 1 of the attachment list by hand and clicks its gallery icon, which
 * captures an ACTION_PICK intent. It then serves five known bytes for a content URI through the
 * shadow content resolver and returns that URI as an OK result. Finally it checks the attachment
 * stored on the server: merchant, code, description, file name and exact bytes.
 */
package com.mimenia.orderbilling.Merchant_MM;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import backend.MerchantData;

@RunWith(RobolectricTestRunner.class)
public class MerchantAttachmentActivityTest {

    @Rule
    public AppServer app = new AppServer();

    @Test
    public void aPictureFromTheGalleryIsSent() throws Exception {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        Robolectric.buildActivity(SplashActivity.class).setup();
        MerchantAttachmentActivity activity = Robolectric.buildActivity(MerchantAttachmentActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvlist);
        // The list has its four rows right after setup; unlike the other screens, no wait is
        // needed.
        assertEquals(4, list.getAdapter().getItemCount());
        // A holder of view type 1 is created and bound to position 1, which is the GST certificate
        // row.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 1);
        list.getAdapter().bindViewHolder(holder, 1);
        assertEquals("GST certificate", ((TextView) holder.itemView.findViewById(R.id.txt_description)).getText().toString());

        holder.itemView.findViewById(R.id.img_gallery).performClick();
        // getNextStartedActivity removes the pick intent from the queue, and the same intent is
        // passed back as the request in receiveResult.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        byte[] picture = {1, 2, 3, 4, 5};
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // Registering the stream makes any read of this URI through the activity's content
        // resolver return exactly these five bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        // This delivers onActivityResult with RESULT_OK and the picked URI as the data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        AppServer.waitFor(() -> app.server.store().merchant.attachments.size() == 1);
        MerchantData.Attachment sent = app.server.store().merchant.attachments.get(0);
        assertEquals("501", sent.merchantId);
        assertEquals("GSTCERT", sent.code);
        assertEquals("GST certificate", sent.configuration);
        // The expected name joins the row code "GSTCERT", an underscore, the signed-in id "3001"
        // and ".jpg".
        assertEquals("GSTCERT_3001.jpg", sent.fileName);
        assertArrayEquals(picture, sent.data);
        AppServer.waitFor(() -> activity.getString(R.string.save_data).equals(ShadowToast.getTextOfLatestToast()));
    }
}
