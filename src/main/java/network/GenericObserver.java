/*
 * Minimal Retrofit observer for any body type: an HTTP 200 passes the body, possibly null, to
 * onBody without inspecting it, and every other status or error becomes onFailure(5002) without
 * ErrorDispatcher.
 */
package network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

public abstract class GenericObserver<T> implements Observer<Response<T>> {
    public abstract void onBody(T t);

    public abstract void onFailure(int i);

    @Override
    public void onComplete() {
    }

    public GenericObserver() {
    }

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onNext(Response<T> response) {
        if (response.code() == 200) {
            onBody(response.body());
        } else {
            onFailure(5002);
        }
    }

    @Override
    public void onError(Throwable th) {
        onFailure(5002);
    }
}
