/*
 * Checks that a field is filled and flags it through EditText's error. The message is shared and
 * mutable, so changing it affects every later check.
 */
package com.calrovex.zeemarathitalent.data

import android.widget.EditText

object Validation {
    var REQUIRED_MSG = "Required"

    /**
     * False, with REQUIRED_MSG shown as the field's error, when the trimmed text is empty.
     */
    fun hasText(editText: EditText?): Boolean {
        editText!!.error = null
        if (editText.text.toString().trim().isEmpty()) {
            editText.error = REQUIRED_MSG
            return false
        }
        return true
    }
}
