package com.mivotro.newton.ui.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;

/**
 * An activity whose content is a BaseView: the head bar shows the title and the left button (it
 * calls onLeftBtnClick), the body holds the screen. A plain setContentView still replaces it all.
 */
public class BaseActivity extends RxAppCompatActivity
{
    private BaseView contentView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        contentView = new BaseView(this);
        contentView.setOnLeftBtnClickListener(v -> onLeftBtnClick());
        super.setContentView(contentView);
    }

    public BaseActivity me()
    {
        return this;
    }

    public BaseActivity getMe()
    {
        return this;
    }

    public BaseView getContentView()
    {
        return contentView;
    }

    @Override
    public void setTitle(CharSequence title)
    {
        super.setTitle(title);
        if (contentView != null)
        {
            contentView.setTitle(title);
        }
    }

    /**
     * The head's left button; closes the screen unless overridden.
     */
    public void onLeftBtnClick()
    {
        finish();
    }

    public View addViewInBody(@LayoutRes int layoutId)
    {
        return contentView.addViewInBody(layoutId);
    }

    public void addViewInBody(View view)
    {
        contentView.addViewInBody(view);
    }

    /**
     * Lays the layout over the whole screen, head included.
     */
    public View addContentView(@LayoutRes int layoutId)
    {
        return contentView.addView(layoutId);
    }

    /**
     * Emits the view on each click.
     */
    public Observable<View> click(View view)
    {
        return RxView.clicks(view).map(o -> view);
    }

    /**
     * Emits the text after each change.
     */
    public Observable<String> afterTextChange(TextView textView)
    {
        return RxTextView.afterTextChangeEvents(textView).skipInitialValue()
                .map(event -> String.valueOf(event.editable()));
    }

    public void showToast(String text)
    {
        UIUtil.makeToast(this, text, Toast.LENGTH_SHORT).show();
    }
}
