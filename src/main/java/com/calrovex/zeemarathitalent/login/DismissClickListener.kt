/*
 * Dialog button handler that dismisses its dialog; the validation alert uses it.
 */
package com.calrovex.zeemarathitalent.login

import android.content.DialogInterface

internal object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
