package com.renrorex.ims.base;

import com.renrorex.ims.cons.RenrorexApplication;
import com.renrorex.ims.network.retrofit.RequestManager;

/**
 * Base of all presenters. The view is attached by the presenter's constructor or by its screen,
 * and detached when the screen is destroyed, so a late response finds no view.
 */
public class BasePresenter<V> {

    protected V view;

    protected RequestManager mRequestManager = RequestManager.getInstance();

    protected RenrorexApplication mApp = RenrorexApplication.getInstance();

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public boolean isAttachView() {
        return view != null;
    }

    /** Called by BaseActivity from its onResume/onPause; presenters that poll override them. */
    public void onResume() {
    }

    public void onPause() {
    }
}
