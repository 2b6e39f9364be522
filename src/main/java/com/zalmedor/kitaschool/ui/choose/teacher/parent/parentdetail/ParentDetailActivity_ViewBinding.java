/*
 * Looks up the views of a ParentDetailActivity layout by id and stores them in the activity's
 * fields, then clears those fields on unbind. Binding runs on the UI thread, and unbind may run
 * only once per binding.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitaschool.R;

public class ParentDetailActivity_ViewBinding<T extends ParentDetailActivity> implements Unbinder {
    protected T target;

    @UiThread
    public ParentDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, with the given field description in
        // its message, if the id is missing from source or the view is not of the given class.
        target._photo = Utils.findRequiredViewAsType(source, R.id.photo, "field '_photo'", ImageView.class);
        // Field and id names differ here and below: _schoolname reads R.id.teachername, _rombel
        // reads R.id.school and _command reads R.id.text_content.
        target._schoolname = Utils.findRequiredViewAsType(source, R.id.teachername, "field '_schoolname'", TextView.class);
        target._rombel = Utils.findRequiredViewAsType(source, R.id.school, "field '_rombel'", TextView.class);
        target._title = Utils.findRequiredViewAsType(source, R.id.title, "field '_title'", TextView.class);
        target.read_count = Utils.findRequiredViewAsType(source, R.id.read_count, "field 'read_count'", TextView.class);
        target._date = Utils.findRequiredViewAsType(source, R.id.date, "field '_date'", TextView.class);
        target._content = Utils.findRequiredViewAsType(source, R.id.content, "field '_content'", TextView.class);
        target._limit_chat = Utils.findRequiredViewAsType(source, R.id.limit_chat, "field '_limit_chat'", TextView.class);
        target._command = Utils.findRequiredViewAsType(source, R.id.text_content, "field '_command'", TextView.class);
        target.txt_count_message = Utils.findRequiredViewAsType(source, R.id.txt_count_message, "field 'txt_count_message'", TextView.class);
        target.tipe_announcement = Utils.findRequiredViewAsType(source, R.id.tipe_announcement, "field 'tipe_announcement'", TextView.class);
        target._send = Utils.findRequiredViewAsType(source, R.id.btn_send, "field '_send'", Button.class);
        target.rv_pilihan = Utils.findRequiredViewAsType(source, R.id.rv_pilihan, "field 'rv_pilihan'", RecyclerView.class);
        target.bt_detail = Utils.findRequiredViewAsType(source, R.id.bt_detail, "field 'bt_detail'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling each field drops the activity's references to the views of its layout.
        target._photo = null;
        target._schoolname = null;
        target._rombel = null;
        target._title = null;
        target.read_count = null;
        target._date = null;
        target._content = null;
        target._limit_chat = null;
        target._command = null;
        target.txt_count_message = null;
        target.tipe_announcement = null;
        target._send = null;
        target.rv_pilihan = null;
        target.bt_detail = null;

        // Clearing target marks this binding as spent and drops its reference to the activity.
        this.target = null;
    }
}
