/*
 * Room queries for saved accounts: look up one by credentials, list those of a company, and delete
 * a company's accounts.
 */
package com.talnebex.go.login.model

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface FPUserDao {

    @Insert
    fun insertUser(user: FPUser)

    @Delete
    fun removeUser(user: FPUser)

    /**
     * Matches either password form; username uses LIKE, so % and _ act as wildcards, and null
     * comes back when nothing matches.
     */
    @Query("SELECT * FROM FPUser where password in (:password,:encPassword) and username like :username")
    fun getUserByNameAndPassword(username: String, password: String, encPassword: String): FPUser?

    @Query("SELECT * FROM FPUser where company is :company ORDER BY username")
    fun getAllStandardUsers(company: String="none"): List<FPUser>

    /**
     * Company is matched with LIKE, so wildcard characters in the argument can delete several
     * companies' rows.
     */
    @Query("DELETE FROM FPUser WHERE company LIKE COALESCE(\"\"||:company||\"\",\"\")")
    fun deleteAllByCompany(company:String)
}
