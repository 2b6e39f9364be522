package com.zalmedor.kitaschool.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.zalmedor.kitaschool.R;

/**
 * Small helpers shared by the screens.
 */
public class Tools {

    /**
     * Width in dp that one grid cell takes at least.
     */
    private static final int GRID_CELL_WIDTH_DP = 160;

    /**
     * Colours the status bar with the app's dark primary colour, from Lollipop on.
     */
    public static void systemBarLolipop(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = act.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(act.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * The device's Android ID, used as its id where no IMEI can be read.
     */
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Number of grid columns that fit the screen width, at least 2.
     */
    public static int getGridSpanCount(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int widthDp = (int) (metrics.widthPixels / metrics.density);
        return Math.max(2, widthDp / GRID_CELL_WIDTH_DP);
    }
}
