/*
 * Hosts the app's home screen. It is a full-screen layout whose toolbar drives a Guillotine
 * slide-down menu, added into the root frame, with rows that open the profile, about-us, terms,
 * FAQ, contact and upload screens. onCreate binds every view and click listener once, then runs
 * the runtime permission check, which may show a custom dialog that requests camera and storage
 * access. Values kept on Common feed the screen: the promo and support texts are set once in
 * onCreate, while the profile name and picture are re-read in onResume. Uploading is gated on
 * Common.profileComplete, and otherwise a prompt leads to the profile screen.
 */
package com.calrovex.zeemarathitalent

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.calrovex.trackgini.data.DrawerItem
import com.calrovex.zeemarathitalent.adapter.NavigationAdapter
import com.calrovex.zeemarathitalent.data.Common
import com.calrovex.zeemarathitalent.login.ActivityUpdateProfile
import com.squareup.picasso.Picasso
import com.yalantis.guillotine.animation.GuillotineAnimation

import de.hdodenhof.circleimageview.CircleImageView

class MainActivity : AppCompatActivity() {
    /**
     * Delay in milliseconds passed to the Guillotine builder as the start delay of the menu
     * animation.
     */
    val RIPPLE_DURATION: Long = 250

    lateinit var toolbar: Toolbar
    var profile_group:LinearLayout? =null
    var alertDialog: AlertDialog? = null
    var dialogBuilder: AlertDialog.Builder? = null
    /**
     * Request code sent with the permission request in showPermissionDialog; that one request
     * covers the camera and both storage permissions.
     */
    val CAMERA_PERMISSION = 1
    var arrayList = ArrayList<DrawerItem>()
    lateinit var adapter: NavigationAdapter
    var root: FrameLayout? = null
    lateinit var content_hamburger: ImageView
    lateinit var ll_terms: LinearLayout
    lateinit var ll_aboutus: LinearLayout
    lateinit var ll_contactus: LinearLayout
    lateinit var ll_faq: LinearLayout
    var navMenuTitles: ArrayList<String> = ArrayList()
    lateinit var ll_uploadcontent: LinearLayout
    lateinit var ll_profile: LinearLayout
    lateinit var ic_profile:CircleImageView
    lateinit var tv_name:TextView
    lateinit var tv_msg:TextView
    lateinit var tv_support:TextView
     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mainactivity)
        // Hides the status bar so the screen and the menu animation cover the whole display.
        window!!.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        toolbar = findViewById(R.id.toolbar)
        root = findViewById(R.id.root)
        ll_terms = findViewById(R.id.ll_terms)
        ll_aboutus = findViewById(R.id.ll_aboutus)
        ll_contactus = findViewById(R.id.ll_contactus)
        ll_faq = findViewById(R.id.ll_faq)
        content_hamburger = findViewById(R.id.content_hamburger)
        setSupportActionBar(toolbar)
        // Clears the default title so the toolbar shows only its own views, such as the hamburger
        // icon.
        getSupportActionBar()!!.setTitle(null);

        // The menu layout is inflated with a null parent and added to root by hand, so it sits
        // over the main content inside the same frame.
        val contentView: View = LayoutInflater.from(this)
                .inflate(R.layout.guillotine, null)
        root!!.addView(contentView)
        profile_group = findViewById(R.id.profile_group)
        profile_group!!.setOnClickListener {
            intent = Intent(this,ActivityUpdateProfile::class.java)
            startActivity(intent)
        }

        // Wires the menu animation: guillotine_hamburger inside the menu and content_hamburger on
        // the toolbar are the two hamburger views, the toolbar is animated along with the menu,
        // and the menu starts closed.
        GuillotineAnimation.GuillotineBuilder(contentView,
                contentView.findViewById(R.id.guillotine_hamburger), content_hamburger)
                .setStartDelay(RIPPLE_DURATION)
                .setActionBarViewForAnimation(toolbar)
                .setClosedOnStart(true)
                .build()

        ic_profile = findViewById(R.id.ic_profile)
        ll_uploadcontent= findViewById(R.id.ll_uploadcontent)

        ll_profile=findViewById(R.id.ll_profile)
        tv_support =findViewById(R.id.tv_support)
        tv_name=findViewById(R.id.tv_name)
        tv_msg=findViewById(R.id.tv_msg)

        // Promo and support texts are read only here, so later changes to Common show only after
        // the activity is created again.
        tv_msg.text=Common.PromoMessage
        tv_support.setText("Contact us for any quries ${Common.SupportEMailAddress}")

        ic_profile.setOnClickListener {
            intent = Intent(this,ActivityUpdateProfile::class.java)
            startActivity(intent)
        }
        ll_aboutus.setOnClickListener {
            intent = Intent(this,ActivityAboutUs::class.java)
            // About-us, terms and FAQ all open ActivityAboutUs and differ only in the PageName
            // extra: "aboutus", "terms" or "faq".
            intent.putExtra("PageName", "aboutus")
            startActivity(intent)
        }
        ll_terms.setOnClickListener {
            intent = Intent(this,ActivityAboutUs::class.java)
            intent.putExtra("PageName", "terms")
            startActivity(intent) }

        ll_faq.setOnClickListener {
            intent = Intent(this,ActivityAboutUs::class.java)
            intent.putExtra("PageName", "faq")
            startActivity(intent) }
        ll_contactus.setOnClickListener {
            intent = Intent(this,ActivityContactUs::class.java)
            startActivity(intent)
        }
        adapter = NavigationAdapter(this, arrayList)
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(false);
        ll_uploadcontent.setOnClickListener {
            // Upload opens only when Common.profileComplete is true; otherwise a dialog offers a
            // jump to the profile screen or Cancel.
            if (Common.profileComplete)
            {
                intent = Intent(this,ActivityUploadContent::class.java)
                startActivity(intent)
            }
            else
            {
                val alertDialogBuilder = AlertDialog.Builder(this)
                alertDialogBuilder.setTitle(R.string.app_name)
                alertDialogBuilder.setMessage("Please complete your profile to upload content")
                // Not cancelable, so back presses and outside taps leave the dialog open and the
                // user must choose a button.
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton("Go To Profile") { dialog, id ->
                            intent = Intent(this,ActivityUpdateProfile::class.java)
                            startActivity(intent)
                        }
                        .setNegativeButton("Cancel"
                        ) { dialog, id -> dialog.cancel() }

                val alertDialog = alertDialogBuilder.create()
                alertDialog.show()
            }
        }
        ll_profile.setOnClickListener {
            intent = Intent(this,ActivityUpdateProfile::class.java)
            startActivity(intent)
        }
        checkpemission()
    }
    /**
     * Shows the permission_dialog layout on a transparent window background so only the layout's
     * own shape is visible. The system permission prompt is requested only when the user taps the
     * dialog's button, which dismisses the dialog first. The dialog and builder are held in fields
     * so the click listener can reach them.
     */
    fun showPermissionDialog() {
        dialogBuilder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.permission_dialog, null)
        val btnDialog = view.findViewById<Button>(R.id.btnDialog)
        dialogBuilder!!.setView(view)
        alertDialog = dialogBuilder!!.create()
        alertDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog!!.show()
        btnDialog.setOnClickListener {
            alertDialog!!.dismiss()
            ActivityCompat.requestPermissions(this@MainActivity,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                    CAMERA_PERMISSION)
        }
    }
    /**
     * Returns true below Android 6.0 (API 23), where runtime checks are skipped, or when camera,
     * read-storage and write-storage are all granted. If any one is missing it shows the
     * explanation dialog and returns false; for example, camera granted but storage denied still
     * gives false and a dialog.
     */
    fun checkpemission(): Boolean {
        var result = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog()
                result = false
            }
        }
        return result
    }
    /**
     * Runs on every return to this screen, so a name or picture changed on the profile screen
     * shows up after going back.
     */
    override fun onResume() {
        super.onResume()
        tv_name.setText(Common.profileName_mainAct)
        // An empty image value shows the bundled placeholder; otherwise Picasso loads the value
        // and fit() scales the picture to the view's measured size.
        if (Common.profileimage_mainAct.equals("")) {
            ic_profile.setImageDrawable(resources.getDrawable(R.drawable.ic_profile_))
        } else {
            Picasso.with(this).load(Common.profileimage_mainAct).fit().into(ic_profile)
        }
    }
}
