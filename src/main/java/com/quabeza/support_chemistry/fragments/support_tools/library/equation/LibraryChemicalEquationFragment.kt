/*
 * Builds the library screen that lists every stored chemical equation. The toolbar menu filters
 * the list (all, or only titled equations), clears everything after a warning, or opens the
 * keyboard activity in search mode. The add button opens the keyboard activity in add mode.
 * itemMenuSelected holds the last menu choice, and onPrepareOptionsMenu uses it to show or hide
 * filter items. emptyData shows the empty-state label after view setup, after an addition and
 * after clearing.
 */
package com.quabeza.support_chemistry.fragments.support_tools.library.equation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.activities.SupportKeyboardActivity
import com.quabeza.support_chemistry.dialog.MyDialog
import com.quabeza.support_chemistry.interfaces.MyDialogInterface
import com.quabeza.support_chemistry.model.Keys
import com.quabeza.support_chemistry.model.chemical_equation.equation.BaseChemicalEquation
import com.quabeza.support_chemistry.utils.extensions.findNotNull
import com.quabeza.support_chemistry.views.widgets.ChangeSizeTextView

class LibraryChemicalEquationFragment : ChemicalEquationFragment() {
    /**
     * Starts at "all" because getDataAdapter gives the adapter the full list at first.
     */
    private var itemMenuSelected = R.id.mn_library_chemical_equation_all
    /**
     * Found on first use, which is in onViewCreated; later uses reuse that reference.
     */
    private val fabAdd by lazy {
        findNotNull<FloatingActionButton>(R.id.fragment_chemical_equation_fab_add)
    }
    private val csvEmpty by lazy {
        findNotNull<ChangeSizeTextView>(R.id.fragment_chemical_equation_csv_empty)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required so the options-menu callbacks below are invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = LayoutInflater.from(requireContext()).inflate(
        R.layout.fragment_chemical_equation_library,
        container,
        false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSupportActionBar()
        emptyData()
        fabAdd.setOnClickListener {
            startActivity(Intent(requireContext(), SupportKeyboardActivity::class.java).apply {
                putExtra("BUNDLE", Bundle().apply {
                    // nêu user bấm button add thì sẽ add data
                    putInt("KEYBOARD_SCREEN", Keys.ADD_CHEMICAL_EQUATION_SCREEN)
                })
            })
        }
    }

    private fun emptyData() {
        when {
            // Shows the label when there is no data. Otherwise it sets GONE only if the label is
            // not already GONE.
            dataManager.isEmpty -> csvEmpty.visibility = View.VISIBLE
            csvEmpty.visibility != View.GONE -> csvEmpty.visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_library_chemical_equation, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Also stored for delete-all and search, which onPrepareOptionsMenu treats as leaving the
        // filter items alone.
        itemMenuSelected = item.itemId
        when (itemMenuSelected) {
            R.id.mn_library_chemical_equation_all -> {
                adapter setData dataManager.allData
            }
            R.id.mn_library_chemical_equation_only_title -> {
                // Keeps equations whose title is neither null nor empty. The filtered copy goes to
                // the adapter, so the manager's list is left as it is.
                adapter setData (dataManager.allData.filter { equation ->
                    !equation.title.isNullOrEmpty()
                }.toMutableList())
            }
            R.id.mn_library_chemical_equation_delete_all -> {
                MyDialog(requireContext()).apply {
                    createWarning(R.string.cannot_restore_data,
                        object : MyDialogInterface.OnClickListener {
                            override fun onClick() {
                                removeListEquation()
                                cancel()
                            }
                        }
                    )
                    show()
                }
            }
            R.id.mn_library_chemical_equation_search -> {
                // Search is a separate screen; this fragment's list is not filtered.
                requireContext().startActivity(Intent(requireContext(), SupportKeyboardActivity::class.java).apply {
                    putExtra("BUNDLE", Bundle().apply {
                        putInt("KEYBOARD_SCREEN", Keys.SEARCH_EQUATION_SCREEN)
                    })
                })
            }
        }
        // Every selection is reported as handled.
        return true
    }

    fun removeListEquation() {
        // Nothing happens when the data is already empty, so no refresh runs.
        if (dataManager.isEmpty) return
        dataManager.removeAll()
        // Read after removeAll, so the adapter receives the cleared list before the empty label
        // and the full redraw.
        adapter setData dataManager.allData
        emptyData()
        notifyDataSetChange()
    }

    private fun setupSupportActionBar() {
        val toolbar = findNotNull<Toolbar>(com.viet.periodic.table.R.id.all_toolbar).apply {
            setTitle(R.string.chemical_equation_library)
        }
        (context as? AppCompatActivity)?.apply {
            setSupportActionBar(toolbar)
        }
    }

    override fun getDataAdapter(): MutableList<BaseChemicalEquation> {
        // Returns the manager's own list, so the initial "all" view shares it.
        return dataManager.allData
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Search is hidden while there is no data.
        menu.findItem(R.id.mn_library_chemical_equation_search).isVisible = !dataManager.isEmpty
        // The chosen filter item is hidden and the other one is shown. Example: after "all", "all"
        // is hidden and "only title" is visible. Delete-all and search change nothing here.
        when (itemMenuSelected) {
            R.id.mn_library_chemical_equation_search,
            R.id.mn_library_chemical_equation_delete_all -> {
            }
            else -> {
                menu.findItem(itemMenuSelected).isVisible = false
                when (itemMenuSelected) {
                    R.id.mn_library_chemical_equation_all -> menu.findItem(R.id.mn_library_chemical_equation_only_title).isVisible =
                        true

                    R.id.mn_library_chemical_equation_only_title -> menu.findItem(R.id.mn_library_chemical_equation_all).isVisible =
                        true
                }
            }
        }
    }

    override fun notifyAddData(equation: BaseChemicalEquation) {
        super.notifyAddData(equation)
        // Runs after the superclass has added the item, so the empty label is hidden once data
        // exists.
        emptyData()
    }
}
