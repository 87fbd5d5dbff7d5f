// Stand-in for the guillotine menu library, which no registry serves: the open button swings
// the menu view down about its top-left corner, the menu's close button swings it back up.
package com.yalantis.guillotine.animation

import android.view.View

class GuillotineAnimation private constructor(private val builder: GuillotineBuilder) {

    init {
        builder.openButton.setOnClickListener { open() }
        builder.closeButton.setOnClickListener { close() }
        builder.menuView.pivotX = 0f
        builder.menuView.pivotY = 0f
        if (builder.closedOnStart) {
            builder.menuView.rotation = CLOSED_ANGLE
            builder.menuView.visibility = View.INVISIBLE
        }
    }

    /**
     * Swings straight to 0 degrees at the default pace, while the library's opening ends in a
     * bounce.
     */
    fun open() {
        builder.menuView.visibility = View.VISIBLE
        builder.menuView.animate().rotation(0f).setStartDelay(builder.startDelay).setDuration(DURATION).start()
    }

    fun close() {
        builder.menuView.animate().rotation(CLOSED_ANGLE).setStartDelay(builder.startDelay).setDuration(DURATION)
            .withEndAction { builder.menuView.visibility = View.INVISIBLE }.start()
    }

    class GuillotineBuilder(val menuView: View, val closeButton: View, val openButton: View) {
        var startDelay = 0L
        var closedOnStart = false

        fun setStartDelay(delay: Long) = apply { startDelay = delay }

        /** The stand-in swings the menu alone, so the action bar stays still. */
        fun setActionBarViewForAnimation(view: View) = this

        fun setClosedOnStart(closed: Boolean) = apply { closedOnStart = closed }

        fun build() = GuillotineAnimation(this)
    }

    companion object {
        const val CLOSED_ANGLE = -90f
        const val DURATION = 600L
    }
}
