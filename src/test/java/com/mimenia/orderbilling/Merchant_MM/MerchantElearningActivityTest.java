/*
 * Robolectric tests of the merchant e-learning video list, with sign-in done in @Before. One test
 * waits for the two seeded videos, binds row 1 and checks its description. It then taps the card
 * and checks that YouTubeVideoActivity is started with the video key in the "youtube" extra. The
 * other test empties the seeded list first and expects the no-data note with no adapter set.
 */
package com.mimenia.orderbilling.Merchant_MM;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mimenia.orderbilling.AppServer;
import com.mimenia.orderbilling.Constants;
import com.mimenia.orderbilling.R;
import com.mimenia.orderbilling.SplashActivity;
import com.mimenia.orderbilling.YouTubeVideoActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MerchantElearningActivityTest {

    @Rule
    public AppServer app = new AppServer();

    @Before
    public void signIn() {
        Constants.type = Constants.Type.MerchantAnydukaan;
        app.signIn("3001");
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    @Test
    public void videosAreListedAndOneIsPlayed() throws Exception {
        MerchantElearningActivity activity = Robolectric.buildActivity(MerchantElearningActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvlist);
        // Videos load asynchronously, so the test waits for an adapter with exactly two items.
        AppServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 1);
        list.getAdapter().bindViewHolder(holder, 1);
        assertEquals("Approving and packing orders",
                ((TextView) holder.itemView.findViewById(R.id.txt_description)).getText().toString());

        holder.itemView.findViewById(R.id.card_view).performClick();
        // "orders00002" is the key seeded for the row at position 1, whose card was just tapped.
        Intent video = AppServer.next(activity, YouTubeVideoActivity.class);
        assertEquals("orders00002", video.getStringExtra("youtube"));
    }

    @Test
    public void noVideosShowsTheNote() throws Exception {
        // The list is cleared before the activity is built, so the first load already finds no
        // videos.
        app.server.store().seed.eLearning.clear();
        final MerchantElearningActivity activity = Robolectric.buildActivity(MerchantElearningActivity.class)
                .setup().get();
        AppServer.waitFor(() -> activity.findViewById(R.id.txtnodata).getVisibility() == View.VISIBLE);
        // With no videos the RecyclerView's adapter stays null rather than being set to an empty
        // one.
        assertEquals(null, ((RecyclerView) activity.findViewById(R.id.rvlist)).getAdapter());
    }
}
