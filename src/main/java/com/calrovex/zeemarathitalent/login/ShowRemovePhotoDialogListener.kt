/*
 * Delete-icon handler that builds a confirmation dialog the user cannot cancel. Yes starts
 * RemoveProfilePhoto through RemovePhotoConfirmListener, and No cancels through
 * CancelClickListener, so the photo is removed only after the user confirms.
 */
package com.calrovex.zeemarathitalent.login

import android.app.AlertDialog
import android.view.View

internal class ShowRemovePhotoDialogListener(private val profile: ActivityUpdateProfile) : View.OnClickListener {
    override fun onClick(view: View) {
        val builder = AlertDialog.Builder(profile)
        builder.setTitle("Remove Profile Picture")
        builder.setMessage("Are you sure  to remove profile picture ?").setCancelable(false)
                .setPositiveButton("Yes",RemovePhotoConfirmListener(profile))
                .setNegativeButton("No", CancelClickListener)
        val alert = builder.create()
        alert.show()
    }
}
