/*
 * Defines a shared SQLite table of chemical equations, with columns for title, ID, formula,
 * condition and other text, and the write operations on it. The table is created while the object
 * is constructed, so every subclass instance can use its own table name in one common database
 * name. Updates and deletes build SQL strings, with values escaped and matched by ID. Reads are
 * left to the subclasses, which decode rows into their own equation types.
 */
package com.quabeza.support_chemistry.databases.chemical_equation

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils

import com.quabeza.support_chemistry.databases.BaseSQLite
import com.quabeza.support_chemistry.model.chemical_equation.equation.BaseChemicalEquation

abstract class BaseChemicalEquationDatabase(context: Context, private val tbName: String) :
    BaseSQLite(context, "CHEMICAL_EQUATION_DATABASE") {
    /**
     * These column names must stay above the init block because Kotlin runs initializers in source
     * order, and createTable reads them. If they were declared below it, they would still be null
     * when the CREATE statement is built.
     */
    val idColumn = "ID"
    val formulaColumn = "FORMULA"
    val conditionColumn = "CONDITION"
    val titleColumn = "TITLE"
    val otherColumn = "OTHER"

    val tableName: String
        get() = tbName

    init {
        createTable()
    }

    /**
     * This is final and runs from the base constructor, before any subclass fields exist. The
     * UNIQUE constraint means a second row with an ID that is already in the table breaks the
     * constraint.
     */
    final override fun createTable(): Boolean {
        return execSQL(
            "CREATE TABLE IF NOT EXISTS $tbName " +
                    "($titleColumn TEXT, " +
                    " $idColumn TEXT UNIQUE, " +
                    "$formulaColumn TEXT, " +
                    "$conditionColumn TEXT, " +
                    "$otherColumn TEXT)"
        )
    }

    fun insert(contentValues: ContentValues) = insert(tbName, contentValues)

    fun update(
        id: String,
        title: String? = null,
        formula: String? = null,
        condition: String? = null,
        other: String? = null,
    ): Boolean {
        // Example: update("a1", title = "x", other = "y") produces UPDATE t SET TITLE = 'x', OTHER
        // = 'y' WHERE ID = 'a1'. Each value goes through sqlEscapeString, which quotes it and
        // doubles any embedded quotes.
        val list = arrayListOf<String>()
        title?.let {
            list.add("$titleColumn = ${DatabaseUtils.sqlEscapeString(it)}")
        }
        formula?.let {
            list.add("$formulaColumn = ${DatabaseUtils.sqlEscapeString(it)}")
        }
        condition?.let {
            list.add("$conditionColumn = ${DatabaseUtils.sqlEscapeString(it)}")
        }
        other?.let {
            list.add("$otherColumn = ${DatabaseUtils.sqlEscapeString(it)}")
        }

        // If no field was given, no SQL is run and the method reports false.
        if (list.isEmpty())
            return false

        val stringBuilder = StringBuilder("UPDATE $tbName SET ")
        for ((index, command) in list.withIndex()) {
            if (index < list.size - 1) {
                stringBuilder.append(command).append(", ")
            } else {
                stringBuilder.append(command)
            }
        }
        stringBuilder.append(" WHERE $idColumn = ${DatabaseUtils.sqlEscapeString(id)}")

        return execSQL(stringBuilder.toString())
    }

    fun delete(id: String?): Boolean {
        // A null or empty ID returns false before any SQL is built.
        if (id.isNullOrEmpty())
            return false
        return execSQL("DELETE FROM $tbName WHERE $idColumn = ${DatabaseUtils.sqlEscapeString(id)}")
    }

    fun insert(equation: BaseChemicalEquation): Boolean {
        val cv = ContentValues()
        cv.put(idColumn, equation.id)
        // Null title, condition and other are stored here as empty strings, while the subclass
        // insert overloads leave those columns out.
        cv.put(titleColumn, equation.title ?: "")
        cv.put(formulaColumn, equation.originalRecipe)
        cv.put(conditionColumn, equation.condition ?: "")
        cv.put(otherColumn, equation.other ?: "")

        return insert(tableName, cv)
    }
}
