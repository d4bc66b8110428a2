/*
 * Adds Context shortcuts for private shared preferences, resource arrays and dimensions, starting
 * activities and short toasts. Each preference getter and putter opens the named file in private
 * mode, then reads it directly or writes through the SharedPreferences save helpers. A value
 * written here is read back with the same file name and key. Boolean access without a key name
 * uses "BOOLEAN" in both the getter and the putter.
 */
package com.quabeza.support_chemistry.utils.extensions

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.content.res.TypedArray
import android.widget.Toast

// SharedPreference
fun Context.getShareReferencesPrivate(keyShare: String): SharedPreferences =
    getSharedPreferences(keyShare, Context.MODE_PRIVATE)


/**
 * A missing key or an unwritten file reads as false. With keyValue null it shares the "BOOLEAN"
 * key that putBooleanShareReferences uses by default.
 */
fun Context.getBooleanShareReferencesPrivate(keyShare: String, keyValue: String? = null) =
    this.getShareReferencesPrivate(keyShare).getBoolean(keyValue ?: "BOOLEAN", false)


fun Context.putIntShareReferences(keyShare: String, keyValue: String, valuePut: Int) {
    this.getShareReferencesPrivate(keyShare).saveInt(keyValue, valuePut)
}

fun Context.getIntShareReferences(keyShare: String, keyValue: String, defaultValue: Int = 0): Int =
    this.getShareReferencesPrivate(keyShare).getInt(keyValue, defaultValue)


fun Context.putBooleanShareReferences(
    keyShare: String,
    keyValue: String? = null,
    valuePut: Boolean = false
) {
    this.getShareReferencesPrivate(keyShare).saveBoolean(keyValue ?: "BOOLEAN", valuePut)
}


fun Context.getStringShareReferences(
    keyShare: String,
    keyValue: String,
    defaultValue: String = ""
) = this.getShareReferencesPrivate(keyShare).getString(keyValue, defaultValue) ?: defaultValue


fun Context.putStringShareReferences(keyShare: String, keyValue: String, valuePut: String) {
    this.getShareReferencesPrivate(keyShare).saveString(keyValue, valuePut)
}


fun Context.getStringArrayResources(idArray: Int): Array<String> = resources.getStringArray(idArray)


fun Context.getIntArrayResources(idArray: Int): IntArray = resources.getIntArray(idArray)


/**
 * The caller must recycle the returned TypedArray after use.
 */
fun Context.getArrayResources(idArray: Int): TypedArray = resources.obtainTypedArray(idArray)


/**
 * A missing resource yields 0 instead of throwing, so 0 can mean either an absent dimension or a
 * real zero size.
 */
fun Context.getDimensionPixelSize(idDimen: Int) = try {
    resources.getDimensionPixelSize(idDimen)
} catch (ignored: Resources.NotFoundException) {
    0
}

/**
 * Falls back to 0f the same way, hiding a missing resource id.
 */
fun Context.getDimension(idDimen: Int) =  try {
    resources.getDimension(idDimen)
} catch (ignored: Resources.NotFoundException) {
    0f
}


/**
 * Starts the given class through an explicit intent with no extras or flags.
 */
fun Context.startActivity(cl: Class<*>) {
    this.startActivity(Intent(this, cl))
}

fun Context.toastLengthShort(idString: Int) {
    Toast.makeText(this, idString, Toast.LENGTH_SHORT).show()
}
@JvmName("toastLengthShortOf") fun toastLengthShort(context: Context, idString: Int) = context.toastLengthShort(idString)
