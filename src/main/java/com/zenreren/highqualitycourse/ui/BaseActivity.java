/*
 * Gives subclasses one modal, indeterminate progress dialog at a time and dismisses it when the
 * activity is destroyed.
 */
package com.zenreren.highqualitycourse.ui;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

/** Base of the app's screens: a FragmentActivity (andbase's dialogs need one) with a progress dialog. */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    protected void showProgress(String title, String msg) {
        // Dismisses any dialog still up, so repeated calls never stack dialogs.
        hideProgress();
        // Indeterminate and not cancelable: only hideProgress or onDestroy closes it.
        progressDialog = ProgressDialog.show(this, title, msg, true, false);
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }
}
