/*
 * Implements UserDao on a RoomDatabase, writing and reading UnlockedUser rows in the `user` table.
 * The constructor builds one insertion adapter, and save reuses it inside a transaction. load and
 * getAllUsers return LiveData whose Callable reruns its query each time the InvalidationTracker
 * reports a change to `user`. Their pooled statements therefore stay alive until the Callable is
 * finalized. getAllUsersNow and hasUser run once on the calling thread and release their statement
 * in a finally block, and every read maps columns by name into a fresh UnlockedUser.
 */
package hk.edu.quaradex.vle.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import hk.edu.quaradex.vle.model.UnlockedUser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  // Database shared by every method for transactions, cursors and invalidation tracking.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by each save call; it prepares its statement from
  // createQuery and fills it through bind.
  private final EntityInsertionAdapter<UnlockedUser> __insertionAdapterOfUnlockedUser;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUnlockedUser = new EntityInsertionAdapter<UnlockedUser>(__db) {
      @Override
      public String createQuery() {
        // nullif stores a userid of 0 as NULL, so SQLite picks the key when userid is an integer
        // primary key; for example, userid 0 is stored as NULL and userid 5 as 5. OR REPLACE
        // overwrites a conflicting row instead of failing.
        return "INSERT OR REPLACE INTO `user` (`userid`,`id`,`domain`,`ord`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UnlockedUser value) {
        // Indexes follow the placeholder order in createQuery (1 userid, 2 id, 3 domain, 4 ord),
        // so changing one side means changing the other.
        stmt.bindLong(1, value.getUserid());
        stmt.bindLong(2, value.getId());
        // A null domain is bound with bindNull so the column holds SQL NULL.
        if (value.getDomain() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDomain());
        }
        stmt.bindLong(4, value.getOrd());
      }
    };
  }

  @Override
  public void save(final UnlockedUser user) {
    // Throws if the calling thread is inside a suspending transaction, where this blocking
    // transaction is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUnlockedUser.insert(user);
      // Without this mark, endTransaction rolls the insert back; an exception from insert skips
      // this line, so a failed write is undone.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on every path, committing or rolling back and ending the transaction.
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<UnlockedUser> load(final int id) {
    // There is no LIMIT, so if several rows share the id only the first row the cursor returns is
    // used.
    final String _sql = "SELECT * FROM user WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The Callable reruns while the LiveData is active and `user` is invalidated; false means the
    // query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"user"}, false, new Callable<UnlockedUser>() {
      @Override
      public UnlockedUser call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the table's column order does not matter; a missing
          // column throws.
          final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "domain");
          final int _cursorIndexOfOrd = CursorUtil.getColumnIndexOrThrow(_cursor, "ord");
          final UnlockedUser _result;
          // No matching row emits null rather than an empty object.
          if(_cursor.moveToFirst()) {
            _result = new UnlockedUser();
            final int _tmpUserid;
            _tmpUserid = _cursor.getInt(_cursorIndexOfUserid);
            _result.setUserid(_tmpUserid);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpDomain;
            _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
            _result.setDomain(_tmpDomain);
            final int _tmpOrd;
            _tmpOrd = _cursor.getInt(_cursorIndexOfOrd);
            _result.setOrd(_tmpOrd);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed after each run, but the statement is kept for the next rerun.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only when the Callable is collected, because each invalidation
        // reruns the same bound statement; releasing it inside call would break later reruns.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<UnlockedUser>> getAllUsers() {
    // Sorted by ord, with ties broken by id; for example (ord 1, id 7), (ord 1, id 9), (ord 2, id
    // 3).
    final String _sql = "select * from user order by ord, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"user"}, false, new Callable<List<UnlockedUser>>() {
      @Override
      public List<UnlockedUser> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "domain");
          final int _cursorIndexOfOrd = CursorUtil.getColumnIndexOrThrow(_cursor, "ord");
          // getCount only pre-sizes the list; an empty table yields an empty list, never null.
          final List<UnlockedUser> _result = new ArrayList<UnlockedUser>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UnlockedUser _item;
            _item = new UnlockedUser();
            final int _tmpUserid;
            _tmpUserid = _cursor.getInt(_cursorIndexOfUserid);
            _item.setUserid(_tmpUserid);
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpDomain;
            _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
            _item.setDomain(_tmpDomain);
            final int _tmpOrd;
            _tmpOrd = _cursor.getInt(_cursorIndexOfOrd);
            _item.setOrd(_tmpOrd);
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
  public List<UnlockedUser> getAllUsersNow() {
    // Same query and ordering as getAllUsers, but run once and blocking on the caller's thread.
    final String _sql = "select * from user order by ord, id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "domain");
      final int _cursorIndexOfOrd = CursorUtil.getColumnIndexOrThrow(_cursor, "ord");
      final List<UnlockedUser> _result = new ArrayList<UnlockedUser>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UnlockedUser _item;
        _item = new UnlockedUser();
        final int _tmpUserid;
        _tmpUserid = _cursor.getInt(_cursorIndexOfUserid);
        _item.setUserid(_tmpUserid);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDomain;
        _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
        _item.setDomain(_tmpDomain);
        final int _tmpOrd;
        _tmpOrd = _cursor.getInt(_cursorIndexOfOrd);
        _item.setOrd(_tmpOrd);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the statement to Room's shared pool; it must not be used after this.
      _statement.release();
    }
  }

  @Override
  public UnlockedUser hasUser(final int id) {
    // LIMIT 1 stops at the first matching row; the method returns that row or null, not a boolean.
    final String _sql = "SELECT * FROM user WHERE id = ?  LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserid = CursorUtil.getColumnIndexOrThrow(_cursor, "userid");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "domain");
      final int _cursorIndexOfOrd = CursorUtil.getColumnIndexOrThrow(_cursor, "ord");
      final UnlockedUser _result;
      if(_cursor.moveToFirst()) {
        _result = new UnlockedUser();
        final int _tmpUserid;
        _tmpUserid = _cursor.getInt(_cursorIndexOfUserid);
        _result.setUserid(_tmpUserid);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpDomain;
        _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
        _result.setDomain(_tmpDomain);
        final int _tmpOrd;
        _tmpOrd = _cursor.getInt(_cursorIndexOfOrd);
        _result.setOrd(_tmpOrd);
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
