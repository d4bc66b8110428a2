/*
 * Stores atomic masses as text in a named table of a private SQLite database, each keyed by a
 * unique text ID, using BaseSQLite's helpers. Building the object creates the table if needed.
 * Insert, update and delete then change single rows, checkId tests whether an ID has a row, and
 * getData reads every row into a map.
 */
package com.quabeza.support_chemistry.databases

import android.content.ContentValues
import android.content.Context

import java.util.HashMap

class AtomicMassDatabase(context: Context, val tbName: String) : BaseSQLite(context, "ATOMIC_MASS_DATABASE") {

    private val idColumn = "ID"
    private val massColumn = "MASS"

    override fun createTable(): Boolean {
        // An empty table name creates nothing and returns false.
        if (tbName.isEmpty()) return false
        val sql = "CREATE TABLE IF NOT EXISTS $tbName($idColumn TEXT UNIQUE, $massColumn TEXT)"
        return execSQL(sql)
    }

    init {
        // Runs after the column name fields above are set, because createTable reads them.
        createTable()
    }

    fun update(id: String, mass: String): Boolean{
        if (mass.isEmpty()) return false
        // Returns true even when no row has the ID, since execSQL reports success without a row
        // count.
        val sql = "UPDATE $tbName SET $massColumn = ? WHERE $idColumn = ?"
        return execSQL(sql, arrayOf<Any?>(mass, id))
    }

    fun insert(id: String, mass: String): Boolean{
        if (mass.isEmpty()) return false
        val cv = ContentValues().apply{
            put(idColumn, id)
            put(massColumn, mass)
        }
        // A duplicate ID breaks the UNIQUE constraint, so the insert fails and returns false.
        return insert(tbName, cv)
    }

    fun delete(id: String): Boolean{
        val sql = "DELETE FROM $tbName WHERE $idColumn = ?"
        return execSQL(sql, arrayOf<Any?>(id))
    }

    fun deleteTable(): Boolean{
        return execSQL("DROP TABLE $tbName")
    }

    fun getData(): HashMap<String, String> {
        val res = hashMapOf<String, String>()

        val cursor = selectAll(tbName)
        if (cursor != null){
            if (cursor.count == 0) return res.also { cursor.close() }

            cursor.moveToFirst()
            while (!cursor.isAfterLast){

                val id = cursor.getString(cursor.getColumnIndex(idColumn))
                val mass = cursor.getString(cursor.getColumnIndex(massColumn))
                try{
                    // Rows with a null mass are left out of the map.
                    if (mass != null) res[id] = mass
                }catch (ex: NumberFormatException){
                    delete(id)
                }

                cursor.moveToNext()
            }

            cursor.close()
        }

        return res
    }

    fun checkId(id: String): Boolean{
        val sql = "SELECT $massColumn FROM $tbName WHERE $idColumn = ?"
        val cursor = rawQuery(sql, arrayOf(id))
        // use closes the cursor after counting, and the result is true only when a row matches.
        return cursor != null && cursor.use { it.count != 0 }
    }

}
