/*
 * Stores and reads schools, their tiles and their students in SQLite through Room, mapping each
 * model field to a column and back. Writes go through insertion, replacement and deletion adapters
 * built once in the constructor. Each write runs in its own transaction that is marked successful
 * only after the statement returns, so a throw rolls it back. Reads either run at once on the
 * calling thread or return LiveData whose callable re-runs the query whenever a watched table
 * changes. The nested reads build SchoolModel objects in two cursor passes: the first collects
 * lgdomain keys, private relationship helpers fill tile and student lists per key with batched IN
 * queries, and the second pass attaches those lists to each school row.
 */
package hk.edu.quaradex.vle.db;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import hk.edu.quaradex.vle.model.School;
import hk.edu.quaradex.vle.model.SchoolModel;
import hk.edu.quaradex.vle.model.SchoolTile;
import hk.edu.quaradex.vle.model.Student;
import hk.edu.quaradex.vle.model.StudentModel;
import hk.edu.quaradex.vle.model.Tile;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class SchoolDao_Impl implements SchoolDao {
  /**
   * Database handle that every method runs its statements and transactions on; the invalidation
   * tracker behind the LiveData queries also comes from it.
   */
  private final RoomDatabase __db;

  /**
   * Writes a School with INSERT OR IGNORE, so a row that clashes with an existing key or unique
   * constraint leaves the stored row as it was; used by save(School) and save(School, List).
   */
  private final EntityInsertionAdapter<School> __insertionAdapterOfSchool;

  /**
   * INSERT OR IGNORE for tiles, used by save(School, List) and saveTile; a clashing tile is
   * skipped instead of overwritten, and the rest of the batch still goes in.
   */
  private final EntityInsertionAdapter<SchoolTile> __insertionAdapterOfSchoolTile;

  /**
   * INSERT OR REPLACE for a single tile, used by save(SchoolTile); on a clash SQLite removes the
   * old row and writes the new one in its place.
   */
  private final EntityInsertionAdapter<SchoolTile> __replacementAdapterOfSchoolTile;

  /**
   * INSERT OR REPLACE for schools, used by saveSchools and saveSchool, so these overwrite a
   * clashing row where the ignoring adapter would keep the old one.
   */
  private final EntityInsertionAdapter<School> __replacementAdapterOfSchool;

  /**
   * Deletes by schoolid alone; no other School field takes part in finding the row.
   */
  private final EntityDeletionOrUpdateAdapter<School> __deletionAdapterOfSchool;

  /**
   * Reusable DELETE FROM school statement; it has to be acquired before use and released
   * afterwards, which deleteAllSchool does in its finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSchool;

  /**
   * Only stores the handle and creates the adapter objects; no SQL runs here, the strings they
   * return are used when the write methods run.
   */
  public SchoolDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSchool = new EntityInsertionAdapter<School>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a schoolid of 0 into NULL, so a School whose id was never set is
        // inserted without an explicit key instead of claiming key 0.
        return "INSERT OR IGNORE INTO `school` (`schoolid`,`lgdomain`,`name`,`schoolurl`,`phone`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, School value) {
        // Parameters follow the column list above: 1 schoolid, 2 lgdomain, 3 name, 4 schoolurl, 5
        // phone. Null strings are bound with bindNull rather than handed to bindString.
        stmt.bindLong(1, value.getSchoolId());
        if (value.getLgdomain() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLgdomain());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getSchoolurl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSchoolurl());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhone());
        }
      }
    };
    this.__insertionAdapterOfSchoolTile = new EntityInsertionAdapter<SchoolTile>(__db) {
      @Override
      public String createQuery() {
        // Same nullif rule for the tile id: a SchoolTile with id 0 is written with NULL in the id
        // column rather than an explicit 0.
        return "INSERT OR IGNORE INTO `schooltile` (`id`,`lgdomain`,`icon`,`name`,`rgb`,`url`,`browser`,`sso`,`ssoasstudent`,`external`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SchoolTile value) {
        stmt.bindLong(1, value.getTileId());
        if (value.getLgdomain() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLgdomain());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIcon());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getRgb() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRgb());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrl());
        }
        // Nullable Boolean flags are stored as 1 for true, 0 for false and NULL for null, so all
        // three states survive a round trip; for example Boolean.FALSE binds 0 and a null flag
        // binds NULL.
        final Integer _tmp;
        if (value.getBrowser() == null) {
          _tmp = null;
        } else {
          _tmp = value.getBrowser() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        final Integer _tmp_1;
        if (value.getSso() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getSso() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getSsoasstudent() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getSsoasstudent() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
        final Integer _tmp_3;
        if (value.getExternal() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getExternal() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_3);
        }
      }
    };
    this.__replacementAdapterOfSchoolTile = new EntityInsertionAdapter<SchoolTile>(__db) {
      @Override
      public String createQuery() {
        // Same column list and bindings as the ignoring tile adapter; only the conflict clause
        // differs, so both bind methods must change together if a column is added or reordered.
        return "INSERT OR REPLACE INTO `schooltile` (`id`,`lgdomain`,`icon`,`name`,`rgb`,`url`,`browser`,`sso`,`ssoasstudent`,`external`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SchoolTile value) {
        stmt.bindLong(1, value.getTileId());
        if (value.getLgdomain() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLgdomain());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIcon());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getRgb() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRgb());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUrl());
        }
        final Integer _tmp;
        if (value.getBrowser() == null) {
          _tmp = null;
        } else {
          _tmp = value.getBrowser() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        final Integer _tmp_1;
        if (value.getSso() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getSso() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.getSsoasstudent() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getSsoasstudent() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
        final Integer _tmp_3;
        if (value.getExternal() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getExternal() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_3);
        }
      }
    };
    this.__replacementAdapterOfSchool = new EntityInsertionAdapter<School>(__db) {
      @Override
      public String createQuery() {
        // Same columns and bindings as the ignoring school adapter; under REPLACE a clashing row
        // is removed and the new values written in its place.
        return "INSERT OR REPLACE INTO `school` (`schoolid`,`lgdomain`,`name`,`schoolurl`,`phone`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, School value) {
        stmt.bindLong(1, value.getSchoolId());
        if (value.getLgdomain() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLgdomain());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getSchoolurl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSchoolurl());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhone());
        }
      }
    };
    this.__deletionAdapterOfSchool = new EntityDeletionOrUpdateAdapter<School>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `school` WHERE `schoolid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, School value) {
        // Only the key is bound; a School with schoolid 0 matches a row only if one is stored with
        // key 0.
        stmt.bindLong(1, value.getSchoolId());
      }
    };
    this.__preparedStmtOfDeleteAllSchool = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM school";
        return _query;
      }
    };
  }

  /**
   * Inserts one school, ignoring a clash, and returns the id that the insert reports; the insert
   * and the commit happen inside a single transaction.
   */
  @Override
  public long save(final School school) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful is reached only if this returns without throwing; otherwise
      // endTransaction in finally rolls the insert back.
      final long _result = __insertionAdapterOfSchool.insertAndReturnId(school);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes the school and every tile in one transaction, so an exception on any tile also undoes
   * the school insert; clashing rows on either side are skipped one by one rather than failing the
   * call.
   */
  @Override
  public void save(final School school, final List<SchoolTile> tiles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The school goes in first, but its new key is not read back; the relationship reads below
      // tie tiles to schools by lgdomain, so the tiles must already carry the matching lgdomain.
      __insertionAdapterOfSchool.insert(school);
      __insertionAdapterOfSchoolTile.insert(tiles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All tiles are inserted in one transaction; duplicates are skipped without failing the batch,
   * and an empty list commits an empty transaction.
   */
  @Override
  public void saveTile(final List<SchoolTile> tiles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSchoolTile.insert(tiles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes one tile, replacing any stored tile it clashes with, in its own transaction.
   */
  @Override
  public void save(final SchoolTile tile) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __replacementAdapterOfSchoolTile.insert(tile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Replaces or inserts every school in the list within one transaction, so either all rows are
   * written or, on an exception, none are.
   */
  @Override
  public void saveSchools(final List<School> schools) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __replacementAdapterOfSchool.insert(schools);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Single-school form of saveSchools, with the same replace-on-clash behaviour.
   */
  @Override
  public void saveSchool(final School school) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __replacementAdapterOfSchool.insert(school);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handle runs the DELETE for the given entity; a school whose schoolid matches no row changes
   * nothing.
   */
  @Override
  public void delete(final School school) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSchool.handle(school);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every row of the school table; the statement itself targets no other table, so tiles
   * and students are not deleted by it.
   */
  @Override
  public void deleteAllSchool() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSchool.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllSchool.release(_stmt);
    }
  }

  /**
   * Returns the first school with this lgdomain, or null when none matches. A null argument is
   * bound as NULL, and because lgdomain = NULL is never true in SQL, that case always returns
   * null.
   */
  @Override
  public School getSchool(final String lgdomain) {
    final String _sql = "SELECT * FROM school WHERE lgdomain = ?  LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (lgdomain == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lgdomain);
    }
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the calling thread; the cursor and the pooled query are released in
    // finally even if a column lookup throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow fails at once if the result lacks a column the School mapping
      // expects, instead of reading a wrong index.
      final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
      final int _cursorIndexOfLgdomain = CursorUtil.getColumnIndexOrThrow(_cursor, "lgdomain");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSchoolurl = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolurl");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final School _result;
      // Only the first row is mapped; LIMIT 1 already caps the result at one row, and an empty
      // result falls through to null.
      if(_cursor.moveToFirst()) {
        _result = new School();
        final int _tmpSchoolId;
        _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
        _result.setSchoolId(_tmpSchoolId);
        final String _tmpLgdomain;
        _tmpLgdomain = _cursor.getString(_cursorIndexOfLgdomain);
        _result.setLgdomain(_tmpLgdomain);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpSchoolurl;
        _tmpSchoolurl = _cursor.getString(_cursorIndexOfSchoolurl);
        _result.setSchoolurl(_tmpSchoolurl);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        _result.setPhone(_tmpPhone);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns LiveData that re-runs SELECT * FROM school each time the school table changes while
   * observed; only that table is watched, so tile or student writes do not trigger it.
   */
  @Override
  public LiveData<List<School>> loadSchools2() {
    final String _sql = "SELECT * FROM school";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the callable runs without a transaction; it reads a single table, so no
    // cross-table consistency is needed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"school"}, false, new Callable<List<School>>() {
      @Override
      public List<School> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
          final int _cursorIndexOfLgdomain = CursorUtil.getColumnIndexOrThrow(_cursor, "lgdomain");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSchoolurl = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolurl");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          // Presized to the row count; an empty table yields an empty list, never null.
          final List<School> _result = new ArrayList<School>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final School _item;
            _item = new School();
            final int _tmpSchoolId;
            _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
            _item.setSchoolId(_tmpSchoolId);
            final String _tmpLgdomain;
            _tmpLgdomain = _cursor.getString(_cursorIndexOfLgdomain);
            _item.setLgdomain(_tmpLgdomain);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpSchoolurl;
            _tmpSchoolurl = _cursor.getString(_cursorIndexOfSchoolurl);
            _item.setSchoolurl(_tmpSchoolurl);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
            _item.setPhone(_tmpPhone);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is reused by every re-run of call(), so it is released only when this
      // callable is garbage collected, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns LiveData of SchoolModel, each holding a school, its tiles and its students, with every
   * student carrying its own tiles. All four tables read here are watched, so a change to any of
   * them re-runs the whole load.
   */
  @Override
  public LiveData<List<SchoolModel>> loadSchools() {
    final String _sql = "SELECT * FROM school ORDER BY schoolId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // true asks for the callable to run in a transaction, and call() opens it below, so the school
    // query and all relationship queries see one consistent state of the four tables.
    return __db.getInvalidationTracker().createLiveData(new String[]{"schooltile","tile","student","school"}, true, new Callable<List<SchoolModel>>() {
      @Override
      public List<SchoolModel> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
            final int _cursorIndexOfLgdomain = CursorUtil.getColumnIndexOrThrow(_cursor, "lgdomain");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfSchoolurl = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolurl");
            final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            // Maps from lgdomain to an empty list; the relationship helpers fill these lists in
            // place, and the second pass hands those same list objects to the SchoolModel objects.
            final ArrayMap<String, ArrayList<SchoolTile>> _collectionTileList = new ArrayMap<String, ArrayList<SchoolTile>>();
            final ArrayMap<String, ArrayList<StudentModel>> _collectionStudentList = new ArrayMap<String, ArrayList<StudentModel>>();
            // First pass: register each distinct non-null lgdomain once. Two school rows with the
            // same lgdomain share one key and later receive the very same list objects.
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfLgdomain)) {
                final String _tmpKey;
                _tmpKey = _cursor.getString(_cursorIndexOfLgdomain);
                ArrayList<SchoolTile> _tmpTileListCollection = _collectionTileList.get(_tmpKey);
                if (_tmpTileListCollection == null) {
                  _tmpTileListCollection = new ArrayList<SchoolTile>();
                  _collectionTileList.put(_tmpKey, _tmpTileListCollection);
                }
              }
              if (!_cursor.isNull(_cursorIndexOfLgdomain)) {
                final String _tmpKey_1;
                _tmpKey_1 = _cursor.getString(_cursorIndexOfLgdomain);
                ArrayList<StudentModel> _tmpStudentListCollection = _collectionStudentList.get(_tmpKey_1);
                if (_tmpStudentListCollection == null) {
                  _tmpStudentListCollection = new ArrayList<StudentModel>();
                  _collectionStudentList.put(_tmpKey_1, _tmpStudentListCollection);
                }
              }
            }
            // Rewinds to before the first row so the second moveToNext loop starts again at row 0;
            // the first pass left the cursor past the end, so without this the second pass would
            // see no rows.
            _cursor.moveToPosition(-1);
            // Both helpers must finish before the second pass, since that pass only looks up lists
            // and never fills them.
            __fetchRelationshipSchoolTile(_collectionTileList);
            __fetchRelationshipStudentStudentModel(_collectionStudentList);
            final List<SchoolModel> _result = new ArrayList<SchoolModel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final SchoolModel _item;
              final School _tmpSchool;
              // school is set to null only when all five columns are NULL; any other row yields a
              // School, even with some null fields.
              if (! (_cursor.isNull(_cursorIndexOfSchoolId) && _cursor.isNull(_cursorIndexOfLgdomain) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSchoolurl) && _cursor.isNull(_cursorIndexOfPhone))) {
                _tmpSchool = new School();
                final int _tmpSchoolId;
                _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
                _tmpSchool.setSchoolId(_tmpSchoolId);
                final String _tmpLgdomain;
                _tmpLgdomain = _cursor.getString(_cursorIndexOfLgdomain);
                _tmpSchool.setLgdomain(_tmpLgdomain);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _tmpSchool.setName(_tmpName);
                final String _tmpSchoolurl;
                _tmpSchoolurl = _cursor.getString(_cursorIndexOfSchoolurl);
                _tmpSchool.setSchoolurl(_tmpSchoolurl);
                final String _tmpPhone;
                _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                _tmpSchool.setPhone(_tmpPhone);
              }  else  {
                _tmpSchool = null;
              }
              final ArrayList<SchoolTile> _tmpTileListCollection_1;
              if (!_cursor.isNull(_cursorIndexOfLgdomain)) {
                final String _tmpKey_2;
                _tmpKey_2 = _cursor.getString(_cursorIndexOfLgdomain);
                _tmpTileListCollection_1 = _collectionTileList.get(_tmpKey_2);
              } else {
                _tmpTileListCollection_1 = null;
              }
              final ArrayList<StudentModel> _tmpStudentListCollection_1;
              if (!_cursor.isNull(_cursorIndexOfLgdomain)) {
                final String _tmpKey_3;
                _tmpKey_3 = _cursor.getString(_cursorIndexOfLgdomain);
                _tmpStudentListCollection_1 = _collectionStudentList.get(_tmpKey_3);
              } else {
                _tmpStudentListCollection_1 = null;
              }
              _item = new SchoolModel();
              _item.school = _tmpSchool;
              // A school with NULL lgdomain has no key in the maps, so it gets fresh empty tile
              // and student lists rather than null.
              if (_tmpTileListCollection_1 == null) {
                _item.setTileList(new ArrayList<SchoolTile>());
              }  else  {
                _item.setTileList(_tmpTileListCollection_1);
              }
              if (_tmpStudentListCollection_1 == null) {
                _item.setStudentList(new ArrayList<StudentModel>());
              } else {
                _item.setStudentList(_tmpStudentListCollection_1);
              }
              _result.add(_item);
            }
            // Marked successful only after every row is built; the transaction only reads, so this
            // just lets endTransaction finish without a rollback.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // Released when the callable is collected, since every re-run of call() binds nothing new
        // and reuses this statement.
        _statement.release();
      }
    });
  }

  /**
   * Blocking form of loadSchools with the same two-pass build and the same relationship helpers,
   * returning the list directly. It opens no transaction of its own, so a caller that needs the
   * school, tile and student reads to see one state must wrap the call in one.
   */
  @Override
  public List<SchoolModel> getAllSchool() {
    // SQLite keywords and column names are case-insensitive, so the lower-case SQL and ORDER BY
    // schoolId sort on the schoolid column.
    final String _sql = "select * from school ORDER BY schoolId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
      final int _cursorIndexOfLgdomain = CursorUtil.getColumnIndexOrThrow(_cursor, "lgdomain");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSchoolurl = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolurl");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final ArrayMap<String, ArrayList<SchoolTile>> _collectionTileList = new ArrayMap<String, ArrayList<SchoolTile>>();
      final ArrayMap<String, ArrayList<StudentModel>> _collectionStudentList = new ArrayMap<String, ArrayList<StudentModel>>();
      // First pass: one empty tile list and one empty student list per distinct non-null lgdomain,
      // ready for the helpers to fill.
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_cursorIndexOfLgdomain)) {
          final String _tmpKey;
          _tmpKey = _cursor.getString(_cursorIndexOfLgdomain);
          ArrayList<SchoolTile> _tmpTileListCollection = _collectionTileList.get(_tmpKey);
          if (_tmpTileListCollection == null) {
            _tmpTileListCollection = new ArrayList<SchoolTile>();
            _collectionTileList.put(_tmpKey, _tmpTileListCollection);
          }
        }
        if (!_cursor.isNull(_cursorIndexOfLgdomain)) {
          final String _tmpKey_1;
          _tmpKey_1 = _cursor.getString(_cursorIndexOfLgdomain);
          ArrayList<StudentModel> _tmpStudentListCollection = _collectionStudentList.get(_tmpKey_1);
          if (_tmpStudentListCollection == null) {
            _tmpStudentListCollection = new ArrayList<StudentModel>();
            _collectionStudentList.put(_tmpKey_1, _tmpStudentListCollection);
          }
        }
      }
      // Rewind so the second pass starts at row 0 again after the first pass consumed the cursor.
      _cursor.moveToPosition(-1);
      // Filled before the second pass, which only reads these lists by lgdomain.
      __fetchRelationshipSchoolTile(_collectionTileList);
      __fetchRelationshipStudentStudentModel(_collectionStudentList);
      final List<SchoolModel> _result = new ArrayList<SchoolModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SchoolModel _item;
        final School _tmpSchool;
        // school is null only if all five columns are NULL; a row with any non-null column becomes
        // a School.
        if (! (_cursor.isNull(_cursorIndexOfSchoolId) && _cursor.isNull(_cursorIndexOfLgdomain) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSchoolurl) && _cursor.isNull(_cursorIndexOfPhone))) {
          _tmpSchool = new School();
          final int _tmpSchoolId;
          _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
          _tmpSchool.setSchoolId(_tmpSchoolId);
          final String _tmpLgdomain;
          _tmpLgdomain = _cursor.getString(_cursorIndexOfLgdomain);
          _tmpSchool.setLgdomain(_tmpLgdomain);
          final String _tmpName;
          _tmpName = _cursor.getString(_cursorIndexOfName);
          _tmpSchool.setName(_tmpName);
          final String _tmpSchoolurl;
          _tmpSchoolurl = _cursor.getString(_cursorIndexOfSchoolurl);
          _tmpSchool.setSchoolurl(_tmpSchoolurl);
          final String _tmpPhone;
          _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
          _tmpSchool.setPhone(_tmpPhone);
        }  else  {
          _tmpSchool = null;
        }
        final ArrayList<SchoolTile> _tmpTileListCollection_1;
        if (!_cursor.isNull(_cursorIndexOfLgdomain)) {
          final String _tmpKey_2;
          _tmpKey_2 = _cursor.getString(_cursorIndexOfLgdomain);
          _tmpTileListCollection_1 = _collectionTileList.get(_tmpKey_2);
        } else {
          _tmpTileListCollection_1 = null;
        }
        final ArrayList<StudentModel> _tmpStudentListCollection_1;
        if (!_cursor.isNull(_cursorIndexOfLgdomain)) {
          final String _tmpKey_3;
          _tmpKey_3 = _cursor.getString(_cursorIndexOfLgdomain);
          _tmpStudentListCollection_1 = _collectionStudentList.get(_tmpKey_3);
        } else {
          _tmpStudentListCollection_1 = null;
        }
        _item = new SchoolModel();
        _item.school = _tmpSchool;
        // Rows with NULL lgdomain, which have no map entry, get empty lists here instead of null.
        if (_tmpTileListCollection_1 == null) {
          _item.setTileList(new ArrayList<SchoolTile>());
        }  else  {
          _item.setTileList(_tmpTileListCollection_1);
        }
        if (_tmpStudentListCollection_1 == null) {
          _item.setStudentList(new ArrayList<StudentModel>());
        } else {
          _item.setStudentList(_tmpStudentListCollection_1);
        }
        _result.add(_item);
      }
      // One SchoolModel per school row, in schoolid order; an empty table returns an empty list.
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData queries, this pooled statement serves one run and is released as soon
      // as the cursor is closed.
      _statement.release();
    }
  }

  /**
   * LiveData for one tile by id, re-run whenever schooltile changes; it emits null when no row has
   * that id, for example after the tile is deleted.
   */
  @Override
  public LiveData<SchoolTile> loadTile(final int id) {
    final String _sql = "SELECT * FROM schooltile WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once when the LiveData is created; every later re-run reuses that binding.
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"schooltile"}, false, new Callable<SchoolTile>() {
      @Override
      public SchoolTile call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTileId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLgdomain = CursorUtil.getColumnIndexOrThrow(_cursor, "lgdomain");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfRgb = CursorUtil.getColumnIndexOrThrow(_cursor, "rgb");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "browser");
          final int _cursorIndexOfSso = CursorUtil.getColumnIndexOrThrow(_cursor, "sso");
          final int _cursorIndexOfSsoasstudent = CursorUtil.getColumnIndexOrThrow(_cursor, "ssoasstudent");
          final int _cursorIndexOfExternal = CursorUtil.getColumnIndexOrThrow(_cursor, "external");
          final SchoolTile _result;
          // Only the first matching row is mapped; any further rows with the same id are ignored.
          if(_cursor.moveToFirst()) {
            _result = new SchoolTile();
            final int _tmpTileId;
            _tmpTileId = _cursor.getInt(_cursorIndexOfTileId);
            _result.setTileId(_tmpTileId);
            final String _tmpLgdomain;
            _tmpLgdomain = _cursor.getString(_cursorIndexOfLgdomain);
            _result.setLgdomain(_tmpLgdomain);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            _result.setIcon(_tmpIcon);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final String _tmpRgb;
            _tmpRgb = _cursor.getString(_cursorIndexOfRgb);
            _result.setRgb(_tmpRgb);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            _result.setUrl(_tmpUrl);
            final Boolean _tmpBrowser;
            final Integer _tmp;
            // NULL stays null, a stored 0 becomes false and any other integer, for example 1 or 2,
            // becomes true.
            if (_cursor.isNull(_cursorIndexOfBrowser)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfBrowser);
            }
            _tmpBrowser = _tmp == null ? null : _tmp != 0;
            _result.setBrowser(_tmpBrowser);
            final Boolean _tmpSso;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSso)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfSso);
            }
            _tmpSso = _tmp_1 == null ? null : _tmp_1 != 0;
            _result.setSso(_tmpSso);
            final Boolean _tmpSsoasstudent;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSsoasstudent)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfSsoasstudent);
            }
            _tmpSsoasstudent = _tmp_2 == null ? null : _tmp_2 != 0;
            _result.setSsoasstudent(_tmpSsoasstudent);
            final Boolean _tmpExternal;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfExternal)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfExternal);
            }
            _tmpExternal = _tmp_3 == null ? null : _tmp_3 != 0;
            _result.setExternal(_tmpExternal);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData list of every tile for one lgdomain, empty if none, re-run when schooltile changes. A
   * null lgdomain is bound as NULL and matches no row, so it always emits an empty list.
   */
  @Override
  public LiveData<List<SchoolTile>> loadTileFromSchool(final String lgdomain) {
    final String _sql = "SELECT * FROM schooltile WHERE lgdomain = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (lgdomain == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lgdomain);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"schooltile"}, false, new Callable<List<SchoolTile>>() {
      @Override
      public List<SchoolTile> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTileId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLgdomain = CursorUtil.getColumnIndexOrThrow(_cursor, "lgdomain");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfRgb = CursorUtil.getColumnIndexOrThrow(_cursor, "rgb");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "browser");
          final int _cursorIndexOfSso = CursorUtil.getColumnIndexOrThrow(_cursor, "sso");
          final int _cursorIndexOfSsoasstudent = CursorUtil.getColumnIndexOrThrow(_cursor, "ssoasstudent");
          final int _cursorIndexOfExternal = CursorUtil.getColumnIndexOrThrow(_cursor, "external");
          // Presized to the row count; no ORDER BY is given, so tiles appear in whatever order
          // SQLite returns them.
          final List<SchoolTile> _result = new ArrayList<SchoolTile>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SchoolTile _item;
            _item = new SchoolTile();
            final int _tmpTileId;
            _tmpTileId = _cursor.getInt(_cursorIndexOfTileId);
            _item.setTileId(_tmpTileId);
            final String _tmpLgdomain;
            _tmpLgdomain = _cursor.getString(_cursorIndexOfLgdomain);
            _item.setLgdomain(_tmpLgdomain);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            _item.setIcon(_tmpIcon);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpRgb;
            _tmpRgb = _cursor.getString(_cursorIndexOfRgb);
            _item.setRgb(_tmpRgb);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            _item.setUrl(_tmpUrl);
            final Boolean _tmpBrowser;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfBrowser)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfBrowser);
            }
            // Same three-state decoding as the single-tile query: NULL to null, 0 to false,
            // anything else to true.
            _tmpBrowser = _tmp == null ? null : _tmp != 0;
            _item.setBrowser(_tmpBrowser);
            final Boolean _tmpSso;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSso)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfSso);
            }
            _tmpSso = _tmp_1 == null ? null : _tmp_1 != 0;
            _item.setSso(_tmpSso);
            final Boolean _tmpSsoasstudent;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSsoasstudent)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfSsoasstudent);
            }
            _tmpSsoasstudent = _tmp_2 == null ? null : _tmp_2 != 0;
            _item.setSsoasstudent(_tmpSsoasstudent);
            final Boolean _tmpExternal;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfExternal)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfExternal);
            }
            _tmpExternal = _tmp_3 == null ? null : _tmp_3 != 0;
            _item.setExternal(_tmpExternal);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Fills each list in the map with the tiles whose lgdomain equals that key, using one IN query
   * per batch. Tiles are added to the caller's lists in place and nothing is returned; a key with
   * no tiles keeps its empty list.
   */
  private void __fetchRelationshipSchoolTile(final ArrayMap<String, ArrayList<SchoolTile>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty map would give IN (), so it returns before any SQL is built.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite limits bound parameters per statement, so a larger map is cut into chunks of
    // MAX_BIND_PARAMETER_CNT keys, each handled by a recursive call. With a limit of N and 2N+5
    // keys, the loop makes calls with N, N and then 5 keys.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<String, ArrayList<SchoolTile>> _tmpInnerMap = new ArrayMap<String, ArrayList<SchoolTile>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // Each chunk holds the same ArrayList objects as the original map, so tiles added through
        // a chunk land in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is sent and replaced by a new one; the last, partial chunk is sent after
        // the loop by the _tmpIndex > 0 check.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipSchoolTile(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<SchoolTile>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipSchoolTile(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`lgdomain`,`icon`,`name`,`rgb`,`url`,`browser`,`sso`,`ssoasstudent`,`external` FROM `schooltile` WHERE `lgdomain` IN (");
    final int _inputSize = __mapKeySet.size();
    // Appends one placeholder per key, comma separated; three keys give IN (?,?,?), and _argCount
    // matches that count.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds in key-set order; order is irrelevant to IN, only that every placeholder gets a value.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "lgdomain");
      // If the result has no lgdomain column, rows cannot be matched to keys, so it returns with
      // the lists left as they were.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfTileId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLgdomain = CursorUtil.getColumnIndexOrThrow(_cursor, "lgdomain");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRgb = CursorUtil.getColumnIndexOrThrow(_cursor, "rgb");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "browser");
      final int _cursorIndexOfSso = CursorUtil.getColumnIndexOrThrow(_cursor, "sso");
      final int _cursorIndexOfSsoasstudent = CursorUtil.getColumnIndexOrThrow(_cursor, "ssoasstudent");
      final int _cursorIndexOfExternal = CursorUtil.getColumnIndexOrThrow(_cursor, "external");
      while(_cursor.moveToNext()) {
        // Each row is matched to a list by its lgdomain; rows with NULL or with a key absent from
        // this map are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey;
          _tmpKey = _cursor.getString(_itemKeyIndex);
          final ArrayList<SchoolTile> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final SchoolTile _item_1;
            _item_1 = new SchoolTile();
            final int _tmpTileId;
            _tmpTileId = _cursor.getInt(_cursorIndexOfTileId);
            _item_1.setTileId(_tmpTileId);
            final String _tmpLgdomain;
            _tmpLgdomain = _cursor.getString(_cursorIndexOfLgdomain);
            _item_1.setLgdomain(_tmpLgdomain);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            _item_1.setIcon(_tmpIcon);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
            final String _tmpRgb;
            _tmpRgb = _cursor.getString(_cursorIndexOfRgb);
            _item_1.setRgb(_tmpRgb);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            _item_1.setUrl(_tmpUrl);
            final Boolean _tmpBrowser;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfBrowser)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfBrowser);
            }
            _tmpBrowser = _tmp == null ? null : _tmp != 0;
            _item_1.setBrowser(_tmpBrowser);
            final Boolean _tmpSso;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSso)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfSso);
            }
            _tmpSso = _tmp_1 == null ? null : _tmp_1 != 0;
            _item_1.setSso(_tmpSso);
            final Boolean _tmpSsoasstudent;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSsoasstudent)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfSsoasstudent);
            }
            _tmpSsoasstudent = _tmp_2 == null ? null : _tmp_2 != 0;
            _item_1.setSsoasstudent(_tmpSsoasstudent);
            final Boolean _tmpExternal;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfExternal)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfExternal);
            }
            _tmpExternal = _tmp_3 == null ? null : _tmp_3 != 0;
            _item_1.setExternal(_tmpExternal);
            // Appended in cursor order; no ORDER BY is given, so the order of tiles within a list
            // follows SQLite's result order.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Same batching and fill-in-place scheme as the school tile helper, but for Tile rows keyed by
   * numeric studentid in a LongSparseArray; it is called only from the student helper so each
   * student gets its tiles.
   */
  private void __fetchRelationshipTile(final LongSparseArray<ArrayList<Tile>> _map) {
    // Nothing to look up, so no IN () query is built.
    if (_map.isEmpty()) {
      return;
    }
    // Oversized maps are split into recursive calls of at most MAX_BIND_PARAMETER_CNT keys each,
    // sharing the caller's list objects.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<Tile>> _tmpInnerMap = new LongSparseArray<ArrayList<Tile>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipTile(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<Tile>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipTile(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`studentid`,`icon`,`name`,`rgb`,`url`,`browser`,`sso`,`ssoasstudent`,`emailaddr`,`ccemailaddr`,`emailsubject`,`emailmessage`,`external` FROM `tile` WHERE `studentid` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are read by index because LongSparseArray offers no key set; they are primitive longs,
    // so there is no NULL case to bind.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "studentid");
      // Without a studentid column no row can be matched, so the lists stay as they were.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfTileId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentid");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRgb = CursorUtil.getColumnIndexOrThrow(_cursor, "rgb");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfBrowser = CursorUtil.getColumnIndexOrThrow(_cursor, "browser");
      final int _cursorIndexOfSso = CursorUtil.getColumnIndexOrThrow(_cursor, "sso");
      final int _cursorIndexOfSsoasstudent = CursorUtil.getColumnIndexOrThrow(_cursor, "ssoasstudent");
      final int _cursorIndexOfEmailaddr = CursorUtil.getColumnIndexOrThrow(_cursor, "emailaddr");
      final int _cursorIndexOfCcemailaddr = CursorUtil.getColumnIndexOrThrow(_cursor, "ccemailaddr");
      final int _cursorIndexOfEmailsubject = CursorUtil.getColumnIndexOrThrow(_cursor, "emailsubject");
      final int _cursorIndexOfEmailmessage = CursorUtil.getColumnIndexOrThrow(_cursor, "emailmessage");
      final int _cursorIndexOfExternal = CursorUtil.getColumnIndexOrThrow(_cursor, "external");
      while(_cursor.moveToNext()) {
        // The key is read with getLong to match the LongSparseArray's long keys; a NULL studentid
        // skips the row.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<Tile> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Tile _item_1;
            _item_1 = new Tile();
            final int _tmpTileId;
            _tmpTileId = _cursor.getInt(_cursorIndexOfTileId);
            _item_1.setTileId(_tmpTileId);
            final int _tmpStudentId;
            _tmpStudentId = _cursor.getInt(_cursorIndexOfStudentId);
            _item_1.setStudentId(_tmpStudentId);
            final String _tmpIcon;
            _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            _item_1.setIcon(_tmpIcon);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item_1.setName(_tmpName);
            final String _tmpRgb;
            _tmpRgb = _cursor.getString(_cursorIndexOfRgb);
            _item_1.setRgb(_tmpRgb);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            _item_1.setUrl(_tmpUrl);
            final Boolean _tmpBrowser;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfBrowser)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfBrowser);
            }
            _tmpBrowser = _tmp == null ? null : _tmp != 0;
            _item_1.setBrowser(_tmpBrowser);
            final Boolean _tmpSso;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfSso)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfSso);
            }
            _tmpSso = _tmp_1 == null ? null : _tmp_1 != 0;
            _item_1.setSso(_tmpSso);
            final Boolean _tmpSsoasstudent;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfSsoasstudent)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfSsoasstudent);
            }
            _tmpSsoasstudent = _tmp_2 == null ? null : _tmp_2 != 0;
            _item_1.setSsoasstudent(_tmpSsoasstudent);
            final String _tmpEmailaddr;
            _tmpEmailaddr = _cursor.getString(_cursorIndexOfEmailaddr);
            _item_1.setEmailaddr(_tmpEmailaddr);
            final String _tmpCcemailaddr;
            _tmpCcemailaddr = _cursor.getString(_cursorIndexOfCcemailaddr);
            _item_1.setCcemailaddr(_tmpCcemailaddr);
            final String _tmpEmailsubject;
            _tmpEmailsubject = _cursor.getString(_cursorIndexOfEmailsubject);
            _item_1.setEmailsubject(_tmpEmailsubject);
            final String _tmpEmailmessage;
            _tmpEmailmessage = _cursor.getString(_cursorIndexOfEmailmessage);
            _item_1.setEmailmessage(_tmpEmailmessage);
            final Boolean _tmpExternal;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfExternal)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfExternal);
            }
            _tmpExternal = _tmp_3 == null ? null : _tmp_3 != 0;
            _item_1.setExternal(_tmpExternal);
            // Added to the list for this studentid, which is the list the matching StudentModel
            // receives.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills each list in the map with StudentModel objects for students whose lgdomain equals the
   * key. Each student row carries its own school columns, so every Student gets a School rebuilt
   * from the student row, not from the school table. It nests one level deeper: it collects
   * studentids, fetches their tiles, then builds the models.
   */
  private void __fetchRelationshipStudentStudentModel(
      final ArrayMap<String, ArrayList<StudentModel>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Same chunking as the other helpers; every chunk shares the caller's StudentModel lists.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<String, ArrayList<StudentModel>> _tmpInnerMap = new ArrayMap<String, ArrayList<StudentModel>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipStudentStudentModel(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<StudentModel>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipStudentStudentModel(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The school columns here come from the student table itself, so the School inside each
    // Student reflects what was stored with the student, not the current school row.
    _stringBuilder.append("SELECT `studentid`,`id`,`firstname`,`lastname`,`initials`,`schoolid`,`lgdomain`,`name`,`schoolurl`,`phone` FROM `student` WHERE `lgdomain` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Unlike the tile helpers, the cursor is walked twice below, once to collect studentids and
    // once to build models.
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "lgdomain");
      // Without an lgdomain column no row can be matched to a key, so the method returns with the
      // lists unchanged.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfStudentId = CursorUtil.getColumnIndexOrThrow(_cursor, "studentid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
      final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
      final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
      final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
      final int _cursorIndexOfLgdomain = CursorUtil.getColumnIndexOrThrow(_cursor, "lgdomain");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSchoolurl = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolurl");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      // studentid to tile list, filled by __fetchRelationshipTile before the models are built.
      final LongSparseArray<ArrayList<Tile>> _collectionTileList = new LongSparseArray<ArrayList<Tile>>();
      // First pass over student rows: one empty tile list per distinct non-null studentid.
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_cursorIndexOfStudentId)) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfStudentId);
          ArrayList<Tile> _tmpTileListCollection = _collectionTileList.get(_tmpKey);
          if (_tmpTileListCollection == null) {
            _tmpTileListCollection = new ArrayList<Tile>();
            _collectionTileList.put(_tmpKey, _tmpTileListCollection);
          }
        }
      }
      // Rewind so the second pass starts at row 0 again; the first pass left the cursor past the
      // last row.
      _cursor.moveToPosition(-1);
      // Runs the tile query, split into batches if needed, before the second pass reads the tile
      // lists.
      __fetchRelationshipTile(_collectionTileList);
      while(_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey_1;
          _tmpKey_1 = _cursor.getString(_itemKeyIndex);
          final ArrayList<StudentModel> _tmpRelation = _map.get(_tmpKey_1);
          if (_tmpRelation != null) {
            final Student _tmpStudent;
            final ArrayList<Tile> _tmpTileListCollection_1;
            // A Student is built unless all ten columns are NULL. Inside it, the School is null
            // only when all five school columns are NULL, so a student with no school data still
            // yields a Student, with a null School.
            if (! (_cursor.isNull(_cursorIndexOfStudentId) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfFirstname) && _cursor.isNull(_cursorIndexOfLastname) && _cursor.isNull(_cursorIndexOfInitials) && _cursor.isNull(_cursorIndexOfSchoolId) && _cursor.isNull(_cursorIndexOfLgdomain) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSchoolurl) && _cursor.isNull(_cursorIndexOfPhone))) {
              final School _tmpSchool;
              if (! (_cursor.isNull(_cursorIndexOfSchoolId) && _cursor.isNull(_cursorIndexOfLgdomain) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSchoolurl) && _cursor.isNull(_cursorIndexOfPhone))) {
                _tmpSchool = new School();
                final int _tmpSchoolId;
                _tmpSchoolId = _cursor.getInt(_cursorIndexOfSchoolId);
                _tmpSchool.setSchoolId(_tmpSchoolId);
                final String _tmpLgdomain;
                _tmpLgdomain = _cursor.getString(_cursorIndexOfLgdomain);
                _tmpSchool.setLgdomain(_tmpLgdomain);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _tmpSchool.setName(_tmpName);
                final String _tmpSchoolurl;
                _tmpSchoolurl = _cursor.getString(_cursorIndexOfSchoolurl);
                _tmpSchool.setSchoolurl(_tmpSchoolurl);
                final String _tmpPhone;
                _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                _tmpSchool.setPhone(_tmpPhone);
              }  else  {
                _tmpSchool = null;
              }
              _tmpStudent = new Student();
              final int _tmpStudentid;
              _tmpStudentid = _cursor.getInt(_cursorIndexOfStudentId);
              _tmpStudent.setStudentid(_tmpStudentid);
              final int _tmpId;
              _tmpId = _cursor.getInt(_cursorIndexOfId);
              _tmpStudent.setId(_tmpId);
              final String _tmpFirstname;
              _tmpFirstname = _cursor.getString(_cursorIndexOfFirstname);
              _tmpStudent.setFirstname(_tmpFirstname);
              final String _tmpLastname;
              _tmpLastname = _cursor.getString(_cursorIndexOfLastname);
              _tmpStudent.setLastname(_tmpLastname);
              final String _tmpInitials;
              _tmpInitials = _cursor.getString(_cursorIndexOfInitials);
              _tmpStudent.setInitials(_tmpInitials);
              _tmpStudent.setSchool(_tmpSchool);
            }  else  {
              _tmpStudent = null;
            }
            // A NULL studentid means no tile lookup, and the model below receives a new empty tile
            // list.
            if (!_cursor.isNull(_cursorIndexOfStudentId)) {
              final long _tmpKey_2;
              _tmpKey_2 = _cursor.getLong(_cursorIndexOfStudentId);
              _tmpTileListCollection_1 = _collectionTileList.get(_tmpKey_2);
            } else {
              _tmpTileListCollection_1 = null;
            }
            final StudentModel _item_1 = new StudentModel();
            _item_1.student = _tmpStudent;
            if (_tmpTileListCollection_1 == null) {
              _item_1.setTileList(new ArrayList<Tile>());
            }  else  {
              _item_1.setTileList(_tmpTileListCollection_1);
            }
            // Appended to the caller's list for this lgdomain, which is the same list object the
            // SchoolModel for that school receives.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
