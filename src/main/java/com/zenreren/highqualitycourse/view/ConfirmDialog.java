/*
 * A titleless dialog showing a message and two buttons whose labels come from the constructor.
 * Views are looked up and filled in onCreate, so the texts are fixed at construction. The click
 * listener can be set before or after show, because the buttons read the field when tapped.
 * Neither button closes the dialog by itself, so doConfirm and doCancel must dismiss it if that is
 * wanted.
 */
package com.zenreren.highqualitycourse.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenreren.highqualitycourse.R;

/** A message with a confirm and a cancel button; the listener decides what each does. */
public class ConfirmDialog extends Dialog {
    private final String message, confirmText, cancelText;
    /**
     * Null until setClicklistener is called. Until then taps do nothing at all, not even close the
     * dialog.
     */
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    public ConfirmDialog(Context context, String message, String confirmText, String cancelText) {
        super(context);
        this.message = message;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Dialog rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.tv_confirm_message)).setText(message);
        TextView confirm = findViewById(R.id.tv_confirm_sure);
        TextView cancel = findViewById(R.id.tv_confirm_cancel);
        confirm.setText(confirmText);
        cancel.setText(cancelText);
        confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clickListenerInterface != null) clickListenerInterface.doConfirm();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clickListenerInterface != null) clickListenerInterface.doCancel();
            }
        });
    }

    /**
     * Can be called at any time, and the newest listener handles later taps.
     */
    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
