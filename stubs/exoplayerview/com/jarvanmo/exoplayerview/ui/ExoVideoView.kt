// Stand-in for the exoplayerview library, which no registry serves: hands the media source on
// to the platform's VideoView.
package com.jarvanmo.exoplayerview.ui

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.VideoView
import com.jarvanmo.exoplayerview.media.SimpleMediaSource

class ExoVideoView(context: Context, attrs: AttributeSet?) : VideoView(context, attrs) {

    fun play(source: SimpleMediaSource) {
        setVideoURI(Uri.parse(source.url))
        start()
    }

    fun stop() = stopPlayback()

    fun releasePlayer() = suspend()
}
