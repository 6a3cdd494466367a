/*
 * Hands out either a CustomAlertDialogBuilder or the platform AlertDialog.Builder, depending on
 * ResourceManager.Instance().useCustomAlertDialog(), and turns either kind of builder into a
 * Dialog. Callers should build the dialog through createDialog rather than builder.create(),
 * because the custom builder's dialog comes from its getDialog() while a platform builder is
 * created in the normal way.
 */
package de.velravik.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import de.velravik.resource.ResourceManager;

public class AlertDialogBuilderFactory {


    public static AlertDialog.Builder createAlertDialog(Context context) {
        if (ResourceManager.Instance().useCustomAlertDialog()){
            return new CustomAlertDialogBuilder(context);
        } else {
            return new AlertDialog.Builder(context);
        }
    }

    public static AlertDialog.Builder createAlertDialog(Context context, int theme) {
        if (ResourceManager.Instance().useCustomAlertDialog()){
            return new CustomAlertDialogBuilder(context, theme);
        } else {
            return new AlertDialog.Builder(context, theme);
        }
    }

    public static Dialog createDialog(AlertDialog.Builder builder) {
        // The builder's runtime type picks the path, not the current ResourceManager setting, so a
        // builder made earlier still gets the matching treatment.
        if (builder instanceof CustomAlertDialogBuilder){
            Dialog dialog;
            CustomAlertDialogBuilder cb = (CustomAlertDialogBuilder) builder;
            dialog = cb.getDialog();
            DialogInterface.OnDismissListener onDismissListener = cb.getOnDismissListener();
            DialogInterface.OnShowListener onShowListener = cb.getOnShowListener();
            return dialog;
        } else {
            return builder.create();
        }

    }
}
