/*
 * Opens ActivityAboutUs once per PageName extra and checks that the toolbar title matches the page
 * and that a long text is shown.
 */
package com.calrovex.zeemarathitalent

import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class ActivityAboutUsTest : StubServerTest() {

    @Test
    fun eachPageShowsItsTitleAndTextAndTheFaqTheSizeLimit() {
        val titles = mapOf("aboutus" to "About Us", "terms" to "Terms And Conditions", "faq" to "FAQ's")
        for ((page, title) in titles) {
            val intent = Intent(context, ActivityAboutUs::class.java).putExtra("PageName", page)
            val activity = Robolectric.buildActivity(ActivityAboutUs::class.java, intent).setup().get()
            assertEquals(title, activity.supportActionBar!!.title.toString())
            val text = activity.findViewById<TextView>(R.id.tv_text).text.toString()
            assertTrue(text.length > 100)
            // Only the FAQ page must state the 15MB limit, the same figure the upload screen
            // enforces through Common.max_file_size_mb.
            if (page == "faq") assertTrue(text.contains("size of the file?\n15MB"))
        }
    }
}
