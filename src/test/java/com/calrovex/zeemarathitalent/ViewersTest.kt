/*
 * Drives the document and video viewer screens under Robolectric and checks what each one hands to
 * its view. documentLoaded builds the document screen from a URL and a type code, then reads back
 * the WebView's last loaded URL. The offline test adds only a connectivity override on top of that
 * helper. The video test keeps the activity controller so it can take the screen through pause and
 * stop, and reads the playback states the shadow recorded.
 */
package com.calrovex.zeemarathitalent

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.webkit.WebView
import com.calrovex.zeemarathitalent.data.Common
import com.jarvanmo.exoplayerview.ui.ExoVideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView

class ViewersTest : StubServerTest() {
    private val url = "http://www.appserver.example/UploadedFiles/1_a_cv.pdf"

    /**
     * Returns null when the WebView was never asked to load anything, which the offline test
     * relies on.
     */
    private fun documentLoaded(type: String): String? {
        val intent = Intent(context, ActivityViewDocuments::class.java).putExtra("Url", url).putExtra("Documenttype", type)
        val activity = Robolectric.buildActivity(ActivityViewDocuments::class.java, intent).setup().get()
        return shadowOf(activity.findViewById<WebView>(R.id.WebViewAboutUs)).lastLoadedUrl
    }

    @Test
    fun eachDocumentTypeLoadsWhatItsCodeBuilds() {
        assertEquals(url, documentLoaded("1"))
        assertEquals(url, documentLoaded("3"))
        // Type 4 wraps the file in an online document viewer, with the whole URL percent-encoded
        // as its url value: each colon becomes %3A and each slash %2F.
        assertEquals("http://docs.google.com/viewer?url=http%3A%2F%2Fwww.appserver.example%2FUploadedFiles%2F1_a_cv.pdf",
            documentLoaded("4"))
    }

    @Test
    fun offlineTheDocumentViewerOnlyToasts() {
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        assertNull(documentLoaded("1"))
        assertEquals(Common.internetMsg, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theVideoPlaysAndIsStoppedAndReleasedOnLeaving() {
        val intent = Intent(context, ActivityViewVideos::class.java).putExtra("Url", url)
        val controller = Robolectric.buildActivity(ActivityViewVideos::class.java, intent).setup()
        val video = shadowOf(controller.get().findViewById<ExoVideoView>(R.id.videoView))
        assertEquals(url, video.videoURIString)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        controller.pause().stop()
        // Leaving ends in SUSPEND with STOP just before it, so playback is stopped ahead of being
        // suspended.
        assertEquals(ShadowVideoView.SUSPEND, video.currentVideoState)
        assertEquals(ShadowVideoView.STOP, video.prevVideoState)
    }
}
