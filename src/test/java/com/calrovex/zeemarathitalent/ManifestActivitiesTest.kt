/*
 * Starts each of the 15 manifest activities as one signed-in user. A single intent carries every
 * extra any screen reads, and the test checks that no screen finishes during setup.
 */
package com.calrovex.zeemarathitalent

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric

class ManifestActivitiesTest : StubServerTest() {

    @Test
    fun everyActivityInTheManifestOpens() {
        signIn("9876543210", "Asha")
        val activities = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES).activities!!
        assertEquals(15, activities.size)
        for (info in activities) {
            // One intent serves every screen, since each reads only the extras it needs.
            val intent = Intent().setClassName(context, info.name).putExtra("PageName", "aboutus")
                .putExtra("Url", "http://www.appserver.example/UploadedFiles/a.jpg").putExtra("Documenttype", "1")
                .setData(null)
            @Suppress("UNCHECKED_CAST")
            val controller = Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, intent).setup()
            assertFalse(info.name, controller.get().isFinishing)
            // Each screen is torn down before the next is built.
            controller.pause().stop().destroy()
        }
    }
}
