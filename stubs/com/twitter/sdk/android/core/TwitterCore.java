// Stands in for Twitter Kit (not served by Maven; a sign-in service): the entry point to the API client of the
// signed-in session.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    private TwitterSession activeSession;

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    /** A sign-in's session; the API client calls for its user. */
    public void setActiveSession(TwitterSession session) {
        activeSession = session;
    }

    public TwitterApiClient getApiClient() {
        return new TwitterApiClient(activeSession);
    }
}
