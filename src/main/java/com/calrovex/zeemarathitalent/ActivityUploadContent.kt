/*
 * Keeps three parallel lists describing the user's uploads, filled from the server's
 * Get_Uploaded_Content answer, and shows the titles in a ListView whose positions index the other
 * two lists. The upload button checks the listed count and opens the system picker.
 * onActivityResult then checks size and connection, derives a type code with fileType and starts
 * an UploadContent task. Both AsyncTasks post on a background thread and act on the answer on the
 * main thread. A successful upload starts GetUploadedContent again, so the list and the count stay
 * current.
 */
package com.calrovex.zeemarathitalent

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.webkit.MimeTypeMap
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.calrovex.zeemarathitalent.data.Common
import com.calrovex.zeemarathitalent.data.FileUtils
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.client.methods.HttpPost
import org.apache.http.entity.mime.HttpMultipartMode
import org.apache.http.entity.mime.MultipartEntity
import org.apache.http.entity.mime.content.FileBody
import org.apache.http.entity.mime.content.StringBody
import org.json.JSONException
import org.json.JSONObject

/**
 * Lists the user's uploads and uploads an image, video, audio or document file, each at most
 * Common.max_file_size_mb MB and at most MAX_UPLOADS in all. Tapping an upload opens its viewer.
 */
class ActivityUploadContent : AppCompatActivity() {
    lateinit var progressDialog: ProgressDialog
    lateinit var btn_upload: Button
    lateinit var list_uploads: ListView
    /**
     * Index i of this list, arr_FileTypes and arr_Titles describes one upload, in the server's
     * order. They are filled only after a successful list answer, so the size stays 0 until then,
     * and it is the count the upload button limits.
     */
    var arr_FileNames = ArrayList<String>()
    var arr_FileTypes = ArrayList<String>()
    var arr_Titles = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uploadcontent)
        supportActionBar!!.title = Html.fromHtml("<font color='#FFFFFF'>Upload Content</font>")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        progressDialog = Common.getProgressDialog(this)
        btn_upload = findViewById(R.id.btn_upload)
        list_uploads = findViewById(R.id.list_uploads)

        btn_upload.setOnClickListener {
            // With 4 uploads listed and MAX_UPLOADS at 4, the picker never opens and only a toast
            // is shown.
            if (arr_FileNames.size >= MAX_UPLOADS) {
                Common.showToast(this, "A total of $MAX_UPLOADS content material can be uploaded")
            } else {
                val intent = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                        .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*", "audio/*", "application/*", "text/*"))
                startActivityForResult(intent, PICK_FILE)
            }
        }
        // Images and documents open in the document viewer, videos and audio in the player.
        list_uploads.setOnItemClickListener { _, _, position, _ ->
            val type = arr_FileTypes[position]
            val intent = if (type == TYPE_IMAGE || type == TYPE_DOCUMENT) {
                Intent(this, ActivityViewDocuments::class.java).putExtra("Documenttype", type)
            } else {
                Intent(this, ActivityViewVideos::class.java)
            }
            // The position fits the file lists because the adapter shows arr_Titles, which is
            // filled in the same loop. The URL joins the server's upload folder and the stored
            // FileName.
            intent.putExtra("Url", Common.UploadedFilePath + arr_FileNames[position])
            startActivity(intent)
        }

        if (Common.isInternetConnected(this)) {
            GetUploadedContent().execute()
        } else {
            Common.showToast(this, Common.internetMsg)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores other request codes, a cancelled picker and a result without a uri, so data.data
        // is non-null below.
        if (requestCode != PICK_FILE || resultCode != Activity.RESULT_OK || data?.data == null) {
            return
        }
        val uri = data.data!!
        val file = File(FileUtils.getPath(this, uri))
        // The limit is in bytes. With max_file_size_mb at 15 it is 15 × 1024 × 1024 = 15,728,640,
        // so a file one byte larger is refused and one of exactly that size is sent.
        if (file.length() > Common.max_file_size_mb * 1024 * 1024) {
            Common.showToast(this, "File size should not exceed ${Common.max_file_size_mb}MB")
        } else if (Common.isInternetConnected(this)) {
            UploadContent(file, fileType(uri, file)).execute()
        } else {
            Common.showToast(this, Common.internetMsg)
        }
    }

    /**
     * "1" image, "2" video, "3" audio, "4" any other file, taken as a document.
     */
    fun fileType(uri: Uri, file: File): String {
        // Prefers the type the content provider reports. When there is none, the lower-cased
        // extension decides: "clip.MP4" gives video/mp4 and code "2". When neither is known, the
        // empty string falls through to the document code.
        val mimeType = contentResolver.getType(uri)
                ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: ""
        return when {
            mimeType.startsWith("image/") -> TYPE_IMAGE
            mimeType.startsWith("video/") -> TYPE_VIDEO
            mimeType.startsWith("audio/") -> TYPE_AUDIO
            else -> TYPE_DOCUMENT
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    inner class GetUploadedContent : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        /**
         * Stays "" unless a 200 answer parses and carries a status, so any failure leaves the
         * current list and count untouched.
         */
        var getStatus = ""

        override fun onPreExecute() {
            progressDialog.show()
        }

        override fun doInBackground(vararg params: Void): Void? {
            val urlParameters = "Action=Get_Uploaded_Content&WSParam=" + Common.wsParam + "&DeviceId=" + Common.device_id
            try {
                val conn = URL(Common.baseUrlAsyncTask).openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                    val jsonString = Common.streamToString(conn.inputStream)
                    println("Get_Uploaded_Content Response ==>$jsonString")
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            progressDialog.cancel()
            if (getStatus == "true") {
                try {
                    val jsonArray = jsonObject!!.getJSONObject("data").getJSONArray("contentdata")
                    arr_FileNames.clear()
                    arr_FileTypes.clear()
                    arr_Titles.clear()
                    for (i in 0 until jsonArray.length()) {
                        val content = jsonArray.getJSONObject(i)
                        arr_FileNames.add(content.getString("FileName"))
                        arr_FileTypes.add(content.getString("FileType"))
                        arr_Titles.add(content.getString("Title"))
                    }
                    // The adapter is set only here, so a non-null adapter means at least one list
                    // answer succeeded.
                    list_uploads.adapter = ArrayAdapter(this@ActivityUploadContent, android.R.layout.simple_list_item_1, arr_Titles)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Sends the file as a multipart post, then lists the uploads again.
     */
    inner class UploadContent(var file: File, var fileType: String) : AsyncTask<Void, Void, Void>() {
        var progressHUD: ProgressDialog? = null
        var jsonObject: JSONObject? = null
        var getStatus = ""

        override fun onPreExecute() {
            // Each upload gets its own dialog, separate from progressDialog, so the list refresh
            // started after a success can show its spinner independently.
            progressHUD = ProgressDialog(this@ActivityUploadContent)
            progressHUD!!.setMessage("Please Wait")
            progressHUD!!.show()
        }

        override fun doInBackground(vararg params: Void): Void? {
            val httpPost = HttpPost(Common.baseUrlAsyncTask)
            val multiPartEntity = MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE)
            try {
                multiPartEntity.addPart("FileData", FileBody(file))
                multiPartEntity.addPart("Action", StringBody("Upload_Content"))
                multiPartEntity.addPart("WSParam", StringBody(Common.wsParam))
                multiPartEntity.addPart("DeviceId", StringBody(Common.device_id))
                multiPartEntity.addPart("FileType", StringBody(fileType))
                multiPartEntity.addPart("FileName", StringBody(file.name))
                httpPost.entity = multiPartEntity
                // Unlike the list request, this one does not check the status code. Any body is
                // parsed, and one that is not JSON ends in the JSONException branch with getStatus
                // still empty.
                val response = DefaultHttpClient().execute(httpPost)
                val jsonString = Common.streamToString(response.entity.content)
                println("Upload_Content Response-->$jsonString")
                jsonObject = JSONObject(jsonString)
                getStatus = jsonObject!!.getString("status")
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            // The !! holds because onPreExecute, which sets progressHUD, always runs before
            // onPostExecute.
            progressHUD!!.dismiss()
            if (getStatus == "true") {
                Common.showToast(this@ActivityUploadContent, "Content successfully uploaded")
                // Re-reading the list refreshes arr_FileNames, so the next MAX_UPLOADS check
                // counts this upload.
                GetUploadedContent().execute()
            } else {
                // optString never returns null, so the fallback text shows only when no answer was
                // parsed at all.
                Common.showToast(this@ActivityUploadContent, jsonObject?.optString("message") ?: "Something went wrong")
            }
        }
    }

    companion object {
        const val PICK_FILE = 1
        const val MAX_UPLOADS = 4
        /**
         * Codes are strings because they are compared with the FileType values in the server's
         * list and sent as the FileType part on upload.
         */
        const val TYPE_IMAGE = "1"
        const val TYPE_VIDEO = "2"
        const val TYPE_AUDIO = "3"
        const val TYPE_DOCUMENT = "4"
    }
}
