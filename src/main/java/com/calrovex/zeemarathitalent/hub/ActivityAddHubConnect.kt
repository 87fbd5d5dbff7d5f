/*
 * Shows a form with two hub name fields and a save button, under an action bar with a white title
 * and an up arrow. Each tap on save first validates both fields. If either field is blank, the
 * screen shows an alert that names the missing input. If both are filled, it checks connectivity
 * and shows a toast when offline. The up arrow closes the screen.
 */
package com.calrovex.zeemarathitalent.hub

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.calrovex.zeemarathitalent.R
import com.calrovex.zeemarathitalent.data.Common

class ActivityAddHubConnect : AppCompatActivity() {

    lateinit var progressDialog: ProgressDialog

    lateinit var ed_hub_from: EditText
    lateinit var ed_hub_to: EditText
    lateinit var btn_save: Button

    var strError: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_hub_connect)

        // Keeps the soft keyboard hidden when the window gains focus, until the user taps a field.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        //Inner Toolbar
        supportActionBar!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>Add Hub Connect</font>"))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)

        //Hooks
        btn_save = findViewById(R.id.btn_save)
        ed_hub_from = findViewById(R.id.ed_hub_from)
        ed_hub_to = findViewById(R.id.ed_hub_to)

        //ClickListener

        btn_save.setOnClickListener {

            // Reset on every tap so text from an earlier failed attempt is not appended again.
            strError = ""


            // Both fields share one message, and a blank value in either adds " Hub Name,".
            // Whitespace-only text counts as filled.
            if (ed_hub_from.text.toString() == "" || ed_hub_to.text.toString() == "") {
                strError += " Hub Name,"
            }
            if (strError != "") {
                // Strips a trailing ", " or ",", so " Hub Name," becomes " Hub Name" and the alert
                // reads "Please enter  Hub Name".
                strError = strError.replace(", $".toRegex(), "")
                if (strError.endsWith(",")) {
                    strError = strError.substring(0, strError.length - 1)
                }
                val builder = AlertDialog.Builder(this)
                builder.setTitle(resources.getString(R.string.app_name))
                builder.setMessage("Please enter $strError")
                builder.setPositiveButton("Ok") { dialog, which ->
                    dialog.dismiss()
                }

                val dialog = builder.create()
                dialog.show()
            } else {
                // With valid input, the only feedback here is the offline toast using
                // Common.internetMsg.
                if (!Common.isInternetConnected(this)) {
                    Common.showToast(
                        this,
                        Common.internetMsg
                    )
                }
            }

        }
    }


    //Toolbar
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The action bar's up arrow arrives as android.R.id.home.
        if (item!!.itemId == android.R.id.home) {
            this.finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
