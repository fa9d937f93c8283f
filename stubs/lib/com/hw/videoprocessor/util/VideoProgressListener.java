// Stand-in for the VideoProcessor library (not served here): copies the video instead of transcoding it.
package com.hw.videoprocessor.util;

public interface VideoProgressListener {
    /**
     * progress runs from 0 to 1.
     */
    void onProgress(float progress);
}
