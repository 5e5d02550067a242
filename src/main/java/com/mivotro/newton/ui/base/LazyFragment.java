package com.mivotro.newton.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;

/**
 * A fragment whose view is a BaseView without head bar, built lazily: onCreateViewLazy runs when
 * the fragment is first visible to the user (at once for a fragment outside a pager, when its page
 * is shown for one inside). The *Lazy hooks then follow resume, pause and visibility.
 */
public class LazyFragment extends RxFragment
{
    private BaseView baseView;
    private Bundle savedInstanceState;
    private boolean isInit;
    private boolean isStarted;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        this.savedInstanceState = savedInstanceState;
        // The activity is the context, so layouts added to the body can hold <fragment> tags.
        baseView = new BaseView(getActivity());
        baseView.getHeadBar().setVisibility(View.GONE);
        if (getUserVisibleHint())
        {
            createLazy();
        }
        return baseView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        boolean changed = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (baseView == null)
        {
            return;
        }
        if (isVisibleToUser && !isInit)
        {
            createLazy();
            if (isResumed())
            {
                startLazy();
                onResumeLazy();
            }
        }
        else if (changed && isInit && isResumed())
        {
            if (isVisibleToUser)
            {
                startLazy();
                onResumeLazy();
            }
            else
            {
                onPauseLazy();
                stopLazy();
            }
        }
    }

    private void createLazy()
    {
        isInit = true;
        onCreateViewLazy(baseView, savedInstanceState);
    }

    private void startLazy()
    {
        if (!isStarted)
        {
            isStarted = true;
            onFragmentStartLazy();
        }
    }

    private void stopLazy()
    {
        if (isStarted)
        {
            isStarted = false;
            onFragmentStopLazy();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (isInit && getUserVisibleHint())
        {
            startLazy();
            onResumeLazy();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (isInit && getUserVisibleHint())
        {
            onPauseLazy();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (isInit)
        {
            stopLazy();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (isInit)
        {
            onDestroyViewLazy();
        }
        isInit = false;
        isStarted = false;
        baseView = null;
    }

    /**
     * Builds the fragment's content in baseView (its body, or over it).
     */
    protected void onCreateViewLazy(BaseView baseView, @Nullable Bundle savedInstanceState)
    {
    }

    /**
     * The fragment became visible, or its activity started while it was visible.
     */
    protected void onFragmentStartLazy()
    {
    }

    protected void onFragmentStopLazy()
    {
    }

    protected void onResumeLazy()
    {
    }

    protected void onPauseLazy()
    {
    }

    protected void onDestroyViewLazy()
    {
    }

    /**
     * The fragment's view; throws when there is none (before onCreateView or after onDestroyView).
     */
    public final View requireView()
    {
        View view = getView();
        if (view == null)
        {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return view;
    }

    public BaseView getContentView()
    {
        return baseView;
    }

    public View addViewInBody(int layoutId)
    {
        return baseView.addViewInBody(layoutId);
    }

    /**
     * Emits the view on each click.
     */
    public Observable<View> click(View view)
    {
        return RxView.clicks(view).map(o -> view);
    }

    public void showToast(String text)
    {
        if (getActivity() != null)
        {
            UIUtil.makeToast(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
