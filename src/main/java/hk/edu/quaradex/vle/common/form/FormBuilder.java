/*
 * Renders one answer form per student into the given layout and posts the answers to the school's
 * form service. build walks the map keyed by student id, inflates a header, question views and a
 * button bar for each student, and stores the answers and the bar under that id in formAnswerMap
 * and buttonLayoutMap. Later button clicks look those maps up by the same id, validate the answers
 * and send them, and the server's reply sets which buttons show and whether the answers are
 * locked. Dialog texts from all forms are joined and shown once at the end of build.
 */
package hk.edu.quaradex.vle.common.form;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.api.AppFormService;
import hk.edu.quaradex.vle.api.VleResponse;
import hk.edu.quaradex.vle.common.Utils;
import hk.edu.quaradex.vle.model.MessageForm;
import hk.edu.quaradex.vle.model.MessageFormQuestion;
import hk.edu.quaradex.vle.model.SchoolModel;
import hk.edu.quaradex.vle.model.StudentModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FormBuilder {
    private static final String TAG = "FormBuilder";
    LinearLayout linearLayout;
    Context context;
    /**
     * Maps each student id to that student's answers, hidden ones included; these are both the
     * values sent and the ones locked or unlocked.
     */
    Map<String, List<FormAnswer>> formAnswerMap;
    /**
     * Maps each student id to its button bar, read by showButton.
     */
    Map<String, ConstraintLayout> buttonLayoutMap;
    SchoolModel schoolModel;

    public FormBuilder(Context context, LinearLayout linearLayout, SchoolModel schoolModel) {
        this.context = context;
        this.linearLayout = linearLayout;
        this.schoolModel = schoolModel;
        this.formAnswerMap = new HashMap<>();
        this.buttonLayoutMap = new HashMap<>();
    }

    public void build(Map<String, MessageForm> form) {
        // Each form's non-empty dialog text is added with a blank line after it, so two forms give
        // "A\n\nB\n\n", shown once after the loop.
        String dialogMsg = "";
        for (Map.Entry<String, MessageForm> entry : form.entrySet()) {
            // The key must parse as an int, and a non-numeric key throws here. An id with no
            // matching student gives null, and that form is skipped.
            String studentLabel = findStudentNameById(entry.getKey());
            MessageForm messageForm = entry.getValue();
            Log.d(TAG, "build studentLabel "+studentLabel);
            Log.d(TAG, "build: "+entry.getKey()+":"+entry.getValue().getTitle()+":"+entry.getValue().getSubtitle());
            if (studentLabel == null) continue;
            if (messageForm.getDialog() != null && !messageForm.getDialog().equals("")) {
                dialogMsg += messageForm.getDialog();
                dialogMsg += "\n\n";
            }
            Log.d(TAG, "build: "+studentLabel);
            LinearLayout formLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.component_message_form, null);
            TextView tvStudentLabel = formLayout.findViewById(R.id.tvStudentLabel);
            tvStudentLabel.setText(studentLabel);
            TextView tvFormSubmitTitle = formLayout.findViewById(R.id.tvFormSubmitTitle);
            tvFormSubmitTitle.setText(messageForm.getSubtitle());
            TextView tvFormSubmitText = formLayout.findViewById(R.id.tvFormSubmitText);
            tvFormSubmitText.setText(messageForm.getSubmittext());
            linearLayout.addView(formLayout);

            List<FormAnswer> answerList = new ArrayList<>();
            for (MessageFormQuestion question : messageForm.getQuestionList()) {
                FormAnswer formAnswer = new FormAnswer(context, question);
                // Hidden questions get no view or heading; they are kept only so that the student
                // id goes out with the answers.
                if (question.getType().equals("hidden")) {
                    // Hidden questions carry the student id
                    formAnswer.setValue(entry.getKey());
                    answerList.add(formAnswer);
                } else {
                    // A visible question whose answer has no view is left out of both the layout
                    // and the submitted data.
                    if (formAnswer.getView() != null) {
                        formLayout.addView(buildQuestion(question));
                        answerList.add(formAnswer);
                        formLayout.addView(formAnswer.getView());
                    }
                }
            }
            formAnswerMap.put(entry.getKey(), answerList);
            ConstraintLayout buttonLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.component_message_form_button, null);
            // The bar must be in the map before showButton runs, because showButton reads it from
            // there.
            buttonLayoutMap.put(entry.getKey(), buttonLayout);
            showButton(entry.getKey(), messageForm.getButtons());
            MaterialButton btnFormEdit = buttonLayout.findViewById(R.id.btnFormEdit);
            MaterialButton btnFormSave = buttonLayout.findViewById(R.id.btnFormSave);
            MaterialButton btnFormSubmit = buttonLayout.findViewById(R.id.btnFormSubmit);
            btnFormSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (validate(entry.getKey())) {
                        // Submit sends "1" and Save sends "0"; each sends only when every answer
                        // passes validation.
                        formSubmit("1", entry.getKey(), messageForm.getFmid());
                    }
                }
            });
            btnFormSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (validate(entry.getKey())) {
                        formSubmit("0", entry.getKey(), messageForm.getFmid());
                    }
                }
            });
            btnFormEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Switches to edit mode on the client alone, without asking the server, by
                    // showing Save and Submit and unlocking the answers.
                    btnFormEdit.setVisibility(View.GONE);
                    btnFormSave.setVisibility(View.VISIBLE);
                    btnFormSubmit.setVisibility(View.VISIBLE);
                    unlockAnswer(entry.getKey());
                }
            });

            formLayout.addView(buttonLayout);
            // Answers start locked only when the button string is exactly "Edit"; a list such as
            // "Edit,Save" shows Edit but leaves the answers editable.
            if (messageForm.getButtons().equals("Edit")) {
                lockAnswer(entry.getKey());
            }
        }
        showDialog(dialogMsg);
    }

    private void formSubmit(String submitType, String key, String mid) {
        // The body is {"id": mid, "submit": type, "data": {qid: value, ...}}, with one data entry
        // per stored answer, hidden ones included.
        JsonObject requestData = new JsonObject();
        requestData.addProperty("id", mid);
        requestData.addProperty("submit", submitType);
        JsonObject formData = new JsonObject();
        for (FormAnswer formAnswer : formAnswerMap.get(key)) {
            formData.addProperty(formAnswer.getQuestion().getQid(), formAnswer.getValue());
        }
        requestData.add("data", formData);
        Call<VleResponse<Map<String, MessageForm>>> call = AppFormService.updateAppform(schoolModel.getSchool().getUrl(), requestData);
        call.enqueue(new Callback<VleResponse<Map<String, MessageForm>>>() {
            @Override
            public void onResponse(Call<VleResponse<Map<String, MessageForm>>> call, Response<VleResponse<Map<String, MessageForm>>> response) {
                Log.d(TAG, "call onResponse");
                // Retrofit gives a null body for a non-2xx status, which falls to the error-body
                // branch below.
                VleResponse<Map<String, MessageForm>> output = response.body();
                if (output != null) {
                    if (output.getSuccess()) {
                        // The reply is keyed by student id, like the build input; if this
                        // student's form is absent, nothing on screen changes.
                        MessageForm messageForm = output.getData().get(key);
                        if (messageForm != null) {
                            Log.d(TAG, "formSubmit type " + messageForm.getSubmittype());
                            Log.d(TAG, "formSubmit dialog " + messageForm.getDialog());
                            showDialog(messageForm.getDialog());
                            Log.d(TAG, "formSubmit button " + messageForm.getButtons());
                            showButton(key, messageForm.getButtons());
                            // Uses the same exact "Edit" test as build, but here any other value
                            // also unlocks the answers.
                            if (messageForm.getButtons().equals("Edit")) {
                                lockAnswer(key);
                            } else {
                                unlockAnswer(key);
                            }
                        }
                    } else {
                        Log.d(TAG, "ERROR:" + output.getMessage());
                        Utils.makeToast(context, output.getMessage());
                    }
                } else {
                    Log.d(TAG, "messageCall response:" + response.errorBody().toString());
                    Utils.makeToast(context, "The form was not sent. Please try again.");
                }
            }

            @Override
            public void onFailure(Call<VleResponse<Map<String, MessageForm>>> call, Throwable throwable) {
                Log.d(TAG, "call onFailure:" + throwable);
                throwable.printStackTrace();
                Utils.makeToast(context, "The form was not sent. Please try again.");
            }
        });
    }

    private void lockAnswer(String key) {
        // Works on the answers build stored under this key, hidden ones included.
        for (FormAnswer answer : formAnswerMap.get(key)) answer.enable(false);
    }

    private void unlockAnswer(String key) {
        for (FormAnswer answer : formAnswerMap.get(key)) answer.enable(true);
    }

    private void showDialog(String dialogMsg) {
        // Null or empty text shows nothing, so a build with no dialog texts opens no dialog.
        if (dialogMsg != null && !dialogMsg.equals("")) {
            new MaterialAlertDialogBuilder(context)
                    .setMessage(dialogMsg)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }
    }

    private void showButton(String key, String value) {
        ConstraintLayout buttonLayout = buttonLayoutMap.get(key);
        MaterialButton btnFormEdit = buttonLayout.findViewById(R.id.btnFormEdit);
        MaterialButton btnFormSave = buttonLayout.findViewById(R.id.btnFormSave);
        MaterialButton btnFormSubmit = buttonLayout.findViewById(R.id.btnFormSubmit);
        // All three buttons are hidden first, then each comma-separated name turns its button back
        // on: "Save,Submit" shows those two and hides Edit. Names are matched exactly, so unknown
        // or space-padded names are ignored.
        btnFormEdit.setVisibility(View.GONE);
        btnFormSave.setVisibility(View.GONE);
        btnFormSubmit.setVisibility(View.GONE);
        String[] buttons = value.split(",");
        for (String b : buttons) {
            switch (b) {
                case "Edit":
                    btnFormEdit.setVisibility(View.VISIBLE);
                    break;
                case "Save":
                    btnFormSave.setVisibility(View.VISIBLE);
                    break;
                case "Submit":
                    btnFormSubmit.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private boolean validate(String key) {
        boolean result = true;
        // Every answer is checked even after one fails, rather than stopping at the first failure.
        for (FormAnswer formAnswer : formAnswerMap.get(key)) {
            if (!formAnswer.validate()) result = false;
        }
        return result;
    }

    private View buildQuestion(MessageFormQuestion question) {
        ConstraintLayout questLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.component_message_form_question, null);
        TextView tvFormQuestionId = questLayout.findViewById(R.id.tvFormQuestionId);
        tvFormQuestionId.setText("Question " + question.getQid());
        TextView tvFormQuestionTitle = questLayout.findViewById(R.id.tvFormQuestionTitle);
        tvFormQuestionTitle.setText(question.getTitle());
        TextView tvFormQuestionDesc = questLayout.findViewById(R.id.tvFormQuestionDesc);
        tvFormQuestionDesc.setText(question.getQuestion());
        TextView tvFormQuestionRequired = questLayout.findViewById(R.id.tvFormQuestionRequired);
        // The required marker is shown only for the value "1"; null or any other value leaves it
        // as the layout sets it.
        if (question.getRequired() != null && question.getRequired().equals("1")) {
            tvFormQuestionRequired.setVisibility(View.VISIBLE);
        }
        return questLayout;
    }

    private String findStudentNameById(String id) {
        for (StudentModel studentModel : this.schoolModel.getStudentList()) {
            // Ids are compared as ints, and the name returned is the first and last name joined by
            // one space.
            if (studentModel.getStudent().getId() == Integer.parseInt(id)) {
                return studentModel.getStudent().getFirstname() + " " + studentModel.getStudent().getLastname();
            }
        }
        return null;
    }
}
