/*
 * Builds an emergency-notice form from the permission JSON held by App, then posts the user's
 * choices to the server. onCreate parses that JSON once. Based on its keys, it fills in the
 * template spinner, adds one checkbox per year, looks up the school checkboxes and reveals each
 * send button whose flag is "1". Every button calls sendEmergency with its own type string.
 * sendEmergency reads the same fields back, joins the checked labels into quoted comma-separated
 * lists and enqueues one Retrofit call. It depends on state that onCreate sets, so it only behaves
 * as intended after the JSON has parsed.
 */
package hk.edu.quaradex.vle.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.api.RegisterService;
import hk.edu.quaradex.vle.common.App;
import hk.edu.quaradex.vle.common.Utils;
import hk.edu.quaradex.vle.model.Output;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the views found in onCreate and the values parsed from the emergency JSON. These must stay
 * in step, because sendEmergency reads a view only when the matching value shows it was set up.
 */
public class EmergencyActivity extends AppCompatActivity {

    private static final String TAG = "EmergencyActivity";

    private ProgressBar progressBar;

    private TextInputLayout tiSubject;

    private TextInputLayout tiMessage;

    private MaterialButton btnSend;

    private MaterialButton btnSendUrgent;

    private MaterialButton btnSendIncludeStudents;

    private MaterialButton btnSendUrgentIncludeStudents;

    private MaterialButton btnRecallLast;

    private LinearLayout llEmergencyScope;

    private LinearLayout llEmergencyYear;

    private CheckBox cbJcsrs;

    private CheckBox cbDc;

    private CheckBox cbRc;

    private CheckBox cbAbacus;

    private CheckBox cbTc;

    private CheckBox cbTy;

    private CheckBox cbWks;

    private CheckBox cbBs;

    private CheckBox cbBhs;

    private CheckBox cbCwbs;

    private CheckBox cbGs;

    private CheckBox cbKs;

    private CheckBox cbKjs;

    private CheckBox cbQbs;

    private CheckBox cbPs;

    private CheckBox cbSjs;

    private CheckBox cbIs;

    private CheckBox cbKgv;

    private CheckBox cbSc;

    private CheckBox cbSis;

    private CheckBox cbWis;

    /**
     * One checkbox per comma-separated "yrs" entry, in the same order. It is built only when "yrs"
     * is present.
     */
    private CheckBox[] cbYears;

    private TextView tvTemplate;

    private Spinner spTemplate;

    /**
     * With "all" the school checkboxes are used, any other non-null value is sent as the only
     * school, and null sends an empty school string.
     */
    private String scope;

    /**
     * Non-null means cbYears was built in onCreate, which sendEmergency relies on when it loops
     * over the array.
     */
    private String years;

    /**
     * Each of these flag strings shows its button only when it is exactly "1"; null or any other
     * text leaves the button unwired.
     */
    private String send;

    private String sendurgent;

    private String sendincludestudents;

    /**
     * Non-empty means spTemplate was found and given an adapter, so sendEmergency reads its
     * selected item.
     */
    private String templates;

    /**
     * Stays null when the stored string cannot be parsed.
     */
    private JSONObject emergencyJsonObject = null;

    private String sendurgentincludestudents = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency);
        App.getInstance().setContext(getApplicationContext());

        // progressBar
        progressBar = findViewById(R.id.progressbar);

        tiSubject = findViewById(R.id.tiSubject);

        tiMessage = findViewById(R.id.tiMessage);

        // llEmergencyScope
        llEmergencyScope = findViewById(R.id.llEmergencyScope);

        llEmergencyYear = findViewById(R.id.llEmergencyYear);

        Log.d(TAG, "Emergency detail:" + App.getInstance().getEmergencyJson());

        try {
            // A JSONException anywhere in this block jumps to the catch, which only logs. The rest
            // of the setup, including the recall button, is then skipped, and no button gets a
            // click listener.
            emergencyJsonObject = new JSONObject(App.getInstance().getEmergencyJson());

            // The has() check turns an absent key into null, which every later test treats as not
            // granted.
            scope = emergencyJsonObject.has("scope") ? emergencyJsonObject.getString("scope") : null;

            years = emergencyJsonObject.has("yrs") ? emergencyJsonObject.getString("yrs") : null;

            // send
            send = emergencyJsonObject.has("send") ? emergencyJsonObject.getString("send") : null;

            // sendurgent
            sendurgent = emergencyJsonObject.has("sendurgent") ? emergencyJsonObject.getString("sendurgent") : null;

            // sendincludestudents
            sendincludestudents = emergencyJsonObject.has("sendincludestudents") ? emergencyJsonObject.getString("sendincludestudents") : null;

            // sendurgentincludestudents
            sendurgentincludestudents = emergencyJsonObject.has("sendurgentincludestudents") ? emergencyJsonObject.getString("sendurgentincludestudents") : null;

            // templates
            templates = emergencyJsonObject.has("templates") ? emergencyJsonObject.getString("templates") : null;

            scope = emergencyJsonObject.has("scope") ? emergencyJsonObject.getString("scope") : null;

            Log.d(TAG, "Emergency detail scope:" + scope);
            Log.d(TAG, "Emergency detail yrs:" + emergencyJsonObject.optString("yrs"));
            Log.d(TAG, "Emergency detail send:" + send);
            Log.d(TAG, "Emergency detail sendurgent:" + sendurgent);
            Log.d(TAG, "Emergency detail templates:" + templates);

            if (templates != null && !templates.isEmpty()) {

                // spinner
                tvTemplate = findViewById(R.id.tvTemplate);
                tvTemplate.setVisibility(View.VISIBLE);
                spTemplate = findViewById(R.id.spTemplate);
                spTemplate.setVisibility(View.VISIBLE);
                spTemplate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        ((TextView) parentView.getChildAt(0)).setTextSize(16);
                        Typeface typeface = ResourcesCompat.getFont(EmergencyActivity.this, R.font.cerebri_sans_pro);
                        ((TextView) parentView.getChildAt(0)).setTypeface(typeface);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                });
                // Each comma-separated piece becomes one spinner entry; for example "A,B" gives
                // the two entries "A" and "B".
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Arrays.asList(templates.split(",")));
                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spTemplate.setAdapter(spinnerArrayAdapter);
            }

            // optString returns "" when "yrs" is absent, and "".split(",") gives one empty entry,
            // so the logging loop still runs once. The same list supplies the checkbox labels
            // below.
            List<String> itemList1 = new ArrayList<>(Arrays.asList(emergencyJsonObject.optString("yrs").split(",")));

            for (int i = 0; i < itemList1.size(); i++) {
                Log.d(TAG, "Emergency detail yr:" + itemList1.get(i));
            }

            // llEmergencyYear
            if (years != null) {
                llEmergencyYear.setVisibility(View.VISIBLE);

                // getString cannot hit a missing key here, because years is non-null only when
                // "yrs" was present.
                List<String> itemList = new ArrayList<>(Arrays.asList(emergencyJsonObject.getString("yrs").split(",")));

                // One params object is shared by every year checkbox, giving each the same width
                // and a left margin of Utils.calcDP(this, 24).
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(Utils.calcDP(this, 24), 0, 0, 0);
                params.gravity = Gravity.NO_GRAVITY;

                // Sized to the number of entries, so cbYears[i] lines up with entry i of the list.
                cbYears = new CheckBox[itemList.size()];

                for (int i = 0; i < itemList.size(); i++) {

                    Log.d(TAG, "Emergency detail yr:" + itemList1.get(i));

                    // Inflating with a null parent drops the layout attributes of the XML root,
                    // which is why the params are set explicitly afterwards.
                    CheckBox cb = (CheckBox) LayoutInflater.from(this).inflate(R.layout.component_checkbox, null);

                    cb.setText(itemList1.get(i));
                    // Every year starts checked, so an untouched form sends all years.
                    cb.setChecked(true);
                    cb.setLayoutParams(params);

                    cbYears[i] = cb;

                    llEmergencyYear.addView(cb);

                }
            }

            // The school checkboxes are looked up only for scope "all". sendEmergency reads them
            // under the same test, so they are never touched while still null.
            if ("all".equals(scope)) {
                llEmergencyScope.setVisibility(View.VISIBLE);
                // cb
                cbJcsrs = findViewById(R.id.cbJcsrs);
                cbDc = findViewById(R.id.cbDc);
                cbRc = findViewById(R.id.cbRc);
                cbAbacus = findViewById(R.id.cbHs);
                cbTc = findViewById(R.id.cbTc);
                cbTy = findViewById(R.id.cbTy);
                cbWks = findViewById(R.id.cbWks);
                cbBs = findViewById(R.id.cbBs);
                cbBhs = findViewById(R.id.cbBhs);
                cbCwbs = findViewById(R.id.cbCwbs);
                cbGs = findViewById(R.id.cbGs);
                cbKs = findViewById(R.id.cbKs);
                cbKjs = findViewById(R.id.cbKjs);
                cbQbs = findViewById(R.id.cbQbs);
                cbPs = findViewById(R.id.cbPs);
                cbSjs = findViewById(R.id.cbSjs);
                cbIs = findViewById(R.id.cbIs);
                cbKgv = findViewById(R.id.cbKgv);
                cbSc = findViewById(R.id.cbSc);
                cbSis = findViewById(R.id.cbSis);
                cbWis = findViewById(R.id.cbWis);
            }

            // btnSend
            if ("1".equals(send)) {
                btnSend = findViewById(R.id.btnSend);
                btnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "btnEmergency onClick");
                        // The type string sets which request flag goes out as "1"; see the flag
                        // properties in sendEmergency.
                        sendEmergency("send");
                    }
                });
                btnSend.setVisibility(View.VISIBLE);
            }

            // btnSendUrgent
            if ("1".equals(sendurgent)) {
                btnSendUrgent = findViewById(R.id.btnSendUrgent);
                btnSendUrgent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "btnEmergency onClick");
                        sendEmergency("sendurgent");
                    }
                });
                btnSendUrgent.setVisibility(View.VISIBLE);
            }

            // btnSendIncludeStudents
            if ("1".equals(sendincludestudents)) {
                btnSendIncludeStudents = findViewById(R.id.btnSendIncludeStudents);
                btnSendIncludeStudents.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendEmergency("sendincludestudents");
                    }
                });
                btnSendIncludeStudents.setVisibility(View.VISIBLE);
            }

            // btnSendUrgentIncludeStudents
            if ("1".equals(sendurgentincludestudents)) {
                btnSendUrgentIncludeStudents = findViewById(R.id.btnSendUrgentIncludeStudents);
                btnSendUrgentIncludeStudents.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendEmergency("sendurgentincludestudents");
                    }
                });
                btnSendUrgentIncludeStudents.setVisibility(View.VISIBLE);
            }

            // btnRecallLast
            btnRecallLast = findViewById(R.id.btnRecallLast);
            btnRecallLast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "btnRecallLast onClick");
                    sendEmergency("recalllast");
                }
            });

        } catch (JSONException e) {
            // Only logs, so the activity stays open with whatever part of the form was set up
            // before the error.
            Log.d(TAG, "onCreate error:" + e.getMessage());
        }
    }

    /**
     * Gathers the current form state into one JSON request and sends it asynchronously. type must
     * be one of the five strings the buttons pass, because it is compared against each flag name.
     */
    private void sendEmergency(String type) {

        // The bar stays visible until one of the Retrofit callbacks hides it.
        progressBar.setVisibility(View.VISIBLE);

        String email = App.getInstance().getEmail();
        String token = App.getInstance().getToken();
        // Subject and message are sent as typed, so empty text is passed on unchanged.
        String subject = tiSubject.getEditText().getText().toString();
        String message = tiMessage.getEditText().getText().toString();

        String schooloption = "";
        String yearoption = "";

        // Each checked box adds a leading comma and its quoted label. For example, checked labels
        // A and B give ,"A","B" and, after the first character is cut, "A","B". With nothing
        // checked the string stays empty.
        if ("all".equals(scope)) {

            schooloption += cbJcsrs.isChecked() ? ",\"" + cbJcsrs.getText() + "\"" : "";
            schooloption += cbDc.isChecked() ? ",\"" + cbDc.getText() + "\"" : "";
            schooloption += cbRc.isChecked() ? ",\"" + cbRc.getText() + "\"" : "";
            schooloption += cbAbacus.isChecked() ? ",\"" + cbAbacus.getText() + "\"" : "";
            schooloption += cbTc.isChecked() ? ",\"" + cbTc.getText() + "\"" : "";
            schooloption += cbTy.isChecked() ? ",\"" + cbTy.getText() + "\"" : "";
            schooloption += cbWks.isChecked() ? ",\"" + cbWks.getText() + "\"" : "";
            schooloption += cbBs.isChecked() ? ",\"" + cbBs.getText() + "\"" : "";
            schooloption += cbBhs.isChecked() ? ",\"" + cbBhs.getText() + "\"" : "";
            schooloption += cbCwbs.isChecked() ? ",\"" + cbCwbs.getText() + "\"" : "";
            schooloption += cbGs.isChecked() ? ",\"" + cbGs.getText() + "\"" : "";
            schooloption += cbKs.isChecked() ? ",\"" + cbKs.getText() + "\"" : "";
            schooloption += cbKjs.isChecked() ? ",\"" + cbKjs.getText() + "\"" : "";
            schooloption += cbQbs.isChecked() ? ",\"" + cbQbs.getText() + "\"" : "";
            schooloption += cbPs.isChecked() ? ",\"" + cbPs.getText() + "\"" : "";
            schooloption += cbSjs.isChecked() ? ",\"" + cbSjs.getText() + "\"" : "";
            schooloption += cbIs.isChecked() ? ",\"" + cbIs.getText() + "\"" : "";
            schooloption += cbKgv.isChecked() ? ",\"" + cbKgv.getText() + "\"" : "";
            schooloption += cbSc.isChecked() ? ",\"" + cbSc.getText() + "\"" : "";
            schooloption += cbSis.isChecked() ? ",\"" + cbSis.getText() + "\"" : "";
            schooloption += cbWis.isChecked() ? ",\"" + cbWis.getText() + "\"" : "";

            // The length check keeps substring from running on an empty string when no school is
            // checked.
            if (schooloption.length() > 0) {
                schooloption = schooloption.substring(1);
            }
        } else if (scope != null) {
            // Any other scope is sent as a single quoted value. For example, scope X becomes "X".
            // Without a scope the value stays an empty string.
            schooloption = "\"" + scope + "\"";
        }

        Log.d(TAG, "btnEmergency school : " + schooloption);

        // Years use the same join as schools; checked labels 1 and 3 give "1","3", and none
        // checked gives an empty string.
        if (years != null) {
            for (int i = 0; i < cbYears.length; i++) {
                yearoption += cbYears[i].isChecked() ? ",\"" + cbYears[i].getText() + "\"" : "";
            }
            if (yearoption.length() > 0) {
                yearoption = yearoption.substring(1);
            }
        }

        Log.d(TAG, "btnEmergency year : " + yearoption);

        // Sent as an empty string when no templates were offered.
        String templatesoption = "";

        // Uses the same test as onCreate, so spTemplate is only read once it has been found and
        // given an adapter.
        if (templates != null && !templates.isEmpty()) {
            templatesoption = spTemplate.getSelectedItem().toString();
        }

        Log.d(TAG, "btnEmergency templatesOption : " + templatesoption);
        Log.d(TAG, "btnEmergency type : " + type);
        Log.d(TAG, "btnEmergency send : " + ((type.equals("send")) ? "1" : "0"));
        Log.d(TAG, "btnEmergency sendurgent : " + ((type.equals("sendurgent")) ? "1" : "0"));
        Log.d(TAG, "btnEmergency recalllast : " + ((type.equals("recalllast")) ? "1" : "0"));

        // Every property is added as a string, including the joined school and year lists and the
        // "1"/"0" flags.
        JsonObject requestData = new JsonObject();

        requestData.addProperty("email", email);
        requestData.addProperty("token", token);
        requestData.addProperty("subject", subject);
        requestData.addProperty("message", message);
        requestData.addProperty("schools", schooloption);
        requestData.addProperty("yrs", yearoption);
        requestData.addProperty("templates", templatesoption);
        // At most one flag can be "1", since type equals at most one name. For example,
        // "sendurgent" sets sendurgent to "1" and the other four to "0".
        requestData.addProperty("send", type.equals("send") ? "1" : "0");
        requestData.addProperty("sendurgent", type.equals("sendurgent") ? "1" : "0");
        requestData.addProperty("sendincludestudents", type.equals("sendincludestudents") ? "1" : "0");
        requestData.addProperty("sendurgentincludestudents", type.equals("sendurgentincludestudents") ? "1" : "0");
        requestData.addProperty("recalllast", type.equals("recalllast") ? "1" : "0");

        // the token is left out of the logged copy
        JsonObject loggedData = requestData.deepCopy();
        loggedData.remove("token");
        Log.d(TAG, "btnEmergency data : " + loggedData.toString());

        // enqueue returns at once. The callbacks below run when the request finishes or fails, and
        // Retrofit on Android delivers them on the main thread, so they can touch views.
        Call<Output> call = RegisterService.getApi().emergency(requestData);

        call.enqueue(new Callback<Output>() {
            @Override
            public void onResponse(Call<Output> call, Response<Output> response) {

                Log.d(TAG, "emergency onResponse");

                // Retrofit gives a null body when the HTTP status is not a success code; that case
                // goes to the else branch.
                Output output = response.body();

                // The bar is hidden before any branch, so it clears whether the server accepted or
                // rejected the request.
                progressBar.setVisibility(View.GONE);

                if (output != null) {

                    Log.d(TAG, "emergency response:" + response.toString());

                    // A parsed body can still report failure. In that case the server's own
                    // message is shown instead of the fixed text.
                    if (output.getSuccess()) {

                        Log.d(TAG, "Success:" + output.getMessage());

                        Utils.makeToast(EmergencyActivity.this, "Submitted");

                    } else {

                        Log.d(TAG, "ERROR:" + output.getMessage());
                        Log.d(TAG, "ERROR:" + output.getData());
                        Utils.makeToast(EmergencyActivity.this, output.getMessage());
                    }
                } else {
                    Log.d(TAG, "emergency response:" + response.errorBody().toString());
                    Utils.makeToast(EmergencyActivity.this, "Not submitted. Please try again.");
                }
            }

            @Override
            public void onFailure(Call<Output> call, Throwable t) {
                // Reached on network or conversion errors, where no response exists; the same
                // retry message as the null-body case is shown.
                progressBar.setVisibility(View.GONE);
                Log.d(TAG, "sendEmergency onFailure:" + t);
                Utils.makeToast(EmergencyActivity.this, "Not submitted. Please try again.");
            }
        });
    }
}
