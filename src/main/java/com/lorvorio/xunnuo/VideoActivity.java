/*
 * Plays a video from the "url" extra, starting at the "position" extra, with the stop and
 * fullscreen controls hidden. When playback ends it seeks back to the start. Leaving through
 * onBackPressed() returns the current content position, so the caller can pass it into
 * startForResult() later to resume. onDestroy() releases the player.
 */
package com.lorvorio.xunnuo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.Player;
import com.jarvanmo.exoplayerview.media.SimpleMediaSource;
import com.jarvanmo.exoplayerview.ui.ExoVideoView;
import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

public class VideoActivity extends AppCompatActivity {

    @FindView(R.id.iv_back)
    private ImageView ivBack;
    @FindView(R.id.view_video)
    private ExoVideoView viewVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ViewFinder.find(this);

        String url = getIntent().getStringExtra("url");
        // A missing "position" extra defaults to 0, so playback starts from the beginning.
        long position = getIntent().getLongExtra("position", 0);

        ivBack.setOnClickListener(v -> onBackPressed());

        SimpleMediaSource mediaSource = new SimpleMediaSource(url);
        viewVideo.changeWidgetVisibility(R.id.exomedia_controls_stop_image_button, View.INVISIBLE);
        viewVideo.changeWidgetVisibility(R.id.exomedia_controls_fullscreen_image_button, View.INVISIBLE);
        viewVideo.play(mediaSource, position);
        viewVideo.getPlayer().addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.EventListener.super.onPlayerStateChanged(playWhenReady, playbackState);
                // When playback reaches the end, the player seeks back to 0 instead of staying at
                // the end.
                if (playbackState == Player.STATE_ENDED) {
                    viewVideo.getPlayer().seekTo(0);
                }
            }
        });
    }

    /**
     * position is in the units ExoPlayer uses for content positions, milliseconds. It is the value
     * onBackPressed() sends back, so a returned 42000 resumes 42 seconds in.
     */
    public static void startForResult(Activity activity, String url, long position, int requestCode) {
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("position", viewVideo.getPlayer().getContentPosition());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released only after super.onDestroy(), once playback is no longer needed.
        viewVideo.releasePlayer();
    }

}
