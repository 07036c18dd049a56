package com.calnevo.edu.utils.permissions;

import com.tbruyelle.rxpermissions.Permission;

/**
 * Outcome of PermissionManager.checkMorePermission, reported once per requested permission.
 */
public abstract class MorePermissionsCallBack {
    /**
     * One permission was granted; permissions is the whole requested array, in its order.
     */
    protected abstract void permissionGranted(String... permissions);

    /**
     * Denied, and Android would explain it before asking again.
     */
    protected abstract void permissionShouldShowRequestPermissionRationale(Permission permission);

    /**
     * Denied for good ("don't ask again"), so only the settings screen can grant it.
     */
    protected abstract void permissionRejected(Permission permission);
}
