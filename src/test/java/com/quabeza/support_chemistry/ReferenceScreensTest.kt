/*
 * Robolectric tests for the Support tools screens: indicators, reactivity series, solubility chart
 * and pH scale. open() navigates as a user would, tapping a row in the Support tools tab and
 * building UtilsActivity from the intent that tap started; rows() binds every item of a list
 * without needing layout; note() opens the toolbar help dialog and returns its rows.
 * ReactivitySeriesManager, SolubilityTableManager and SolubilityTableAdapter are also checked
 * directly, without any screen. The theme flag is reset before each test because the colour checks
 * compare against fixed colour resources.
 */
package com.quabeza.support_chemistry

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cleveroad.adaptivetablelayout.AdaptiveTableLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.quabeza.support_chemistry.activities.MainActivity
import com.quabeza.support_chemistry.activities.UtilsActivity
import com.quabeza.support_chemistry.adapters.SolubilityTableAdapter
import com.quabeza.support_chemistry.fragments.main_fragment.SupportToolsFragment
import com.quabeza.support_chemistry.holder.CellHolder
import com.quabeza.support_chemistry.manager.ReactivitySeriesManager
import com.quabeza.support_chemistry.manager.ReactivitySeriesManager.TypeMetal
import com.quabeza.support_chemistry.manager.SolubilityTableManager
import com.quabeza.support_chemistry.model.ElementReactivitySeries
import com.quabeza.support_chemistry.utils.MyTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Indicators, reactivity series, solubility chart and pH scale of Support tools. */
@RunWith(RobolectricTestRunner::class)
class ReferenceScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The background colour the solubility adapter paints on highlighted cells; cells that are not
     * highlighted read 0.
     */
    private val highlight = 0x50000000

    @Before
    fun lightTheme() {
        // A static flag that would otherwise carry over from one test to the next.
        MyTheme.isDarkTheme = null
    }

    private fun idle() = ShadowLooper.idleMainLooper()
    private fun color(id: Int) = ContextCompat.getColor(app, id)
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
    /**
     * Reads the solid fill of a GradientDrawable background; any other background type fails the
     * cast and the test.
     */
    private fun fill(v: View) = (v.background as GradientDrawable).color!!.defaultColor
    /**
     * Reads a plain ColorDrawable background, the kind used for indicator swatches and solubility
     * highlights.
     */
    private fun paint(v: View) = (v.background as ColorDrawable).color

    /** Taps the row titled [title] in the Support tools tab and starts the screen it asks for. */
    private fun open(title: Int): UtilsActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Selecting the bottom navigation item switches tabs the same way a tap would.
        main.findViewById<BottomNavigationView>(R.id.all_activity_main_and_fragment_library_bottom_nav_menu)
            .selectedItemId = R.id.mn_main_open_support_tools
        idle()
        val list = main.supportFragmentManager.findFragmentByTag(SupportToolsFragment.TAG)!!.requireView() as RecyclerView
        (0 until list.adapter!!.itemCount).firstNotNullOf {
            list.scrollToPosition(it)
            idle()
            list.findViewHolderForAdapterPosition(it)!!.itemView.takeIf { row -> text(row, R.id.item_support_tools_csv_title_tool) == app.getString(title) }
        }.performClick()
        // The screen is built from the intent the tap recorded, so it receives whatever extras the
        // row put there.
        val screen = Robolectric.buildActivity(UtilsActivity::class.java, shadowOf(main).nextStartedActivity)
            .setup().visible().get()
        idle()
        // The action bar title proves the intent led to the requested screen.
        assertEquals(app.getString(title), screen.supportActionBar!!.title)
        return screen
    }

    /** Every row of a list, each bound by the list's own adapter. */
    private fun rows(list: RecyclerView): List<View> {
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map {
            // Holders are created and bound directly, so rows that are off screen are returned as
            // well and nothing depends on scrolling.
            adapter.createViewHolder(list, adapter.getItemViewType(it)).also { h -> adapter.bindViewHolder(h, it) }.itemView
        }
    }

    /** Taps the help item of the screen's toolbar and returns the rows of the note dialog. */
    private fun note(screen: UtilsActivity): List<View> {
        idle()
        // performIdentifierAction returns false when no handler takes the item, which would fail
        // here.
        assertTrue(screen.findViewById<Toolbar>(R.id.all_toolbar).menu.performIdentifierAction(R.id.mn_all_help_user_question_mark, 0))
        idle()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The title is read from the dialog window's decor view.
        assertEquals(app.getString(R.string.note), text(dialog.window!!.decorView, R.id.dialog_notification_txt_title))
        return rows(dialog.findViewById(R.id.all_recycler_view))
    }

    @Test
    fun indicatorsShowTabsOfColourRowsAndInformation() {
        val screen = open(R.string.indicator)
        val tabs = screen.findViewById<TabLayout>(R.id.fragment_color_indicator_tab_title)
        val names = listOf(R.string.phenolphthalein, R.string.methyl_orange, R.string.litmus, R.string.hydrangea_flowers, R.string.turmeric)
        assertEquals(names.map(app::getString), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = screen.findViewById<ViewPager>(R.id.fragment_color_indicator_vp_content)
        fun page(tab: Int): List<View> {
            tabs.getTabAt(tab)!!.select()
            // Moves the fake clock one second so the pager's page change and fragment transaction
            // settle before the fragment is read.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
            val fragment = (pager.adapter as FragmentStatePagerAdapter).getItem(tab)
            // Only a resumed fragment has the view and rows that are read next.
            assertTrue(fragment.isResumed)
            return rows(fragment.requireView() as RecyclerView)
        }
        // Only fields left visible are returned, so a hidden field drops out of the list instead
        // of showing up as empty text.
        fun shown(row: View) = listOf(R.id.item_indicator_csv_environment, R.id.item_indicator_csv_name_color, R.id.item_indicator_csv_ph_meter)
            .filter { row.findViewById<View>(it).visibility == View.VISIBLE }.map { text(row, it) }

        val phenolphthalein = page(0)
        // Phenolphthalein has three colour rows and one information row; the information row hides
        // its colour swatch.
        assertEquals(4, phenolphthalein.size)
        assertEquals(listOf(app.getString(R.string.alkaline_indicator), app.getString(R.string.purple_to_pink), "10.0 ≤ pH ≤ 12.0"), shown(phenolphthalein[0]))
        assertEquals(color(R.color.pink_phenolphthalein), paint(phenolphthalein[0].findViewById(R.id.item_indicator_view_color_ph)))
        assertEquals(listOf(app.getString(R.string.information_phenolphthalein)), shown(phenolphthalein[3]))
        assertEquals(View.GONE, phenolphthalein[3].findViewById<View>(R.id.item_indicator_view_color_ph).visibility)

        val litmus = page(2)
        assertEquals(listOf(app.getString(R.string.acid_indicator), app.getString(R.string.red), "pH ≤ 4.5"), shown(litmus[0]))
        assertEquals(color(R.color.red_litmus), paint(litmus[0].findViewById(R.id.item_indicator_view_color_ph)))
        // Turmeric gives no pH range, so no range line.
        val turmeric = page(4)
        assertEquals(listOf(app.getString(R.string.alkaline_indicator), app.getString(R.string.reddish_brown)), shown(turmeric[1]))
        assertEquals(listOf(app.getString(R.string.information_turmeric)), shown(turmeric[2]))
    }

    @Test
    fun reactivitySeriesListsMetalsInOrderAndOpensColouredNote() {
        val screen = open(R.string.support_tools_reactivity_series)
        val rows = rows(screen.findViewById(R.id.all_recycler_view))
        // Each row is identified by the element name shown in its sub-information field.
        val names = rows.map { text(it, R.id.item_short_information_atomic_sub_information) }
        assertEquals(30, rows.size)
        // No metal appears twice.
        assertEquals(names.size, names.toSet().size)
        assertEquals(app.getString(R.string.name_Cs), names.first())
        assertEquals(app.getString(R.string.name_Pt), names.last())
        fun row(name: Int) = rows[names.indexOf(app.getString(name))]
        fun shows(name: Int, symbol: Int, ion: String, colour: Int) = row(name).let {
            assertEquals(app.getString(symbol), text(it, R.id.item_short_information_atomic_csv_name))
            assertEquals(ion, text(it, R.id.layout_element_periodic_table_reduction_atomic_notation))
            assertEquals(color(colour), fill(it.findViewById(R.id.item_short_information_atomic_reduction)))
        }
        // Each check covers the symbol, the ion text and the strength colour of the ion badge.
        shows(R.string.name_K, R.string.notation_K, "K⁺", R.color.dark_blue337AB7)
        shows(R.string.name_Zn, R.string.notation_Zn, "Zn²⁺", R.color.blue00BCD4)
        // Hydrogen gets grey, the colour that getColorWithType gives for a null type.
        shows(R.string.name_H, R.string.notation_H, "H⁺", R.color.grey9E9E9E)
        shows(R.string.name_Ag, R.string.notation_Ag, "Ag⁺", R.color.earth_yellowF0AD4E)
        // Hydrogen sits directly after lead in the series.
        assertEquals(names.indexOf(app.getString(R.string.name_Pb)) + 1, names.indexOf(app.getString(R.string.name_H)))

        val note = note(screen)
        assertEquals(app.resources.getStringArray(R.array.note_reactivity_series).toList(), note.map { text(it, R.id.item_choice_text) })
        // The first four swatches are the three strength colours followed by opaque white.
        assertEquals(listOf(R.color.dark_blue337AB7, R.color.blue00BCD4, R.color.earth_yellowF0AD4E).map(::color) + 0xFFFFFFFF.toInt(),
            note.take(4).map { fill(it.findViewById(R.id.item_choice_color_choice)) })
    }

    @Test
    fun reactivitySeriesKeepsStoredRemovalsAndColoursByType() {
        val manager = ReactivitySeriesManager(app)
        // Index 0 is caesium, the first metal in the list.
        val caesium = manager.getMemberSeriesIndex(0)
        manager.remove(caesium)
        // Rows are matched by ion alone.
        manager.remove(ElementReactivitySeries(ion = "Ag⁺"))
        // 30 rows minus caesium and silver leaves 28.
        assertEquals(28, manager.getCount())
        // A second manager reads back the stored list, so the removals persist past the first
        // instance.
        val reopened = ReactivitySeriesManager(app)
        val ions = (0 until reopened.getCount()).map { reopened.getMemberSeriesIndex(it).ion }
        assertEquals(28, ions.size)
        // With caesium gone, francium comes first.
        assertEquals("Fr⁺", ions.first())
        assertTrue("Ag⁺" !in ions && "Cu²⁺" in ions)
        // Removing a row that is already gone changes nothing.
        reopened.remove(caesium)
        assertEquals(28, reopened.getCount())

        assertEquals(listOf(R.color.dark_blue337AB7, R.color.blue00BCD4, R.color.earth_yellowF0AD4E, R.color.grey9E9E9E).map(::color),
            listOf(TypeMetal.STRONG, TypeMetal.MEDIUM, TypeMetal.WEAK, null).map(manager::getColorWithType))
    }

    @Test
    fun solubilityChartShowsCodesHighlightsTapsAndOpensLegend() {
        val screen = open(R.string.support_tools_solubility_chart)
        val table = screen.findViewById<AdaptiveTableLayout>(R.id.frag_solubility_chart_atl_content)
        val views = (0 until table.childCount).map { table.getChildAt(it) }
        // A header is a cell with the given text on the left edge or the top edge; single() fails
        // on zero matches or on more than one.
        fun titled(t: String) = views.single { text(it, R.id.item_cell_solubility_chart_csv_title) == t && (it.left == 0 || it.top == 0) }
        // Cations are headers across the top and anions down the left side, so a body cell is
        // found where the cation's column meets the anion's row.
        fun cell(anion: String, cation: String) = views.single { it.left == titled(cation).left && it.top == titled(anion).top }

        val silverChloride = cell("Cl⁻", "Ag⁺")
        // Silver chloride shows the insoluble code in yellow, on both the text and the bottom
        // line.
        assertEquals(app.getString(R.string.i), text(silverChloride, R.id.item_cell_solubility_chart_csv_title))
        assertEquals(color(R.color.earth_yellowF0AD4E), silverChloride.findViewById<TextView>(R.id.item_cell_solubility_chart_csv_title).currentTextColor)
        assertEquals(color(R.color.earth_yellowF0AD4E), paint(silverChloride.findViewById(R.id.item_cell_solubility_chart_v_line_bottom)))

        // Tapping a cation header highlights its whole column and nothing else.
        titled("Ag⁺").performClick()
        assertEquals(listOf(highlight, highlight, 0), listOf(cell("OH⁻", "Ag⁺"), cell("Cr₂O₇²⁻", "Ag⁺"), cell("Cl⁻", "Na⁺")).map(::paint))
        // Tapping an anion header highlights its row and clears the earlier column highlight.
        titled("CO₃²⁻").performClick()
        assertEquals(listOf(highlight, highlight, 0), listOf(cell("CO₃²⁻", "H⁺"), cell("CO₃²⁻", "Hg²⁺"), cell("OH⁻", "Ag⁺")).map(::paint))
        // Tapping a body cell highlights only that cell and clears the row highlight.
        silverChloride.performClick()
        assertEquals(listOf(highlight, 0, 0), listOf(silverChloride, cell("CO₃²⁻", "H⁺"), cell("OH⁻", "Ag⁺")).map(::paint))

        val legend = note(screen).map { it.findViewById<TextView>(R.id.item_choice_text).text.toString() }
        // Each legend line reads "code : meaning" for the five codes in the same order as the
        // chart.
        assertEquals(listOf(R.string.s to R.string.s_soluble, R.string.ss to R.string.ss_slightly_soluble, R.string.i to R.string.i_insoluble,
            R.string.d to R.string.d_decomposes_in_water, R.string.u to R.string.unavailable).map { "${app.getString(it.first)} : ${app.getString(it.second)}" }, legend)
    }

    @Test
    fun solubilityColoursAndTableShape() {
        val codes = mapOf(R.string.s to R.color.blue00BCD4, R.string.ss to R.color.dark_blue337AB7, R.string.i to R.color.earth_yellowF0AD4E,
            R.string.d to R.color.green45AC4A, R.string.u to R.color.grey9E9E9E)
        // Each code resource maps to a colour resource id, not to a resolved colour.
        codes.forEach { (code, colour) -> assertEquals(colour, SolubilityTableManager.getColor(code)) }
        // The plain string "s" is not one of the codes and gets whiteFFF.
        assertEquals(R.color.whiteFFF, SolubilityTableManager.getColor("s"))

        val manager = SolubilityTableManager()
        // The table has 23 anion rows and 27 cation columns.
        assertEquals(23, manager.headerRows.size)
        assertEquals(27, manager.headerColumns.size)
        assertEquals(manager.headerRows.size, manager.cellsTable.size)
        manager.cellsTable.forEachIndexed { row, cells ->
            assertEquals(manager.headerRows[row], manager.headerColumns.size, cells.size)
            // Every body cell holds one of the five code resources.
            assertTrue(cells.all { it in codes })
        }
    }

    @Test
    fun solubilityBindsHighlightSelectedCellRowOrColumnAndItsHeaders() {
        val manager = SolubilityTableManager()
        val adapter = SolubilityTableAdapter(app, manager.headerRows, manager.headerColumns, manager.cellsTable)
        fun marked(bind: (CellHolder) -> Unit) =
            paint((adapter.onCreateItemViewHolder(android.widget.FrameLayout(app)) as CellHolder).also(bind).frameParent) == highlight
        fun cell(row: Int, column: Int) = marked { adapter.onBindViewHolder(it, row, column) }
        fun rowHeader(row: Int) = marked { adapter.onBindHeaderRowViewHolder(it, row) }
        fun columnHeader(column: Int) = marked { adapter.onBindHeaderColumnViewHolder(it, column) }
        // -1 on an axis means nothing is selected on that axis.
        fun select(row: Int, column: Int) { adapter.rowSelected = row; adapter.columnSelected = column }

        // With nothing selected, no cell or header is highlighted.
        assertEquals(listOf(false, false, false), listOf(cell(0, 0), rowHeader(0), columnHeader(0)))
        // The top-left corner header is never highlighted.
        assertTrue(!marked { adapter.onBindLeftTopHeaderViewHolder(it) })
        select(-1, 4)
        // A selected column highlights all of its cells from row 0 to row 22 and its own header,
        // but no row header.
        assertEquals(listOf(true, true, false, true, false), listOf(cell(0, 4), cell(22, 4), cell(0, 5), columnHeader(4), rowHeader(0)))
        select(3, -1)
        // A selected row likewise spans columns 0 to 26 and highlights only its row header.
        assertEquals(listOf(true, true, false, true, false), listOf(cell(3, 0), cell(3, 26), cell(4, 0), rowHeader(3), columnHeader(0)))
        select(3, 4)
        // With both set, only the cell where they meet is highlighted, along with both of its
        // headers; the rest of its row and column stay clear.
        assertEquals(listOf(true, false, false, true, true, false), listOf(cell(3, 4), cell(3, 5), cell(2, 4), rowHeader(3), columnHeader(4), rowHeader(4)))
    }

    @Test
    fun phScaleShowsFifteenLevelsAndOpensNote() {
        val screen = open(R.string.ph_meter)
        val rows = rows(screen.findViewById(R.id.all_recycler_view))
        // Levels run from 0 to 14, one row each.
        assertEquals((0..14).map { "$it" }, rows.map { text(it, R.id.item_scale_ph_csv_level) })
        // Each level n shows [H⁺] = 10 to the power -n.
        assertEquals(listOf("[H⁺] = 10⁻¹", "[H⁺] = 10⁻⁷", "[H⁺] = 10⁻¹⁴"), listOf(1, 7, 14).map { text(rows[it], R.id.item_scale_ph_csv_index_h_plus) })
        val colours = rows.map { fill(it.findViewById(R.id.item_scale_ph_csv_level)) }
        // All 15 levels have different colours.
        assertEquals(15, colours.toSet().size)
        assertEquals(listOf(0xFFF26161, 0xFF61F291, 0xFFC261F2).map { it.toInt() }, listOf(colours[0], colours[7], colours[14]))

        val note = note(screen).map { text(it, R.id.item_choice_text) }
        // Each note row starts with its label, acid, neutral or alkaline, followed by ": ".
        assertEquals(listOf(R.string.ph_acid, R.string.ph_neutral, R.string.ph_alkakine).map { app.getString(it) + ": " }, note.map { it.substringBefore(": ") + ": " })
        assertTrue(note[0].endsWith("[H⁺] > [OH⁻]") && note[1].contains("pH = 7") && note[2].endsWith("[H⁺] < [OH⁻]"))
    }

    @Test
    fun listScreensShowTheirListAgainWhenTheirViewIsRebuilt() {
        // Each of these screens holds exactly one fragment, so single() finds it.
        for (title in listOf(R.string.support_tools_reactivity_series, R.string.ph_meter, R.string.chemical_equation_library)) {
            val screen = open(title)
            val f = screen.supportFragmentManager.fragments.single()
            // After rebuildView the fragment must again show a non-empty list with a layout
            // manager.
            rebuildView(f)
            val list = f.requireView().findViewById<RecyclerView>(R.id.all_recycler_view)
            assertTrue(app.getString(title), list.adapter!!.itemCount > 0 && list.layoutManager != null)
        }
    }
}
