/*
 * Searches the equation library in two modes: by space-separated reactant and product tokens in a
 * background task started from the search button, or by title on every edit of the first field.
 * Tapping the mode view flips searchMode, and changeSearchTool then shows or hides the product
 * field and the button and attaches or detaches titleWatcher. Results go to the adapter and
 * recyclerView, and an empty token search shows a red, bold notice instead. Keys from
 * SupportKeyboardView are inserted into editSupport, which follows whichever of the two fields
 * last gained focus.
 */
package com.quabeza.support_chemistry.fragments.support_tools.library.equation

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton

import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.model.chemical_equation.equation.BaseChemicalEquation
import com.quabeza.support_chemistry.utils.extensions.findNotNull
import com.quabeza.support_chemistry.views.widgets.ChangeSizeTextView
import com.quabeza.support_chemistry.views.widgets.SupportKeyboardView

import java.util.ArrayList

class SearchEquationLibraryFragment : ChemicalEquationFragment(), SupportKeyboardView.OnKeyListener {
    /**
     * DEFAULT filters by reactants and products through the button; TITLE filters by title as the
     * user types.
     */
    enum class SearchMode {
        DEFAULT,
        TITLE
    }

    /**
     * Lazy view lookups resolve on first access, so they must not be read before the layout from
     * onCreateView exists; this field holds the reactant query in DEFAULT and the title query in
     * TITLE.
     */
    private val editSearchMode: AppCompatEditText by lazy {
        findNotNull<AppCompatEditText>(R.id.fragment_search_library_chemistry_edit_search_mode)
    }

    private val editSearchProduct: AppCompatEditText by lazy {
        findNotNull<AppCompatEditText>(R.id.fragment_search_library_chemistry_edit_search_product)
    }

    private val btnSearch: AppCompatImageButton by lazy {
        findNotNull<AppCompatImageButton>(R.id.fragment_search_library_chemistry_btn_do_search)
    }

    private val csvMode: ChangeSizeTextView by lazy {
        findNotNull<ChangeSizeTextView>(R.id.fragment_search_library_chemistry_csv_mode)
    }

    private val csvNotificationSearch: ChangeSizeTextView by lazy {
        findNotNull<ChangeSizeTextView>(R.id.fragment_search_library_chemistry_csv_notify_search)
    }

    private val prbWait: ProgressBar by lazy {
        findNotNull<ProgressBar>(R.id.fragment_search_library_chemistry_prb_wait)
    }

    private var searchMode: SearchMode = SearchMode.DEFAULT

    /**
     * Target of onKeyClick; it stays unset until onViewCreated, so a key event before then would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var editSupport: EditText

    override fun getDataAdapter(): MutableList<BaseChemicalEquation>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(requireContext()).inflate(R.layout.fragment_search_equation_library, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolSearch()
        // Keyboard input goes to the first field until one of the fields reports gaining focus.
        editSupport = editSearchMode
        // Each tap alternates the mode and its background, then changeSearchTool applies the
        // matching field, hint and watcher setup.
        csvMode.setOnClickListener {
            when (searchMode) {
                SearchMode.DEFAULT -> {
                    searchMode = SearchMode.TITLE
                    it.setBackgroundResource(R.drawable.ripple_dark_blue)
                }
                SearchMode.TITLE -> {
                    searchMode = SearchMode.DEFAULT
                    it.setBackgroundResource(R.drawable.ripple_blue)
                }
            }
            changeSearchTool()
        }
        createListenerTakeKeySupport()
        findNotNull<ChangeSizeTextView>(R.id.fragment_search_library_chemistry_csv_clear).setOnClickListener {
            clearText()
        }
    }

    private fun createListenerTakeKeySupport() {
        // Reacts only to gaining focus, so losing focus never moves the keyboard target; the safe
        // cast ignores views that are not EditText.
        val listener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                (v as? EditText)?.let {
                    editSupport = it
                }
            }
        }
        editSearchMode.onFocusChangeListener = listener
        editSearchProduct.onFocusChangeListener = listener
    }

    private fun clearText() {
        editSearchMode.editableText?.clear()
        editSearchProduct.editableText?.clear()
        csvNotificationSearch.editableText?.clear()
    }

    private fun changeSearchTool() {
        when (searchMode) {
            SearchMode.DEFAULT -> {
                editSearchProduct.visibility = View.VISIBLE
                editSearchMode.setHint(R.string.reactant_ex)
                // Detaching here stops title searches while reactants are typed; because modes
                // alternate, the watcher is never attached twice.
                editSearchMode.removeTextChangedListener(titleWatcher)
                btnSearch.visibility = View.VISIBLE
            }
            SearchMode.TITLE -> {
                editSearchProduct.visibility = View.GONE
                editSearchMode.setHint(R.string.chemical_equation_enter_search_title)
                editSearchMode.addTextChangedListener(titleWatcher)
                btnSearch.visibility = View.GONE
            }
        }
    }

    /**
     * Initialized when the fragment is constructed, so it already exists when onViewCreated first
     * toggles modes.
     */
    private val titleWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Runs synchronously on the main thread for every change, including the clear done by
            // clearText.
            searchTitle(s?.toString() ?: "")
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    private fun setupToolSearch() {
        btnSearch.setOnClickListener {
            when (searchMode) {
                SearchMode.DEFAULT -> {
                    val requestReactant = editSearchMode.text?.toString() ?: ""
                    val requestProduct = editSearchProduct.text?.toString() ?: ""
                    searchChemical(requestReactant, requestProduct)
                }
                SearchMode.TITLE -> {
                    searchTitle(editSearchMode.text?.toString() ?: "")
                }
            }
        }
    }

    private fun searchChemical(requestReactant: String, requestProduct: String) {
        // Blank input on both sides leaves the list, notice and progress bar untouched.
        if (requestReactant.trim().isEmpty() && requestProduct.trim().isEmpty()) return

        @SuppressLint("StaticFieldLeak")
        val search = object : AsyncTask<Unit, Unit, ArrayList<BaseChemicalEquation>>() {
            override fun onPreExecute() {
                super.onPreExecute()
                visibleWait()
                invisibleRecyclerView()
                invisibleNotification()
            }

            // split(' ') cuts on single spaces, so "H2 O2" gives ["H2","O2"] and "H2  O2" gives
            // ["H2","","O2"].
            override fun doInBackground(vararg params: Unit?): ArrayList<BaseChemicalEquation> {
                val searchResult = ArrayList<BaseChemicalEquation>()

                val reactants = if (requestReactant.isNotEmpty()) {
                    requestReactant.split(' ')
                } else null
                val products = if (requestProduct.isNotEmpty()) {
                    requestProduct.split(' ')
                } else null

                // Starts from every equation and narrows the list by removal, so each filter only
                // keeps equations that contain its tokens.
                searchResult.addAll(dataManager.allData)
                reactants?.let {
                    searchResult.removeAll { data ->
                        !data.containReactants(it)
                    }
                }

                products?.let {
                    // The product filter is skipped once the reactant filter has left nothing.
                    if (searchResult.isNotEmpty()) {
                        searchResult.removeAll { data ->
                            !data.containProducts(it)
                        }
                    }
                }

                return searchResult
            }

            // Runs on the main thread, so adapter and view changes are made here rather than in
            // doInBackground.
            override fun onPostExecute(result: ArrayList<BaseChemicalEquation>) {
                super.onPostExecute(result)
                if (result.isEmpty()) {
                    notifySearchFail(requestReactant, requestProduct)
                } else {
                    visibleRecyclerView()
                    adapter.setData(result)
                }
                invisibleWait()
            }
        }
        search.execute()
    }

    private fun notifySearchFail(requestReactant: String, requestProduct: String) {
        // Colors and bolds the text between the first and last occurrence of strFormat, then removes both markers
        fun setStyleColor(builder: SpannableStringBuilder, strFormat: String) {
            val begin = builder.indexOf(strFormat)
            val end = builder.lastIndexOf(strFormat)
            builder.setSpan(ForegroundColorSpan(Color.RED), begin, end, 0)
            builder.setSpan(StyleSpan(Typeface.BOLD), begin, end, 0)
            // Example: for "a%1XY%1b", begin=1 and end=5, so the span covers "%1XY"; deleting
            // [1,3) shifts the span to "XY", and deleting [3,5) removes the second marker, leaving
            // "aXYb" with only "XY" styled.
            builder.delete(begin, begin + strFormat.length)
            builder.delete(end - strFormat.length, end)
        }

        val string = StringBuilder()
        // Each side is the lower-cased label, the raw query, a quote and a marker that
        // setStyleColor later looks up.
        val reactantText = if (requestReactant.isNotEmpty()) {
            "${getString(R.string.chemical_equation_reactant).lowercase()}${requestReactant}\"%1"
        } else ""
        string.append(reactantText)
        val centerText = if (requestReactant.isNotEmpty() && requestProduct.isNotEmpty()) " ${getString(R.string.and)} " else ""
        string.append(centerText)
        val productText = if (requestProduct.isNotEmpty()) {
            "${getString(R.string.chemical_equation_product).lowercase()}${requestProduct}\"%2"
        } else ""
        string.append(productText)

        // The markers arrive as a format argument, which String.format does not parse again, so
        // they survive into the text.
        val stringNotification = getString(R.string.search_equation_not_found, string.toString())
        val notification = SpannableStringBuilder(stringNotification)
        // Markers are looked up only for sides that were appended, mirroring the checks that built
        // the text.
        if (requestReactant.isNotEmpty()) setStyleColor(notification, "%1")
        if (requestProduct.isNotEmpty()) setStyleColor(notification, "%2")
        setNotification(notification)
        invisibleRecyclerView()
        visibleNotification()
    }

    private fun searchTitle(request: String) {
        // Only the emptiness test uses the trimmed lower-case form; containTitle receives request
        // as typed.
        val requestLowerCase = request.trim().lowercase()
        if (requestLowerCase.isEmpty()) {
            adapter.setData(null)
            return
        }
        val searchResult = mutableListOf<BaseChemicalEquation>()
        // Entries are read through value, and equations without a title are skipped before
        // containTitle is called.
        for (data in dataManager.getSourceData()) {
            if (data.value.title != null) {
                val result = data.value.containTitle(request)
                if (result) searchResult.add(data.value)
            }
        }
        if (searchResult.isNotEmpty()) {
            visibleRecyclerView()
            adapter.setData(searchResult)
        } else adapter.setData(null)
        // Also hides a progress bar left visible by a token search that is still running.
        invisibleWait()
    }

    private fun <T : CharSequence> setNotification(notification: T) {
        csvNotificationSearch.text = notification
    }

    private fun visibleNotification() {
        csvNotificationSearch.visibility = View.VISIBLE
    }

    private fun invisibleNotification() {
        csvNotificationSearch.visibility = View.INVISIBLE
    }

    /**
     * These helpers return early when the view already has the requested visibility; INVISIBLE
     * keeps the view's layout space.
     */
    private fun visibleRecyclerView() {
        if (recyclerView.visibility == View.VISIBLE) return
        recyclerView.visibility = View.VISIBLE
    }

    private fun invisibleRecyclerView() {
        if (recyclerView.visibility == View.INVISIBLE) return
        recyclerView.visibility = View.INVISIBLE
    }

    private fun visibleWait() {
        if (prbWait.visibility == View.VISIBLE) return
        prbWait.visibility = View.VISIBLE
    }

    private fun invisibleWait() {
        if (prbWait.visibility == View.INVISIBLE) return
        prbWait.visibility = View.INVISIBLE
    }

    /**
     * Text goes to whichever search field last gained focus, or to the first field before any
     * focus change.
     */
    override fun onKeyClick(text: String) {
        SupportKeyboardView.insertText(editSupport, text)
    }
}
