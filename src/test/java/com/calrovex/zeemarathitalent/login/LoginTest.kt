/*
 * Covers mobile number verification, registration and returning sign-in against the test server,
 * which records each action name and the current code for each device. verifyScreen opens the
 * verify screen and waits for its three-entry country list. startedActivity waits for the next
 * launched screen and returns its class name, and waitForToast waits for a given toast text. Most
 * tests call signIn first to put a number and device on the server, then type the code the server
 * issued for that device. The flow therefore depends on signIn having run before the screen is
 * built.
 */
package com.calrovex.zeemarathitalent.login

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.calrovex.zeemarathitalent.MainActivity
import com.calrovex.zeemarathitalent.R
import com.calrovex.zeemarathitalent.StubServerTest
import com.calrovex.zeemarathitalent.data.Common
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class LoginTest : StubServerTest() {

    private fun verifyScreen(): ActivityVerifyMobileNumber {
        val activity = Robolectric.buildActivity(ActivityVerifyMobileNumber::class.java).setup().get()
        waitUntil("the country list") { activity.findViewById<Spinner>(R.id.spinner_CountryVerifyMoNo).adapter?.count == 3 }
        return activity
    }

    private fun startedActivity(activity: android.app.Activity): String {
        // Peeking leaves the intent queued so the next line can take it; calling
        // nextStartedActivity inside the wait would consume it.
        waitUntil("the next screen") { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity.component!!.className
    }

    private fun waitForToast(text: String) = waitUntil("the toast '$text'") { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun checkingANumberStoresTheAnswerSendsACodeAndOpensRegister() {
        val activity = verifyScreen()
        activity.findViewById<EditText>(R.id.edt_VerifyMoNo).setText("9876543210")
        val next = activity.findViewById<Button>(R.id.btn_Next)
        assertEquals(View.VISIBLE, next.visibility)
        next.performClick()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        // On this confirm the negative button carries Yes and the positive carries No, so
        // confirming means clicking the negative one.
        assertEquals("Yes", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).text)
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()

        assertEquals(ActivityRegister::class.java.name, startedActivity(activity))
        val prefs = context.getSharedPreferences("verification", Context.MODE_PRIVATE)
        assertEquals("9876543210", prefs.getString("mobile_number", ""))
        assertEquals("India", prefs.getString("CountryName", ""))
        // A first-time number is stored with isNew as the string "true", not a boolean.
        assertEquals("true", prefs.getString("isNew", ""))
        val deviceId = prefs.getString("device_id", "")!!
        // The code is sent in the background, so the test waits for the server to log the resend
        // action before reading the code.
        waitUntil("the code to be sent") { server.actions.contains("Resend_Verification_Code") }
        assertEquals(6, server.codeFor(deviceId).length)
    }

    @Test
    fun checkingANumberRefusesAnEmptyFieldAWrongLengthAndNo() {
        val activity = verifyScreen()
        val number = activity.findViewById<EditText>(R.id.edt_VerifyMoNo)
        val next = activity.findViewById<Button>(R.id.btn_Next)
        next.performClick()
        // An empty field sets an error on the EditText rather than showing a toast.
        assertEquals("Mandatory", number.error)

        number.setText("98765")
        next.performClick()
        // Five digits fails the length check and shows a toast.
        assertEquals("Please Enter Valid Mobile Number", ShadowToast.getTextOfLatestToast())

        number.setText("9876543210")
        next.performClick()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("No", confirm.getButton(AlertDialog.BUTTON_POSITIVE).text)
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The sleep gives any background request time to start before the main looper is drained,
        // so the absence of Check_Mobile below means no request was made.
        Thread.sleep(200)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(server.actions.contains("Check_Mobile"))
        assertFalse(confirm.isShowing)
    }

    @Test
    fun bothResendLinksSendANewCodeAndTheOldOneStopsMatching() {
        val deviceId = signIn("9876543210")
        val first = server.codeFor(deviceId)
        val verify = verifyScreen()
        verify.findViewById<TextView>(R.id.txt_resendVerification).performClick()
        // A resend replaces the device's code, so the old code is typed next to show that it no
        // longer matches.
        waitUntil("a new code") { server.codeFor(deviceId) != first }
        verify.findViewById<EditText>(R.id.edt_verificationCode).setText(first)
        verify.findViewById<Button>(R.id.btn_sendVerification).performClick()
        waitForToast("Verification code does not match")

        val second = server.codeFor(deviceId)
        val register = Robolectric.buildActivity(ActivityRegister::class.java).setup().get()
        register.findViewById<TextView>(R.id.txt_resendVerification).performClick()
        waitForToast("Verification code sent on 9876543210")
        // The register screen's resend link also issues a fresh code and reports the number it was
        // sent to.
        assertTrue(server.codeFor(deviceId) != second)
    }

    @Test
    fun registeringRunsTheWholeChainToMainActivity() {
        val deviceId = signIn("9876543210")
        val register = Robolectric.buildActivity(ActivityRegister::class.java).setup().get()
        register.findViewById<EditText>(R.id.edt_firstName).setText("Asha Patil")
        // On this screen the code goes into the field whose id is edt_emailAddress.
        register.findViewById<EditText>(R.id.edt_emailAddress).setText(server.codeFor(deviceId))
        register.findViewById<CheckBox>(R.id.cb_terms).isChecked = true
        register.findViewById<Button>(R.id.btn_Register).performClick()

        assertEquals(MainActivity::class.java.name, startedActivity(register))
        // The whole chain runs in this order: the number check, code verification, device details,
        // app start, name update and profile fetch.
        assertEquals(listOf("Check_Mobile", "Verify_Mobile", "Insert_App_Device_Details", "AppStartedCombined",
            "update_profilename", "Profile_Details"), server.actions)
        assertEquals("Asha Patil", server.profileOf("9876543210").fields["ProfileName"])
        assertEquals("Asha Patil", Common.profileName_mainAct)
        // The app version sent with the device details is expected to be 1.0.
        assertEquals("1.0", server.devices.getValue(deviceId).details["AppVersion"])
    }

    @Test
    fun registeringRefusesEmptyFieldsUntickedTermsAndAWrongCode() {
        signIn("9876543210")
        val register = Robolectric.buildActivity(ActivityRegister::class.java).setup().get()
        val button = register.findViewById<Button>(R.id.btn_Register)
        val code = register.findViewById<EditText>(R.id.edt_emailAddress)
        register.findViewById<EditText>(R.id.edt_firstName).setText("Asha")
        button.performClick()
        // With the code empty, the screen refuses with a toast before it looks at the terms.
        assertEquals("Please Enter Valid Details", ShadowToast.getTextOfLatestToast())

        code.setText("000000")
        button.performClick()
        // A code without ticked terms brings an alert instead of a request.
        assertEquals("Please accept terms and conditions", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        register.findViewById<CheckBox>(R.id.cb_terms).isChecked = true
        button.performClick()
        // The button is disabled while the code is checked, and enabled again after the mismatch
        // toast.
        assertFalse(button.isEnabled)
        waitForToast("Verification code does not match")
        code.setText("111111")
        assertTrue(button.isEnabled)
    }

    @Test
    fun aReturningUsersCodeLoadsTheProfileAndOpensMainActivity() {
        val deviceId = signIn("9876543210")
        // Signing in again, here with a name, gives a new device id, so the code must be read for
        // Common.device_id rather than for the first id.
        assertNotEquals(deviceId, signIn("9876543210", "Asha"))
        server.profileOf("9876543210").fields.putAll(mapOf("eMailAddress" to "asha@example.com", "Gender" to "2",
            "Age" to "25", "AddressLine1" to "1 Main Road", "StateId" to "1", "CityName" to "Pune", "AreaName" to "Kothrud",
            "PinZip" to "411038", "profileImage" to "1_photo.jpeg"))
        val verify = verifyScreen()
        verify.findViewById<EditText>(R.id.edt_verificationCode).setText(server.codeFor(Common.device_id))
        verify.findViewById<Button>(R.id.btn_sendVerification).performClick()

        assertEquals(MainActivity::class.java.name, startedActivity(verify))
        assertEquals("Asha", Common.profileName_mainAct)
        assertEquals(Common.profileImage + "Profile_Images/1_photo.jpeg", Common.profileimage_mainAct)
        assertTrue(Common.profileComplete)
    }

    @Test
    fun aNewUserOrOneWithoutANameGoesToRegisterAndAWrongCodeClearsTheField() {
        signIn("9876543210")
        var verify = verifyScreen()
        verify.findViewById<EditText>(R.id.edt_verificationCode).setText(server.codeFor(Common.device_id))
        verify.findViewById<Button>(R.id.btn_sendVerification).performClick()
        assertEquals(ActivityRegister::class.java.name, startedActivity(verify))

        signIn("9876543210")
        // A second sign-in of the same number is no longer treated as new.
        assertEquals("false", context.getSharedPreferences("verification", 0).getString("isNew", ""))
        verify = verifyScreen()
        val code = verify.findViewById<EditText>(R.id.edt_verificationCode)
        val send = verify.findViewById<Button>(R.id.btn_sendVerification)
        code.setText("000000")
        send.performClick()
        assertFalse(send.isEnabled)
        waitForToast("Verification code does not match")
        // A wrong code clears the field and enables the button again.
        assertEquals("", code.text.toString())
        assertTrue(send.isEnabled)
        code.setText(server.codeFor(Common.device_id))
        send.performClick()
        // A returning user with no stored name is still sent to register.
        assertEquals(ActivityRegister::class.java.name, startedActivity(verify))
    }
}
