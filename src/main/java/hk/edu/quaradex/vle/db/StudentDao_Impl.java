/*
 * Maps rows of the student and tile tables in a Room-managed SQLite database to Student, School,
 * Tile and StudentModel objects, and back. Writes bind each object field to a numbered placeholder
 * inside a transaction that commits only if no exception escapes. Reads either return a value at
 * once or return LiveData whose callable Room re-runs after the named tables change. A student row
 * holds its School as five flat columns, rebuilt as a School object only when at least one of them
 * is non-null. The school-wide readers first collect the students' studentid keys, then fetch the
 * matching tiles in chunks when the keys exceed the bind-parameter limit, and attach each tile
 * list to its student.
 */
package hk.edu.quaradex.vle.db;

import android.database.Cursor;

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
import hk.edu.quaradex.vle.model.Student;
import hk.edu.quaradex.vle.model.StudentModel;
import hk.edu.quaradex.vle.model.Tile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements StudentDao over one RoomDatabase. The three insert adapters, the delete adapter and
 * the shared DELETE statement are built once in the constructor and reused by the write methods.
 * Each read builds its own pooled RoomSQLiteQuery per call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StudentDao_Impl implements StudentDao {
  // The database behind every statement and query here. All transactions begin and end on it, and
  // its invalidation tracker drives the LiveData reads.
  private final RoomDatabase __db;

  // Student insert that keeps the stored row on a conflict. save(Student) and insert use it.
  private final EntityInsertionAdapter<Student> __insertionAdapterOfStudent;

  // Binds exactly like the first student adapter but replaces on a conflict.
  // insertOrReplaceStudents is its only caller.
  private final EntityInsertionAdapter<Student> __insertionAdapterOfStudent_1;

  // Tile insert that skips conflicting rows. save(List) is its only caller.
  private final EntityInsertionAdapter<Tile> __insertionAdapterOfTile;

  // Deletes one student row matched on studentid alone. Every other field of the passed Student is
  // ignored.
  private final EntityDeletionOrUpdateAdapter<Student> __deletionAdapterOfStudent;

  // One compiled statement for emptying the student table, reused across calls. Each use must
  // acquire it and release it afterwards.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllStudent;

  public StudentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Every adapter is tied to the same database, so its statements run inside whatever
    // transaction the calling method has opened.
    this.__insertionAdapterOfStudent = new EntityInsertionAdapter<Student>(__db) {
      @Override
      public String createQuery() {
        // The ten placeholders follow the column list in order, and bind fills them by index, so
        // changing one side alone shifts values into the wrong columns. nullif(?, 0) sends a
        // studentid of 0 as NULL instead of storing 0 as the key. OR IGNORE skips a row that
        // breaks a constraint instead of failing the insert.
        return "INSERT OR IGNORE INTO `student` (`studentid`,`id`,`firstname`,`lastname`,`initials`,`schoolid`,`lgdomain`,`name`,`schoolurl`,`phone`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Student value) {
        // Both ids are bound with bindLong, so unlike the string fields there is no null branch.
        // Index 1 is the value that nullif tests against 0.
        stmt.bindLong(1, value.getStudentid());
        stmt.bindLong(2, value.getId());
        // Each nullable string takes either bindNull or bindString at its own index. Both branches
        // set the slot, so every index holds this object's value before the statement runs.
        if (value.getFirstname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirstname());
        }
        if (value.getLastname() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastname());
        }
        if (value.getInitials() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getInitials());
        }
        // The School is not a separate table here: its fields become columns 6 to 10 of the same
        // student row.
        final School _tmpSchool = value.getSchool();
        if (_tmpSchool != null) {
          // Once a School is present, schoolId is always bound as a number. A School whose strings
          // are all null therefore still reads back as a School, because its schoolid column is
          // non-null.
          stmt.bindLong(6, _tmpSchool.getSchoolId());
          if (_tmpSchool.getLgdomain() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpSchool.getLgdomain());
          }
          if (_tmpSchool.getName() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpSchool.getName());
          }
          if (_tmpSchool.getSchoolurl() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpSchool.getSchoolurl());
          }
          if (_tmpSchool.getPhone() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpSchool.getPhone());
          }
        } else {
          // A null School leaves all five school columns NULL. The readers test exactly these five
          // columns, so a null School is stored and read back as null.
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
        }
      }
    };
    // The bind body below repeats the first student adapter index for index. Any change to the
    // student columns has to be made in both.
    this.__insertionAdapterOfStudent_1 = new EntityInsertionAdapter<Student>(__db) {
      @Override
      public String createQuery() {
        // As above, but OR REPLACE deletes the stored row that the new one conflicts with.
        return "INSERT OR REPLACE INTO `student` (`studentid`,`id`,`firstname`,`lastname`,`initials`,`schoolid`,`lgdomain`,`name`,`schoolurl`,`phone`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Student value) {
        // A studentid of 0 is again sent as NULL, so a zero key does not target an existing row
        // keyed 0 for replacement.
        stmt.bindLong(1, value.getStudentid());
        stmt.bindLong(2, value.getId());
        if (value.getFirstname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFirstname());
        }
        if (value.getLastname() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLastname());
        }
        if (value.getInitials() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getInitials());
        }
        // Same flattening of School into columns 6 to 10 as in the ignore adapter.
        final School _tmpSchool = value.getSchool();
        if (_tmpSchool != null) {
          stmt.bindLong(6, _tmpSchool.getSchoolId());
          if (_tmpSchool.getLgdomain() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpSchool.getLgdomain());
          }
          if (_tmpSchool.getName() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpSchool.getName());
          }
          if (_tmpSchool.getSchoolurl() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpSchool.getSchoolurl());
          }
          if (_tmpSchool.getPhone() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpSchool.getPhone());
          }
        } else {
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
        }
      }
    };
    this.__insertionAdapterOfTile = new EntityInsertionAdapter<Tile>(__db) {
      @Override
      public String createQuery() {
        // Fourteen placeholders follow the column order, and nullif sends a tile id of 0 as NULL.
        // With OR IGNORE, a tile that conflicts with a stored one is dropped silently while the
        // rest of a batch still goes in.
        return "INSERT OR IGNORE INTO `tile` (`id`,`studentid`,`icon`,`name`,`rgb`,`url`,`browser`,`sso`,`ssoasstudent`,`emailaddr`,`ccemailaddr`,`emailsubject`,`emailmessage`,`external`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tile value) {
        stmt.bindLong(1, value.getTileId());
        // This studentid is what the relation query matches tiles on. It must equal the owning
        // student's studentid for the tile to appear in that student's StudentModel list.
        stmt.bindLong(2, value.getStudentId());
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
        // Boolean columns are stored as integers with three states: true binds 1, false binds 0
        // and null binds NULL. For example, getBrowser() returning false binds 0, not NULL.
        _tmp = value.getBrowser() == null ? null : (value.getBrowser() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        final Integer _tmp_1;
        _tmp_1 = value.getSso() == null ? null : (value.getSso() ? 1 : 0);
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        final Integer _tmp_2;
        // ssoasstudent uses the same three-state mapping, at index 9.
        _tmp_2 = value.getSsoasstudent() == null ? null : (value.getSsoasstudent() ? 1 : 0);
        if (_tmp_2 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp_2);
        }
        if (value.getEmailaddr() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getEmailaddr());
        }
        if (value.getCcemailaddr() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCcemailaddr());
        }
        if (value.getEmailsubject() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEmailsubject());
        }
        if (value.getEmailmessage() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getEmailmessage());
        }
        final Integer _tmp_3;
        // external follows the same mapping, at index 14, the last placeholder.
        _tmp_3 = value.getExternal() == null ? null : (value.getExternal() ? 1 : 0);
        if (_tmp_3 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_3);
        }
      }
    };
    this.__deletionAdapterOfStudent = new EntityDeletionOrUpdateAdapter<Student>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `student` WHERE `studentid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Student value) {
        // Only the key is bound. A Student whose studentid matches no stored row deletes nothing
        // and raises no error.
        stmt.bindLong(1, value.getStudentid());
      }
    };
    this.__preparedStmtOfDeleteAllStudent = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The statement has no WHERE clause and no arguments, so one compiled statement serves
        // every call and removes every student row.
        final String _query = "DELETE FROM student";
        return _query;
      }
    };
  }

  @Override
  public long save(final Student user) {
    // Throws if the caller is inside a suspending transaction. The check runs before
    // beginTransaction, so nothing is left open when it fails.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfStudent.insertAndReturnId(user);
      // Marking success before endTransaction is what makes the insert commit. If the insert
      // throws, this line is skipped and endTransaction in finally rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on both paths, so an exception never leaves the transaction open on this thread.
      __db.endTransaction();
    }
  }

  @Override
  public void save(final List<Tile> tiles) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTile.insert(tiles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Student student) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStudent.insert(student);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOrReplaceStudents(final Student... student) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStudent_1.insert(student);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Student student) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfStudent.handle(student);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteStudents(final Student student1, final Student student2) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfStudent.handle(student1);
      __deletionAdapterOfStudent.handle(student2);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllStudent() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released only after
    // endTransaction. It stays reserved for the whole delete and is returned to the pool even when
    // the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStudent.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllStudent.release(_stmt);
    }
  }

  @Override
  public LiveData<Student> load(final int id) {
    // Matches the id column, not the studentid key. Only the first matching row is read, and no
    // match yields null.
    final String _sql = "SELECT * FROM student WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // false means the callable runs without a transaction. It opens none itself, since it issues a
    // single query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"student"}, false, new Callable<Student>() {
      @Override
      public Student call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStudentid = CursorUtil.getColumnIndexOrThrow(_cursor, "studentid");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
          final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
          final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
          final int _cursorIndexOfLgdomain = CursorUtil.getColumnIndexOrThrow(_cursor, "lgdomain");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSchoolurl = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolurl");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final Student _result;
          // moveToFirst is false on an empty result, which gives a null Student. If several rows
          // share the id, only the first in cursor order is mapped.
          if(_cursor.moveToFirst()) {
            final School _tmpSchool;
            // The School is rebuilt only when at least one of its five columns is non-null. A row
            // written with a null School has all five NULL and gets a null School back.
            if (! (_cursor.isNull(_cursorIndexOfSchoolId) && _cursor.isNull(_cursorIndexOfLgdomain) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSchoolurl) && _cursor.isNull(_cursorIndexOfPhone))) {
              _tmpSchool = new School();
              _tmpSchool.setSchoolId(_cursor.getInt(_cursorIndexOfSchoolId));
              _tmpSchool.setLgdomain(_cursor.getString(_cursorIndexOfLgdomain));
              _tmpSchool.setName(_cursor.getString(_cursorIndexOfName));
              _tmpSchool.setSchoolurl(_cursor.getString(_cursorIndexOfSchoolurl));
              _tmpSchool.setPhone(_cursor.getString(_cursorIndexOfPhone));
            }  else  {
              _tmpSchool = null;
            }
            // Student fields are read without null checks on the ids, so a row always yields a
            // Student once it exists.
            _result = new Student();
            _result.setStudentid(_cursor.getInt(_cursorIndexOfStudentid));
            _result.setId(_cursor.getInt(_cursorIndexOfId));
            _result.setFirstname(_cursor.getString(_cursorIndexOfFirstname));
            _result.setLastname(_cursor.getString(_cursorIndexOfLastname));
            _result.setInitials(_cursor.getString(_cursorIndexOfInitials));
            _result.setSchool(_tmpSchool);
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

  @Override
  public LiveData<List<StudentModel>> loadStudentsFromSchool(final String lgdomain) {
    // A null lgdomain binds NULL, and lgdomain = NULL is never true in SQL, so that call yields an
    // empty list. Results come in studentid order.
    final String _sql = "SELECT * FROM student where lgdomain = ? order by studentid";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (lgdomain == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lgdomain);
    }
    // true tells Room that this computation runs in a transaction, matching the beginTransaction
    // in call. The student query and the tile queries then read one state of the database.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tile","student"}, true, new Callable<List<StudentModel>>() {
      @Override
      public List<StudentModel> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfStudentid = CursorUtil.getColumnIndexOrThrow(_cursor, "studentid");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
            final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
            final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
            final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
            final int _cursorIndexOfLgdomain = CursorUtil.getColumnIndexOrThrow(_cursor, "lgdomain");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfSchoolurl = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolurl");
            final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            // Keys are studentid values, and each starts with an empty list that the tile fetch
            // fills in place. The lists later handed to StudentModel are these same objects.
            final LongSparseArray<ArrayList<Tile>> _collectionTileList = new LongSparseArray<ArrayList<Tile>>();
            // The first pass records each distinct non-null studentid once. A repeated key finds
            // its list already stored and adds nothing.
            while(_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfStudentid)) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfStudentid);
                ArrayList<Tile> _tmpRelation = _collectionTileList.get(_tmpKey);
                if (_tmpRelation == null) {
                  _tmpRelation = new ArrayList<Tile>();
                  _collectionTileList.put(_tmpKey, _tmpRelation);
                }
              }
            }
            // Rewinds to before the first row. Without it, the second loop would start past the
            // last row and build no models.
            _cursor.moveToPosition(-1);
            // Fills every list in the map with its tiles before any StudentModel is built, so each
            // model gets a complete list.
            __fetchRelationshiptileAshkEduEsfVleModelTile(_collectionTileList);
            // Each cursor row yields exactly one StudentModel, so the row count is the final size.
            final List<StudentModel> _result = new ArrayList<StudentModel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Student _item;
              // Unlike the single-row readers, a row whose ten columns are all NULL gives a null
              // Student, but it still adds a StudentModel to the result.
              if (! (_cursor.isNull(_cursorIndexOfStudentid) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfFirstname) && _cursor.isNull(_cursorIndexOfLastname) && _cursor.isNull(_cursorIndexOfInitials) && _cursor.isNull(_cursorIndexOfSchoolId) && _cursor.isNull(_cursorIndexOfLgdomain) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSchoolurl) && _cursor.isNull(_cursorIndexOfPhone))) {
                final School _tmpSchool;
                if (! (_cursor.isNull(_cursorIndexOfSchoolId) && _cursor.isNull(_cursorIndexOfLgdomain) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSchoolurl) && _cursor.isNull(_cursorIndexOfPhone))) {
                  _tmpSchool = new School();
                  _tmpSchool.setSchoolId(_cursor.getInt(_cursorIndexOfSchoolId));
                  _tmpSchool.setLgdomain(_cursor.getString(_cursorIndexOfLgdomain));
                  _tmpSchool.setName(_cursor.getString(_cursorIndexOfName));
                  _tmpSchool.setSchoolurl(_cursor.getString(_cursorIndexOfSchoolurl));
                  _tmpSchool.setPhone(_cursor.getString(_cursorIndexOfPhone));
                }  else  {
                  _tmpSchool = null;
                }
                _item = new Student();
                _item.setStudentid(_cursor.getInt(_cursorIndexOfStudentid));
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setFirstname(_cursor.getString(_cursorIndexOfFirstname));
                _item.setLastname(_cursor.getString(_cursorIndexOfLastname));
                _item.setInitials(_cursor.getString(_cursorIndexOfInitials));
                _item.setSchool(_tmpSchool);
              }  else  {
                _item = null;
              }
              // A row with a NULL studentid gets a fresh empty list, so a StudentModel never
              // carries a null tile list.
              ArrayList<Tile> _tmpTileListCollection = null;
              if (!_cursor.isNull(_cursorIndexOfStudentid)) {
                final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfStudentid);
                // Rows with the same studentid get the very same list object from the map, not
                // copies.
                _tmpTileListCollection = _collectionTileList.get(_tmpKey_1);
              }
              if (_tmpTileListCollection == null) {
                _tmpTileListCollection = new ArrayList<Tile>();
              }
              final StudentModel _item_1 = new StudentModel();
              _item_1.student = _item;
              _item_1.setTileList(_tmpTileListCollection);
              _result.add(_item_1);
            }
            // Commits the transaction that wrapped both the student query and the tile fetch; it
            // only read data.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          // Ends the transaction even if mapping throws. Because setTransactionSuccessful was then
          // skipped, it rolls back, which for these reads changes nothing.
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<StudentModel> loadStudentsFromSchoolNow(final String lgdomain) {
    final String _sql = "SELECT * FROM student where lgdomain = ? order by studentid";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in the LiveData version, a null lgdomain matches no row and gives an empty list.
    if (lgdomain == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lgdomain);
    }
    // Checked before the transaction opens, so a failing check leaves nothing to end.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfStudentid = CursorUtil.getColumnIndexOrThrow(_cursor, "studentid");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
        final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
        final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
        final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
        final int _cursorIndexOfLgdomain = CursorUtil.getColumnIndexOrThrow(_cursor, "lgdomain");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
        final int _cursorIndexOfSchoolurl = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolurl");
        final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
        final LongSparseArray<ArrayList<Tile>> _collectionTileList = new LongSparseArray<ArrayList<Tile>>();
        while(_cursor.moveToNext()) {
          if (!_cursor.isNull(_cursorIndexOfStudentid)) {
            final long _tmpKey = _cursor.getLong(_cursorIndexOfStudentid);
            ArrayList<Tile> _tmpRelation = _collectionTileList.get(_tmpKey);
            if (_tmpRelation == null) {
              _tmpRelation = new ArrayList<Tile>();
              _collectionTileList.put(_tmpKey, _tmpRelation);
            }
          }
        }
        // The rewind is required: the first loop left the cursor after the last row, and the
        // second loop relies on moveToNext starting again at row 0.
        _cursor.moveToPosition(-1);
        // The tile fetch runs inside the transaction opened above, so the tiles match the students
        // just read.
        __fetchRelationshiptileAshkEduEsfVleModelTile(_collectionTileList);
        final List<StudentModel> _result = new ArrayList<StudentModel>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final Student _item;
          if (! (_cursor.isNull(_cursorIndexOfStudentid) && _cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfFirstname) && _cursor.isNull(_cursorIndexOfLastname) && _cursor.isNull(_cursorIndexOfInitials) && _cursor.isNull(_cursorIndexOfSchoolId) && _cursor.isNull(_cursorIndexOfLgdomain) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSchoolurl) && _cursor.isNull(_cursorIndexOfPhone))) {
            final School _tmpSchool;
            if (! (_cursor.isNull(_cursorIndexOfSchoolId) && _cursor.isNull(_cursorIndexOfLgdomain) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSchoolurl) && _cursor.isNull(_cursorIndexOfPhone))) {
              _tmpSchool = new School();
              _tmpSchool.setSchoolId(_cursor.getInt(_cursorIndexOfSchoolId));
              _tmpSchool.setLgdomain(_cursor.getString(_cursorIndexOfLgdomain));
              _tmpSchool.setName(_cursor.getString(_cursorIndexOfName));
              _tmpSchool.setSchoolurl(_cursor.getString(_cursorIndexOfSchoolurl));
              _tmpSchool.setPhone(_cursor.getString(_cursorIndexOfPhone));
            }  else  {
              _tmpSchool = null;
            }
            _item = new Student();
            _item.setStudentid(_cursor.getInt(_cursorIndexOfStudentid));
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setFirstname(_cursor.getString(_cursorIndexOfFirstname));
            _item.setLastname(_cursor.getString(_cursorIndexOfLastname));
            _item.setInitials(_cursor.getString(_cursorIndexOfInitials));
            _item.setSchool(_tmpSchool);
          }  else  {
            _item = null;
          }
          // As in the LiveData version, a NULL studentid gives an empty tile list rather than
          // null.
          ArrayList<Tile> _tmpTileListCollection = null;
          if (!_cursor.isNull(_cursorIndexOfStudentid)) {
            final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfStudentid);
            _tmpTileListCollection = _collectionTileList.get(_tmpKey_1);
          }
          if (_tmpTileListCollection == null) {
            _tmpTileListCollection = new ArrayList<Tile>();
          }
          final StudentModel _item_1 = new StudentModel();
          _item_1.student = _item;
          _item_1.setTileList(_tmpTileListCollection);
          _result.add(_item_1);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        // The cursor closes and the statement returns to the pool whether or not the reads threw.
        // The transaction is ended afterwards by the outer finally.
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Student>> getAllStudents() {
    final String _sql = "select * from student order by studentid";
    // The SQL has no placeholders, so the query is acquired with an argument count of 0 and
    // nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"student"}, false, new Callable<List<Student>>() {
      @Override
      public List<Student> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStudentid = CursorUtil.getColumnIndexOrThrow(_cursor, "studentid");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
          final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
          final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
          final int _cursorIndexOfLgdomain = CursorUtil.getColumnIndexOrThrow(_cursor, "lgdomain");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSchoolurl = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolurl");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final List<Student> _result = new ArrayList<Student>(_cursor.getCount());
          // Unlike the StudentModel readers, every row always yields a non-null Student, even one
          // whose columns are all NULL.
          while(_cursor.moveToNext()) {
            final Student _item;
            final School _tmpSchool;
            if (! (_cursor.isNull(_cursorIndexOfSchoolId) && _cursor.isNull(_cursorIndexOfLgdomain) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSchoolurl) && _cursor.isNull(_cursorIndexOfPhone))) {
              _tmpSchool = new School();
              _tmpSchool.setSchoolId(_cursor.getInt(_cursorIndexOfSchoolId));
              _tmpSchool.setLgdomain(_cursor.getString(_cursorIndexOfLgdomain));
              _tmpSchool.setName(_cursor.getString(_cursorIndexOfName));
              _tmpSchool.setSchoolurl(_cursor.getString(_cursorIndexOfSchoolurl));
              _tmpSchool.setPhone(_cursor.getString(_cursorIndexOfPhone));
            }  else  {
              _tmpSchool = null;
            }
            _item = new Student();
            _item.setStudentid(_cursor.getInt(_cursorIndexOfStudentid));
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setFirstname(_cursor.getString(_cursorIndexOfFirstname));
            _item.setLastname(_cursor.getString(_cursorIndexOfLastname));
            _item.setInitials(_cursor.getString(_cursorIndexOfInitials));
            _item.setSchool(_tmpSchool);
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

  @Override
  public Student getStudent(final int id) {
    final String _sql = "select * from student where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // No transaction is opened for this single query. false also means the cursor is not copied
    // first.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStudentid = CursorUtil.getColumnIndexOrThrow(_cursor, "studentid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
      final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
      final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
      final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
      final int _cursorIndexOfLgdomain = CursorUtil.getColumnIndexOrThrow(_cursor, "lgdomain");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSchoolurl = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolurl");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final Student _result;
      if(_cursor.moveToFirst()) {
        final School _tmpSchool;
        if (! (_cursor.isNull(_cursorIndexOfSchoolId) && _cursor.isNull(_cursorIndexOfLgdomain) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSchoolurl) && _cursor.isNull(_cursorIndexOfPhone))) {
          _tmpSchool = new School();
          _tmpSchool.setSchoolId(_cursor.getInt(_cursorIndexOfSchoolId));
          _tmpSchool.setLgdomain(_cursor.getString(_cursorIndexOfLgdomain));
          _tmpSchool.setName(_cursor.getString(_cursorIndexOfName));
          _tmpSchool.setSchoolurl(_cursor.getString(_cursorIndexOfSchoolurl));
          _tmpSchool.setPhone(_cursor.getString(_cursorIndexOfPhone));
        }  else  {
          _tmpSchool = null;
        }
        _result = new Student();
        _result.setStudentid(_cursor.getInt(_cursorIndexOfStudentid));
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setFirstname(_cursor.getString(_cursorIndexOfFirstname));
        _result.setLastname(_cursor.getString(_cursorIndexOfLastname));
        _result.setInitials(_cursor.getString(_cursorIndexOfInitials));
        _result.setSchool(_tmpSchool);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released in finally after the cursor closes, so it goes back to the pool
      // even if mapping throws.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Tile>> loadTilesFromStudent(final String studentid) {
    final String _sql = "SELECT * FROM tile WHERE studentid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (studentid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, studentid);
    }
    // Only changes to the tile table re-run this query, and rows come in the order the query
    // returns them, since it has no ORDER BY.
    return __db.getInvalidationTracker().createLiveData(new String[]{"tile"}, false, new Callable<List<Tile>>() {
      @Override
      public List<Tile> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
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
          // Each tile row becomes one Tile, so the list size equals the cursor's row count.
          final List<Tile> _result = new ArrayList<Tile>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Tile _item;
            _item = new Tile();
            _item.setTileId(_cursor.getInt(_cursorIndexOfTileId));
            _item.setStudentId(_cursor.getInt(_cursorIndexOfStudentId));
            _item.setIcon(_cursor.getString(_cursorIndexOfIcon));
            _item.setName(_cursor.getString(_cursorIndexOfName));
            _item.setRgb(_cursor.getString(_cursorIndexOfRgb));
            _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
            final Boolean _tmpBrowser;
            final Integer _tmp;
            // Each boolean column reads back with three states: NULL gives null, 0 gives false and
            // any other integer gives true. A stored 2, for example, becomes true.
            if (_cursor.isNull(_cursorIndexOfBrowser)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfBrowser);
            }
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
            // The e-mail strings are read as they are, with getString giving null for NULL
            // columns.
            _item.setEmailaddr(_cursor.getString(_cursorIndexOfEmailaddr));
            _item.setCcemailaddr(_cursor.getString(_cursorIndexOfCcemailaddr));
            _item.setEmailsubject(_cursor.getString(_cursorIndexOfEmailsubject));
            _item.setEmailmessage(_cursor.getString(_cursorIndexOfEmailmessage));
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

  @Override
  public Student hasStudent(final int id) {
    final String _sql = "SELECT * FROM student WHERE id = ?  LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Runs outside any transaction of its own, after the same suspending-transaction check as the
    // other blocking methods.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStudentid = CursorUtil.getColumnIndexOrThrow(_cursor, "studentid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
      final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
      final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
      final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
      final int _cursorIndexOfLgdomain = CursorUtil.getColumnIndexOrThrow(_cursor, "lgdomain");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSchoolurl = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolurl");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final Student _result;
      if(_cursor.moveToFirst()) {
        final School _tmpSchool;
        if (! (_cursor.isNull(_cursorIndexOfSchoolId) && _cursor.isNull(_cursorIndexOfLgdomain) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSchoolurl) && _cursor.isNull(_cursorIndexOfPhone))) {
          _tmpSchool = new School();
          _tmpSchool.setSchoolId(_cursor.getInt(_cursorIndexOfSchoolId));
          _tmpSchool.setLgdomain(_cursor.getString(_cursorIndexOfLgdomain));
          _tmpSchool.setName(_cursor.getString(_cursorIndexOfName));
          _tmpSchool.setSchoolurl(_cursor.getString(_cursorIndexOfSchoolurl));
          _tmpSchool.setPhone(_cursor.getString(_cursorIndexOfPhone));
        }  else  {
          _tmpSchool = null;
        }
        _result = new Student();
        _result.setStudentid(_cursor.getInt(_cursorIndexOfStudentid));
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setFirstname(_cursor.getString(_cursorIndexOfFirstname));
        _result.setLastname(_cursor.getString(_cursorIndexOfLastname));
        _result.setInitials(_cursor.getString(_cursorIndexOfInitials));
        _result.setSchool(_tmpSchool);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Student> getStudentById(final int id) {
    final String _sql = "select * from student where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"student"}, false, new Callable<Student>() {
      @Override
      public Student call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStudentid = CursorUtil.getColumnIndexOrThrow(_cursor, "studentid");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
          final int _cursorIndexOfLastname = CursorUtil.getColumnIndexOrThrow(_cursor, "lastname");
          final int _cursorIndexOfInitials = CursorUtil.getColumnIndexOrThrow(_cursor, "initials");
          final int _cursorIndexOfSchoolId = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolid");
          final int _cursorIndexOfLgdomain = CursorUtil.getColumnIndexOrThrow(_cursor, "lgdomain");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfSchoolurl = CursorUtil.getColumnIndexOrThrow(_cursor, "schoolurl");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
          final Student _result;
          if(_cursor.moveToFirst()) {
            final School _tmpSchool;
            if (! (_cursor.isNull(_cursorIndexOfSchoolId) && _cursor.isNull(_cursorIndexOfLgdomain) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSchoolurl) && _cursor.isNull(_cursorIndexOfPhone))) {
              _tmpSchool = new School();
              _tmpSchool.setSchoolId(_cursor.getInt(_cursorIndexOfSchoolId));
              _tmpSchool.setLgdomain(_cursor.getString(_cursorIndexOfLgdomain));
              _tmpSchool.setName(_cursor.getString(_cursorIndexOfName));
              _tmpSchool.setSchoolurl(_cursor.getString(_cursorIndexOfSchoolurl));
              _tmpSchool.setPhone(_cursor.getString(_cursorIndexOfPhone));
            }  else  {
              _tmpSchool = null;
            }
            _result = new Student();
            _result.setStudentid(_cursor.getInt(_cursorIndexOfStudentid));
            _result.setId(_cursor.getInt(_cursorIndexOfId));
            _result.setFirstname(_cursor.getString(_cursorIndexOfFirstname));
            _result.setLastname(_cursor.getString(_cursorIndexOfLastname));
            _result.setInitials(_cursor.getString(_cursorIndexOfInitials));
            _result.setSchool(_tmpSchool);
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

  // Fills each list in _map with the tiles whose studentid equals that list's key. Nothing is
  // returned: the caller sees the results through the lists it already holds.
  private void __fetchRelationshiptileAshkEduEsfVleModelTile(
      final LongSparseArray<ArrayList<Tile>> _map) {
    // An empty map means the student query returned no keyed rows, so no tile query is run.
    if (_map.isEmpty()) {
      return;
    }
    // With more keys than one statement can bind, the keys are split into chunks of 999 and this
    // method recurses on each. For 2500 keys above the limit, the calls get 999, 999 and 502 keys.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      LongSparseArray<ArrayList<Tile>> _tmpInnerMap = new LongSparseArray<ArrayList<Tile>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // The inner map holds the same list objects as _map. Tiles added during a chunk call
        // therefore land in the caller's lists.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is processed at once, then a fresh map is started and the count reset.
        if (_tmpIndex == 999) {
          __fetchRelationshiptileAshkEduEsfVleModelTile(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<Tile>>(999);
          _tmpIndex = 0;
        }
      }
      // Processes the last partial chunk. When the total is an exact multiple of 999, _tmpIndex is
      // 0 here and no empty call is made.
      if (_tmpIndex > 0) {
        __fetchRelationshiptileAshkEduEsfVleModelTile(_tmpInnerMap);
      }
      return;
    }
    // Builds IN (?,?,...) with one placeholder per key; three keys give IN (?,?,?).
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`studentid`,`icon`,`name`,`rgb`,`url`,`browser`,`sso`,`ssoasstudent`,`emailaddr`,`ccemailaddr`,`emailsubject`,`emailmessage`,`external` FROM `tile` WHERE `studentid` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The keys are the only arguments, so the count is the map size; 0 + reflects that no other
    // parameters come first.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in the map's index order: placeholder 1 takes index 0, and so on.
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // No transaction is opened here. Both callers run this inside the transaction they began
    // before their student query.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If the result lacked a studentid column, tiles could not be matched to keys, so the method
      // returns and every list stays empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "studentid");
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
        // Tiles with a NULL studentid, or a key this map doesn't hold, are skipped rather than
        // added anywhere.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          final ArrayList<Tile> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Tile _item_1;
            _item_1 = new Tile();
            // Mapping mirrors loadTilesFromStudent, including the three-state boolean columns
            // below.
            _item_1.setTileId(_cursor.getInt(_cursorIndexOfTileId));
            _item_1.setStudentId(_cursor.getInt(_cursorIndexOfStudentId));
            _item_1.setIcon(_cursor.getString(_cursorIndexOfIcon));
            _item_1.setName(_cursor.getString(_cursorIndexOfName));
            _item_1.setRgb(_cursor.getString(_cursorIndexOfRgb));
            _item_1.setUrl(_cursor.getString(_cursorIndexOfUrl));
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
            _item_1.setEmailaddr(_cursor.getString(_cursorIndexOfEmailaddr));
            _item_1.setCcemailaddr(_cursor.getString(_cursorIndexOfCcemailaddr));
            _item_1.setEmailsubject(_cursor.getString(_cursorIndexOfEmailsubject));
            _item_1.setEmailmessage(_cursor.getString(_cursorIndexOfEmailmessage));
            final Boolean _tmpExternal;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfExternal)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfExternal);
            }
            _tmpExternal = _tmp_3 == null ? null : _tmp_3 != 0;
            _item_1.setExternal(_tmpExternal);
            // Tiles join their list in cursor order; the query has no ORDER BY, so no particular
            // order within a list is imposed.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // Closed even if mapping throws, after every list has received its tiles.
      _cursor.close();
    }
  }
}
