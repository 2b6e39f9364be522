/*
 * Looks up the password, repeat-password and save views of CreateAccountActivity inside a source
 * view and assigns them to its fields; unbind clears them again.
 */
package com.zalmedor.kitaschool.ui.register.createaccount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitaschool.R;

public class CreateAccountActivity_ViewBinding<T extends CreateAccountActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CreateAccountActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, and the
    // quoted field name appears in that error message.
    target._passwordText = Utils.findRequiredViewAsType(source, R.id.input_password, "field '_passwordText'", EditText.class);
    target._rePasswordText = Utils.findRequiredViewAsType(source, R.id.input_repassword, "field '_rePasswordText'", EditText.class);
    target._saveButton = Utils.findRequiredViewAsType(source, R.id.btn_save, "field '_saveButton'", Button.class);
  }

  /**
   * Subclasses that override unbind must call this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target is cleared at the end of the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._passwordText = null;
    target._rePasswordText = null;
    target._saveButton = null;

    this.target = null;
  }
}
