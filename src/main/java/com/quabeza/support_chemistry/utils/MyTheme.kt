/*
 * Chooses the activity theme from a stored dark-mode flag, reading shared preferences once and
 * caching the result in a process-wide static field. changeTheme fills that cache, and
 * getDarkTheme reports false until then.
 */
package com.quabeza.support_chemistry.utils

import android.content.Context
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.utils.extensions.getBooleanShareReferencesPrivate

class MyTheme {
    companion object {
        @JvmStatic
        var isDarkTheme: Boolean? = null

        @JvmStatic
        fun changeTheme(context: Context) {
            // Only the first call reads preferences. Later calls reuse the cached value, so a
            // newly stored preference has no effect here until isDarkTheme is reset.
            if (isDarkTheme == null)
                isDarkTheme = context.getBooleanShareReferencesPrivate("SHARE_THEME", "THEME")
            context.setTheme(
                if (isDarkTheme == true) R.style.DarkTheme else R.style.AppTheme
            )
        }

        @JvmStatic
        fun getDarkTheme() = isDarkTheme ?: false
    }
}
