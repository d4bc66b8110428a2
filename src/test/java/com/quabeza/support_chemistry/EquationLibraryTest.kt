/*
 * Tests the chemical equation library end to end and at model and table level. Edits to built-in
 * equations are kept in the "CHEMICAL_EQUATION" table and user equations in
 * "USER_CHEMICAL_EQUATION". Removed ids are marked in "ID_CHEMICAL_EQUATION".
 * DataChemicalEquationManager serves the screens, and it is dropped before and after each test and
 * in the middle of some, to act as a restart. Screens open through UtilsActivity or
 * SupportKeyboardActivity with a screen key in the "BUNDLE" extra. They are driven by clicks,
 * overflow items and long-press popups, then checked through adapter data, drawn rows, toasts,
 * dialogs and the clipboard.
 */
package com.quabeza.support_chemistry

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quabeza.support_chemistry.activities.MainActivity
import com.quabeza.support_chemistry.activities.SupportKeyboardActivity
import com.quabeza.support_chemistry.activities.UtilsActivity
import com.quabeza.support_chemistry.adapters.ChemicalEquationAdapter
import com.quabeza.support_chemistry.databases.MarkIdDatabase
import com.quabeza.support_chemistry.databases.chemical_equation.ChemicalEquationDatabase
import com.quabeza.support_chemistry.databases.chemical_equation.UserChemicalEquationDatabase
import com.quabeza.support_chemistry.manager.DataChemicalEquationManager
import com.quabeza.support_chemistry.model.Keys
import com.quabeza.support_chemistry.model.chemical_equation.ElementChemicalEquation
import com.quabeza.support_chemistry.model.chemical_equation.equation.ChemicalEquation
import com.quabeza.support_chemistry.model.chemical_equation.equation.UserChemicalEquation
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EquationLibraryTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The display form of the built-in "2H2 O2=2H2O": terms are joined by " + " and the two sides
     * by an arrow.
     */
    private val water = "2H2 + O2 \u2192 2H2O"
    /**
     * The title and stored formula of a user equation. User rows show the formula as stored,
     * without the " + " and arrow form.
     */
    private val rust = listOf("Rust", "4Fe 3O2=2Fe2O3")

    /** A restart: the manager singleton is dropped, so the next screen reads the SQLite files again. */
    @Before @After
    fun restart() {
        dropSingleton(DataChemicalEquationManager::class.java)
        // Paused AsyncTasks run their work at once on the calling thread, so loading has finished
        // by the time the next idle returns.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
    }

    private fun str(id: Int) = app.getString(id)
    private fun idle() = ShadowLooper.idleMainLooper()
    private fun db() = ChemicalEquationDatabase(app, "CHEMICAL_EQUATION")
    private fun userDb() = UserChemicalEquationDatabase(app, "USER_CHEMICAL_EQUATION")
    /**
     * Seeds the user table under id "u1"; the condition is optional.
     */
    private fun storeRust(condition: String? = null) = userDb().insert("u1", rust[0], rust[1], condition)
    private fun <T : Activity> open(cl: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cl, intent).setup().visible().get().also { idle() }
    /**
     * Opens the keyboard activity that the given screen started most recently.
     */
    private fun next(a: Activity) = open(SupportKeyboardActivity::class.java, shadowOf(a).nextStartedActivity)
    private fun library() = open(UtilsActivity::class.java,
        Intent(app, UtilsActivity::class.java).putExtra("BUNDLE", Bundle().apply { putInt("SUPPORT_SCREEN", Keys.LIBRARY_EQUATION_SCREEN) }))


    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.all_recycler_view)
    /**
     * The adapter's whole list of display strings, rows off screen included. It is used for counts
     * and to find the position to scroll to.
     */
    private fun data(a: Activity) = (list(a).adapter as ChemicalEquationAdapter).getData().orEmpty().map { it.formulaDisplay.toString() }
    /**
     * Only the texts of rows that are laid out now.
     */
    private fun rows(a: Activity) = texts(list(a))
    private fun emptyShown(a: Activity) = a.findViewById<View>(R.id.fragment_chemical_equation_csv_empty).isShown
    private fun edit(a: Activity, id: Int) = a.findViewById<EditText>(id)
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick().also { idle() }
    private fun save(a: Activity) = click(a, R.id.fragment_search_library_chemistry_csv_finish)
    /** Opens the overflow and picks an entry the user can see (the filter in use is hidden). */
    private fun menu(a: Activity, id: Int) = a.findViewById<Toolbar>(R.id.all_toolbar).run {
        showOverflowMenu()
        idle()
        // Fails when the item is hidden, which is the case for the filter already in use.
        assertTrue(menu.findItem(id).isVisible)
        menu.performIdentifierAction(id, 0)
        idle()
    }
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Scrolls a built-in equation into view, then taps or long-presses its row. */
    private fun tap(a: Activity, text: String, long: Boolean = false) {
        // Titles are not in the adapter's display list, so for them indexOf is -1 and no scroll
        // happens; the row must then already be on screen.
        data(a).indexOf(text).takeIf { it >= 0 }?.let { list(a).scrollToPosition(it); idle() }
        // The text's parent is the row that handles clicks. The !! fails the test when the text is
        // not on screen.
        val row = find(list(a), text)!!.parent as View
        if (long) row.performLongClick() else row.performClick()
        idle()
    }

    private fun popup(a: Activity, text: String, title: Int) {
        tap(a, text, long = true)
        val view = shadowOf(app).latestPopupWindow!!.contentView
        // The popup content is either the ListView or a container whose first child is that
        // ListView.
        val lv = view as? ListView ?: (view as ViewGroup).getChildAt(0) as ListView
        val pos = (0 until lv.adapter.count).first { lv.adapter.getItem(it).toString() == str(title) }
        lv.performItemClick(null, pos, lv.adapter.getItemId(pos))
        idle()
    }

    private fun confirm() {
        val dialog = ShadowDialog.getLatestDialog()
        // Checks the warning text before pressing the confirm button.
        assertTrue(texts(dialog.window!!.decorView).contains(str(R.string.cannot_restore_data)))
        dialog.findViewById<View>(R.id.dialog_notification_btn_right).performClick()
        idle()
    }

    /**
     * Opens the search screen directly, switches it to title mode with the mode button, then types
     * the text so that matching runs as it is typed.
     */
    private fun titleSearch(text: String) = open(SupportKeyboardActivity::class.java,
        Intent(app, SupportKeyboardActivity::class.java).putExtra("BUNDLE", Bundle().apply { putInt("KEYBOARD_SCREEN", Keys.SEARCH_EQUATION_SCREEN) })).also {
        click(it, R.id.fragment_search_library_chemistry_csv_mode)
        edit(it, R.id.fragment_search_library_chemistry_edit_search_mode).setText(text)
        idle()
    }

    /**
     * Adds an equation through the floating button and the keyboard screen. It returns that screen
     * so callers can check whether it closed.
     */
    private fun add(lib: Activity, title: String, formula: String) = run {
        click(lib, R.id.fragment_chemical_equation_fab_add)
        next(lib).also {
            edit(it, R.id.fragment_add_information_chemical_equation_edit_title).setText(title)
            edit(it, R.id.fragment_add_information_chemical_equation_edit_equation).setText(formula)
            save(it)
        }
    }

    @Test
    fun libraryFromSupportToolsListsBuiltInAndStoredEquations() {
        storeRust()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        main.findViewById<BottomNavigationView>(R.id.all_activity_main_and_fragment_library_bottom_nav_menu)
            .selectedItemId = R.id.mn_main_open_support_tools
        idle()
        (find(main.window.decorView, str(R.string.chemical_equation_library))!!.parent as View).performClick()
        val lib = open(UtilsActivity::class.java, shadowOf(main).nextStartedActivity)
        assertEquals(listOf(str(R.string.chemical_equation_library)), texts(lib.findViewById<Toolbar>(R.id.all_toolbar)))
        // 48 rows from built-in equations plus the one stored user equation.
        assertEquals(48 + 1, data(lib).size)
        assertFalse(emptyShown(lib))
        // tap scrolls to the built-in row first, so the row is on screen for the check that
        // follows.
        tap(lib, water)
        assertTrue(rows(lib).contains(water))
        tap(lib, rust[1])
        // The user row shows both its title and its formula.
        assertTrue(rows(lib).containsAll(rust))
    }

    @Test
    fun tapShowsDetailsWithEmptyRowsHidden() {
        storeRust("moist air")
        val lib = library()
        // With the title-only filter, the short list holds the user equation, so its title is on
        // screen to tap.
        menu(lib, R.id.mn_library_chemical_equation_only_title)
        tap(lib, "Rust")
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The dialog shows the title, the equation label, the formula, the condition label and the
        // condition. The empty other row adds no text.
        assertEquals(listOf("Rust", str(R.string.label_equation), rust[1], str(R.string.chemical_equation_condition), "moist air"),
            texts(dialog.window!!.decorView))
    }

    @Test
    fun longPressCopyPutsTheEquationOnTheClipboard() {
        storeRust("moist air")
        val lib = library()
        menu(lib, R.id.mn_library_chemical_equation_only_title)
        popup(lib, "Rust", R.string.label_copy)
        // Copy gives the title, the formula and the labelled condition, each ending in a newline.
        assertEquals("Rust\n${rust[1]}\n${str(R.string.chemical_equation_condition)}: moist air\n",
            app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun editSavesBuiltInFieldsAndUserFormulaAcrossRestart() {
        storeRust()
        var lib = library()
        popup(lib, water, R.string.edit_information)
        var edit = next(lib)
        // For a built-in equation without a title, the only texts on the edit screen are its
        // displayed formula and the save label.
        assertEquals(listOf(water, str(R.string.label_save)), texts(edit.findViewById(R.id.activity_support_keyboard_frame_container)))
        edit(edit, R.id.fragment_add_information_chemical_equation_edit_title).setText("Water")
        edit(edit, R.id.fragment_add_information_chemical_equation_edit_condition).setText("spark")
        edit(edit, R.id.fragment_add_information_chemical_equation_edit_other).setText("explosive")
        save(edit)
        // Saving a change to a built-in equation shows the success toast and closes the screen.
        assertEquals(str(R.string.save_successfully), toast())
        assertTrue(edit.isFinishing)
        assertTrue(rows(lib).contains("Water"))

        restart()
        // After the restart, the edit is in the built-in table under id "1", with the formula in
        // stored form.
        db().getAllData()["1"]!!.run { assertEquals(listOf("Water", "spark", "explosive", "2H2 O2=2H2O"), listOf(title, condition, other, originalRecipe)) }
        lib = library()
        menu(lib, R.id.mn_library_chemical_equation_only_title)
        // The edited water equation now has a title, so it joins Rust in the title-only filter,
        // each shown with title and formula rows.
        assertEquals(setOf("Water", water) + rust, rows(lib).toSet())
        popup(lib, "Rust", R.string.edit_information)
        edit = next(lib)
        edit(edit, R.id.fragment_add_information_chemical_equation_edit_equation).setText("2Fe 3Cl2=2FeCl3")
        save(edit)
        // A user equation's formula can be changed, and the change is written to the user table.
        assertEquals("2Fe 3Cl2=2FeCl3", userDb().getData()["u1"]!!.originalRecipe)
        assertTrue(rows(lib).contains("2Fe 3Cl2=2FeCl3"))
        // Saving with nothing changed stores nothing, as for a built-in equation.
        popup(lib, "Rust", R.string.edit_information)
        save(next(lib))
        assertEquals(str(R.string.save_failed), toast())
        // An id that matches no equation closes the edit screen with an error.
        val gone = open(SupportKeyboardActivity::class.java, Intent(app, SupportKeyboardActivity::class.java)
            .putExtra("BUNDLE", Bundle().apply { putInt("KEYBOARD_SCREEN", Keys.EDIT_EQUATION_SCREEN); putString("DATA_EQUATION", "none") }))
        assertTrue(gone.isFinishing)
        assertEquals(str(R.string.error), toast())
    }

    @Test
    fun removeAfterWarningAndRemovedBuiltInStaysGoneAfterRestart() {
        storeRust()
        val lib = library()
        popup(lib, water, R.string.label_delete)
        confirm()
        // The equation is gone from the adapter's list, not only from the rows drawn.
        assertFalse(data(lib).contains(water))
        assertFalse(rows(lib).contains(water))
        menu(lib, R.id.mn_library_chemical_equation_only_title)
        popup(lib, "Rust", R.string.label_delete)
        confirm()
        // Rust was the only titled equation left, so the title-only list is now empty.
        assertTrue(rows(lib).isEmpty())
        // A fresh title search also finds nothing for the removed user equation.
        assertTrue(rows(titleSearch("rust")).isEmpty())
        // A built-in equation removed from search results leaves the library too.
        menu(lib, R.id.mn_library_chemical_equation_search)
        val s = next(lib)
        // Reactants "S O2" are searched on the search screen, and the removal happens on its
        // result list.
        edit(s, R.id.fragment_search_library_chemistry_edit_search_mode).setText("S O2")
        click(s, R.id.fragment_search_library_chemistry_btn_do_search)
        popup(s, "S + O2 \u2192 SO2", R.string.label_delete)
        confirm()
        // Back on the library, the all filter no longer lists the equation removed from the search
        // results.
        menu(lib, R.id.mn_library_chemical_equation_all)
        assertFalse(data(lib).contains("S + O2 \u2192 SO2"))
        restart()
        // 48 built-ins minus water and the sulfur dioxide equation leaves 46, and the removed user
        // equation does not come back.
        data(library()).let { assertTrue(it.size == 46 && water !in it) }
    }

    @Test
    fun menuFiltersTitledAndDeleteAllEmptiesTheLibraryForGood() {
        storeRust()
        val lib = library()
        menu(lib, R.id.mn_library_chemical_equation_only_title)
        // Only Rust has a title, so the list is its title row and its formula row.
        assertEquals(rust, rows(lib))
        menu(lib, R.id.mn_library_chemical_equation_all)
        // The all filter brings back the 48 built-ins and the one user equation.
        assertEquals(49, data(lib).size)
        menu(lib, R.id.mn_library_chemical_equation_delete_all)
        confirm()
        assertTrue(emptyShown(lib))
        assertTrue(rows(lib).isEmpty())
        // Delete all reaches the user table too, as the empty title search shows.
        assertTrue(rows(titleSearch("rust")).isEmpty())
        // A new equation can still be added; it shows at once and is all that comes back after a restart.
        add(lib, "Lime", "CaO H2O=Ca(OH)2")
        assertEquals(str(R.string.save_successfully), toast())
        assertEquals(listOf("Lime", "CaO H2O=Ca(OH)2"), rows(lib))
        assertFalse(emptyShown(lib))
        restart()
        // After a restart the adapter holds only the newly added equation, so the deleted
        // built-ins stay gone.
        assertEquals(listOf("CaO H2O=Ca(OH)2"), data(library()))
    }

    @Test
    fun addNeedsTitleAndFormulaThenShowsAndKeepsTheEquation() {
        val lib = library()
        val empty = add(lib, "Lime", "")
        // An empty formula shows the title-or-formula error and keeps the add screen open.
        assertEquals(str(R.string.chemical_equation_formula_title_empty), toast())
        assertFalse(empty.isFinishing)
        assertTrue(add(lib, "Lime", "CaO H2O=Ca(OH)2").isFinishing)
        assertEquals(str(R.string.save_successfully), toast())
        assertTrue(data(lib).contains("CaO H2O=Ca(OH)2"))
        restart()
        // The title typed on the add screen is stored with the user equation.
        assertEquals("Lime", userDb().getData().values.single().title)
    }

    @Test
    fun searchByReactantsAndProductsWithKeyboardAndClear() {
        val lib = library()
        menu(lib, R.id.mn_library_chemical_equation_search)
        val s = next(lib)
        val reactants = edit(s, R.id.fragment_search_library_chemistry_edit_search_mode)
        val products = edit(s, R.id.fragment_search_library_chemistry_edit_search_product)
        val go = R.id.fragment_search_library_chemistry_btn_do_search
        reactants.setText("H2 O2")
        click(s, go)
        // The reactant search "H2 O2" matches only the water equation.
        assertEquals(listOf(water), rows(s))
        products.setText("H2O")
        click(s, go)
        // Adding the product H2O still matches it, so both sides are checked together.
        assertEquals(listOf(water), rows(s))

        reactants.setText("Xx")
        products.setText("Yy")
        click(s, go)
        val note = s.findViewById<TextView>(R.id.fragment_search_library_chemistry_csv_notify_search)
        // When nothing matches, the note is shown and the list is hidden.
        assertTrue(note.isShown && !list(s).isShown)
        // Cuts the label resource at " %" and lowercases what is left, the form the note uses for
        // each side.
        fun label(id: Int) = str(id).substringBefore(" %").lowercase()
        assertEquals(app.getString(R.string.search_equation_not_found,
            "${label(R.string.chemical_equation_reactant)} \"Xx\" ${str(R.string.and)} ${label(R.string.chemical_equation_product)} \"Yy\""),
            note.text.toString())
        val t = note.text as Spanned
        // Only the two quoted search terms carry a colour span.
        assertEquals(listOf("\"Xx\"", "\"Yy\""), t.getSpans(0, t.length, ForegroundColorSpan::class.java).map { t.substring(t.getSpanStart(it), t.getSpanEnd(it)) })

        products.requestFocus()
        products.setSelection(1)
        // The cursor is after "Y" in the focused product field, so the subscript goes there, and
        // the reactants field is left untouched.
        find(s.findViewById(R.id.activity_support_keyboard_skb_keyboard), "\u2082")!!.performClick()
        assertEquals(listOf("Xx", "Y\u2082y"), listOf(reactants.text.toString(), products.text.toString()))
        click(s, R.id.fragment_search_library_chemistry_csv_clear)
        // The clear button empties both fields.
        assertEquals(listOf("", ""), listOf(reactants.text.toString(), products.text.toString()))
    }

    @Test
    fun titleSearchFiltersAsTheUserTypes() {
        storeRust()
        userDb().insert("u2", "Rock salt", "2Na Cl2=2NaCl")
        val s = titleSearch("R")
        // Title mode hides the product field.
        assertFalse(s.findViewById<View>(R.id.fragment_search_library_chemistry_edit_search_product).isShown)
        // "R" matches both user titles, Rust and Rock salt.
        assertEquals(setOf(rust[1], "2Na Cl2=2NaCl"), data(s).toSet())
        edit(s, R.id.fragment_search_library_chemistry_edit_search_mode).setText("ru")
        idle()
        // "ru" keeps only Rust, shown as title and formula rows; "rux" then matches nothing.
        assertEquals(rust, rows(s))
        edit(s, R.id.fragment_search_library_chemistry_edit_search_mode).setText("rux")
        idle()
        assertTrue(rows(s).isEmpty())
    }

    @Test
    fun parsingDisplayAndContainRules() {
        val e = ChemicalEquation("9", "2H2 O2=2H2O", false)
        assertEquals(water, e.formulaDisplay.toString())
        // Reactant checks ignore order, and an empty list matches. H2O is a product, so it is
        // found only on that side.
        assertTrue(e.containReactants(listOf("O2", "H2")) && e.containReactants(emptyList()) && e.containProducts(listOf("H2O")))
        // A coefficient is not part of the compared name, so "2H2" fails. A product never matches
        // as a reactant.
        assertFalse(e.containReactants(listOf("H2", "H2O")) || e.containReactants(listOf("2H2")) || e.containProducts(listOf("O2")))
        // "=>" is accepted as the separator between the sides as well.
        assertEquals("Fe + S \u2192 FeS", ChemicalEquation("x", "Fe S=>FeS", false).formulaDisplay.toString())
        // More than one "=" or none at all gives no display.
        assertNull(ChemicalEquation("x", "A=B=C", false).formulaDisplay)
        assertNull(ChemicalEquation("x", "NaCl", false).formulaDisplay)
        // A leading number is split off as the coefficient, and "1" is used when there is none.
        // Parentheses and inner digits stay in the chemical, as in "(NH4)2SO4".
        assertEquals(listOf("3", "(NH4)2SO4", "1", "H2O", "2", "Ca(OH)2", "12", "CO2"), listOf("3(NH4)2SO4", "H2O", "2Ca(OH)2", "12CO2")
            .flatMap { ElementChemicalEquation(formula = it).run { listOf(coefficient, chemical.originalRecipe) } })
        val user = UserChemicalEquation("u", rust[0], rust[1])
        // The user equation answers false to both checks, even for species its formula contains.
        assertFalse(user.containReactants(listOf("Fe")) || user.containProducts(listOf("Fe2O3")))
        // The same rules as for chemicals: null when new is null or equals old, treating a null
        // old as empty; otherwise the new text, "" included.
        assertEquals(listOf(null, null, null, "", "b"), listOf(null to "a", "" to null, "a" to "a", "" to "a", "b" to "a").map { e.checkNewInformation(it.first, it.second) })
        // Title matching ignores case, and an empty text does not match an equation that has no
        // title.
        assertTrue(user.containTitle("RU") && !e.containTitle(""))
        val json = JSONObject(app.resources.openRawResource(R.raw.equations).reader().readText())
        // Every entry of the raw equations resource must parse into a display with an arrow. The
        // entry's key is the assertion message, so a failure names the entry.
        json.keys().forEach { assertTrue(it, ChemicalEquation(it, json.getString(it), false).formulaDisplay!!.contains(" \u2192 ")) }
    }

    @Test
    fun databaseInsertUpdateDeleteAndTrashMarks() {
        val d = db()
        assertTrue(d.insert("1", formula = "C O2=CO2"))
        // A duplicate id is refused.
        assertFalse(d.insert("1", formula = "S O2=SO2"))
        // A title with an apostrophe is stored and read back intact.
        assertTrue(d.update("1", title = "it's", other = "o"))
        // update with nothing to change returns false.
        assertFalse(d.update("1"))
        assertTrue(d.insert(ChemicalEquation("2", "S O2=SO2", false)))
        d.getAllData()["1"]!!.run { assertEquals(listOf("it's", "C O2=CO2", null, "o", true), listOf(title, originalRecipe, condition, other, fromDatabase)) }
        // delete returns false for an id that has no row.
        assertTrue(d.delete("1") && !d.delete(""))
        assertEquals(setOf("2"), d.getAllData().keys)
        val u = userDb()
        assertTrue(u.insert(UserChemicalEquation("u", "T", "A=B", other = "x")) && u.update("u", formula = "A=C", condition = "c"))
        u.getData()["u"]!!.run { assertEquals(listOf("T", "A=C", "c", "x"), listOf(title, originalRecipe, condition, other)) }

        val marks = MarkIdDatabase(app, "ID_CHEMICAL_EQUATION")
        // 7 as a number and "7" as text are the same id, so the second insert fails; an empty id
        // is refused.
        assertTrue(marks.insertId(7) && !marks.insertId("7") && !marks.insertId("") && marks.deleteId(7))
        assertTrue(marks.getAllId().isEmpty())
        // An edited built-in equation is removed from its table and marked; an unedited one is only marked.
        d.insert("1", "Water", "2H2 O2=2H2O")
        val manager = DataChemicalEquationManager.getInstance(app)
        // For id "1", the manager returns the stored edit with its title.
        assertEquals("Water", manager.getEquation("1")!!.title)
        assertTrue(manager.remove(manager.getEquation("1")!!) && manager.remove(manager.getEquation("3")!!))
        // Removing both the edited and the unedited built-in marks both ids.
        assertEquals(listOf("1", "3"), marks.getAllId().sorted())
        restart()
        DataChemicalEquationManager.getInstance(app).run { assertNull(getEquation("1") ?: getEquation("3")) }
        // The edited row for "1" is also gone from the built-in table.
        assertFalse(db().getAllData().containsKey("1"))
    }
}
