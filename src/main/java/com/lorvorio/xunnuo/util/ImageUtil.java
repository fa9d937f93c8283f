package com.lorvorio.xunnuo.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

    /**
     * Loads a server URL or a local file path into the view.
     */
    public static void load(ImageView imageView, String urlOrPath) {
        Glide.with(imageView).load(urlOrPath).into(imageView);
    }

    /**
     * Scales the bitmap so that its longer side is size pixels, keeping the aspect ratio.
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int size) {
        float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return outputStream.toByteArray();
    }
}
