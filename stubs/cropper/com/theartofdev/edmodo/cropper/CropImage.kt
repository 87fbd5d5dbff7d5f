// Stand-in for the image cropper library, which no registry serves: CropImageActivity lets the
// user pick an image, crops its centre to the asked aspect ratio, saves it as a JPEG and returns
// its uri.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.net.Uri

object CropImage {
    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203
    const val CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204
    const val EXTRA_ASPECT_X = "aspect_x"
    const val EXTRA_ASPECT_Y = "aspect_y"
    const val EXTRA_ERROR = "error"

    fun activity(uri: Uri?) = ActivityBuilder(uri)

    /**
     * A null intent gives a result with Uri.EMPTY and no error in this stub, unlike the library,
     * which returns null for it.
     */
    fun getActivityResult(data: Intent?) =
        ActivityResult(data?.data ?: Uri.EMPTY, data?.getSerializableExtra(EXTRA_ERROR) as Exception?)

    class ActivityBuilder(private val source: Uri?) {
        var aspectX = 1
        var aspectY = 1

        /** The stand-in crops without showing the image, so it draws no guidelines. */
        fun setGuidelines(guidelines: CropImageView.Guidelines) = this

        fun setAspectRatio(x: Int, y: Int) = apply { aspectX = x; aspectY = y }

        fun start(activity: Activity) {
            val intent = Intent(activity, CropImageActivity::class.java).setData(source)
                .putExtra(EXTRA_ASPECT_X, aspectX).putExtra(EXTRA_ASPECT_Y, aspectY)
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        }
    }

    class ActivityResult(val uri: Uri, val error: Exception?)
}
