/*
 * Tracks the chosen display language among a fixed English and Vietnamese list, saved as a code in
 * private shared preferences, and can switch a context's resource locale. The singleton resolves
 * the saved value into an OLanguage when built, saveLanguageCode writes language.code back, and
 * updateLanguage applies a code to the resources.
 */
package com.quabeza.support_chemistry.manager

import android.content.Context
import android.content.res.Configuration
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.utils.extensions.getShareReferencesPrivate
import com.quabeza.support_chemistry.utils.extensions.getStringShareReferences
import java.util.Locale

class LanguageManager private constructor(val context: Context) {

    companion object {
        private var instance: LanguageManager? = null

        @JvmStatic
        fun getInstance(context: Context): LanguageManager {
            if (instance == null) instance = LanguageManager(context.applicationContext)
            return instance!!
        }

        @JvmStatic
        fun updateLanguage(context: Context, language: String?) {
            // Null or empty input returns without touching the locale.
            if (language.isNullOrEmpty()) return
            // Compares with the context's resources configuration, which may differ from the JVM
            // default locale.
            val locate = context.resources.configuration.locale
            if (locate.language != language) {
                val locale = Locale(language)
                Locale.setDefault(locale)
                val resources = context.resources
                val configuration = resources.configuration
                val config = Configuration(configuration)

                config.locale = locale
                // Gọi updateConfiguration trên đối tượng resources
                resources.updateConfiguration(config, resources.displayMetrics)
            }
        }
    }

    data class OLanguage(val code: String, val name: String)

    /**
     * Display names come from string resources read once when the singleton is built.
     */
    val listLanguage = arrayListOf(
        OLanguage("en", context.getString(R.string.english)),
        OLanguage("vi", context.getString(R.string.vietnamese))
    )

    var language = getLanguage(
        context.getStringShareReferences("SHARE_LANGUAGE_CODE", "LANGUAGE_CODE", "en")
    )

    fun getLanguage(input: String): OLanguage {
        /**
         * Matches either the code or the display name; anything else, such as "fr", falls back to
         * the first entry, English.
         */
        listLanguage.find { it.code == input || it.name == input }?.let {
            return it
        }
        return listLanguage[0]
    }

    fun saveLanguageCode() {
        context.getShareReferencesPrivate("SHARE_LANGUAGE_CODE")
            .edit().putString("LANGUAGE_CODE", language.code).apply()
    }

    fun isLanguageCode(code: String): Boolean {
        // Trims the input before comparing, unlike getLanguage.
        return listLanguage.any { it.code == code.trim() }
    }

    val names get() = arrayListOf<String>().apply {
        this@LanguageManager.listLanguage.forEach {
            add(it.name)
        }
    }
    /**
     * Indexes line up with names because both follow listLanguage order; -1 comes only if language
     * was set to an entry not in the list.
     */
    fun getIndexLanguageCode() = listLanguage.indexOfFirst { it.code == language.code }
}
