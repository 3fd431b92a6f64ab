// Stands in for XXPermissions' (com.hjq.permissions) result callback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** Called when every requested permission is granted. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** Called when some are refused; doNotAskAgain when the system will no longer ask for one of them. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
