// Stands in for Twitter Kit (not served by Maven; a sign-in service): the API client of a session; the account API
// answers the session's user, and fails when nobody signed in.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

import java.io.IOException;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TwitterApiClient {
    private final TwitterSession session;

    TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    public AccountService getAccountService() {
        // The three flags are ignored and nothing is sent over the network, unlike Twitter Kit's
        // account call.
        return (includeEntities, skipStatus, includeEmail) -> new UserCall(session);
    }

    /** The session's user, answered at once without a request on the network. */
    private static final class UserCall implements Call<User> {
        private final TwitterSession session;
        private boolean executed;
        private boolean canceled;

        UserCall(TwitterSession session) {
            this.session = session;
        }

        @Override
        public Response<User> execute() throws IOException {
            executed = true;
            if (session == null) {
                throw new IOException("Not signed in to Twitter");
            }
            User user = new User();
            user.idStr = String.valueOf(session.getUserId());
            user.name = session.getUserName();
            return Response.success(user);
        }

        @Override
        public void enqueue(Callback<User> callback) {
            try {
                // Answers on the calling thread before enqueue returns, whereas Retrofit calls
                // back later.
                callback.onResponse(this, execute());
            } catch (IOException e) {
                callback.onFailure(this, e);
            }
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
        public Call<User> clone() {
            return new UserCall(session);
        }

        @Override
        public Request request() {
            throw new UnsupportedOperationException("no request on the network");
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
