/*
 * Shows a cancelable titled alert whose single button dismisses it, then swaps the dialog window's
 * background for a rounded white drawable.
 */
package com.garmevik.quizcricket.utils

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.garmevik.quizcricket.R

object DialogHelper {

    fun ShowAlertDialog(context: Context, message: String, Title: String, ok: String) {
        val alertDialog = AlertDialog.Builder(context)
            .setTitle(Title)
            .setMessage(message)
            .setPositiveButton(ok) { dialog, which -> dialog.dismiss() }
            .setCancelable(true)
            .show()
        // The background is set on the dialog that show() returned; the !! throws if its window is
        // null.
        alertDialog.window!!.setBackgroundDrawable(
            context.resources.getDrawable(R.drawable.rectangle_rounded_corner_white)
        )
    }
}
