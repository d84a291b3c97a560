package hk.edu.quaradex.vle.db;

import androidx.room.RoomDatabase;

/**
 * The app's Room database with its three DAOs. Room.databaseBuilder finds AppDatabase_Impl by
 * name, which holds the schema.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract UserDao userDao();

    public abstract StudentDao studentDao();

    public abstract SchoolDao schoolDao();
}
