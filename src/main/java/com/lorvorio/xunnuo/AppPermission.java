/*
 * Asks Android for a set of runtime permissions and reports the outcome to one Listener. request
 * stores the listener and request code; the hosting Activity must pass its
 * onRequestPermissionsResult arguments to result, which ignores other codes.
 */
package com.lorvorio.xunnuo;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class AppPermission {

    public void request(Activity activity, int requestCode, String[] permissions, Listener listener) {
        this.listener = listener;
        this.requestCode = requestCode;

        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public interface Listener {
        void allGranted();

        void denied();
    }

    private Listener listener;

    private int requestCode = 0;

    /**
     * Each request call replaces the stored listener and code. For example, two permissions
     * answered GRANTED and DENIED give a count of 1, so denied is called.
     */
    public void result(int requestCode, String[] permissions, int[] grantResult) {
        if (this.requestCode != requestCode) {
            return;
        }
        int grantCount = 0;
        for (int i = 0; i < grantResult.length; i++) {
            int result = grantResult[i];
            if (PackageManager.PERMISSION_GRANTED == result) {
                grantCount++;
            }
        }

        // allGranted needs every listed permission granted; one denial, or a cancelled request
        // that returns no results, gives denied.
        if (grantCount > 0 && grantCount == permissions.length) {
            listener.allGranted();
        } else {
            listener.denied();
        }
    }
}
