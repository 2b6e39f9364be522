/*
 * Binds seven views of TeacherDetailPollingActivity to their fields by id and clears them again.
 * The constructor looks up each id under the given root view; unbind sets every bound field to
 * null and then drops the target. The note field _reason is not among them, as the activity finds
 * it itself.
 */
package com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail.teacherdetailpolling;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitaschool.R;

public class TeacherDetailPollingActivity_ViewBinding<T extends TeacherDetailPollingActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TeacherDetailPollingActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, when the id is missing or the view has another
    // type, so the layout and these fields must stay in step.
    target._photo = Utils.findRequiredViewAsType(source, R.id.photo, "field '_photo'", ImageView.class);
    target._teachername = Utils.findRequiredViewAsType(source, R.id.teachername, "field '_teachername'", TextView.class);
    target._school = Utils.findRequiredViewAsType(source, R.id.school, "field '_school'", TextView.class);
    target._title = Utils.findRequiredViewAsType(source, R.id.title, "field '_title'", TextView.class);
    target._date = Utils.findRequiredViewAsType(source, R.id.date, "field '_date'", TextView.class);
    target._content = Utils.findRequiredViewAsType(source, R.id.content, "field '_content'", TextView.class);
    target._listPolling = Utils.findRequiredViewAsType(source, R.id.listPolling, "field '_listPolling'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._photo = null;
    target._teachername = null;
    target._school = null;
    target._title = null;
    target._date = null;
    target._content = null;
    target._listPolling = null;

    // Dropping the target releases the activity from this binding object.
    this.target = null;
  }
}
