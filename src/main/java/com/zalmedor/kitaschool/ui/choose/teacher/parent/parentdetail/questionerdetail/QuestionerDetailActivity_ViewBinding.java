/*
 * Looks up the four views the activity marks with BindView in the given root and assigns them to
 * its fields. Construction fails if any required id is missing or has the wrong type. unbind
 * clears those fields and can run only once.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.parent.parentdetail.questionerdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmedor.kitaschool.R;

public class QuestionerDetailActivity_ViewBinding<T extends QuestionerDetailActivity> implements Unbinder {
    protected T target;

    @UiThread
    public QuestionerDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with the quoted field name when the id is absent or of
        // another type.
        target._title = Utils.findRequiredViewAsType(source, R.id.title, "field '_title'", TextView.class);
        target._date = Utils.findRequiredViewAsType(source, R.id.date, "field '_date'", TextView.class);
        target._content = Utils.findRequiredViewAsType(source, R.id.content, "field '_content'", TextView.class);

        target.listQuestioner = Utils.findRequiredViewAsType(source, R.id.listQuestioner, "field 'listQuestioner'", RecyclerView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target._title = null;
        target._date = null;
        target._content = null;

        target.listQuestioner = null;

        // The target is dropped last, which is what makes a repeated unbind detectable.
        this.target = null;
    }
}
