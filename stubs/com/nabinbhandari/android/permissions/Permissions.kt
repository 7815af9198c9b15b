// Stand-in for the permissions library (not served): onGranted when all are held, else asks for
// them.
package com.nabinbhandari.android.permissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

abstract class PermissionHandler {
    abstract fun onGranted()
}

object Permissions {
    fun check(context: Context, permissions: Array<String>, rationale: String?, options: Any?, handler: PermissionHandler) {
        if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            handler.onGranted()
        } else if (context is Activity) {
            ActivityCompat.requestPermissions(context, permissions, 1)
        }
    }
}
