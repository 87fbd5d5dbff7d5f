/*
 * Plays a video from the address in the Intent's "Url" extra in an ExoVideoView. onCreate
 * configures the action bar, and only when Common reports a connection does it wrap Url in a
 * SimpleMediaSource and start playback; otherwise it shows Common.internetMsg. onStop and
 * onDestroy both stop and release the player, so the view holds no player once the screen is
 * hidden or gone.
 */
package com.calrovex.zeemarathitalent

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.jarvanmo.exoplayerview.media.SimpleMediaSource
import com.jarvanmo.exoplayerview.ui.ExoVideoView
import com.calrovex.zeemarathitalent.data.Common

class ActivityViewVideos : AppCompatActivity() {
    private var videoView: ExoVideoView? = null
    private var progressDialog: ProgressDialog? = null
    var Url: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videoview)
        val title = getString(R.string.app_name)
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        getSupportActionBar()!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>$title</font>"))
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        getSupportActionBar()!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        val context = this@ActivityViewVideos
        Common.getUserData(context)

        progressDialog = ProgressDialog(context)
        progressDialog!!.setMessage("Please Wait")
        progressDialog!!.setCancelable(false)

        videoView = findViewById(R.id.videoView)
        Url = getIntent().getStringExtra("Url")

        if (Common.isInternetConnected(context)) {
            Common.showToast(context, "Please wait..")

            val source=SimpleMediaSource(Url)
            // Playback starts here, and this is the only place in the class where play is called.
            videoView!!.play(source)
        } else {
            Common.showToast(context, Common.internetMsg)
        }


    }

    /**
     * The up arrow finishes the activity, and every item still reaches the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * The player is released when the screen leaves view, and returning to the screen does not
     * restart the video because play runs only in onCreate.
     */
    override fun onStop() {
        super.onStop()
        videoView!!.stop()
        videoView!!.releasePlayer()
        super.onPause()
    }


    override fun onDestroy() {
        videoView!!.stop()
        videoView!!.releasePlayer()
        super.onDestroy()
    }

}
