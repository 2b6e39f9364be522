/*
 * Binds VerifyEmailActivity's three view fields to views in the layout and clears them again. The
 * constructor looks each one up by id and type and fails if any is missing or of another type.
 * unbind nulls the fields and the target, so a second unbind throws IllegalStateException.
 */
package com.zalmedor.kitaschool.ui.register.verifyemail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitaschool.R;

public class VerifyEmailActivity_ViewBinding<T extends VerifyEmailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public VerifyEmailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target._tokenText = Utils.findRequiredViewAsType(source, R.id.input_token, "field '_tokenText'", EditText.class);
    target._verifyButton = Utils.findRequiredViewAsType(source, R.id.btn_verify, "field '_verifyButton'", Button.class);
    target._resendLink = Utils.findRequiredViewAsType(source, R.id.link_resend, "field '_resendLink'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._tokenText = null;
    target._verifyButton = null;
    target._resendLink = null;

    this.target = null;
  }
}
