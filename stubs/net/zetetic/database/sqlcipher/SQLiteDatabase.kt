// Stand-in for net.zetetic.database.sqlcipher.SQLiteDatabase (outside code): the database, named only.
package net.zetetic.database.sqlcipher

class SQLiteDatabase
