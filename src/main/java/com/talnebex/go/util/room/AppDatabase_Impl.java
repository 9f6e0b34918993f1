/*
 * Implements the Room database for two tables, sfpData and fpUser, at schema version 9. The open
 * helper creates the tables on a first open and checks their shape after a migration. On each open
 * it records the live database and starts change tracking for both tables. clearAllTables empties
 * the tables, and the two DAO getters each lazily create one shared DAO bound to this database.
 */
package com.talnebex.go.util.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.talnebex.go.login.model.FPUserDao;
import com.talnebex.go.login.model.FPUserDao_Impl;
import com.talnebex.go.submit_flight_plan.dao.SFPDataDao;
import com.talnebex.go.submit_flight_plan.dao.SFPDataDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Written once under the lock in dataDao and read without it, so volatile makes the fully built
  // DAO visible to other threads.
  private volatile SFPDataDao _sFPDataDao;

  private volatile FPUserDao _fPUserDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 9 is the schema version; when an existing file holds an older version, Room runs the
    // migrations and then validateMigration.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sfpData` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fpId` TEXT, `dep_airport` TEXT, `arr_airport` TEXT, `route` TEXT, `dep_time` TEXT, `dep_date` TEXT, `type` TEXT, `pic` TEXT, `sic` TEXT, `aircraft` TEXT, `callsign` TEXT, `souls` TEXT, `alt_airport` TEXT, `sug_alt_airport` TEXT, `remarks` TEXT, `clearance_fix` TEXT, `file` TEXT, `failed` INTEGER NOT NULL, `reasonForFailure` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `fpUser` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `username` TEXT NOT NULL, `password` TEXT NOT NULL, `company` TEXT NOT NULL)");
        // room_master_table holds one row, id 42, with this schema's identity hash, which
        // RoomOpenHelper checks against the hash passed below when the database opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e9661e5a23ee20ef1b866975ab474d13\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables; room_master_table stays and its row is overwritten by
        // INSERT OR REPLACE when createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `sfpData`");
        _db.execSQL("DROP TABLE IF EXISTS `fpUser`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set first so that the invalidation tracker and the user callbacks that follow work on
        // this open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity 20 matches the 20 expected columns. Each Column takes the name, declared type,
        // a not-null flag and a primary key position: uid is INTEGER, not null, position 1, the
        // only key column, while the optional TEXT columns are false and 0.
        final HashMap<String, TableInfo.Column> _columnsSfpData = new HashMap<String, TableInfo.Column>(20);
        _columnsSfpData.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsSfpData.put("fpId", new TableInfo.Column("fpId", "TEXT", false, 0));
        _columnsSfpData.put("dep_airport", new TableInfo.Column("dep_airport", "TEXT", false, 0));
        _columnsSfpData.put("arr_airport", new TableInfo.Column("arr_airport", "TEXT", false, 0));
        _columnsSfpData.put("route", new TableInfo.Column("route", "TEXT", false, 0));
        _columnsSfpData.put("dep_time", new TableInfo.Column("dep_time", "TEXT", false, 0));
        _columnsSfpData.put("dep_date", new TableInfo.Column("dep_date", "TEXT", false, 0));
        _columnsSfpData.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsSfpData.put("pic", new TableInfo.Column("pic", "TEXT", false, 0));
        _columnsSfpData.put("sic", new TableInfo.Column("sic", "TEXT", false, 0));
        _columnsSfpData.put("aircraft", new TableInfo.Column("aircraft", "TEXT", false, 0));
        _columnsSfpData.put("callsign", new TableInfo.Column("callsign", "TEXT", false, 0));
        _columnsSfpData.put("souls", new TableInfo.Column("souls", "TEXT", false, 0));
        _columnsSfpData.put("alt_airport", new TableInfo.Column("alt_airport", "TEXT", false, 0));
        _columnsSfpData.put("sug_alt_airport", new TableInfo.Column("sug_alt_airport", "TEXT", false, 0));
        _columnsSfpData.put("remarks", new TableInfo.Column("remarks", "TEXT", false, 0));
        _columnsSfpData.put("clearance_fix", new TableInfo.Column("clearance_fix", "TEXT", false, 0));
        _columnsSfpData.put("file", new TableInfo.Column("file", "TEXT", false, 0));
        _columnsSfpData.put("failed", new TableInfo.Column("failed", "INTEGER", true, 0));
        _columnsSfpData.put("reasonForFailure", new TableInfo.Column("reasonForFailure", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSfpData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSfpData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSfpData = new TableInfo("sfpData", _columnsSfpData, _foreignKeysSfpData, _indicesSfpData);
        final TableInfo _existingSfpData = TableInfo.read(_db, "sfpData");
        // TableInfo.equals compares columns, foreign keys and indices. Any difference, such as a
        // missing column or a changed nullability, aborts the open and puts both schemas in the
        // message.
        if (! _infoSfpData.equals(_existingSfpData)) {
          throw new IllegalStateException("Migration didn't properly handle sfpData(com.talnebex.go.submit_flight_plan.model.SFPData).\n"
                  + " Expected:\n" + _infoSfpData + "\n"
                  + " Found:\n" + _existingSfpData);
        }
        final HashMap<String, TableInfo.Column> _columnsFpUser = new HashMap<String, TableInfo.Column>(4);
        _columnsFpUser.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        // Unlike in sfpData, every fpUser column is NOT NULL, so a migration that leaves any of
        // them nullable fails this check.
        _columnsFpUser.put("username", new TableInfo.Column("username", "TEXT", true, 0));
        _columnsFpUser.put("password", new TableInfo.Column("password", "TEXT", true, 0));
        _columnsFpUser.put("company", new TableInfo.Column("company", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFpUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFpUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFpUser = new TableInfo("fpUser", _columnsFpUser, _foreignKeysFpUser, _indicesFpUser);
        final TableInfo _existingFpUser = TableInfo.read(_db, "fpUser");
        if (! _infoFpUser.equals(_existingFpUser)) {
          throw new IllegalStateException("Migration didn't properly handle fpUser(com.talnebex.go.login.model.FPUser).\n"
                  + " Expected:\n" + _infoFpUser + "\n"
                  + " Found:\n" + _existingFpUser);
        }
      }
    }, "e9661e5a23ee20ef1b866975ab474d13", "0f57e2b44a8a02cd36127829e2116fda");
    // The factory from the configuration opens the named database file and sends create, upgrade
    // and open events to the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers of either table are notified when a write through this database touches that
    // table.
    return new InvalidationTracker(this, "sfpData","fpUser");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the method deletes every row and may vacuum
    // the whole file.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so both tables are emptied, or neither is if a delete
      // fails.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `sfpData`");
      _db.execSQL("DELETE FROM `fpUser`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint copies the deletes into the main file. VACUUM runs only if no outer
      // transaction is still open, because SQLite cannot vacuum inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SFPDataDao dataDao() {
    // Returns without locking once the DAO exists. The second null check inside the lock stops two
    // threads that both saw null from creating two instances.
    if (_sFPDataDao != null) {
      return _sFPDataDao;
    } else {
      synchronized(this) {
        if(_sFPDataDao == null) {
          _sFPDataDao = new SFPDataDao_Impl(this);
        }
        return _sFPDataDao;
      }
    }
  }

  @Override
  public FPUserDao userDao() {
    // Same double-checked lazy creation as dataDao, locked on the same monitor, this database.
    if (_fPUserDao != null) {
      return _fPUserDao;
    } else {
      synchronized(this) {
        if(_fPUserDao == null) {
          _fPUserDao = new FPUserDao_Impl(this);
        }
        return _fPUserDao;
      }
    }
  }
}
