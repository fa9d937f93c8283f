/*
 * Two methods read a video through a fresh MediaMetadataRetriever and release it in finally. One
 * caches a Bitmap as a JPEG in the app cache, and one reads a file into a byte array. Caught
 * failures are logged or printed and turned into null, zero or empty results; only the listed
 * exception types are caught, so others still propagate.
 */
package com.lorvorio.xunnuo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * frameTimeUs is in microseconds, so 2 seconds is 2000000; OPTION_CLOSEST takes the frame
     * nearest that time even when it is not a sync frame. Returns null when the source cannot be
     * set or no frame is found.
     */
    public static Bitmap getVideoFrame(String videoPath, long frameTimeUs) {
        Bitmap result = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // 这里传入的时间单位是微秒
            result = retriever.getFrameAtTime(frameTimeUs,MediaMetadataRetriever.OPTION_CLOSEST);
            // 这里使用的是METADATA_KEY_VIDEO_WIDTH和METADATA_KEY_VIDEO_HEIGHT来获取图片的尺寸
            String height = retriever.
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String width =retriever.
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            Log.d("--使用MediaMetadata方式--", "图片高度为：" + height +"图片宽度为：" + width);
        } catch(IllegalArgumentException ex) {
            Log.e("setFrameAtTime ERROR:", ex.toString(), ex);
        } finally {
            // Reached on success, after a caught IllegalArgumentException and before any other
            // exception leaves.
            try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
        }
        return result;
    }

    /**
     * Returns the written file, or null when it cannot be opened for writing.
     */
    public static File cacheBitmap(Context context, Bitmap bitmap) {
        File dir = new File(context.getCacheDir() + "/app_images");
        if(!dir.exists()){
            // getCacheDir already exists, so creating just the last level is enough.
            dir.mkdir();
        }

        // The name is the time in milliseconds, an underscore and the bitmap's hash code, so
        // bitmaps cached in the same millisecond still differ unless their hash codes match.
        File f = new File(dir, System.currentTimeMillis()+"_"+bitmap.hashCode()+".jpg");

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,outputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs before the return null too, so the stream is closed on both paths.
            close(outputStream);
        }
        return f;
    }

    /**
     * Never returns null: a missing file or a read error leaves result null, and the last line
     * turns that into an empty array.
     */
    public static byte[] readAsBytes(File file) {
        byte[] result = null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            result = new byte[inputStream.available()];
            inputStream.read(result);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        } finally {
            close(inputStream);
        }
        return result != null? result : new byte[0];
    }

    /**
     * Accepts null so a finally block can call it even when the stream constructor threw.
     */
    private static void close(Closeable inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static VideoMeta getVideoMeta(String videoPath) {
        VideoMeta result = new VideoMeta();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // All three values are parsed before any setter runs. A missing key gives null, and
            // parseInt then throws NumberFormatException, a subclass of the
            // IllegalArgumentException caught below, so all fields stay 0.
            int iHeight =  Integer.parseInt(retriever.
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int iWidth =  Integer.parseInt(retriever.
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation =  Integer.parseInt(retriever.
                    extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // originWidth gets the value read with the width key, and originHeight the one read
            // with the height key.
            result.setOriginWidth(iHeight);
            result.setOriginHeight(iWidth);
            result.setRotationValue(rotation);
            Log.d("--使用MediaMetadata方式--", "视频高度为：" + iHeight +"视频宽度为：" + iWidth);
        } catch(IllegalArgumentException ex) {
            Log.e("getVideoMeta ERROR:", ex.toString(), ex);
        } finally {
            try { retriever.release(); } catch (IOException e) { e.printStackTrace(); }
        }
        return result;
    }
    /**
     * Plain holder whose zero defaults also stand for values that could not be read.
     */
    public static class VideoMeta {
        private int originWidth,originHeight,rotationValue;

        public int getOriginWidth() {
            return originWidth;
        }

        public void setOriginWidth(int originWidth) {
            this.originWidth = originWidth;
        }

        public int getOriginHeight() {
            return originHeight;
        }

        public void setOriginHeight(int originHeight) {
            this.originHeight = originHeight;
        }

        public int getRotationValue() {
            return rotationValue;
        }

        public void setRotationValue(int rotationValue) {
            this.rotationValue = rotationValue;
        }
    }
}
