/*
 * Wraps an AppCompat alert dialog builder so that code written against AlertDialogBuilderAdapter
 * can drive it. Each setter forwards to the wrapped builder and drops the builder that call
 * returns, so calls cannot be chained through this class. Settings build up in the wrapped builder
 * in call order until create() makes the dialog.
 */
package net.brineza.support;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Hands every call on to AppCompat's android.support.v7.app.AlertDialog.Builder.
 */
public class AppCompatAlertDialogBuilder implements AlertDialogBuilderAdapter {
    /**
     * The caller supplies this builder and it is never replaced. Anything the caller still sets on
     * it directly also reaches the dialog that create() returns.
     */
    private final android.support.v7.app.AlertDialog.Builder m_builder;

    public AppCompatAlertDialogBuilder(android.support.v7.app.AlertDialog.Builder builder) {
        m_builder = builder;
    }

    @Override
    public void setTitle(CharSequence title) {
        m_builder.setTitle(title);
    }

    @Override
    public void setMessage(CharSequence message) {
        m_builder.setMessage(message);
    }

    @Override
    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        m_builder.setPositiveButton(text, listener);
    }

    @Override
    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        m_builder.setNegativeButton(text, listener);
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        m_builder.setOnCancelListener(listener);
    }

    @Override
    public void setView(View view) {
        m_builder.setView(view);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        m_builder.setCancelable(cancelable);
    }

    @Override
    public void setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        m_builder.setItems(items, listener);
    }

    @Override
    public Dialog create() {
        // AppCompat's dialog is returned as its platform Dialog supertype, which keeps the
        // adapter's signature the same for both builders.
        return m_builder.create();
    }
}
