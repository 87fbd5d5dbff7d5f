/*
 * Exercises a pattern the hub screens share: a list or spinner filled at start, an optional search
 * panel toggled from the menu, and a save button that validates fields before anything else.
 * saveMessage clicks save and returns the alert that names the missing fields. fill types into
 * every EditText in a view tree, and saveOffline cuts the network and checks that saving then only
 * toasts. Each test first triggers the validation message, then fills the named fields, and ends
 * with the offline save, so the connection check is reached only once validation passes.
 */
package com.calrovex.zeemarathitalent.hub

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import com.calrovex.zeemarathitalent.R
import com.calrovex.zeemarathitalent.data.Common
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HubScreensTest {

    /**
     * Reads the most recent alert dialog, so it relies on the click having opened a new one.
     */
    private fun saveMessage(activity: Activity): String {
        activity.findViewById<Button>(R.id.btn_save).performClick()
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    }

    /** With every field filled and no connection, saving shows only the connection toast. */
    private fun saveOffline(activity: Activity) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(null)
        // Counting the dialogs before the click lets the check below prove that no new alert
        // appeared.
        val dialogs = ShadowAlertDialog.getShownDialogs().size
        activity.findViewById<Button>(R.id.btn_save).performClick()
        assertEquals(Common.internetMsg, ShadowToast.getTextOfLatestToast())
        assertEquals(dialogs, ShadowAlertDialog.getShownDialogs().size)
    }

    /**
     * Recurses into every child, so nested layouts are reached when starting from the window's
     * decor view.
     */
    private fun fill(view: View) {
        if (view is EditText) view.setText("x")
        if (view is ViewGroup) (0 until view.childCount).forEach { fill(view.getChildAt(it)) }
    }

    private fun searchPanelShowsAndHides(activity: Activity) {
        val panel = activity.findViewById<View>(R.id.fm_Search)
        // The panel starts hidden, the search menu item shows it and the cancel icon hides it
        // again.
        assertEquals(View.GONE, panel.visibility)
        shadowOf(activity).clickMenuItem(R.id.search)
        assertEquals(View.VISIBLE, panel.visibility)
        activity.findViewById<View>(R.id.ic_cancel_search).performClick()
        assertEquals(View.GONE, panel.visibility)
    }

    @Test
    fun hubSaveNamesEachEmptyFieldThenNeedsAConnection() {
        val activity = Robolectric.buildActivity(ActivityHub::class.java).setup().get()
        // With nothing filled, the message lists every required field.
        assertEquals("Please enter Hub Id, Courier Id, Whatsapp no, Hub Name, Contact Person, Contact no1, Contact no, " +
            "Contact no2, Area, Address, City, State Country Pincode", saveMessage(activity))
        fill(activity.window.decorView)
        // Clearing just two fields after a full fill narrows the message to those two.
        activity.findViewById<EditText>(R.id.ed_city).setText("")
        activity.findViewById<EditText>(R.id.ed_pincode).setText("")
        assertEquals("Please enter  City, Pincode", saveMessage(activity))
        fill(activity.window.decorView)
        saveOffline(activity)
    }

    @Test
    fun hubConnectListsItsRowsAndItsAddMenuOpensAddHubConnect() {
        val activity = Robolectric.buildActivity(ActivityHubConnect::class.java).setup().get()
        // The count is read straight after setup, so the rows must be in place once the activity's
        // start-up callbacks finish.
        assertEquals(15, activity.findViewById<ListView>(R.id.list_hub).adapter.count)
        shadowOf(activity).clickMenuItem(R.id.add)
        assertEquals(ActivityAddHubConnect::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        val add = Robolectric.buildActivity(ActivityAddHubConnect::class.java).setup().get()
        add.findViewById<EditText>(R.id.ed_hub_from).setText("Pune")
        // With the from field set, the to field is the one left, and the message calls it Hub
        // Name.
        assertEquals("Please enter  Hub Name", saveMessage(add))
        add.findViewById<EditText>(R.id.ed_hub_to).setText("Goa")
        saveOffline(add)
    }

    @Test
    fun binTransferListsRowsShowsSearchAndChecksTheHubName() {
        val activity = Robolectric.buildActivity(ActivityHubBinTransfer::class.java).setup().get()
        assertEquals(5, activity.findViewById<ListView>(R.id.list_hub_bin_transfer).adapter.count)
        searchPanelShowsAndHides(activity)
        assertEquals("Please enter  Hub Name", saveMessage(activity))
        activity.findViewById<EditText>(R.id.ed_hubname).setText("Pune")
        saveOffline(activity)
    }

    @Test
    fun inventoryListsRowsOffersThreeTypesShowsSearchAndChecksTheHubName() {
        val activity = Robolectric.buildActivity(ActivityHubInventory::class.java).setup().get()
        assertEquals(5, activity.findViewById<ListView>(R.id.list_inboundinventory).adapter.count)
        assertEquals(4, activity.findViewById<ListView>(R.id.list_inboundlocaladdress).adapter.count)
        val types = activity.findViewById<Spinner>(R.id.sp_type).adapter
        // The first spinner entry is a Select placeholder ahead of the two real types.
        assertEquals(listOf("Select", "Inbound", "Inbound Local Inventory"), (0 until types.count).map { types.getItem(it) })
        searchPanelShowsAndHides(activity)
        assertEquals("Please enter  Hub Name", saveMessage(activity))
        activity.findViewById<EditText>(R.id.ed_hubname).setText("Pune")
        saveOffline(activity)
    }
}
