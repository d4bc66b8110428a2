/*
 * Shows the solubility table in an adaptive table layout, with compound names as column and row
 * headers and each cell showing a string resource taken from a grid of ids. The layout library
 * asks for counts and sizes, creates one CellHolder per slot from a single shared cell layout,
 * then calls the bind methods for each visible position. The cell text and underline colour come
 * from SolubilityTableManager, keyed by the same resource id. The public selection fields are read
 * at bind time, so callers set them and then refresh the table to move the highlight.
 */
package com.quabeza.support_chemistry.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.cleveroad.adaptivetablelayout.LinkedAdaptiveTableAdapter;
import com.cleveroad.adaptivetablelayout.ViewHolderImpl;
import com.quabeza.support_chemistry.R;
import com.quabeza.support_chemistry.holder.CellHolder;
import com.quabeza.support_chemistry.manager.SolubilityTableManager;
import com.quabeza.support_chemistry.utils.MyTheme;

public class SolubilityTableAdapter extends LinkedAdaptiveTableAdapter<ViewHolderImpl> {

    private final int mHeight;
    private final Context context;
    private final String[] columnHeaders;
    private final String[] rowsHeaders;
    /**
     * String resource ids indexed as [row][column], so each inner array must be at least as long
     * as columnHeaders and there must be as many rows as rowsHeaders.
     */
    private final int[][] cells;
    private LayoutInflater mLayoutInflate;
    /**
     * A value of -1 means no selection on that axis; setting only one of them highlights a whole
     * row or column.
     */
    public int rowSelected = -1, columnSelected = -1;

    public SolubilityTableAdapter(Context context, String[] rowsHeaders, String[] columnHeaders, int[][] cells) {
        this.context = context;
        mLayoutInflate = LayoutInflater.from(context);
        // Read once and reused for data rows and the column header row, so every row has the same
        // height.
        mHeight = context.getResources().getDimensionPixelSize(R.dimen.dm_40dp);
        this.columnHeaders = columnHeaders;
        this.rowsHeaders = rowsHeaders;
        this.cells = cells;
    }

    @Override
    public int getRowCount() {
        return rowsHeaders.length;
    }

    @Override
    public int getColumnCount() {
        return columnHeaders.length;
    }

    @Override
    public ViewHolderImpl onCreateItemViewHolder(ViewGroup parent) {
        return new CellHolder(mLayoutInflate.inflate(R.layout.item_cell_solubility_table, parent, false));
    }

    @Override
    public ViewHolderImpl onCreateColumnHeaderViewHolder(ViewGroup parent) {
        return new CellHolder(mLayoutInflate.inflate(R.layout.item_cell_solubility_table, parent, false));
    }

    @Override
    public ViewHolderImpl onCreateRowHeaderViewHolder(ViewGroup parent) {
        return new CellHolder(mLayoutInflate.inflate(R.layout.item_cell_solubility_table, parent, false));
    }

    @Override
    public ViewHolderImpl onCreateLeftTopHeaderViewHolder(ViewGroup parent) {
        return new CellHolder(mLayoutInflate.inflate(R.layout.item_cell_solubility_table, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolderImpl holder, int row, int column) {
        CellHolder cellHolder = (CellHolder) holder;
        // The stored id serves both as the text to show and as the key for its colour.
        int index = cells[row][column];
        cellHolder.csvTitleCell.setText(context.getString(index));

        int colorIndex = ContextCompat.getColor(context, SolubilityTableManager.getColor(index));
        cellHolder.csvTitleCell.setTextColor(colorIndex);
        cellHolder.vLineBottom.setBackgroundColor(colorIndex);

        // A cell is highlighted when it is the selected cell, or when a whole column or row is
        // selected and the other index is -1. With rowSelected 2 and columnSelected -1, cell (2,5)
        // passes the inner test through its row branch, while cell (3,5) falls to transparent.
        if (columnSelected != column || rowSelected != row) {
            if (columnSelected == column && rowSelected == -1 || (columnSelected == -1 & rowSelected == row)) {
                cellHolder.setBackground(getColorSelected(true));
            } else {
                cellHolder.setBackground(getColorSelected(false));
            }
        } else {
            cellHolder.setBackground(getColorSelected(true));
        }
    }

    @Override
    public void onBindHeaderColumnViewHolder(ViewHolderImpl holder, int column) {
        CellHolder cellHolder = (CellHolder) holder;
        cellHolder.csvTitleCell.setText(columnHeaders[column]);

        // Header cells look only at their own axis, so a selected cell lights up both its column
        // and row headers.
        if (columnSelected != column) {
            cellHolder.setBackground(getColorSelected(false));
        } else {
            cellHolder.setBackground(getColorSelected(true));
        }
    }

    @Override
    public void onBindHeaderRowViewHolder(ViewHolderImpl holder, int row) {
        CellHolder cellHolder = (CellHolder) holder;
        cellHolder.csvTitleCell.setText(rowsHeaders[row]);

        if (rowSelected != row) {
            cellHolder.setBackground(getColorSelected(false));
        } else {
            cellHolder.setBackground(getColorSelected(true));
        }
    }

    @Override
    public void onBindLeftTopHeaderViewHolder(ViewHolderImpl holder) {
        CellHolder cellHolder = (CellHolder) holder;
        // Only the corner cell skips setting any text and always stays transparent.
        cellHolder.setBackground(android.R.color.transparent);
    }

    @Override
    public int getColumnWidth(int columnPosition) {
        // Every column has the same width, whatever the position.
        return context.getResources().getDimensionPixelSize(R.dimen.dm_52dp);
    }

    @Override
    public int getHeaderColumnHeight() {
        return mHeight;
    }

    @Override
    public int getRowHeight(int rowPosition) {
        return mHeight;
    }

    @Override
    public int getHeaderRowWidth() {
        return context.getResources().getDimensionPixelSize(R.dimen.dm_96dp);
    }

    /**
     * Returns a colour resource id, not a resolved colour, because CellHolder.setBackground
     * applies it as a resource. The highlight colour depends on the dark theme setting, and the
     * unselected case is always transparent.
     */
    private int getColorSelected(boolean isPrimary) {
        return isPrimary ? MyTheme.getDarkTheme() ? R.color.blue142F43 : R.color.black50000 : android.R.color.transparent;
    }

}
