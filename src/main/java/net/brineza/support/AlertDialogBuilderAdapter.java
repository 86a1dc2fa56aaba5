/*
 * Lets callers build an alert dialog without knowing whether AppCompat's or the platform's builder
 * is behind it. Each implementation passes its calls straight through, and create() returns the
 * dialog made from those settings.
 */
package net.brineza.support;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * One interface over the AppCompat and the platform alert dialog builders.
 */
public interface AlertDialogBuilderAdapter {
    void setTitle(CharSequence title);

    void setMessage(CharSequence message);

    void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener);

    void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener);

    void setOnCancelListener(DialogInterface.OnCancelListener listener);

    void setView(View view);

    void setCancelable(boolean cancelable);

    void setItems(CharSequence[] items, DialogInterface.OnClickListener listener);

    /**
     * Both implementations return the result as the platform Dialog type, so callers can treat
     * either builder's dialog the same way.
     */
    Dialog create();
}
