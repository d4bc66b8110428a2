/*
 * Reads and writes the standard equation table. Insert adds only the fields it was given.
 * getAllData turns each usable row into a ChemicalEquation keyed by its ID.
 */
package com.quabeza.support_chemistry.databases.chemical_equation

import android.content.ContentValues
import android.content.Context

import com.quabeza.support_chemistry.model.chemical_equation.equation.ChemicalEquation

import java.util.HashMap

class ChemicalEquationDatabase(context: Context, tbName: String) :
    BaseChemicalEquationDatabase(context, tbName) {

    /**
     * Optional arguments that are null are left out of the ContentValues, so those columns stay
     * NULL instead of becoming empty strings.
     */
    fun insert(id: String, title: String? = null, formula: String, condition: String? = null, other: String? = null): Boolean {
        val cv = ContentValues()
        cv.put(idColumn, id)
        title?.let {
            cv.put(titleColumn, it)
        }
        cv.put(formulaColumn, formula)
        condition?.let {
            cv.put(conditionColumn, it)
        }
        other?.let {
            cv.put(otherColumn, it)
        }

        return insert(tableName, cv)
    }

    /**
     * A null cursor yields an empty map. On an empty cursor, moveToFirst leaves isAfterLast true,
     * so the loop never runs. Rows whose ID or formula is null or empty are skipped, and all other
     * columns may be null.
     */
    fun getAllData(): HashMap<String, ChemicalEquation> {
        val allData = hashMapOf<String, ChemicalEquation>()
        val cursor = selectAll(tableName)
        cursor?.let {
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                val id = cursor.getString(cursor.getColumnIndex(idColumn))
                // Every skip branch must advance the cursor itself; otherwise continue would
                // reread the same row forever.
                if (id.isNullOrEmpty()) {
                    cursor.moveToNext()
                    continue
                }

                val formula = cursor.getString(cursor.getColumnIndex(formulaColumn))
                if (formula.isNullOrEmpty()) {
                    cursor.moveToNext()
                    continue
                }
                val title = cursor.getString(cursor.getColumnIndex(titleColumn))
                val condition = cursor.getString(cursor.getColumnIndex(conditionColumn))
                val other = cursor.getString(cursor.getColumnIndex(otherColumn))

                val equation = ChemicalEquation(
                    id, title, formula, condition, other, true
                )
                allData[id] = equation

                cursor.moveToNext()
            }
            cursor.close()
        }
        return allData
    }
}
