/*
 * Builds MainActivity with the Common fields that StubServerTest resets, then checks its header,
 * slide-in menu, permission dialog and navigation. opens clicks a view and returns the next intent
 * Robolectric recorded, so no target screen has to run. The upload entry depends on
 * Common.profileComplete: when true it opens the upload screen, and when false it shows a dialog
 * leading to the profile.
 */
package com.calrovex.zeemarathitalent

import android.Manifest
import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.calrovex.zeemarathitalent.data.Common
import com.calrovex.zeemarathitalent.login.ActivityUpdateProfile
import java.io.ByteArrayOutputStream
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class MainActivityTest : StubServerTest() {

    private fun mainScreen(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun opens(activity: MainActivity, id: Int): android.content.Intent {
        activity.findViewById<View>(id).performClick()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun showsTheNameAndThePlaceholderOrThePhoto() {
        // Read when the screen is built, so it is set before mainScreen.
        Common.profileName_mainAct = "Asha"
        var activity = mainScreen()
        assertEquals("Asha", activity.findViewById<TextView>(R.id.tv_name).text.toString())
        val photo = activity.findViewById<ImageView>(R.id.ic_profile)
        // With profileimage_mainAct empty, the view keeps the placeholder resource.
        assertEquals(R.drawable.ic_profile_, shadowOf(photo.drawable).createdFromResId)

        val image = ByteArrayOutputStream()
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, image)
        // The stub serves this byte array at this path. The image URL is Common.profileImage plus
        // the part after Uploaded_Images, so both name the same file.
        server.files["Uploaded_Images/Profile_Images/a.png"] = image.toByteArray()
        Common.profileimage_mainAct = Common.profileImage + "Profile_Images/a.png"
        activity = mainScreen()
        val loaded = activity.findViewById<ImageView>(R.id.ic_profile)
        // Picasso loads off the main thread and sets a drawable of its own class, so the check
        // uses the class's simple name.
        waitUntil("Picasso to load the photo") { loaded.drawable?.javaClass?.simpleName == "PicassoDrawable" }
    }

    @Test
    fun theMenuOpensFromTheToolbarAndClosesFromItsOwnButton() {
        val activity = mainScreen()
        // The menu root is reached through the profile group's parent.
        val menu = activity.findViewById<View>(R.id.profile_group).parent as View
        assertEquals(View.INVISIBLE, menu.visibility)
        activity.findViewById<View>(R.id.content_hamburger).performClick()
        // Two seconds of looper time let the open animation finish before visibility and rotation
        // are read. A rotation of 0 means it ended upright.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.VISIBLE, menu.visibility)
        assertEquals(0f, menu.rotation)
        activity.findViewById<View>(R.id.guillotine_hamburger).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.INVISIBLE, menu.visibility)
    }

    @Test
    fun thePermissionDialogRequestsCameraAndStorage() {
        val activity = mainScreen()
        // The permission explanation dialog appears as soon as the screen is built, and its button
        // starts the request.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<Button>(R.id.btnDialog).performClick()
        assertTrue(!dialog.isShowing)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1, request.requestCode)
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA), request.requestedPermissions.toList())
    }

    @Test
    fun eachItemOpensItsScreen() {
        val activity = mainScreen()
        for ((id, page) in listOf(R.id.ll_aboutus to "aboutus", R.id.ll_terms to "terms", R.id.ll_faq to "faq")) {
            val intent = opens(activity, id)
            assertEquals(ActivityAboutUs::class.java.name, intent.component!!.className)
            assertEquals(page, intent.getStringExtra("PageName"))
        }
        assertEquals(ActivityContactUs::class.java.name, opens(activity, R.id.ll_contactus).component!!.className)
        // Three views lead to the profile: the menu row, the header group and the photo.
        for (id in listOf(R.id.ll_profile, R.id.profile_group, R.id.ic_profile)) {
            assertEquals(ActivityUpdateProfile::class.java.name, opens(activity, id).component!!.className)
        }
        // Set after the screen is built. The click still opens the upload screen, which shows the
        // flag is read at click time.
        Common.profileComplete = true
        assertEquals(ActivityUploadContent::class.java.name, opens(activity, R.id.ll_uploadcontent).component!!.className)
    }

    @Test
    fun uploadWithAnIncompleteProfileAsksToCompleteItFirst() {
        val activity = mainScreen()
        activity.findViewById<View>(R.id.ll_uploadcontent).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Please complete your profile to upload content", shadowOf(dialog).message)
        assertEquals("Go To Profile", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The button's handler runs through the main looper, so the looper is idled before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ActivityUpdateProfile::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
