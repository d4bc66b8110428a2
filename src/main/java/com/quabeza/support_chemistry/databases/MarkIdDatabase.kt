/*
 * Keeps a set of unique text IDs in a named table of a private SQLite database, and creates the
 * table when the object is built. The Int overloads turn the number into text and pass it to the
 * String versions, which reject null or empty IDs. getAllId reads every stored ID into a list.
 */
package com.quabeza.support_chemistry.databases

import android.content.ContentValues
import android.content.Context

class MarkIdDatabase(context: Context, val tableName: String):  BaseSQLite(context, "MARK_ID_DATABASE.db") {

    private val idColumn = "MARK_ID"

    /**
     * Declared before init, so these strings are already set when createTable runs.
     */
    private val sqlCreateTable = "CREATE TABLE IF NOT EXISTS $tableName($idColumn TEXT UNIQUE)"
    private val sqlSelectID = "SELECT $idColumn FROM $tableName"

    init {
        createTable()
    }

    override fun createTable(): Boolean {
        return execSQL(sqlCreateTable)
    }

    fun insertId(id: Int): Boolean{
        return insertId(id.toString())
    }

    fun insertId(id: String?): Boolean{
        // Null or empty IDs return false before the database is touched.
        if (id.isNullOrEmpty()) return false
        val content = ContentValues().apply {
            put(idColumn, id)
        }
        return insert(tableName, content)
    }

    fun deleteId(id: Int): Boolean{
        return deleteId(id.toString())
    }

    fun deleteId(id: String?): Boolean{
        if (id.isNullOrEmpty()) return false
        val sql = "DELETE FROM $tableName WHERE $idColumn = ?"
        return execSQL(sql, arrayOf<Any?>(id))
    }

    fun getAllId(): MutableList<String>{
        val list = mutableListOf<String>()
        val cursor = rawQuery(sqlSelectID)
        if (cursor != null){
            // On an empty table isAfterLast is already true, so the loop is skipped and an empty
            // list is returned.
            cursor.moveToFirst()
            while (!cursor.isAfterLast){
                val id = cursor.getString(cursor.getColumnIndex(idColumn))
                list.add(id)
                cursor.moveToNext()
            }
            cursor.close()
        }
        return list
    }

}
