// Stands in for Twitter Kit (not served by Maven; a sign-in service): the answer of a sign-in or API call.
package com.twitter.sdk.android.core;

import retrofit2.Call;
import retrofit2.Response;

/** Also a Retrofit callback: a successful response goes to success, anything else to failure. */
public abstract class Callback<T> implements retrofit2.Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            success(new Result<>(response.body(), response));
        } else {
            failure(new TwitterException("HTTP " + response.code()));
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        failure(new TwitterException(t.getMessage(), t));
    }
}
