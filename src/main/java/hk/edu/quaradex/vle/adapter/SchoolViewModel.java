/*
 * Gives the UI school and student data from the AppRepository singleton. The school list LiveData
 * is fetched once in the constructor and reused, so every observer of this ViewModel, including
 * across configuration changes, sees the same stream. getStudents returns an observable per-school
 * query, while getStudentsNow returns a plain List straight from the DAO.
 */
package hk.edu.quaradex.vle.adapter;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import hk.edu.quaradex.vle.db.AppRepository;
import hk.edu.quaradex.vle.model.SchoolModel;
import hk.edu.quaradex.vle.model.StudentModel;

import java.util.List;

public class SchoolViewModel extends AndroidViewModel {

    private LiveData<List<SchoolModel>> schoolList;
    private AppRepository repository;

    public SchoolViewModel(Application application) {
        super(application);
        repository = AppRepository.getInstance(application);
        schoolList = repository.getAllSchoolsLive();
    }

    /**
     * Returns the same LiveData instance on every call.
     */
    public LiveData<List<SchoolModel>> getAllSchools() {
        return schoolList;
    }

    /**
     * Each call asks the DAO again and returns a new LiveData for the given lgdomain; it is not
     * cached like the school list.
     */
    public LiveData<List<StudentModel>> getStudents(String lgdomain) {
        return repository.studentDao.loadStudentsFromSchool(lgdomain);
    }

    public List<StudentModel> getStudentsNow(String lgdomain) {
        return repository.studentDao.loadStudentsFromSchoolNow(lgdomain);
    }

}
