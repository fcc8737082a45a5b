/*
 * Contract for showing and hiding a loading indicator.
 */
package com.renrorex.ims.base;

public interface LoadingView {

    void showLoadingDialog();

    void dismissLoadingDialog();

}
