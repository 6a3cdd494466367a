/*
 * Dialog subclass that adds no behaviour of its own. Each constructor passes its arguments
 * straight to the matching Dialog constructor.
 */
package de.velravik.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class AppDialog extends Dialog  {


    public AppDialog(Context context) {
        super(context);
    }

    public AppDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public AppDialog(Context context, int theme) {
        super(context, theme);
    }

}
