package com.briralia.handshop

/** Fixed names the app uses for its files. */
object Constants {
    /** Where generated images are stored before upload or sharing (under the app's files). */
    @JvmField
    val STORE_IMG_PATH: String = (MApplication.getInstance().getExternalFilesDir(null)
        ?: MApplication.getInstance().filesDir).absolutePath + "/images/"

    /** The authority of the app's file provider. */
    @JvmField
    val FILEPROVIDER: String = MApplication.getInstance().packageName + ".fileprovider"

    /** The root of the app's own web pages (help documents), from Config.h5RootUrl. */
    val H5_BASE_NEW_URL: String
        get() = Config.h5RootUrl
}
