// Stand-in for BottomBar's listener for a tap on the tab already selected (the library is not
// served here).
package com.roughike.bottombar;

import android.support.annotation.IdRes;

public interface OnTabReselectListener {

    void onTabReSelected(@IdRes int tabId);
}
