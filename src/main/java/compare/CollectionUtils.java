package compare;

/**
 * Comparisons used when sorting lists.
 */
public class CollectionUtils {

    /** Orders two texts alphabetically; a null text comes first. */
    public static int compare(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        return b == null ? 1 : a.compareTo(b);
    }
}
