package networktab;

/**
 * A page that reloads its data while it is shown to the user.
 */
public interface Refreshable {

    void setVisibleToUser(boolean visible);
}
