/*
 * Runs the registration screen for a device whose mobile number, device id, country and profile
 * name were already saved in the "verification" SharedPreferences. The screen collects a display
 * name and an email, then starts a chain of AsyncTasks that POST form-encoded bodies to
 * Common.baseUrlAsyncTask. Each task starts the next from its onPostExecute: GetVerificationCode,
 * then InsertAppDeviceDetails, AppStartedCombined, UpdateProfile and finally
 * GetUserProfileDetails, which opens MainActivity and closes this screen. Tasks pass state through
 * Common's static fields and the "verification" preferences rather than through return values. The
 * Register button is disabled while the chain runs and is re-enabled by several failure paths and
 * by any edit.
 */
package com.calrovex.zeemarathitalent.login

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.MenuItem
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.calrovex.zeemarathitalent.ActivityAboutUs
import com.calrovex.zeemarathitalent.MainActivity
import com.calrovex.zeemarathitalent.R
import com.calrovex.zeemarathitalent.data.Common

import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.regex.Pattern

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ActivityRegister : AppCompatActivity() {

    /**
     * onCreate binds these views with findViewById, and every later use dereferences them with !!,
     * so nothing may touch them before setContentView and the lookups have run.
     */
    var btn_Register: Button? = null
    var edt_firstName: EditText? = null
    /**
     * A TextView despite the prefix; onCreate fills it with the stored mobile number rather than
     * taking input.
     */
    var edt_MoNo: TextView? = null
    var edt_emailAddress: EditText? = null
    var cb_terms: CheckBox? = null
    var txt_resendVerification: TextView? = null

    /**
     * Package info for this app, looked up once in onCreate; InsertAppDeviceDetails reads its
     * versionName as the AppVersion parameter.
     */
    var pInfo: PackageInfo? = null
    /**
     * Back-press counter for the press-twice-to-close rule; onResume resets it to 0.
     */
    var count: Int = 0

    val EMAIL_ADDRESS_PATTERN = Pattern.compile(
        "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "\\@" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+"
    )

    val flagCountrySet = false
    val txt_setMessageWithnumber: TextView? = null
    var CountryName: String? = null

    /**
     * Activity-level dialog that UpdateProfile's error paths dismiss; GetVerificationCode and
     * ReSendVerification keep their own dialogs in same-named fields of the task.
     */
    var progressHUD: ProgressDialog?=null
    var tv_terms: TextView? = null


    val TAG = "MainActivity"
    val TEMP_PHOTO_FILE_NAME = "temp_photo.jpg"
    /**
     * Request and permission codes are plain ints; REQUEST_CODE_TAKE_PICTURE,
     * READ_EXTERNAL_PERMISSION and GALLERY_PERMISSION all equal 2, so a handler switching on the
     * value alone cannot tell them apart.
     */
    val REQUEST_CODE_GALLERY = 0x1
    val REQUEST_CODE_TAKE_PICTURE = 0x2
    val REQUEST_CODE_CROP_IMAGE = 0x3
    val READ_EXTERNAL_PERMISSION = 2
    val WRITE_EXTERNAL_PERMISSION = 3
    val GALLERY_PERMISSION = 2
    val CAMERA_REQUEST = 1888
    val CAMERA_PERMISSION = 1
    val Strbase64: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // Html.fromHtml lets the title carry a white font color through a font tag.
        supportActionBar!!.title = Html.fromHtml("<font color='#FFFFFF'>Zee Marathi Talent</font>")

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar!!.elevation = 0f

        println("Activity Register")

        // The lookup is for this app's own package; if it fails, pInfo stays null.
        try {
            pInfo = packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        btn_Register = findViewById(R.id.btn_Register)
        edt_firstName = findViewById(R.id.edt_firstName)
        edt_MoNo = findViewById(R.id.edt_MoNo)
        edt_emailAddress = findViewById(R.id.edt_emailAddress)
        cb_terms = findViewById(R.id.cb_terms)
        tv_terms = findViewById(R.id.tv_terms)
        txt_resendVerification = findViewById(R.id.txt_resendVerification)

        // Unlike Register, an offline tap here does nothing at all: no toast and no request.
        txt_resendVerification!!.setOnClickListener {
            if (Common.isInternetConnected(this@ActivityRegister)) {
                ReSendVerification().execute()
            }
        }

        tv_terms!!.setOnClickListener {
            // Inside the lambda, intent resolves to the Activity's intent property, so this
            // assignment calls setIntent and replaces the Intent that started this screen before
            // launching the terms page.
            intent =
                Intent(this@ActivityRegister, ActivityAboutUs::class.java)
            intent.putExtra("PageName", "terms")
            startActivity(intent)
        }
        isNetworkAvailable()

        // The "verification" preferences must already hold mobile_number, device_id, CountryName,
        // countryId and profileName; getString returns null for a missing key and the !! then
        // throws, so onCreate fails.
        val sharedPreferences = getSharedPreferences("verification", Context.MODE_PRIVATE)
        Common.mobile_number = sharedPreferences.getString("mobile_number", null)!!
        edt_MoNo!!.text = "You have joined using : " + Common.mobile_number

        Common.device_id = sharedPreferences.getString("device_id", null)!!

        Common.CountryName = sharedPreferences.getString("CountryName", null)!!
        Common.countryId = sharedPreferences.getString("countryId", null)!!


        Common.profileName = sharedPreferences.getString("profileName", null)!!
        // The stored name is written before any TextWatcher is attached, so this prefill does not
        // trigger the button-enabling watcher.
        edt_firstName!!.setText(Common.profileName)

        // Any keystroke in the name or email field re-enables Register, which is how the user
        // retries after the task chain disabled it.
        edt_firstName!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                btn_Register!!.isEnabled = true
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        edt_emailAddress!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                btn_Register!!.isEnabled = true

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {


            }

        })
        CountryName = Common.CountryName

        // Hides the keyboard first, then refuses to continue offline with Common.internetMsg as a
        // toast, so the task chain only starts when Common reports a connection.
        btn_Register!!.setOnClickListener {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(btn_Register!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

            if (!Common.isInternetConnected(this@ActivityRegister)) {
                Common.showToast(this@ActivityRegister, Common.internetMsg)
                return@setOnClickListener
            }

            // The email is trimmed here, but the emptiness check below compares the raw text, so a
            // field holding only spaces passes that check and an empty string is sent.
            val strEmail_ID = edt_emailAddress!!.text.toString().trim()

                // Both fields must be non-empty; the email is not matched against
                // EMAIL_ADDRESS_PATTERN or isEmailValid on this path.
                if (edt_firstName!!.text.toString()
                        .equals("") || edt_emailAddress!!.text.toString().equals("")
                ) {
                    Toast.makeText(
                        this@ActivityRegister,
                        "Please Enter Valid Details",
                        Toast.LENGTH_LONG
                    ).show()

                } else {

                        if (!"".equals("", ignoreCase = true)) {

                            var str_Empty_Chk = ""

                            str_Empty_Chk = str_Empty_Chk.replace(", $".toRegex(), "")
                            if (str_Empty_Chk.endsWith(",")) {
                                str_Empty_Chk = str_Empty_Chk.substring(0, str_Empty_Chk.length - 1)
                            }
                            var blank_fields = "$str_Empty_Chk."

                            blank_fields = "Please enter $blank_fields"
                            val builder = AlertDialog.Builder(this@ActivityRegister)
                            builder.setMessage(blank_fields)
                            builder.setPositiveButton("Ok") { dialog, which -> dialog.dismiss() }
                            builder.create().show()

                        } else {


                    // The terms box must be ticked before any network call; otherwise an error
                    // dialog is shown and the button stays enabled.
                    if (cb_terms!!.isChecked) {
                        btn_Register!!.isEnabled = false
                        // The task enables it again unless the code matches, and so do the watchers
                        // above on any edit. Despite the parameter name, the trimmed email text is
                        // what gets sent as UserVerificationCode.
                        GetVerificationCode(Common.device_id, strEmail_ID).execute()
                    } else {
                        val builder = AlertDialog.Builder(this@ActivityRegister)
                        builder.setTitle("Error")
                        builder.setMessage("Please accept terms and conditions")
                        builder.setPositiveButton("Ok") { dialog, which -> dialog.dismiss() }
                        builder.create().show()
                    }
                }
            }

        }
    }

    /**
     * First press only shows a toast and the second calls finish; there is no time limit between
     * the presses, only the reset in onResume.
     */
    override fun onBackPressed() {
        count += 1

        if (count == 1) {
            Toast.makeText(this@ActivityRegister, "Press one more time to close the app", Toast.LENGTH_SHORT)
                .show()
        }
        if (count == 2) {
            finish()
        }
    }

    /**
     * The home arrow closes this screen, but the item is still passed on to the superclass and its
     * result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        val id = item!!.itemId

        if (id == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * The Activity receives only touches that no child view consumed, so tapping empty space hides
     * the keyboard; returning true marks the event as handled.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(btn_Register!!.windowToken, 0)

        return true
    }

    /**
     * Returns nothing, so the calls in onCreate and onResume get no connection answer; the
     * Register and resend paths ask Common.isInternetConnected instead.
     */
    fun isNetworkAvailable() {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo

        // The connection state is read but not used
        if (activeNetworkInfo != null) {
            activeNetworkInfo.isConnected
        }
    }

    /**
     * Coming back to the screen restarts the back-press rule: after one press, leaving and
     * returning, the next press shows the toast again.
     */
    override fun onResume() {
        super.onResume()
        count = 0
        isNetworkAvailable()
    }

    /**
     * Reports whether the text holds any character outside ASCII A-Z and a-z: "Ann" gives false,
     * "Ann Lee" gives true because of the space, and an empty string gives false.
     */
    fun specialCharPresernt(string: String?): Boolean {

        var bResult: Boolean

        val ps = Pattern.compile("[^A-Za-z]")

        val matcher = ps.matcher(string)
        bResult = matcher.find()
        return bResult

    }

    /**
     * Uses the platform's Patterns.EMAIL_ADDRESS, not this class's EMAIL_ADDRESS_PATTERN, and
     * requires a whole-string match; an empty string returns false before matching.
     */
    fun String.isEmailValid(): Boolean {
        return !TextUtils.isEmpty(this) && Patterns.EMAIL_ADDRESS.matcher(
            this
        ).matches()

    }

    /**
     * First task of the chain; it sends the device id and the given text as the verification code,
     * and on success marks the user verified and logged in, then starts InsertAppDeviceDetails.
     */
    inner class GetVerificationCode(
        var DeviceId: String,
        var VerificationCode: String
    ) : AsyncTask<Void, Void, Void>() {
        var data: JSONObject? = null
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var progressHUD: ProgressDialog? = null
        /**
         * Holds the server's "status" text; it stays empty when the response is not HTTP 200 or
         * cannot be parsed, which onPostExecute treats as failure.
         */
        var getStatus = ""
        var isSucess: String? = null

        /**
         * Runs on the main thread before doInBackground, so the dialog is shown before the request
         * goes out and dismissed in onPostExecute.
         */
        override fun onPreExecute() {
            progressHUD = ProgressDialog(this@ActivityRegister)
            progressHUD!!.setMessage("Please Wait")
            progressHUD!!.show()
        }

        override fun doInBackground(vararg voids: Void): Void? {
            val url = Common.baseUrlAsyncTask
            val urlParameters =
                "Action=Verify_Mobile&WSParam=12345-3&DeviceId=" + DeviceId + "&UserVerificationCode=" + URLEncoder.encode(VerificationCode, "UTF-8")

            println("Action=Verify_Mobile urlParameters ==> $urlParameters")

            try {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(
                    conn.outputStream
                )
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                val responseCode = conn.responseCode
                // The body is read only on HTTP 200; any other code leaves jsonObject null and
                // getStatus empty.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = conn.inputStream
                    val jsonString = Common.streamToString(`in`)
                    println("Action=Verify_Mobile Response==" + jsonString)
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

        override fun onPostExecute(unused: Void?) {

            progressHUD!!.dismiss()
            // status here is AsyncTask's own getStatus() lifecycle value, a different thing from
            // the getStatus string field that holds the server reply.
            if (status != null) {

                // A parsed reply with status "true" but no matching code still records
                // isBackFrom_verification_code as "no".
                if (getStatus == "true") {
                    val editor1 = getSharedPreferences("verification", Context.MODE_PRIVATE).edit()
                    editor1.putString("isBackFrom_verification_code", "no")
                    editor1.commit()

                    try {
                        // The value is cast to String and compared to "True" with a capital T;
                        // ReSendVerification instead reads its Success with getString and expects
                        // lowercase "true".
                        isSucess = jsonObject!!["Success"] as String
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    if (isSucess == "True") {

                        val sharedPreferences =
                            getSharedPreferences("verification", Context.MODE_PRIVATE)
                        // String?.toString turns a missing key into the four-character text "null"
                        // rather than throwing.
                        Common.mobile_number =
                                sharedPreferences.getString("mobile_number", null).toString()
                        // progressShow is read before isProgressShow is overwritten with "No", so
                        // Common receives the previous value, defaulting to "Yes".
                        Common.progressShow =
                                sharedPreferences.getString("isProgressShow", "Yes").toString()

                        val editor = getSharedPreferences("verification", Context.MODE_PRIVATE).edit()
                        editor.putString("verify", "Yes")
                        editor.putString("Login", "Yes")
                        editor.putString("isProgressShow", "No")
                        editor.commit()

                        // The chain continues only while online; offline, the toast is shown and
                        // no later task starts.
                        if (Common.isInternetConnected(this@ActivityRegister)) {
                            InsertAppDeviceDetails().execute()
                        } else {
                            Common.showToast(
                                this@ActivityRegister,
                                Common.internetMsg
                            )
                        }
                    } else {
                        progressHUD!!.dismiss()
                        Toast.makeText(
                            this@ActivityRegister.applicationContext,
                            "Verification code does not match",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Common.showToast(this@ActivityRegister, "Something went wrong")
                }
            }
            // Worked case: a network failure leaves isSucess null, and null != "True" is true, so
            // the button is enabled again; only a "True" match keeps it disabled while later tasks
            // run.
            btn_Register!!.isEnabled = isSucess != "True"
        }
    }

    /**
     * Asks the server to send the code again for Common.device_id; on success it toasts the stored
     * mobile number, and on any failure it shows nothing.
     */
    inner class ReSendVerification : AsyncTask<Void, Void, Void>() {
        var data: JSONObject? = null
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var progressHUD: ProgressDialog? = null

        var Sucess: String? = null

        var getStatus = ""

        override fun onPreExecute() {
            progressHUD = ProgressDialog(this@ActivityRegister)
            progressHUD!!.setMessage("Please Wait")
            progressHUD!!.show()

        }

        override fun doInBackground(vararg voids: Void): Void? {
            val url = Common.baseUrlAsyncTask
            // The device id comes from Common, which onCreate fills from preferences, rather than
            // from a constructor argument.
            val urlParameters =
                "Action=Resend_Verification_Code&WSParam=12345-3&DeviceId=" + Common.device_id
            println("Resend_Verification_Code urlParameters ===>$urlParameters")

            try {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(
                    conn.outputStream
                )
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                val responseCode = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    println("Resend_Verification_Code responseCode ===>$responseCode")
                    val `in` = conn.inputStream
                    val jsonString = Common.streamToString(`in`)
                    println("Action=Resend_Verification_Code Response ==>$jsonString")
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

        override fun onPostExecute(unused: Void?) {
            this.progressHUD!!.dismiss()


            if (status != null) {

                if (getStatus == "true") {
                    try {
                        // JSONObject.getString throws when "Success" is absent; the catch swallows
                        // that and no toast appears.
                        Sucess = jsonObject!!.getString("Success")

                        if (Sucess == "true") {
                            Toast.makeText(
                                this@ActivityRegister, "Verification code sent on " +
                                        Common.mobile_number, Toast.LENGTH_SHORT
                            ).show()

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Third task of the chain; on status "true" it starts UpdateProfile, and otherwise it shows an
     * error and re-enables Register.
     */
    inner class AppStartedCombined : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        var getStatus = ""
        var FirstName = ""
        var LastName = ""
        var Email = ""

        override fun onPreExecute() {}

        override fun doInBackground(vararg voids: Void): Void? {
            val url = Common.baseUrlAsyncTask
            val urlParameters =
                "Action=AppStartedCombined&WSParam=" + Common.wsParam + "&DeviceId=" + Common.device_id
            println("AppStartedCombined -->$urlParameters")

            try {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(
                    conn.outputStream
                )
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                val responseCode = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = conn.inputStream

                    val jsonString = Common.streamToString(`in`)
                    println("AppStartedCombined Modified Response ==$jsonString")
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

        override fun onPostExecute(unused: Void?) {
            // Without an HTTP 200 and a parsable "status", getStatus stays empty and the else
            // branch runs.
            if (status != null) {
                if (getStatus == "true") {
                    try {
                        // UpdateProfile runs only when AppStartedCombined returned status "true".
                        // Otherwise the chain stops here, says so, and Register can be tapped again.
                        UpdateProfile().execute()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    Common.showToast(this@ActivityRegister, "Something went wrong")
                    btn_Register!!.isEnabled = true
                }
            }
        }
    }

    /**
     * Second task of the chain; it reports app version, OS level, model and screen size, and hands
     * over to AppStartedCombined.
     */
    inner class InsertAppDeviceDetails : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        var getStatus = ""
        var DeviceId: String? = null
        var VerificationCode: String? = null
        var isSucess: String? = null

        override fun onPreExecute() {}

        override fun doInBackground(vararg voids: Void): Void? {
            var app_ver: String? = null
            try {
                app_ver = pInfo!!.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            // Build.VERSION.SDK is the API level as a string, for example "29".
            val osVersion = Build.VERSION.SDK
            val deviceName = Build.MODEL

            val display = windowManager.defaultDisplay
            val width = display.width
            val height = display.height
            // Screen size is written as width then height, for example "1080 X 2340".
            val screenDetails = width.toString() + " X " + height.toString()

            val url = Common.baseUrlAsyncTask
            // Only these fields are sent; DeviceDetails is always empty and, unlike the other
            // tasks, nothing here is URL-encoded.
            val urlParameters =
                "Action=Insert_App_Device_Details&WSParam=12345-3&DeviceId=" + Common.device_id + "&DeviceName=" + deviceName + "&OSName=Android&OSVersion=" + osVersion + "&ScreenDetails=" + screenDetails + "&DeviceDetails=&AppVersion=" + app_ver
            try {
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(
                    conn.outputStream
                )
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                val responseCode = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = conn.inputStream

                    val jsonString = Common.streamToString(`in`)
                    println("jsonString Insert App Device Details ==$jsonString")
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

        /**
         * The server's answer is not consulted, so AppStartedCombined starts whether or not this
         * request succeeded.
         */
        override fun onPostExecute(unused: Void?) {
            if (status != null) {
                AppStartedCombined().execute()
            }
        }
    }

    /**
     * Fourth task of the chain; it sends the edited name, stores it locally on success and then
     * starts GetUserProfileDetails.
     */
    inner class UpdateProfile : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""

        var ProfileName = ""

        /**
         * The name is read on the main thread before the background work starts, so edits made
         * after execute() are not sent.
         */
        override fun onPreExecute() {
            ProfileName =
                    edt_firstName!!.text.toString()


        }

        override fun doInBackground(vararg voids: Void): Void? {
            val url = Common.baseUrlAsyncTask
            try {
                val urlParameters =
                    "Action=update_profilename&WSParam=12345-3&DeviceId=" + Common.device_id + "&ProfileName=" + URLEncoder.encode(ProfileName, "UTF-8")

                println("Action=update_profilename urlParameters ==$urlParameters")
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(
                    conn.outputStream
                )
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                val responseCode = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = conn.inputStream
                    val jsonString = Common.streamToString(`in`)

                    println("Action=update_profilename Response ==$jsonString")
                    jsonObject = JSONObject(jsonString)

                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()

                // These dismiss the activity-level progressHUD, not a dialog owned by this task,
                // and do nothing while that field is null.
                progressHUD?.dismiss()
            } catch (e: JSONException) {
                e.printStackTrace()
                progressHUD?.dismiss()
            }

            return null
        }

        override fun onPostExecute(unused: Void?) {
            // Saving profileName makes it the prefill for the name field the next time onCreate
            // runs.
            if (getStatus == "true") {
                val editor =
                    getSharedPreferences("verification", Context.MODE_PRIVATE).edit()
                editor.putString("profileName", ProfileName)
                editor.commit()

                GetUserProfileDetails().execute()
            } else {
                Common.showToast(this@ActivityRegister, "Something went wrong")
                btn_Register!!.isEnabled = true
            }
        }
    }

    /**
     * Last task of the chain; it copies profile fields into Common and then always opens
     * MainActivity and finishes this screen.
     */
    inner class GetUserProfileDetails : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        var getStatus = ""

        override fun doInBackground(vararg voids: Void): Void? {
            val url = Common.baseUrlAsyncTask
            val urlParameters =
                "Action=Profile_Details&WSParam=12345-3&DeviceId=" + Common.device_id
            println("URL Params User Profile -->$urlParameters")

            try {

                val conn = URL(url).openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(
                    conn.outputStream
                )
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                val responseCode = conn.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `is` = conn.inputStream
                    val jsonString = Common.streamToString(`is`)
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

        override fun onPostExecute(unused: Void?) {

            if (status != null) {

                try {
                    if (getStatus == "true") {
                        // A missing "data" object or "profiledata" array is caught by the outer
                        // catch, which skips the loop but still opens MainActivity.
                        data = jsonObject!!.getJSONObject("data")

                        jsonArray = data!!.getJSONArray("profiledata")
                        val lenArray = jsonArray!!.length()


                        // Every element overwrites the same Common fields, so with several entries
                        // the last one wins; a JSONException in one entry skips the rest of that
                        // entry but keeps what it already set.
                        for (i in 0 until lenArray) {
                            try {

                                val json_data = JSONObject(jsonArray!![i].toString())
                                Common.profileName_mainAct = json_data.getString("ProfileName")

                                var str_profileImage = json_data.getString("profileImage")
                                if (str_profileImage != null) {
                                    if (!str_profileImage.equals(
                                            "",
                                            ignoreCase = true
                                        )
                                    ) {
                                        // For an image name "p1.jpg" the stored URL is
                                        // Common.profileImage + "Profile_Images/p1.jpg"; an empty
                                        // name leaves profileimage_mainAct as it was.
                                        str_profileImage =
                                                Common.profileImage + "Profile_Images/" + str_profileImage
                                        Common.profileimage_mainAct = str_profileImage
                                    }
                                }

                                val Eid = json_data.getString("eMailAddress")

                                val str_gender = json_data.getString("Gender")
                                val str_age = json_data.getString("Age")
                                val StrAddresslineOne = json_data.getString("AddressLine1")
                                json_data.getString("AddressLine2")
                                val mystateid = json_data.getString("StateId")
                                val StrCity = json_data.getString("CityName")
                                val StrArea = json_data.getString("AreaName")
                                val StrPinZip = json_data.getString("PinZip")

                                // An empty string or "0" in any listed field counts as missing:
                                // Age "0" makes profileComplete false, while all fields filled
                                // with non-zero ids make it true.
                                if (Eid == "" || str_gender == "0" || str_age == "0" || StrAddresslineOne == "" || mystateid == "0" || StrCity == "" || StrArea == "" || StrPinZip == "") {
                                    Common.profileComplete = false
                                } else {
                                    Common.profileComplete = true
                                }
                            } catch (e1: JSONException) {
                                e1.printStackTrace()
                            }

                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // Both branches open MainActivity and finish, so this screen closes whether or not
                // the profile details arrived.
                val intent = Intent(this@ActivityRegister, MainActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(this@ActivityRegister, MainActivity::class.java)
                startActivity(intent)
                finish()
            }
        }

        override fun onPreExecute() {}
    }
}
