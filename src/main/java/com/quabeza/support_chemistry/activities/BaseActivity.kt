/*
 * Applies the stored language and the current theme before the window is set up, and reapplies the
 * theme by rebuilding the activity when a new one is chosen.
 */
package com.quabeza.support_chemistry.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.quabeza.support_chemistry.fragments.main_fragment.SupportToolsFragment
import com.quabeza.support_chemistry.manager.LanguageManager
import com.quabeza.support_chemistry.utils.MyTheme

open class BaseActivity : AppCompatActivity(), SupportToolsFragment.OnThemeChangedListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Both run before super.onCreate, so views inflated later get the chosen locale and theme.
        updateLanguage()
        MyTheme.changeTheme(this)
        super.onCreate(savedInstanceState)
    }

    override fun onChangeTheme(isDarkThem: Boolean) {
        MyTheme.isDarkTheme = isDarkThem
        // Recreating runs onCreate again, which reads the new value.
        recreate()
    }

    private fun updateLanguage() {
        val language = LanguageManager.getInstance(applicationContext).language
        LanguageManager.updateLanguage(this, language.code)
    }
}
