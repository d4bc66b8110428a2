/*
 * Reads and writes the user-created equation table. Unlike ChemicalEquationDatabase, insert here
 * requires a title. getData decodes rows into UserChemicalEquation objects keyed by ID and skips
 * any row with a null ID, formula or title.
 */
package com.quabeza.support_chemistry.databases.chemical_equation

import android.content.ContentValues
import android.content.Context

import com.quabeza.support_chemistry.model.chemical_equation.equation.UserChemicalEquation

import java.util.HashMap

class UserChemicalEquationDatabase(context: Context, private val tbName: String) :
    BaseChemicalEquationDatabase(context, tbName) {

    /**
     * Title is a required non-null parameter here. Condition and other are omitted when null,
     * which leaves them NULL in the row.
     */
    fun insert(
        id: String,
        title: String,
        formula: String,
        condition: String? = null,
        other: String? = null
    ): Boolean {
        val cv = ContentValues()
        cv.put(idColumn, id)
        cv.put(titleColumn, title)
        cv.put(formulaColumn, formula)
        condition?.let {
            cv.put(conditionColumn, it)
        }
        other?.let {
            cv.put(otherColumn, it)
        }

        return insert(tableName, cv)
    }

    fun getData(): HashMap<String, UserChemicalEquation> {
        val allData = hashMapOf<String, UserChemicalEquation>()
        val cursor = selectAll(tbName)
        cursor?.let {
            // With a zero count, the loop and moveToFirst are skipped, but the cursor is still
            // closed below.
            if (cursor.count != 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val id = cursor.getString(cursor.getColumnIndex(idColumn))
                    // Only null is rejected here, so empty strings pass. A row saved by the base
                    // insert(equation) with an empty title is kept, whereas
                    // ChemicalEquationDatabase drops empty IDs or formulas.
                    if (id == null) {
                        cursor.moveToNext()
                        continue
                    }

                    val formula = cursor.getString(cursor.getColumnIndex(formulaColumn))
                    if (formula ==null) {
                        cursor.moveToNext()
                        continue
                    }
                    val title = cursor.getString(cursor.getColumnIndex(titleColumn))
                    if (title == null) {
                        cursor.moveToNext()
                        continue
                    }
                    val other = cursor.getString(cursor.getColumnIndex(otherColumn))
                    val condition = cursor.getString(cursor.getColumnIndex(conditionColumn))

                    val equation = UserChemicalEquation(id, title, formula, condition, other)
                    allData[id] = equation

                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return allData
    }
}
