package com.calrovex.zeemarathitalent

import android.app.AlertDialog

/**
 * Top-level, so one shared pair per process; both start null.
 */
var alertDialog: AlertDialog? = null
var dialogBuilder: AlertDialog.Builder? = null
