/*
 * Routes runtime permission requests through a static map from request codes to callbacks.
 * requestPermissions assigns a fresh code and stores the callback. It then either reports success
 * at once, when every permission is already granted, or asks the system. The activity must pass
 * its own onRequestPermissionsResult on to the static method here. That method removes the
 * callback and reports success together with the granted and denied lists. The map and the counter
 * are static, so all activities share them.
 */
package bkds.xkd.coverphoto.comnclass;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionHelper {
    private static final SparseArray<PermissionCallback> callbacks = new SparseArray<>();
    /**
     * The counter is pre-incremented, so the first code handed out is 1001 and codes never repeat
     * within a process.
     */
    private static int requestCodeCounter = 1000;

    private static int generateRequestCode() {
        return ++requestCodeCounter;
    }

    /**
     * Returns true for an empty array, which is why the caller also checks the length.
     */
    private static boolean allEqual(int[] ints, int value) {
        boolean allEqual = true;
        for (int i : ints) if (i != value) allEqual = false;
        return allEqual;
    }

    /**
     * Stops at the first permission that is not granted; an empty array counts as all granted.
     */
    private static boolean hasPermissions(Activity context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes that are unknown or were already handled find no callback and are ignored.
        PermissionCallback callback = callbacks.get(requestCode);
        if (callback != null) {
            // The entry is removed before the callback runs, so each request code is reported at
            // most once.
            callbacks.remove(requestCode);
            ArrayList<String> granted = new ArrayList<>();
            ArrayList<String> denied = new ArrayList<>();
            splitPermissionResults(permissions, grantResults, granted, denied);
            // An empty array, for example from an interrupted request, is no success.
            callback.onPermissionsResult(grantResults.length > 0 && allEqual(grantResults, PackageManager.PERMISSION_GRANTED), requestCode, granted, denied);
        }
    }

    public static void requestPermissions(Activity context, String[] permissions, PermissionCallback callback) {
        int requestCode = generateRequestCode();
        // The callback is stored before the check, because the already-granted path below looks it
        // up synchronously through onRequestPermissionsResult.
        callbacks.put(requestCode, callback);
        if (hasPermissions(context, permissions)) {
            int[] grantResults = new int[permissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            ActivityCompat.requestPermissions(context, permissions, requestCode);
        }
    }

    private static void splitPermissionResults(String[] permissions, int[] grantResults, ArrayList<String> granted, ArrayList<String> denied) {
        // When permissions is null or the lengths differ, both lists stay empty. Example: CAMERA
        // and STORAGE with results [GRANTED, DENIED] give granted [CAMERA] and denied [STORAGE],
        // and success is false.
        if (permissions != null && permissions.length == grantResults.length) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                }
            }
        }
    }

    public interface PermissionCallback {
        void onPermissionsResult(boolean success, int requestCode, ArrayList<String> granted, ArrayList<String> denied);
    }
}
