/*
 * Shows a form for a courier hub's details and validates it when Save is tapped. Each tap clears
 * strError and appends the name of every empty required field. If any name was collected, they are
 * shown together in one alert dialog. Otherwise the handler only checks connectivity and shows a
 * toast when offline. The up arrow closes the screen.
 */
package com.calrovex.zeemarathitalent.hub

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.calrovex.zeemarathitalent.R
import com.calrovex.zeemarathitalent.data.Common

class ActivityHub : AppCompatActivity() {
    /**
     * Holds the list of missing field names built during one Save click, reset to empty at the
     * start of each click.
     */
    var strError = ""
    lateinit var btn_save: Button
    lateinit var ed_hubid: EditText
    lateinit var ed_courierid: EditText
    lateinit var ed_latitude: EditText
    lateinit var ed_longitude: EditText
    lateinit var ed_whatsappno: EditText
    lateinit var ed_hubname: EditText
    lateinit var ed_contactperson: EditText
    lateinit var ed_contactno1: EditText
    lateinit var ed_contactno2: EditText
    lateinit var ed_area: EditText
    lateinit var ed_address: EditText
    lateinit var ed_city: EditText
    lateinit var ed_pincode: EditText
    lateinit var ed_country: EditText
    lateinit var ed_state: EditText
    lateinit var ed_contactno: EditText
    /**
     * Obtained from Common in onCreate, after the content view is set.
     */
    lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_activity_hub)
        // Keeps the soft keyboard hidden when the screen opens, so no field grabs input focus with
        // the keyboard up.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // The title is passed through Html.fromHtml so the font tag renders it in white.
        supportActionBar!!.title = Html.fromHtml("<font color='#FFFFFF'>Courier Hub</font>")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        progressDialog = Common.getProgressDialog(this)
        btn_save = findViewById(R.id.btn_save)
        ed_hubid = findViewById(R.id.ed_hubid)
        ed_courierid = findViewById(R.id.ed_courierid)
        ed_latitude = findViewById(R.id.ed_latitude)
        ed_longitude = findViewById(R.id.ed_longitude)
        ed_whatsappno = findViewById(R.id.ed_whatsappno)
        ed_hubname = findViewById(R.id.ed_hubname)
        ed_contactperson = findViewById(R.id.ed_contactperson)
        ed_contactno1 = findViewById(R.id.ed_contactno1)
        ed_contactno2 = findViewById(R.id.ed_contactno2)
        ed_area = findViewById(R.id.ed_area)
        ed_address = findViewById(R.id.ed_address)
        ed_city = findViewById(R.id.ed_city)
        ed_pincode = findViewById(R.id.ed_pincode)
        ed_country = findViewById(R.id.ed_country)
        ed_state = findViewById(R.id.ed_state)
        ed_contactno = findViewById(R.id.ed_contactno)
        // All views are bound above before this listener is set, so the lateinit fields are ready
        // when it runs.
        btn_save.setOnClickListener(View.OnClickListener { view: View? ->
            strError = ""
            // Text is not trimmed, so a field holding only spaces counts as filled. The latitude
            // and longitude fields are not checked here.
            if (ed_hubid.text.toString() == "") {
                strError = "Hub Id,"
            }
            if (ed_courierid.text.toString() == "") {
                strError = "$strError Courier Id,"
            }
            if (ed_whatsappno.text.toString() == "") {
                strError = "$strError Whatsapp no,"
            }
            if (ed_hubname.text.toString() == "") {
                strError = "$strError Hub Name,"
            }
            if (ed_contactperson.text.toString() == "") {
                strError = "$strError Contact Person,"
            }
            if (ed_contactno1.text.toString() == "") {
                strError = "$strError Contact no1,"
            }
            if (ed_contactno.text.toString() == "") {
                strError = "$strError Contact no,"
            }
            if (ed_contactno2.text.toString() == "") {
                strError = "$strError Contact no2,"
            }
            if (ed_area.text.toString() == "") {
                strError = "$strError Area,"
            }
            if (ed_address.text.toString() == "") {
                strError = "$strError Address,"
            }
            if (ed_city.text.toString() == "") {
                strError = "$strError City,"
            }
            // State, Country and Pincode append no trailing comma. For example, if only Country
            // and Pincode are empty, the result is " Country Pincode".
            if (ed_state.text.toString() == "") {
                strError = "$strError State"
            }
            if (ed_country.text.toString() == "") {
                strError = "$strError Country"
            }
            if (ed_pincode.text.toString() == "") {
                strError = "$strError Pincode"
            }
            if (strError != "") {
                // Trims a trailing comma in two cases. The regex removes a comma followed by a
                // space. endsWith then removes a bare comma. If only Hub Id is empty, "Hub Id,"
                // misses the regex and becomes "Hub Id" in the second step.
                strError = strError.replace(", $".toRegex(), "")
                if (strError.endsWith(",")) {
                    strError = strError.substring(0, strError.length - 1)
                }
                // One dialog lists every missing field at once, and Ok just dismisses it.
                val builder = AlertDialog.Builder(this)
                builder.setTitle(resources.getString(R.string.app_name))
                builder.setMessage("Please enter $strError")
                builder.setPositiveButton("Ok") { dialog: DialogInterface, id: Int -> dialog.dismiss() }
                val alertDialog = builder.create()
                alertDialog.show()
            } else {
                // Reached only when every checked field is non-empty.
                if (!Common.isInternetConnected(this)) {
                    Common.showToast(this, Common.internetMsg)
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow finishes the activity. The item is still passed to the superclass, whose
        // result is returned.
        if (item!!.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
