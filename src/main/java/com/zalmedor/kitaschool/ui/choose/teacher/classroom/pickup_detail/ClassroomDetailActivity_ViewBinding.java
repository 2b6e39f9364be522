/*
 * Assigns the activity's five bound fields from views found by id under a given root, and clears
 * them again in unbind. Every lookup is required: ButterKnife throws IllegalStateException when a
 * view is missing or has another type, naming the field in the message.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.classroom.pickup_detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitaschool.R;
import com.google.android.gms.maps.MapView;

public class ClassroomDetailActivity_ViewBinding<T extends ClassroomDetailActivity>
    implements Unbinder {
  protected T target;

  @UiThread
  public ClassroomDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target._photo = Utils.findRequiredViewAsType(source, R.id.photo, "field '_photo'", ImageView.class);
    target._pickupName = Utils.findRequiredViewAsType(source, R.id.name, "field '_pickupName'", TextView.class);
    target.nik = Utils.findRequiredViewAsType(source, R.id.nik, "field 'nik'", TextView.class);
    target.telp = Utils.findRequiredViewAsType(source, R.id.telp, "field 'telp'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._photo = null;
    target._pickupName = null;
    target.nik = null;
    target.telp = null;
    target.mapView = null;

    // Dropping the target is what makes the next unbind call fail.
    this.target = null;
  }
}
