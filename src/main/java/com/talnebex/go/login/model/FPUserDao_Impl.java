/*
 * Stores and reads FPUser records in the fpUser table through a RoomDatabase. The constructor
 * builds three reusable statement holders over the shared database: an insert-or-replace, a delete
 * by uid, and a delete by company pattern. The write methods wrap their statement in a transaction
 * that is committed only when no exception escapes. The two read methods bind their arguments,
 * with Java null becoming SQL NULL, run the query, and copy each cursor row into a new FPUser by
 * column name.
 */
package com.talnebex.go.login.model;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class FPUserDao_Impl implements FPUserDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFPUser;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFPUser;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllByCompany;

  public FPUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFPUser = new EntityInsertionAdapter<FPUser>(__db) {
      @Override
      public String createQuery() {
        // The nullif turns a uid of 0 into NULL, so a user that has not been saved yet (uid 0)
        // gets its key from the table. A nonzero uid that conflicts with a unique key replaces the
        // existing row rather than failing.
        return "INSERT OR REPLACE INTO `fpUser`(`uid`,`username`,`password`,`company`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FPUser value) {
        // The four bind positions follow the column order in the INSERT above. The uid is always
        // bound as a long, so a 0 reaches the nullif unchanged.
        stmt.bindLong(1, value.getUid());
        if (value.getUsername() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUsername());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPassword());
        }
        if (value.getCompany() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCompany());
        }
      }
    };
    this.__deletionAdapterOfFPUser = new EntityDeletionOrUpdateAdapter<FPUser>(__db) {
      @Override
      public String createQuery() {
        // Only the uid of the passed user is used, so a user with stale name or company fields
        // still deletes the right row.
        return "DELETE FROM `fpUser` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FPUser value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__preparedStmtOfDeleteAllByCompany = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // LIKE treats % and _ in the bound company as wildcards and, in SQLite, ignores ASCII
        // case. A null company binds NULL, so nothing matches and no rows are deleted.
        final String _query = "DELETE FROM fpUser WHERE company LIKE ?";
        return _query;
      }
    };
  }

  @Override
  public void insertUser(FPUser user) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfFPUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeUser(FPUser user) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfFPUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllByCompany(String company) {
    // The shared statement is acquired before the transaction and released only after it ends.
    // This ordering lets later calls reuse the statement safely.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByCompany.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (company == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, company);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllByCompany.release(_stmt);
    }
  }

  @Override
  public List<FPUser> getAllStandardUsers(String company) {
    // The same LIKE rules as deleteAllByCompany apply. A null company matches nothing and gives an
    // empty list.
    final String _sql = "SELECT * FROM fpUser WHERE company LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (company == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, company);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
      final int _cursorIndexOfCompany = _cursor.getColumnIndexOrThrow("company");
      // The list is presized to the cursor's row count, so no growth happens while it is filled.
      final List<FPUser> _result = new ArrayList<FPUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FPUser _item;
        _item = new FPUser();
        _item.setUid(_cursor.getInt(_cursorIndexOfUid));
        _item.setUsername(_cursor.getString(_cursorIndexOfUsername));
        _item.setPassword(_cursor.getString(_cursorIndexOfPassword));
        _item.setCompany(_cursor.getString(_cursorIndexOfCompany));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FPUser getUserByNameAndPassword(String username, String password, String backPassword) {
    // The username comparison ignores case, and the password may equal either of the two passed
    // values. A null password argument binds NULL, and NULL never compares equal, so only the
    // other value can match.
    final String _sql = "SELECT * FROM fpUser WHERE username = ? COLLATE NOCASE AND (password = ? OR password = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (username == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, username);
    }
    _argIndex = 2;
    if (password == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, password);
    }
    _argIndex = 3;
    if (backPassword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, backPassword);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
      final int _cursorIndexOfCompany = _cursor.getColumnIndexOrThrow("company");
      final FPUser _result;
      // Only the first matching row is read. If several rows match, which one is returned is not
      // fixed by the query. null means that no row matched.
      if(_cursor.moveToFirst()) {
        _result = new FPUser();
        _result.setUid(_cursor.getInt(_cursorIndexOfUid));
        _result.setUsername(_cursor.getString(_cursorIndexOfUsername));
        _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        _result.setCompany(_cursor.getString(_cursorIndexOfCompany));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
