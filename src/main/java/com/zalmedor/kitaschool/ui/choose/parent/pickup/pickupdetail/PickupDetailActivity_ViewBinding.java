/*
 * Ties the views of a PickupDetailActivity layout to its fields and later releases them. The
 * constructor looks up six views by resource id in source and stores each one on the target.
 * Unbind sets the same six fields to null and then drops the target reference, so a binding can be
 * released only once.
 */
package com.zalmedor.kitaschool.ui.choose.parent.pickup.pickupdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitaschool.R;
import com.google.android.gms.maps.MapView;

public class PickupDetailActivity_ViewBinding<T extends PickupDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PickupDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted name is only used in the error that findRequiredViewAsType raises when the id is
    // absent or the view has a different type.
    target._photo = Utils.findRequiredViewAsType(source, R.id.photo, "field '_photo'", ImageView.class);
    target._pickupName = Utils.findRequiredViewAsType(source, R.id.name, "field '_pickupName'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.nik = Utils.findRequiredViewAsType(source, R.id.nik, "field 'nik'", TextView.class);
    target.telp = Utils.findRequiredViewAsType(source, R.id.telp, "field 'telp'", TextView.class);
    target.txt_count_message = Utils.findRequiredViewAsType(source, R.id.txt_count_message, "field 'txt_count_message'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here, so each binding must be unbound
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._photo = null;
    target._pickupName = null;
    target.mapView = null;
    target.nik = null;
    target.telp = null;
    target.txt_count_message = null;

    // Clearing target last is what makes the null check above detect a repeated call.
    this.target = null;
  }
}
