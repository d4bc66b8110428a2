/*
 * Robolectric tests that drive MainActivity through its tabs, toolbar menu, choice dialogs and
 * back key, and that call PeriodicTableManager and SearchAtomicAdapter directly. Every interaction
 * is followed by idling the main looper so that posted work has run before anything is asserted.
 * Search filtering finishes off the main thread, so those checks poll with waitFor instead of
 * idling once. Each test first clears the manager singletons in setUp, so one test's state cannot
 * carry into the next.
 */
package com.quabeza.support_chemistry

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.style.SuperscriptSpan
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.support_chemistry.activities.AtomicInformationActivity
import com.quabeza.support_chemistry.activities.MainActivity
import com.quabeza.support_chemistry.adapters.SearchAtomicAdapter
import com.quabeza.support_chemistry.fragments.main_fragment.periodic_table.PeriodicTableFragment
import com.quabeza.support_chemistry.fragments.main_fragment.periodic_table.SearchElementPTableFragment
import com.quabeza.support_chemistry.interfaces.ItemOnClickListener
import com.quabeza.support_chemistry.manager.AtomicMassManager
import com.quabeza.support_chemistry.manager.periodic_table.PeriodicTableManager
import com.quabeza.support_chemistry.model.ElementPTable
import com.quabeza.support_chemistry.views.layouts.periodic.ElementPTableLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Periodic table tab, group filter, search tab, double back press and the rules under them. */
@RunWith(RobolectricTestRunner::class)
class PeriodicTableTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so each access calls getInstance again; after setUp has
     * cleared the singleton, the first access in a test builds a fresh instance.
     */
    private val manager get() = PeriodicTableManager.getInstance(app)

    /** Both managers are singletons; each test starts like a new process. */
    @Before fun setUp() {
        dropSingleton(AtomicMassManager::class.java)
        dropSingleton(PeriodicTableManager::class.java, "manager")
    }

    /**
     * Runs every task already queued on the main looper; clicks and menu actions often post their
     * effects instead of applying them at once.
     */
    private fun idle() = ShadowLooper.idleMainLooper()

    /** Idles the main looper until [done] holds (filters run on their own thread). */
    private fun waitFor(done: () -> Boolean) {
        // The limit is wall-clock time, because the filter thread runs in real time while the
        // looper clock is fake.
        val end = System.currentTimeMillis() + 5000
        // The sleep gives the worker thread time to finish, and idling then delivers any result it
        // posted back to the main thread.
        while (!done() && System.currentTimeMillis() < end) { Thread.sleep(5); idle() }
        // Fails the test if the 5 s limit passed without the condition holding, rather than
        // letting later assertions run on stale data.
        assertTrue(done())
        // Flushes any work that was posted after the condition became true.
        idle()
    }

    /**
     * setup() takes the activity to resumed, and visible() attaches its window so views are laid
     * out and can be clicked.
     */
    private fun startMain() = Robolectric.buildActivity(MainActivity::class.java).setup().visible()

    private fun menu(main: MainActivity, id: Int) {
        // Fires the item's action as if the user had chosen it from the toolbar; flag 0 asks for
        // no special handling.
        main.findViewById<Toolbar>(R.id.all_toolbar).menu.performIdentifierAction(id, 0)
        idle()
    }

    private fun clickRow(rv: RecyclerView, position: Int) {
        // RecyclerView only holds view holders for rows it has laid out, so the row is scrolled in
        // first; otherwise the lookup below returns null and the !! fails the test.
        rv.scrollToPosition(position)
        idle()
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** Picks row [position] in the latest MyDialog's list and presses its OK button. */
    private fun chooseInDialog(position: Int) {
        val dialog = ShadowDialog.getLatestDialog()
        // The row click only marks the choice; the right-hand button confirms it.
        clickRow(dialog.findViewById(R.id.all_recycler_view), position)
        dialog.findViewById<View>(R.id.dialog_notification_btn_right).performClick()
        idle()
    }

    private fun assertOpensDetails(main: MainActivity, number: Int) {
        // Takes the next intent Robolectric recorded as started, so each call consumes one launch.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(AtomicInformationActivity::class.java.name, intent.component!!.className)
        // The atomic number travels inside a nested Bundle stored under "BUNDLE", not as a
        // top-level extra.
        assertEquals(number, intent.getBundleExtra("BUNDLE")!!.getInt("ATOMIC_NUMBER"))
    }

    private fun cellTexts(cell: View) = listOf(R.id.element_periodic_table_txt_atomic_number,
        R.id.element_periodic_table_txt_notation_atomic, R.id.element_periodic_table_txt_name_atomic)
        .map { cell.findViewById<TextView>(it).text.toString() }

    /**
     * A cell is counted as 1 without descending into it, so views nested inside a cell are never
     * counted twice; other ViewGroups are searched recursively.
     */
    private fun countCells(view: View): Int = if (view is ElementPTableLayout) 1
        else if (view is ViewGroup) (0 until view.childCount).sumOf { countCells(view.getChildAt(it)) } else 0

    @Test
    fun periodicTableShows118CellsInTheirColumnsAndTapOpensDetails() {
        val main = startMain().get()
        // The count covers the whole fragment view, main body and separate lanthanide and actinide
        // rows alike, so any missing or duplicated cell changes 118.
        assertEquals(118, countCells(main.supportFragmentManager.findFragmentByTag(PeriodicTableFragment.TAG)!!.requireView()))
        // Each column starts with its title: IA holds H, Li, Na, ...
        val na = main.findViewById<ViewGroup>(R.id.periodic_table_ln_groupIA).getChildAt(3)
        assertEquals(listOf("11", "Na", "Sodium"), cellTexts(na))
        assertEquals(listOf("58", "Ce", "Cerium"), cellTexts(main.findViewById<ViewGroup>(R.id.periodic_ln_lanthanides).getChildAt(1)))
        // The coloured strip in the cell is a GradientDrawable whose fill must match the block
        // colour; sodium is s-block.
        val strip = na.findViewById<View>(R.id.element_periodic_table_view_group).background as GradientDrawable
        assertEquals(ContextCompat.getColor(main, R.color.s_block), strip.color!!.defaultColor)
        na.performClick()
        assertOpensDetails(main, 11)
    }

    @Test
    fun tabsShowTheirContentAgainWhenTheirViewsAreRebuilt() {
        val main = startMain().get()
        // The loop ends on the periodic tab, and visiting the other two tabs first lets the tag
        // lookups below find all three fragments.
        for (tab in listOf(R.id.mn_main_open_search_tools, R.id.mn_main_open_support_tools, R.id.mn_main_open_periodic)) {
            main.findViewById<View>(tab).performClick()
            idle()
        }
        // Every fragment goes through rebuildView; the checks after it need the 118 cells and
        // non-empty lists with a layout manager to come back.
        main.supportFragmentManager.fragments.forEach(::rebuildView)
        idle()
        assertEquals(118, countCells(main.supportFragmentManager.findFragmentByTag(PeriodicTableFragment.TAG)!!.requireView()))
        for (tag in listOf("FRAGMENT_MENU_MAIN", SearchElementPTableFragment.TAG)) {
            val list = main.supportFragmentManager.findFragmentByTag(tag)!!.requireView().findViewById<RecyclerView>(R.id.all_recycler_view)
            assertTrue(tag, list.adapter!!.itemCount > 0 && list.layoutManager != null)
        }
    }

    @Test
    fun groupFilterDisablesOtherCellsAndSurvivesRecreation() {
        val controller = startMain()
        // Opens the group filter dialog from the toolbar.
        menu(controller.get(), R.id.mn_all_filter_group)
        // The row index is taken from the position of the halogen string in the group_atomic
        // array, so the test follows the array order instead of a fixed number.
        chooseInDialog(app.resources.getStringArray(R.array.group_atomic).indexOf(app.getString(R.string.halogen)))
        // The fragment is looked up again on each call because recreate() replaces the activity
        // and its fragments; the list index is n - 1 because atomic numbers start at 1.
        fun enabled(n: Int) = (controller.get().supportFragmentManager.findFragmentByTag(PeriodicTableFragment.TAG)
                as PeriodicTableFragment).listElementPTable[n - 1].isEnabled
        // Fluorine (9) and astatine (85) are halogens and stay enabled; sodium (11) and neon (10)
        // are disabled.
        assertTrue(enabled(9) && enabled(85))
        assertFalse(enabled(11) || enabled(10))
        // The activity is destroyed and rebuilt, yet chlorine (17) stays enabled while hydrogen
        // and oganesson stay disabled, so the chosen group outlives recreation.
        controller.recreate()
        idle()
        assertTrue(enabled(17))
        assertFalse(enabled(1) || enabled(118))
    }

    @Test
    fun searchFiltersOnTheStoredConditionAndTapOpensDetails() {
        // Each call builds a new MainActivity and switches to the search tab.
        fun openSearch() = startMain().get().also {
            it.findViewById<View>(R.id.mn_main_open_search_tools).performClick()
            idle()
        }
        fun type(main: MainActivity, text: String): RecyclerView {
            val rv = main.findViewById<RecyclerView>(R.id.all_recycler_view)
            (main.findViewById<Toolbar>(R.id.all_toolbar).menu.findItem(R.id.mn_search_fragment_open_tool_search)
                .actionView as SearchView).setQuery(text, false)
            // Waits until the list shrinks below the full 118, so a query that matched every
            // element would time out.
            waitFor { rv.adapter!!.itemCount < 118 }
            return rv
        }
        var main = openSearch()
        assertEquals(118, main.findViewById<RecyclerView>(R.id.all_recycler_view).adapter!!.itemCount)
        assertEquals(1, type(main, "Na").adapter!!.itemCount) // by symbol first
        menu(main, R.id.mn_search_fragment_open_list_condition)
        // Row 2 of the condition dialog is atomic number, and the choice is stored under
        // "CONDITION" in the "SHARE_CONDITION" preferences.
        chooseInDialog(2) // atomic number
        assertEquals(2, app.getSharedPreferences("SHARE_CONDITION", Context.MODE_PRIVATE).getInt("CONDITION", -1))
        val rv = type(main, "11")
        assertEquals(10, rv.adapter!!.itemCount) // 11 and 110..118
        // The first row is element 11, so results keep atomic-number order.
        clickRow(rv, 0)
        assertOpensDetails(main, 11)

        main = openSearch() // the next start searches by atomic number again
        // The new activity finds atomic number stored as the condition, so "118" puts oganesson
        // first rather than being read as a symbol.
        val row = type(main, "118").findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Oganesson", row.findViewById<TextView>(R.id.item_short_information_atomic_csv_name).text.toString())
    }

    @Test
    fun backPressExitsOnlyWhenPressedTwiceWithinTwoSeconds() {
        val main = startMain().get()
        fun back() {
            // A back press is sent as a down event followed by an up event, as the hardware would
            // send it.
            main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }
        back()
        assertEquals(app.getString(R.string.double_click_exit), ShadowToast.getTextOfLatestToast())
        // Moves the fake clock 2001 ms ahead, just past a two-second window, so the next press
        // counts as a new first press: it shows a second toast and does not finish.
        ShadowLooper.idleMainLooper(2001, TimeUnit.MILLISECONDS)
        back()
        assertFalse(main.isFinishing)
        assertEquals(2, ShadowToast.shownToastCount())
        // This press comes within the window of the previous one and finishes the activity.
        back()
        assertTrue(main.isFinishing)
    }

    @Test
    fun limitAtomicNumberWrapsAndElementsAreFoundBySymbol() {
        // Out-of-range input wraps to the opposite end instead of being taken modulo 118: 0 and -7
        // become 118, while 119 and 500 become 1; values from 1 to 118 pass unchanged.
        assertEquals(listOf(118, 118, 1, 1, 1, 60, 118), listOf(0, -7, 119, 500, 1, 60, 118).map { manager.limitAtomicNumber(it) })
        assertEquals(118, manager.getAtomicCount())
        manager.listElement.forEachIndexed { i, element ->
            assertEquals("${i + 1}", element.atomicNumber.toString())
            // Lookup by symbol and by number must return the very same object held at index i, not
            // a copy.
            assertTrue(manager.getAtomicByName(element.notation.toString()) === element && manager.getAtomic(i + 1) === element)
        }
        for (bad in listOf("na", " H", "Xx"))
            // Lookup is case-sensitive, does no trimming and throws NullPointerException for an
            // unknown symbol instead of returning null.
            assertTrue(runCatching { manager.getAtomicByName(bad) }.exceptionOrNull() is NullPointerException)
    }

    @Test
    fun electronConfigurationGroupTextAndColourFollowTheElementData() {
        val na = manager.getAtomicByName("Na").electronFotmatted
        // The text holds the reduced form first, then the full form, one per line.
        assertEquals("[Ne]3s1\n1s22s22p63s1", na.toString()) // reduced form first
        // The superscripts cover only the electron counts: the 1 of the reduced 3s1 comes first,
        // then 2, 2, 6 and 1 of the full form.
        val sup = na.getSpans(0, na.length, SuperscriptSpan::class.java).map { na.substring(na.getSpanStart(it), na.getSpanEnd(it)) }
        assertEquals(listOf("1", "2", "2", "6", "1"), sup)
        // Helium has only one line because it has no reduced form.
        assertEquals("1s2", manager.getAtomicByName("He").electronFotmatted.toString())
        assertEquals("", ElementPTable(app).electronFotmatted.toString()) // no configuration
        // Nickel has two configurations; both reduced forms come first, then both full forms.
        assertEquals("[Ar]3d84s2\n[Ar]3d94s1\n1s22s22p63s23p63d84s2\n1s22s22p63s23p63d94s1",
            manager.getAtomicByName("Ni").electronFotmatted.toString())
        // groupDefault puts the family before the block and groupToString puts the block first;
        // meitnerium has only a block, so both give the same text.
        val groups = listOf("Na", "Mt").map { manager.getAtomicByName(it) }.flatMap { listOf(it.groupDefault, it.groupToString) }
        assertEquals(listOf("Alkali metal, s-block", "s-block, Alkali metal", "d-block", "d-block"), groups)
        // The colour follows the block, so lanthanum counts as d-block and oganesson as p-block
        // here.
        val colours = mapOf("H" to R.color.s_block, "C" to R.color.p_block, "Fe" to R.color.d_block,
            "La" to R.color.d_block, "U" to R.color.f_block, "Og" to R.color.p_block)
        for ((symbol, colour) in colours) assertEquals(symbol, ContextCompat.getColor(app, colour),
            PeriodicTableManager.getColorDefault(app, manager.getAtomicByName(symbol)))
    }

    @Test
    fun searchFilterMatchesTheFieldOfEachCondition() {
        // Each condition maps a query to the symbols it must find, joined by spaces in
        // atomic-number order; "na", "SOD", "halogen" and "davy" show that matching ignores case.
        val cases = mapOf(R.string.notation to ("na" to "Na"), R.string.name to ("SOD" to "Na"),
            R.string.atomic_number to ("118" to "Og"), R.string.group to ("halogen" to "F Cl Br I At"),
            R.string.period to ("1" to "H He"), R.string.standard_atomic_weight to ("22.99" to "Na"),
            R.string.electronegativity to ("3.98" to "F"), R.string.oxidation_states to ("+8" to "Ru Xe Os Hs"),
            R.string.electron_configuration to ("4f7" to "Eu Gd"), R.string.electrons_per_shell to ("32, 32, 18, 8" to "Og"),
            R.string.phase to ("liquid" to "Br Hg"), R.string.cas_number to ("7440-23-5" to "Na"),
            R.string.discovery to ("davy" to "Na K Ca"), R.string.year_discovery to ("1898" to "Ne Kr Xe Po Ra"))
        // Row clicks are irrelevant here, so the listener does nothing.
        val noClick = object : ItemOnClickListener { override fun onClickListener(view: View?, position: Int, data: Any?) {} }
        // Rows are inflated into a themed parent so that theme attributes in their layouts
        // resolve.
        val parent = FrameLayout(ContextThemeWrapper(app, R.style.AppTheme))
        for ((condition, case) in cases) {
            val adapter = SearchAtomicAdapter(app, noClick, condition, manager)
            var found: String? = null
            // The filter reports completion through this callback, which binds a fresh holder for
            // each result and reads its symbol.
            adapter.filter.filter(case.first) {
                found = (0 until adapter.itemCount).joinToString(" ") { i ->
                    adapter.onCreateViewHolder(parent, 0).also { adapter.onBindViewHolder(it, i) }.itemView
                        .findViewById<TextView>(R.id.layout_element_periodic_table_reduction_atomic_notation).text
                }
            }
            // The callback arrives through the main looper, so the test idles until it has set
            // found.
            waitFor { found != null }
            assertEquals(app.getString(condition), case.second, found)
        }
    }
}
