/*
 * Shows the solubility table in an AdaptiveTableLayout and installs the fragment's toolbar as the
 * activity's action bar. Once the view exists, onViewCreated builds the table adapter from the
 * header rows, header columns and cells of one SolubilityTableManager, and onDetach drops the
 * reference to that manager. Header and cell clicks write a selected row and column into the
 * adapter and ask it to redraw. The help menu item opens a note dialog filled from the same
 * manager.
 */
package com.quabeza.support_chemistry.fragments.support_tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.cleveroad.adaptivetablelayout.AdaptiveTableLayout
import com.cleveroad.adaptivetablelayout.OnItemClickListener
import com.quabeza.support_chemistry.R
import com.quabeza.support_chemistry.adapters.SolubilityTableAdapter
import com.quabeza.support_chemistry.dialog.MyDialog
import com.quabeza.support_chemistry.manager.SolubilityTableManager
import com.quabeza.support_chemistry.utils.sendEmail

class SolubilityChartFragment : Fragment() {
    /**
     * Nullable so onDetach can release it; createTable and createNote only read it through
     * null-safe access.
     */
    private var stManager: SolubilityTableManager? = SolubilityTableManager()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_solubility_chart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed so that onCreateOptionsMenu is called and the help item appears in the toolbar.
        setHasOptionsMenu(true)
        createTable()
        setSupportActionbar()
    }

    private fun setSupportActionbar() {
        // The toolbar is titled and installed only when the hosting context is an
        // AppCompatActivity; otherwise the inflated toolbar is left as it is.
        if (requireContext() is AppCompatActivity) {
            requireView().findViewById<Toolbar>(R.id.all_toolbar)
                    .setTitle(R.string.support_tools_solubility_chart)
            (requireContext() as AppCompatActivity).setSupportActionBar(
                requireView().findViewById(R.id.all_toolbar)
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_all_help_user, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.mn_all_help_user_question_mark -> createNote()
        }
        // Every item, handled or not, is reported as consumed by returning true.
        return true
    }

    private fun createTable() {
        val layout =
            requireView().findViewById<AdaptiveTableLayout>(R.id.frag_solubility_chart_atl_content)

        // If stManager has already been cleared, the adapter receives null for all three data
        // sets.
        val adapter = SolubilityTableAdapter(
            requireContext(),
            stManager?.headerRows,
            stManager?.headerColumns,
            stManager?.cellsTable
        )
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onLeftTopHeaderClick() {
                /*Nothing*/
            }

            override fun onColumnHeaderClick(column: Int) {
                // A column header click resets the row index to -1 and stores the column. A row
                // header click does the reverse, and a cell click stores both. Each one then calls
                // notifyLayoutChanged so the table redraws with the new values.
                adapter.rowSelected = -1
                adapter.columnSelected = column
                adapter.notifyLayoutChanged()
            }

            override fun onRowHeaderClick(row: Int) {
                adapter.rowSelected = row
                adapter.columnSelected = -1
                adapter.notifyLayoutChanged()
            }

            override fun onItemClick(row: Int, column: Int) {
                adapter.rowSelected = row
                adapter.columnSelected = column
                adapter.notifyLayoutChanged()
            }
        })
        layout.adapter = adapter
    }

    private fun reportBug() {
        sendEmail(
            requireContext(),
            "",
            "${requireContext().getString(R.string.row)}: ?" +
                    "\n${requireContext().getString(R.string.column)}: ?" +
                    "\n${requireContext().getString(R.string.error)}: ?" +
                    "\n${requireContext().getString(R.string.edit)}: ?"
        )
    }

    private fun createNote() {
        // Does nothing once onDetach has cleared the manager.
        val manager = stManager ?: return
        MyDialog(requireContext()).apply {
            createVerticalList(
                R.string.note,
                -1,
                manager.getNoteAdapter(requireContext())
            )
            setCancelDefault()
            show()
        }
    }

    override fun onDetach() {
        super.onDetach()
        stManager = null
    }

}
