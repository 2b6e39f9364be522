// Stand-in for BoomMenu's listener (the library is not served here): what happens to a
// BoomMenuButton's popup of buttons.
package com.nightonke.boommenu;

import com.nightonke.boommenu.BoomButtons.BoomButton;

public interface OnBoomListener {

    /** index: the button's place in the order of addBuilder calls. */
    void onClicked(int index, BoomButton boomButton);

    /** The popup was closed by a tap outside its buttons (or Back). */
    void onBackgroundClick();

    void onBoomWillHide();

    void onBoomDidHide();

    void onBoomWillShow();

    void onBoomDidShow();
}
