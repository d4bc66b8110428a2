/*
 * Wraps single-value writes to SharedPreferences. Each opens an editor, puts one value and calls
 * apply. apply updates the in-memory values at once, writes to disk in the background and reports
 * no failure.
 */
package com.quabeza.support_chemistry.utils.extensions

import android.content.SharedPreferences

//SharedPreferencesExtension
fun SharedPreferences.saveInt(keyValue: String, value: Int) =
    this.edit().putInt(keyValue, value).apply()


fun SharedPreferences.saveBoolean(keyValue: String, value: Boolean = false) =
    this.edit().putBoolean(keyValue, value).apply()


fun SharedPreferences.saveString(keyValue: String, value: String) =
    this.edit().putString(keyValue, value).apply()
