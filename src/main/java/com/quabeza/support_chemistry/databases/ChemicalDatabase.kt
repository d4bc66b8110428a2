/*
 * Keeps chemicals in a named table of a private SQLite database, one row per unique text ID with
 * name, formula, mass and an extra text field. The table is created when the object is built.
 * getData turns rows into Chemical objects keyed by ID, insert and update write only the fields
 * given, and delete removes the row that has the chemical's ID.
 */
package com.quabeza.support_chemistry.databases

import android.content.ContentValues
import android.content.Context

import com.quabeza.support_chemistry.model.chemical_equation.Chemical

import java.util.HashMap

class ChemicalDatabase(context: Context, private val tbName: String): BaseSQLite(context, "CHEMICAL_DATABASE") {

    private val idColumn = "ID"
    private val nameColumn = "NAME"
    private val formulaColumn = "FORMULA"
    private val massColumn = "MASS"
    private val otherColumn = "OTHER"

    override fun createTable(): Boolean {
        // Every column is TEXT, so mass is stored and read back as a string.
        val sql = "create table if not exists $tbName($idColumn TEXT UNIQUE, $nameColumn TEXT, $formulaColumn TEXT, $massColumn TEXT, $otherColumn TEXT)"
        return execSQL(sql)
    }

    init {
        createTable()
    }

    fun getData(): HashMap<String, Chemical> {
        val res = hashMapOf<String, Chemical>()

        val cursor = selectAll(tbName)

        if (cursor != null){
            if (cursor.count == 0) return res.also { cursor.close() }

            cursor.moveToFirst()
            while (!cursor.isAfterLast){

                val id = cursor.getString(cursor.getColumnIndex(idColumn))
                // Rows with a null ID or formula are skipped, so the map never holds them.
                if (id != null){
                    val formula = cursor.getString(cursor.getColumnIndex(formulaColumn))
                    if (formula != null){

                        val name = cursor.getString(cursor.getColumnIndex(nameColumn))
                        val mass = cursor.getString(cursor.getColumnIndex(massColumn))
                        val other = cursor.getString(cursor.getColumnIndex(otherColumn))

                        res[id] = Chemical(id, formula, name, mass, other, true)
                    }
                }


                cursor.moveToNext()
            }

            cursor.close()
        }

        return res
    }

    fun insert(id: String, name: String? = null, formula: String, mass: String? = null, other: String? = null): Boolean{
        val cv = ContentValues().apply {
            put(idColumn, id)
            // Null optional fields are left out of the row, so their columns stay NULL.
            if (name != null) put(nameColumn, name)
            put(formulaColumn, formula)

            if (mass != null) put(massColumn, mass)

            if (other != null) put(otherColumn, other)
        }
        // A duplicate ID breaks the UNIQUE constraint, and insert then returns false.
        return insert(tbName, cv)
    }

    fun update(id: String, name: String? = null, formula: String? = null, mass: String? = null, other: String? = null): Boolean{
        // list and args are filled in the same order, so each placeholder lines up with its value.
        // For example, with name and mass given the statement is "UPDATE t SET NAME = ?, MASS = ?
        // WHERE ID = ?" and the args are [name, mass, id].
        val list = arrayListOf<String>()
        val args = arrayListOf<Any?>()
        if (name != null) { list.add("$nameColumn = ?"); args.add(name) }
        if (formula != null) { list.add("$formulaColumn = ?"); args.add(formula) }
        if (mass != null) { list.add("$massColumn = ?"); args.add(mass) }
        if (other != null) { list.add("$otherColumn = ?"); args.add(other) }

        // With no field to change there is no SET clause, so nothing runs.
        if (list.isEmpty()) return false

        val sql = StringBuilder("UPDATE $tbName SET ")
        list.forEachIndexed { index, s ->
            if (index < list.size - 1) {
                sql.append(s)
                sql.append(", ")
            }
            else sql.append(s)
        }
        sql.append(" WHERE $idColumn = ?")
        // The ID goes last to match the WHERE placeholder at the end of the statement.
        args.add(id)

        return execSQL(sql.toString(), args.toTypedArray())
    }

    fun delete(chemical: Chemical): Boolean{
        val sql = "DELETE FROM $tbName WHERE $idColumn = ?"
        return execSQL(sql, arrayOf<Any?>(chemical.id))
    }

}
