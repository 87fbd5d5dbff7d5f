package com.calrovex.zeemarathitalent

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.ListView
import com.calrovex.zeemarathitalent.data.Common
import java.io.File
import java.io.RandomAccessFile
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ActivityUploadContentTest : StubServerTest() {

    private fun uploadScreen(): ActivityUploadContent {
        val activity = Robolectric.buildActivity(ActivityUploadContent::class.java).setup().get()
        // The adapter is set only after a successful list answer, so a non-null adapter means the
        // first fetch finished.
        waitUntil("the uploads") { activity.findViewById<ListView>(R.id.list_uploads).adapter != null }
        return activity
    }

    private fun pick(activity: ActivityUploadContent, file: File) {
        activity.findViewById<Button>(R.id.btn_upload).performClick()
        // Robolectric records the started intent instead of opening a picker, and receiveResult
        // then feeds onActivityResult directly.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun anUploadedFileIsListedAndOpensInItsViewer() {
        signIn("9876543210", "Asha")
        val activity = uploadScreen()
        val list = activity.findViewById<ListView>(R.id.list_uploads)
        assertEquals(0, list.adapter.count)
        // 2048 bytes of a counting pattern, so the download check below compares real content.
        val clip = File(context.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        pick(activity, clip)
        waitUntil("the new upload in the list") { list.adapter.count == 1 }
        assertEquals("clip.mp4", list.adapter.getItem(0))

        shadowOf(list).performItemClick(0)
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityViewVideos::class.java.name, viewer.component!!.className)
        val url = viewer.getStringExtra("Url")!!
        // The stub stores the upload under a FileName of its own. The expected URL is therefore
        // read from the stub rather than built from the file's name, while the listed title stays
        // the plain name.
        assertEquals(Common.UploadedFilePath + server.profileOf("9876543210").uploads.single()["FileName"], url)
        assertEquals(clip.readBytes().toList(), URL(url).readBytes().toList())
    }

    @Test
    fun imagesAndDocumentsOpenInTheDocumentViewer() {
        signIn("9876543210", "Asha")
        val uploads = server.profileOf("9876543210").uploads
        uploads.add(mapOf("FileName" to "1_a_photo.jpg", "FileType" to "1", "Title" to "photo.jpg"))
        uploads.add(mapOf("FileName" to "1_b_cv.pdf", "FileType" to "4", "Title" to "cv.pdf"))
        val activity = uploadScreen()
        val list = activity.findViewById<ListView>(R.id.list_uploads)
        for ((position, type) in listOf(0 to "1", 1 to "4")) {
            shadowOf(list).performItemClick(position)
            val viewer = shadowOf(activity).nextStartedActivity
            assertEquals(ActivityViewDocuments::class.java.name, viewer.component!!.className)
            assertEquals(type, viewer.getStringExtra("Documenttype"))
            assertEquals(Common.UploadedFilePath + uploads[position]["FileName"], viewer.getStringExtra("Url"))
        }
    }

    @Test
    fun aFileOverTheSizeLimitAndAFifthFileAreRefused() {
        signIn("9876543210", "Asha")
        var activity = uploadScreen()
        val big = File(context.cacheDir, "big.mp4")
        // One byte over the limit. setLength sizes the file without writing its bytes.
        RandomAccessFile(big, "rw").use { it.setLength(Common.max_file_size_mb * 1024 * 1024 + 1) }
        pick(activity, big)
        assertEquals("File size should not exceed 15MB", ShadowToast.getTextOfLatestToast())

        val uploads = server.profileOf("9876543210").uploads
        repeat(4) { uploads.add(mapOf("FileName" to "f$it.pdf", "FileType" to "4", "Title" to "f$it.pdf")) }
        // A new screen is needed because the old one counted only the uploads it loaded before
        // these four were added.
        activity = uploadScreen()
        activity.findViewById<Button>(R.id.btn_upload).performClick()
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals("A total of 4 content material can be uploaded", ShadowToast.getTextOfLatestToast())
        // Only sign-in and the two list fetches reached the stub, so the oversize file and the
        // fifth pick sent nothing.
        assertEquals(listOf("Check_Mobile", "update_profilename", "Get_Uploaded_Content", "Get_Uploaded_Content"), server.actions)
    }
}
