// Small stand-in for the AdaptiveTableLayout library (com.cleveroad.adaptivetablelayout), written
// for this project: only what SolubilityChartFragment uses. Rows and columns are 0-based.
package com.cleveroad.adaptivetablelayout;

public interface OnItemClickListener {
    void onItemClick(int row, int column);

    void onRowHeaderClick(int row);

    void onColumnHeaderClick(int column);

    void onLeftTopHeaderClick();
}
