// Stands in for Twitter Kit (not served by Maven; a sign-in service): the API client; without the service every call fails "not available".
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

import java.io.IOException;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TwitterApiClient {
    static final String NOT_AVAILABLE = "Twitter is not available";

    public AccountService getAccountService() {
        return (includeEntities, skipStatus, includeEmail) -> new UnavailableCall<>();
    }

    /** A call that fails at once, without a request on the network. */
    private static final class UnavailableCall<T> implements Call<T> {
        private boolean executed;
        private boolean canceled;

        @Override
        public Response<T> execute() throws IOException {
            executed = true;
            throw new IOException(NOT_AVAILABLE);
        }

        @Override
        public void enqueue(Callback<T> callback) {
            executed = true;
            callback.onFailure(this, new IOException(NOT_AVAILABLE));
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<T> clone() {
            return new UnavailableCall<>();
        }

        @Override
        public Request request() {
            throw new UnsupportedOperationException(NOT_AVAILABLE);
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
