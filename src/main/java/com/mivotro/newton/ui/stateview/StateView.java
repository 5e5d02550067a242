/*
 * Switches one inflated layout between two panels that are never shown together: each show method
 * first makes the whole view visible, hides the other panel, then fills its own. All six children
 * are looked up once in the constructor, so R.layout.stateview must contain each of those ids.
 * PullableViewContainer shows progress here while a first or retried load runs, and shows the
 * error panel when finishRequest ends a refresh.
 */
package com.mivotro.newton.ui.stateview;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Covers content with either a progress panel (spinner and text) or an error panel (image, text
 * and an optional action button). Hide it with setVisibility(GONE).
 */
public class StateView extends FrameLayout
{
    private final View progressPanel;
    private final TextView progressText;
    private final View errorPanel;
    private final ImageView errorImage;
    private final TextView errorText;
    private final TextView actionBtn;

    public StateView(Context context)
    {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Attached to this view, so the lookups below find the children inside it.
        LayoutInflater.from(context).inflate(R.layout.stateview, this, true);
        progressPanel = findViewById(R.id.state_view_progress_panel);
        progressText = findViewById(R.id.state_view_progress_text);
        errorPanel = findViewById(R.id.state_view_error_panel);
        errorImage = findViewById(R.id.state_view_error_image);
        errorText = findViewById(R.id.state_view_error_text);
        actionBtn = findViewById(R.id.state_view_action_btn);
        // Taps on the covered content stop here.
        setClickable(true);
    }

    public void showProgress(String text)
    {
        setVisibility(VISIBLE);
        errorPanel.setVisibility(GONE);
        progressPanel.setVisibility(VISIBLE);
        progressText.setText(text);
        // Null or empty text hides the line and leaves only the spinner.
        progressText.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * imageRes 0 shows no image.
     */
    public void showErrorImageAndText(@DrawableRes int imageRes, String text)
    {
        showErrorImageAndTextWithAction(imageRes, text, null, null);
    }

    /**
     * The button shows actionText and runs action; without actionText there is no button.
     */
    public void showErrorImageAndTextWithAction(@DrawableRes int imageRes, String text, String actionText, final Runnable action)
    {
        setVisibility(VISIBLE);
        progressPanel.setVisibility(GONE);
        errorPanel.setVisibility(VISIBLE);
        // 0 means no image: finishRequest(type, success, message) in PullableViewContainer passes
        // 0.
        if (imageRes != 0)
        {
            errorImage.setImageResource(imageRes);
            errorImage.setVisibility(VISIBLE);
        }
        else
        {
            errorImage.setVisibility(GONE);
        }
        errorText.setText(text);
        // With actionText but a null action, the button shows and does nothing when tapped.
        if (actionText != null)
        {
            actionBtn.setText(actionText);
            actionBtn.setVisibility(VISIBLE);
            // Each call installs a listener bound to its own action, replacing the one from an
            // earlier call.
            actionBtn.setOnClickListener(v -> {
                if (action != null)
                {
                    action.run();
                }
            });
        }
        else
        {
            actionBtn.setVisibility(GONE);
            // Cleared so a hidden button keeps no action from an earlier call.
            actionBtn.setOnClickListener(null);
        }
    }
}
