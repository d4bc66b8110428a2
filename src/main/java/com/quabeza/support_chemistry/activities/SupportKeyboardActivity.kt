/*
 * Hosts one keyboard-driven screen chosen by an int read from the intent's "BUNDLE" extra under
 * "KEYBOARD_SCREEN". The screen adds or edits a chemical, adds or edits an equation, or searches
 * equations. createScreen first removes any fragment left under its tag. It then picks the
 * fragment and title, wires the fragment to the on-screen keyboard when it implements the key
 * listener, and adds it. A type of -1, an unknown type, or an edit screen without its data shows
 * an error toast and finishes.
 */
package com.quabeza.support_chemistry.activities

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.fragments.support_tools.library.chemical.AddChemicalFragment
import com.quabeza.support_chemistry.fragments.support_tools.library.equation.AddChemicalEquationFragment
import com.quabeza.support_chemistry.fragments.support_tools.library.equation.SearchEquationLibraryFragment
import com.quabeza.support_chemistry.model.Keys
import com.quabeza.support_chemistry.utils.toastError
import com.quabeza.support_chemistry.utils.extensions.findNotNull
import com.quabeza.support_chemistry.utils.extensions.getIntBundle
import com.quabeza.support_chemistry.utils.extensions.getStringBundle
import com.quabeza.support_chemistry.views.widgets.SupportKeyboardView

class SupportKeyboardActivity : BaseActivity() {
    private val toolbar by lazy { findNotNull<Toolbar>(com.viet.periodic.table.R.id.all_toolbar) }
    private val keyboard by lazy { findNotNull<SupportKeyboardView>(R.id.activity_support_keyboard_skb_keyboard) }

    /**
     * The fragment is added under this tag, and it is later found by the same tag for removal.
     */
    private val tag = "FRAGMENT_SUPPORT"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support_keyboard)
        createScreen()
    }

    private fun createScreen() {
        val type = intent.getIntBundle("BUNDLE", "KEYBOARD_SCREEN")
        // -1 means no usable type. The activity closes before the toolbar or keyboard is touched.
        if (type == -1) {
            toastError()
            finish()
            return
        }
        // Drops a fragment restored under the same tag so the new one isn't stacked on top of it.
        supportFragmentManager.findFragmentByTag(tag)?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
        // This default title stays for the two edit screens, which don't set their own.
        var title = R.string.edit_information
        var fragment: Fragment? = null
        when (type) {
            Keys.ADD_CHEMICAL_SCREEN -> {
                title = R.string.add_chemical
                fragment = AddChemicalFragment()
            }

            Keys.ADD_CHEMICAL_EQUATION_SCREEN -> {
                title = R.string.chemical_equation_add
                fragment = AddChemicalEquationFragment()
            }

            // Edit an existing chemical passed in the intent
            Keys.EDIT_CHEMICAL_SCREEN -> {
                val data = intent.getStringBundle("BUNDLE", "DATA_CHEMICAL")
                // An empty or absent payload leaves fragment null, which ends in the error path
                // below.
                if (!data.isNullOrEmpty()) fragment = AddChemicalFragment.newInstance(data)
            }

            // Edit an existing equation passed in the intent
            Keys.EDIT_EQUATION_SCREEN -> {
                val data = intent.getStringBundle("BUNDLE", "DATA_EQUATION")
                if (!data.isNullOrEmpty()) fragment = AddChemicalEquationFragment.newInstance(data)
            }

            Keys.SEARCH_EQUATION_SCREEN -> {
                title = R.string.support_tools_chemical_equation
                fragment = SearchEquationLibraryFragment()
            }

            else -> title = -1
        }
        // -1 marks an unknown type. The toolbar is left alone, and with no fragment the activity
        // finishes.
        if (title != -1) {
            toolbar.setTitle(title)
            setSupportActionBar(toolbar)
        }
        if (fragment != null) {
            // Key presses reach the fragment only if it implements the keyboard's listener.
            if (fragment is SupportKeyboardView.OnKeyListener) keyboard.setListener(fragment)
            supportFragmentManager.beginTransaction().add(
                R.id.activity_support_keyboard_frame_container, fragment, tag
            ).commit()
        } else {
            toastError()
            finish()
        }
    }
}
