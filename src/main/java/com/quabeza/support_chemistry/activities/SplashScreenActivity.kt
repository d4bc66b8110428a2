/*
 * Shows a splash layout briefly, then opens MainActivity and finishes so back doesn't return here.
 * The language is applied once directly and once more through BaseActivity.onCreate, both before
 * the layout is inflated.
 */
package com.quabeza.support_chemistry.activities

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.TransitionManager
import android.view.ViewGroup
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.manager.LanguageManager
import com.quabeza.support_chemistry.utils.extensions.findNotNull
import com.quabeza.support_chemistry.utils.extensions.startActivity

class SplashScreenActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Language
        LanguageManager.updateLanguage(this, LanguageManager.getInstance(this).language.code)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        // Animates the layout changes made in the root view's next frame.
        TransitionManager.beginDelayedTransition(findNotNull<ViewGroup>(R.id.activity_splash_screen_parent))
        // Posts to the main looper, and after 200 ms moves on to the main screen.
        Handler(Looper.getMainLooper()).postDelayed({
            val nextActivity = MainActivity::class.java
            startActivity(nextActivity)
            finish()
        }, 200)
    }
}
