/*
 * Starts an Android Keystore key-generation spec builder for an alias and purpose flags.
 */
package keystore;

import android.security.keystore.KeyGenParameterSpec;

public final class KeyGenSpecFactory {
    public static KeyGenParameterSpec.Builder createBuilder(String str, int i) {
        return new KeyGenParameterSpec.Builder(str, i);
    }
}
