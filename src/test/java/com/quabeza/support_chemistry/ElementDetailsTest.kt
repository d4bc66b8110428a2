/*
 * Opens AtomicInformationActivity with an atomic number in its intent. It checks which property
 * rows are shown, how back and next move through the elements, that a chosen text size is stored
 * and applied, and which dialogs and intents the buttons start. Both manager singletons are
 * dropped before each test so that each one is built again.
 */
package com.quabeza.support_chemistry

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.chrisbanes.photoview.PhotoView
import com.quabeza.support_chemistry.activities.AtomicInformationActivity
import com.quabeza.support_chemistry.manager.AtomicMassManager
import com.quabeza.support_chemistry.manager.periodic_table.PeriodicTableManager
import com.quabeza.support_chemistry.views.widgets.ChangeSizeTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

/** Element details: properties, back / next, text size, zoom, report-bug mail, Wikipedia. */
@RunWith(RobolectricTestRunner::class)
class ElementDetailsTest {
    /**
     * Captured once, when the test object is created.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        dropSingleton(AtomicMassManager::class.java)
        dropSingleton(PeriodicTableManager::class.java, "manager")
    }

    /** Starts the details as a cell or a search row does, the number inside the "BUNDLE" extra. */
    private fun details(number: Int?): AtomicInformationActivity {
        val intent = Intent(app, AtomicInformationActivity::class.java)
        // With null, the "BUNDLE" extra is left out entirely, which the error test needs.
        if (number != null) intent.putExtra("BUNDLE", Bundle().apply { putInt("ATOMIC_NUMBER", number) })
        return Robolectric.buildActivity(AtomicInformationActivity::class.java, intent).setup().visible().get()
    }

    /** The content of a property row, or null when the row is hidden. */
    private fun row(a: AtomicInformationActivity, id: Int) = a.findViewById<View>(id).takeIf { it.visibility == View.VISIBLE }
        ?.findViewById<TextView>(R.id.layout_atomic_property_csv_content)?.text?.toString()

    /**
     * Returns the text of the current element's name, then the back button, then the next button.
     */
    private fun titles(a: AtomicInformationActivity) = listOf(R.id.activity_information_title_name,
        R.id.activity_information_txt_title_btn_back, R.id.activity_information_txt_title_btn_next)
        .map { a.findViewById<TextView>(it).text.toString() }

    private fun click(a: AtomicInformationActivity, id: Int) {
        a.findViewById<View>(id).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun detailsShowEveryPropertyWithAValueAndBackNextWrapAround() {
        val na = details(11)
        val rows = listOf(R.id.activity_information_apl_basic_weight, R.id.activity_information_apl_basic_group,
            R.id.activity_information_apl_basic_electron_configuration, R.id.activity_information_apl_basic_electronegativity,
            R.id.activity_information_apl_atomic_other_property_cas_number, R.id.activity_information_apl_atomic_other_property_discovery,
            R.id.activity_information_apl_basic_appearance, R.id.activity_information_apl_physical_property_melting_point)
        // For sodium, the hidden appearance and melting-point rows give null. The configuration
        // holds two lines, the short form first and then the full one.
        assertEquals(listOf("22.99", "Alkali metal, s-block", "[Ne]3s1\n1s22s22p63s1", "0.93", "7440-23-5", "Humphry Davy", null, null),
            rows.map { row(na, it) })
        assertEquals(View.VISIBLE, na.findViewById<View>(R.id.activity_information_apl_atomic_other_property_emission_spectrum).visibility)
        // Sodium is 11, so back names Neon (10) and next names Magnesium (12).
        assertEquals(listOf("Sodium", "Neon", "Magnesium"), titles(na))

        val h = details(1)
        click(h, R.id.activity_information_ln_back)
        // Back from hydrogen wraps to Oganesson (118). Its back is Tennessine (117), and its next
        // wraps round to Hydrogen.
        assertEquals(listOf("Oganesson", "Tennessine", "Hydrogen"), titles(h))
        // Oganesson has no electronegativity, so that row is hidden. After next, hydrogen's row
        // shows "2.20".
        assertEquals(null, row(h, R.id.activity_information_apl_basic_electronegativity))
        click(h, R.id.activity_information_ln_next)
        assertEquals(listOf("Hydrogen", "Oganesson", "Helium"), titles(h))
        assertEquals("2.20", row(h, R.id.activity_information_apl_basic_electronegativity))
    }

    @Test
    fun missingAtomicNumberShowsTheErrorAndCloses() {
        val a = details(null)
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun chosenTextSizeIsAppliedAndStored() {
        val a = details(11)
        click(a, R.id.activity_information_btn_format_size)
        val dialog = ShadowDialog.getLatestDialog()
        // Picks the item at list position 3; that index is the value the preference stores.
        dialog.findViewById<RecyclerView>(R.id.all_recycler_view).findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        dialog.findViewById<View>(R.id.dialog_notification_btn_right).performClick() // Largest: +50 %
        // The default of -1 makes the check fail if the key was never written.
        assertEquals(3, app.getSharedPreferences("SHARE_FORMAT_SIZE", Context.MODE_PRIVATE).getInt("FORMAT_SIZE", -1))
        // A details screen opened afterwards for hydrogen also gets the stored size, not only the
        // screen where it was chosen.
        for (shown in listOf(a, details(1))) {
            val name = shown.findViewById<ViewGroup>(R.id.activity_information_apl_basic_name)
            for (view in listOf(shown.findViewById(R.id.activity_information_title_name),
                    name.findViewById<ChangeSizeTextView>(R.id.layout_atomic_property_csv_content)))
                // Each checked view's text size is 1.5 times its minimum, within 0.01.
                assertEquals(view.minTextSize * 1.5f, view.textSize, 0.01f)
        }
    }

    @Test
    fun imagesOpenTheZoomAndButtonsStartMailAndWikipedia() {
        val a = details(11)
        for (id in listOf(R.id.activity_information_img_introduce_image, R.id.activity_information_img_atomic_property_emission_spectrum)) {
            // Counting the shown dialogs proves that each image click opens exactly one new
            // dialog.
            val before = ShadowDialog.getShownDialogs().size
            click(a, id)
            assertEquals(before + 1, ShadowDialog.getShownDialogs().size)
            // The zoom dialog holds a PhotoView with a drawable set.
            assertNotNull(photo(ShadowDialog.getLatestDialog().window!!.decorView)!!.drawable)
        }
        click(a, R.id.activity_information_btn_report_bug)
        assertEquals(Intent.ACTION_SEND, shadowOf(a).nextStartedActivity.action)
        click(a, R.id.activity_information_btn_connect_wikipedia)
        val wiki = shadowOf(a).nextStartedActivity
        // The view intent's data is the Wikipedia article named after the element, here Sodium.
        assertEquals(Intent.ACTION_VIEW to "https://en.wikipedia.org/wiki/Sodium", wiki.action to wiki.dataString)
    }

    /**
     * Searches the view tree depth-first and returns the first PhotoView it meets, or null.
     */
    private fun photo(view: View): PhotoView? = view as? PhotoView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { photo(g.getChildAt(it)) } }
}
