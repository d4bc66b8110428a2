/*
 * Shows a list of chemical equations in a RecyclerView, with the list supplied by a subclass
 * through getDataAdapter. The adapter is built from that list once, in onCreate. The fragment
 * registers with the shared DataChemicalEquationManager as an observer in onCreate and unregisters
 * in onDetach; the manager's callbacks are forwarded to the adapter. A tap opens an information
 * dialog. A long press opens a popup menu to copy, edit or remove the equation. Because onCreate
 * creates the adapter, it must run before onViewCreated attaches it to the list.
 */
package com.quabeza.support_chemistry.fragments.support_tools.library.equation

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.activities.SupportKeyboardActivity
import com.quabeza.support_chemistry.adapters.ChemicalEquationAdapter
import com.quabeza.support_chemistry.dialog.ChemicalEquationDialog
import com.quabeza.support_chemistry.dialog.MyDialog
import com.quabeza.support_chemistry.interfaces.ItemOnClickListener
import com.quabeza.support_chemistry.interfaces.ItemOnLongClickListener
import com.quabeza.support_chemistry.interfaces.MyDialogInterface
import com.quabeza.support_chemistry.manager.DataChemicalEquationManager
import com.quabeza.support_chemistry.model.Keys
import com.quabeza.support_chemistry.model.chemical_equation.equation.BaseChemicalEquation
import com.quabeza.support_chemistry.utils.extensions.findNotNull
import com.quabeza.support_chemistry.utils.extensions.toastLengthShort

abstract class ChemicalEquationFragment
    : Fragment(), ItemOnClickListener,
    ItemOnLongClickListener, DataChemicalEquationManager.EquationObserver {
    // Created once in onCreate and shared with subclasses, which can call it but not replace it.
    lateinit var adapter: ChemicalEquationAdapter
        private set
    lateinit var dataManager: DataChemicalEquationManager
        private set
    // Looked up in the current view on each access, so it must not be read before the fragment's
    // view is created.
    private val mRecyclerView get() = findNotNull<RecyclerView>(R.id.all_recycler_view)
    // Built on the first tap, so requireContext is not called before the fragment is attached; the
    // same dialog is reused for every later tap.
    private val mDialogInformation by lazy {
        ChemicalEquationDialog(requireContext())
    }
    // Set in onCreate; copyEquation depends on it.
    private lateinit var clipboard: ClipboardManager

    // Called once from onCreate, after dataManager is assigned. It runs before any view exists, so
    // implementations may read dataManager but not views.
    abstract fun getDataAdapter(): MutableList<BaseChemicalEquation>?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Must be assigned before the adapter is built, because getDataAdapter in a subclass may
        // read dataManager.
        dataManager = DataChemicalEquationManager getInstance requireContext()
        adapter = ChemicalEquationAdapter(
            requireContext(), getDataAdapter(),
            this, this
        )
        // Registration lasts until onDetach, so callbacks can arrive while no view exists. That is
        // safe only because they touch the adapter and never the views.
        dataManager addEquationObserver this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs for each new view, so a recreated view gets a fresh layout manager and the existing
        // adapter.
        mRecyclerView.layoutManager = LinearLayoutManager(requireContext()).apply {
            orientation = RecyclerView.VERTICAL
        }
        mRecyclerView.adapter = adapter
    }

    override fun onClickListener(v: View?, position: Int, value: Any?) {
        // Values that are not equations are ignored, so the dialog only ever receives a
        // BaseChemicalEquation.
        if (value != null && value is BaseChemicalEquation) {
            mDialogInformation show value
        }
    }

    override fun onLongClickListener(view: View?, position: Int, value: Any?) {
        // The popup needs an anchor view, so a long press without a view or an equation does
        // nothing.
        if (view == null || value == null) return
        if (value !is BaseChemicalEquation) return
        PopupMenu(requireContext(), view).apply {
            menuInflater.inflate(
                R.menu.menu_item_chemical_equation,
                menu
            )
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.mn_chemical_equation_copy -> copyEquation(value)

                    R.id.mn_chemical_equation_edit_information -> {
                        // The edit screen receives only the equation id and the screen key,
                        // wrapped in a nested Bundle under "BUNDLE".
                        startActivity(Intent(requireContext(), SupportKeyboardActivity::class.java).apply {
                            putExtra("BUNDLE", Bundle().apply {
                                putString("DATA_EQUATION", value.id)
                                putInt("KEYBOARD_SCREEN", Keys.EDIT_EQUATION_SCREEN)
                            })
                        })
                    }

                    R.id.mn_chemical_equation_remove -> {
                        MyDialog(requireContext()).apply {
                            createWarning(
                                R.string.cannot_restore_data,
                                object : MyDialogInterface.OnClickListener {
                                    override fun onClick() {
                                        // The adapter drops the item only when the manager reports
                                        // success; otherwise the list stays as it was and a toast
                                        // is shown. The dialog closes in both cases.
                                        if (dataManager remove value) {
                                            adapter remove value
                                        } else requireContext().toastLengthShort(
                                            R.string.delete_fail
                                        )
                                        cancel()
                                    }
                                })
                            show()
                        }
                    }
                }
                // Every menu item is reported as handled, including ids not matched above.
                true
            }
            show()
        }
    }

    // Title, formula and condition each end with a newline; other does not. Example: title "A",
    // formula "X", no condition, other "B" gives "A\nX\nB".
    fun copyEquation(equation: BaseChemicalEquation) {
        val message = buildString {
            equation.title?.let { title ->
                append(title)
                append('\n')
            }
            append(equation.formulaDisplay)
            append('\n')
            equation.condition?.let { condition ->
                append(getString(R.string.chemical_equation_condition))
                append(": ")
                append(condition)
                append('\n')
            }
            equation.other?.let { other ->
                append(other)
            }
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("equation", message))
    }

    override fun onDetach() {
        super.onDetach()
        // Ends the observer registration made in onCreate.
        dataManager deleteDataObserver this
    }

    // Public access to the same view lookup, so it has the same rule: it must not be read before
    // the view exists.
    val recyclerView: RecyclerView get() = mRecyclerView
    override fun notifyDataSetChange() {
        // Redraws the whole list from whatever list the adapter currently holds.
        adapter.notifyDataSetChanged()
    }

    override fun notifyAddData(equation: BaseChemicalEquation) {
        adapter.addData(equation)
    }
}
