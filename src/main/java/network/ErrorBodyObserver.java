/*
 * Observes Retrofit responses carrying a BaseResponse and hands a body with a non-zero resp_code
 * to onBodySuccess, so subclasses receive the full error payload, while resp_code 0 arrives as
 * onBodyFailure(0). An empty body gives 5001, and HTTP or transport failures give 5002, or 15002
 * when ErrorDispatcher handles 5002.
 */
package network;

import com.renrorex.ims.network.bean.BaseResponse;

import log.Logger;
import app.util.ErrorDispatcher;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

public abstract class ErrorBodyObserver<T extends BaseResponse> implements Observer<Response<T>> {
    public abstract void onBodyFailure(int i);

    public abstract void onBodySuccess(T t);

    @Override
    public void onComplete() {
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(Response<T> response) {
        if (response.code() == 200) {
            T body = response.body();
            if (body == null) {
                onBodyFailure(5001);
                Logger.info("BaseObserverErrorBody response.body() is null");
                return;
            }
            int resp_code = body.getResp_code();
            if (resp_code != 0) {
                onBodySuccess(body);
                return;
            } else {
                onBodyFailure(resp_code);
                return;
            }
        }
        Logger.info("BaseObserverErrorBody http request error: " + response.code());
        // There is no blocking flag here, so the dispatcher is consulted on every HTTP or
        // transport failure.
        if (ErrorDispatcher.handleErrorCode(5002)) {
            onBodyFailure(15002);
        } else {
            onBodyFailure(5002);
        }
    }

    @Override
    public void onError(Throwable th) {
        Logger.info("BaseObserverErrorBody http request error: " + th.toString());
        if (ErrorDispatcher.handleErrorCode(5002)) {
            onBodyFailure(15002);
        } else {
            onBodyFailure(5002);
        }
    }
}
