package com.renrorex.ims.base;

/**
 * View of a presenter that shows and hides a loading dialog around its requests.
 */
public interface BaseView extends LoadingView {
}
