/*
 * Adapts an IPermissionListener result to a GrantHelper. On success the granted list goes to
 * onGranted as an array; otherwise the denied list goes to onDenied. The manager reference is
 * stored but not read here.
 */
package com.lanvelor.fnsdk.core.util.permission;

import com.lanvelor.fnsdk.core.util.common.permission.listener.IPermissionListener;

import java.util.List;

class PermissionResultAdapter implements IPermissionListener {
    final GrantHelper helper;
    final PermissionMgr mgr;


    PermissionResultAdapter(PermissionMgr mgr, GrantHelper helper) {
        this.mgr = mgr;
        this.helper = helper;
    }

    @Override
    public void onResult(boolean result, List<String> permissions, List<String> denyPermissions) {

        if (result) {
            // A successful result with no granted list falls back to reporting the denied list; if
            // both lists are null, no helper method is called.
            if (permissions != null) {
                helper.onGranted(permissions.toArray(new String[permissions.size()]));
            } else {
                if (denyPermissions != null) {
                    helper.onDenied(denyPermissions.toArray(new String[denyPermissions.size()]));
                }
            }
        } else {
            // On failure only the denied list is passed on, and the granted list is ignored.
            if (denyPermissions != null) {
                helper.onDenied(denyPermissions.toArray(new String[denyPermissions.size()]));
            }
        }

    }
}
