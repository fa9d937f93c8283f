// Stand-in for the ExoVideoView library (not served here); ExoPlayer 2.14.2 does the playing.
package com.jarvanmo.exoplayerview.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jarvanmo.exoplayerview.media.SimpleMediaSource;
import com.lorvorio.xunnuo.R;

/**
 * A video view: an ExoPlayer PlayerView with a stop and a full-screen button at the bottom. The
 * player is created by the first play() and lives until releasePlayer(). The full-screen button
 * does nothing until the app gives it a click listener.
 */
public class ExoVideoView extends FrameLayout {

    private final PlayerView playerView;
    private SimpleExoPlayer player;

    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playerView = new PlayerView(context);
        playerView.setUseController(false);
        addView(playerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout controls = new LinearLayout(context);
        controls.setGravity(Gravity.END);
        Button stop = new Button(context);
        stop.setId(R.id.exomedia_controls_stop_image_button);
        stop.setText("停止");
        stop.setOnClickListener(v -> {
            if (player != null) {
                player.stop();
            }
        });
        Button fullscreen = new Button(context);
        fullscreen.setId(R.id.exomedia_controls_fullscreen_image_button);
        fullscreen.setText("全屏");
        controls.addView(stop);
        controls.addView(fullscreen);
        controls.setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void changeWidgetVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void play(SimpleMediaSource mediaSource) {
        play(mediaSource, 0);
    }

    public void play(SimpleMediaSource mediaSource, long positionMs) {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(getContext()).build();
            playerView.setPlayer(player);
        }
        player.setMediaItem(MediaItem.fromUri(Uri.parse(mediaSource.getUrl())), positionMs);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setResizeMode(int resizeMode) {
        playerView.setResizeMode(resizeMode);
    }

    public void resume() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void releasePlayer() {
        if (player != null) {
            playerView.setPlayer(null);
            player.release();
            player = null;
        }
    }
}
