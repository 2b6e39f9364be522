/*
 * Butter Knife binding that, on construction, looks up each needed view in the source view by id
 * and stores it in the matching TeacherDetailActivity field. Calling unbind nulls every one of
 * those fields and drops the target. A second unbind fails, and the target must not use these
 * fields after unbind.
 */
package com.zalmedor.kitaschool.ui.choose.parent.teacher.teacherdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitaschool.R;

public class TeacherDetailActivity_ViewBinding<T extends TeacherDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TeacherDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target._photo = Utils.findRequiredViewAsType(source, R.id.photo, "field '_photo'", ImageView.class);
    target._teachername = Utils.findRequiredViewAsType(source, R.id.teachername, "field '_teachername'", TextView.class);
    target._school = Utils.findRequiredViewAsType(source, R.id.school, "field '_school'", TextView.class);
    target._title = Utils.findRequiredViewAsType(source, R.id.title, "field '_title'", TextView.class);
    target._date = Utils.findRequiredViewAsType(source, R.id.date, "field '_date'", TextView.class);
    target._content = Utils.findRequiredViewAsType(source, R.id.content, "field '_content'", TextView.class);
    // The _command field is bound to the text_content id, not to an id named after the field.
    target._command = Utils.findRequiredViewAsType(source, R.id.text_content, "field '_command'", TextView.class);
    target.tipe_announcement = Utils.findRequiredViewAsType(source, R.id.tipe_announcement, "field 'tipe_announcement'", TextView.class);
    target._btn_send = Utils.findRequiredViewAsType(source, R.id.btn_send, "field '_btn_send'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.lyt_not_found = Utils.findRequiredViewAsType(source, R.id.lyt_not_found, "field 'lyt_not_found'", LinearLayout.class);
    target.lyt_no_internet = Utils.findRequiredViewAsType(source, R.id.lyt_no_internet, "field 'lyt_no_internet'", LinearLayout.class);
    target.txt_count_message = Utils.findRequiredViewAsType(source, R.id.txt_count_message, "field 'txt_count_message'", TextView.class);
    target.listCommand = Utils.findRequiredViewAsType(source, R.id.listCommand, "field 'listCommand'", RecyclerView.class);
    target._limit_chat = Utils.findRequiredViewAsType(source, R.id.limit_chat, "field '_limit_chat'", TextView.class);
    target._input_bar = Utils.findRequiredViewAsType(source, R.id.input_bar, "field '_input_bar'", LinearLayout.class);
    target._lyt_polling = Utils.findRequiredViewAsType(source, R.id.lyt_polling, "field '_lyt_polling'", LinearLayout.class);
    // The _bt_detailpolling field is bound to the bt_approval_detail id as an ImageView.
    target._bt_detailpolling = Utils.findRequiredViewAsType(source, R.id.bt_approval_detail, "field '_bt_detailpolling'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeat call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._photo = null;
    target._teachername = null;
    target._school = null;
    target._title = null;
    target._date = null;
    target._content = null;
    target._command = null;
    target.tipe_announcement = null;
    target._btn_send = null;
    target.progressBar = null;
    target.lyt_not_found = null;
    target.lyt_no_internet = null;
    target.txt_count_message = null;
    target.listCommand = null;
    target._limit_chat = null;
    target._input_bar = null;
    target._lyt_polling = null;
    target._bt_detailpolling = null;

    // Dropping the reference lets the activity be collected and marks this binding as used up.
    this.target = null;
  }
}
