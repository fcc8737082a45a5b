// Stands in for Twitter Kit (not served by Maven; a sign-in service): sign-in completes at once for the stand-in's one
// Twitter user (no Twitter app or web login here).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

/** Starts no sign-in screen, so no activity result ever belongs to it. */
public class TwitterAuthClient {
    /** The stand-in's Twitter user. */
    public static final long USER_ID = 1520000000000000001L;
    public static final String USER_NAME = "Harbour Installer";

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        TwitterSession session = new TwitterSession(USER_ID, USER_NAME);
        TwitterCore.getInstance().setActiveSession(session);
        callback.success(new Result<>(session, null));
    }

    public void cancelAuthorize() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
