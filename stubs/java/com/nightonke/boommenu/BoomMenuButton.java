// Stand-in for BoomMenu's BoomMenuButton (the library is not served here): a round button in the
// theme's accent colour with three dots. A tap shows the buttons added with addBuilder, in order,
// in a plain popup dialog; a tap on one of them calls OnBoomListener.onClicked with its index and
// closes the popup, a tap outside closes it with onBackgroundClick. When draggable, the button can
// be dragged about its place.
package com.nightonke.boommenu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.LinearLayout;

import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.TextOutsideCircleButton;
import com.zalmedor.kitaschool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the members the app calls are here. The library's button also offers piece and button
 * placement, colours and animation settings.
 */
public class BoomMenuButton extends View {

    private final List<TextOutsideCircleButton.Builder> builders = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int colour;
    private final int touchSlop;
    private OnBoomListener listener;
    private boolean draggable;
    private Dialog popup;

    private float downX;
    private float downY;
    private float startTranslationX;
    private float startTranslationY;
    private boolean dragging;

    public BoomMenuButton(Context context) {
        this(context, null);
    }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue accent = new TypedValue();
        colour = context.getTheme().resolveAttribute(R.attr.colorAccent, accent, true)
                ? accent.data : Color.rgb(0xFF, 0x40, 0x81);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
        setContentDescription("menu");
    }

    public void addBuilder(TextOutsideCircleButton.Builder builder) {
        builders.add(builder);
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /** Accepted for the app's sake: the plain popup shows without animation. */
    public void setUse3DTransformAnimation(boolean use3DTransformAnimation) {
    }

    public void setOnBoomListener(OnBoomListener listener) {
        this.listener = listener;
    }

    /** Closes the popup if it shows. */
    public void reboom() {
        if (popup == null || !popup.isShowing()) {
            return;
        }
        Dialog closing = popup;
        popup = null;
        if (listener != null) {
            listener.onBoomWillHide();
        }
        // The popup closes at once, with no animation, although the listener still gets both hide
        // calls. The library's reboom first plays the buttons' return animation.
        closing.dismiss();
        if (listener != null) {
            listener.onBoomDidHide();
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        boom();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                dragging = false;
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (draggable && (dragging || Math.hypot(dx, dy) > touchSlop)) {
                    dragging = true;
                    setPressed(false);
                    setTranslationX(startTranslationX + dx);
                    setTranslationY(startTranslationY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (!dragging) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        paint.setColor(colour);
        paint.setAlpha(isPressed() ? 0xB0 : 0xFF);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.WHITE);
        float dot = radius / 8;
        // Three dots are drawn whatever the number of builders. The library's button draws one
        // piece per boom button.
        for (int i = -1; i <= 1; i++) {
            canvas.drawCircle(cx + i * 3 * dot, cy, dot, paint);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        invalidate();
    }

    private void boom() {
        if (popup != null && popup.isShowing()) {
            return;
        }
        Context context = getContext();
        // A plain titled-off Dialog with one horizontal row of buttons replaces the library's
        // animated boom. The library lays the buttons out by its place settings over a dimmed
        // background.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < builders.size(); i++) {
            final int index = i;
            final BoomButton button = builders.get(i).build(context);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClicked(index, button);
                    }
                    reboom();
                }
            });
            row.addView(button);
        }
        dialog.setContentView(row);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (popup != dialog) {
                    return;
                }
                popup = null;
                if (listener != null) {
                    listener.onBackgroundClick();
                    listener.onBoomWillHide();
                    listener.onBoomDidHide();
                }
            }
        });
        popup = dialog;
        if (listener != null) {
            listener.onBoomWillShow();
        }
        dialog.show();
        if (listener != null) {
            listener.onBoomDidShow();
        }
    }
}
