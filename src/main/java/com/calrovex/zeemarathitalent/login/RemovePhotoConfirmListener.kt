/*
 * Yes-button handler for the remove-photo dialog; it starts a RemoveProfilePhoto task on the given
 * activity.
 */
package com.calrovex.zeemarathitalent.login

import android.content.DialogInterface

internal class RemovePhotoConfirmListener(private val profile: ActivityUpdateProfile) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        profile.RemoveProfilePhoto().execute()
    }
}
