// Stands in for XXPermissions (com.hjq.permissions): checks and requests runtime permissions.
package com.hjq.permissions

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** Request builder: `XXPermissions.with(activity).permission(list).request(callback)`. */
class XXPermissions private constructor(private val activity: FragmentActivity) {

    private val permissions = mutableListOf<String>()

    fun permission(permissions: List<String>): XXPermissions {
        for (p in permissions) if (p !in this.permissions) this.permissions.add(p)
        return this
    }

    /**
     * Asks the system for the permissions not yet granted. [callback] gets onGranted when all
     * are granted (at once, if they already are), onDenied otherwise.
     */
    fun request(callback: OnPermissionCallback) {
        val requested = permissions.toList()
        // Every permission goes through the plain runtime request. XXPermissions also checks that
        // the manifest declares them, and for special ones such as MANAGE_EXTERNAL_STORAGE or
        // SYSTEM_ALERT_WINDOW it opens the system settings page.
        if (isGranted(activity, requested)) {
            callback.onGranted(requested, true)
            return
        }
        val fragment = PermissionFragment()
        fragment.permissions = requested
        fragment.callback = callback
        activity.supportFragmentManager.beginTransaction().add(fragment, PermissionFragment.TAG)
            .commitAllowingStateLoss()
    }

    companion object {
        @JvmStatic
        fun with(activity: FragmentActivity): XXPermissions = XXPermissions(activity)

        @JvmStatic
        fun isGranted(context: Context, permissions: List<String>): Boolean =
            permissions.all {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }
    }
}

/** Invisible fragment that makes one system request and hands the answer to the callback. */
class PermissionFragment : Fragment() {

    internal var permissions: List<String> = emptyList()
    internal var callback: OnPermissionCallback? = null

    private val launcher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val cb = callback
            callback = null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (cb == null) return@registerForActivityResult
            val activity = activity ?: return@registerForActivityResult
            val denied = permissions.filter {
                result[it] != true &&
                    ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
            }
            if (denied.isEmpty()) {
                cb.onGranted(permissions, true)
            } else {
                val doNotAskAgain = denied.any {
                    !ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
                }
                // A request that is only partly granted reaches onDenied alone here, whereas
                // XXPermissions also calls onGranted with the granted permissions and allGranted
                // set to false.
                cb.onDenied(denied, doNotAskAgain)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (callback == null) {
            // Recreated after a process or configuration change: the callback is gone.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            return
        }
        launcher.launch(permissions.toTypedArray())
    }

    companion object {
        const val TAG = "com.hjq.permissions.PermissionFragment"
    }
}
