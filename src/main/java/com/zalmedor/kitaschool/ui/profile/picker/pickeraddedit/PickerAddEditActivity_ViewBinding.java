/*
 * Looks up the activity's fourteen widgets by id in the given root view and stores each in the
 * matching field of the target. unbind sets all the same fields back to null and then drops the
 * target, so the binding can be released only once.
 */
package com.zalmedor.kitaschool.ui.profile.picker.pickeraddedit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitaschool.R;

public class PickerAddEditActivity_ViewBinding<T extends PickerAddEditActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PickerAddEditActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the requested
    // class, and the quoted field description is used in that error message.
    target._inputFullName = Utils.findRequiredViewAsType(source, R.id.input_full_name, "field '_inputFullName'", EditText.class);
    target._inputNickName = Utils.findRequiredViewAsType(source, R.id.input_nick_name, "field '_inputNickName'", EditText.class);
    target._inputEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field '_inputEmail'", EditText.class);
    target._inputPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field '_inputPassword'", EditText.class);
    target._inputIdCardNumber = Utils.findRequiredViewAsType(source, R.id.input_id_card_number, "field '_inputIdCardNumber'", EditText.class);
    target._inputPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field '_inputPhone'", EditText.class);
    target._txtChildrenPickup = Utils.findRequiredViewAsType(source, R.id.txt_children_pickup, "field '_txtChildrenPickup'", TextView.class);
    target.recyclerViewChildredPickup = Utils.findRequiredViewAsType(source, R.id.recyclerViewChildrenPickup, "field 'recyclerViewChildredPickup'", RecyclerView.class);
    target.recyclerViewIdCard = Utils.findRequiredViewAsType(source, R.id.recyclerViewIdCard, "field 'recyclerViewIdCard'", RecyclerView.class);
    target._btnDeletePhotoIdCard = Utils.findRequiredViewAsType(source, R.id.btn_delete_photo_id_card, "field '_btnDeletePhotoIdCard'", Button.class);
    target._btnPickPhotoIdCard = Utils.findRequiredViewAsType(source, R.id.btn_pick_photo_id_card, "field '_btnPickPhotoIdCard'", Button.class);
    target.recyclerViewPersonal = Utils.findRequiredViewAsType(source, R.id.recyclerViewPersonal, "field 'recyclerViewPersonal'", RecyclerView.class);
    target._btnDeletePhotoPersonal = Utils.findRequiredViewAsType(source, R.id.btn_delete_photo_personal, "field '_btnDeletePhotoPersonal'", Button.class);
    target._btnPickPhotoPersonal = Utils.findRequiredViewAsType(source, R.id.btn_pick_photo_personal, "field '_btnPickPhotoPersonal'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target._inputFullName = null;
    target._inputNickName = null;
    target._inputEmail = null;
    target._inputPassword = null;
    target._inputIdCardNumber = null;
    target._inputPhone = null;
    target._txtChildrenPickup = null;
    target.recyclerViewChildredPickup = null;
    target.recyclerViewIdCard = null;
    target._btnDeletePhotoIdCard = null;
    target._btnPickPhotoIdCard = null;
    target.recyclerViewPersonal = null;
    target._btnDeletePhotoPersonal = null;
    target._btnPickPhotoPersonal = null;

    // Clearing the reference last is what makes a repeated unbind fail at the check above.
    this.target = null;
  }
}
