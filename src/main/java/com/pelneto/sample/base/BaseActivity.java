package com.pelneto.sample.base;

import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Base of the app's screens. The subclasses only call setContentView and rely on their
 * {@code @BindView} fields and {@code @OnClick} methods being bound afterwards, so the binding is
 * done here, right after the layout is inflated.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }
}
