package com.pelneto.sample.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments: inflates {@link #getLayoutId()}, binds the Butter Knife fields and
 * then calls {@link #work()}, where subclasses fill the bound views. The bindings are released in
 * onDestroyView, so the fields are null while the fragment has no view.
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    /**
     * The layout inflated as this fragment's view.
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Called once per created view, after the Butter Knife fields are bound. Subclasses override it
     * to fill the views and attach their listeners, and call super first.
     */
    protected void work() {
        // The base fragment has nothing of its own to show; the bound views belong to subclasses.
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        work();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
