// Stand-in for the SQLCipher library (outside code): the connection hook and a connection over a platform database.
package net.zetetic.database.sqlcipher

interface SQLiteDatabaseHook {
    fun postKey(connection: SQLiteConnection)
}

open class SQLiteConnection(private val db: android.database.sqlite.SQLiteDatabase) {
    /** Runs [sql] and returns the first column of its first row, 0 when it gives no row. */
    open fun executeForLong(sql: String, bindArgs: Array<Any?>?): Long =
        db.rawQuery(sql, bindArgs?.map { it?.toString() }?.toTypedArray()).use { if (it.moveToFirst()) it.getLong(0) else 0L }
}
