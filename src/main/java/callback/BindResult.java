package callback;

/**
 * What a skeleton child callback may hand back about the child it was given; callers that only
 * set up the child return null.
 */
public final class BindResult {
    private BindResult() {
    }
}
