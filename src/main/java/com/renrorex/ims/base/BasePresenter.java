package com.renrorex.ims.base;

/**
 * Base of all presenters. The view is attached by the presenter's constructor or by its screen,
 * and detached when the screen is destroyed, so a late response finds no view.
 */
public class BasePresenter<V> {

    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public boolean isAttachView() {
        return view != null;
    }
}
