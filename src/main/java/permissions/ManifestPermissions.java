package permissions;

import android.Manifest;

/**
 * Expands a permission group into the permissions it stands for; a single permission stands for
 * itself.
 */
public final class ManifestPermissions {
    private ManifestPermissions() {
    }

    public static String[] getPermissions(String permissionGroup) {
        if (Manifest.permission_group.LOCATION.equals(permissionGroup)) {
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        return new String[]{permissionGroup};
    }
}
