/*
 * An action sheet whose actions are plain strings, each row showing its string as it is.
 */
package com.mivotro.newton.ui.dialog;

import android.app.Activity;

/**
 * An action sheet of strings.
 */
public class CocoaStringDialogBuilder extends CocoaDialogBuilder<CocoaStringDialogBuilder, String>
{
    public CocoaStringDialogBuilder(Activity activity)
    {
        super(activity);
    }

    @Override
    protected CharSequence getActionText(String action)
    {
        return action;
    }
}
