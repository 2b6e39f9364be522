/*
 * Looks up the activity's four input views by id in the given root view and stores them in its
 * fields; unbind clears those fields again.
 */
package com.zalmedor.kitaschool.ui.recoverypassword;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitaschool.R;

public class RecoveryPasswordActivity_ViewBinding<T extends RecoveryPasswordActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RecoveryPasswordActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws, naming the field, if the id is missing from the layout or the view is not of the
    // requested type.
    target._codeText = Utils.findRequiredViewAsType(source, R.id.input_code, "field '_codeText'", EditText.class);
    target._passwordText = Utils.findRequiredViewAsType(source, R.id.input_password, "field '_passwordText'", EditText.class);
    target._rePasswordText = Utils.findRequiredViewAsType(source, R.id.input_repassword, "field '_rePasswordText'", EditText.class);
    target._saveButton = Utils.findRequiredViewAsType(source, R.id.btn_save, "field '_saveButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._codeText = null;
    target._passwordText = null;
    target._rePasswordText = null;
    target._saveButton = null;

    // Dropping the reference marks the binding as cleared and releases the activity.
    this.target = null;
  }
}
