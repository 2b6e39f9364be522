// Stand-in for BoomMenu's TextOutsideCircleButton (the library is not served here): a circle in the
// button's colour holding its image, with its text below the circle.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Only the image, the normal colour and the text are applied here. The library's button also has
 * highlighted and unable states, a ripple effect and a shadow.
 */
public class TextOutsideCircleButton extends BoomButton {

    private TextOutsideCircleButton(Context context, Builder builder) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        int circle = Math.round(56 * density);
        int padding = Math.round(12 * density);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(padding, padding, padding, padding);
        setClickable(true);

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(builder.colorRes != 0 ? ContextCompat.getColor(context, builder.colorRes) : 0xFF607D8B);
        ImageView image = new ImageView(context);
        image.setBackground(background);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        image.setPadding(padding, padding, padding, padding);
        if (builder.imageRes != 0) {
            image.setImageResource(builder.imageRes);
        }
        addView(image, new LayoutParams(circle, circle));

        TextView text = new TextView(context);
        text.setText(builder.text);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setContentDescription(builder.text);
    }

    public static class Builder {

        private int imageRes;
        private int colorRes;
        private String text;

        public Builder normalImageRes(@DrawableRes int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public Builder normalColorRes(@ColorRes int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        public Builder normalText(String text) {
            this.text = text;
            return this;
        }

        /** Makes the button view (used by BoomMenuButton when it shows its popup). */
        public TextOutsideCircleButton build(Context context) {
            return new TextOutsideCircleButton(context, this);
        }
    }
}
