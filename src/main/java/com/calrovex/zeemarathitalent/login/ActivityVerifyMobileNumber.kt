/*
 * Runs the phone-number sign-in screen. The user picks a country from a list the server sends,
 * types a number whose length must match that country's rule, confirms it in a dialog, and the
 * number is checked with the backend. Each server call is an AsyncTask inner class: it POSTs form
 * text to Common.baseUrlAsyncTask on a background thread, keeps the parsed JSON in its own fields
 * and acts on it in onPostExecute on the main thread. Steps pass state through the private
 * "verification" SharedPreferences and through Common fields such as device_id, which later
 * requests read when they run. A number check leads to ActivityRegister; a code check leads to
 * ActivityRegister or, for a known profile with a name, to a profile load and then MainActivity.
 */
package com.calrovex.zeemarathitalent.login

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.calrovex.zeemarathitalent.MainActivity
import com.calrovex.zeemarathitalent.R
import com.calrovex.zeemarathitalent.data.Common
import com.calrovex.zeemarathitalent.data.Common.baseUrlAsyncTask
import com.calrovex.zeemarathitalent.data.Common.device_id
import com.calrovex.zeemarathitalent.data.Common.internetMsg
import com.calrovex.zeemarathitalent.data.Common.isInternetConnected
import com.calrovex.zeemarathitalent.data.Common.mobile_number
import com.calrovex.zeemarathitalent.data.Common.profileComplete
import com.calrovex.zeemarathitalent.data.Common.profileImage
import com.calrovex.zeemarathitalent.data.Common.profileName_mainAct
import com.calrovex.zeemarathitalent.data.Common.profileimage_mainAct
import com.calrovex.zeemarathitalent.data.Common.showToast
import com.calrovex.zeemarathitalent.data.Common.streamToString
import com.calrovex.zeemarathitalent.data.Common.wsParam
import com.calrovex.zeemarathitalent.data.Country
import com.calrovex.zeemarathitalent.data.Validation
import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * View references are looked up once in onCreate and then read by the listeners and the inner
 * tasks, which reach them through this@ActivityVerifyMobileNumber.
 */
class ActivityVerifyMobileNumber : AppCompatActivity() {
    var vibrator: Vibrator? = null
    var spinnerCountry: Spinner? = null
    /**
     * Filled only by GETCountryList, in step with countries. An entry is added to both lists only
     * for a name not seen before, so row i of the spinner's adapter and arrayCountry[i] describe
     * the same country, which onItemSelected relies on.
     */
    var arrayCountry: ArrayList<Country> = ArrayList()
    var countries: ArrayList<String> = ArrayList()
    var btn_VerifyNext: Button? = null
    var btn_getStarted: Button? = null
    var edt_verificationCode: EditText? = null
    var ll_verificationcode: LinearLayout? = null
    /**
     * countryId and countryCode start with the values saved by the last successful number check
     * and are replaced whenever the spinner reports a selected country.
     */
    var countryId: String? = null
    var countryCode: String? = null
    var CountryName: String? = null
    var ISDCode: String? = null
    var MobileNumberLength: String? = null
    var cName: String? = null
    var cID: String? = null
    /**
     * Exact character count the entered number must have, taken from the selected country's
     * MobileNumberLength. It stays 0 until a country is selected, so until the list has loaded any
     * non-empty number fails the length check in the Next listener.
     */
    var mobileNumberValidation = 0
    var edt_VerifyMoNo: EditText? = null
    var txt_setMessageWithnumber: TextView? = null
    var txt_DidNotGet: TextView? = null
    var txt_resendVerification: TextView? = null
    var country: Country? = null
    var tv_stdcode: TextView? = null
    /**
     * Set from the saved "profileId" after a code is accepted while the device is online.
     */
    var Profileid_verification_code: String? = null
    /**
     * This app's own package info, read once in onCreate; InsertAppDeviceDetails takes the version
     * name from it. It stays null if the lookup throws.
     */
    var pInfo: PackageInfo? = null
    var CountryMobileExtension = ""

    /**
     * Number saved by the last successful number check, or "" when none was saved.
     */
    var previous_mobileno: String? = ""

    /**
     * Country name saved with that number; GETCountryList uses it to preselect the matching row,
     * ignoring letter case.
     */
    var previous_countryname: String? = "";

    /**
     * True until the spinner first reports a selection. That first call follows the adapter being
     * set after the list loads, and it must not wipe the number prefilled from preferences.
     */
    var isfirsttime = true;
    /**
     * Text of the number field captured just before each edit, compared with the new text in
     * onTextChanged.
     */
    var before_ = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_verify_mobile_number)
        // getPackageInfo throws NameNotFoundException for an unknown package name; the catch
        // leaves pInfo null and lets the screen open anyway.
        try {
            pInfo = this.packageManager.getPackageInfo(this.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        btn_VerifyNext = findViewById(R.id.btn_Next)
        edt_VerifyMoNo = findViewById<EditText>(R.id.edt_VerifyMoNo)
        spinnerCountry = findViewById<Spinner>(R.id.spinner_CountryVerifyMoNo)
        txt_setMessageWithnumber = findViewById<TextView>(R.id.txt_setMessageWithnumber)
        txt_DidNotGet = findViewById<TextView>(R.id.txt_DidNotGet)
        txt_resendVerification = findViewById<TextView>(R.id.txt_resendVerification)
        ll_verificationcode = findViewById(R.id.ll_verificationcode)
        edt_verificationCode = findViewById(R.id.edt_verificationCode)
        btn_getStarted = findViewById(R.id.btn_sendVerification)
        tv_stdcode = findViewById(R.id.tv_stdcode)
        // The state of this flow is kept in the "verification" preferences file with MODE_PRIVATE.
        // The tasks below write keys here and read them back, and the next screens are started
        // after those writes.
        val sharedPref = getSharedPreferences("verification", Context.MODE_PRIVATE)

        // A missing key returns the default "", so the field is filled only when an earlier number
        // check saved a number. The filling happens before the TextWatcher is attached, so it does
        // not hide the code section.
        if (!sharedPref.getString("mobile_number", "").equals("", true)) {
            edt_VerifyMoNo!!.setText(sharedPref.getString("mobile_number", ""))
        }
        previous_mobileno = sharedPref.getString("mobile_number", "")
        previous_countryname = sharedPref.getString("CountryName", "")
        // These start from the saved values and are overwritten by the first spinner selection
        // once the country list arrives.
        countryCode = sharedPref.getString("Countrycode", "")
        countryId = sharedPref.getString("countryId", "")

        // Submits the typed verification code. The button is disabled before the request starts,
        // so a second tap cannot send the code again while it is in flight; GetVerificationCode
        // decides in onPostExecute whether to enable it again.
        btn_getStarted!!.setOnClickListener {
            val imm =
                this@ActivityVerifyMobileNumber.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                btn_getStarted!!.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS
            )
            // If the code field fails validation, or the device is offline, nothing is sent and
            // the button stays enabled. The offline case shows no message here.
            if (checkValidation_verification()) {
                val verificationCode = edt_verificationCode!!.text.toString()

                if (isInternetConnected(this)) {
                    val sharedPref = getSharedPreferences("verification", MODE_PRIVATE)
                    btn_getStarted!!.isEnabled = false
                    // getString with a null default followed by toString() turns a missing key
                    // into the text "null", and that text is then sent as the DeviceId.
                    device_id = sharedPref.getString("device_id", null).toString()
                    GetVerificationCode(verificationCode, device_id).execute()
                }
            }
        }

        // The country list is requested once each time the activity is created. Without it the
        // spinner stays empty and mobileNumberValidation stays 0.
        if (isInternetConnected(this)) {
            GETCountryList().execute()
        } else {
            showToast(this, internetMsg)
        }



        // Asks the server to send a fresh code to the device_id saved by the last number check.
        // The reply is not shown to the user.
        txt_resendVerification!!.setOnClickListener(View.OnClickListener {
            val sharedPref = getSharedPreferences("verification", MODE_PRIVATE)
            device_id = sharedPref.getString("device_id", null).toString()
            if (!isInternetConnected(this@ActivityVerifyMobileNumber)) {
                showToast(this@ActivityVerifyMobileNumber, internetMsg)
            } else {
                ReSendVerification().execute()
            }
        })
        // Any real change to the number hides the code-entry section and shows Next again, so the
        // number must be checked again before a code is sent. Clearing the field from the spinner
        // listener also fires this watcher.
        edt_VerifyMoNo!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                before_ = s.toString()
                println("before_=  $before_")
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val after_ = s.toString()
                println("after_= $after_")

                // The comparison ignores surrounding whitespace and letter case. For example, "
                // 98765" becoming "98765 " trims to the same text and changes nothing, while
                // "98765" becoming "987654" differs and resets the views.
                if (!before_.trim { it <= ' ' }.equals(after_.trim { it <= ' ' }, true)) {
                    ll_verificationcode!!.visibility = View.GONE
                    btn_VerifyNext!!.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Copies the chosen country's fields into the activity, which the Next listener and
        // VerifyMobileNumber read later.
        spinnerCountry!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View,
                position: Int,
                id: Long
            ) {
                val imm =
                    this@ActivityVerifyMobileNumber.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    spinnerCountry!!.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                println("spinner onItemSelected called..")
                // Selections reported before the list has loaded are ignored, because
                // arrayCountry[position] would not exist yet.
                if (arrayCountry.size > 0) {
                    countryId = arrayCountry[position].getcId()
                    countryCode = arrayCountry[position].getISDCode()
                    CountryName = arrayCountry[position].getcName()
                    // toInt() throws NumberFormatException on a length that is not numeric, and
                    // that exception is not caught here.
                    mobileNumberValidation = arrayCountry[position].getMobileNumberLength().toInt()
                    edt_VerifyMoNo!!.hint = "Enter Mobile Number"
                    // The ISD code is shown with a leading plus, e.g. ISDCode "44" shows "+44".
                    tv_stdcode!!.text = "+$countryCode"
                    // The first selection keeps the prefilled number. Any later one clears the
                    // number and hides the code section, so the number has to be typed again under
                    // the new country's length rule.
                    if (isfirsttime) {
                        isfirsttime = false;
                    } else {
                        ll_verificationcode!!.visibility = View.GONE
                        btn_VerifyNext!!.visibility = View.VISIBLE
                        edt_VerifyMoNo!!.setText("")
                    }
                }
                println("spinner onItemSelected CountryName => $CountryName")
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
        // Checks the number's length against the selected country before asking the user to
        // confirm it in a dialog.
        btn_VerifyNext!!.setOnClickListener(View.OnClickListener {
            val imm =
                this@ActivityVerifyMobileNumber.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(
                btn_VerifyNext!!.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS
            )
            if (checkValidation()) {
                // The length is taken from the untrimmed text, but the value sent is trimmed. With
                // a rule of 10, "9876543210" passes, while 9 or 11 characters show the toast
                // below.
                if (edt_VerifyMoNo!!.text.length == mobileNumberValidation) {
                var builder = AlertDialog.Builder(this)
                builder.setMessage(
                    "A message will be sent on + " + countryCode + " (" + edt_VerifyMoNo!!.text.toString() + "). Please confirm if this is your number.")
                // The button added through setPositiveButton is labelled "No" and only closes the
                // dialog. The one added through setNegativeButton is labelled "Yes" and starts the
                // request, so their placement follows the dialog's positive and negative slots,
                // not the labels.
                builder.setPositiveButton(
                    "No",
                    DialogInterface.OnClickListener { di, which ->
                        di.cancel()
                    })
                builder.setNegativeButton(
                    "Yes",
                    DialogInterface.OnClickListener { di, which ->
                        if (isInternetConnected(this)) {
                            val verifyMoNum = edt_VerifyMoNo!!.text.toString().trim { it <= ' ' }

                            VerifyMobileNumber(verifyMoNum).execute()
                        }
                    })
                builder.create().show()


            } else {
                Toast.makeText(
                        getApplicationContext(),
                        "Please Enter Valid Mobile Number",
                        Toast.LENGTH_SHORT
                ).show()
            }
        }
        })
    }

    /**
     * REQUIRED_MSG is a field on Validation itself, so it is set again before each check of the
     * number field.
     */
    protected fun checkValidation(): Boolean {
        Validation.REQUIRED_MSG = "Mandatory"
        return Validation.hasText(edt_VerifyMoNo)
    }

    /**
     * Same check as checkValidation, applied to the verification-code field.
     */
    protected fun checkValidation_verification(): Boolean {
        Validation.REQUIRED_MSG = "Mandatory"
        return Validation.hasText(edt_verificationCode)
    }

    /**
     * Touches that no view consumes reach the activity and hide the soft keyboard; returning true
     * marks them as handled.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(btn_VerifyNext!!.getWindowToken(), 0)
        return true
    }

    private fun isNetworkAvailable() {
        val connectivityManager =
            this@ActivityVerifyMobileNumber.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        var netowrkInfo = connectivityManager.activeNetworkInfo
        if (netowrkInfo != null) {
            if (netowrkInfo.isConnected()) {
                return
            }
        }
    }

    override fun onResume() {
        super.onResume()
        isNetworkAvailable()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Closes this screen without opening another one.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * finish() removes the sign-in screen from the back stack, so pressing back in MainActivity
     * does not return here.
     */
    fun Next() {
        val verifyIntent = Intent(this, MainActivity::class.java)
        startActivity(verifyIntent)
        finish()
    }


    /**
     * Checks a mobile number with the server (Check_Mobile). MoNum is the trimmed number; the
     * country code and name are read from the activity's fields when doInBackground runs.
     */
    inner class VerifyMobileNumber internal constructor(var MoNum: String) :
        AsyncTask<Void?, Void?, Void?>() {
        var getStatus = ""
        var isNew: String? = null
        var jsonArray: JSONArray? = null
        /**
         * Shown in onPreExecute and cancelled first thing in onPostExecute, so it closes whether
         * the request succeeds or fails.
         */
        var progressHUD: ProgressDialog? = null
        var jsonObject: JSONObject? = null
        var isSucess: String? = null
        var deviceId: String? = null
        var profileId = ""
        var FirstName = ""


        override fun onPreExecute() {
            progressHUD = ProgressDialog(this@ActivityVerifyMobileNumber)
            progressHUD!!.setMessage("Please Wait")
            progressHUD!!.show()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val Url = baseUrlAsyncTask
            // Only CountryName goes through URLEncoder, so a name containing spaces or "&" still
            // arrives as one value; for example, "United States" is sent as "United+States".
            val urlParameters =
                "Action=Check_Mobile&WSParam=12345-3&MobileNumber=" + MoNum + "&CountryCode=" + countryCode + "&CountryName=" + URLEncoder.encode(this@ActivityVerifyMobileNumber.CountryName, "UTF-8")
            println("Action=Check_Mobile urlParameters-->" + urlParameters)
            try {
                val url = URL(Url)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                val responseCode = conn.responseCode
                // Only a 200 reply is parsed. Any other code, an IOException or bad JSON leaves
                // getStatus as "", so onPostExecute closes the dialog and says so.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    println("responseCode == $responseCode")
                    //inputStream
                    val input_stream = conn.inputStream
                    val jsonString = streamToString(input_stream)
                    println("Action=Check_Mobile Response  ==" + jsonString)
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
            // The dialog is dismissed before any result is handled, including the failure toast.
            progressHUD!!.cancel()
            if (getStatus == "true") {
                try {
                    // Expects top-level isNew and DeviceId and an array data.profiledata. Any
                    // missing key throws JSONException, which is caught below and leaves the user
                    // on this screen with no message.
                    val Data = jsonObject!!.getJSONObject("data")
                    isNew = jsonObject!!.getString("isNew")
                    deviceId = jsonObject!!.getString("DeviceId")
                    val jsonArray = Data.getJSONArray("profiledata")
                    val lenArray = jsonArray.length()
                    // Each entry overwrites profileId and FirstName, so with several entries the
                    // last one's values are saved; an empty array leaves both as "".
                    for (jIndex in 0 until lenArray) {
                        val innerObject = JSONObject(jsonArray[jIndex].toString())
                        profileId = innerObject.getString("ProfileId")
                        FirstName = innerObject.getString("FirstName")
                    }
                    if (getStatus == "true") {
                        // Either value of isNew leads to the same saved keys and the same screen
                        // here. The saved isNew is what GetVerificationCode reads later to choose
                        // the next screen.
                        if (isNew == "false") {
                            var sharedPref = getSharedPreferences("verification", MODE_PRIVATE)
                            var editor = sharedPref.edit()
                            editor.putString(
                                "mobile_number",
                                edt_VerifyMoNo!!.text.toString()
                            )
                            editor.putString("device_id", deviceId)
                            editor.putString("introScreenShow", "Yes")
                            editor.putString("profileId", profileId)
                            editor.putString("isNew", (isNew))
                            editor.putString("profileName", FirstName)
                            editor.putString("CountryName", this@ActivityVerifyMobileNumber.CountryName)
                            editor.putString("Countrycode", this@ActivityVerifyMobileNumber.countryCode)
                            editor.putString("countryId", this@ActivityVerifyMobileNumber.countryId)
                            editor.putString("VerificationCodeSent", "yes")
                            // commit() writes synchronously, so the values are stored before the
                            // next screen is started.
                            editor.commit()
                            // device_id must be set before ReSendVerification is executed: that
                            // task reads Common.device_id, so the resend request carries the
                            // DeviceId from this response.
                            device_id = deviceId!!
                            Common.mobile_number = edt_VerifyMoNo!!.text.toString()
                            val intent = Intent(
                                this@ActivityVerifyMobileNumber,
                                ActivityRegister::class.java
                            )

                            // The resend request keeps running after finish(); its onPostExecute
                            // does nothing with the reply.
                            ReSendVerification().execute()

                            startActivity(intent)
                            finish()
                        } else {
                            // Same keys as the branch above, with the saved isNew holding this
                            // other value.
                            var sharedPref = getSharedPreferences("verification", MODE_PRIVATE)
                            var editor = sharedPref.edit()
                            editor.putString(
                                "mobile_number",
                                edt_VerifyMoNo!!.text.toString()
                            )
                            editor.putString("device_id", deviceId)
                            editor.putString("introScreenShow", "Yes")
                            editor.putString("profileId", profileId)
                            editor.putString("isNew", isNew)
                            editor.putString("profileName", FirstName)
                            editor.putString("CountryName", this@ActivityVerifyMobileNumber.CountryName)
                            editor.putString("Countrycode", this@ActivityVerifyMobileNumber.countryCode)
                            editor.putString("countryId", this@ActivityVerifyMobileNumber.countryId)
                            editor.putString("VerificationCodeSent", "yes")
                            editor.commit()
                            // deviceId comes from getString, which returns text or throws, so this
                            // toString() yields the server's DeviceId.
                            device_id = deviceId.toString()
                            Common.mobile_number = edt_VerifyMoNo!!.text.toString()
                            val intent = Intent(
                                this@ActivityVerifyMobileNumber,
                                ActivityRegister::class.java
                            )

                            ReSendVerification().execute()


                            startActivity(intent)
                            finish()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                showToast(this@ActivityVerifyMobileNumber, "Something went wrong")
            }
        }
    }

    /**
     * Sends the typed code with the saved device id (Verify_Mobile) and, on a match, picks the
     * next screen from the saved isNew and profileName.
     */
    inner class GetVerificationCode internal constructor(
        var VerificationCode: String,
        var DeviceId: String
    ) :
        AsyncTask<Void?, Void?, Void?>() {
        var jsonArray: JSONArray? = null
        var getStatus = ""
        var data: JSONObject? = null
        var jsonObject: JSONObject? = null
        var isSucess: String? = null
        var progressHUD: ProgressDialog? = null
        override fun onPreExecute() {
            progressHUD = ProgressDialog(this@ActivityVerifyMobileNumber)
            progressHUD!!.setMessage("Please Wait")
            progressHUD!!.show()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val Url = baseUrlAsyncTask
            val urlParameters =
                "Action=Verify_Mobile&WSParam=12345-3&DeviceId=" + DeviceId + "&UserVerificationCode=" + VerificationCode
            // the verification code itself is kept out of the log
            println("Action=Verify_Mobile urlParameters ==> " + urlParameters.substringBefore("&UserVerificationCode="))
            try {
                val url = URL(Url)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                val responseCode = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    //inputStream
                    val input_stream = conn.inputStream
                    val jsonString = streamToString(input_stream)
                    println("Action=Verify_Mobile Response==$jsonString")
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
            progressHUD!!.dismiss()
            // A failed or non-200 request leaves getStatus as "" and skips straight to the button
            // line at the end, with no message.
            if ((getStatus != null)) {
                if ((getStatus == "true")) {
                    var sharedPref = getSharedPreferences("verification", MODE_PRIVATE)
                    var editor = sharedPref.edit()
                    // Written whenever the server answers with status "true", even if the code
                    // then turns out not to match.
                    editor.putString("isBackFrom_verification_code", "no")
                    editor.commit()
                    try {
                        // The index operator is JSONObject.get. A missing "Success" key throws
                        // JSONException, which is caught here; isSucess then stays null and the
                        // mismatch branch runs.
                        isSucess = (jsonObject!!["Success"] as String)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // The comparison is case-sensitive: "True" counts as a match, while "true"
                    // leads to the mismatch toast.
                    if ((isSucess == "True")) {
                        sharedPref = getSharedPreferences("verification", MODE_PRIVATE)
                        // A missing mobile_number becomes the text "null". isProgressShow is read
                        // before the branches below write "No", so Common.progressShow carries the
                        // earlier value, or "Yes" if it was never written.
                        mobile_number = (sharedPref.getString("mobile_number", null).toString())
                        Common.progressShow = (sharedPref.getString("isProgressShow", "Yes")
                            .toString())


                        val isNew = sharedPref.getString("isNew", "")
                        val getin_profileName = sharedPref.getString("profileName", "")

                        // Three outcomes. A new user goes to ActivityRegister. A known user with
                        // no saved name also goes to ActivityRegister. A known user with a name
                        // loads the profile and then opens MainActivity. All three mark verify and
                        // Login as "Yes" and isProgressShow as "No".
                        if ((isNew == "true")) {
                            editor = getSharedPreferences("verification", MODE_PRIVATE).edit()
                            editor.putString("verify", "Yes")
                            editor.putString("Login", "Yes")
                            editor.putString("isProgressShow", "No")
                            editor.commit()
                            val intent = Intent(
                                this@ActivityVerifyMobileNumber,
                                ActivityRegister::class.java
                            )
                            startActivity(intent)


                            // This path also sends a resend request for the current device_id
                            // after starting ActivityRegister.
                            ReSendVerification().execute()
                            finish()
                        } else {
                            if ((getin_profileName == null || getin_profileName.equals("", true))) {
                                editor = getSharedPreferences("verification", MODE_PRIVATE).edit()
                                editor.putString("verify", "Yes")
                                editor.putString("Login", "Yes")
                                editor.putString("isProgressShow", "No")
                                editor.commit()
                                val intent = Intent(
                                    this@ActivityVerifyMobileNumber,
                                    ActivityRegister::class.java
                                )
                                startActivity(intent)


                                // Same steps as the new-user path, taken when the saved name is
                                // null or empty.
                                ReSendVerification().execute()
                                finish()
                            } else
                            {
                                editor = getSharedPreferences("verification", MODE_PRIVATE).edit()
                                editor.putString("verify", "Yes")
                                editor.putString("Login", "Yes")
                                editor.putString("isProgressShow", "No")
                                editor.commit()
                                // This activity is not finished here. GetUserProfileDetails calls
                                // Next(), which opens MainActivity and finishes this screen once
                                // the profile request ends, whether it succeeds or fails.
                                GetUserProfileDetails().execute()
                            }



                        }


                        // Runs after every accepted code, whichever of the three paths was taken;
                        // the navigation above has already been started from this same callback.
                        if ((isInternetConnected(this@ActivityVerifyMobileNumber))) {
                            InsertAppDeviceDetails().execute()

                            sharedPref = getSharedPreferences("verification", MODE_PRIVATE)
                            Profileid_verification_code =
                                sharedPref.getString("profileId", null)
                        } else {
                            showToast(
                                this@ActivityVerifyMobileNumber,
                                internetMsg
                            )
                        }



                    } else {
                        // On a mismatch, the code field is cleared so it can be typed again; the
                        // last line of this method enables the button again.
                        Toast.makeText(this@ActivityVerifyMobileNumber.applicationContext,"Verification code does not match",Toast.LENGTH_SHORT).show()
                        edt_verificationCode!!.setText(null)
                    }
                }
            }
            // Enabled again unless the code matched, so a wrong code or a failed request can be
            // sent again.
            btn_getStarted!!.isEnabled = isSucess != "True"
        }
    }

    /**
     * Loads the profile of the current device (Profile_Details), fills Common's profile fields for
     * MainActivity, then calls Next().
     */
    inner class GetUserProfileDetails() : AsyncTask<Void?, Void?, Void?>() {
        var jsonArray: JSONArray? = null
        var getStatus = ""
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        override fun onPreExecute() {
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val Url = baseUrlAsyncTask
            val urlParameters =
                "Action=Profile_Details&WSParam=12345-3&DeviceId=" + Common.device_id
            println("URL Params User Profile -->$urlParameters")
            try {
                val url = URL(Url)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                val responseCode = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    //inputStream
                    val input_stream = conn.inputStream
                    val jsonString = streamToString(input_stream)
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
            // Next() at the end runs for every outcome, so MainActivity opens even when this
            // request fails, with whatever the Common fields already hold.
            if ((getStatus != null))
            {
                if ((getStatus == "true")) {
                    try {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("profiledata")
                        val lenArray = jsonArray!!.length()
                        // Each entry overwrites the Common fields, so the last entry wins. A
                        // JSONException inside one entry skips only the rest of that entry.
                        for (jIndex in 0 until lenArray) {
                            try {
                                val innerObject = JSONObject(jsonArray!![jIndex].toString())
                                profileName_mainAct = (innerObject.getString("ProfileName"))
                                var profile_image = (innerObject.getString("profileImage"))
                                // A non-empty file name is joined to the image base URL, e.g.
                                // "p1.jpg" becomes profileImage + "Profile_Images/p1.jpg". An
                                // empty name leaves profileimage_mainAct unchanged.
                                if (profile_image != null && !profile_image.equals(
                                        "",
                                        true ) )
                                {
                                    profile_image = (profileImage + "Profile_Images/" + profile_image)
                                    profileimage_mainAct = (profile_image)
                                }
                                val eMailAddress = (innerObject.getString("eMailAddress"))
                                val gender = (innerObject.getString("Gender"))
                                val age = (innerObject.getString("Age"))
                                val AddressLine1 = (innerObject.getString("AddressLine1"))
                                val AddressLine2 = (innerObject.getString("AddressLine2"))
                                val StateId = (innerObject.getString("StateId"))
                                val CityName = (innerObject.getString("CityName"))
                                val AreaName = (innerObject.getString("AreaName"))
                                val PinZip = (innerObject.getString("PinZip"))

                                // The profile counts as incomplete if any of eight fields is empty
                                // or, for gender, age and state, equal to "0". For example, Gender
                                // "0" gives false even when everything else is filled.
                                if ((eMailAddress == "" || gender == "0") || age == "0" || AddressLine1 == "" || StateId == "0" || CityName == "" || AreaName == "" || PinZip == "") {
                                    profileComplete = (false)
                                } else {
                                    profileComplete = (true)
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }


            Next()
        }
    }

    /**
     * Reports this install's app version, device model, OS level and screen size
     * (Insert_App_Device_Details); the reply is parsed but not acted on.
     */
    inner class InsertAppDeviceDetails : AsyncTask<Void?, Void?, Void?>() {
        var jsonArray: JSONArray? = null
        var getStatus = ""
        var data: JSONObject? = null
        var isSucess: String? = null
        var jsonObject: JSONObject? = null
        var DeviceId: String? = null
        var VerificationCode: String? = null
        override fun onPreExecute() {
        }

        override fun doInBackground(vararg params: Void?): Void? {
            var AppVersion: String? = null
            try {
                // versionName comes from the package info read in onCreate.
                AppVersion = pInfo!!.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            //Getting system details
            val OSVersion = Build.VERSION.SDK
            // Build.VERSION.SDK is the API level as text, e.g. "33".
            val DeviceName = Build.MODEL
            val OSName = "Android"
            //Returns the Screen dimensions using Display APIs
            val mdisp = windowManager.defaultDisplay
            val screen_w = mdisp.width
            val screen_h = mdisp.height
            // Display width and height in pixels, e.g. 1080 and 2400 give "1080 X 2400".
            val ScreenDetails = screen_w.toString() + " X " + screen_h.toString()
            val Url = baseUrlAsyncTask
            // DeviceDetails is sent with an empty value.
            val urlParameters =
                "Action=Insert_App_Device_Details&WSParam=12345-3&DeviceId=" + Common.device_id + "&DeviceName=" + DeviceName + "&OSName=" + OSName + "&OSVersion=" + OSVersion + "&ScreenDetails=" + ScreenDetails + "&DeviceDetails=&AppVersion=" + AppVersion
            try {
                val url = URL(Url)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                val responseCode = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    //inputStream
                    val input_stream = conn.inputStream
                    val jsonString = streamToString(input_stream)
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

        override fun onPostExecute(result: Void?) {
            if ((getStatus != null)) {
            }
        }
    }

    /**
     * Asks the server to send the code again (Resend_Verification_Code) for Common.device_id; the
     * status is read but nothing in onPostExecute acts on it.
     */
    inner class ReSendVerification : AsyncTask<Void?, Void?, Void?>() {
        var jsonArray: JSONArray? = null
        var getStatus = ""
        var data: JSONObject? = null
        var jsonObject: JSONObject? = null
        var Sucess: String? = null
        override fun onPreExecute() {
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val Url = baseUrlAsyncTask
            val urlParameters =
                "Action=Resend_Verification_Code&WSParam=12345-3&DeviceId=" + Common.device_id
            println("Resend_Verification_Code urlParameters ===>$urlParameters")
            try {
                val url = URL(Url)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                val responseCode = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    println("Resend_Verification_Code responseCode ===>$responseCode")
                    //inputStream
                    val input_stream = conn.inputStream
                    val jsonString = streamToString(input_stream)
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

        override fun onPostExecute(result: Void?) {
            if ((getStatus != null)) {
            }
        }
    }

    /**
     * Fetches the country list (get_countrylist) and fills the spinner, preselecting the country
     * saved by the last number check.
     */
    inner class GETCountryList : AsyncTask<Void?, Void?, Void?>() {
        var getStatus = ""
        var jsonObject: JSONObject? = null
        var position = 0
        override fun onPreExecute() {
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val Url = baseUrlAsyncTask
            // This request sends Common.wsParam, while the other requests in this file send a
            // fixed WSParam value.
            val urlParameters_getCountryList =
                "Action=get_countrylist&WSParam=" + wsParam
            try {
                val url = URL(Url)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters_getCountryList)
                wr.flush()
                wr.close()
                val responseCode = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    //inputStream
                    val input_stream = conn.inputStream
                    val jsonString = streamToString(input_stream)
                    println("jsonString Country List==$jsonString")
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
            // If the request failed or the status is not "true", the spinner keeps no adapter and
            // no message is shown.
            if ((getStatus != null) && (getStatus == "true")) {
                try {
                    if ((getStatus == "true")) {
                        val data = jsonObject!!.getJSONObject("dtData")
                        val jsonArray = data.getJSONArray("get_CountryList")
                        val len = jsonArray.length()
                        for (j in 0 until len) {
                            try {
                                // cID, cName, ISDCode and MobileNumberLength are activity fields
                                // overwritten by each entry. A JSONException in one entry skips
                                // only that entry.
                                val innerObject = JSONObject(jsonArray[j].toString())
                                cID = innerObject.getString("CountryId")
                                cName = (innerObject.getString("CountryName"))
                                ISDCode = (innerObject.getString("ISDCode"))
                                MobileNumberLength = innerObject.getString("MobileNumberLength")
                                // Names are deduplicated and the first occurrence is kept: a reply
                                // of India, USA, India gives two rows, with the first India's
                                // codes.
                                if (!countries.contains(cName.toString())) {
                                    countries.add(cName.toString())
                                    // position becomes the row of the saved country name, ignoring
                                    // letter case. If no name matches it stays 0, the first row in
                                    // server order.
                                    if (cName.equals(previous_countryname, true)) {
                                        position = countries.size - 1
                                    }
                                    country = Country(cID, cName, ISDCode, MobileNumberLength)
                                    arrayCountry.add(country!!)
                                }
                            } catch (ex: JSONException) {
                                ex.printStackTrace()
                            }
                        }
                        val adapterCountries = ArrayAdapter(
                            this@ActivityVerifyMobileNumber,
                            R.layout.simple_spinner_item,
                            countries
                        )
                        // Closed rows use the app's own item layout; the open drop-down uses the
                        // platform's one-line layout.
                        adapterCountries.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
                        spinnerCountry!!.setAdapter(adapterCountries)
                        // The first onItemSelected call after the adapter is set is the one
                        // isfirsttime lets through without clearing the prefilled number.
                        spinnerCountry!!.setSelection(position)
                    }
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
            }
        }
    }
}
