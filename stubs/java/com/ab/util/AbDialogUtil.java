/* Stand-in for andbase's AbDialogUtil (served by no registry): shows and removes the dialogs of a screen. */
package com.ab.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class AbDialogUtil {
    private static final Map<Context, List<Dialog>> shown = new WeakHashMap<>();

    /** A progress dialog with the message; indeterminateDrawable > 0 replaces the spinner. */
    public static ProgressDialog showProgressDialog(Context context, int indeterminateDrawable, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        if (indeterminateDrawable > 0) dialog.setIndeterminateDrawable(context.getResources().getDrawable(indeterminateDrawable));
        dialog.setMessage(message);
        return show(context, dialog);
    }

    /** Shows the view in a dialog; the four animators of the fragment version are not used. */
    public static Dialog showDialog(View view, int enterAnimator, int exitAnimator, int popEnterAnimator, int popExitAnimator) {
        Dialog dialog = new Dialog(view.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return show(view.getContext(), dialog);
    }

    /** Dismisses every dialog shown for the context. */
    public static void removeDialog(Context context) {
        List<Dialog> dialogs;
        synchronized (shown) { dialogs = shown.remove(context); }
        if (dialogs != null) for (Dialog d : dialogs) d.dismiss();
    }

    private static <D extends Dialog> D show(Context context, D dialog) {
        synchronized (shown) {
            List<Dialog> list = shown.get(context);
            if (list == null) shown.put(context, list = new ArrayList<>());
            list.add(dialog);
        }
        dialog.show();
        return dialog;
    }
}
