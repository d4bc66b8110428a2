package com.quabeza.support_chemistry.interfaces

import android.content.ContentValues
import android.database.Cursor

interface IDatabase {
    /**
     * Tạo table mới
     */

    fun createTable() : Boolean

    /**
     * Xóa bảng có tên là [tableName]
     */
    fun deleteTable(tableName: String) : Boolean
    fun execSQL(sql: String) : Boolean
    /**
     * The returned Cursor is non-null and the caller should close it. createTable takes no name,
     * so each implementation picks its table.
     */
    fun rawQuery(sql: String) : Cursor?

    /**
     * Thêm dữ liệu [contentValues] vào bảng có tên bằng [tableName]
     */
    fun insert(tableName: String, contentValues: ContentValues) : Boolean
}
