/*
 * Dialog button handler that cancels the dialog it belongs to.
 */
package com.calrovex.zeemarathitalent.login

import android.content.DialogInterface

internal object CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.cancel()
    }
}
