/*
 * Base RxJava observer for Retrofit calls returning a BaseResponse, turning each outcome into
 * onSuccess or one integer onFailure code. The codes are 5001 for an empty body, 5002 for an HTTP
 * or transport failure, 5005 for a TLS handshake failure, and otherwise the server's resp_code.
 * When isBlock is false and ErrorDispatcher reports a code as handled, 10000 is added to it.
 */
package network;

import com.renrorex.ims.network.bean.BaseResponse;

import log.Logger;
import app.util.ErrorDispatcher;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.Response;

public abstract class ApiCallback<T extends BaseResponse> implements Observer<Response<T>> {
    /**
     * When true, ErrorDispatcher is skipped for resp_code and 5002, so callers get raw codes; it
     * is set only by the constructor.
     */
    private boolean isBlock;

    public abstract void onFailure(int code);

    public abstract void onSuccess(T t);

    @Override
    public void onComplete() {
    }

    public ApiCallback() {
    }

    public ApiCallback(boolean isBlock) {
        this.isBlock = isBlock;
    }

    @Override
    public void onNext(Response<T> response) {
        if (response.code() == 200) {
            T body = response.body();
            if (body == null) {
                onFailure(5001);
                Logger.info("response.body() is null");
                return;
            }
            // Example with isBlock false and a handled code: resp_code -3 and 3 both become 10003,
            // because the absolute value is shifted.
            int resp_code = body.getResp_code();
            if (resp_code == 0) {
                onSuccess(body);
                return;
            } else if (!this.isBlock && ErrorDispatcher.handleErrorCode(resp_code)) {
                // Codes already handled by the dispatcher are shifted by 10000
                onFailure(Math.abs(resp_code) + 10000);
                return;
            } else {
                onFailure(resp_code);
                return;
            }
        }
        Logger.info("http request error: " + response.code());
        if (!this.isBlock && ErrorDispatcher.handleErrorCode(5002)) {
            onFailure(15002);
        } else {
            onFailure(5002);
        }
    }

    @Override
    public void onError(Throwable th) {
        Logger.info("http request error: " + th.toString());
        if (th instanceof SSLHandshakeException) {
            // The dispatcher is told about handshake failures even when isBlock is true, but its
            // result is ignored and 5005 is never shifted.
            ErrorDispatcher.handleErrorCode(5005);
            onFailure(5005);
        } else if (!this.isBlock && ErrorDispatcher.handleErrorCode(5002)) {
            onFailure(15002);
        } else {
            onFailure(5002);
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }
}
