/*
 * Shows a hub bin transfer screen whose list gets five rows from five empty strings through
 * HubBinTransferAdapter. A search panel slides in from the top when the menu's search item is
 * picked and slides back out when its cancel icon is tapped. The save button checks only that the
 * hub name field is filled. An empty field raises an alert naming it, and a filled field shows the
 * internet message as a toast when there is no connection. All views and the shared transition are
 * bound in onCreate, so the click handlers and menu code depend on it having run first.
 */
package com.calrovex.zeemarathitalent.hub

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.calrovex.zeemarathitalent.R
import com.calrovex.zeemarathitalent.adapter.HubBinTransferAdapter
import com.calrovex.zeemarathitalent.data.Common
import com.calrovex.zeemarathitalent.data.NonScrollListView

class ActivityHubBinTransfer : AppCompatActivity() {

    //region Declartion
    lateinit var progressDialog: ProgressDialog
    lateinit var btn_save : Button
    lateinit var list_hub_bin_transfer : NonScrollListView
    lateinit var ed_hubname : EditText
    lateinit var fm_Search : FrameLayout
    lateinit var ic_cancel_search : ImageView
    lateinit var adapter_hub_bin_transfer: HubBinTransferAdapter
    /**
     * Collects the names of empty fields, each written as a leading space, the name and a comma;
     * it is reset at the start of every save click.
     */
    var strError = ""
    var arr_hub_bin_transfer = arrayListOf<String>()
    lateinit var transition_fromtop: Transition


    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hub_bin_transfer)
        // Keeps the soft keyboard closed when the screen opens, even though the hub name field can
        // take focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        supportActionBar!!.title = Html.fromHtml("<font color='#FFFFFF'>Hub Bin Transfer</font>")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        progressDialog = Common.getProgressDialog(this@ActivityHubBinTransfer)

        btn_save = findViewById(R.id.btn_save)
        list_hub_bin_transfer = findViewById(R.id.list_hub_bin_transfer)
        ed_hubname = findViewById(R.id.ed_hubname)
        fm_Search = findViewById(R.id.fm_Search)
        ic_cancel_search = findViewById(R.id.ic_cancel_search)
        // Five entries give the adapter five rows; how each row is drawn is up to
        // HubBinTransferAdapter.
        arr_hub_bin_transfer.add("")
        arr_hub_bin_transfer.add("")
        arr_hub_bin_transfer.add("")
        arr_hub_bin_transfer.add("")
        arr_hub_bin_transfer.add("")

        adapter_hub_bin_transfer = HubBinTransferAdapter(this@ActivityHubBinTransfer, arr_hub_bin_transfer)
        list_hub_bin_transfer.adapter = adapter_hub_bin_transfer


        // One 200 ms slide from the top edge, aimed only at the search frame, is reused for both
        // showing and hiding it, so the panel enters and leaves from the same side.
        transition_fromtop = Slide(Gravity.TOP)
        transition_fromtop.duration = 200
        transition_fromtop.addTarget(fm_Search)

        ic_cancel_search.setOnClickListener{
            // The delayed transition must begin before the visibility changes, or the panel would
            // vanish without animating.
            TransitionManager.beginDelayedTransition(fm_Search, transition_fromtop)
            fm_Search.visibility = View.GONE
        }

        btn_save.setOnClickListener {
            strError = ""
            if (ed_hubname.text.toString() == "") {
                strError += " Hub Name,"
            }
            if (strError != "") {
                // With an empty name, strError is " Hub Name,"; the pattern needs a comma and then
                // a space at the very end, so it does not match here, and the endsWith check trims
                // the result to " Hub Name".
                strError = strError.replace(", $".toRegex(), "")
                if (strError.endsWith(",")) {
                    strError = strError.substring(0, strError.length - 1)
                }
                val builder = AlertDialog.Builder(this@ActivityHubBinTransfer)
                builder.setTitle(resources.getString(R.string.app_name))
                builder.setMessage("Please enter $strError")
                builder.setPositiveButton("Ok") { dialog, which ->
                    dialog.dismiss()
                }
                val alert = builder.create()
                alert.show()
            } else {
                // Reached only when every checked field is filled; offline, the user gets Common's
                // internet message as a toast.
                if (!Common.isInternetConnected(this@ActivityHubBinTransfer)) {
                    Common.showToast(
                            this@ActivityHubBinTransfer,
                            Common.internetMsg
                    )
                }
            }
        }
    }


    //region Options Menu
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                finish()
            }
            // The fully qualified R here is the same resource class already imported as R.
            com.calrovex.zeemarathitalent.R.id.search -> {
                TransitionManager.beginDelayedTransition(fm_Search, transition_fromtop)
                fm_Search.visibility = View.VISIBLE

            }
        }
        // The superclass is still called after either case is handled, and its result is returned.
        return super.onOptionsItemSelected(item)
    }
    //endregion

}
