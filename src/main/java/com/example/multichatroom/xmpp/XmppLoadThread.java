/*
 * Runs a subclass's load() off the main thread and hands its return value to result() on the main
 * thread, starting as soon as the object is constructed. While isHint is true, a cancelable
 * progress dialog on the given context covers the work. The dialog's state then decides whether
 * result() is called at all.
 */
package com.example.multichatroom.xmpp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.example.multichatroom.R;

/** 异步线程 */
public abstract class XmppLoadThread {
    ProgressDialog mdialog;
    boolean isHint = true;
    private Context context;

    @SuppressLint("NewApi")
    public XmppLoadThread(Context context) {
        this.context = context;
        // execute() runs onPreExecute on the constructing thread, then load() in the background,
        // then onPostExecute; the task is not stored, so it cannot be cancelled from here.
        new AsyncTask<Void, Integer, Object>() {

            @Override
            protected Object doInBackground(Void... params) {
                return load();
            }

            @Override
            protected void onPostExecute(Object result) {
                // If the dialog could not be created, the result is dropped instead of being
                // delivered.
                if (isHint && mdialog == null) {
                    return;
                }
                // The dialog is cancelable, so once the user has dismissed it the result is
                // discarded; this is the only way the work is cancelled.
                if (isHint && mdialog != null && !mdialog.isShowing()) {
                    return;
                }
                try {
                    result(result);
                    if (isHint && mdialog != null && mdialog.isShowing()) {
                        mdialog.dismiss();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            };

            @Override
            protected void onPreExecute() {
                if (isHint) {
                    try {

                        mdialog = ProgressDialog.show(XmppLoadThread.this.context, XmppLoadThread.this.context.getResources().getString(R.string.dialog_title),
                                XmppLoadThread.this.context.getResources().getString(R.string.dialog_load_content));
                        mdialog.setCancelable(true);
                        mdialog.setContentView(R.layout.dialog_loadding);
                        mdialog.setIndeterminateDrawable(XmppLoadThread.this.context.getResources().getDrawable(R.drawable.progress_dialog_style));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };

        }.execute();
    }

    protected abstract void result(Object result);

    protected abstract Object load();

}
