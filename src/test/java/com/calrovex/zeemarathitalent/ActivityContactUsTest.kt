/*
 * Drives ActivityContactUs against the stub server. contactScreen signs in with a profile name and
 * email, opens the screen and waits for the profile to fill the form. One test sends a valid
 * message, checks the exact fields the server stored and checks that the thank-you button finishes
 * the screen. The other blanks fields and checks that a single dialog names every bad field and
 * that nothing is posted.
 */
package com.calrovex.zeemarathitalent

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class ActivityContactUsTest : StubServerTest() {

    private fun contactScreen(): ActivityContactUs {
        signIn("9876543210", "Asha")
        server.profileOf("9876543210").fields["eMailAddress"] = "asha@example.com"
        val activity = Robolectric.buildActivity(ActivityContactUs::class.java).setup().get()
        // The form is filled by a background request, so the test must pump the main looper until
        // the name arrives.
        waitUntil("the profile") { activity.findViewById<EditText>(R.id.ed_name).text.toString() == "Asha" }
        return activity
    }

    @Test
    fun aGoodFormReachesTheServerAndTheThankYouButtonClosesTheScreen() {
        val activity = contactScreen()
        assertEquals("asha@example.com", activity.findViewById<EditText>(R.id.ed_email).text.toString())
        assertEquals("9876543210", activity.findViewById<EditText>(R.id.ed_no).text.toString())
        activity.findViewById<EditText>(R.id.ed_message).setText("I sing & dance")
        activity.findViewById<Button>(R.id.btn_save).performClick()

        waitUntil("the thank-you dialog") { alertDialog?.isShowing == true }
        assertEquals("Thank you for contacting us", alertDialog!!.findViewById<TextView>(R.id.textView1).text.toString())
        // DeviceId is the last device the stub registered, the one signIn created. The message
        // contains an ampersand, so arriving whole shows it was encoded.
        assertEquals(mapOf("DeviceId" to server.devices.keys.last(), "name" to "Asha", "EmailAddress" to "asha@example.com",
            "ContactNo" to "9876543210", "Message" to "I sing & dance"), server.messages.single())
        alertDialog!!.findViewById<Button>(R.id.btnDialog).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun emptyOrBadFieldsAreNamedInOneDialog() {
        val activity = contactScreen()
        activity.findViewById<EditText>(R.id.ed_name).setText("")
        activity.findViewById<EditText>(R.id.ed_email).setText("asha@")
        activity.findViewById<EditText>(R.id.ed_no).setText("")
        activity.findViewById<Button>(R.id.btn_save).performClick()
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // Message is named even though the test leaves it untouched, because a freshly built
        // screen has it empty.
        assertEquals("Please enter valid Name, Email Address, Message, Contact Number", dialog.message)
        assertTrue(server.messages.isEmpty())
    }
}
