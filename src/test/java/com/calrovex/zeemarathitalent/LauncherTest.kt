/*
 * Finds the launcher activity through the manifest's MAIN/LAUNCHER filter, checks that it is
 * ActivityVerifyMobileNumber, and starts it with a saved country and number in the "verification"
 * preferences. It then expects the three-country list from the stub, the saved country selected,
 * the number restored and the matching ISD code shown.
 */
package com.calrovex.zeemarathitalent

import android.app.Activity
import android.content.Intent
import android.widget.Spinner
import android.widget.TextView
import com.calrovex.zeemarathitalent.login.ActivityVerifyMobileNumber
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class LauncherTest : StubServerTest() {

    @Test
    fun launcherFromManifestShowsCountriesAndRestoresTheSavedNumber() {
        signIn("9876543210")
        // Overrides the India that signIn stored, so the selection proves the saved name is used.
        context.getSharedPreferences("verification", 0).edit().putString("CountryName", "United Kingdom").commit()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val launcher = context.packageManager.queryIntentActivities(main, 0).single().activityInfo.name
        assertEquals(ActivityVerifyMobileNumber::class.java.name, launcher)

        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>, main).setup().get()
        val spinner = activity.findViewById<Spinner>(R.id.spinner_CountryVerifyMoNo)
        waitUntil("the country list") { spinner.adapter?.count == 3 }
        assertEquals("United Kingdom", spinner.selectedItem)
        assertEquals("9876543210", activity.findViewById<TextView>(R.id.edt_VerifyMoNo).text.toString())
        waitUntil("the ISD code") { activity.findViewById<TextView>(R.id.tv_stdcode).text == "+44" }
    }
}
