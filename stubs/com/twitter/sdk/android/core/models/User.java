// Stands in for Twitter Kit (not served by Maven; a sign-in service): a Twitter user.
package com.twitter.sdk.android.core.models;

public class User {
    public String idStr;
    public String name;
    public String profileImageUrl;
}
