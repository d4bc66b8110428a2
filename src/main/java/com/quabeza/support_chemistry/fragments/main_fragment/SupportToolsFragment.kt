/*
 * Shows a vertical list of support tools and settings entries and turns each tap into a screen
 * launch, a theme switch, an email, a web page or a language picker. The adapter is built once in
 * onCreate from a fixed item list, attached to the RecyclerView in onViewCreated, and reports taps
 * back through onClickListener with the tapped item's value. A Boolean value goes to the host's
 * theme listener, while an Int is either one of four settings codes or a screen code passed on to
 * UtilsActivity. Changing the language saves the choice through LanguageManager, rebinds the list
 * and then notifies the hosting activity.
 */
package com.quabeza.support_chemistry.fragments.main_fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.activities.UtilsActivity
import com.quabeza.support_chemistry.adapters.SupportToolAdapter
import com.quabeza.support_chemistry.dialog.MyDialog
import com.quabeza.support_chemistry.interfaces.ItemOnClickListener
import com.quabeza.support_chemistry.interfaces.MyDialogInterface
import com.quabeza.support_chemistry.interfaces.OnListenerChangeLanguage
import com.quabeza.support_chemistry.manager.LanguageManager
import com.quabeza.support_chemistry.model.ItemSupportTool
import com.quabeza.support_chemistry.model.Keys
import com.quabeza.support_chemistry.utils.connectWed
import com.quabeza.support_chemistry.utils.sendEmail
import com.quabeza.support_chemistry.utils.toastError
import com.quabeza.support_chemistry.utils.extensions.findNotNull

class SupportToolsFragment : Fragment(), ItemOnClickListener,
    OnListenerChangeLanguage {

    /**
     * Built in onCreate rather than onCreateView, so the same adapter and item list are reused
     * when the fragment's view is recreated.
     */
    private lateinit var mAdapter: SupportToolAdapter

    /**
     * Assigned only in onAttach and only when the host implements OnThemeChangedListener, so the
     * host must implement it before any Boolean tap reaches onClickListener.
     */
    private lateinit var themeListener: OnThemeChangedListener

    /**
     * Same rule as themeListener: the host must implement OnListenerChangeLanguage, because
     * onChangeLanguage calls it without a check.
     */
    private lateinit var acListenerChangeLanguage: OnListenerChangeLanguage

    /**
     * Looked up in the current view on each access, so the fragment view must already exist.
     */
    private val revContent get() = findNotNull<RecyclerView>(view, R.id.all_recycler_view)

    /**
     * Lazy, so the context is read on first use; the !! requires the fragment to be attached by
     * then.
     */
    private val lManager : LanguageManager by lazy { LanguageManager.getInstance(context!!) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnListenerChangeLanguage) {
            acListenerChangeLanguage = context
        }
        if (context is OnThemeChangedListener) {
            themeListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passing this as the listener is how taps on any row come back to onClickListener.
        mAdapter = SupportToolAdapter(requireContext(), getListItem(), this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.all_recycler_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Safe to look up here because onViewCreated runs after the layout with all_recycler_view
        // has been inflated.
        revContent.adapter = mAdapter
        revContent.layoutManager = LinearLayoutManager(requireContext()).apply {
            orientation = RecyclerView.VERTICAL
        }
    }

    private fun feedBack() {
        requireContext().sendEmail("", -1)
    }

    private fun reportBug() {
        requireContext().sendEmail("", R.string.use_image_report_bug)
    }

    /**
     * The value comes from the tapped item; null or any type other than Boolean or Int only shows
     * an error toast.
     */
    override fun onClickListener(v: View?, position: Int, value: Any?) {
        when (value) {
            is Boolean -> {
                themeListener.onChangeTheme(value)
            }
            is Int -> {
                // Only the four settings codes are handled here; any other Int opens UtilsActivity
                // with that value as the screen code.
                when (value) {
                    Keys.CHANGE_LANGUAGE -> changeLanguage()
                    Keys.BUG -> reportBug()
                    Keys.FEED_BACK -> feedBack()
                    Keys.TRANSLATE_LANGUAGE -> openWedTranslate()
                    else -> startUtilsActivity(value)
                }
            }
            else -> toastError(requireContext())
        }
    }

    private fun startUtilsActivity(value: Int) {
        val intent = Intent(requireContext(), UtilsActivity::class.java)
        val bundle = Bundle()
        // The screen code is nested in a Bundle under the extra "BUNDLE", so a receiver has to
        // unpack both keys.
        bundle.putInt("SUPPORT_SCREEN", value)
        intent.putExtra("BUNDLE", bundle)
        requireContext().startActivity(intent)
    }

    private fun changeLanguage() {
        // Starts as the current language, so pressing the right button without picking anything
        // leaves it equal and nothing is saved.
        var languageSelected = lManager.language
        val indexLanguageCode = lManager.getIndexLanguageCode()

        // An index of -1 gives the dialog no preselected entry, so the dialog is not shown and an
        // error toast appears instead.
        if (indexLanguageCode == -1) {
            toastError(context)
            return
        }

        MyDialog(requireContext()).apply {

            createSingleChoice(R.string.support_tools_language, R.drawable.ic_language,
                               lManager.names.toArray(), indexLanguageCode,
                               object :
                                   MyDialogInterface.OnChangeListenerSingleChoice {
                                   override
                                   fun onChangeSingleChoice(position: Int,
                                                            value: Any?) {
                                       if (value is String) {
                                           // Only records the pick; nothing is stored until the
                                           // right button is pressed.
                                           languageSelected = lManager.getLanguage(value)
                                       } else {
                                           toastError(context)
                                       }
                                   }
                               })

            setOnClickRightButton(
                listener = object : MyDialogInterface.OnClickListener {
                    override
                    fun onClick() {
                        // If the user reopens the dialog and confirms the language already in use,
                        // the save and the list refresh are skipped and the dialog just closes.
                        if (languageSelected != lManager.language) {
                            lManager.language = languageSelected
                            // Order matters: the language is set before onChangeLanguage runs,
                            // because that method reads lManager.language.code to update the
                            // locale.
                            lManager.saveLanguageCode()
                            onChangeLanguage()
                        }
                        cancel()
                    }
                })
        }.also { it.show() }
    }

    override
    fun onChangeLanguage() {
        // When the fragment is detached the context is null and the whole refresh, including the
        // activity callback, is skipped.
        context?.let {
            LanguageManager.updateLanguage(context = it, language = lManager.language.code)
            // Rebinds every row so the titles are reloaded from resources under the new locale.
            mAdapter.notifyDataSetChanged()
            acListenerChangeLanguage.onChangeLanguage()
        }
        Log.e("adadad", getString(R.string.atomic_mass))
    }

    /**
     * Entries built with only itemTitle and icon fall back to the constructor's default for the
     * code.
     */
    private fun getListItem(): List<ItemSupportTool> {
        // List order is display order. The first number matches the codes handled in
        // onClickListener and UtilsActivity.
        return listOf(
            ItemSupportTool(
                Keys.LIBRARY_EQUATION_SCREEN, R.string.chemical_equation_library, R.drawable.ic_equation),
            ItemSupportTool(Keys.LIBRARY_CHEMICAL_SCREEN, R.string.chemical_library, R.drawable.ic_h2o_chemical),
            ItemSupportTool(Keys.COLOR_INDICATOR_SCREEN, R.string.indicator, R.drawable.ic_litmus),
            ItemSupportTool(Keys.REACTIVITY_SERIES_SCREEN,
                            R.string.support_tools_reactivity_series,
                            R.drawable.ic_reactivity_series),
            ItemSupportTool(Keys.SOLUBILITY_CHART_SCREEN,
                            R.string.support_tools_solubility_chart,
                            R.drawable.ic_solubility_table_24dp),
            ItemSupportTool(Keys.PH_SCREEN, R.string.ph_meter, R.drawable.ic_ph_meter_black),
            ItemSupportTool(itemTitle = R.string.support_tools_settings, icon = R.drawable.ic_setting_blue),
            ItemSupportTool(Keys.DARK_THEME, R.string.support_tools_dark_theme, R.drawable.ic_moon),
            ItemSupportTool(Keys.ATOMIC_MASS_SCREEN, R.string.support_tools_atomic_mass, R.drawable.ic_atom),
            ItemSupportTool(Keys.CHANGE_LANGUAGE, R.string.support_tools_language, R.drawable.ic_language),
            ItemSupportTool(Keys.TRANSLATE_LANGUAGE,
                            R.string.support_tools_translate,
                            R.drawable.ic_translate_black),
            ItemSupportTool(itemTitle = R.string.support_tools_interaction, icon = R.drawable.ic_interaction_blue),
            ItemSupportTool(Keys.FEED_BACK, R.string.support_tools_feedback, R.drawable.ic_email),
            ItemSupportTool(Keys.BUG, R.string.support_tools_report_bug, R.drawable.ic_mail_bug),
            ItemSupportTool(Keys.ABOUT, R.string.support_tools_about_app, R.drawable.ic_about)
                )
    }

    /**
     * The host activity implements this; the Boolean is passed through unchanged from the tapped
     * row's value.
     */
    interface OnThemeChangedListener {
        fun onChangeTheme(isDarkThem: Boolean)
    }

    private fun openWedTranslate() {
        // Reached only through the Keys.TRANSLATE_LANGUAGE code in onClickListener.
        requireContext().connectWed("http://translation.example/collaboration/project?id=369316")
    }

    companion object {
        const val TAG = "FRAGMENT_MENU_MAIN"
    }
}
