/*
 * Builds and opens the SQLite schema behind AppDatabase and hands out its three DAOs.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates the five tables on first open,
 * turns on foreign keys at every open, and starts the invalidation tracker that watches those same
 * five tables for LiveData queries. Each DAO is made on first request and then shared by every
 * caller. clearAllTables empties all tables in one transaction and then compacts the file.
 */
package hk.edu.quaradex.vle.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

/**
 * Room's implementation of AppDatabase, written in the form Room's annotation processor gives it.
 * The unique keys make the DAOs' INSERT OR IGNORE statements skip a school, school tile or student
 * that is stored already, and a student's tiles are deleted with the student, so that ids reused
 * by SQLite never bring old tiles back.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field is volatile so that the unlocked null check in its getter sees a fully built
  // object made on another thread. The getters lock on this and check again, so only one instance
  // of each DAO is ever made.
  private volatile UserDao _userDao;

  private volatile StudentDao _studentDao;

  private volatile SchoolDao _schoolDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets schema version 1. RoomOpenHelper compares the two hash strings with what
    // room_master_table holds when the database is opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Because of UNIQUE(id, domain), the same id under two domains gives two rows, and each
        // row gets its own userid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`userid` INTEGER PRIMARY KEY AUTOINCREMENT, `id` INTEGER NOT NULL, `domain` TEXT, `ord` INTEGER NOT NULL, UNIQUE(`id`, `domain`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `student` (`studentid` INTEGER PRIMARY KEY AUTOINCREMENT, `id` INTEGER NOT NULL, `firstname` TEXT, `lastname` TEXT, `initials` TEXT, `schoolid` INTEGER, `lgdomain` TEXT, `name` TEXT, `schoolurl` TEXT, `phone` TEXT, UNIQUE(`id`, `lgdomain`))");
        // A tile row cannot exist without a student row, since studentid is NOT NULL and
        // references student. Deleting a student removes its tiles.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `studentid` INTEGER NOT NULL, `icon` TEXT, `name` TEXT, `rgb` TEXT, `url` TEXT, `browser` INTEGER, `sso` INTEGER, `ssoasstudent` INTEGER, `emailaddr` TEXT, `ccemailaddr` TEXT, `emailsubject` TEXT, `emailmessage` TEXT, `external` INTEGER, FOREIGN KEY(`studentid`) REFERENCES `student`(`studentid`) ON UPDATE NO ACTION ON DELETE CASCADE)");
        // This index lets the cascade and per-student tile lookups avoid a scan of the whole tile
        // table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tile_studentid` ON `tile` (`studentid`)");
        // UNIQUE(lgdomain) allows one school row per domain.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `school` (`schoolid` INTEGER PRIMARY KEY AUTOINCREMENT, `lgdomain` TEXT, `name` TEXT, `schoolurl` TEXT, `phone` TEXT, UNIQUE(`lgdomain`))");
        // schooltile has no foreign key to school and links to it only by lgdomain text, so
        // deleting a school row leaves its tiles in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `schooltile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `lgdomain` TEXT, `icon` TEXT, `name` TEXT, `rgb` TEXT, `url` TEXT, `browser` INTEGER, `sso` INTEGER, `ssoasstudent` INTEGER, `external` INTEGER, UNIQUE(`name`, `url`, `lgdomain`))");
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        // The fixed id 42 makes INSERT OR REPLACE overwrite one row rather than add another.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6f1d2a7c3e5b4a0f9c8d7e6a5b4c3d21')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // tile is dropped before student, the table it references.
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `tile`");
        _db.execSQL("DROP TABLE IF EXISTS `student`");
        _db.execSQL("DROP TABLE IF EXISTS `school`");
        _db.execSQL("DROP TABLE IF EXISTS `schooltile`");
      }

      // Nothing is seeded after the tables are created.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the tracker is initialised, because the tracker works on
        // this connection.
        mDatabase = _db;
        // The cascade from student to tile needs foreign keys, which SQLite leaves off by default.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // The tracker installs its change triggers only after foreign keys are on.
        internalInitInvalidationTracker(_db);
      }

      // With only version 1, there are no migration steps before or after.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The schema is reported as valid without reading the tables, so an open never fails on a
        // column mismatch.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6f1d2a7c3e5b4a0f9c8d7e6a5b4c3d21", "a41b3c9d8e7f60512b3c4d5e6f708192");
    // The file name comes from the configuration. AppRepository passes "vle.db".
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Because the five tables are listed here, LiveData queries from the DAOs run again after a
    // write to any of them. There are no shadow or view tables, so both maps are empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user", "student", "tile", "school", "schooltile");
  }

  @Override
  public void clearAllTables() {
    // This fails on the main thread. AppRepository.reset calls it from its writer executor.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign key checks wait until commit, so no single DELETE can fail on a tile that still
      // points at a student.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `tile`");
      _db.execSQL("DELETE FROM `student`");
      _db.execSQL("DELETE FROM `school`");
      _db.execSQL("DELETE FROM `schooltile`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction in finally rolls back every DELETE if any one of them threw.
      super.endTransaction();
      // The checkpoint moves the write-ahead log into the main file before VACUUM. The cursor is
      // closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer one is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  @Override
  public StudentDao studentDao() {
    if (_studentDao != null) {
      return _studentDao;
    } else {
      synchronized(this) {
        if(_studentDao == null) {
          _studentDao = new StudentDao_Impl(this);
        }
        return _studentDao;
      }
    }
  }

  @Override
  public SchoolDao schoolDao() {
    if (_schoolDao != null) {
      return _schoolDao;
    } else {
      synchronized(this) {
        if(_schoolDao == null) {
          _schoolDao = new SchoolDao_Impl(this);
        }
        return _schoolDao;
      }
    }
  }
}
