/*
 * Shows the user's profile for editing. On start it posts a Profile_Details request, fills the
 * form and spinners from the reply, then loads the state list so the saved state can be
 * preselected. Save copies every input into the Selected_* fields and checks them, building one
 * error message. If nothing fails, UploadFormData posts the values as a URL-encoded form. The
 * picture icon opens a square cropper; onActivityResult scales the crop to a 250x250 JPEG and
 * SaveProfileImage uploads it, while the delete icon goes through a confirmation dialog to
 * RemoveProfilePhoto. Each network call runs in an AsyncTask whose background step only stores the
 * reply's status and JSON, leaving view updates to onPostExecute on the UI thread.
 */
package com.calrovex.zeemarathitalent.login

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.Html
import android.util.Base64
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.calrovex.zeemarathitalent.ActivityUploadContent
import com.calrovex.zeemarathitalent.R
import com.calrovex.zeemarathitalent.data.CircularImageView
import com.calrovex.zeemarathitalent.data.Common
import com.calrovex.zeemarathitalent.data.FileUtils
import com.squareup.picasso.Picasso
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import org.apache.http.client.ClientProtocolException
import org.apache.http.client.methods.HttpPost
import org.apache.http.entity.mime.HttpMultipartMode
import org.apache.http.entity.mime.MultipartEntity
import org.apache.http.entity.mime.content.ByteArrayBody
import org.apache.http.entity.mime.content.FileBody
import org.apache.http.entity.mime.content.StringBody
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.protocol.BasicHttpContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Top-level, so one builder and dialog pair is shared by the whole process; shoowSucessDialog
 * stores its dialog here, and its button handlers dismiss whatever alertDialog holds at the time
 * of the click.
 */
var dialogBuilder: AlertDialog.Builder? = null
var alertDialog: AlertDialog? = null

class ActivityUpdateProfile : AppCompatActivity() {

    /**
     * Taken from Common in onCreate; shown while GetUserProfileDetails runs and cancelled in its
     * onPostExecute, whatever the outcome.
     */
    lateinit var progressDialog: ProgressDialog

    lateinit var btn_save: Button

    lateinit var ed_name: EditText
    lateinit var ed_email: EditText
    lateinit var ed_address1: EditText
    lateinit var ed_address2: EditText
    lateinit var ed_area: EditText
    lateinit var ed_city: EditText
    lateinit var ed_pincode: EditText
    lateinit var ed_alternatemobno: EditText
    lateinit var ed_socialmedia1: EditText
    lateinit var ed_socialmedia2: EditText
    lateinit var tv_register: TextView
    lateinit var spinner_state: Spinner
    lateinit var spinner_gender: Spinner
    lateinit var spinner_age: Spinner
    lateinit var floatingButton_TakePicture: CircularImageView
    lateinit var imgView_EditPic: ImageView
    lateinit var imgView_DeletePic: ImageView
    /**
     * Request code sent with the camera and storage permission request made by the edit-picture
     * handler.
     */
    private  val CAMERA_PERMISSION = 1
    val TEMP_PHOTO_FILE_NAME = "temp_photo.jpg"
    /**
     * Assigned in onActivityResult: on external storage when it is mounted, otherwise in filesDir.
     * SaveProfileImage reads its path with !!, so it must be set before that task starts.
     */
    private var mFileTemp: File? = null
    /**
     * Holds the Base64 text of the scaled JPEG made in onActivityResult.
     */
    var Strbase64: String? = null
    /**
     * Built up by the save handler as a comma-separated list of invalid field names; empty means
     * every check passed.
     */
    var strError = ""
    /**
     * "0" means no state chosen, matching the placeholder at index 0 of arr_StateIds, and the save
     * handler rejects it. It is overwritten by the loaded profile and by state spinner selections.
     */
    var SelectedStateId = "0"
    var SelectedStateName = ""
    /**
     * Parallel lists indexed by spinner position. GetStateList puts the "0"/"Select State"
     * placeholder first and then appends each server state, and the state listener reads both
     * lists at the same index.
     */
    var arr_StateNames = ArrayList<String>()
    var arr_StateIds = ArrayList<String>()
    var arr_gender = ArrayList<String>()
    var arr_age = ArrayList<String>()

    /**
     * Form values shared between threads: filled from the loaded profile, overwritten from the
     * inputs on save, then read by UploadFormData.doInBackground to build the request body.
     */
    var Selected_name = ""
    var Selected_email = ""
    var Selected_pincode = ""
    var Selected_area = ""
    var Selected_address1 = ""
    var Selected_address2 = ""
    var Selected_city = ""
    var Selected_age = ""
    var Selected_gender = ""
    var Selected_socialmedia1 = ""
    var Selected_socialmedia2 = ""

    /**
     * The stored image file name from the server, not a URL. The full URL is Common.profileImage
     * plus "Profile_Images/" plus this name, and RemoveProfilePhoto sends this name as FileName.
     */
    var profileImage = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_updateprofile)

        // Keeps the soft keyboard hidden when the screen opens, even though the form starts with
        // edit fields.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        this.supportActionBar!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>Update Profile</font>"))
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        this.supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        this.supportActionBar!!.elevation = 0.0f

        progressDialog = Common.getProgressDialog(this)
        btn_save = findViewById(R.id.btn_save)

        ed_name = findViewById(R.id.ed_name)
        ed_email = findViewById(R.id.ed_email)
        ed_address1 = findViewById(R.id.ed_address1)
        ed_address2 = findViewById(R.id.ed_address2)
        ed_area = findViewById(R.id.ed_area)
        ed_city = findViewById(R.id.ed_city)
        ed_pincode = findViewById(R.id.ed_pincode)
        ed_socialmedia1 = findViewById(R.id.ed_socialmedia1)
        ed_socialmedia2 = findViewById(R.id.ed_socialmedia2)
        tv_register = findViewById(R.id.tv_register)

        tv_register.setText("You have joined using (" + Common.CountryName + ") " + Common.mobile_number)

        spinner_state = findViewById(R.id.spinner_state)
        spinner_gender = findViewById(R.id.spinner_gender)
        spinner_age = findViewById(R.id.spinner_age)

        floatingButton_TakePicture = findViewById(R.id.floatingButton_TakePicture)
        imgView_EditPic = findViewById(R.id.imgView_EditPic)
        imgView_DeletePic = findViewById(R.id.imgView_DeletePic)

        // Gender is saved as the spinner position, not the label, so this order is the value
        // mapping: 0 Not Specified, 1 Male, 2 Female, 3 Other. The profile loader selects by the
        // same index.
        arr_gender.add("Not Specified")
        arr_gender.add("Male")
        arr_gender.add("Female")
        arr_gender.add("Other")

        val adp1 = ArrayAdapter(this, R.layout.simple_spinner_item, arr_gender)
        adp1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
        spinner_gender.setAdapter(adp1)

        // Index 0 is a placeholder and ages 3 to 100 follow, 99 entries in all. Age "25" therefore
        // sits at index 23, which is where the loader finds it with indexOf.
        arr_age.add("Select Age")
        var i: Int = 3
        while (i <= 100) {
            arr_age.add(i.toString())
            i++
        }
        val adp2 = ArrayAdapter(this, R.layout.simple_spinner_item, arr_age)
        adp2.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
        spinner_age.setAdapter(adp2)

        imgView_EditPic.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // On API 23 and above the cropper starts only when camera, read storage and write
                // storage are all granted. If any one is missing, all three are requested and this
                // tap does not open the cropper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(this@ActivityUpdateProfile, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this@ActivityUpdateProfile, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this@ActivityUpdateProfile, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                        // Fixed 1:1 crop with guidelines; the result comes back to
                        // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                        CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(1, 1)
                                .start(this@ActivityUpdateProfile)
                    } else {
                        ActivityCompat.requestPermissions(this@ActivityUpdateProfile,
                                arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                CAMERA_PERMISSION)
                    }
                } else {
                    CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).setAspectRatio(1, 1)
                            .start(this@ActivityUpdateProfile)
                }

            }

        })
        // Opens a confirmation dialog; only its Yes button starts RemoveProfilePhoto.
        imgView_DeletePic.setOnClickListener(ShowRemovePhotoDialogListener(this@ActivityUpdateProfile))
        floatingButton_TakePicture.setOnClickListener(TakePictureClickListener)
        spinner_state.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(av: AdapterView<*>?, view: View, pos: Int, id: Long) {

                var imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(spinner_state.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                println("spinner onItemSelected called..")

                // The state lists stay empty until GetStateList fills them, so this guard avoids
                // indexing empty lists. Afterwards pos maps straight into both lists, and pos 0
                // gives "0" and the placeholder name.
                if (arr_StateIds.size > 0) {
                    SelectedStateId = arr_StateIds.get(pos)
                    SelectedStateName = arr_StateNames.get(pos)

                }
            }

            override fun onNothingSelected(av: AdapterView<*>?) {
            }

        })
        btn_save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                var imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(btn_save.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                // Reset first, so that errors from an earlier tap are not carried into this
                // message.
                strError = ""
                Selected_name = ed_name.text.toString()
                Selected_email = ed_email.text.toString()
                // Stored as the position in text form, e.g. Female gives "2"; "0" (Not Specified)
                // counts as missing below.
                Selected_gender = spinner_gender.getSelectedItemPosition().toString()
                // Age is stored as the label text instead, e.g. "25", so the placeholder text is
                // what marks it as unset.
                Selected_age = spinner_age.getSelectedItem().toString()
                Selected_address1 = ed_address1.text.toString()
                Selected_address2 = ed_address2.text.toString()
                Selected_area = ed_area.text.toString()
                Selected_city = ed_city.text.toString()
                Selected_socialmedia1 = ed_socialmedia1.text.toString()
                Selected_socialmedia2 = ed_socialmedia2.text.toString()
                Selected_pincode = ed_pincode.text.toString()

                if (Selected_name.equals("")) {
                    strError = strError + "Name,"
                }
                // Email is required: an empty value and a value that fails Patterns.EMAIL_ADDRESS
                // add the same error.
                if (!Selected_email.equals("")) {
                    if (!android.util.Patterns.EMAIL_ADDRESS.matcher(Selected_email).matches()) {
                        strError = strError + " Email Address,"
                    }
                } else {
                    strError = strError + " Email Address,"
                }
                if (Selected_gender.equals("0")) {
                    strError = strError + " Gender,"
                }

                if (Selected_age.equals("Select Age")) {
                    strError = strError + " Age,"
                }
                if (Selected_address1.equals("")) {
                    strError = strError + " Address Line1,"
                }
                if (SelectedStateId.equals("0")) {
                    strError = strError + " State,"
                }
                if (Selected_city.equals("")) {
                    strError = strError + " City,"
                }
                if (Selected_area.equals("")) {
                    strError = strError + " Area,"
                }

                if (Selected_pincode.equals("")) {
                    strError = strError + " Pincode,"
                }
                // Social links are optional and are checked against Patterns.WEB_URL only when
                // non-empty.
                if (!Selected_socialmedia1.equals("")) {

                    if (!android.util.Patterns.WEB_URL.matcher(Selected_socialmedia1).matches()) {
                        strError = strError + " Social Media Link1,"
                    }
                }
                if (!Selected_socialmedia2.equals("")) {

                    if (!android.util.Patterns.WEB_URL.matcher(Selected_socialmedia2).matches()) {
                        strError = strError + " Social Media Link2,"
                    }
                }

                // Each entry ends with a comma, so the endsWith check drops the last one. For
                // example, "Name, Pincode," becomes "Name, Pincode", and the dialog reads "Please
                // enter valid Name, Pincode".
                if (!strError.equals("")) {
                    strError = strError.replace(", $".toRegex(), "")
                    if (strError.endsWith(",")) {
                        strError = strError.substring(0, strError.length - 1)
                    }
                    val builder = AlertDialog.Builder(this@ActivityUpdateProfile)
                    builder.setTitle(resources.getString(R.string.app_name))
                    builder.setMessage("Please enter valid " + strError).setPositiveButton("Ok", DismissClickListener)
                    val alert = builder.create()
                    alert.show()
                } else {


                    // Posts only when every check passed and a connection is present; otherwise a
                    // toast is shown and nothing is sent.
                    if (Common.isInternetConnected(this@ActivityUpdateProfile)) {

                        UploadFormData().execute()
                    } else {
                        Common.showToast(this@ActivityUpdateProfile, Common.internetMsg)
                    }
                }
            }
        })

        // Loads the saved profile once per creation. GetStateList is started only from this load's
        // result, so the state spinner stays empty when the device is offline, the load fails, or
        // no profile entries come back.
        if (Common.isInternetConnected(this)) {

            GetUserProfileDetails().execute()
        } else {
            Common.showToast(this, Common.internetMsg)
        }
    }
    object TakePictureClickListener : View.OnClickListener {
        override fun onClick(view: View) {

        }
    }


    object OkDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
        }
    }

    class DeletePictureClickListener(private val activity: ActivityUpdateProfile) : View.OnClickListener {
        override fun onClick(view: View) {

        }
    }

    /**
     * The home item is the up arrow enabled in onCreate. It closes this screen, and the call still
     * passes on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item!!.itemId

        if (id == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun hideKeyboard() {
        if (ed_address1 != null) {
            val inputManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(ed_address1.windowToken, 0)
        }
    }

    /**
     * Handles only the cropper's result. On success it picks the temp file location, reads the
     * cropped file, makes a scaled JPEG and uploads it. On the crop error code it shows the error
     * in a toast, and any other result does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                // Only chooses the path kept in mFileTemp; nothing is written to that file here.
                if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                    mFileTemp = File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME)
                } else {
                    mFileTemp = File(filesDir, TEMP_PHOTO_FILE_NAME)
                }
                val resultUri = result.uri
                val path = FileUtils.getPath(this, resultUri)
                val file = File(path)

                val filePath = FileUtils.getPath(this, resultUri)
                // The extension runs from the last dot to the end, e.g. ".../cropped.jpg" gives
                // ".jpg"; it is only logged.
                val startIndex = filePath.lastIndexOf(".")
                val endIndex = filePath.length
                val fileExtension = filePath.substring(startIndex, endIndex)

                println("fileExtension = " + fileExtension)


                // Scaling to 250x250 keeps the proportions because the crop was fixed at 1:1. The
                // JPEG at quality 90 gives the bytes that are both Base64-encoded and uploaded.
                val myBitmap = BitmapFactory.decodeFile(file.path)
                val mScaledBitmap = Bitmap.createScaledBitmap(myBitmap, 250, 250, true)
                val BitmpToArray = ByteArrayOutputStream()
                mScaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, BitmpToArray)
                val byteDp = BitmpToArray.toByteArray()
                Strbase64 = Base64.encodeToString(byteDp, Base64.DEFAULT)

                println("Img strbase64:" + Strbase64)
                if (Common.isInternetConnected(this@ActivityUpdateProfile)) {

                    // The JPEG bytes are uploaded, while the full decoded bitmap is passed along
                    // so it can be shown once the upload succeeds.
                    SaveProfileImage(byteDp, myBitmap).execute()
                } else {
                    Common.showToast(this, "No internet connection", Toast.LENGTH_LONG)
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                val error = result.error
                Toast.makeText(this, "Cropping failed: $error", Toast.LENGTH_LONG).show()
            }
        }


    }

    /**
     * Loads the profile. The request runs off the UI thread and keeps only the status and the
     * JSON; onPostExecute then fills the form on the UI thread and starts GetStateList.
     */
    inner class GetUserProfileDetails : AsyncTask<Void, Void, Void>() {

        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null

        var getStatus = ""

        override fun onPreExecute() {
            progressDialog.show()

        }

        override fun doInBackground(vararg p0: Void?): Void? {

            val BaseURL = Common.baseUrlAsyncTask
            // The profile is requested by DeviceId in a form-encoded POST body.
            var urlParameters = "Action=Profile_Details&WSParam=12345-3&DeviceId=" + Common.device_id
            println("URL Params User Profile -->" + urlParameters)

            try {
                val connection = URL(BaseURL).openConnection() as HttpURLConnection

                connection.requestMethod = "POST"

                connection.doOutput = true
                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                // Only an HTTP 200 body is parsed. Any other code, or an I/O or JSON failure,
                // leaves getStatus as "", so onPostExecute only closes the progress dialog.
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val inputSteam = connection.inputStream
                    var jsonString: String = Common.streamToString(inputSteam)
                    println("jsonString Profile Data==" + jsonString)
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
            if (getStatus != null) {

                if (getStatus.equals("true")) {

                    try {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("profiledata")


                        val len: Int = jsonArray!!.length()

                        // Each entry overwrites the same fields and starts its own GetStateList,
                        // so with several entries the last entry's values stay in the form.
                        for (i in 0..len - 1) {
                            try {

                                val profiledataObj = JSONObject(jsonArray!!.get(i).toString())

                                Selected_name = profiledataObj.getString("ProfileName")
                                Common.profileName_mainAct = Selected_name
                                ed_name.setText(Selected_name)
                                Selected_email = profiledataObj.getString("eMailAddress")
                                ed_email.setText(Selected_email)
                                Selected_city = profiledataObj.getString("CityName")
                                ed_city.setText(Selected_city)
                                Selected_socialmedia1 = profiledataObj.getString("SocialMediaLink1")
                                ed_socialmedia1.setText(Selected_socialmedia1)
                                Selected_socialmedia2 = profiledataObj.getString("SocialMediaLink2")
                                ed_socialmedia2.setText(Selected_socialmedia2)
                                Selected_gender = profiledataObj.getString("Gender")
                                // Gender arrives as a position index in arr_gender order, e.g. "2"
                                // selects Female.
                                spinner_gender.setSelection(Integer.parseInt(Selected_gender))

                                Selected_age = profiledataObj.getString("Age")
                                // An age missing from the list, such as "2" or "", leaves the
                                // spinner on "Select Age"; "25" selects index 23.
                                if (arr_age.indexOf(Selected_age) != -1) {
                                    spinner_age.setSelection(arr_age.indexOf(Selected_age))
                                }
                                // Must be set before GetStateList runs below, because that task
                                // looks up this id to choose the spinner position.
                                SelectedStateId = profiledataObj.getString("StateId")
                                SelectedStateName = profiledataObj.getString("StateName")
                                Selected_address1 = profiledataObj.getString("AddressLine1")
                                ed_address1.setText(Selected_address1)
                                Selected_address2 = profiledataObj.getString("AddressLine2")
                                Selected_area = profiledataObj.getString("AreaName")
                                Selected_pincode = profiledataObj.getString("PinZip")
                                ed_address2.setText(Selected_address2)
                                ed_area.setText(Selected_area)
                                ed_pincode.setText(Selected_pincode)

                                profileImage = profiledataObj.getString("profileImage")

                                // With a stored name, the delete icon appears and Picasso loads
                                // the built URL into the round view. With an empty name the icon
                                // is hidden, so removal cannot be started.
                                if (profileImage != null && !profileImage.equals("")) {
                                    imgView_DeletePic.visibility = View.VISIBLE
                                    // The image URL is the base from Common.profileImage,
                                    // then "Profile_Images/", then the stored file name.
                                    var FinalImagePath = Common.profileImage + "Profile_Images/" + profileImage
                                    Common.profileimage_mainAct = FinalImagePath

                                    println("FinalImagePath-->" + FinalImagePath)
                                    Picasso
                                            .with(this@ActivityUpdateProfile)
                                            .load(FinalImagePath)
                                            .into(floatingButton_TakePicture)
                                } else {
                                    imgView_DeletePic.visibility = View.INVISIBLE
                                }

                                GetStateList().execute()


                            } catch (e: JSONException) {
                                e.printStackTrace()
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
     * Fills the state spinner. It adds the placeholder, fetches the states for Common.countryId,
     * appends them and selects the entry whose id matches SelectedStateId.
     */
    inner class GetStateList : AsyncTask<Void, Void, Void>() {

        var jsonObject: JSONObject? = null
        var position = 0
        var getStatus = ""

        override fun onPreExecute() {

            // Added on the UI thread before the request, so the placeholder is at index 0 and the
            // server states start at index 1.
            arr_StateIds.add("0")
            arr_StateNames.add("Select State")
        }

        override fun doInBackground(vararg p0: Void?): Void? {

            val BaseURL = Common.baseUrlAsyncTask
            var urlParameters = "Action=getstatemaster&WSParam=" + Common.wsParam + "&CountryId=" + Common.countryId
            println("url params = " + urlParameters)

            try {
                val connection = URL(BaseURL).openConnection() as HttpURLConnection

                connection.requestMethod = "POST"

                connection.doOutput = true
                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val inputSteam = connection.inputStream
                    var jsonString: String = Common.streamToString(inputSteam)
                    println("jsonString getstatemaster==" + jsonString)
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
            // Without an HTTP 200 reply whose status is "true", the spinner is never given an
            // adapter.
            if (getStatus != null) {

                if (getStatus.equals("true")) {
                    try {
                        if (getStatus.equals("true")) {
                            val jsonArray = jsonObject!!.getJSONObject("data").getJSONArray("statedata")


                            val len: Int = jsonArray.length()

                            for (i in 0..len - 1) {
                                try {

                                    val statedataObj = JSONObject(jsonArray.get(i).toString())

                                    val stateId = statedataObj.getString("StateId")
                                    val stateName = statedataObj.getString("StateName")

                                    // The position is i + 1 because of the placeholder, and the
                                    // ids are compared ignoring case. For example, SelectedStateId
                                    // "14" matching the second state (i = 1) selects position 2;
                                    // with no match the position stays 0, the placeholder.
                                    if (stateId.equals(SelectedStateId, ignoreCase = true)) {
                                        position = i + 1
                                    }

                                    arr_StateIds.add(stateId)
                                    arr_StateNames.add(stateName)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }


                            val adp1 = ArrayAdapter(this@ActivityUpdateProfile, R.layout.simple_spinner_item, arr_StateNames)
                            adp1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
                            spinner_state.setAdapter(adp1)
                            spinner_state.setSelection(position)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }

        }

    }

    /**
     * Saves the form. It shows its own progress dialog and posts the URL-encoded Selected_*
     * values. On status "true" it marks the profile complete and shows the success dialog.
     */
    inner class UploadFormData : AsyncTask<Void, Void, Void>() {

        var Sucess: String? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        var jsonObject: JSONObject? = null
        var progressHUD: ProgressDialog? = null
        var getStatus = ""

        override fun onPreExecute() {
            progressHUD = ProgressDialog(this@ActivityUpdateProfile)
            progressHUD!!.setMessage("Please Wait")
            progressHUD!!.show()
        }

        override fun doInBackground(vararg p0: Void?): Void? {

            // Form values are URL-encoded so that '&', '=' and non-ASCII text survive the request body
            fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")

            val BaseURL = Common.baseUrlAsyncTask
            // Gender is sent as its index and Age as its label, and StateName goes with StateId.
            // Each user value is encoded, e.g. a name "A&B" is sent as "A%26B".
            var urlParameters = "Action=update_profile_details&WSParam=" + Common.wsParam + "&DeviceId=" + Common.device_id + "&name=" + encode(Selected_name) +
                    "&eMailAddress=" + encode(Selected_email) + "&StateId=" + encode(SelectedStateId) + "&PinZip=" + encode(Selected_pincode) + "&AreaName=" + encode(Selected_area) + "&AddressLine1=" + encode(Selected_address1) +
                    "&AddressLine2=" + encode(Selected_address2) + "&StateName=" + encode(SelectedStateName) + "&CityName=" + encode(Selected_city) + "&Age=" + encode(Selected_age) + "&Gender=" + encode(Selected_gender) + "&SocialMediaLink1=" + encode(Selected_socialmedia1) +
                    "&SocialMediaLink2=" + encode(Selected_socialmedia2)
            println("update_profile_details urlParameters ===>" + urlParameters)

            try {
                val connection = URL(BaseURL).openConnection() as HttpURLConnection

                connection.requestMethod = "POST"

                connection.doOutput = true
                val wr = DataOutputStream(connection.outputStream)
                // writeBytes keeps only the low byte of each char, so the body has to be pure
                // ASCII, which the encoding above provides.
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                val responseCode = connection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    println("update_profile_details responseCode ===>" + responseCode)

                    val inputSteam = connection.inputStream
                    var jsonString: String = Common.streamToString(inputSteam)
                    println("update_profile_details Response ==>$jsonString")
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
            if (getStatus != null) {

                // Any status other than "true", including the empty default left by a network or
                // parse failure, shows the generic toast.
                if (getStatus.equals("true")) {
                    try {
                        // profileComplete and the name in Common are updated only after the server
                        // confirms the save.
                        Common.profileComplete = true
                        Common.profileName_mainAct = Selected_name
                        shoowSucessDialog()

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }else {
                    Common.showToast(this@ActivityUpdateProfile, "Something went wrong", Toast.LENGTH_LONG)
                }
            }

        }
    }

    /**
     * Builds a success dialog that cannot be cancelled, so the user must choose a button.
     * btnDialog closes this screen; btnuploadcontent opens ActivityUploadContent and then closes
     * this screen.
     */
    fun shoowSucessDialog() {
        dialogBuilder = AlertDialog.Builder(this)
        val layoutView = layoutInflater.inflate(R.layout.successdialog, null)
        val buttonDialog = layoutView.findViewById<Button>(R.id.btnDialog)

        val textView1 = layoutView.findViewById<TextView>(R.id.textView1)

        val btnuploadcontent = layoutView.findViewById<Button>(R.id.btnuploadcontent)
        btnuploadcontent.visibility = View.VISIBLE

        textView1.setText("Your profile has been successfully updated")

        dialogBuilder!!.setView(layoutView)
        alertDialog = dialogBuilder!!.create()
        // The transparent window background means only the inflated successdialog layout is drawn,
        // without the default dialog frame.
        alertDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog!!.setCancelable(false)
        alertDialog!!.show()
        buttonDialog.setOnClickListener {
            alertDialog!!.dismiss()
            finish()

        }
        btnuploadcontent.setOnClickListener {
            alertDialog!!.dismiss()
            intent = Intent(this, ActivityUploadContent::class.java)
            startActivity(intent)
            finish()

        }
    }

    /**
     * Uploads the scaled JPEG bytes as a multipart POST. On status "true" it stores the returned
     * file name, updates the URL in Common and shows bm without reloading the picture from the
     * server.
     */
    inner class SaveProfileImage(var byte_arr: ByteArray, var bm: Bitmap) : AsyncTask<Void, Void, Void>() {


        var LastName: String? = null

        var Strbase64: String? = null
        var jsonObject: JSONObject? = null
        var getStatus = ""

        override fun onPreExecute() {
        }

        override fun doInBackground(vararg p0: Void?): Void? {

            var BaseURL = Common.baseUrlAsyncTask
            // This form string is only logged; the request actually sent is the multipart entity
            // built below.
            var urlParameters:String="Action=upload_profile_imagebase64&WSParam="+Common.wsParam+"&DeviceId="+Common.device_id+"&FileName=AndroidProfile.jpeg&ImageData="+Strbase64

            println("Url Parameter For pROFILE" + urlParameters)
            // The !! relies on onActivityResult having assigned mFileTemp before this task was
            // started.
            val path = mFileTemp!!.getAbsolutePath()
            println("mFileTemp path$path")
            val client = DefaultHttpClient()
            val httpContext = BasicHttpContext()
            val httpPost = HttpPost(Common.baseUrlAsyncTask)


            val multiPartEntity = MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE)
            try {
                if (mFileTemp != null) {
                    val filename = mFileTemp!!.path
                    val bin3 = File(filename)
                    FileBody(bin3)
                }
                // The parts sent are ImageData, holding the JPEG bytes typed image/jpeg, plus
                // Action, WSParam, DeviceId and FileName as text.
                multiPartEntity.addPart("ImageData", ByteArrayBody(byte_arr, "image/jpeg", "test2.jpg"))
                multiPartEntity.addPart("Action", StringBody("Upload_Profile_Image"))
                multiPartEntity.addPart("WSParam", StringBody(Common.wsParam))
                multiPartEntity.addPart("DeviceId", StringBody(Common.device_id))
                multiPartEntity.addPart("FileName", StringBody("AndroidProfile.jpeg"))
                httpPost.entity = multiPartEntity
                // Runs synchronously on this background thread. The body is parsed without
                // checking the HTTP status, so a reply that is not JSON ends in the JSONException
                // branch.
                val response = client.execute(httpPost, httpContext)
                val httpEntity = response.entity
                val content = httpEntity.content

                val jsonString = Common.streamToString(content)
                println("Profile image  Response-->" + jsonString)
                jsonObject = JSONObject(jsonString)
                getStatus = jsonObject!!.getString("status")

                println("getStatus-->" + getStatus)


            } catch (e: ClientProtocolException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null



        }

        override fun onPostExecute(result: Void?) {
            // Only status "true" changes anything; a failed upload shows no message.
            if (getStatus.equals("true")) {
                try {

                    profileImage = jsonObject!!.getString("profileImage");

                    // Built the same way as in GetUserProfileDetails: the base URL, then
                    // "Profile_Images/", then the new name.
                    Common.profileimage_mainAct = Common.profileImage + "Profile_Images/" + profileImage


                    floatingButton_TakePicture.setImageBitmap(bm)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                imgView_DeletePic.visibility = View.VISIBLE
                Common.showToast(this@ActivityUpdateProfile, "Profile photo successfully updated", Toast.LENGTH_LONG)
            }

        }

    }
    /**
     * Asks the server to delete the current picture by sending profileImage as FileName. On status
     * "true" it clears the URL in Common, restores the default drawable and hides the delete icon;
     * any other outcome changes nothing.
     */
    inner class RemoveProfilePhoto : AsyncTask<Void?, Void?, Void?>() {
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var getStatus:String = ""

        override fun doInBackground(vararg p0: Void?): Void? {

            val urlParameters = ("Action=Remove_Profile_Photo&WSParam=" + Common.wsParam + "&DeviceId=" + Common.device_id
                    + "&FileName=" + profileImage)
            println("urlParameters==   $urlParameters")
            try {
                val url: URL = URL(Common.baseUrlAsyncTask)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                val responseCode = connection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val inputSteam = connection.inputStream
                    val jsonString = Common.streamToString(inputSteam)
                    println("Response RemoveProfilePhoto==$jsonString")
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

        override fun onPreExecute() {
        }

        override fun onPostExecute(result: Void?) {

            if (getStatus.equals("true")) {
                Common.profileimage_mainAct=""
                Common.showToast(this@ActivityUpdateProfile, "Profile photo removed", Toast.LENGTH_LONG)
                floatingButton_TakePicture.setImageResource(R.drawable.ic_profile_)
                imgView_DeletePic.visibility = View.INVISIBLE
            }
        }
    }
}
