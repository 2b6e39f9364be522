package com.zalmedor.kitaschool.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.roger.catloadinglibrary.CatLoadingView;
import com.zalmedor.kitaschool.R;

/**
 * Builds the app's standard dialogs. The caller shows and dismisses them.
 */
public final class DialogFactory {

    public static Dialog createSimpleOkErrorDialog(Context context, String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton(R.string.dialog_action_ok, null);
        return alertDialog.create();
    }

    public static Dialog createGenericErrorDialog(Context context, String message) {
        return createSimpleOkErrorDialog(context, context.getString(R.string.dialog_error_title), message);
    }

    /**
     * A modal spinner with the given message; Back does not close it.
     */
    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    /**
     * A loading dialog fragment with the given text; show it with a FragmentManager.
     */
    public static CatLoadingView createCatLoadingView(Context context, String message) {
        CatLoadingView catLoadingView = new CatLoadingView();
        catLoadingView.setText(message);
        catLoadingView.setCancelable(false);
        return catLoadingView;
    }
}
