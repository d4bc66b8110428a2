/*
 * Shows one support screen in a plain frame layout, chosen by an int read from the intent's
 * "BUNDLE" extra under "SUPPORT_SCREEN". show maps each known key to a new fragment instance, and
 * the indicator screen is built for its MAIN indicator. createScreen replaces whatever sits under
 * the activity's single tag. An unknown type adds nothing and leaves the frame empty.
 */
package com.quabeza.support_chemistry.activities

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.fragments.support_tools.AboutFragment
import com.quabeza.support_chemistry.fragments.support_tools.ChangeAtomicMassFragment
import com.quabeza.support_chemistry.fragments.support_tools.ReactivitySeriesFragment
import com.quabeza.support_chemistry.fragments.support_tools.SolubilityChartFragment
import com.quabeza.support_chemistry.fragments.support_tools.library.chemical.ChemicalLibraryFragment
import com.quabeza.support_chemistry.fragments.support_tools.library.equation.LibraryChemicalEquationFragment
import com.quabeza.support_chemistry.fragments.support_tools.ph.IndicatorFragment
import com.quabeza.support_chemistry.fragments.support_tools.ph.ScalePHFragment
import com.quabeza.support_chemistry.model.Keys
import com.quabeza.support_chemistry.utils.extensions.getIntBundle

class UtilsActivity : BaseActivity() {

    /**
     * One tag is shared by every screen, so the fragment hosted here is always found and replaced
     * under the same name.
     */
    private val tag = "FRAGMENT_UTILS"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.all_frame_layout)
        show()
    }

    private fun show() {
        // The type is read on every onCreate, including after recreation, so the screen is rebuilt
        // from the intent each time.
        val type = intent.getIntBundle("BUNDLE", "SUPPORT_SCREEN")

        when (type) {
            Keys.SOLUBILITY_CHART_SCREEN -> createScreen(SolubilityChartFragment())

            Keys.REACTIVITY_SERIES_SCREEN -> createScreen(ReactivitySeriesFragment())

            Keys.ABOUT -> createScreen(AboutFragment())

            Keys.PH_SCREEN -> createScreen(ScalePHFragment())

            Keys.COLOR_INDICATOR_SCREEN -> createScreen(
                IndicatorFragment.newInstance(
                    IndicatorFragment.Indicator.MAIN
                )
            )

            Keys.LIBRARY_EQUATION_SCREEN -> createScreen(LibraryChemicalEquationFragment())

            Keys.LIBRARY_CHEMICAL_SCREEN -> createScreen(ChemicalLibraryFragment())

            Keys.ATOMIC_MASS_SCREEN -> createScreen(ChangeAtomicMassFragment())
            else -> {
            }
        }
    }

    /**
     * Removal and addition are separate commits, removal first. A fragment restored after
     * recreation is dropped before the fresh instance goes into the same container.
     */
    private fun createScreen(fragment: Fragment) {
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentOld = fragmentManager.findFragmentByTag(tag)
        if (fragmentOld != null) {
            fragmentManager.beginTransaction().remove(fragmentOld).commit()
        }
        fragmentManager.beginTransaction().add(R.id.all_frame_layout, fragment, tag).commit()
    }
}
