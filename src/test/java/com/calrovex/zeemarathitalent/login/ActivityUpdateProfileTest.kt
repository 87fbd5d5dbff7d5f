/*
 * Tests the profile edit screen: loading a stored profile into its fields and spinners, the save
 * check and its saved result, and cropping, uploading and removing the photo. Each test signs in,
 * may seed the server's profile fields, and then opens the screen through profileScreen. That
 * helper waits for the state list, because the list arrives after setup rather than during it.
 * Saves and uploads finish asynchronously, so the tests wait on a dialog or a toast before reading
 * the server's stored fields and files.
 */
package com.calrovex.zeemarathitalent.login

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.calrovex.zeemarathitalent.ActivityUploadContent
import com.calrovex.zeemarathitalent.R
import com.calrovex.zeemarathitalent.StubServerTest
import com.calrovex.zeemarathitalent.data.Common
import com.theartofdev.edmodo.cropper.CropImageActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class ActivityUpdateProfileTest : StubServerTest() {

    /**
     * A full set of profile fields in the form the server stores them: Gender and StateId hold
     * codes while the spinners show names, and an empty social link still lets the save go
     * through.
     */
    private val complete = mapOf("ProfileName" to "Asha", "eMailAddress" to "asha@example.com", "Gender" to "2", "Age" to "25",
        "AddressLine1" to "1 Main Road", "AddressLine2" to "", "StateId" to "2", "StateName" to "Goa", "CityName" to "Panaji",
        "AreaName" to "Altinho", "PinZip" to "403001", "SocialMediaLink1" to "", "SocialMediaLink2" to "")

    private fun profileScreen(): ActivityUpdateProfile {
        val activity = Robolectric.buildActivity(ActivityUpdateProfile::class.java).setup().get()
        // Five entries are expected in the state spinner once loading is done; read any earlier,
        // it would have no adapter or an empty one.
        waitUntil("the states") { activity.findViewById<Spinner>(R.id.spinner_state).adapter?.count == 5 }
        return activity
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun saveMessage(activity: Activity): String {
        activity.findViewById<Button>(R.id.btn_save).performClick()
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    }

    @Test
    fun theProfileAndStatesLoadAndAGoodSaveReachesTheServerAndOffersUpload() {
        signIn("9876543210", "Asha")
        server.profileOf("9876543210").fields.putAll(complete)
        val activity = profileScreen()
        assertEquals("You have joined using (India) 9876543210", text(activity, R.id.tv_register))
        assertEquals("Goa", activity.findViewById<Spinner>(R.id.spinner_state).selectedItem)
        assertEquals(2, activity.findViewById<Spinner>(R.id.spinner_gender).selectedItemPosition)
        assertEquals("25", activity.findViewById<Spinner>(R.id.spinner_age).selectedItem)
        assertEquals("Panaji", text(activity, R.id.ed_city))

        activity.findViewById<EditText>(R.id.ed_city).setText("Margao")
        activity.findViewById<EditText>(R.id.ed_socialmedia1).setText("https://example.com/asha")
        activity.findViewById<Button>(R.id.btn_save).performClick()
        // The save completes off the main thread, so the test waits until the screen's dialog is
        // showing.
        waitUntil("the saved dialog") { alertDialog?.isShowing == true }
        val fields = server.profileOf("9876543210").fields
        assertEquals("Margao", fields["CityName"])
        assertEquals("https://example.com/asha", fields["SocialMediaLink1"])
        assertEquals("Goa", fields["StateName"])
        // A successful save with every required field marks the profile complete in Common.
        assertTrue(Common.profileComplete)
        val upload = alertDialog!!.findViewById<Button>(R.id.btnuploadcontent)
        assertEquals(View.VISIBLE, upload.visibility)
        upload.performClick()
        assertEquals(ActivityUploadContent::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theSaveCheckNamesEveryMissingOrBadField() {
        signIn("9876543210", "Asha")
        val activity = profileScreen()
        activity.findViewById<EditText>(R.id.ed_name).setText("")
        // Clearing only the name still gives the full list, since every other field is empty or
        // unselected after this sign-in.
        assertEquals("Please enter valid Name, Email Address, Gender, Age, Address Line1, State, City, Area, Pincode",
            saveMessage(activity))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)

        for ((id, value) in listOf(R.id.ed_name to "Asha", R.id.ed_email to "asha@", R.id.ed_address1 to "1 Main Road",
                R.id.ed_city to "Panaji", R.id.ed_area to "Altinho", R.id.ed_pincode to "403001",
                R.id.ed_socialmedia1 to "not a link", R.id.ed_socialmedia2 to "also not")) {
            activity.findViewById<EditText>(id).setText(value)
        }
        activity.findViewById<Spinner>(R.id.spinner_gender).setSelection(1)
        // Gender position 1, age position 16 and state position 1 are real choices, so those
        // fields drop out of the message.
        activity.findViewById<Spinner>(R.id.spinner_age).setSelection(16)
        activity.findViewById<Spinner>(R.id.spinner_state).setSelection(1)
        // The state choice reaches SelectedStateId only after the spinner's selection callback
        // runs, so the test waits for it before saving.
        waitUntil("the state selection") { activity.SelectedStateId == "1" }
        // Only the malformed email and the two non-link social values remain, so non-empty social
        // fields are checked as links.
        assertEquals("Please enter valid  Email Address, Social Media Link1, Social Media Link2", saveMessage(activity))
        // The server's email is still empty, so a failed check sends nothing.
        assertEquals("", server.profileOf("9876543210").fields["eMailAddress"])
    }

    @Test
    fun thePhotoIsCroppedUploadedShownAndRemoved() {
        signIn("9876543210", "Asha")
        // Granting these up front lets the edit click go straight to the crop screen instead of
        // asking for permission.
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = profileScreen()
        activity.findViewById<ImageView>(R.id.imgView_EditPic).performClick()
        val cropRequest = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CropImageActivity::class.java.name, cropRequest.intent.component!!.className)

        val crop = Robolectric.buildActivity(CropImageActivity::class.java, cropRequest.intent).setup().get()
        val pick = shadowOf(crop).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val picture = File(context.cacheDir, "picture.png")
        picture.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The picker result is fed back by hand with a freshly written 400 by 300 PNG, after which
        // the crop screen finishes with its own result.
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        assertTrue(crop.isFinishing)
        // That result is passed on to the profile screen as if it were the answer to the crop
        // request.
        shadowOf(activity).receiveResult(cropRequest.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)

        waitUntil("the upload") { ShadowToast.getTextOfLatestToast() == "Profile photo successfully updated" }
        val stored = server.profileOf("9876543210").fields.getValue("profileImage")
        assertTrue(server.files.getValue("Uploaded_Images/Profile_Images/$stored").isNotEmpty())
        // The shared image path is the base profile image URL plus the Profile_Images folder and
        // the stored file name.
        assertEquals(Common.profileImage + "Profile_Images/$stored", Common.profileimage_mainAct)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.imgView_DeletePic).visibility)

        activity.findViewById<View>(R.id.imgView_DeletePic).performClick()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Are you sure  to remove profile picture ?", shadowOf(confirm).message)
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("the removal") { ShadowToast.getTextOfLatestToast() == "Profile photo removed" }
        assertEquals("", server.profileOf("9876543210").fields["profileImage"])
        // Removal deletes the file on the server as well as clearing the profileImage field.
        assertTrue(server.files.isEmpty())
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.imgView_DeletePic).visibility)
        val photo = activity.findViewById<ImageView>(R.id.floatingButton_TakePicture)
        // After removal the delete icon is hidden and the photo view falls back to the default
        // profile drawable.
        assertEquals(R.drawable.ic_profile_, shadowOf(photo.drawable).createdFromResId)
    }
}
