/*
 * Wraps one SQLite database, opened or created under the given name in the app's private storage
 * when the object is built. It offers small statement and query helpers that the table classes
 * build on. The statement helpers return true once execution finishes, while insert turns the
 * returned row index into a success flag.
 */
package com.quabeza.support_chemistry.databases

import android.content.ContentValues
import android.content.Context
import android.database.Cursor

import com.quabeza.support_chemistry.interfaces.IDatabase

abstract class BaseSQLite(val context: Context, dbName: String): IDatabase {

    /**
     * Opened in the constructor, so it is ready before any subclass init block calls createTable.
     */
    private val db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null)

    override fun execSQL(sql: String): Boolean{
        db.execSQL(sql)
        return true
    }

    // Runs a statement whose values are bound to its "?" placeholders
    fun execSQL(sql: String, bindArgs: Array<Any?>): Boolean{
        db.execSQL(sql, bindArgs)
        return true
    }

    override fun rawQuery(sql: String): Cursor?{
        return db.rawQuery(sql, null)
    }

    // Runs a query whose values are bound to its "?" placeholders
    fun rawQuery(sql: String, selectionArgs: Array<String>): Cursor?{
        return db.rawQuery(sql, selectionArgs)
    }

    override fun insert(tableName: String, contentValues: ContentValues): Boolean{
        val index = db.insert(tableName, null, contentValues)
        // SQLiteDatabase.insert returns -1 on failure, such as a UNIQUE conflict on an ID column.
        return index != -1L
    }

    override fun deleteTable(tableName: String): Boolean{
        val sql = "DROP TABLE IF EXISTS $tableName"
        return execSQL(sql)
    }

    fun selectAll(tbName: String): Cursor?{
        return rawQuery("select * from $tbName")
    }

}
