package com.mivotro.newton.ui.dialog;

import android.app.Activity;
import android.view.View;

/**
 * A message with two buttons (style CustomAlertDialog). The listeners receive the message.
 */
public class AlertDialogBuilder extends CustomDialogBuilder<AlertDialogBuilder, View, Object>
{
    public AlertDialogBuilder(Activity activity)
    {
        super(activity);
    }

    @Override
    protected CustomDialog newDialog(Activity activity)
    {
        return new CustomDialog(activity, R.style.CustomAlertDialog);
    }

    @Override
    protected Object getResult()
    {
        return getMessage() == null ? "" : getMessage();
    }
}
