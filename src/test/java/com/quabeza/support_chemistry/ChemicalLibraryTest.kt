/*
 * Drives the chemical library through Robolectric as a user would, then checks rows, dialogs,
 * toasts, the clipboard and the SQLite table. Chemicals are seeded straight into the "CHEMICAL"
 * table through ChemicalDatabase. The DataChemicalManager singleton is dropped before and after
 * each test, and again in the middle of some tests, so a screen opened after that builds its data
 * from the table again. Each tap is followed by idling the main looper, so posted work such as a
 * list refresh has run before anything is checked. The last two tests call the model, the table
 * and the manager directly.
 */
package com.quabeza.support_chemistry

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quabeza.support_chemistry.activities.MainActivity
import com.quabeza.support_chemistry.activities.SupportKeyboardActivity
import com.quabeza.support_chemistry.activities.UtilsActivity
import com.quabeza.support_chemistry.databases.ChemicalDatabase
import com.quabeza.support_chemistry.dialog.ChemicalDialog
import com.quabeza.support_chemistry.manager.DataChemicalManager
import com.quabeza.support_chemistry.model.Keys
import com.quabeza.support_chemistry.model.chemical_equation.Chemical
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChemicalLibraryTest {
    /**
     * A getter, so every use asks Robolectric for the application of the test now running, not one
     * captured when the object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A restart: the manager singleton is dropped, so the next screen reads the SQLite file again. */
    @Before @After
    fun restart() {
        dropSingleton(DataChemicalManager::class.java)
    }

    /**
     * Chemical takes id, formula, name, mass, other, while insert takes id, name, formula, mass,
     * other, so the values are passed in that second order. The Boolean that insert returns is not
     * checked here.
     */
    private fun store(vararg c: Chemical) =
        c.forEach { ChemicalDatabase(app, "CHEMICAL").insert(it.id, it.name, it.originalRecipe, it.mass, it.other) }

    /**
     * getData returns a map keyed by id, which the key checks below rely on.
     */
    private fun stored() = ChemicalDatabase(app, "CHEMICAL").getData()

    /** Support tools -> Chemical library sends this intent (checked in the first test). */
    private fun openLibrary() = open(UtilsActivity::class.java,
        Intent(app, UtilsActivity::class.java).putExtra("BUNDLE", Bundle().apply { putInt("SUPPORT_SCREEN", Keys.LIBRARY_CHEMICAL_SCREEN) }))

    /**
     * setup() runs create, start and resume. visible() attaches the window so that isShown can be
     * true. The idle lets posted work finish.
     */
    private fun <T : Activity> open(cl: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cl, intent).setup().visible().get().also { idle() }

    private fun idle() = ShadowLooper.idleMainLooper()

    /**
     * Collects every text under the list in traversal order. A chemical with a name gives two
     * rows, the name and "<formula label>: <formula>"; a chemical without a name gives only the
     * second.
     */
    private fun rows(a: Activity) = texts(a.findViewById<RecyclerView>(R.id.all_recycler_view))

    private fun tapRow(a: Activity, text: String, long: Boolean = false) {
        // The parent of the matched text view is taken as the row that handles clicks. The !!
        // fails the test when the text is not on screen.
        val row = find(a.findViewById(R.id.all_recycler_view), text)!!.parent as View
        if (long) row.performLongClick() else row.performClick()
        idle()
    }

    private fun key(a: Activity, keyboardId: Int, key: String) {
        // No idle follows; callers read the field text straight after the key press.
        find(a.findViewById(keyboardId), key)!!.performClick()
    }

    private fun popupItem(title: Int) {
        // The popup's content is either the ListView itself or a container whose first child is
        // that ListView.
        val list = shadowOf(app).latestPopupWindow!!.contentView.let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }
        // first throws when no entry's text equals the wanted label, which fails the test.
        val pos = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == app.getString(title) }
        list.performItemClick(null, pos, list.adapter.getItemId(pos))
        idle()
    }

    private fun edit(a: Activity, id: Int) = a.findViewById<EditText>(id)

    @Test
    fun libraryFromSupportToolsListsStoredChemicalsOrEmptyText() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        // Selecting this bottom-nav item switches MainActivity to the support tools page, where
        // the library entry is then found by its label.
        main.findViewById<BottomNavigationView>(R.id.all_activity_main_and_fragment_library_bottom_nav_menu)
            .selectedItemId = R.id.mn_main_open_support_tools
        idle()
        (find(main.window.decorView, main.getString(R.string.chemical_library))!!.parent as View).performClick()
        // The one started intent is kept and reused below, so the second opening takes the same
        // path as the first.
        val intent = shadowOf(main).nextStartedActivity
        val empty = open(UtilsActivity::class.java, intent)
        assertTrue(empty.findViewById<View>(R.id.fragment_chemical_csv_empty).isShown)
        assertEquals(listOf(app.getString(R.string.chemical_library)), texts(empty.findViewById<Toolbar>(R.id.all_toolbar)))

        // These rows are stored after the first screen has loaded, so the restart is needed before
        // the next screen can see them.
        store(Chemical("1", "H2O", "water"), Chemical("2", "NaCl"))
        restart()
        val lib = open(UtilsActivity::class.java, intent)
        assertFalse(lib.findViewById<View>(R.id.fragment_chemical_csv_empty).isShown)
        val formula = app.getString(R.string.chemical_formula)
        // Row "1" yields "water" and "<label>: H2O". Row "2" has no name, so it yields only its
        // formula line, for three rows in all. They are compared as a set because row order is not
        // fixed here.
        assertEquals(setOf("water", "$formula: H2O", "$formula: NaCl"), rows(lib).toSet())
    }

    @Test
    fun addChemicalNeedsFormulaShowsAtOnceAndIsKept() {
        val lib = openLibrary()
        assertTrue(lib.findViewById<View>(R.id.fragment_chemical_csv_empty).isShown)
        lib.findViewById<View>(R.id.fragment_chemical_fab_add).performClick()
        val add = open(SupportKeyboardActivity::class.java, shadowOf(lib).nextStartedActivity)
        assertEquals(listOf(app.getString(R.string.add_chemical)), texts(add.findViewById<Toolbar>(R.id.all_toolbar)))

        // With the formula empty, finish shows the error toast and the screen stays open.
        add.findViewById<View>(R.id.fragment_add_chemical_csv_finish).performClick()
        assertEquals(app.getString(R.string.chemical_formula_cannot_empty), ShadowToast.getTextOfLatestToast())
        assertFalse(add.isFinishing)

        val formula = edit(add, R.id.fragment_add_chemical_edit_enter_formula)
        formula.requestFocus()
        // The cursor is placed after "H", so the keyboard's subscript goes in at position 1,
        // giving "H₂".
        formula.setText("H")
        formula.setSelection(1)
        key(add, R.id.activity_support_keyboard_skb_keyboard, "₂")
        edit(add, R.id.fragment_add_chemical_edit_enter_molar).apply { requestFocus(); setText("18") }
        formula.append("O")
        edit(add, R.id.fragment_add_chemical_edit_enter_name).setText("water")
        // Focus is still in the molar field, because the name and formula were set without
        // requesting focus, and its cursor is at the start. So the subscript lands before "18",
        // giving "₃18", and the formula stays "H₂O".
        key(add, R.id.activity_support_keyboard_skb_keyboard, "₃")
        assertEquals("H₂O", formula.text.toString())
        assertEquals("₃18", edit(add, R.id.fragment_add_chemical_edit_enter_molar).text.toString())
        add.findViewById<View>(R.id.fragment_add_chemical_csv_finish).performClick()
        idle()
        assertTrue(add.isFinishing)
        // The list shows the new chemical without a restart, which shows that returning from the
        // add screen refreshes it.
        assertEquals(listOf("water", app.getString(R.string.chemical_formula) + ": H₂O"), rows(lib))
        assertFalse(lib.findViewById<View>(R.id.fragment_chemical_csv_empty).isShown)

        restart()
        val again = openLibrary()
        assertEquals(listOf("water", app.getString(R.string.chemical_formula) + ": H₂O"), rows(again))
        // The mass is stored exactly as typed, subscript included.
        assertEquals("₃18", stored().values.single().mass)
    }

    @Test
    fun tapShowsDialogWithItsValues() {
        store(Chemical("1", "NaCl", "salt", null, "table salt"))
        val lib = openLibrary()
        tapRow(lib, "salt")
        val dialog = ShadowDialog.getLatestDialog() as ChemicalDialog
        assertTrue(dialog.isShowing)
        assertEquals("NaCl", dialog.findViewById<TextView>(R.id.dialog_information_chemical_csv_formula).text.toString())
        assertEquals("salt", dialog.findViewById<TextView>(R.id.dialog_information_chemical_csv_name).text.toString())
        assertEquals("table salt", dialog.findViewById<TextView>(R.id.dialog_information_chemical_csv_other).text.toString())
        // Mass was null, so the mass row is hidden in the dialog.
        assertFalse(dialog.findViewById<View>(R.id.dialog_information_chemical_ln_mass).isShown)
        assertTrue(texts(dialog.window!!.decorView).contains(app.getString(R.string.chemical_formula)))
    }

    @Test
    fun longPressCopyPutsTextOnClipboard() {
        store(Chemical("1", "H2O", "water", "18"))
        val lib = openLibrary()
        tapRow(lib, "water", long = true)
        popupItem(R.string.label_copy)
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // Copy joins formula, name and mass, each followed by a newline. Other is null here and
        // adds nothing.
        assertEquals("H2O\nwater\n18\n", clip.getItemAt(0).text.toString())
    }

    @Test
    fun longPressEditSavesChangesThatSurviveRestart() {
        store(Chemical("1", "H2O", "water", "18", "liquid"))
        val lib = openLibrary()
        tapRow(lib, "water", long = true)
        popupItem(R.string.edit_information)
        val edit = open(SupportKeyboardActivity::class.java, shadowOf(lib).nextStartedActivity)
        val fields = listOf(R.id.fragment_add_chemical_edit_enter_formula, R.id.fragment_add_chemical_edit_enter_name,
            R.id.fragment_add_chemical_edit_enter_molar, R.id.fragment_add_chemical_edit_enter_other)
        // The edit screen opens with all four stored fields filled in.
        assertEquals(listOf("H2O", "water", "18", "liquid"), fields.map { edit(edit, it).text.toString() })
        edit(edit, R.id.fragment_add_chemical_edit_enter_name).setText("ice")
        edit(edit, R.id.fragment_add_chemical_edit_enter_molar).setText("18.02")
        edit.findViewById<View>(R.id.fragment_add_chemical_csv_finish).performClick()
        idle()
        assertTrue(edit.isFinishing)
        assertTrue(rows(lib).contains("ice"))

        restart()
        val again = openLibrary()
        tapRow(again, "ice")
        val dialog = ShadowDialog.getLatestDialog() as ChemicalDialog
        assertEquals("18.02", dialog.findViewById<TextView>(R.id.dialog_information_chemical_csv_mass).text.toString())
        // The untouched other field keeps its stored value after the update.
        assertEquals("liquid", stored()["1"]!!.other)
    }

    @Test
    fun longPressRemoveAfterWarningDropsFromListAndStorage() {
        store(Chemical("1", "H2O", "water"), Chemical("2", "NaCl", "salt"))
        val lib = openLibrary()
        tapRow(lib, "water", long = true)
        popupItem(R.string.label_delete)
        val warning = ShadowDialog.getLatestDialog()
        assertTrue(texts(warning.window!!.decorView).contains(app.getString(R.string.cannot_restore_data)))
        // The right button of the warning confirms the removal.
        warning.findViewById<View>(R.id.dialog_notification_btn_right).performClick()
        idle()
        assertFalse(warning.isShowing)
        assertFalse(rows(lib).contains("water"))
        assertTrue(rows(lib).contains("salt"))
        // Only the row that was not removed remains in the table.
        assertEquals(setOf("2"), stored().keys)
    }

    @Test
    fun searchFiltersByFormulaOrNameAndTakesKeyboardText() {
        store(Chemical("1", "H2O", "Water"), Chemical("2", "NaCl", "salt"), Chemical("3", "HCl"))
        val lib = openLibrary()
        val search = lib.findViewById<Toolbar>(R.id.all_toolbar).menu.findItem(R.id.mn_only_icon_search).actionView as SearchView
        val formula = app.getString(R.string.chemical_formula)
        // Matching ignores case and looks at both name and formula, so "wAT" hits only "Water".
        search.setQuery("wAT", false)
        idle()
        assertEquals(listOf("Water", "$formula: H2O"), rows(lib))
        search.setQuery("cl", false)
        idle()
        // "cl" matches the formulas NaCl and HCl, and the name row "salt" comes along with NaCl.
        assertEquals(setOf("salt", "$formula: NaCl", "$formula: HCl"), rows(lib).toSet())
        search.setQuery("", false)
        idle()
        // An empty query shows all three chemicals again: two named ones with two rows each and
        // HCl with one, five rows in all.
        assertEquals(5, rows(lib).size)

        // The library's own keyboard types into the search view's query.
        key(lib, R.id.fragment_chemical_support_key_board, "₂")
        assertEquals("₂", search.query.toString())
    }

    @Test
    fun chemicalContainAndCheckNewInformation() {
        val c = Chemical("1", "NaCl", "Salt")
        // contain ignores case and checks both formula and name. An empty text matches. A chemical
        // with no name matches only through its formula.
        assertTrue(c.contain("nacl"))
        assertTrue(c.contain("ALT"))
        assertTrue(c.contain(""))
        assertFalse(c.contain("water"))
        assertFalse(Chemical("2", "H2O").contain("salt"))

        // checkNewInformation(new, old) returns null when new is null or equals old, treating a
        // null old as empty. Otherwise it returns new, so "" against "Fe" gives "" and clears the
        // field.
        assertNull(c.checkNewInformation(null, "a"))
        assertNull(c.checkNewInformation("", null))
        assertNull(c.checkNewInformation("", ""))
        assertNull(c.checkNewInformation("Fe", "Fe"))
        assertEquals("", c.checkNewInformation("", "Fe"))
        assertEquals("Cu", c.checkNewInformation("Cu", "Fe"))
        assertEquals("Cu", c.checkNewInformation("Cu", null))
    }

    @Test
    fun databaseInsertUpdateDeleteGetDataAndManagerFilter() {
        val db = ChemicalDatabase(app, "CHEMICAL")
        assertTrue(db.getData().isEmpty())
        // Named arguments fill only some columns; the positional order is id, name, formula, mass,
        // other.
        assertTrue(db.insert("1", formula = "H2O", name = "water"))
        assertTrue(db.insert("2", "salt", "NaCl", "58.44", "white"))
        // A second insert with an id that already exists returns false.
        assertFalse(db.insert("1", formula = "CO2"))
        // A row with no formula, written with raw SQL, is left out by getData, as the key set
        // checked below shows.
        db.execSQL("INSERT INTO CHEMICAL(ID, NAME) VALUES ('3', 'no formula')")

        // update with no fields to change returns false.
        assertFalse(db.update("1"))
        assertTrue(db.update("1", mass = "18", other = "liquid"))
        assertTrue(db.update("2", name = "sodium chloride", formula = "NaCl(s)"))
        // A new ChemicalDatabase object reads the same table.
        val data = ChemicalDatabase(app, "CHEMICAL").getData()
        assertEquals(setOf("1", "2"), data.keys)
        // fromDatabase is true for rows read back from the table.
        data["1"]!!.let { assertEquals(listOf("H2O", "water", "18", "liquid", true), listOf(it.originalRecipe, it.name, it.mass, it.other, it.fromDatabase)) }
        data["2"]!!.let { assertEquals(listOf("NaCl(s)", "sodium chloride", "58.44", "white"), listOf(it.originalRecipe, it.name, it.mass, it.other)) }

        assertTrue(db.delete(data["1"]!!))
        assertEquals(setOf("2"), db.getData().keys)

        db.insert("4", formula = "HCl")
        // The manager is built after all the table changes above, so it sees rows "2" and "4".
        val manager = DataChemicalManager.getInstance(app)
        // "CL" matches the formulas NaCl(s) and HCl, ignoring case. "Sodium" matches only the name
        // "sodium chloride". An empty text returns both rows.
        assertEquals(setOf("2", "4"), manager.filterWithText("CL").map { it.id }.toSet())
        assertEquals(listOf("2"), manager.filterWithText("Sodium").map { it.id })
        assertTrue(manager.filterWithText("xyz").isEmpty())
        assertEquals(2, manager.filterWithText("").size)
    }
}
