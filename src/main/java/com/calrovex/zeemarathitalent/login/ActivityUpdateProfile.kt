package com.calrovex.zeemarathitalent.login

import android.app.AlertDialog

/**
 * Top-level, so one shared builder and dialog for the process; null until assigned.
 */
var dialogBuilder: AlertDialog.Builder? = null
var alertDialog: AlertDialog? = null
