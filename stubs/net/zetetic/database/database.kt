// Stand-in for package net.zetetic.database (outside code): the database corruption callback.
package net.zetetic.database

import net.zetetic.database.sqlcipher.SQLiteDatabase

interface DatabaseErrorHandler {
    fun b(dbObj: SQLiteDatabase?)
}
