// Stands in for Twitter Kit (not served by Maven; a sign-in service): a signed-in user's session; the stand-in never makes one.
package com.twitter.sdk.android.core;

public class TwitterSession {
}
