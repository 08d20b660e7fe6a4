package com.obvizo.v2.core.common.utils

object PermissionsUtils {

    /** The media that a storage permission request asks for */
    enum class StoragePermissionType { ALL, IMAGE, VIDEO }
}
