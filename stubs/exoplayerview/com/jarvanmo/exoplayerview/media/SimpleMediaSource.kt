// Stand-in for the exoplayerview library, which no registry serves: a media source is its url.
package com.jarvanmo.exoplayerview.media

class SimpleMediaSource(val url: String?)
