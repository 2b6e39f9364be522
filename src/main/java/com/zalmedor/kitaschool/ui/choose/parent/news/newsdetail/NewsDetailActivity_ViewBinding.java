/*
 * Connects NewsDetailActivity's four view fields to views found by id under a given root, and
 * clears them again on unbind. The fields are package-private so they can be set from here.
 */
package com.zalmedor.kitaschool.ui.choose.parent.news.newsdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitaschool.R;

public class NewsDetailActivity_ViewBinding<T extends NewsDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public NewsDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing under source or the view is not of the
    // given class. The quoted field name appears in that error message.
    target._photo = Utils.findRequiredViewAsType(source, R.id.photo, "field '_photo'", ImageView.class);
    target._date = Utils.findRequiredViewAsType(source, R.id.date, "field '_date'", TextView.class);
    target._title = Utils.findRequiredViewAsType(source, R.id.title, "field '_title'", TextView.class);
    target._detail = Utils.findRequiredViewAsType(source, R.id.detail, "field '_detail'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._photo = null;
    target._date = null;
    target._title = null;
    target._detail = null;

    this.target = null;
  }
}
