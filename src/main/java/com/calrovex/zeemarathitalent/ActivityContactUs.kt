/*
 * Lets a user send a contact message. onCreate wires the form and starts GetUserProfileDetails to
 * prefill the name, email and number. On the save click it validates the fields and then runs
 * UploadFormData. Both tasks POST form-encoded parameters to Common.baseUrlAsyncTask on a
 * background thread and read a "status" string from the JSON reply; the upload shows
 * shoowSucessDialog when that string is "true". The Selected_* fields are shared between the click
 * handler and both tasks.
 */
package com.calrovex.zeemarathitalent

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.calrovex.zeemarathitalent.data.Common
import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ActivityContactUs : AppCompatActivity() {
    lateinit var progressDialog: ProgressDialog
    lateinit var btn_save: Button
    lateinit var ed_name: EditText
    lateinit var ed_email: EditText
    lateinit var ed_no: EditText
    lateinit var ed_message: EditText

    /**
     * Collects the names of invalid fields, each followed by a comma. It is reset on every click.
     */
    var strError = ""
    /**
     * The Selected_* fields are written both by the click handler, from the inputs, and by the
     * profile task, from the reply. The upload reads them after the click refreshes them, so it
     * sends what the inputs held at the click.
     */
    var Selected_name = ""
    var Selected_email = ""
    var Selected_msg = ""
    var Selected_number = ""



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contactus)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        supportActionBar!!.title =
            Html.fromHtml("<font color='#FFFFFF'>Contact Us</font>")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar!!.elevation = 0.0f
        progressDialog = Common.getProgressDialog(this@ActivityContactUs)
        btn_save = findViewById(R.id.btn_save)
        ed_name = findViewById(R.id.ed_name)
        ed_email = findViewById(R.id.ed_email)
        ed_message = findViewById(R.id.ed_message)
        ed_no = findViewById(R.id.ed_no)

        // Rules: name, message and number must be non-empty. Email may be empty, but otherwise it
        // must match Patterns.EMAIL_ADDRESS. Values are not trimmed, so spaces alone count as
        // content.
        btn_save.setOnClickListener {
            val imm: InputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            // Hides the keyboard before the error dialog, the toast or the upload starts.
            imm.hideSoftInputFromWindow(btn_save.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            strError = ""
            Selected_name = ed_name.text.toString()
            Selected_email = ed_email.text.toString()
            Selected_msg = ed_message.text.toString()
            Selected_number = ed_no.text.toString()


            if (Selected_name == "") {
                strError = "Name,"
            }
            if (Selected_email != "" && !Patterns.EMAIL_ADDRESS.matcher(
                    Selected_email).matches()
            ) {
                strError = "$strError Email Address,"
            }
            if (Selected_msg == "") {
                strError = "$strError Message,"

            }
            if (Selected_number == "") {
                strError = "$strError Contact Number,"
            }

            if (strError != "") {
                // Worked example: an empty name and message give "Name, Message,". The regex ", $"
                // needs a trailing space, so it does not match, and endsWith then drops the last
                // comma. The dialog reads "Please enter valid Name, Message".
                strError = strError.replace(", $".toRegex(), "")
                if (strError.endsWith(",")) {
                    strError =
                        strError.substring(0, strError.length - 1)
                }

                val builder = AlertDialog.Builder(this@ActivityContactUs)
                builder.setTitle(resources.getString(R.string.app_name))
                    .setMessage("Please enter valid $strError")
                    .setPositiveButton(
                        "Ok"
                    ) { dialog, which -> dialog.dismiss() }
                val ad = builder.create()
                ad.show()
            } else {

                // The request is sent only when every check passes and a connection is present;
                // otherwise Common.internetMsg is toasted.
                if (Common.isInternetConnected(this@ActivityContactUs)) {
                    UploadFormData().execute()
                } else {
                    Common.showToast(this@ActivityContactUs, Common.internetMsg)
                }

            }

        }

        // Runs on every creation, so whatever the reply supplies overwrites the name, email and
        // number inputs.
        if (Common.isInternetConnected(this@ActivityContactUs)) {
            GetUserProfileDetails().execute()
        } else {
            Common.showToast(this@ActivityContactUs, Common.internetMsg)
        }

    }

    /**
     * item is asserted non-null. The home arrow finishes the activity, and super is still called
     * for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        if (item!!.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Owns its own progress dialog and reply state. An AsyncTask executes only once, so the click
     * handler creates a new instance for each send.
     */
    inner class UploadFormData : AsyncTask<Void, Void, Void>() {

        var progressHUD: ProgressDialog? = null
        var Sucess: String? = null
        var getStatus = ""
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null

        override fun onPreExecute() {
            progressHUD = ProgressDialog(this@ActivityContactUs)
            progressHUD!!.setMessage("Please Wait")
            progressHUD!!.show()
        }

        /**
         * Runs off the main thread, so it only sends the request and records getStatus; views are
         * touched only in onPostExecute.
         */
        override fun doInBackground(vararg params: Void): Void? {
            val url1 = Common.baseUrlAsyncTask



            // user-entered values are form-encoded so characters like '&' or '=' cannot alter the request
            val urlParameters =
                "Action=contactus&WSParam=" + Common.wsParam + "&DeviceId=" + Common.device_id + "&name=" +
                        URLEncoder.encode(Selected_name, "UTF-8") + "&EmailAddress=" + URLEncoder.encode(Selected_email, "UTF-8") +
                        "&ContactNo=" + URLEncoder.encode(Selected_number, "UTF-8") + "&Message=" + URLEncoder.encode(Selected_msg, "UTF-8")

            println("contactus urlParameters ===>$urlParameters")
            try {
                // A non-200 reply leaves getStatus empty without reading the body. An IOException
                // or JSONException is printed and also leaves getStatus empty.
                val url = URL(url1)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                // writeBytes keeps only the low byte of each char. The URL-encoded user fields are
                // ASCII, so they arrive intact.
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                val responseCode = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    println("contactus responseCode ===>$responseCode")
                    val `in` = conn.inputStream
                    val jsonString = Common.streamToString(`in`)
                    println("contactus Response ==>$jsonString")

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

            // Runs on the main thread after doInBackground returns, so the dialog is dismissed
            // whether or not the request succeeded.
            progressHUD!!.dismiss()

            if (status != null) {
                // Only the exact string "true" counts as success. An empty getStatus from a failed
                // request, or any other value, leads to the "Something went wrong" toast.
                if (getStatus.equals("true")) {
                    try {

                        shoowSucessDialog()

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                } else {
                    Common.showToast(
                        this@ActivityContactUs,
                        "Something went wrong",
                        Toast.LENGTH_LONG
                    )
                }
            }
        }

    }

    /**
     * Shares the activity's progressDialog: it is shown in onPreExecute and cancelled in
     * onPostExecute.
     */
    inner class GetUserProfileDetails : AsyncTask<Void?, Void?, Void?>() {
        var getStatus = ""
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null
        override fun onPreExecute() {
            progressDialog.show()
        }

        override fun doInBackground(vararg voids: Void?): Void? {
            val url1 = Common.baseUrlAsyncTask

            // Sends only the device id and a fixed WSParam; no user input goes into this request.
            val urlParameters = "Action=Profile_Details&WSParam=12345-3&DeviceId=" + Common.device_id
            println("URL Params User Profile -->$urlParameters")
            try {
                val url = URL(url1)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()


                val responseCode = conn.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = conn.inputStream
                    val jsonString = Common.streamToString(`in`)
                    println("jsonString Profile Data==$jsonString")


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
            if (status != null) {
                if (getStatus.equals("true")) {
                    try {
                        if (getStatus.equals("true")) {
                            data = jsonObject!!.getJSONObject("data")
                            // A missing "data" or "profiledata" key throws JSONException, which is
                            // caught below and leaves the inputs as they were.
                            jsonArray = data!!.getJSONArray("profiledata")
                            val len = jsonArray!!.length()
                            // Every element writes to the same inputs, so with several entries the
                            // last one wins. A JSONException skips only the rest of that entry,
                            // and the loop goes on to the next.
                            for (i in 0 until len) {
                                try {
                                    val jObj = JSONObject(jsonArray!![i].toString())
                                    Selected_name = jObj.getString("ProfileName")
                                    // Also stores the name in Common.profileName_mainAct.
                                    Common.profileName_mainAct=Selected_name
                                    ed_name.setText(Selected_name)
                                    Selected_email = jObj.getString("eMailAddress")
                                    ed_email.setText(Selected_email)
                                    // The number comes from Common.mobile_number, not from the
                                    // reply.
                                    ed_no.setText(Common.mobile_number)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Builds a non-cancelable dialog from successdialog on a transparent window background, so
     * only btnDialog closes it, and that button also finishes the activity. The upload-content
     * button is set to GONE, so its listener cannot fire while it stays hidden. The dialog and
     * builder are stored in the file-level alertDialog and dialogBuilder.
     */
    fun shoowSucessDialog() {
        dialogBuilder = AlertDialog.Builder(this@ActivityContactUs)
        val layoutView: View = layoutInflater.inflate(R.layout.successdialog, null)
        val btndialog = layoutView.findViewById<Button>(R.id.btnDialog)
        val textView1 = layoutView.findViewById<TextView>(R.id.textView1)
        val btnuploadcontent = layoutView.findViewById<Button>(R.id.btnuploadcontent)
        btnuploadcontent.visibility = View.GONE
        textView1.text = "Thank you for contacting us"
        dialogBuilder!!.setView(layoutView)
        alertDialog = dialogBuilder!!.create()
        alertDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog!!.setCancelable(false)
        alertDialog!!.show()

        btndialog.setOnClickListener {
            alertDialog!!.dismiss()
            finish()
        }

        btnuploadcontent.setOnClickListener {
            alertDialog!!.dismiss()
            // Replaces the activity's intent property, then starts ActivityUploadContent and
            // finishes this screen.
            intent = Intent(this@ActivityContactUs, ActivityUploadContent::class.java)
            startActivity(intent)
            finish()
        }
    }

}

/**
 * Top-level, so one pair exists for the whole process, not one per activity. Each call to
 * shoowSucessDialog replaces both.
 */
var alertDialog: AlertDialog? = null
var dialogBuilder: AlertDialog.Builder? = null
