/*
 * Shows a hub connect screen that lists fifteen rows from fifteen empty strings through
 * HubConnectAdapter. onCreate sets the white action bar title and back arrow, then binds the list
 * and builds the adapter. In the options menu, the up arrow finishes the screen and the add item
 * opens ActivityAddHubConnect.
 */
package com.calrovex.zeemarathitalent.hub

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calrovex.zeemarathitalent.R
import com.calrovex.zeemarathitalent.adapter.HubConnectAdapter
import com.calrovex.zeemarathitalent.data.Common

class ActivityHubConnect : AppCompatActivity() {


    //region  declaration

    var arr_hub_connect = arrayListOf<String>()
    lateinit var progressDialog: ProgressDialog
    lateinit var adapter: HubConnectAdapter
    lateinit var list_hub: ListView
    lateinit var tv_noresultfound: TextView

    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hub_connect)
        // Keeps the soft keyboard closed when the screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        supportActionBar!!.title = Html.fromHtml("<font color='#FFFFFF'>Hub Connect</font>")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        progressDialog = Common.getProgressDialog(this@ActivityHubConnect)

        tv_noresultfound = findViewById(R.id.tv_noresultfound)
        list_hub = findViewById(R.id.list_hub)

        // These fourteen entries plus the one below make fifteen rows; their content is left to
        // HubConnectAdapter.
        arr_hub_connect.add("")
        arr_hub_connect.add("")
        arr_hub_connect.add("")
        arr_hub_connect.add("")
        arr_hub_connect.add("")
        arr_hub_connect.add("")
        arr_hub_connect.add("")
        arr_hub_connect.add("")
        arr_hub_connect.add("")
        arr_hub_connect.add("")
        arr_hub_connect.add("")
        arr_hub_connect.add("")
        arr_hub_connect.add("")
        arr_hub_connect.add("")

        arr_hub_connect.add("")
        adapter = HubConnectAdapter(this@ActivityHubConnect, arr_hub_connect)
        list_hub.adapter = adapter

    }


    //region Options Menu
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_add_hub, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.add -> {
                // This assigns the activity's own intent property rather than a local value, so
                // getIntent() afterwards returns this launch intent instead of the one that
                // started this screen.
                intent = Intent(this@ActivityHubConnect, ActivityAddHubConnect::class.java)
                startActivity(intent)
            }

        }
        // Both handled cases still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item)
    }
    //endregion
}
