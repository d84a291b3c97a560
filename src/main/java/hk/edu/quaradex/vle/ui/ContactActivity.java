/*
 * Lists contact groups fetched from the server at the "apiurl" extra, with a search box that
 * filters them. If a "user" extra is given, the teachers of that user are requested; otherwise the
 * general contact list is requested. The adapter receives the list in the callback, and each
 * change to the query text re-runs the adapter's filter.
 */
package hk.edu.quaradex.vle.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.adapter.ContactGroupAdapter;
import hk.edu.quaradex.vle.api.ContactService;
import hk.edu.quaradex.vle.api.VleListResponse;
import hk.edu.quaradex.vle.common.App;
import hk.edu.quaradex.vle.model.ContactGroup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactActivity extends AppCompatActivity {

    private final static String TAG = ContactActivity.class.getSimpleName();

    private ProgressBar progressBar;
    private SearchView svSearch;
    private RecyclerView rvContactGroup;

    private ContactGroupAdapter contactGroupAdapter;
    private String apiurl;
    /**
     * Stays null unless a "user" extra is present. That null is what routes the load to
     * getContacts instead of getTeachers.
     */
    private String[] user = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contacts);
        App.getInstance().setContext(getApplicationContext());
        progressBar = findViewById(R.id.progressbar);
        svSearch = findViewById(R.id.svSearch);

        rvContactGroup = findViewById(R.id.rvContactGroup);
        // Expects the Intent to carry extras. getExtras returns null when there are none, and this
        // line would then throw.
        apiurl = getIntent().getExtras().getString("apiurl");

        String u = getIntent().getExtras().getString("user");
        if (u != null) {
            // The single user is wrapped in an array so it can be sent as a JSON list.
            user = new String[]{u};
        }

        contactGroupAdapter = new ContactGroupAdapter(this, apiurl);
        rvContactGroup.setAdapter(contactGroupAdapter);
        rvContactGroup.setLayoutManager(new LinearLayoutManager(this));

        svSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView. Filtering already
                // happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                Log.d(TAG, "onQueryTextChange : " + query);
                if (contactGroupAdapter != null) {
                    // Filters on every keystroke. An empty query is passed through like any other
                    // query.
                    contactGroupAdapter.getFilter().filter(query);
                }
                return false;
            }
        });

        loadContactGroupList();
    }

    private void loadContactGroupList() {
        progressBar.setVisibility(View.VISIBLE);

        Call<VleListResponse<ContactGroup>> call;
        JsonObject requestData = new JsonObject();

        // with a user given, only that user's teachers are loaded
        if (user != null) {
            JsonArray jsonArray = new JsonArray();

            for (String u : user)
            {
                jsonArray.add(u);
            }

            requestData.add("user", jsonArray);
            call = ContactService.getTeachers(apiurl, requestData);
        } else {
            // Sends an empty JSON object, with no "user" key.
            call = ContactService.getContacts(apiurl, requestData);
        }
        call.enqueue(new Callback<VleListResponse<ContactGroup>>() {
            @Override
            public void onResponse(Call<VleListResponse<ContactGroup>> call, Response<VleListResponse<ContactGroup>> response) {
                VleListResponse<ContactGroup> output = response.body();
                // An unsuccessful answer leaves the current list unchanged. The progress bar is
                // hidden in every case.
                if (output != null && output.getSuccess()) {
                    contactGroupAdapter.setContactGroupList(output.getData());
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<VleListResponse<ContactGroup>> call, Throwable throwable) {
                progressBar.setVisibility(View.GONE);
                Log.d(TAG, "call onFailure:" + throwable);
                throwable.printStackTrace();
            }
        });
    }
}
