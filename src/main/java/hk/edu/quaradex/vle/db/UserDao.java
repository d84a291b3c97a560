/*
 * Declares the storage operations for UnlockedUser rows: an upsert, observable single-row and list
 * reads, and blocking list and id lookups.
 */
package hk.edu.quaradex.vle.db;

import androidx.lifecycle.LiveData;

import hk.edu.quaradex.vle.model.UnlockedUser;

import java.util.List;

public interface UserDao {
    void save(UnlockedUser user);

    LiveData<UnlockedUser> load(final int id);

    LiveData<List<UnlockedUser>> getAllUsers();

    List<UnlockedUser> getAllUsersNow();

    UnlockedUser hasUser(final int id);
}
