/*
 * Keeps a single dialog and shows it for an activity. show calls createDialog when no dialog
 * exists, or when the owner activity or type no longer matches, after cancelling and dropping the
 * old one, and then shows the dialog unless it is already visible.
 */
package com.zeus.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * dialog管理类
 */

public class DialogManager {
    private int dialogType = getDialogType();
    private Dialog dialog = null;

    private int getDialogType() {
        return 0;
    }

    /**
     * Type 0 and any unknown type build a LoadingDialog for the activity; type 1 builds nothing.
     */
    private void createDialog(Activity activity,int pDialogType){
        this.dialogType = pDialogType;
        switch ( dialogType){
            case 0:
                dialog = new LoadingDialog(activity);
                break;
            case 1:
                break;
            default:
                dialog = new LoadingDialog(activity);
                break;
        }
    }

    public void show(Activity activity){
        if(dialog != null){
            // A new dialog is built only when the wanted type or the activity changes. Otherwise
            // the existing one is reused.
            if(dialogType != getDialogType() || dialog.getOwnerActivity() != activity){
                dialog.cancel();
                dialog = null;
                createDialog(activity,getDialogType());
            }
        }else{
            createDialog(activity,getDialogType());
        }
        if(!dialog.isShowing()) {
            dialog.show();
        }
    }
}
