/*
 * Hands work to other apps through implicit intents: opening a URL and composing a support email.
 * Both catch ActivityNotFoundException and show a toast when no app can take the intent. The email
 * path is layered: the int overload turns a resource id into text, the string overload builds the
 * send intent, and sendReportBugImage calls the int overload with a fixed note. Each Context?
 * extension forwards to the function of the same name.
 */
package com.quabeza.support_chemistry.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.utils.extensions.toastLengthShort

/**
 * A null context skips the toast through the safe call.
 */
fun toastError(context: Context?) = context?.toastLengthShort(R.string.error)
@JvmName("toastErrorExt") fun Context?.toastError() = toastError(this)

/**
 * Open new wed.
 *
 * @param context
 *            context used to start the browser
 * @param url
 *            Url connect
 */
fun connectWed(context: Context?, url: String) {
    try {
        val implicit = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // A null context skips the launch silently; the catch only covers the case where no app
        // can view the URL.
        context?.startActivity(implicit)
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(context, R.string.browser_installed, Toast.LENGTH_LONG).show()
        e.printStackTrace()
    }
}
@JvmName("connectWedExt") fun Context?.connectWed(url: String) = connectWed(this, url)

fun sendEmail(context: Context?, subjectEmail: String, note: Int) {
    context ?: throw NullPointerException("context is null")
    // -1 means no note, and the resulting empty string makes the string overload leave out
    // EXTRA_TEXT. Any other value must be a valid string id, or getString throws.
    val noteS = if (note == -1) ""
    else context.getString(note)
    sendEmail(context, subjectEmail, noteS)
}
@JvmName("sendEmailExt") fun Context?.sendEmail(subjectEmail: String, note: Int) = sendEmail(this, subjectEmail, note)

fun sendEmail(context: Context?, subjectEmail: String, note: String) {
    context ?: throw NullPointerException("context is null")
    try {
        val implicit = Intent(Intent.ACTION_SEND)
        implicit.data = Uri.parse("mailto:")
        // Restricts the mail to one app. If that app is missing, startActivity throws and the
        // catch below takes over.
        implicit.setPackage("com.google.android.gm")
        implicit.type = "message/*"
        implicit.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@chemistry-app.example"))
        implicit.putExtra(Intent.EXTRA_SUBJECT, subjectEmail)
        // An empty note adds no body, so the mail opens with only the recipient and the subject.
        if (note.isNotEmpty())
            implicit.putExtra(Intent.EXTRA_TEXT, note)
        context.startActivity(implicit)
    } catch (e: ActivityNotFoundException) {
        // The fallback is a plain mailto view intent addressed to the R.string.mail resource, with
        // no subject or body, that any mail app may handle. If none exists, a short toast is the
        // last resort.
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("mailto:" + context.getString(R.string.mail))
                )
            )
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context, R.string.email_installed, Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * Sends with an empty subject and the use_image_report_bug text as the body.
 */
fun sendReportBugImage(context: Context?) {
    sendEmail(context, "", R.string.use_image_report_bug)
}
