package com.renrorex.ims.network.retrofit;

import com.renrorex.ims.network.bean.BaseResponse;

import network.ApiCallback;

/**
 * An ApiCallback whose failure method may also be overridden as onError(int): onFailure hands the code on to
 * onError, which does nothing unless overridden.
 */
public abstract class ResponseCallback<T extends BaseResponse> extends ApiCallback<T> {

    public ResponseCallback() {
    }

    public ResponseCallback(boolean isBlock) {
        super(isBlock);
    }

    @Override
    public void onFailure(int code) {
        onError(code);
    }

    public void onError(int code) {
    }
}
