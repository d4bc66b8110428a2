/*
 * Robolectric tests drive MainActivity's support tools tab and the screens and intents it starts,
 * checking both what is shown and what is stored. The tests cover atomic mass edits, the dark
 * theme switch, the chosen language, the mail and link actions, and the About screen. restart()
 * clears MyTheme.isDarkTheme and, by reflection, the AtomicMassManager and LanguageManager
 * singletons. A later getInstance then has to read its stored data again, as a new process would.
 * Screens are read through find and texts, which match only shown text views. Started activities
 * are checked through shadowOf(...).nextStartedActivity.
 */
package com.quabeza.support_chemistry

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.quabeza.support_chemistry.activities.AtomicInformationActivity
import com.quabeza.support_chemistry.activities.MainActivity
import com.quabeza.support_chemistry.activities.UtilsActivity
import com.quabeza.support_chemistry.dialog.MyDialog
import com.quabeza.support_chemistry.manager.AtomicMassManager
import com.quabeza.support_chemistry.manager.LanguageManager
import com.quabeza.support_chemistry.utils.MyTheme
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** Support tools: atomic masses, dark theme, language, mails, translate link and About. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class SupportToolsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so this is the default Locale from before the
     * test; tearDown puts it back after any test that changes it.
     */
    private val locale = Locale.getDefault()

    /** The managers and MyTheme keep state in statics, which a new process (and a new test) starts without. */
    private fun restart() {
        // Cleared so that the dark theme test's second start must take the theme from the stored
        // preference alone.
        MyTheme.isDarkTheme = null
        // Sets the static field named instance to null, so the next getInstance builds a new
        // manager from its stored data.
        dropSingleton(AtomicMassManager::class.java)
        dropSingleton(LanguageManager::class.java)
    }

    /**
     * Also run before each test, so statics set earlier in the same process cannot leak into it.
     */
    @Before fun setUp() = restart()

    @After fun tearDown() {
        restart()
        Locale.setDefault(locale)
    }

    /**
     * Work posted by clicks, such as fragment transactions and recreation, runs only when the main
     * looper is idled.
     */
    private fun idle() = ShadowLooper.idleMainLooper()

    /** Starts MainActivity and opens the Support tools tab through the bottom bar. */
    private fun openSupportTools(): ActivityController<MainActivity> {
        // visible() attaches the window, which find needs because it matches only shown views.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        val main = controller.get()
        main.findViewById<View>(R.id.mn_main_open_support_tools).performClick()
        idle()
        return controller
    }

    /** Clicks the row of the support tools list that shows the title [title]. */
    private fun clickTool(main: Activity, title: Int) {
        // Clicks the title's parent rather than the text itself, so a row's title must be its
        // direct child; !! fails the test when no shown view has that text.
        val text = find(main.window.decorView, main.getString(title))!!
        (text.parent as View).performClick()
        idle()
    }

    /**
     * The id is looked up only inside the dark theme row, so the right switch is found even if
     * other rows reuse the id.
     */
    private fun darkSwitch(main: Activity) = (find(main.window.decorView, main.getString(R.string.support_tools_dark_theme))!!
        .parent as View).findViewById<SwitchCompat>(R.id.item_support_tools_swc_mode)

    /**
     * With resolveRefs true, data holds the final color, which the dark theme test compares with
     * R.color.blue142F43.
     */
    private fun colorPrimary(activity: Activity) = TypedValue().also {
        activity.theme.resolveAttribute(com.google.android.material.R.attr.colorPrimary, it, true)
    }.data

    /**
     * The activity is built from the intent the click started, so it shows what the click asked
     * for.
     */
    private fun utils(intent: Intent) = Robolectric.buildActivity(UtilsActivity::class.java, intent).setup().visible().get()

    @Test
    fun atomicMassEditIsSavedAndShownInDetails() {
        val main = openSupportTools().get()
        clickTool(main, R.string.support_tools_atomic_mass)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(UtilsActivity::class.java.name, intent.component!!.className)
        val utils = utils(intent)
        val list = utils.findViewById<RecyclerView>(R.id.all_recycler_view)
        // One row per element: 118.
        assertEquals(118, list.adapter!!.itemCount)
        assertEquals(utils.getString(R.string.atomic_mass), utils.findViewById<Toolbar>(R.id.all_toolbar).title)
        find(list, "1.008")!!.let { (it.parent as View).performClick() }
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog's input field is the first child of its sub-parent frame.
        val edit = dialog.findViewById<ViewGroup>(R.id.dialog_notification_frame_sub_parent).getChildAt(0) as EditText
        assertEquals("1.008", edit.text.toString())
        edit.setText("abc")
        dialog.findViewById<View>(R.id.dialog_notification_btn_right).performClick()
        // Text that is not a number gives an error toast and leaves the dialog open; only the
        // later 1.5 closes it.
        assertEquals(utils.getString(R.string.atomic_mass_enter_number_error), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        edit.setText("1.5")
        dialog.findViewById<View>(R.id.dialog_notification_btn_right).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertTrue(find(list, "1.5") != null)
        // The list comes back when the screen's view is rebuilt.
        rebuildView(utils.supportFragmentManager.fragments.single())
        assertEquals(118, utils.findViewById<RecyclerView>(R.id.all_recycler_view).adapter!!.itemCount)

        // The extras nest ATOMIC_NUMBER 1 (hydrogen) in a bundle under BUNDLE; no restart comes
        // first, so the details read the manager's current value.
        val details = Intent(app, AtomicInformationActivity::class.java)
            .putExtra("BUNDLE", Bundle().apply { putInt("ATOMIC_NUMBER", 1) })
        val info = Robolectric.buildActivity(AtomicInformationActivity::class.java, details).setup().get()
        val weight = info.findViewById<View>(R.id.activity_information_apl_basic_weight)
        assertEquals("1.5", weight.findViewById<TextView>(R.id.layout_atomic_property_csv_content).text.toString())
    }

    @Test
    fun atomicMassManagerUpdatesAndReloadsFromItsDatabase() {
        val manager = AtomicMassManager.getInstance(app)
        assertEquals(12.011, manager.getValue(R.string.notation_C))
        // update takes an Int as well as a Double and returns true on success.
        assertTrue(manager.update(R.string.notation_C, 12))
        assertTrue(manager.update(R.string.notation_C, 12.5))
        assertTrue(manager.update(R.string.notation_Og, 300))
        assertEquals(12.5, manager.getValue(R.string.notation_C))
        // A string id that is not an element's notation gives null.
        assertNull(manager.getValue(R.string.error))
        // The manager is dropped, so the values below must come back from its database.
        restart()
        val reloaded = AtomicMassManager.getInstance(app)
        assertEquals(12.5, reloaded.getValue(R.string.notation_C))
        // Asserted against Int 300, so the reload must give an Int back, not 300.0.
        assertEquals(300, reloaded.getValue(R.string.notation_Og))
        // An untouched element keeps its default mass.
        assertEquals(1.008, reloaded.getValue(R.string.notation_H))
        assertEquals(118, reloaded.getData().size)
    }

    @Test
    fun darkThemeSwitchRecreatesStoresAndAppliesOnNextStart() {
        val controller = openSupportTools()
        val light = colorPrimary(controller.get())
        darkSwitch(controller.get()).performClick()
        idle()
        val dark = controller.get()
        assertEquals(app.getColor(R.color.blue142F43), colorPrimary(dark))
        // The default false means an unwritten key fails the check.
        assertTrue(app.getSharedPreferences("SHARE_THEME", 0).getBoolean("THEME", false))

        // Only the stored preference can make this second start dark.
        restart()
        val next = openSupportTools()
        assertEquals(app.getColor(R.color.blue142F43), colorPrimary(next.get()))
        // The switch shows the stored state on start.
        assertTrue(darkSwitch(next.get()).isChecked)
        darkSwitch(next.get()).performClick()
        idle()
        assertEquals(light, colorPrimary(next.get()))
        // The default true means only an explicitly stored false passes.
        assertFalse(app.getSharedPreferences("SHARE_THEME", 0).getBoolean("THEME", true))
    }

    @Test
    fun languageDialogSwitchesOpenAndLaterScreens() {
        // A Vietnamese context gives the expected strings, whatever locale the app itself is in.
        val vi = app.createConfigurationContext(Configuration().apply { setLocale(Locale("vi")) })
        // The search tab was shown before the activity was recreated (as a theme switch does).
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        controller.get().findViewById<View>(R.id.mn_main_open_search_tools).performClick()
        controller.recreate()
        idle()
        val main = controller.get()
        main.findViewById<View>(R.id.mn_main_open_support_tools).performClick()
        idle()
        clickTool(main, R.string.support_tools_language)
        val dialog = ShadowDialog.getLatestDialog()
        val choices = dialog.findViewById<RecyclerView>(R.id.all_recycler_view)
        assertEquals(0, (choices.adapter as MyDialog.SingleChoiceAdapter).itemChecked)
        assertTrue(find(choices, app.getString(R.string.english)) != null)
        (find(choices, app.getString(R.string.vietnamese))!!.parent as View).performClick()
        dialog.findViewById<View>(R.id.dialog_notification_btn_right).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertEquals("vi", app.getSharedPreferences("SHARE_LANGUAGE_CODE", 0).getString("LANGUAGE_CODE", ""))
        // The open activity is relabelled in place: its toolbar, bottom bar and list read the new
        // strings.
        assertEquals(vi.getString(R.string.support_tools), main.findViewById<Toolbar>(R.id.all_toolbar).title)
        val bar = main.findViewById<BottomNavigationView>(R.id.all_activity_main_and_fragment_library_bottom_nav_menu)
        assertEquals(vi.getString(R.string.support_tools_periodic_table), bar.menu.findItem(R.id.mn_main_open_periodic).title)
        assertTrue(find(main.window.decorView, vi.getString(R.string.support_tools_language)) != null)
        main.findViewById<View>(R.id.mn_main_open_search_tools).performClick()
        idle()
        // The search tab shows its labels as "weight: value" in the new language.
        assertTrue(texts(main.window.decorView).any { it.startsWith(vi.getString(R.string.weight) + ": ") })
        // A new MainActivity built after the change also starts in Vietnamese.
        val later = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        assertTrue(find(later.window.decorView, vi.getString(R.string.support_tools_periodic_table)) != null)
    }

    @Test
    fun feedbackSendsMailOrFallsBack() {
        val main = openSupportTools().get()
        clickTool(main, R.string.support_tools_feedback)
        val mail = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals(main.getString(R.string.mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertNull(mail.getStringExtra(Intent.EXTRA_TEXT))

        fun install(activity: ComponentName, filter: IntentFilter) = shadowOf(app.packageManager).run {
            addActivityIfNotPresent(activity)
            // startActivity resolves implicit intents only to filters with CATEGORY_DEFAULT, so
            // each filter gets it.
            addIntentFilterForActivity(activity, filter.apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        // Without the mail app the fallback runs, though the system's chooser is always there.
        shadowOf(app).checkActivities(true)
        install(ComponentName("android", "android.Chooser"), IntentFilter(Intent.ACTION_CHOOSER))
        clickTool(main, R.string.support_tools_feedback)
        // The toast still shows although a chooser exists, so the mail path needs a mailto
        // handler, not just the chooser.
        assertEquals(main.getString(R.string.email_installed), ShadowToast.getTextOfLatestToast())
        install(ComponentName("mail.app", "mail.app.Compose"), IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("mailto") })
        clickTool(main, R.string.support_tools_feedback)
        // Once a mailto activity is installed, the next start carries the address as a mailto:
        // URI.
        assertEquals("mailto:" + main.getString(R.string.mail), shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun reportBugSendsMailWithNote() {
        val main = openSupportTools().get()
        clickTool(main, R.string.support_tools_report_bug)
        val mail = shadowOf(main).nextStartedActivity
        assertEquals(main.getString(R.string.mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertEquals(main.getString(R.string.use_image_report_bug), mail.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun translateOpensLinkOrShowsBrowserToast() {
        val main = openSupportTools().get()
        clickTool(main, R.string.support_tools_translate)
        val web = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("http", web.data!!.scheme)
        shadowOf(app).checkActivities(true)
        clickTool(main, R.string.support_tools_translate)
        // With no browser installed, the start fails and the toast shows instead.
        assertEquals(main.getString(R.string.browser_installed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aboutShowsVersionAndOpensSourceLinks() {
        val main = openSupportTools().get()
        clickTool(main, R.string.support_tools_about_app)
        val about = utils(shadowOf(main).nextStartedActivity)
        assertEquals("Version: 2.0.0 - release free", about.findViewById<TextView>(R.id.about_app_version).text.toString())
        val list = about.findViewById<RecyclerView>(R.id.all_recycler_view)
        // childCount counts only laid-out rows, so this relies on the 2000dp-tall screen from
        // @Config fitting all five.
        assertEquals(5, list.childCount)
        val links = listOf(R.string.link_chemical_element_image, R.string.link_emission_spectrum,
            R.string.link_group_periodic, R.string.link_indicator, R.string.link_reactivity_series)
        for (i in 0 until 5) {
            list.getChildAt(i).performClick()
            // Row i opens links[i], in this order.
            assertEquals(about.getString(links[i]), shadowOf(about).nextStartedActivity.dataString)
        }
    }

    @Test
    fun languageManagerReadsStoredCodeAndFallsBackToEnglish() {
        val manager = LanguageManager.getInstance(app)
        // With no code stored, the language is English.
        assertEquals("en", manager.language.code)
        assertEquals("vi", manager.getLanguage(app.getString(R.string.vietnamese)).code)
        assertEquals("en", manager.getLanguage("fr").code)
        manager.language = manager.getLanguage("vi")
        manager.saveLanguageCode()
        restart()
        // The stored vi is read back as index 1.
        assertEquals(1, LanguageManager.getInstance(app).getIndexLanguageCode())
        // commit() writes at once, so the next getInstance reads xx, an unknown code that falls
        // back to English.
        app.getSharedPreferences("SHARE_LANGUAGE_CODE", 0).edit().putString("LANGUAGE_CODE", "xx").commit()
        restart()
        assertEquals("en", LanguageManager.getInstance(app).language.code)
    }
}
