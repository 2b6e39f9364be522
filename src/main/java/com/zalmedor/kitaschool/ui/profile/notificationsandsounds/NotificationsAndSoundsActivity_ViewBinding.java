/*
 * Finds the four notification switches in a source view and assigns them to the matching fields of
 * a NotificationsAndSoundsActivity, as a ButterKnife Unbinder. unbind later clears those fields.
 * The constructor is marked for the UI thread and needs the layout already inflated in source.
 * unbind works only once per binding.
 */
package com.zalmedor.kitaschool.ui.profile.notificationsandsounds;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitaschool.R;

public class NotificationsAndSoundsActivity_ViewBinding<T extends NotificationsAndSoundsActivity> implements Unbinder {
    protected T target;

    @UiThread
    public NotificationsAndSoundsActivity_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if an id is missing or the view is not a Switch; the
        // quoted field name appears in that error message.
        target.notifications = Utils.findRequiredViewAsType(source, R.id.notiication_on_off, "field 'notifications'", Switch.class);
        target.tone_on_off = Utils.findRequiredViewAsType(source, R.id.tone_on_off, "field 'tone_on_off'", Switch.class);
        target.vibrate_on_off = Utils.findRequiredViewAsType(source, R.id.vibrate_on_off, "field 'vibrate_on_off'", Switch.class);
        target.light_on_off = Utils.findRequiredViewAsType(source, R.id.light_on_off, "field 'light_on_off'", Switch.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws IllegalStateException instead of
        // clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target.notifications = null;
            target.tone_on_off = null;
            target.vibrate_on_off = null;
            target.light_on_off = null;
            this.target = null;
        }
    }
}
