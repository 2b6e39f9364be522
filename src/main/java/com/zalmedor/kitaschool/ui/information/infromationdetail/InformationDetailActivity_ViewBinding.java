/*
 * Connects an InformationDetailActivity's view fields to the views under a root View and later
 * clears them. The constructor looks up each of the nine ids and stores the view in its matching
 * field, and unbind sets those fields back to null; each binding can be unbound once.
 */
package com.zalmedor.kitaschool.ui.information.infromationdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitaschool.R;

public class InformationDetailActivity_ViewBinding<T extends InformationDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public InformationDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type; the
    // description string names the field in that error.
    target._photo = Utils.findRequiredViewAsType(source, R.id.photo, "field '_photo'", ImageView.class);
    target._informationName = Utils.findRequiredViewAsType(source, R.id.information_name, "field '_informationName'", TextView.class);
    target._informationDate = Utils.findRequiredViewAsType(source, R.id.information_date, "field '_informationDate'", TextView.class);
    target._informationTitle = Utils.findRequiredViewAsType(source, R.id.information_title, "field '_informationTitle'", TextView.class);
    target._informationDesc = Utils.findRequiredViewAsType(source, R.id.information_desc, "field '_informationDesc'", TextView.class);
    target._viewPhoto = Utils.findRequiredViewAsType(source, R.id.bottomButton, "field '_viewPhoto'", TextView.class);
    // This field is a plain View, so the lookup needs no type check.
    target._viewInformationPhoto = Utils.findRequiredView(source, R.id.view_information_photo, "field '_viewInformationPhoto'");
    target._lytInformationPhoto = Utils.findRequiredViewAsType(source, R.id.lyt_information_photo, "field '_lytInformationPhoto'", LinearLayout.class);
    target._imgInformationPhoto = Utils.findRequiredViewAsType(source, R.id.information_photo, "field '_imgInformationPhoto'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._photo = null;
    target._informationName = null;
    target._informationDate = null;
    target._informationTitle = null;
    target._informationDesc = null;
    target._viewPhoto = null;
    target._viewInformationPhoto = null;
    target._lytInformationPhoto = null;
    target._imgInformationPhoto = null;

    this.target = null;
  }
}
