/*
 * Shows either a tabbed overview of pH indicators or the colour table of one indicator, depending
 * on an argument. newInstance stores an Indicator name under "SCREEN". onCreate reads it back into
 * screen, and both onCreateView and onViewCreated branch on that value, so it must be set before
 * the view is built. The MAIN screen fills a ViewPager with further instances of this same
 * fragment, one per indicator. Each of those pages shows a RecyclerView filled from the matching
 * lazy ColorIndicator array.
 */
package com.quabeza.support_chemistry.fragments.support_tools.ph

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.adapters.ColorIndicatorAdapter
import com.quabeza.support_chemistry.model.ColorIndicator
import com.quabeza.support_chemistry.pager_adapter.ColorIndicatorPagerAdapter
import com.quabeza.support_chemistry.utils.extensions.findNotNull

class IndicatorFragment : Fragment() {

    /**
     * Defaults to MAIN, so an instance with no arguments, or with null arguments, shows the tabbed
     * screen.
     */
    private var screen = Indicator.MAIN

    /**
     * Each indicator array is lazy, so an instance builds only the one array that
     * createContentDisplay selects. Each array holds an acid row and an alkaline row, then an
     * entry that carries only an info string.
     */
    private val litmus: Array<ColorIndicator> by lazy {
        arrayOf(
            ColorIndicator(
                R.string.acid_indicator,
                R.color.red_litmus,
                R.string.red,
                "pH ≤ 4.5"
            ),
            ColorIndicator(
                R.string.alkaline_indicator,
                R.color.blue_litmus,
                R.string.blue,
                "pH ≥ 8.3"
            ),
            ColorIndicator(info = R.string.information_litmus)
        )
    }

    private val turmeric: Array<ColorIndicator> by lazy {
        arrayOf(
            ColorIndicator(
                R.string.acid_indicator,
                R.color.yellow_metyl_orange,
                R.string.yellow
            ),
            ColorIndicator(
                R.string.alkaline_indicator,
                R.color.reddish_brown_indicator,
                R.string.reddish_brown
            ),
            ColorIndicator(info = R.string.information_turmeric)
        )
    }

    private val hydrangeaFlowers: Array<ColorIndicator> by lazy {
        arrayOf(
            ColorIndicator(
                R.string.acid_indicator,
                R.color.blue,
                R.string.blue
            ),
            ColorIndicator(
                R.string.alkaline_indicator,
                R.color.pink_indicator,
                R.string.pink_hydrangea_flowers
            ),
            ColorIndicator(info = R.string.information_hydrangea_flowers)
        )

    }

    private val methylOrange: Array<ColorIndicator> by lazy {
        arrayOf(
            ColorIndicator(
                R.string.acid_indicator,
                R.color.red_metyl_orange,
                R.string.red,
                "pH ≤ 3.1"
            ),
            ColorIndicator(
                R.string.alkaline_indicator,
                R.color.yellow_metyl_orange,
                R.string.yellow,
                "pH ≥ 4.4"
            ),
            ColorIndicator(info = R.string.information_methyl_orange)
        )
    }

    /**
     * Unlike the other arrays, every row here goes through the alkaline-named parameters and the
     * acid parameters are left unset. There are four entries instead of three: three colour
     * ranges, then the info entry.
     */
    private val phenolphthalein: Array<ColorIndicator> by lazy {
        arrayOf(
            ColorIndicator(
                alkalineIndicator = R.string.alkaline_indicator,
                colorAlkaline = R.color.pink_phenolphthalein,
                nameColorAlkaline = R.string.purple_to_pink,
                rangePhAlkaline = "10.0 ≤ pH ≤ 12.0"
            ),
            ColorIndicator(
                alkalineIndicator = R.string.strong_acid_phenolphthalein,
                colorAlkaline = R.color.orange_red_phenolphthalein,
                nameColorAlkaline = R.string.orange_red,
                rangePhAlkaline = "pH ≤ 0"
            ),
            ColorIndicator(
                alkalineIndicator = R.string.strong_alkaline_phenolphthalein,
                colorAlkaline = R.color.whiteFFF,
                nameColorAlkaline = R.string.colorless,
                rangePhAlkaline = "pH ≤ 8.3, pH ≥ 13.0"
            ),
            ColorIndicator(
                info = R.string.information_phenolphthalein
            )
        )
    }

    companion object {
        /**
         * The enum is stored by name as a String, and onCreate turns it back into a constant with
         * valueOf.
         */
        fun newInstance(indicator: Indicator) = IndicatorFragment().apply {
            arguments = Bundle().apply {
                putString(
                    "SCREEN",
                    indicator.name
                )
            }
        }
    }

    enum class Indicator {
        MAIN, PHENOLPHTHALEIN, METHYL_ORANGE, LITMUS, HYDRANGEA_FLOWERS, TURMERIC
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key yields MAIN's name through the getString default. A name that matches
            // no constant, such as "FOO", makes valueOf throw IllegalArgumentException, which is
            // caught so the screen falls back to MAIN.
            screen = try {
                Indicator.valueOf(it.getString("SCREEN", Indicator.MAIN.name))
            } catch (e: IllegalArgumentException) {
                Indicator.MAIN
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The layout must match the branch in onViewCreated. The tab and pager ids looked up by
        // createMainDisplay, and all_recycler_view used by createContentDisplay, each come from
        // only one of these two layouts.
        return if (screen == Indicator.MAIN) {
            LayoutInflater.from(context).inflate(
                R.layout.fragment_color_indicator,
                container,
                false
            )
        } else {
            LayoutInflater.from(context)
                .inflate(R.layout.all_recycler_view, container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (screen == Indicator.MAIN) createMainDisplay() else createContentDisplay()
    }

    private fun createContentDisplay() {
        findNotNull<RecyclerView>(R.id.all_recycler_view).apply {
            layoutManager = LinearLayoutManager(requireContext()).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            // MAIN never reaches this point, because onViewCreated sends it to createMainDisplay,
            // so the else branch is only reached for that value.
            val data: Array<ColorIndicator> = when (screen) {
                Indicator.LITMUS -> litmus
                Indicator.PHENOLPHTHALEIN -> phenolphthalein
                Indicator.METHYL_ORANGE -> methylOrange
                Indicator.HYDRANGEA_FLOWERS -> hydrangeaFlowers
                Indicator.TURMERIC -> turmeric
                else -> throw NullPointerException("no data")
            }
            // Each row shown comes from one element of the chosen array, in array order, so the
            // info entry is shown last.
            adapter = ColorIndicatorAdapter(requireContext(), data)
        }
    }

    private fun createMainDisplay() {
        // childFragmentManager is used because the page fragments are nested inside this one. The
        // order of the addFragment calls sets the page order, with phenolphthalein first and
        // turmeric last. Each page gets a non-MAIN screen, so the nesting stops one level deep.
        val adapter = ColorIndicatorPagerAdapter(requireContext(), childFragmentManager).apply {
            addFragment(
                newInstance(Indicator.PHENOLPHTHALEIN),
                R.string.phenolphthalein
            )
            addFragment(
                newInstance(Indicator.METHYL_ORANGE),
                R.string.methyl_orange
            )
            addFragment(
                newInstance(Indicator.LITMUS),
                R.string.litmus
            )
            addFragment(
                newInstance(Indicator.HYDRANGEA_FLOWERS),
                R.string.hydrangea_flowers
            )
            addFragment(
                newInstance(Indicator.TURMERIC),
                R.string.turmeric
            )
        }
        val tabLayout = findNotNull<TabLayout>(
            R.id.fragment_color_indicator_tab_title
        )
        val viewPager = findNotNull<ViewPager>(
            R.id.fragment_color_indicator_vp_content
        ).apply {
            this.adapter = adapter
        }
        // Runs after the pager's adapter is assigned, so the tabs are built from the five pages
        // that are already registered.
        tabLayout.setupWithViewPager(viewPager)

        // The toolbar id is taken from a different package's R class than the rest of this file's
        // resources.
        val toolbar = findNotNull<Toolbar>(com.viet.periodic.table.R.id.all_toolbar)
        // The title and the support action bar are set only when the hosting context is an
        // AppCompatActivity. Otherwise the toolbar is looked up but left unchanged.
        if (context is AppCompatActivity) {
            toolbar.setTitle(R.string.indicator)
            (context as AppCompatActivity).setSupportActionBar(toolbar)
        }
    }
}
