// Stand-in for the image cropper library, which no registry serves: only the guideline choice.
package com.theartofdev.edmodo.cropper

/**
 * Unlike the library's CropImageView, this is no View and draws nothing.
 */
class CropImageView {
    enum class Guidelines { OFF, ON_TOUCH, ON }
}
