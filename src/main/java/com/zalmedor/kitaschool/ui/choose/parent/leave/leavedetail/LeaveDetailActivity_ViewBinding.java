/*
 * Connects the LeaveDetailActivity view fields to views in a given root by resource id, and undoes
 * that link on unbind. The constructor looks up every field once. unbind nulls them again and also
 * drops the target, so one binding can be unbound only once.
 */
package com.zalmedor.kitaschool.ui.choose.parent.leave.leavedetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitaschool.R;

public class LeaveDetailActivity_ViewBinding<T extends LeaveDetailActivity> implements Unbinder {
    protected T target;

    @UiThread
    public LeaveDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is of a different type. The quoted
        // field name is used in that error message.
        target._photo = Utils.findRequiredViewAsType(source, R.id.photo, "field '_photo'", ImageView.class);
        target._date = Utils.findRequiredViewAsType(source, R.id.date, "field '_date'", TextView.class);
        target._title = Utils.findRequiredViewAsType(source, R.id.title, "field '_title'", TextView.class);
        target._detail = Utils.findRequiredViewAsType(source, R.id.detail, "field '_detail'", TextView.class);
        target._viewPhoto = Utils.findRequiredViewAsType(source, R.id.bottomButton, "field '_viewPhoto'", TextView.class);
        target._lytLeavePhoto = Utils.findRequiredViewAsType(source, R.id.lyt_leave_photo, "field '_lytLeavePhoto'", LinearLayout.class);
        target._imgLeavePhoto = Utils.findRequiredViewAsType(source, R.id.leave_photo, "field '_imgLeavePhoto'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target._photo = null;
        target._date = null;
        target._title = null;
        target._detail = null;
        target._viewPhoto = null;
        target._lytLeavePhoto = null;
        target._imgLeavePhoto = null;

        // Dropping the target is how the check above recognises later calls.
        this.target = null;
    }
}
