// Stand-in for BoomMenu's BoomButton (the library is not served here): one button of a
// BoomMenuButton's popup.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class BoomButton extends LinearLayout {

    protected BoomButton(Context context) {
        super(context);
    }
}
