/*
 * Converts between px and dp using the system display metrics, and hides the soft keyboard for an
 * activity.
 */
package com.zalmedor.kitaschool.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ViewUtil {

  public static float pxToDp(final float px) {
    // densityDpi / 160 is the dp scale, so at 320 dpi, 32 px gives 16 dp.
    return px / (Resources.getSystem().getDisplayMetrics().densityDpi / 160f);
  }

  public static int dpToPx(final int dp) {
    // Rounds to whole pixels, so 15 dp at density 1.5 gives 23 px.
    return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
  }

  public static void hideKeyboard(Activity activity) {
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    // Use the decor view's window token to hide the keyboard
    View view = activity.getWindow().getDecorView();
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

}
