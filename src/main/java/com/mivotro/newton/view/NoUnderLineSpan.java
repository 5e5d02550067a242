/*
 * Renders a clickable span in the paint's usual link style but without underline, and on click
 * asks the system to view the URL through an ACTION_VIEW intent.
 */
package com.mivotro.newton.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link without underline that opens its URL in the browser.
 */
public class NoUnderLineSpan extends ClickableSpan {

    private final Context context;
    private final String url;

    public NoUnderLineSpan(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an Activity has no task to start into, so the new-task flag is
        // added only in that case.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no browser: the link does nothing
        }
    }
}
