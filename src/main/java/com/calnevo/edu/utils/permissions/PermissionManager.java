/*
 * Runtime permission requests with one callback per permission. checkMorePermission filters out
 * the granted permissions and asks only for the rest through a one-time ActivityResultRegistry
 * entry. When the answer arrives, report walks the full requested array in order. Each permission
 * is reported as granted, as needing a rationale, or as rejected.
 */
package com.calnevo.edu.utils.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tbruyelle.rxpermissions.Permission;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks Android for runtime permissions and reports each one to a MorePermissionsCallBack.
 * Permissions already held are reported at once without asking.
 */
public class PermissionManager {
    /**
     * Gives each registration its own registry key, so requests that overlap do not replace each
     * other.
     */
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private final Activity activity;

    private PermissionManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * A manager bound to this activity; the activity must be a ComponentActivity, which
     * delivers the answer.
     */
    public static PermissionManager getInstance(Activity activity) {
        // A new manager is created on every call; nothing is shared between them.
        return new PermissionManager(activity);
    }

    public void checkMorePermission(final MorePermissionsCallBack callBack, final String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // No answer map is needed here: with nothing asked, report never reads it.
            report(callBack, permissions, missing, null);
            return;
        }
        // A one-element array lets the result lambda reach the launcher it is assigned to.
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // Registering with an explicit key through the registry, rather than
        // registerForActivityResult, allows this call after the activity has started.
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "PermissionManager#" + NEXT_KEY.getAndIncrement(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    // Unregisters after the single answer so the entry does not stay in the
                    // registry.
                    launcher[0].unregister();
                    report(callBack, permissions, missing, result);
                });
        // Only the missing permissions are requested.
        launcher[0].launch(missing.toArray(new String[0]));
    }

    // Reports in the requested order; a permission that was not asked for was already held.
    private void report(MorePermissionsCallBack callBack, String[] permissions, List<String> asked, Map<String, Boolean> answer) {
        for (String permission : permissions) {
            // A permission that was asked for but is absent from the answer, or answered false,
            // counts as denied.
            if (!asked.contains(permission) || Boolean.TRUE.equals(answer.get(permission))) {
                callBack.permissionGranted(permissions);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                callBack.permissionShouldShowRequestPermissionRationale(new Permission(permission, false, true));
            } else {
                callBack.permissionRejected(new Permission(permission, false, false));
            }
        }
    }
}
