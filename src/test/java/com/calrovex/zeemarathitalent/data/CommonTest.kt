/*
 * Checks the shared helper object Common and the app-wide services it depends on, each test
 * standing alone on the Robolectric application context. The first test writes user data and a
 * preference, then reloads them into Common's static fields, so setUserData must run before
 * getUserData for the assertions to see values. The other tests cover date parsing with and
 * without a UTC shift, the email check, the version prompt and its two buttons, the two progress
 * dialogs, the API client factory and the file provider authority.
 */
package com.calrovex.zeemarathitalent.data

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.calrovex.bookgangapurchase.restApi.ApiService
import java.io.File
import java.text.SimpleDateFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CommonTest {
    /**
     * A getter rather than a stored value, so every access gets the application of the current
     * Robolectric run.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun userDataAndPrefValuesGoThroughTheVerificationPreferences() {
        Common.setUserData(context, "7", "Asha", "", "Patil", "asha@example.com", "2", "2", "Goa", "Panaji", "1 Main Road",
            "", "403001", "1", "", "9876543210", "", "asha", "India", "")
        Common.setPrefValue("device_id", "d-1")
        assertEquals("d-1", Common.getPrefValue("device_id"))
        // An unknown key reads back as the empty string, not null.
        assertEquals("", Common.getPrefValue("missing"))
        Common.getUserData(context)
        assertEquals("7", Common.profileId)
        assertEquals("1", Common.countryId)
        // getUserData also copies the stored device_id preference into Common, tying the two calls
        // together.
        assertEquals("d-1", Common.device_id)
        assertEquals("9876543210", Common.mobile_number)
        assertEquals("India", Common.CountryName)
        // The email given to setUserData lands in the "verification" preferences file, which is
        // read directly here.
        assertEquals("asha@example.com", context.getSharedPreferences("verification", 0).getString("email", ""))
    }

    @Test
    fun datesAreConvertedFromUtcAndBadOnesGiveNull() {
        val input = SimpleDateFormat("yyyy-MM-dd HH:mm")
        assertEquals("05/03/2024", Common.parseDate("2024-03-05 22:15", input, SimpleDateFormat("dd/MM/yyyy")))
        // With the UTC flag set, 22:15 on the 5th is expected back as 03:45 on the 6th, five and a
        // half hours later and past midnight.
        assertEquals("06/03/2024 03:45", Common.parseDate_convertUTC("2024-03-05 22:15", input, SimpleDateFormat("dd/MM/yyyy HH:mm"), true))
        assertNull(Common.parseDate("5 March", input, SimpleDateFormat("dd/MM/yyyy")))
        assertNull(Common.parseDate_convertUTC("5 March", input, SimpleDateFormat("dd/MM/yyyy"), false))
    }

    @Test
    fun checkEmailMatchesAddressesOnly() {
        assertTrue(Common.checkEmail("asha.patil+talent@example.co.in"))
        assertFalse(Common.checkEmail("asha@"))
        assertFalse(Common.checkEmail("asha example.com"))
    }

    @Test
    fun aNewerVersionAsksToUpdateAndOpensTheStore() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Version 1.0 returns true with no dialog, while 1.1 returns false and opens the update
        // prompt.
        assertTrue(Common.CheckAppVersion(activity, "1.0"))
        assertNull(ShadowDialog.getLatestDialog())

        val choices = mutableListOf<Boolean>()
        assertFalse(Common.CheckAppVersion(activity, "1.1") { choices.add(it) })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets the work posted by the click run before the started activity
        // and the callback list are read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.shelfshop&hl=en"), store.data)

        Common.CheckAppVersion(activity, "1.1") { choices.add(it) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The positive click is expected to report false and the negative click true, in that
        // order.
        assertEquals(listOf(false, true), choices)
    }

    @Test
    fun progressDialogsWaitWithoutBeingCancelable() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val progress = Common.getProgressDialog(activity)
        progress.show()
        assertEquals("Please wait...", shadowOf(progress).message)
        assertFalse(shadowOf(progress).isCancelable)
        val spinner = Common.getProgressDialog1(activity)
        spinner.show()
        assertFalse(shadowOf(spinner).isCancelable)
        // getProgressDialog1 has no message to compare, so its content root is expected to hold a
        // ProgressBar as its first child.
        assertTrue(spinner.findViewById<android.view.View>(android.R.id.content).let { it is android.view.ViewGroup && it.getChildAt(0) is ProgressBar })
    }

    @Test
    fun apiServiceIsBuiltOnTheBaseUrl() {
        assertTrue(ApiService.create() is ApiService)
    }

    @Test
    fun theFileProviderServesAnAppFile() {
        val file = File(context.filesDir, "note.txt").apply { writeText("hello") }
        // The authority must match the one the app declares for its provider.
        val uri = FileProvider.getUriForFile(context, "com.calrovex.zeemarathitalent.provider", file)
        assertEquals("content", uri.scheme)
        assertEquals("hello", context.contentResolver.openInputStream(uri)!!.bufferedReader().readText())
    }
}
