/*
 * Lists a school's messages for all of its students. loadMessageList and searchMessageList each
 * build a request from the student ids and hand a Retrofit call to showMessageList, which fills
 * MessageAdapter and then narrows it to the checked tags. The filter field, tagList and the
 * adapter's search mode are shared state, and the filter buttons, swipes, the mark-all-read button
 * and the search box each change one of them and then reload. A detail screen started from here
 * reports back through onActivityResult, and reports flag changes through a local broadcast on the
 * action "MessageActivity", which is registered in onCreate and unregistered in onDestroy.
 */
package hk.edu.quaradex.vle.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.adapter.MessageAdapter;
import hk.edu.quaradex.vle.api.MessageService;
import hk.edu.quaradex.vle.api.VleListResponse;
import hk.edu.quaradex.vle.api.VleResponse;
import hk.edu.quaradex.vle.common.App;
import hk.edu.quaradex.vle.common.Constants;
import hk.edu.quaradex.vle.model.Message;
import hk.edu.quaradex.vle.model.MessageDetail;
import hk.edu.quaradex.vle.model.SchoolModel;
import hk.edu.quaradex.vle.model.StudentModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows a school's messages, filtered by tag chips that all start checked, by the unread, read and
 * flagged buttons, or replaced by search results. A "messageid" extra opens that message once the
 * list is loaded.
 */
public class MessageActivity extends AppCompatActivity {

    private final static String TAG = MessageActivity.class.getSimpleName();

    private ProgressBar pbMessage;
    private ChipGroup cgTag;
    private SearchView svSearch;
    private RecyclerView rvMessage;

    private MessageAdapter messageAdapter;
    private SchoolModel schoolModel;
    /**
     * The list passed to initChipGroup, kept by reference, so checking or unchecking a chip edits
     * that same list in place.
     */
    private List<String> tagList;
    /**
     * One of Message.MESSAGE_FILTER_*, or null for every message.
     */
    private String filter = null;
    /**
     * Taken from the "messageid" extra and set to null by openNotifiedMessage after its first use,
     * so later reloads do not open the message again.
     */
    private String messageId;

    /**
     * MessageDetailActivity broadcasts a flag change with the row position.
     */
    private final BroadcastReceiver flagReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without a position reads as 0, the first row.
            messageAdapter.updateItemFlagged(intent.getIntExtra("position", 0), intent.getStringExtra("flagged"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message);
        App.getInstance().setContext(getApplicationContext());
        pbMessage = findViewById(R.id.pbMessage);
        cgTag = findViewById(R.id.cgTag);
        svSearch = findViewById(R.id.svSearch);
        rvMessage = findViewById(R.id.rvMessage);

        schoolModel = (SchoolModel) getIntent().getSerializableExtra("SchoolModel");
        messageId = getIntent().getStringExtra("messageid");

        messageAdapter = new MessageAdapter(this, schoolModel);
        rvMessage.setAdapter(messageAdapter);
        rvMessage.setLayoutManager(new LinearLayoutManager(this));
        rvMessage.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Attaching readSwipe lets its getSwipeDirs decide for each row whether a left swipe is
        // allowed.
        new ItemTouchHelper(readSwipe).attachToRecyclerView(rvMessage);

        // Registered in onCreate so that flag changes from a detail screen reach the adapter while
        // this screen lives.
        LocalBroadcastManager.getInstance(this).registerReceiver(flagReceiver, new IntentFilter("MessageActivity"));

        initFilterButton(R.id.btnFilterUnread, Message.MESSAGE_FILTER_UNREAD);
        initFilterButton(R.id.btnFilterRead, Message.MESSAGE_FILTER_READ);
        initFilterButton(R.id.btnFilterFlagged, Message.MESSAGE_FILTER_FLAGGED);
        MaterialButton btnAllRead = findViewById(R.id.btnAllRead);
        // Marks every message of the listed students read, then sendAndReload fetches the list
        // again.
        btnAllRead.setOnClickListener(v -> sendAndReload(MessageService.setAllRead(schoolModel.getSchool().getUrl(), userRequest())));

        svSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchMessageList(query);
                // Returning false lets the SearchView also run its own default handling of the
                // submit.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Clearing the search brings the list back.
                if (query.isEmpty() && messageAdapter.isSearchMode()) {
                    // Only in search mode: an empty query over the normal list needs no reload,
                    // and this reload brings back the list under the current filter.
                    loadMessageList();
                }
                return false;
            }
        });

        // tagList is set here, and showMessageList's callback joins it, so the chips are built
        // before the first load.
        initChipGroup(cgTag, schoolModel.getTags());
        loadMessageList();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(flagReceiver);
        super.onDestroy();
    }

    /**
     * The detail screen returns the row position and the loaded message. The row is then read, and
     * leaves a list that its new state no longer matches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data is handled; any other result leaves the list
        // as it was.
        if (requestCode != Constants.REQUEST_MESSAGE_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        MessageDetail detail = (MessageDetail) data.getSerializableExtra("message");
        if (detail == null) {
            return;
        }
        // The row at the returned position must hold the returned message id, otherwise the update
        // is dropped.
        Message message = messageAdapter.getItem(data.getIntExtra("position", 0));
        if (!message.getId().equals(detail.getId())) {
            return;
        }
        // Opening a message reads it, so its new flag becomes "0" whatever it was.
        message.setNew("0");
        message.setFlagged(detail.getFlagged());
        // Example: under the unread filter an opened message is now read and leaves the list;
        // under the flagged filter it leaves only when the detail reports "0"; otherwise the row
        // is redrawn in place.
        if (Message.MESSAGE_FILTER_UNREAD.equals(filter)
                || (Message.MESSAGE_FILTER_FLAGGED.equals(filter) && "0".equals(detail.getFlagged()))) {
            messageAdapter.removeItemById(detail.getId());
        } else {
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds {"user": [ids]} from every student of the school; the list and search requests add
     * their own properties to this object.
     */
    private JsonObject userRequest() {
        JsonArray jsonArray = new JsonArray();
        for (StudentModel s : schoolModel.getStudentList()) {
            jsonArray.add(s.getStudent().getId());
        }
        JsonObject requestData = new JsonObject();
        requestData.add("user", jsonArray);
        return requestData;
    }

    private void loadMessageList() {
        JsonObject requestData = userRequest();
        // A null filter sends no filter property at all.
        if (filter != null) {
            requestData.addProperty("filter", filter);
        }
        showMessageList(MessageService.getMessageList(schoolModel.getSchool().getUrl(), requestData), false);
    }

    private void searchMessageList(String keyword) {
        JsonObject requestData = userRequest();
        // A search ignores the current filter; it turns on search mode, so clearing the query
        // reloads the filtered list.
        requestData.addProperty("keyword", keyword);
        showMessageList(MessageService.getMessageListSearch(schoolModel.getSchool().getUrl(), requestData), true);
    }

    private void showMessageList(Call<VleListResponse<Message>> call, boolean searchMode) {
        pbMessage.setVisibility(View.VISIBLE);
        call.enqueue(new Callback<VleListResponse<Message>>() {
            @Override
            public void onResponse(Call<VleListResponse<Message>> call, Response<VleListResponse<Message>> response) {
                VleListResponse<Message> output = response.body();
                if (output != null && output.getSuccess()) {
                    // Search mode is set together with the data, so onQueryTextChange can tell
                    // whether clearing the query needs a reload.
                    messageAdapter.setSearchMode(searchMode);
                    messageAdapter.setMessageList(output.getData());
                    // The fresh list is narrowed at once to the checked tags joined by commas,
                    // e.g. "Notice,Event" when those two chips are checked.
                    messageAdapter.getFilter().filter(TextUtils.join(",", tagList));
                    // Runs only after a successful load, so the notified message's position is
                    // looked up in the fresh list.
                    openNotifiedMessage();
                } else if (output != null) {
                    Log.d(TAG, "ERROR:" + output.getMessage());
                }
                // The progress bar is hidden after every answer, whether or not it succeeded.
                pbMessage.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<VleListResponse<Message>> call, Throwable throwable) {
                pbMessage.setVisibility(View.GONE);
                Log.d(TAG, "call onFailure:" + throwable);
            }
        });
    }

    /**
     * Opens the message named by a notification, once.
     */
    private void openNotifiedMessage() {
        if (messageId == null) {
            return;
        }
        Intent intent = new Intent(this, MessageDetailActivity.class);
        intent.putExtra("SchoolModel", schoolModel);
        intent.putExtra("id", messageId);
        // The position goes along so that onActivityResult can check the row against the returned
        // id.
        intent.putExtra("position", messageAdapter.getPosition(messageId));
        // Set to null before the start, so the next load does not open the same message again.
        messageId = null;
        startActivityForResult(intent, Constants.REQUEST_MESSAGE_CODE);
    }

    /**
     * A filter button shows only the messages of its filter; tapping it again shows them all.
     */
    private void initFilterButton(int id, String buttonFilter) {
        MaterialButton button = findViewById(id);
        button.setOnClickListener(v -> {
            // Example: with the filter null, tapping Unread sets it to unread, tapping Unread
            // again clears it, and tapping Read while Unread is on switches to read.
            filter = buttonFilter.equals(filter) ? null : buttonFilter;
            loadMessageList();
        });
    }

    private void sendAndReload(Call<VleResponse<String>> call) {
        call.enqueue(new Callback<VleResponse<String>>() {
            @Override
            public void onResponse(Call<VleResponse<String>> call, Response<VleResponse<String>> response) {
                VleResponse<String> output = response.body();
                if (output != null && !output.getSuccess()) {
                    Log.d(TAG, "ERROR:" + output.getMessage());
                }
                // The list is reloaded even when the server reports failure; onFailure only logs.
                loadMessageList();
            }

            @Override
            public void onFailure(Call<VleResponse<String>> call, Throwable throwable) {
                Log.d(TAG, "call onFailure:" + throwable);
            }
        });
    }

    /**
     * Swiping a message to the left marks it read when it is new and unread otherwise; only
     * messages whose canswipeleft is "1" can be swiped.
     */
    private final ItemTouchHelper.SimpleCallback readSwipe = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        @Override
        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            Message message = messageAdapter.getItem(viewHolder.getAdapterPosition());
            // Returning 0 turns swiping off for this row alone.
            return "1".equals(message.getCanswipeleft()) ? ItemTouchHelper.LEFT : 0;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Rows cannot be dragged into a new order, so no move is accepted.
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            Message message = messageAdapter.getItem(viewHolder.getAdapterPosition());
            JsonObject requestData = new JsonObject();
            requestData.addProperty("id", message.getId());
            String url = schoolModel.getSchool().getUrl();
            // New "1" means unread, so the swipe marks the message read; any other value marks it
            // unread. The reload that follows replaces the list.
            sendAndReload("1".equals(message.getNew())
                    ? MessageService.setRead(url, requestData)
                    : MessageService.setUnread(url, requestData));
        }
    };

    private void initChipGroup(ChipGroup chipGroup, List<String> tags) {
        // Clearing first keeps chips from piling up if the group is built again.
        chipGroup.removeAllViews();
        tagList = tags;
        for (String text : tags) {
            Chip chip = new Chip(this);
            chip.setText(text);
            chip.setTag(text);
            chip.setTextColor(getResources().getColorStateList(R.color.chip_text_color, getTheme()));
            chip.setChipBackgroundColorResource(R.color.chip_background_color);
            chip.setCheckable(true);
            // The chip is checked before its listener is attached, so this does not add the tag to
            // tagList a second time.
            chip.setChecked(true);
            chip.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    // A tag checked again is appended at the end, so the joined order can differ
                    // from the chip order.
                    tagList.add(buttonView.getText().toString());
                } else {
                    tagList.remove(buttonView.getText().toString());
                }
                // Re-filters the loaded list in the adapter without a new server call.
                messageAdapter.getFilter().filter(TextUtils.join(",", tagList));
            });
            chipGroup.addView(chip);
        }
    }
}
