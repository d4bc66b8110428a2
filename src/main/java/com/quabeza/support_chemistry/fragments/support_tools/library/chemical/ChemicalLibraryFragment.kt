/*
 * Shows the saved chemicals as a searchable list and keeps it in step with the shared
 * DataChemicalManager instance. onCreate builds the clipboard, the manager and the adapter before
 * any view exists. onViewCreated then attaches the adapter, the toolbar and the add button. The
 * fragment registers as the manager's observer in onCreate and unregisters in onDetach, so add and
 * change events from the manager reach the adapter in between. Long-press menus copy, delete or
 * edit an item. Keys from the on-screen SupportKeyboardView are typed into the search field while
 * it is open.
 */
package com.quabeza.support_chemistry.fragments.support_tools.library.chemical

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.activities.SupportKeyboardActivity
import com.quabeza.support_chemistry.adapters.ChemicalAdapter
import com.quabeza.support_chemistry.dialog.ChemicalDialog
import com.quabeza.support_chemistry.dialog.MyDialog
import com.quabeza.support_chemistry.interfaces.ItemOnClickListener
import com.quabeza.support_chemistry.interfaces.ItemOnLongClickListener
import com.quabeza.support_chemistry.interfaces.MyDialogInterface
import com.quabeza.support_chemistry.manager.DataChemicalManager
import com.quabeza.support_chemistry.model.Keys
import com.quabeza.support_chemistry.model.chemical_equation.Chemical
import com.quabeza.support_chemistry.utils.extensions.findNotNull
import com.quabeza.support_chemistry.utils.extensions.toastLengthShort
import com.quabeza.support_chemistry.views.widgets.ChangeSizeTextView
import com.quabeza.support_chemistry.views.widgets.SupportKeyboardView

class ChemicalLibraryFragment : Fragment(), ItemOnClickListener, ItemOnLongClickListener,
    DataChemicalManager.ChemicalObserver, SupportKeyboardView.OnKeyListener {

    /**
     * The lazy view lookups resolve on first access, so they must only be read after onCreateView
     * has returned the inflated layout.
     */
    private val fabAdd: FloatingActionButton by lazy {
        findNotNull(this, R.id.fragment_chemical_fab_add)
    }
    /**
     * The RecyclerView gets a vertical LinearLayoutManager the first time it is accessed.
     */
    private val mRecyclerView: RecyclerView by lazy {
        findNotNull<RecyclerView>(this, R.id.all_recycler_view).apply {
            val manager = LinearLayoutManager(requireContext())
            manager.orientation = LinearLayoutManager.VERTICAL
            layoutManager = manager
        }
    }
    private val mSupKeyboard: SupportKeyboardView by lazy {
        findNotNull(this, R.id.fragment_chemical_support_key_board)
    }
    /**
     * This text is the empty-list placeholder, toggled only by notifyEmpty.
     */
    private val csvEmpty: ChangeSizeTextView by lazy {
        findNotNull(this, R.id.fragment_chemical_csv_empty)
    }


    /**
     * Both are set in onCreate, before any view callback that reads them can run.
     */
    lateinit var mAdapter: ChemicalAdapter
    lateinit var dataManager: DataChemicalManager
    private lateinit var clipboard: ClipboardManager
    /**
     * This is where onKeyClick types. It is set when the search view opens and cleared when its
     * text box loses focus; while null, key presses are dropped.
     */
    var editText: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        dataManager = DataChemicalManager.getInstance(requireContext())
        // The adapter starts from the manager's current data, and this fragment serves as both its
        // click and its long-click listener.
        mAdapter = ChemicalAdapter(
            requireContext(),
            dataManager.getData(),
            this,
            this
        )
        // This registration is undone in onDetach, so the fragment only gets notifyAddData and
        // notifyDataChange calls while it is attached.
        dataManager.addObserver(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment host adds the returned view itself.
        return LayoutInflater.from(context)
            .inflate(R.layout.fragment_chemical_library, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSupportActionBar()

        fabAdd.setOnClickListener {
            val intent = Intent(
                requireContext(),
                SupportKeyboardActivity::class.java
            )
            val bundle = Bundle()
            // The add screen gets only the screen code. The edit screen also passes the
            // chemical id under "DATA_CHEMICAL".
            bundle.putInt("KEYBOARD_SCREEN", Keys.ADD_CHEMICAL_SCREEN)
            intent.putExtra("BUNDLE", bundle)
            startActivity(intent)
        }

        // The adapter is attached here, since the RecyclerView exists only once the layout is
        // inflated; notifyEmpty then sets the placeholder for the initial data.
        mRecyclerView.adapter = mAdapter
        notifyEmpty()

        // Key presses from the custom keyboard are routed to onKeyClick.
        mSupKeyboard.setListener(this)
    }

    override fun onClickListener(v: View?, position: Int, value: Any?) {
        // Values that are not a Chemical are ignored, so no dialog opens for them.
        if (value != null && value is Chemical) {
            ChemicalDialog(requireContext(), value).show()
        }
    }

    override fun onLongClickListener(view: View?, position: Int, value: Any?) {
        if (view != null && value != null && value is Chemical) {
            // The popup is anchored to the long-pressed row view.
            val menu = PopupMenu(requireContext(), view)
            menu.inflate(R.menu.menu_item_chemical)

            menu.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    when (item.itemId) {
                        R.id.mn_chemical_copy -> {
                            copyChemical(value)
                        }

                        R.id.mn_chemical_remove -> {
                            val dialog = MyDialog(requireContext())
                            dialog.createWarning(R.string.cannot_restore_data,
                                object : MyDialogInterface.OnClickListener {
                                    override fun onClick() {
                                        // The stored record is deleted first. Only on success is
                                        // the item dropped from the manager's list and the adapter
                                        // and the placeholder rechecked; on failure the list stays
                                        // as it was. The dialog closes either way.
                                        if (dataManager.deleteData(value)) {
                                            dataManager.remove(value)
                                            mAdapter.remove(value)
                                            notifyEmpty()
                                        } else {
                                            toastLengthShort(requireContext(), R.string.delete_fail)
                                        }
                                        dialog.cancel()
                                    }

                                }
                            )
                            dialog.show()
                        }

                        R.id.mn_chemical_edit_information -> {
                            //Edit
                            val intent = Intent(
                                requireContext(),
                                SupportKeyboardActivity::class.java
                            )
                            val bundle = Bundle()
                            bundle.putInt("KEYBOARD_SCREEN", Keys.EDIT_CHEMICAL_SCREEN)
                            bundle.putString("DATA_CHEMICAL", value.id)
                            intent.putExtra("BUNDLE", bundle)
                            requireContext().startActivity(intent)
                        }
                    }
                    // Returning true marks every menu item click as handled, including ids not
                    // matched above.
                    return true
                }
            })
            menu.show()
        }
    }

    //Copy
    fun copyChemical(chemical: Chemical) {
        // Each non-null field goes on its own line. Example: recipe "H2O", name "Water", mass
        // null, other null gives "H2O\nWater\n". The other field gets no trailing newline.
        val msg = StringBuilder()
        msg.append(chemical.originalRecipe).append('\n')
        chemical.name?.let { msg.append(it).append('\n') }
        chemical.mass?.let { msg.append(it).append('\n') }
        chemical.other?.let { msg.append(it) }
        clipboard.setPrimaryClip(ClipData.newPlainText("chemical", msg))
    }

    private fun setupSupportActionBar() {
        val toolbar = findNotNull<Toolbar>(this, com.viet.periodic.table.R.id.all_toolbar).apply {
            setTitle(R.string.chemical_library)
        }
        // The toolbar becomes the support action bar only when the host context is an
        // AppCompatActivity.
        if (context is AppCompatActivity)
            (context as AppCompatActivity).setSupportActionBar(toolbar)
    }

    fun notifyEmpty() {
        // Visibility is written only when it actually changes. INVISIBLE keeps the placeholder's
        // layout space instead of collapsing it.
        if (!dataManager.isEmpty) {
            if (csvEmpty.visibility != View.INVISIBLE) {
                csvEmpty.visibility = View.INVISIBLE
            }
        } else {
            if (csvEmpty.visibility != View.VISIBLE) {
                csvEmpty.visibility = View.VISIBLE
            }
        }
    }

    override fun notifyDataChange() {
        // Any general change from the manager triggers a full rebind of the adapter.
        mAdapter.notifyDataSetChanged()
    }

    override fun notifyAddData(chemical: Chemical) {
        // The placeholder is rechecked after each add, so adding the first chemical hides the
        // empty text.
        mAdapter.addChemical(chemical)
        notifyEmpty()
    }

    override fun onDetach() {
        super.onDetach()
        // The manager is obtained through getInstance and outlives the fragment, so unregistering
        // stops it from calling back into a detached fragment.
        dataManager.deleteObserver(this)
    }

    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_only_icon_search, menu)
        val searchItem = menu.findItem(R.id.mn_only_icon_search)
        val searchView = searchItem.actionView as SearchView

        searchView.apply {
            setQueryHint(requireContext().getString(R.string.enter_keyword))
            // The view is iconified by default but opened at once by setIconified(false) at the
            // end of this block.
            setIconifiedByDefault(true)

            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Submit is consumed with no action, because filtering already happens on each
                // text change.
                override fun onQueryTextSubmit(query: String?): Boolean = true

                override fun onQueryTextChange(newText: String?): Boolean {
                    // A null or empty query restores the manager's full data; any other text shows
                    // filterWithText's result. Returning false leaves any default handling to the
                    // SearchView.
                    if (newText.isNullOrEmpty()) {
                        mAdapter.setData(dataManager.getData())
                    } else {
                        mAdapter.setData(dataManager.filterWithText(newText))
                    }
                    return false
                }
            })

            // This is the SearchView's internal text box, looked up by the platform id
            // search_src_text.
            val editText = findViewById<EditText>(R.id.search_src_text)

            setOnSearchClickListener {
                // Opening the search view makes its text box the target for the custom keyboard.
                this@ChemicalLibraryFragment.editText = editText
            }

            editText.setOnFocusChangeListener { v, hasFocus ->
                if (v is EditText && !hasFocus) {
                    this@ChemicalLibraryFragment.editText = null
                }
            }

            setIconified(false)
        }
    }

    override fun onKeyClick(text: String) {
        // With no active search field, the key text is discarded.
        editText?.let {
            SupportKeyboardView.insertText(it, text)
        }
    }
}
