package ping;

/**
 * Told when the network may have changed, so the screen checks its connection again.
 */
public interface PingListener {
    void pingNetwork();
}
