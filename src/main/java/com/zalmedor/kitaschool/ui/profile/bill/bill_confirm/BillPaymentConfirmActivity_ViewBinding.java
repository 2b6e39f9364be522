/*
 * Connects the pick-photo button of BillPaymentConfirmActivity to its onTakePhotoClicked method
 * and removes that link on unbind.
 */
package com.zalmedor.kitaschool.ui.profile.bill.bill_confirm;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmedor.kitaschool.R;

public class BillPaymentConfirmActivity_ViewBinding<T extends BillPaymentConfirmActivity> implements Unbinder {
  protected T target;
  
  private View pickPhotoView;
  
  @UiThread
  public BillPaymentConfirmActivity_ViewBinding(final T target, View source) {
    this.target = target;
    
    // Throws if the layout has no btn_pick_photo view, and names the bound method in the error
    // text.
    pickPhotoView = Utils.findRequiredView(source, R.id.btn_pick_photo, "method 'onTakePhotoClicked'");
    // The debouncing listener drops a click that follows another too closely, so one tap opens one
    // chooser.
    pickPhotoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakePhotoClicked();
      }
    });
  }
  
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call is rejected with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    
    pickPhotoView.setOnClickListener(null);
    pickPhotoView = null;
    
    this.target = null;
  }
}
