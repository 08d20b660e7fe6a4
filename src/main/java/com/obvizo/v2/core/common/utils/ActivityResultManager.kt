/*
 * Keeps one shared registry of Activity Result launchers, one set per registered
 * AppCompatActivity, and passes picker, camera and permission results to callbacks given at launch
 * time. An activity calls registerForActivityResult early in its lifecycle, since androidx accepts
 * registrations only before the activity is started, and calls unRegisterActivity when it is done.
 * Each launch method stores its callback in a shared field and then fires the matching launcher of
 * the most recently registered activity. If nothing is registered, the launch does nothing and the
 * callback is never invoked.
 */
package com.obvizo.v2.core.common.utils

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

object ActivityResultManager {
    /**
     * Returns null for an empty list, otherwise the element at lastIndex; for example [a, b, c]
     * gives c.
     */
    fun <T> List<T>.getLast(): T? = if (isEmpty()) null else get(this.lastIndex)

    /**
     * These callbacks are shared by all activities: each launch overwrites the previous callback
     * of its kind, so a second launch before the first result arrives sends the first result to
     * the second callback.
     */
    private var mediaUriCallback: ((Uri?) -> Unit)? = null
    private var multipleContentCallback: ((List<Uri>) -> Unit)? = null
    private var cameraPictureCallback: ((Boolean) -> Unit)? = null
    private var cameraVideoCallback: ((Bitmap?) -> Unit)? = null
    private var permissionRequestCallback: ((Boolean) -> Unit)? = null
    private var multiplePermissionRequestCallback: ((Map<String, Boolean>) -> Unit)? = null

    /**
     * One activity's launchers, matched by id, which holds the activity's hashCode.
     */
    private data class Launchers(
        val mediaResultLauncher: ActivityResultLauncher<String>?,
        val multipleContentResultLauncher: ActivityResultLauncher<String>,
        val cameraPictureResultLauncher: ActivityResultLauncher<Uri>?,
        val cameraVideoResultLauncher: ActivityResultLauncher<Uri>?,
        val permissionResultLauncher: ActivityResultLauncher<String>?,
        val multiplePermissionResultLauncher: ActivityResultLauncher<Array<String>>?,
        val id: Int,
    )

    /**
     * Launchers of every registered activity, identified by the activity's hash code.
     * The most recently registered entry is used when launching.
     */
    private val launchersList = arrayListOf<Launchers>()

    //region LAUNCHERS TO REGISTER
    /**
     * Launchers to register for current activities
     */
    fun registerForActivityResult(activity: Activity) {
        /**
         * Other Activity types register nothing, so launches keep using the last AppCompatActivity
         * that registered.
         */
        if (activity !is AppCompatActivity) return

        /**
         * The lambda reads the callback field when the result arrives, not at registration, so it
         * always calls the latest stored callback.
         */
        val mediaResultLauncher = activity.registerForActivityResult(ActivityResultContracts.GetContent()) { result: Uri? ->
            mediaUriCallback?.invoke(result)
        }
        val multipleContentResultLauncher =
            activity.registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { result: List<Uri> ->
            multipleContentCallback?.invoke(result)
        }
        val uriCameraLauncher = activity.registerForActivityResult(ActivityResultContracts.TakePicture()) { result: Boolean ->
            cameraPictureCallback?.invoke(result)
        }
        val videoCameraLauncher = activity.registerForActivityResult(ActivityResultContracts.TakeVideo()) { result: Bitmap? ->
            cameraVideoCallback?.invoke(result)
        }
        val permissionRequestLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { result: Boolean ->
            permissionRequestCallback?.invoke(result)
        }
        val multiplePermissionResultLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result: Map<String, Boolean> ->
            multiplePermissionRequestCallback?.invoke(result)
        }

        val launchers = Launchers(
            mediaResultLauncher = mediaResultLauncher,
            multipleContentResultLauncher = multipleContentResultLauncher,
            cameraPictureResultLauncher = uriCameraLauncher,
            cameraVideoResultLauncher = videoCameraLauncher,
            permissionResultLauncher = permissionRequestLauncher,
            multiplePermissionResultLauncher = multiplePermissionResultLauncher,
            id = activity.hashCode(),
        )
        /**
         * The entry is appended, making it the one that launch methods use; registering the same
         * activity twice adds two entries.
         */
        launchersList.add(launchers)
    }

    fun unRegisterActivity(activity: Activity) {
        if (activity !is AppCompatActivity) return

        // find returns the first entry with a matching hashCode, and only that entry is removed;
        // an unknown activity leaves the list unchanged.
        val currentLaunchers = launchersList.find { it.id == activity.hashCode() } ?: return

        launchersList.remove(currentLaunchers)
    }
    //endregion

    //region LAUNCH PICKER
    /**
     * Launch media picker from gallery
     */
    fun launchGetMediaFromGallery(mediaType: String = "image/*", callback: (Uri?) -> (Unit)) {
        mediaUriCallback = callback
        launchersList.lastOrNull()?.mediaResultLauncher?.launch(mediaType)
    }

    fun launchGetMultipleContentFromGallery(callback: (List<Uri>) -> (Unit)) {
        multipleContentCallback = callback
        launchersList.lastOrNull()?.multipleContentResultLauncher?.launch("*/*")
    }

    fun launchTakePicture(uri: Uri?, callback: (Boolean) -> (Unit)) {
        cameraPictureCallback = callback
        // The picture is written to the given uri, and the callback receives true only when it was
        // saved.
        launchersList.lastOrNull()?.cameraPictureResultLauncher?.launch(uri)
    }

    fun launchTakeVideo(uri: Uri?, callback: (Bitmap?) -> (Unit)) {
        cameraVideoCallback = callback
        launchersList.lastOrNull()?.cameraVideoResultLauncher?.launch(uri)
    }
    //endregion

    //region LAUNCH PERMISSIONS
    fun launchRequestMultiplePermission(permissions: Array<String>, callback: (Map<String, Boolean>) -> (Unit)) {
        multiplePermissionRequestCallback = callback
        launchersList.lastOrNull()?.multiplePermissionResultLauncher?.launch(permissions)
    }

    /**
     * Launch READ/WRITE on media permissions
     */
    fun launchRequestStoragePermission(
        successCallback: (Boolean) -> Unit,
        storagePermissionType: PermissionsUtils.StoragePermissionType,
    ) {
        // When Utils.has_API33() is true, only the media permissions for the chosen type are asked
        // for; otherwise, when Utils.has_API29() is true, read access alone is requested; in every
        // other case both read and write are requested.
        val permissions: Array<String> = when {
            Utils.has_API33() -> {
                when (storagePermissionType) {
                    PermissionsUtils.StoragePermissionType.ALL -> arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                    )

                    PermissionsUtils.StoragePermissionType.IMAGE -> arrayOf(
                        Manifest.permission.READ_MEDIA_IMAGES,
                    )

                    PermissionsUtils.StoragePermissionType.VIDEO -> arrayOf(
                        Manifest.permission.READ_MEDIA_VIDEO,
                    )
                }
            }

            Utils.has_API29() -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

            else -> {
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                )
            }
        }
        // Success only when every requested permission was granted
        launchRequestMultiplePermission(permissions) { results ->
            successCallback(results.isNotEmpty() && results.values.all { it })
        }
    }
    //endregion
}
