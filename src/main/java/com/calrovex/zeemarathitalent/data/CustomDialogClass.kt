/*
 * Builds its single ProgressBar in code with the dialog's own context, so no layout resource is
 * needed.
 */
package com.calrovex.zeemarathitalent.data

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ProgressBar

/**
 * A dialog that shows only a progress spinner.
 */
class CustomDialogClass(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProgressBar(context))
    }
}
