/*
 * Stores and reads SFPData flight-plan records in the sfpData SQLite table through Room, as the
 * implementation of SFPDataDao. The constructor builds three reusable statement helpers on one
 * RoomDatabase: an insert-or-replace adapter, a delete-by-uid adapter and a delete-all statement.
 * Each write runs inside a transaction that it opens and closes on __db, and the transaction
 * commits only if the statement returns without throwing. The three read methods each run their
 * own query and share one mapping step: they look up column indexes by name once, then copy every
 * cursor row into a new SFPData, giving a list that is empty when no row matches.
 */
package com.talnebex.go.submit_flight_plan.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.talnebex.go.submit_flight_plan.model.SFPData;

import java.util.ArrayList;
import java.util.List;

public final class SFPDataDao_Impl implements SFPDataDao {
  /**
   * The database that every adapter, statement and query in this class runs against. The adapters
   * are built with this same instance so their writes take part in the transactions the DAO
   * methods open on it.
   */
  private final RoomDatabase __db;

  /**
   * Turns one SFPData into one INSERT OR REPLACE row. It is used only by insertData, which wraps
   * each call in a transaction.
   */
  private final EntityInsertionAdapter<SFPData> __insertionAdapterOfSFPData;

  /**
   * Deletes a row by uid alone. Every other field of the passed SFPData is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<SFPData> __deletionAdapterOfSFPData;

  /**
   * One compiled DELETE statement shared across calls. Each acquire must be paired with a release,
   * as deleteAllData does in its finally block, so the statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllData;

  public SFPDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSFPData = new EntityInsertionAdapter<SFPData>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound uid of 0 into NULL, so SQLite picks the stored key when uid is an
        // integer primary key; any other uid is written as given. For example, uid 0 becomes NULL
        // and a new key is chosen, while uid 7 is stored as 7. OR REPLACE overwrites an existing
        // row with that key instead of failing. The placeholder order must match the column list
        // and the bind indexes below.
        return "INSERT OR REPLACE INTO `sfpData`(`uid`,`fpId`,`dep_airport`,`arr_airport`,`route`,`dep_time`,`dep_date`,`type`,`pic`,`sic`,`aircraft`,`callsign`,`souls`,`alt_airport`,`sug_alt_airport`,`remarks`,`clearance_fix`,`file`,`failed`,`reasonForFailure`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SFPData value) {
        // Placeholder 1 is uid, bound as a long. The remaining placeholders follow the column
        // list, so fpId is 2 and reasonForFailure is 20.
        stmt.bindLong(1, value.getUid());
        // Each nullable text field takes this branch: null is bound as SQL NULL instead of being
        // passed to bindString, and a stored NULL reads back as null in the query methods.
        if (value.getFpId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFpId());
        }
        if (value.getDepartureAirport() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDepartureAirport());
        }
        if (value.getArrivalAirport() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getArrivalAirport());
        }
        if (value.getRoute() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRoute());
        }
        if (value.getDepartureTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDepartureTime());
        }
        if (value.getDepartureDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDepartureDate());
        }
        if (value.getType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getType());
        }
        if (value.getPic() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPic());
        }
        if (value.getSic() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSic());
        }
        if (value.getAircraft() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAircraft());
        }
        if (value.getCallsign() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCallsign());
        }
        if (value.getSouls() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSouls());
        }
        if (value.getAlternateAirport() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAlternateAirport());
        }
        if (value.getSugAltAirport() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getSugAltAirport());
        }
        if (value.getRemarks() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getRemarks());
        }
        if (value.getClearanceFix() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getClearanceFix());
        }
        if (value.getFile() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getFile());
        }
        final int _tmp;
        // SQLite has no boolean type, so failed is stored as the integer 1 or 0. The query methods
        // read any nonzero value back as true, and findAllFailedFlightPlans compares against this
        // same encoding.
        _tmp = value.getFailed() ? 1 : 0;
        stmt.bindLong(19, _tmp);
        if (value.getReasonForFailure() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getReasonForFailure());
        }
      }
    };
    this.__deletionAdapterOfSFPData = new EntityDeletionOrUpdateAdapter<SFPData>(__db) {
      @Override
      public String createQuery() {
        // Matches on uid only, so the passed object needs the uid of the stored row. A uid with no
        // matching row deletes nothing and raises no error.
        return "DELETE FROM `sfpData` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SFPData value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__preparedStmtOfDeleteAllData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes every row in sfpData.
        final String _query = "DELETE FROM sfpData";
        return _query;
      }
    };
  }

  @Override
  public void insertData(final SFPData data) {
    // The insert runs between beginTransaction and endTransaction. If insert throws,
    // setTransactionSuccessful is skipped and endTransaction in the finally block rolls the insert
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSFPData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteData(final SFPData data) {
    __db.beginTransaction();
    try {
      // handle binds the uid and runs the DELETE. The number of rows affected is not returned to
      // the caller.
      __deletionAdapterOfSFPData.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllData() {
    // The shared statement is acquired before the transaction begins. It is released after
    // endTransaction in the finally block, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllData.release(_stmt);
    }
  }

  @Override
  public List<SFPData> getAll() {
    // Reads the whole table with no ORDER BY, so the query does not fix the order of the returned
    // list.
    final String _sql = "SELECT * FROM sfpData";
    // Takes a pooled query object with zero arguments. It must be released in the finally block
    // once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are looked up by column name once per query rather than once per row.
      // getColumnIndexOrThrow throws if a column is missing, so any renamed column must be renamed
      // here as well.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfFpId = _cursor.getColumnIndexOrThrow("fpId");
      final int _cursorIndexOfDepartureAirport = _cursor.getColumnIndexOrThrow("dep_airport");
      final int _cursorIndexOfArrivalAirport = _cursor.getColumnIndexOrThrow("arr_airport");
      final int _cursorIndexOfRoute = _cursor.getColumnIndexOrThrow("route");
      final int _cursorIndexOfDepartureTime = _cursor.getColumnIndexOrThrow("dep_time");
      final int _cursorIndexOfDepartureDate = _cursor.getColumnIndexOrThrow("dep_date");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPic = _cursor.getColumnIndexOrThrow("pic");
      final int _cursorIndexOfSic = _cursor.getColumnIndexOrThrow("sic");
      final int _cursorIndexOfAircraft = _cursor.getColumnIndexOrThrow("aircraft");
      final int _cursorIndexOfCallsign = _cursor.getColumnIndexOrThrow("callsign");
      final int _cursorIndexOfSouls = _cursor.getColumnIndexOrThrow("souls");
      final int _cursorIndexOfAlternateAirport = _cursor.getColumnIndexOrThrow("alt_airport");
      final int _cursorIndexOfSugAltAirport = _cursor.getColumnIndexOrThrow("sug_alt_airport");
      final int _cursorIndexOfRemarks = _cursor.getColumnIndexOrThrow("remarks");
      final int _cursorIndexOfClearanceFix = _cursor.getColumnIndexOrThrow("clearance_fix");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfFailed = _cursor.getColumnIndexOrThrow("failed");
      final int _cursorIndexOfReasonForFailure = _cursor.getColumnIndexOrThrow("reasonForFailure");
      // The row count is used only as an initial capacity for the list. A query with no rows
      // returns an empty list, never null.
      final List<SFPData> _result = new ArrayList<SFPData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SFPData _item;
        _item = new SFPData();
        final int _tmpUid;
        // uid is written with bindLong but read back with getInt.
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpFpId;
        // getString gives null for a NULL column, so a field left null on insert comes back null
        // here.
        _tmpFpId = _cursor.getString(_cursorIndexOfFpId);
        _item.setFpId(_tmpFpId);
        final String _tmpDepartureAirport;
        _tmpDepartureAirport = _cursor.getString(_cursorIndexOfDepartureAirport);
        _item.setDepartureAirport(_tmpDepartureAirport);
        final String _tmpArrivalAirport;
        _tmpArrivalAirport = _cursor.getString(_cursorIndexOfArrivalAirport);
        _item.setArrivalAirport(_tmpArrivalAirport);
        final String _tmpRoute;
        _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
        _item.setRoute(_tmpRoute);
        final String _tmpDepartureTime;
        _tmpDepartureTime = _cursor.getString(_cursorIndexOfDepartureTime);
        _item.setDepartureTime(_tmpDepartureTime);
        final String _tmpDepartureDate;
        _tmpDepartureDate = _cursor.getString(_cursorIndexOfDepartureDate);
        _item.setDepartureDate(_tmpDepartureDate);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpPic;
        _tmpPic = _cursor.getString(_cursorIndexOfPic);
        _item.setPic(_tmpPic);
        final String _tmpSic;
        _tmpSic = _cursor.getString(_cursorIndexOfSic);
        _item.setSic(_tmpSic);
        final String _tmpAircraft;
        _tmpAircraft = _cursor.getString(_cursorIndexOfAircraft);
        _item.setAircraft(_tmpAircraft);
        final String _tmpCallsign;
        _tmpCallsign = _cursor.getString(_cursorIndexOfCallsign);
        _item.setCallsign(_tmpCallsign);
        final String _tmpSouls;
        _tmpSouls = _cursor.getString(_cursorIndexOfSouls);
        _item.setSouls(_tmpSouls);
        final String _tmpAlternateAirport;
        _tmpAlternateAirport = _cursor.getString(_cursorIndexOfAlternateAirport);
        _item.setAlternateAirport(_tmpAlternateAirport);
        final String _tmpSugAltAirport;
        _tmpSugAltAirport = _cursor.getString(_cursorIndexOfSugAltAirport);
        _item.setSugAltAirport(_tmpSugAltAirport);
        final String _tmpRemarks;
        _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        _item.setRemarks(_tmpRemarks);
        final String _tmpClearanceFix;
        _tmpClearanceFix = _cursor.getString(_cursorIndexOfClearanceFix);
        _item.setClearanceFix(_tmpClearanceFix);
        final String _tmpFile;
        _tmpFile = _cursor.getString(_cursorIndexOfFile);
        _item.setFile(_tmpFile);
        final boolean _tmpFailed;
        final int _tmp;
        // Reverses the 1/0 encoding used in bind: 0 maps to false, and any other integer maps to
        // true.
        _tmp = _cursor.getInt(_cursorIndexOfFailed);
        _tmpFailed = _tmp != 0;
        _item.setFailed(_tmpFailed);
        final String _tmpReasonForFailure;
        _tmpReasonForFailure = _cursor.getString(_cursorIndexOfReasonForFailure);
        _item.setReasonForFailure(_tmpReasonForFailure);
        // Each row becomes a new SFPData object, so list entries are separate objects even when
        // two rows hold the same values.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released back to its pool. Both steps run
      // even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SFPData> findDataByAirports(final String departureAirport, final String arrivalAirport) {
    // Both arguments are LIKE patterns, not exact values, so % and _ act as wildcards. SQLite's
    // LIKE also ignores ASCII letter case by default. For example, "k%" as the departure matches
    // any departure airport starting with K or k. A null argument makes the comparison NULL, so no
    // row matches.
    final String _sql = "SELECT * FROM sfpData WHERE dep_airport LIKE ? AND arr_airport LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // SQLite argument indexes start at 1, so the departure pattern is bound to 1 and the arrival
    // pattern to 2.
    int _argIndex = 1;
    // Null arguments are bound as NULL rather than passed to bindString.
    if (departureAirport == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, departureAirport);
    }
    _argIndex = 2;
    if (arrivalAirport == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, arrivalAirport);
    }
    // From here on the mapping matches getAll column for column. Any change to the table's columns
    // must be made in all three query methods.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfFpId = _cursor.getColumnIndexOrThrow("fpId");
      final int _cursorIndexOfDepartureAirport = _cursor.getColumnIndexOrThrow("dep_airport");
      final int _cursorIndexOfArrivalAirport = _cursor.getColumnIndexOrThrow("arr_airport");
      final int _cursorIndexOfRoute = _cursor.getColumnIndexOrThrow("route");
      final int _cursorIndexOfDepartureTime = _cursor.getColumnIndexOrThrow("dep_time");
      final int _cursorIndexOfDepartureDate = _cursor.getColumnIndexOrThrow("dep_date");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPic = _cursor.getColumnIndexOrThrow("pic");
      final int _cursorIndexOfSic = _cursor.getColumnIndexOrThrow("sic");
      final int _cursorIndexOfAircraft = _cursor.getColumnIndexOrThrow("aircraft");
      final int _cursorIndexOfCallsign = _cursor.getColumnIndexOrThrow("callsign");
      final int _cursorIndexOfSouls = _cursor.getColumnIndexOrThrow("souls");
      final int _cursorIndexOfAlternateAirport = _cursor.getColumnIndexOrThrow("alt_airport");
      final int _cursorIndexOfSugAltAirport = _cursor.getColumnIndexOrThrow("sug_alt_airport");
      final int _cursorIndexOfRemarks = _cursor.getColumnIndexOrThrow("remarks");
      final int _cursorIndexOfClearanceFix = _cursor.getColumnIndexOrThrow("clearance_fix");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfFailed = _cursor.getColumnIndexOrThrow("failed");
      final int _cursorIndexOfReasonForFailure = _cursor.getColumnIndexOrThrow("reasonForFailure");
      final List<SFPData> _result = new ArrayList<SFPData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SFPData _item;
        _item = new SFPData();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpFpId;
        _tmpFpId = _cursor.getString(_cursorIndexOfFpId);
        _item.setFpId(_tmpFpId);
        final String _tmpDepartureAirport;
        _tmpDepartureAirport = _cursor.getString(_cursorIndexOfDepartureAirport);
        _item.setDepartureAirport(_tmpDepartureAirport);
        final String _tmpArrivalAirport;
        _tmpArrivalAirport = _cursor.getString(_cursorIndexOfArrivalAirport);
        _item.setArrivalAirport(_tmpArrivalAirport);
        final String _tmpRoute;
        _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
        _item.setRoute(_tmpRoute);
        final String _tmpDepartureTime;
        _tmpDepartureTime = _cursor.getString(_cursorIndexOfDepartureTime);
        _item.setDepartureTime(_tmpDepartureTime);
        final String _tmpDepartureDate;
        _tmpDepartureDate = _cursor.getString(_cursorIndexOfDepartureDate);
        _item.setDepartureDate(_tmpDepartureDate);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpPic;
        _tmpPic = _cursor.getString(_cursorIndexOfPic);
        _item.setPic(_tmpPic);
        final String _tmpSic;
        _tmpSic = _cursor.getString(_cursorIndexOfSic);
        _item.setSic(_tmpSic);
        final String _tmpAircraft;
        _tmpAircraft = _cursor.getString(_cursorIndexOfAircraft);
        _item.setAircraft(_tmpAircraft);
        final String _tmpCallsign;
        _tmpCallsign = _cursor.getString(_cursorIndexOfCallsign);
        _item.setCallsign(_tmpCallsign);
        final String _tmpSouls;
        _tmpSouls = _cursor.getString(_cursorIndexOfSouls);
        _item.setSouls(_tmpSouls);
        final String _tmpAlternateAirport;
        _tmpAlternateAirport = _cursor.getString(_cursorIndexOfAlternateAirport);
        _item.setAlternateAirport(_tmpAlternateAirport);
        final String _tmpSugAltAirport;
        _tmpSugAltAirport = _cursor.getString(_cursorIndexOfSugAltAirport);
        _item.setSugAltAirport(_tmpSugAltAirport);
        final String _tmpRemarks;
        _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        _item.setRemarks(_tmpRemarks);
        final String _tmpClearanceFix;
        _tmpClearanceFix = _cursor.getString(_cursorIndexOfClearanceFix);
        _item.setClearanceFix(_tmpClearanceFix);
        final String _tmpFile;
        _tmpFile = _cursor.getString(_cursorIndexOfFile);
        _item.setFile(_tmpFile);
        final boolean _tmpFailed;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFailed);
        _tmpFailed = _tmp != 0;
        _item.setFailed(_tmpFailed);
        final String _tmpReasonForFailure;
        _tmpReasonForFailure = _cursor.getString(_cursorIndexOfReasonForFailure);
        _item.setReasonForFailure(_tmpReasonForFailure);
        // Only rows that matched both patterns reach this point, so an empty list means no
        // departure and arrival pair matched.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SFPData> findAllFailedFlightPlans(final boolean failed) {
    // Compares failed with the bound 1 or 0. Because insertData only ever stores 1 or 0, passing
    // true returns the failed plans and passing false returns all the others.
    final String _sql = "SELECT * FROM sfpData WHERE failed == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // Encodes the boolean argument the same way bind encodes the failed field, so the comparison
    // uses one representation on both sides.
    _tmp = failed ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Runs on the calling thread and reads the whole result into memory before returning.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfFpId = _cursor.getColumnIndexOrThrow("fpId");
      final int _cursorIndexOfDepartureAirport = _cursor.getColumnIndexOrThrow("dep_airport");
      final int _cursorIndexOfArrivalAirport = _cursor.getColumnIndexOrThrow("arr_airport");
      final int _cursorIndexOfRoute = _cursor.getColumnIndexOrThrow("route");
      final int _cursorIndexOfDepartureTime = _cursor.getColumnIndexOrThrow("dep_time");
      final int _cursorIndexOfDepartureDate = _cursor.getColumnIndexOrThrow("dep_date");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfPic = _cursor.getColumnIndexOrThrow("pic");
      final int _cursorIndexOfSic = _cursor.getColumnIndexOrThrow("sic");
      final int _cursorIndexOfAircraft = _cursor.getColumnIndexOrThrow("aircraft");
      final int _cursorIndexOfCallsign = _cursor.getColumnIndexOrThrow("callsign");
      final int _cursorIndexOfSouls = _cursor.getColumnIndexOrThrow("souls");
      final int _cursorIndexOfAlternateAirport = _cursor.getColumnIndexOrThrow("alt_airport");
      final int _cursorIndexOfSugAltAirport = _cursor.getColumnIndexOrThrow("sug_alt_airport");
      final int _cursorIndexOfRemarks = _cursor.getColumnIndexOrThrow("remarks");
      final int _cursorIndexOfClearanceFix = _cursor.getColumnIndexOrThrow("clearance_fix");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfFailed = _cursor.getColumnIndexOrThrow("failed");
      final int _cursorIndexOfReasonForFailure = _cursor.getColumnIndexOrThrow("reasonForFailure");
      final List<SFPData> _result = new ArrayList<SFPData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SFPData _item;
        _item = new SFPData();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpFpId;
        _tmpFpId = _cursor.getString(_cursorIndexOfFpId);
        _item.setFpId(_tmpFpId);
        final String _tmpDepartureAirport;
        _tmpDepartureAirport = _cursor.getString(_cursorIndexOfDepartureAirport);
        _item.setDepartureAirport(_tmpDepartureAirport);
        final String _tmpArrivalAirport;
        _tmpArrivalAirport = _cursor.getString(_cursorIndexOfArrivalAirport);
        _item.setArrivalAirport(_tmpArrivalAirport);
        final String _tmpRoute;
        _tmpRoute = _cursor.getString(_cursorIndexOfRoute);
        _item.setRoute(_tmpRoute);
        final String _tmpDepartureTime;
        _tmpDepartureTime = _cursor.getString(_cursorIndexOfDepartureTime);
        _item.setDepartureTime(_tmpDepartureTime);
        final String _tmpDepartureDate;
        _tmpDepartureDate = _cursor.getString(_cursorIndexOfDepartureDate);
        _item.setDepartureDate(_tmpDepartureDate);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpPic;
        _tmpPic = _cursor.getString(_cursorIndexOfPic);
        _item.setPic(_tmpPic);
        final String _tmpSic;
        _tmpSic = _cursor.getString(_cursorIndexOfSic);
        _item.setSic(_tmpSic);
        final String _tmpAircraft;
        _tmpAircraft = _cursor.getString(_cursorIndexOfAircraft);
        _item.setAircraft(_tmpAircraft);
        final String _tmpCallsign;
        _tmpCallsign = _cursor.getString(_cursorIndexOfCallsign);
        _item.setCallsign(_tmpCallsign);
        final String _tmpSouls;
        _tmpSouls = _cursor.getString(_cursorIndexOfSouls);
        _item.setSouls(_tmpSouls);
        final String _tmpAlternateAirport;
        _tmpAlternateAirport = _cursor.getString(_cursorIndexOfAlternateAirport);
        _item.setAlternateAirport(_tmpAlternateAirport);
        final String _tmpSugAltAirport;
        _tmpSugAltAirport = _cursor.getString(_cursorIndexOfSugAltAirport);
        _item.setSugAltAirport(_tmpSugAltAirport);
        final String _tmpRemarks;
        _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
        _item.setRemarks(_tmpRemarks);
        final String _tmpClearanceFix;
        _tmpClearanceFix = _cursor.getString(_cursorIndexOfClearanceFix);
        _item.setClearanceFix(_tmpClearanceFix);
        final String _tmpFile;
        _tmpFile = _cursor.getString(_cursorIndexOfFile);
        _item.setFile(_tmpFile);
        final boolean _tmpFailed;
        final int _tmp_1;
        // A separate temporary is used here because _tmp already holds the encoded argument in
        // this method's scope.
        _tmp_1 = _cursor.getInt(_cursorIndexOfFailed);
        _tmpFailed = _tmp_1 != 0;
        _item.setFailed(_tmpFailed);
        final String _tmpReasonForFailure;
        _tmpReasonForFailure = _cursor.getString(_cursorIndexOfReasonForFailure);
        _item.setReasonForFailure(_tmpReasonForFailure);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup follows the same order as in the other queries: the cursor is closed, then the
      // query object is released.
      _cursor.close();
      _statement.release();
    }
  }
}
