// Stand-in for BottomBar, a bottom navigation bar (the library is not served here). It shows one
// tab (icon above title) per <tab id icon title/> of a tab xml, named by the layout attribute
// app:bb_tabXmlResource or given to setItems. Each tab view carries its tab's id. The first tab
// starts selected; a tap on another tab selects it and calls the OnTabSelectListener, a tap on the
// selected one calls the OnTabReselectListener. Setting the select listener reports the selected
// tab at once.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.support.annotation.XmlRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmedor.kitaschool.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class BottomBar extends LinearLayout {

    private static final float UNSELECTED_ALPHA = 0.5f;

    private int selectedId = View.NO_ID;
    private OnTabSelectListener selectListener;
    private OnTabReselectListener reselectListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
        int tabs = a.getResourceId(R.styleable.BottomBar_bb_tabXmlResource, 0);
        a.recycle();
        if (tabs != 0) {
            setItems(tabs);
        }
    }

    /** Shows the tabs of this tab xml instead of the current ones and selects the first, silently. */
    public void setItems(@XmlRes int xmlRes) {
        removeAllViews();
        selectedId = View.NO_ID;
        Resources res = getResources();
        XmlResourceParser parser = res.getXml(xmlRes);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    addTab(parser.getAttributeResourceValue(null, "id", View.NO_ID),
                            parser.getAttributeResourceValue(null, "icon", 0),
                            text(res, parser, "title"));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("bad tab xml " + res.getResourceName(xmlRes), e);
        } finally {
            parser.close();
        }
        if (getChildCount() > 0) {
            select(getChildAt(0).getId());
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        selectListener = listener;
        if (listener != null && selectedId != View.NO_ID) {
            listener.onTabSelected(selectedId);
        }
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        reselectListener = listener;
    }

    private void addTab(int id, int icon, CharSequence title) {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        int padding = Math.round(6 * density);
        LinearLayout tab = new LinearLayout(context);
        tab.setId(id);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(padding, padding, padding, padding);
        if (icon != 0) {
            ImageView image = new ImageView(context);
            image.setImageDrawable(ContextCompat.getDrawable(context, icon));
            tab.addView(image, new LayoutParams(Math.round(24 * density), Math.round(24 * density)));
        }
        TextView text = new TextView(context);
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tab.addView(text);
        tab.setContentDescription(title);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabTapped(v.getId());
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private void onTabTapped(int id) {
        if (id == selectedId) {
            if (reselectListener != null) {
                reselectListener.onTabReSelected(id);
            }
            return;
        }
        select(id);
        if (selectListener != null) {
            selectListener.onTabSelected(id);
        }
    }

    private void select(int id) {
        selectedId = id;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(tab.getId() == id);
            tab.setAlpha(tab.getId() == id ? 1f : UNSELECTED_ALPHA);
        }
    }

    private static CharSequence text(Resources res, XmlResourceParser parser, String name) {
        int id = parser.getAttributeResourceValue(null, name, 0);
        return id != 0 ? res.getText(id) : parser.getAttributeValue(null, name);
    }
}
