/*
 * Declares the school and school-tile queries that AppRepository uses.
 */
package hk.edu.quaradex.vle.db;

import androidx.lifecycle.LiveData;

import hk.edu.quaradex.vle.model.School;
import hk.edu.quaradex.vle.model.SchoolModel;
import hk.edu.quaradex.vle.model.SchoolTile;

import java.util.List;

/**
 * Schools and their tiles. getAllSchool and loadSchools give each school with its tiles and its
 * students.
 */
public interface SchoolDao {
    long save(School school);

    /**
     * AppRepository.saveSchool calls this on its writer thread and always passes a list, which is
     * empty when the school had no tiles.
     */
    void save(School school, List<SchoolTile> tiles);

    void saveTile(List<SchoolTile> tiles);

    void save(SchoolTile tile);

    void saveSchools(List<School> schools);

    void saveSchool(School school);

    void delete(School school);

    void deleteAllSchool();

    /**
     * lgdomain is unique in the school table, so at most one school matches.
     */
    School getSchool(final String lgdomain);

    LiveData<List<School>> loadSchools2();

    LiveData<List<SchoolModel>> loadSchools();

    List<SchoolModel> getAllSchool();

    LiveData<SchoolTile> loadTile(final int id);

    LiveData<List<SchoolTile>> loadTileFromSchool(final String lgdomain);
}
