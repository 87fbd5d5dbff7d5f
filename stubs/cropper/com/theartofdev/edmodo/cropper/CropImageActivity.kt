// Stand-in for the image cropper library, which no registry serves: picks an image (unless one
// is given), crops its centre to the aspect ratio, saves it and returns its file uri.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.File

class CropImageActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent.data
        if (source != null) {
            crop(source)
        } else if (savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data?.data != null) {
            crop(data.data!!)
        } else {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Unlike the library, which lets the user move and resize a crop window, this stub at once
     * cuts the largest centred area of the ratio: 1000x600 at 1:1 gives 600x600 from x 200.
     */
    private fun crop(source: Uri) {
        try {
            val bitmap = contentResolver.openInputStream(source)!!.use { BitmapFactory.decodeStream(it) }
                ?: throw IllegalArgumentException("Not an image: $source")
            val aspectX = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1)
            val aspectY = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1)
            val width = minOf(bitmap.width, bitmap.height * aspectX / aspectY)
            val height = width * aspectY / aspectX
            val cropped = Bitmap.createBitmap(bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2, width, height)
            val file = File(cacheDir, "cropped.jpg")
            file.outputStream().use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            setResult(RESULT_OK, Intent().setData(Uri.fromFile(file)))
        } catch (e: Exception) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, Intent().putExtra(CropImage.EXTRA_ERROR, e))
        }
        finish()
    }

    companion object {
        const val PICK_IMAGE = 1
    }
}
