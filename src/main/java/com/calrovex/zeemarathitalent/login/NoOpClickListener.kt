/*
 * Click handler whose onClick has an empty body, so taps do nothing.
 */
package com.calrovex.zeemarathitalent.login

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View) {}
}
