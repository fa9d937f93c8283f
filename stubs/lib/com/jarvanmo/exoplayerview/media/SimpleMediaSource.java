// Stand-in for the ExoVideoView library (not served here); ExoPlayer 2.14.2 does the playing.
package com.jarvanmo.exoplayerview.media;

/**
 * What to play: a network URL or a local file path.
 */
public class SimpleMediaSource {

    private final String url;

    public SimpleMediaSource(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
