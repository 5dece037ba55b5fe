package com.mimenia.orderbilling;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Plays the e-learning video a row of the merchant's e-learning list names (extra "youtube"): the
 * entry's url as it is, or a bare YouTube video id, handed to the device's video player with
 * ACTION_VIEW. The screen closes at once, so Back returns to the list.
 */
public class YouTubeVideoActivity extends AppCompatActivity {

    String video = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        video = getIntent().getStringExtra("youtube");

        // A full address (http or https) is opened as sent; a bare id goes to the YouTube player.
        Uri uri;
        if (video.startsWith("http")) {
            uri = Uri.parse(video);
        } else {
            uri = Uri.parse("vnd.youtube:" + video);
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app to play this video", Toast.LENGTH_LONG).show();
        }
        finish();
    }
}
