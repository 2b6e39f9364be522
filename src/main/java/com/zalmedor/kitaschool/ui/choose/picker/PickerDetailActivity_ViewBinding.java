/*
 * Binds the activity's four @BindView fields, the photo, the name, the message counter and the
 * map, to views found under the given root. The constructor looks up each id and assigns the
 * result to the target's field. unbind sets all four back to null and drops the target; other
 * views are found by findViewById in onCreate instead.
 */
package com.zalmedor.kitaschool.ui.choose.picker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitaschool.R;
import com.google.android.gms.maps.MapView;

public class PickerDetailActivity_ViewBinding<T extends PickerDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PickerDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and the
    // quoted field name appears in that error.
    target._photo = Utils.findRequiredViewAsType(source, R.id.photo, "field '_photo'", ImageView.class);
    target._pickupName = Utils.findRequiredViewAsType(source, R.id.name, "field '_pickupName'", TextView.class);
    target.txt_count_message = Utils.findRequiredViewAsType(source, R.id.txt_count_message, "field 'txt_count_message'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._photo = null;
    target._pickupName = null;
    target.txt_count_message = null;
    target.mapView = null;

    this.target = null;
  }
}
