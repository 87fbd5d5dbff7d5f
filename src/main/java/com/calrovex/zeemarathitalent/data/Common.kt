/*
 * Holds app-wide mutable state in one singleton object and offers helper functions that screens
 * call directly. Server URL prefixes and keys are fixed in init and can only be changed inside
 * Common. Session fields start empty and are filled by getUserData from the "verification"
 * SharedPreferences file, which setUserData and setPrefValue write and getPrefValue reads. Most
 * helpers keep no state. The exceptions are CheckAppVersion, which records current_verion, and
 * getProgressDialog1, which keeps the dialog it builds in cdd.
 */
package com.calrovex.zeemarathitalent.data

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.regex.Pattern

object Common {

    /**
     * Like the other properties with a private setter, this keeps the value assigned in init for
     * the life of the process.
     */
    var ActKey :String
        private set

    var profileComplete = false

    var baseUrl_webview:String
        private set


    var baseUrl:String
        private set


    var baseUrlAsyncTask:String
        private set

    /**
     * The prefix ends with a slash, so appending a bare file name gives a full address.
     * UploadedFilePath follows the same rule; baseUrl_webview has no trailing slash.
     */
    var profileImage:String
        private set

    var UploadedFilePath :String
        private set

    var wsParam:String


    var app_share_url:String

    var book_share_url:String

    var internetMsg :String

    var current_verion:String

    var mobile_number: String

    var progressShow: String


    var profileId: String
    var device_id:String
    var CountryName: String

    var countryId: String
    var isVerify: String
    var IsLogin:String

    var profileName:String
    var profileName_mainAct:String

    var profileimage_mainAct:String

    var update_modifieddate: String
    var update_version: String
    var SupportEMailAddress: String
    var TalentList: String
    var PromoMessage: String
    var UploadMaterial: String
    var MaxSeconds: String

    var itemPerPage: String

    /**
     * StartIndex starts at 0 and EndIndex is set to 20 in init, which matches itemPerPage "20".
     */
    var StartIndex = 0
    var EndIndex = 0



    var scanned_barcode_value: String

    var max_file_size_mb = 15L

    /**
     * Every non-initialized property is assigned here. Session fields get "" rather than null, so
     * readers can compare or concatenate them without null checks.
     */
    init {

        baseUrl_webview = "http://www.appserver.example"


        baseUrl = "http://www.appserver.example/"

        baseUrlAsyncTask = "http://www.appserver.example/CallForDataOperations"


        profileImage = "http://www.appserver.example/Uploaded_Images/"

        UploadedFilePath = "http://www.appserver.example/UploadedFiles/"

        wsParam = "YOUR_WS_PARAM"

        app_share_url = "Hi, I am using ShelfShop App. Thousands of books are available at discounted price. \nhttps://play.google.com/store/apps/details?id=com.example.shelfshop"

        book_share_url = "https://play.google.com/store/apps/details?id=com.example.shelfshop"

        ActKey = "YOUR_ACT_KEY"

        internetMsg = "Please connect to internet"

        current_verion = ""

        mobile_number = ""
        progressShow = ""
        profileId = ""
        device_id = ""
        CountryName = ""
        countryId = ""
        isVerify = ""
        IsLogin = ""

        profileName = ""

        profileName_mainAct = ""
        profileimage_mainAct = ""
        update_version = ""
        update_modifieddate = ""
        SupportEMailAddress = ""
        TalentList = ""
        PromoMessage = ""
        UploadMaterial = ""
        MaxSeconds = ""

        itemPerPage = "20"



        EndIndex = 20

        scanned_barcode_value = ""

        max_file_size_mb = 15L
    }
    /**
     * True when the given version is not newer than the app's. Otherwise the update dialog shows,
     * this returns false at once, and onChoice gets the user's answer: false for Update Now, true
     * for Later.
     */
    fun CheckAppVersion(context: Context,version: String, onChoice: (Boolean) -> Unit = {}) :Boolean{
        var status = false
        // Records the installed versionName as a side effect, so current_verion is only meaningful
        // after this has run once.
        current_verion = context.packageManager.getPackageInfo(context.packageName,0).versionName
        println("Current version : " + current_verion)
        println("version : " + version)

       // Both strings must parse as floats, or toFloat throws NumberFormatException. For example,
       // a server value "2.1" against an installed "1.9" opens the dialog, while "1.9" against
       // "1.9" takes the else branch.
       if( version.toFloat() >  current_verion.toFloat()){
           val builder = AlertDialog.Builder(context)
           builder.setMessage("New version of app is available to download")
           builder.setPositiveButton("Update Now") { dialog, id ->
               status =false
               onChoice(status)
               // After reporting false, the Update Now button opens the store page with
               // ACTION_VIEW and the given context.
               var uri:Uri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.shelfshop&hl=en");
               var goToMarket:Intent =  Intent(Intent.ACTION_VIEW,uri);
               context.startActivity(goToMarket);
           }

           // Display a negative button on alert dialog
           builder.setNegativeButton("Later") { dialog, which ->
           dialog.dismiss()
               status =true
               onChoice(status)

       }

            val alert  = builder.create()


            // With cancel disabled, Back and outside touches cannot close the dialog, so onChoice
            // is always reached through one of the two buttons.
            alert.setCancelable(false)
            alert.show()
        }
        else {

           status = true
       }


        return status
    }
    fun getCountryList(context:Context){

    }

    /**
     * Returns true only when the active network is connected or connecting and is Wi-Fi or mobile.
     * Other types such as Ethernet return false, as does having no active network.
     */
    fun isInternetConnected(context:Context):Boolean {
            var isConnected: Boolean = false
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Get details on active network
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo != null) {
                // get connection type boolean
                var isMobile = networkInfo.type == ConnectivityManager.TYPE_MOBILE
                // get wifi boolean
                var isWifi = networkInfo.type == ConnectivityManager.TYPE_WIFI
                // Check if network is connected
                if (networkInfo.isConnected || networkInfo.isConnectedOrConnecting) {
                    // Check if network is Wifi or mobile
                    if (isWifi || isMobile) {
                        // set boolean value true
                        isConnected = true
                    } else {
                        // set boolean value false
                        isConnected = false
                    }
                }
            }
        return isConnected
    }

    fun hidekeyboard(currentFocus: View, context: Context) {
        val imm = context.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly. The view only
        // provides the window token.
        imm.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

    }

    val EMAIL_ADDRESS_PATTERN =
        Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                "\\@" +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                "(" +
                "\\." +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                ")+"
        )
     fun checkEmail(email: String): Boolean {
        // matches() tests the whole string, so leading or trailing spaces make the check fail.
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches()
    }

    //call showToast() to call the toast
    fun showToast(context: Context, message: String,duration:Int = Toast.LENGTH_LONG) {
        Toast.makeText(context,message,duration).show()
    }
    /**
     * Reads the input as UTC and formats it in whatever zone outputDateFormat already has. This
     * overwrites the caller's inputDateFormat time zone. It returns null when parsing fails.
     */
    fun parseDate(inputDateString: String, inputDateFormat: SimpleDateFormat, outputDateFormat: SimpleDateFormat): String? {
        var date: Date? = null
        var outputDate:String? = null

        try {
            inputDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            date = inputDateFormat.parse(inputDateString);
            outputDate = outputDateFormat.format(date);

        } catch (e: ParseException) {
            e.printStackTrace();
        }
        return outputDate
    }

    /**
     * For example, "10:00" with inputs and outputs in "HH:mm" gives "15:30" when isDoller is true.
     * When it is false, the result is shown in the device's default zone. Both format objects
     * passed in keep the zones set here.
     */
    fun parseDate_convertUTC(inputDateString: String, inputDateFormat: SimpleDateFormat, outputDateFormat: SimpleDateFormat,isDoller:Boolean):String?{
        var date: Date? = null
        var outputDate:String? = null
        try {
            inputDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            date = inputDateFormat.parse(inputDateString)
            if(isDoller)
                outputDateFormat.timeZone = TimeZone.getTimeZone("GMT+05:30")
            else
                outputDateFormat.timeZone = TimeZone.getDefault()
            outputDate = outputDateFormat.format(date)
        }
        catch (e: ParseException) {
            e.printStackTrace()
        }
        return outputDate
    }

    /**
     * Writes every field into the "verification" file with commit, so the values are on disk
     * before the call returns. The city name key is the lowercase "cityname".
     */
    fun setUserData(context:Context,profileId: String,firstName:String,middleName:String,lastName:String,
                    email:String,gender:String,stateId:String,stateName:String
                    ,cityName:String,address1:String,address2:String,
                    pinzip:String,countryId:String,phoneNumber:String
                    ,mobileNumber: String, cityId: String,username:String,countryName:String,
                    choosePwd:String) {
        val preferences = context?.getSharedPreferences("verification", Context.MODE_PRIVATE)
        val editor = preferences?.edit()

        editor?.putString("profileId", profileId)
        editor?.putString("firstName", firstName)
        editor?.putString("middleName", middleName)
        editor?.putString("lastName", lastName)
        editor?.putString("email", email)

        editor?.putString("gender", gender)
        editor?.putString("stateId", stateId)
        editor?.putString("stateName", stateName)
        editor?.putString("cityname", cityName)
        editor?.putString("address1", address1)
        editor?.putString("address2", address2)
        editor?.putString("pinzip", pinzip)
        editor?.putString("countryId", countryId)
        editor?.putString("phoneNumber", phoneNumber)
        editor?.putString("mobile_number", mobileNumber)
        editor?.putString("cityId", cityId)

        editor?.putString("username", username)
        editor?.putString("CountryName", countryName)
        editor?.putString("password", choosePwd)

        editor?.commit()
    }

    /**
     * Copies a subset of the stored values into the session fields, using "" for missing keys. The
     * keys device_id, verify, Login and profileName are not written by setUserData. They hold
     * values only if setPrefValue stored them under the same key.
     */
    fun getUserData(context:Context) {
        val preferences = context?.getSharedPreferences("verification", Context.MODE_PRIVATE)
        mobile_number = preferences?.getString("mobile_number", "").toString()
        profileId = preferences?.getString("profileId", "").toString()
        device_id = preferences?.getString("device_id", "").toString()
        CountryName = preferences?.getString("CountryName", "").toString()

        countryId = preferences?.getString("countryId", "").toString()
        isVerify = preferences?.getString("verify", "").toString()
        IsLogin = preferences?.getString("Login", "").toString()

        profileName = preferences?.getString("profileName", "").toString()



    }

    /**
     * Joins all lines with their line breaks removed, so "a\nb" becomes "ab". The finally block
     * closes the stream even when reading throws.
     */
    fun streamToString(inputStream: InputStream): String {
        var bufferReader = BufferedReader(InputStreamReader(inputStream))
        var line: String?
        var result = ""
        try {
            do {
                line = bufferReader.readLine()
                if (line != null) {
                    result += line
                }

            } while (line != null)
        } finally {
            inputStream.close()
        }
        return result

    }
    /**
     * Reading this before getProgressDialog1 has run throws UninitializedPropertyAccessException.
     * Each call to getProgressDialog1 replaces the stored dialog.
     */
    lateinit var cdd: CustomDialogClass
    /**
     * Returns a new, unshown dialog that cannot be cancelled, so the caller must call show and
     * later dismiss.
     */
    fun getProgressDialog(context: Context):ProgressDialog {
        var pdlg = ProgressDialog(context!!)
        pdlg.setMessage("Please wait...");
        pdlg.setCancelable(false)

        return pdlg
    }
    fun getProgressDialog1(context: Context):CustomDialogClass {

        cdd = CustomDialogClass(context)
        // The transparent window background lets only the dialog's own layout show. The !! fails
        // if the dialog has no window yet.
        cdd.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        cdd.setCancelable(false)
        return cdd
    }

    /**
     * Uses My_Application.context instead of a parameter and writes to the same "verification"
     * file as setUserData, so keys written here are visible to getUserData.
     */
    fun setPrefValue(key:String,value:String) {
        val preferences = My_Application.context.getSharedPreferences("verification", Context.MODE_PRIVATE)
        val editor = preferences?.edit()

        editor?.putString(key, value)

        editor?.commit()

    }

    fun getPrefValue(key:String):String? {
        val preferences = My_Application.context.getSharedPreferences("verification", Context.MODE_PRIVATE)
        // A missing key yields "", not null.
        var value = preferences?.getString(key, "")

        return value

    }

}
