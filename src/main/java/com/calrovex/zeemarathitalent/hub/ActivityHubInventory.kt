/*
 * Shows a hub inventory form with a hub name field, a type spinner and two non-scrolling lists,
 * each filled with placeholder rows through its own adapter. A search panel, fm_Search, slides in
 * from the top when the toolbar search item is chosen and slides back out when its cancel icon is
 * tapped. Both paths share one Slide transition built in onCreate, so onCreate must run before
 * either can fire. The save button checks that the hub name is filled in, then checks the network
 * connection.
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
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner

import androidx.appcompat.app.AppCompatActivity
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager

import com.calrovex.zeemarathitalent.R
import com.calrovex.zeemarathitalent.adapter.InboundInventoryAdapter
import com.calrovex.zeemarathitalent.adapter.InboundLocalAddressAdapter
import com.calrovex.zeemarathitalent.data.Common
import com.calrovex.zeemarathitalent.data.NonScrollListView

class ActivityHubInventory : AppCompatActivity() {
    lateinit var btn_save: Button
    lateinit var list_inboundinventory: NonScrollListView
    lateinit var list_inboundlocaladdress: NonScrollListView
    lateinit var adapter_inboundinventory: InboundInventoryAdapter
    lateinit var adapter_inboundlocaladdress: InboundLocalAddressAdapter
    lateinit var ed_hubname: EditText
    lateinit var sp_type: Spinner
    /**
     * Rebuilt on each save click as a comma-joined list of missing field labels; an empty string
     * means nothing is missing.
     */
    var strError: String = ""
    var arr_type = ArrayList<String>()
    var arr_inboundinventory = ArrayList<String>()
    var arr_inboundlocaladdress = ArrayList<String>()
    lateinit var fm_Search: FrameLayout
    lateinit var ic_cancel_search: ImageView
    lateinit var transition_fromtop: Transition
    lateinit var transition_fromBottom: Transition
    lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hub_inventory)
        // Keeps the soft keyboard hidden when the screen opens, even though ed_hubname could take
        // focus.
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        supportActionBar!!.title = Html.fromHtml("<font color='#FFFFFF'>Hub Inventory</font>")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        progressDialog = Common.getProgressDialog(this)
        btn_save = findViewById(R.id.btn_save)
        list_inboundinventory = findViewById(R.id.list_inboundinventory)
        list_inboundlocaladdress = findViewById(R.id.list_inboundlocaladdress)
        ed_hubname = findViewById(R.id.ed_hubname)
        sp_type = findViewById(R.id.sp_type)
        fm_Search = findViewById(R.id.fm_Search)
        ic_cancel_search = findViewById(R.id.ic_cancel_search)

        // The inventory list is backed by five empty strings, and the adapter holds this same list
        // instance.
        arr_inboundinventory.add("")
        arr_inboundinventory.add("")
        arr_inboundinventory.add("")
        arr_inboundinventory.add("")
        arr_inboundinventory.add("")
        adapter_inboundinventory = InboundInventoryAdapter(this, arr_inboundinventory)
        list_inboundinventory.adapter = adapter_inboundinventory

        // The local address list is backed by four empty strings.
        arr_inboundlocaladdress.add("")
        arr_inboundlocaladdress.add("")
        arr_inboundlocaladdress.add("")
        arr_inboundlocaladdress.add("")
        adapter_inboundlocaladdress = InboundLocalAddressAdapter(this, arr_inboundlocaladdress)
        list_inboundlocaladdress.adapter = adapter_inboundlocaladdress

        // Spinner positions are 0 for "Select", 1 for "Inbound" and 2 for "Inbound Local
        // Inventory".
        arr_type.add("Select")
        arr_type.add("Inbound")
        arr_type.add("Inbound Local Inventory")
        var adapter = ArrayAdapter<String>(this, R.layout.spinner_item_small_textsize, arr_type)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_type.adapter = adapter

        // A 200 ms slide from the top edge, aimed only at fm_Search so other views change without
        // animating.
        transition_fromtop = Slide(Gravity.TOP)
        transition_fromtop.duration = 200
        transition_fromtop.addTarget(fm_Search)

        ic_cancel_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // beginDelayedTransition has to come before the visibility change so the change is
                // captured and animated; setting visibility first would hide the panel with no
                // slide.
                TransitionManager.beginDelayedTransition(fm_Search, transition_fromtop)
                fm_Search.visibility = View.GONE
            }
        })

        btn_save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p1: View?) {
                // Cleared first so labels from an earlier click do not pile up.
                strError = ""
                if (ed_hubname.text.toString() == "") {
                    strError = strError + " Hub Name,"
                }
                if (strError != "") {
                    // With an empty name, strError is " Hub Name,". The regex wants a comma
                    // followed by a space at the end, so it leaves this unchanged, and the
                    // endsWith check trims the comma to give " Hub Name". The dialog then reads
                    // "Please enter  Hub Name".
                    strError = strError.replace(Regex(", $"), "")
                    if (strError.endsWith(",")) {
                        strError = strError.substring(0, strError.length - 1)
                    }
                    val builder = AlertDialog.Builder(this@ActivityHubInventory)
                    builder.setTitle(resources.getString(R.string.app_name))
                    builder.setMessage("Please enter ${strError}")
                    builder.setPositiveButton("Ok") { dialog, which -> dialog.dismiss() }
                    builder.create().show()
                } else {
                    // When a connection exists, nothing more happens here.
                    if (!Common.isInternetConnected(this@ActivityHubInventory)) {
                        Common.showToast(this@ActivityHubInventory, Common.internetMsg)
                    }
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        // Inflates menu_search, which supplies the R.id.search item handled below.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // item!! throws if the framework passes null.
        when (item!!.itemId) {
            android.R.id.home -> {
                // The toolbar up arrow closes this screen.
                finish()
            }

            // Shows the search panel with the same slide that the cancel icon uses to hide it.
            R.id.search -> {
                TransitionManager.beginDelayedTransition(fm_Search, transition_fromtop)
                fm_Search.visibility = View.VISIBLE
            }

        }
        return super.onOptionsItemSelected(item)
    }
}
