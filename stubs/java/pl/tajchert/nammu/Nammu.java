// Stand-in for Nammu, a runtime permission helper (the library is not served here). It asks
// through ActivityCompat (or the support Fragment) and hands the answer, which the host forwards
// with onRequestPermissionsResult, to the PermissionCallback that asked.
package pl.tajchert.nammu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * Keeps each waiting callback in a static SparseArray under its own request code, handed out in
 * turn from 0x4e00 to 0x4eff and then from 0x4e00 again, and drops it once answered. A permission
 * already held is answered at once without asking. An empty or partly denied result counts as
 * refused.
 */
public class Nammu {

    private static final int FIRST_REQUEST_CODE = 0x4e00;

    private static Context context;
    private static final SparseArray<PermissionCallback> pending = new SparseArray<>();
    private static int nextRequestCode = FIRST_REQUEST_CODE;

    private Nammu() {
    }

    public static void init(Context context) {
        Nammu.context = context.getApplicationContext();
    }

    public static void askForPermission(Activity activity, String permission, PermissionCallback callback) {
        if (isGranted(activity, permission)) {
            callback.permissionGranted();
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, register(callback));
    }

    public static void askForPermission(Fragment fragment, String permission, PermissionCallback callback) {
        if (isGranted(fragment.getActivity(), permission)) {
            callback.permissionGranted();
            return;
        }
        fragment.requestPermissions(new String[]{permission}, register(callback));
    }

    /** Answers the callback that asked with this request code; other codes are not Nammu's. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.permissionGranted();
        } else {
            callback.permissionRefused();
        }
    }

    private static boolean isGranted(Context asker, String permission) {
        Context c = context != null ? context : asker;
        return ContextCompat.checkSelfPermission(c, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static int register(PermissionCallback callback) {
        int requestCode = nextRequestCode;
        nextRequestCode = nextRequestCode == 0x4eff ? FIRST_REQUEST_CODE : nextRequestCode + 1;
        pending.put(requestCode, callback);
        return requestCode;
    }
}
