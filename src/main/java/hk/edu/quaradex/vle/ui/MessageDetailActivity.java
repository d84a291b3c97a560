/*
 * Shows one message fetched by id from a school server and lets the user reply by mail, forward
 * it, flag it, open attachments, answer yes/no action rows and fill a form. onCreate wires the
 * buttons, reads the id, list position, SchoolModel and search flag from the launching Intent,
 * then runs loadMessageDetail on a worker thread and waits for it. If that fills the shared
 * message field, showMessageDetail builds the views. Later taps post changes through
 * MessageService with asynchronous Retrofit calls. A flag change is also broadcast locally to the
 * list screen, and pressing back returns the position and the possibly changed message to the
 * caller.
 */
package hk.edu.quaradex.vle.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.api.MessageService;
import hk.edu.quaradex.vle.api.VleResponse;
import hk.edu.quaradex.vle.common.App;
import hk.edu.quaradex.vle.common.Utils;
import hk.edu.quaradex.vle.common.form.FormBuilder;
import hk.edu.quaradex.vle.model.MessageDetail;
import hk.edu.quaradex.vle.model.MessageDetailAction;
import hk.edu.quaradex.vle.model.MessageDetailAttachment;
import hk.edu.quaradex.vle.model.MessageForm;
import hk.edu.quaradex.vle.model.SchoolModel;
import hk.edu.quaradex.vle.model.StudentModel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageDetailActivity extends AppCompatActivity {
    private static final String TAG = "MessageDetailActivity";
    private SchoolModel schoolModel;
    /**
     * Null until loadMessageDetail succeeds. It is read by every button handler, by setAction and
     * by onBackPressed, and the flag handler changes it in place.
     */
    private MessageDetail message;
    private ProgressBar pbMessage;
    private TextView tvMessageSubject;
    private TextView tvMessageReplyTo;
    private TextView tvMessageSentstamp;
    private WebView wvMessageDetail;
    private MaterialButton btnMessageReply;
    private MaterialButton btnMessageForward;
    private MaterialButton btnMessageFlagged;
    /**
     * Index of this message in the caller's list, taken from the Intent. It is echoed back in the
     * flag broadcast and in the back result so the caller can update the matching row.
     */
    private int position;
    /**
     * Chooses the search endpoint in loadMessageDetail and the result code in onBackPressed.
     */
    private boolean searchMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        App.getInstance().setContext(getApplicationContext());
        pbMessage = findViewById(R.id.pbMessage);
        tvMessageSubject = findViewById(R.id.tvMessageSubject);
        tvMessageReplyTo = findViewById(R.id.tvMessageReplyTo);
        tvMessageSentstamp = findViewById(R.id.tvMessageSentstamp);
        wvMessageDetail = findViewById(R.id.wvMessageDetail);
        btnMessageReply = findViewById(R.id.btnMessageReply);
        btnMessageForward = findViewById(R.id.btnMessageForward);
        btnMessageFlagged = findViewById(R.id.btnMessageFlagged);

        // Replies by handing a prefilled mail to another app, not through the server; the subject
        // is the original one prefixed with "Re: ".
        btnMessageReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] addresses = {message.getEmail()};
                String subject = "Re: " + message.getSubject();
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_EMAIL, addresses);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                // When no installed app accepts a mailto: Intent, resolveActivity returns null and
                // the tap does nothing.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        // Asks the server to forward this message to the address App holds. The answer is shown in
        // a dialog only on success; every other outcome is only logged.
        btnMessageForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonObject requestData = new JsonObject();
                requestData.addProperty("message", message.getId());
                requestData.addProperty("email", App.getInstance().getEmail());
                Call<VleResponse<String>> messageCall = MessageService.forwardMessage(schoolModel.getSchool().getUrl(), requestData);
                messageCall.enqueue(new Callback<VleResponse<String>>() {
                    @Override
                    public void onResponse(Call<VleResponse<String>> call, Response<VleResponse<String>> response) {
                        Log.d(TAG, "forwardMessage onResponse");
                        VleResponse<String> output = response.body();
                        if (output != null) {
                            if (output.getSuccess()) {
                                String result = output.getData();
                                // A data value of exactly "1" is reported as "Sent"; any other
                                // value, for example "0", is shown as "Fail: 0".
                                if (result.equals("1")) {
                                    result = "Sent";
                                }
                                else {
                                    result = "Fail: "+result;
                                }
                                new MaterialAlertDialogBuilder(MessageDetailActivity.this, R.style.MaterialAlertDialog__Center)
                                        .setMessage(result)
                                        .setPositiveButton("OK", null)
                                        .show();
                            } else {
                                Log.d(TAG, "ERROR:" + output.getMessage());
                            }
                        } else {
                            Log.d(TAG, "forwardMessage response:" + response.errorBody().toString());
                        }
                    }
                    @Override
                    public void onFailure(Call<VleResponse<String>> call, Throwable throwable) {
                        Log.d(TAG, "forwardMessage onFailure:" + throwable);
                    }
                });
            }
        });

        // Toggles the flag: "0" becomes "1", and any other stored value becomes "0". The button
        // look, the model, the list screen and the server are all updated in that order.
        btnMessageFlagged.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String flagged;
                if (message.getFlagged().equals("0")) {
                    flagged = "1";
                    btnMessageFlagged.setText("Flagged");
                    btnMessageFlagged.setIconTintResource(R.color.colorImportant);
                    btnMessageFlagged.setTextColor(Color.RED);
                    btnMessageFlagged.setStrokeColorResource(R.color.colorImportant);
                }
                else {
                    flagged = "0";
                    btnMessageFlagged.setText("Flag");
                    btnMessageFlagged.setIconTintResource(R.color.colorBlack);
                    btnMessageFlagged.setTextColor(Color.BLACK);
                    btnMessageFlagged.setStrokeColorResource(R.color.colorBlack);
                }
                // The model is changed before the server answers, and a failed request is only
                // logged. The screen and the value returned on back keep the new state either way.
                message.setFlagged(flagged);

                //
                // send broadcast message to update the status on MessageActivity
                //
                Intent intent = new Intent("MessageActivity");
                intent.putExtra("position", position);
                intent.putExtra("flagged", flagged);
                // Any receiver registered for the "MessageActivity" action gets the row position
                // and new flag value at once, without waiting for the server.
                LocalBroadcastManager.getInstance(MessageDetailActivity.this).sendBroadcast(intent);

                //
                // send API to server for updating
                //
                JsonObject requestData = new JsonObject();
                requestData.addProperty("id", message.getId());
                requestData.addProperty("flagged", flagged);
                Call<VleResponse<String>> messageCall = MessageService.setFlagged(schoolModel.getSchool().getUrl(), requestData);
                messageCall.enqueue(new Callback<VleResponse<String>>() {
                    @Override
                    public void onResponse(Call<VleResponse<String>> call, Response<VleResponse<String>> response) {
                        Log.d(TAG, "messageCall onResponse");
                        VleResponse<String> output = response.body();
                        if (output != null) {
                            if (output.getSuccess()) {
                                String data = output.getData();
                                Log.d(TAG, "setFlagged : " + output);
                            } else {
                                Log.d(TAG, "ERROR:" + output.getMessage());
                            }
                        } else {
                            Log.d(TAG, "messageCall response:" + response.errorBody().toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<VleResponse<String>> call, Throwable throwable) {
                        Log.d(TAG, "messageCall onFailure:" + throwable);
                    }
                });
            }
        });
        String id = getIntent().getStringExtra("id");
        // getInt returns 0 when the caller put no "position" extra.
        position = getIntent().getExtras().getInt("position");
        schoolModel = (SchoolModel) getIntent().getSerializableExtra("SchoolModel");
        searchMode = getIntent().getBooleanExtra("searchMode", false);
        Log.d(TAG, "message id= " + id);
        Log.d(TAG, "position id= " + position);
        // The request in loadMessageDetail uses the blocking execute(), so it is submitted to a
        // single-thread executor rather than run directly here.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<?> future = executor.submit(() -> {
            Log.d(TAG, "loadMessageDetail");
            Log.d(TAG, "pbMessage visible");
            pbMessage.setVisibility(View.VISIBLE);
            loadMessageDetail(id);
        });
        // Spins, logging on each pass, until the worker has finished, so showMessageDetail never
        // runs before message is either set or left null by a failed load.
        while (!future.isDone()) {
            Log.d(TAG, "wait showMessageDetail");
        }
        executor.shutdown();
        // A failed or empty load leaves message null; then no content is shown and only the
        // progress bar is hidden.
        if (message != null) {
            Log.d(TAG, " showMessageDetail");
            showMessageDetail();
        }
        Log.d(TAG, "pbMessage gone");
        pbMessage.setVisibility(View.GONE);
    }

    //
    // show the message in the layout
    //
    private void showMessageDetail() {
        tvMessageSubject.setText(message.getSubject());
        tvMessageReplyTo.setText(message.getReplyto());
        String dateString = "";
        try {
            // The sent stamp is expected as 14 digits (year, month, day, hour, minute, second) and
            // is shown as a month abbreviation, day and time. If parsing fails, the text stays
            // empty.
            SimpleDateFormat spf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK);
            Date mDate = spf.parse(message.getSentstamp());
            spf = new SimpleDateFormat("MMM dd, HH:mm:ss", Locale.UK);
            dateString = spf.format(mDate);
            Log.d(TAG, "New date:" + dateString);
        } catch (Exception e) {
            Log.d(TAG, " invalid message sentstamp");
        }
        tvMessageSentstamp.setText(dateString);
        // Raises the text zoom by 30 points over its current value each time this runs; the
        // WebView default of 100 becomes 130.
        wvMessageDetail.getSettings().setTextZoom(wvMessageDetail.getSettings().getTextZoom() + 30);
        String msg = message.getMessage();
        // The body is loaded as inline HTML with no base URL, so relative links in it have nothing
        // to resolve against.
        wvMessageDetail.loadDataWithBaseURL(null, msg,"text/html", "UTF-8", null);

        //
        // allow wvMessageDetail to scroll if contain iframe
        //
        if (msg.contains("<iframe")) {
            wvMessageDetail.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Stops the parent container from taking the gesture, so swipes over an
                    // embedded frame scroll the WebView instead of the page.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return v.onTouchEvent(event);
                }
            });
        }

        // Same two looks as the flag click handler uses: "0" shows the black "Flag" style, and any
        // other value shows the red "Flagged" style.
        if (message.getFlagged().equals("0")) {
            btnMessageFlagged.setText("Flag");
            btnMessageFlagged.setIconTintResource(R.color.colorBlack);
            btnMessageFlagged.setTextColor(Color.BLACK);
            btnMessageFlagged.setStrokeColorResource(R.color.colorBlack);
        }
        else {
            btnMessageFlagged.setText("Flagged");
            btnMessageFlagged.setIconTintResource(R.color.colorImportant);
            btnMessageFlagged.setTextColor(Color.RED);
            btnMessageFlagged.setStrokeColorResource(R.color.colorImportant);
        }

        // With no sender address there is nobody to reply to, so the reply button is disabled and
        // greyed.
        if (message.getEmail().equals("")) {
            btnMessageReply.setEnabled(false);
            btnMessageReply.setIconTintResource(R.color.colorGrey);
            btnMessageReply.setTextColor(Color.GRAY);
            btnMessageReply.setStrokeColorResource(R.color.colorGrey);
        }

        //
        // show attachments
        //
        ConstraintLayout constraintLayout = findViewById(R.id.csMessageContent);
        Flow flow = findViewById(R.id.flMessageAttachment);
        // One view id per attachment; the Flow helper positions only the views whose ids it is
        // given, so each card needs a generated id.
        int[] ids = new int[message.getAttachment().size()];
        int i = 0;
        for (MessageDetailAttachment a: message.getAttachment()) {
            CardView cv = (CardView) LayoutInflater.from(this).inflate(R.layout.component_message_attachment_cardview, null);
            cv.setId(View.generateViewId());
            cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = a.getUrl();
                    // Only URLs that Utils.isValidURL accepts open in WebActivity, with both
                    // single sign-on extras off. Other taps do nothing.
                    if (Utils.isValidURL(url)) {
                        Intent intent = new Intent(MessageDetailActivity.this, WebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("sso", false);
                        intent.putExtra("ssostudent", false);
                        startActivity(intent);
                    }
                }
            });
            ids[i++] = cv.getId();
            TextView tvFileName = cv.findViewById(R.id.tvFileName);
            tvFileName.setText(Utils.shortFileName(a.getFilename()));
            TextView tvFileExt = cv.findViewById(R.id.tvFileExt);
            // Takes the text after the last dot and uppercases it: "notes.v2.pdf" gives "PDF". A
            // name with no dot gives index -1 + 1 = 0, so the whole name is used.
            String ext = a.getFilename().substring(a.getFilename().lastIndexOf(".")+1).toUpperCase();
            tvFileExt.setText(ext);
            ImageView ivFileIcon = cv.findViewById(R.id.ivFileIcon);
            ivFileIcon.setImageResource(Utils.getFileIconResource(ext));
            constraintLayout.addView(cv);
        }
        // Hands all card ids to the Flow at once, after every card has been added to the
        // ConstraintLayout.
        flow.setReferencedIds(ids);

        //
        // show actions
        //
        LinearLayout linearLayout = findViewById(R.id.llMessageAttachment);
        // Rows are built only when the message carries an action verb; setAction sends that verb
        // with every answer.
        if (message.getAction() != null) {
            for (MessageDetailAction action: message.getActionlist()) {
                // Each action becomes one row with a Yes and a No box and the action name. The
                // list container is made visible once the first row is added.
                ConstraintLayout cs = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.component_message_action_yesno, null);
                CheckBox cbYes = cs.findViewById(R.id.cbActionYes);
                CheckBox cbNo = cs.findViewById(R.id.cbActionNo);
                TextView tvDesc = cs.findViewById(R.id.tvActionDesc);
                // Initial states are set before each box gets its listener, so filling in the
                // saved answers sends nothing to the server.
                cbYes.setChecked(action.getValue().equals("Y"));
                cbYes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Each box sends only when it becomes ticked, so one tap sends one answer:
                        // ticking No sends "N" and unticks Yes; unticking Yes ticks No. If the
                        // stored value is neither "Y" nor "N", both boxes start unticked.
                        cbNo.setChecked(!isChecked);
                        if (isChecked) {
                            setAction(action, "Y");
                        }
                    }
                });
                cbNo.setChecked(action.getValue().equals("N"));
                cbNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        cbYes.setChecked(!isChecked);
                        if (isChecked) {
                            setAction(action, "N");
                        }
                    }
                });
                tvDesc.setText(action.getName());
                linearLayout.addView(cs);
                linearLayout.setVisibility(View.VISIBLE);
            }

        }

        //
        // show form
        //
        if (message.getForm() != null) {
            LinearLayout llMessageForm = findViewById(R.id.llMessageForm );
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // FormBuilder draws the message's forms into llMessageForm, using schoolModel for its
            // own requests.
            FormBuilder formBuilder = new FormBuilder(this, llMessageForm, schoolModel);
            formBuilder.build(message.getForm());
        }
    }

    //
    // send one yes/no answer of an action row
    //
    private void setAction(MessageDetailAction action, String value) {
        // Sends the message id, the message's action verb, the action's pid and the chosen "Y" or
        // "N". The server's answer is only logged, and the boxes keep the user's choice even if
        // the request fails.
        JsonObject requestData = new JsonObject();
        requestData.addProperty("msg", message.getId());
        requestData.addProperty("verb", message.getAction());
        requestData.addProperty("pid", action.getPid());
        requestData.addProperty("value", value);
        Call<VleResponse<String>> messageCall = MessageService.setAction(schoolModel.getSchool().getUrl(), requestData);
        messageCall.enqueue(new Callback<VleResponse<String>>() {
            @Override
            public void onResponse(Call<VleResponse<String>> call, Response<VleResponse<String>> response) {
                Log.d(TAG, "messageCall onResponse");
                VleResponse<String> output = response.body();
                if (output != null) {
                    if (output.getSuccess()) {
                        String data = output.getData();
                        Log.d(TAG, "setAction : " + output);
                    } else {
                        Log.d(TAG, "ERROR:" + output.getMessage());
                    }
                } else {
                    Log.d(TAG, "messageCall response:" + response.errorBody().toString());
                }
            }

            @Override
            public void onFailure(Call<VleResponse<String>> call, Throwable throwable) {
                Log.d(TAG, "messageCall onFailure:" + throwable);
            }
        });
    }

    //
    // get detail from server
    //
    private void loadMessageDetail(String id) {
        JsonObject requestData = new JsonObject();
        requestData.addProperty("id", id);
        Call<VleResponse<MessageDetail>> messageCall;
        // Messages opened from search results are fetched from a separate search endpoint with the
        // same id payload.
        if (searchMode) {
            messageCall = MessageService.getMessageSearch(schoolModel.getSchool().getUrl(), requestData);
        }
        else {
            messageCall = MessageService.getMessage(schoolModel.getSchool().getUrl(), requestData);
        }
        try {
            // Blocks the calling thread until the server answers, so this must run off the main
            // thread, as onCreate arranges.
            Response<VleResponse<MessageDetail>> response = messageCall.execute();
            VleResponse<MessageDetail> output = response.body();
            if (output != null) {
                if (output.getSuccess()) {
                    // Only a successful response sets message; an error answer, an empty body or
                    // an IOException leaves it null.
                    message = output.getData();
                    Log.d(TAG, "loadMessage subject " + message.getSubject());
                    // Form keys are treated as student ids. The matching name is found and logged
                    // for each form.
                    for (Map.Entry<String, MessageForm> entry : message.getForm().entrySet()) {
                        String studentLabel = getStudentNameById(entry.getKey());
                        Log.d(TAG, "loadMessage form title: " + entry.getKey() + ":" + entry.getValue().getTitle()+":"+entry.getValue().getSubtitle());
                        if (studentLabel != null) {
                            Log.d(TAG, "loadMessage form studentLabel: " + studentLabel);
                        }
                    }
                } else {
                    Log.d(TAG, "ERROR:" + output.getMessage());
                }
            } else {
                Log.d(TAG, "messageCall response:" + response.errorBody().toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "ERROR:" + e.getMessage());
        }
    }

    //
    // return student name of id
    //
    private String getStudentNameById(String id) {
        // Walks the school's students and returns "first last" for the first whose numeric id
        // equals the key, or null when none match. The key must parse as an int.
        for (StudentModel studentModel: schoolModel.getStudentList()) {
            if (studentModel.getStudent().getId() == Integer.parseInt(id)) {
                return studentModel.getStudent().getFirstname()+" "+studentModel.getStudent().getLastname();
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Returns the position and the current message, including any flag change. A search-mode
        // screen reports RESULT_CANCELED and any other reports RESULT_OK, so the caller can tell
        // the two apart.
        Intent intent = new Intent();
        intent.putExtra("position", position);
        intent.putExtra("message", message);
        if (searchMode) {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        else {
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }
}
