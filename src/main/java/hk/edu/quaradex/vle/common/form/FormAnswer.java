/*
 * Builds the input widget for one form question, chosen by the question's type string, and keeps
 * the answer as a single string in the shared value field. The constructor inflates a detached
 * layout, prefills it from the stored answer and attaches listeners that write new answers into
 * value. The caller places getView() in its form, may call enable to lock or unlock the widgets,
 * and calls validate, which first copies widget state into value through answerToValue and then
 * runs the required check and the configured validator. The answer is encoded by type:
 * semicolon-joined choices for combo, "Y"/"N" for switch, yyyyMMdd with an optional HHmm for date,
 * HHmm for a clock time and H:M:S for a duration.
 */
package hk.edu.quaradex.vle.common.form;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.slider.LabelFormatter;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.model.MessageFormQuestion;
import hk.edu.quaradex.vle.ui.WebActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Each instance holds one question and only the widget fields that its type needs; the rest stay
 * null, so every method that touches widgets switches on the same type string to reach the right
 * ones.
 */
public class FormAnswer {
    private static final String TAG = "FormAnswer";

    /**
     * Type strings the constructor keeps; any other type is rewritten to "text". "hidden" is
     * listed so that it survives that rewrite and ends up with no layout.
     */
    public static final String[] QUESTION_TYPE = new String[] {
            "hidden", "text", "textarea", "button", "combo", "radio",
            "switch", "scale", "date", "time"
    };

    public enum Type {
        TEXT,
        TEXTVIEW,
        EMAIL,
        PASSWORD,
        PHONE,
        NUMBER,
        URL,
        SPINNER, ZIP,
        SELECTION,
        MULTIPLE_SELECTION,
        DATE,
        TIME }

    private Type type;
    private MessageFormQuestion question;
    private String title;
    private String hint;
    private String tag;
    private boolean isRequired;
    private boolean isSingleLine;
    /**
     * Current answer, shared by the listeners, answerToValue and the validators; its encoding
     * depends on which constructor branch ran.
     */
    private String value;
    private List<String> options;
    private List<String> optionsSelected;
    private String dateFormat;
    private String timeFormat;
    private String dateTimeFormat;
    private boolean isEnabled;
    private String errorMessage;
    /**
     * Widget references taken from the inflated layout; which ones are set depends on the question
     * type.
     */
    TextView tvErrorMessage;
    TextInputEditText editText;
    TextInputLayout tlFormSubmitText;
    ListView listView;
    ComboItemAdapter comboItemAdapter;
    SwitchMaterial swFormAnswerSwitch;
    Slider slFormAnswerScale;
    MaterialButton btnFormAnswerDate, btnFormAnswerTime;
    NumberPicker npFormAnswerHour, npFormAnswerMinute, npFormAnswerSecond;
    TimePicker tpFormAnswerDuration;
    MaterialButton btnFormAnswerButton;

    /**
     * Root of the inflated view, which stays null for "hidden" questions.
     */
    private View answerLayout;
    private Context context;
    private LinearLayout.LayoutParams params;


    /**
     * Reads the question's required flag, normalises its type, then runs one switch branch that
     * inflates that type's layout, prefills it from question.getValue() and wires listeners that
     * keep value current.
     */
    public FormAnswer(Context context, MessageFormQuestion question) {
        this.context = context;
        this.question = question;
        this.answerLayout = null;

        // Only the exact string "1" marks the question as required. validateRequired reads
        // question.getRequired() again rather than this field.
        this.isRequired = question.getRequired() != null && question.getRequired().equals("1") ? true : false;

        // The fallback type is written into the question itself, so the later switches in
        // validate, enable and answerToValue also take the text branches.
        if (!Arrays.asList(QUESTION_TYPE).contains(question.getType()))
            question.setType("text");

        switch(question.getType()) {
            case "text":
            case "textarea":
                // The view is inflated without a parent, so it shows only once the caller adds
                // getView() to a container.
                answerLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.component_message_form_answer_text, null);
                tlFormSubmitText = answerLayout.findViewById(R.id.tiFormAnswerText);
                editText = answerLayout.findViewById(R.id.etFormAnswerText);
                editText.setText(question.getValue());
                break;
            case "combo":
                answerLayout = LayoutInflater.from(context).inflate(R.layout.component_message_form_answer_combo, null);
                tvErrorMessage = answerLayout.findViewById(R.id.tvErrorMessage);
                listView = answerLayout.findViewById(R.id.listView);

                // Options and stored value are both semicolon-separated lists split the same way,
                // e.g. options "A;B;C" with value "A;C". answerToValue later reads the combo
                // answer back from this adapter through getSelectedValue.
                comboItemAdapter = new ComboItemAdapter(context, question.getOptions().split(";"), question.getValue().split(";"));

                listView.setAdapter(comboItemAdapter);
                // Fixes the list height to the total of its rows, so every option is shown at once
                // instead of the ListView scrolling inside a small box.
                setListViewHeightBasedOnChildren(listView);
                break;

            case "radio":
                answerLayout = LayoutInflater.from(context).inflate(R.layout.component_message_form_answer_combo, null);
                tvErrorMessage = answerLayout.findViewById(R.id.tvErrorMessage);
                listView = answerLayout.findViewById(R.id.listView);

                // A transparent selector leaves the check drawable set by the click listener as
                // the only visible mark of the choice.
                listView.setSelector(android.R.color.transparent);

                ArrayAdapter<String> comboArrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                        question.getOptions().split(";"));

                listView.setAdapter(comboArrayAdapter);

                // A tap stores the tapped option text as value and moves the check mark to that
                // row. answerToValue leaves value alone for radio, so this listener is the only
                // thing that changes the radio answer.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        value = (String) listView.getItemAtPosition(position);
                        // getChildCount covers only the rows currently attached, which the fixed
                        // full height makes all of the rows.
                        for (int i=0; i< parent.getChildCount(); i++){
                            TextView tv= (TextView) parent.getChildAt(i);
                            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,0, 0);
                        }

                        TextView tv= (TextView) view;
                        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,R.drawable.checked3, 0);
                    }
                });
                setListViewHeightBasedOnChildren(listView);
                // Index of the stored answer among the options: options "Yes;No" with value "No"
                // give 1, and a value that matches no option gives -1, so nothing is preselected.
                int mActivePosition = Arrays.asList(question.getOptions().split(";")).indexOf(question.getValue());
                if (mActivePosition > -1) {
                    // select the stored answer once the list has laid out its children
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // performItemClick runs the listener above, so value and the check
                            // mark are restored exactly as a real tap would set them.
                            listView.performItemClick(listView.getChildAt(mActivePosition), mActivePosition,
                                    listView.getAdapter().getItemId(mActivePosition));
                        }
                    });
                }

                break;

            case "switch":
                answerLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.component_message_form_answer_switch, null);
                swFormAnswerSwitch = answerLayout.findViewById(R.id.swFormAnswerSwitch);
                // Only "Y" turns the switch on. The listener keeps value at "Y" or "N", and
                // answerToValue reads the switch again before validating.
                swFormAnswerSwitch.setChecked(question.getValue().equals("Y") ? true : false);

                swFormAnswerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        value = isChecked ? "Y" : "N";
                    }
                });

                break;

            case "scale":
                answerLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.component_message_form_answer_scale, null);
                slFormAnswerScale = answerLayout.findViewById(R.id.slFormAnswerScale);
                TextView tvScaleFrom = answerLayout.findViewById(R.id.tvScaleFrom);
                TextView tvScaleTo = answerLayout.findViewById(R.id.tvScaleTo);
                TextView tvScaleFromValue = answerLayout.findViewById(R.id.tvScaleFromValue);
                TextView tvScaleToValue = answerLayout.findViewById(R.id.tvScaleToValue);

                // Options take the form "from-to;fromLabel;toLabel", e.g. "1-5;Poor;Good": the
                // first part sets a slider range of 1 to 5, and the other two label its ends.
                String[] options = question.getOptions().split(";");
                String scaleRangeArray[] = options[0].split("-");

                slFormAnswerScale.setValueTo(Float.valueOf(scaleRangeArray[1]));
                slFormAnswerScale.setValueFrom(Float.valueOf(scaleRangeArray[0]));

                // With no stored answer the slider starts at the lower bound, and answerToValue
                // always writes the slider position, so a scale answer is never empty when
                // validated.
                if (question.getValue() != null && !question.getValue().equals(""))
                    value = question.getValue();
                else
                    value = scaleRangeArray[0];

                slFormAnswerScale.setValue(Float.valueOf(value));

                // The label shows whole numbers only, the same truncation answerToValue uses: a
                // slider at 3.0 gives "3".
                slFormAnswerScale.setLabelFormatter(new LabelFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        return String.valueOf((int) value);
                    }
                });

                tvScaleFromValue.setText(scaleRangeArray[0]);
                tvScaleToValue.setText(scaleRangeArray[1]);

                String tvScaleFromText = null, tvScaleToText= null;
                // The end labels are optional. With only the range given, reading options[1]
                // throws and both labels stay null; with two parts, only the from label is set.
                try {
                    tvScaleFromText = options[1];
                    tvScaleToText = options[2];
                } catch (ArrayIndexOutOfBoundsException e) {
                    //ignore
                }

                // A label view is made visible only when its text exists; otherwise it keeps the
                // visibility from the layout.
                if (tvScaleFromText != null) {
                    tvScaleFrom.setText(tvScaleFromText);
                    tvScaleFrom.setVisibility(View.VISIBLE);
                }
                if (tvScaleToText != null) {
                    tvScaleTo.setText(tvScaleToText);
                    tvScaleTo.setVisibility(View.VISIBLE);
                }

                break;

            case "date":
                answerLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.component_message_form_answer_datetime, null);
                btnFormAnswerDate = answerLayout.findViewById(R.id.btnFormAnswerDate);
                // The time button is looked up even when it stays hidden, because enable sets its
                // enabled state for every date question.
                btnFormAnswerTime = answerLayout.findViewById(R.id.btnFormAnswerTime);

                btnFormAnswerDate.setVisibility(View.VISIBLE);
                // value starts as the stored string: eight yyyyMMdd characters, optionally
                // followed by HHmm.
                value = question.getValue();

                final MaterialDatePicker.Builder<Long> materialDateBuilder = MaterialDatePicker.Builder.datePicker();

                // d is the day the picker opens on: today, unless a stored date parses below.
                long d = MaterialDatePicker.todayInUtcMilliseconds();
                // The picker works in UTC, so every yyyyMMdd day below is read and written as a UTC
                // date.
                final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
                dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                if (question.getValue() != null && !question.getValue().equals("")) {
                    try {
                        // Only the first eight characters hold the day. A stored "yyyyMMddHHmm"
                        // string is read as midnight UTC of that day, and the button shows it as
                        // "d MMM yyyy".
                        String dateString = question.getValue().substring(0,8);
                        Date date = dayFormat.parse(dateString);
                        d = date.getTime();

                        // The display format also uses UTC, so the day shown is the same one that
                        // was parsed.
                        SimpleDateFormat displayFormat = new SimpleDateFormat("d MMM yyyy");
                        displayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        btnFormAnswerDate.setText(displayFormat.format(d));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // The picker is built once, so the day it opens on is fixed at construction. Later
                // picks update only the button text and value.
                materialDateBuilder.setSelection(d);

                final MaterialDatePicker materialDatePicker = materialDateBuilder.build();

                btnFormAnswerDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The context is cast to FragmentActivity so the dialog can go through its
                        // fragment manager; any other context makes the cast throw.
                        materialDatePicker.show(((FragmentActivity)context).getSupportFragmentManager(), "MATERIAL_DATE_PICKER");
                    }
                });



                materialDatePicker.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick(Object selection) {
                        // The button takes the picker's own header text for the chosen day.
                        btnFormAnswerDate.setText(materialDatePicker.getHeaderText());
                        // The selection is midnight UTC of the picked day. It replaces the
                        // yyyyMMdd part and keeps any HHmm already picked.
                        value = dayFormat.format(selection)
                                .concat(value != null && value.length() >= 12 ? value.substring(8, 12) : "");
                    }
                });

                // The options string only has to contain "itime" somewhere for the time button to
                // appear.
                if (question.getOptions() != null && question.getOptions().contains("itime")) {
                    btnFormAnswerTime.setVisibility(View.VISIBLE);

                    // With no stored time, the picker opens at the device's local current hour and
                    // minute.
                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(java.util.Calendar.MINUTE);

                    // Only a stored value with a time part, 12 characters or more, sets the time.
                    if (question.getValue() != null && question.getValue().length() >= 12) {
                        // The stored time sits at fixed positions: HH at characters 8 to 10 and mm
                        // at 10 to 12.
                        hour = Integer.parseInt(question.getValue().substring(8,10));
                        minute = Integer.parseInt(question.getValue().substring(10,12));
                        // The text here uses unpadded numbers, e.g. stored "0905" shows as "9:5",
                        // while picks made later show zero-padded.
                        String text = String.valueOf(hour)
                                .concat(":")
                                .concat(String.valueOf(minute));
                        btnFormAnswerTime.setText(text);
                    }

                    // One time picker is built per question and opens at the hour and minute
                    // worked out above, on a 24-hour clock.
                    final MaterialTimePicker materialTimePicker = new MaterialTimePicker.Builder()
                            .setTimeFormat(TimeFormat.CLOCK_24H)
                            .setHour(hour)
                            .setMinute(minute)
                            .build();

                    btnFormAnswerTime.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Here the context is cast to AppCompatActivity to reach its fragment
                            // manager, a narrower type than the date picker needs.
                            materialTimePicker.show(((AppCompatActivity)context).getSupportFragmentManager(), "fragment_tag");
                        }
                    });


                    materialTimePicker.addOnPositiveButtonClickListener(dialog -> {
                        // Zero padding keeps the hour at characters 8 to 10 and the minute at 10
                        // to 12, the positions the date listener and the stored-value parsing
                        // read.
                        String pickedHour = String.format("%02d", materialTimePicker.getHour());
                        String pickedMinute = String.format("%02d", materialTimePicker.getMinute());
                        btnFormAnswerTime.setText(pickedHour.concat(":").concat(pickedMinute));


                        // A time picked before any date goes with today, the day the date picker
                        // opens on. Whatever followed the date is replaced by the new HHmm. For
                        // example, a date value followed by "0900" and a pick of 14:05 gives the
                        // same date followed by "1405".
                        if (value == null || value.length() < 8) {
                            // Today is formatted with the UTC dayFormat, so it matches the day the
                            // date picker opens on.
                            value = dayFormat.format(MaterialDatePicker.todayInUtcMilliseconds());
                        }
                        value = value.substring(0,8)
                                .concat(pickedHour).concat(pickedMinute);

                    });
                }

                break;
            case "time":
                // Duration picker
                if (question.getOptions() != null && question.getOptions().equals("duration")) {
                    answerLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.component_message_form_answer_duration, null);
                    npFormAnswerHour = answerLayout.findViewById(R.id.npFormAnswerHour);
                    npFormAnswerMinute = answerLayout.findViewById(R.id.npFormAnswerMinute);
                    npFormAnswerSecond = answerLayout.findViewById(R.id.npFormAnswerSecond);

                    value = question.getValue();
                    int hour=0, minute=0, second=0;

                    // The wheels run 0 to 23 for hours and 0 to 59 for minutes and seconds,
                    // wrapping at either end.
                    npFormAnswerHour.setMaxValue(23);
                    npFormAnswerHour.setMinValue(0);
                    npFormAnswerHour.setWrapSelectorWheel(true);

                    npFormAnswerMinute.setMaxValue(59);
                    npFormAnswerMinute.setMinValue(0);
                    npFormAnswerMinute.setWrapSelectorWheel(true);

                    npFormAnswerSecond.setMaxValue(59);
                    npFormAnswerSecond.setMinValue(0);
                    npFormAnswerSecond.setWrapSelectorWheel(true);

                    if (question.getValue() != null && !question.getValue().equals("")) {
                        // A stored duration is split on colons, so "1:30:0" sets 1 hour, 30
                        // minutes and 0 seconds; answerToValue writes it back in the same unpadded
                        // form.
                        String t[] = question.getValue().split(":");
                        hour = Integer.parseInt(t[0]);
                        minute = Integer.parseInt(t[1]);
                        second = Integer.parseInt(t[2]);
                    }

                    npFormAnswerHour.setValue(hour);
                    npFormAnswerMinute.setValue(minute);
                    npFormAnswerSecond.setValue(second);
                }

                else {  // Time picker
                    answerLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.component_message_form_answer_datetime, null);

                    btnFormAnswerTime = answerLayout.findViewById(R.id.btnFormAnswerTime);
                    btnFormAnswerTime.setVisibility(View.VISIBLE);

                    value = question.getValue();

                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(java.util.Calendar.MINUTE);

                    // A stored clock time is HHmm: "0930" shows "09:30" on the button and opens
                    // the picker at 9:30.
                    if (question.getValue() != null && !question.getValue().equals("")) {
                        String h = question.getValue().substring(0,2);
                        String m = question.getValue().substring(2,4);
                        hour = Integer.parseInt(question.getValue().substring(0,2));
                        minute = Integer.parseInt(question.getValue().substring(2,4));
                        String text = h.concat(":").concat(m);
                        btnFormAnswerTime.setText(text);
                    }

                    final MaterialTimePicker materialTimePicker = new MaterialTimePicker.Builder()
                            .setTimeFormat(TimeFormat.CLOCK_24H)
                            .setHour(hour)
                            .setMinute(minute)
                            .build();

                    btnFormAnswerTime.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            materialTimePicker.show(((AppCompatActivity)context).getSupportFragmentManager(), "fragment_tag");
                        }
                    });

                    materialTimePicker.addOnPositiveButtonClickListener(dialog -> {
                        String pickedHour = String.format("%02d", materialTimePicker.getHour());
                        String pickedMinute = String.format("%02d", materialTimePicker.getMinute());
                        btnFormAnswerTime.setText(pickedHour.concat(":").concat(pickedMinute));


                        // The pick is stored as HHmm with no colon, e.g. 14:05 becomes "1405".
                        value = pickedHour.concat(pickedMinute);

                    });

                }

                break;
            case "button": {
                answerLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.component_message_form_answer_button, null);
                btnFormAnswerButton = answerLayout.findViewById(R.id.btnFormAnswerButton);

                // Options are "caption;address": the first part labels the button and the second
                // is the url passed to WebActivity with the "external" extra set. The button
                // itself adds nothing to value.
                final String [] buttonOptions = question.getOptions().split(";");

                btnFormAnswerButton.setText(buttonOptions[0]);
                btnFormAnswerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("url", buttonOptions[1]);
                        intent.putExtra("external", true);
                        context.startActivity(intent);
                    }
                });

                break;
            }
            // A hidden question falls through to default and gets no layout, so getView returns
            // null for it.
            case "hidden":

            default:
                break;
        }   // switch question.getType()
    }


    /**
     * Returns the same root view as getView; null for hidden questions.
     */
    public View getLayout() {
        return answerLayout;
    }

    public View getView() {
        return answerLayout;
    }

    /**
     * Returns true only when the required check passes and the question's validation type accepts
     * value. A failed required check returns false without running any type validator, and an
     * unrecognised validation type is logged and also gives false.
     */
    public boolean validate() {
        boolean isRequiredValid = false;
        boolean isValid = false;

        // Widget state is copied into value first, so both checks see what is on screen now.
        answerToValue();

        // When the required check fails, text fields show the error on their TextInputLayout and
        // combo or radio show the shared error label; other types show nothing but still return
        // false.
        if ((isRequiredValid = validateRequired()) != true) {
            switch (question.getType()) {
                case "text":
                case "textarea":
                    tlFormSubmitText.setError("Input required");
                    tlFormSubmitText.requestFocus();
                    break;

                case "combo":
                case "radio":
                    tvErrorMessage.setVisibility(View.VISIBLE);
                    tvErrorMessage.setText("Input required");
                    tvErrorMessage.requestFocus();
                    break;

                case "button":
                default:
                    break;
            }
        }

        else {  // required value checked ok, validate based on validation type
            // An empty validation type accepts any value that passed the required check.
            switch (question.getValidtype()) {
                case "number":
                    isValid = validateNumber();
                    break;
                case "length":
                    isValid = validateLength();
                    break;
                case "":
                    isValid = true;
                    break;
                case "regex":
                    isValid = validateRegex();
                    break;
                case "checkbox_validation":
                    isValid = validateCheckboxCount();
                    break;
                default:
                    Log.d(TAG, question.getQuestion() + " valid type: " + question.getValidtype());
                    break;
            }

            // Only text, textarea and combo show the validator's result; every other type, radio
            // included, just returns it.
            switch (question.getType()) {
                case "text":
                case "textarea":
                    if (isValid) {
                        tlFormSubmitText.setError("");
                    }
                    else {
                        // Falls back to a generic message when the question has no custom error
                        // text.
                        String errMsg = question.getValiderr();
                        if (errMsg == null || errMsg.equals(""))
                            errMsg = "Invalid input";
                        tlFormSubmitText.setError(errMsg);
                        tlFormSubmitText.requestFocus();
                    }
                    break;

                case "combo":
                    if (isValid) {
                        tvErrorMessage.setVisibility(View.GONE);
                        tvErrorMessage.setText("");
                    }
                    else {
                        tvErrorMessage.setVisibility(View.VISIBLE);
                        // The combo message uses the question's error text as it is, with no
                        // fallback.
                        tvErrorMessage.setText(question.getValiderr());
                        tvErrorMessage.requestFocus();
                    }
                    break;

                case "button":
                default:
                    break;
            }
        }


        return isValid;
    }

    // return true if required == false or required and answer is entered
    private boolean validateRequired() {
        boolean isRequiredValid = false;

        if (question.getRequired().equals("1")) {
            if (value != null && value.length() > 0)
                isRequiredValid = true;
        }
        else {
            isRequiredValid = true;
        }
        return isRequiredValid;
    }

    /**
     * Enables or disables the widgets of this question's type. Date questions toggle both buttons,
     * since the constructor looks up the time button even when it is hidden.
     */
    public void enable(boolean en) {
        switch (question.getType()) {
            case "text":
            case "textarea":
                editText.setEnabled(en);
                break;
            case "button":
                btnFormAnswerButton.setEnabled(en);
                break;
            case "combo":
                listView.setEnabled(en);
                comboItemAdapter.setEnabled(en);
                break;

            case "radio":
                listView.setEnabled(en);
                break;
            case "scale":
                slFormAnswerScale.setEnabled(en);
                break;
            case "switch":
                swFormAnswerSwitch.setEnabled(en);
                break;

            case "date":
                btnFormAnswerDate.setEnabled(en);
                btnFormAnswerTime.setEnabled(en);
                break;

            case "time":
                // Duration picker
                if (question.getOptions() != null && question.getOptions().equals("duration")) {
                    npFormAnswerHour.setEnabled(en);
                    npFormAnswerMinute.setEnabled(en);
                    npFormAnswerSecond.setEnabled(en);
                }
                else
                    btnFormAnswerTime.setEnabled(en);
                break;
            case "hidden":
            default:
                break;
        }
    }

    /**
     * Copies current widget state into value for the types that read their widgets: text, combo,
     * scale, switch, and time with options "time" or "duration". Radio, date and clock time with
     * other options keep whatever their pick listeners last wrote. A null value becomes "" first,
     * so an untouched answer of those types reaches the validators as empty.
     */
    private void answerToValue() {
        value = value == null ? "" : value;
        switch (question.getType()) {
            case "text":
            case "textarea":
                value = editText.getText().toString();
                break;

            case "combo":
                value = comboItemAdapter.getSelectedValue();
                break;

            case "scale":
                value = String.valueOf((int)slFormAnswerScale.getValue());
                break;

            case "switch":
                value = swFormAnswerSwitch.isChecked() ? "Y" : "N";
                break;

            case "time":
                //time picker
                if (question.getOptions() != null && question.getOptions().equals("time")) {
                    // The button text loses its colon, so "09:30" becomes "0930", the same HHmm
                    // form the pick listener writes.
                    value = btnFormAnswerTime.getText().toString().replace(":", "");
                }

                // duration picker
                else if (question.getOptions() != null && question.getOptions().equals("duration")) {
                    // Duration parts are written unpadded, so 1 hour, 5 minutes and 0 seconds give
                    // "1:5:0".
                    StringBuilder time = new StringBuilder(10);
                    time.append(npFormAnswerHour.getValue());
                    time.append(":");
                    time.append(npFormAnswerMinute.getValue());
                    time.append(":");
                    time.append(npFormAnswerSecond.getValue());
                    value = time.toString();

                }
                break;

            case "radio":
            case "date":
            default:
                break;
        }
        Log.d(TAG, question.getQid() + " : " + value);
    }

    /**
     * Compares value as a float against the validarg number. An empty value, an unknown operator
     * or a number that fails to parse, in either value or validarg, all give false.
     */
    private boolean validateNumber() {
        boolean isValid = false;
        String arg;

        try {
            if (value != null && !value.equals("")) {
                switch (question.getValidop()) {
                    case "greater_than":
                        arg = question.getValidarg();
                        if (Float.parseFloat(value) > Float.parseFloat(arg))
                            isValid = true;
                        break;
                    case "greater_than_or_equal_to":
                        arg = question.getValidarg();
                        if (Float.parseFloat(value) >= Float.parseFloat(arg))
                            isValid = true;
                        break;
                    case "less_than":
                        arg = question.getValidarg();
                        if (Float.parseFloat(value) < Float.parseFloat(arg))
                            isValid = true;
                        break;
                    case "less_than_or_equal_to":
                        arg = question.getValidarg();
                        if (Float.parseFloat(value) <= Float.parseFloat(arg))
                            isValid = true;
                        break;
                    case "equal_to":
                        arg = question.getValidarg();
                        if (Float.parseFloat(value) == Float.parseFloat(arg))
                            isValid = true;
                        break;
                    case "not_equal_to":
                        arg = question.getValidarg();
                        if (Float.parseFloat(value) != Float.parseFloat(arg))
                            isValid = true;
                        break;
                    case "between":
                        // The bounds come from validarg as "low;high", and both are inclusive:
                        // with "1;10", a value of "10" passes and "10.5" fails.
                        String lowHigh[] = question.getValidarg().split(";");
                        String strLow = lowHigh[0];
                        String strHigh = lowHigh[1];
                        if (Float.parseFloat(value) >= Float.parseFloat(strLow) && Float.parseFloat(value) <= Float.parseFloat(strHigh))
                            isValid = true;
                        break;
                    case "not_between":
                        String lowHigh2[] = question.getValidarg().split(";");
                        String strLow2 = lowHigh2[0];
                        String strHigh2 = lowHigh2[1];
                        // The same inclusive range, inverted: with "1;10", "1" fails and "0.5"
                        // passes.
                        if (Float.parseFloat(value) >= Float.parseFloat(strLow2) && Float.parseFloat(value) <= Float.parseFloat(strHigh2))
                            isValid = false;
                        else
                            isValid = true;
                        break;
                    case "is_number":
                        // Passes for anything Float.parseFloat accepts, such as "2.5" or "1e3";
                        // the thrown NumberFormatException is what makes it fail.
                        Float.parseFloat(value);
                        isValid = true;
                        break;
                    case "whole_number":
                        // Passes only for text Integer.parseInt accepts, so "2.0" fails, and so
                        // does a whole number outside the int range.
                        Integer.parseInt(value);
                        isValid = true;
                        break;
                }
            }
        } catch (NumberFormatException e) {
            isValid = false;
        }

        return isValid;
    }


    /**
     * Compares the character count of value with the integer in validarg. With a maximum of 5,
     * "hello" passes and "hello!" fails. An empty value fails even a maximum count, and a validarg
     * that is not an integer gives false.
     */
    private boolean validateLength() {
        boolean isValid = false;
        String arg = question.getValidarg();

        if (value != null && !value.equals("")) {

            try {
                switch (question.getValidop()) {
                    case "maximum_character_count":
                        if (value.length() <= Integer.parseInt(arg))
                            isValid = true;
                        break;
                    case "minimum_character_count":
                        if (value.length() >= Integer.parseInt(arg))
                            isValid = true;
                        break;
                }
            } catch (NumberFormatException e) {
                isValid = false;
            }
        }

        return isValid;
    }


    /**
     * "contains" and "doesnt_contain" test validarg as a plain substring, while "matches" and
     * "doesnt_match" use String.matches, which must match the whole value: "[0-9]+" accepts "123"
     * but not "a123". An empty value or an unknown operator gives false.
     */
    private boolean validateRegex() {
        boolean isValid = false;
        String arg = question.getValidarg();

        if (value != null && !value.equals("")) {
            switch (question.getValidop()) {
                case "contains":
                    if (value.contains(arg))
                        isValid = true;
                    break;
                case "doesnt_contain":
                    if (value.contains(arg) != true)
                        isValid = true;
                    break;
                case "matches":
                    if (value.matches(arg))
                        isValid = true;
                    break;
                case "doesnt_match":
                    if (value.matches(arg) != true)
                        isValid = true;
                    break;
            }
        }
        return isValid;
    }


    /**
     * Counts the selected entries by splitting value on ";", so "A;C" counts as 2, and compares
     * that count with the integer in validarg.
     */
    private boolean validateCheckboxCount() {

        // check for selected answer number
        boolean isValid = false;
        String arg = question.getValidarg();
        if (value != null) {
            switch (question.getValidop()) {
                case "select_at_least":
                    if (value.split(";").length >= Integer.parseInt(arg))
                        isValid = true;
                    break;
                case "select_at_most":
                    if (value.split(";").length <= Integer.parseInt(arg))
                        isValid = true;
                    break;
                case "select_exactly":
                    if (value.split(";").length == Integer.parseInt(arg))
                        isValid = true;
                    break;
            }
        }

        return isValid;
    }

    /**
     * Measures every row the adapter can produce with an unspecified size, adds their heights plus
     * one divider between each pair of rows, and sets that as the list's fixed height. For 3 rows
     * of 48 pixels and a 1-pixel divider the height is 146. It needs the ListView to already have
     * layout params from its inflated layout.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // Rows are built with no recycled view, so each is measured freshly, independent of
            // the list's own display.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so there is one fewer than the row count.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    public MessageFormQuestion getQuestion() {
        return question;
    }

    /**
     * Replaces the question without rebuilding the widgets; later calls switch on the new
     * question's type and validation settings.
     */
    public void setQuestion(MessageFormQuestion question) {
        this.question = question;
    }

    public String getValue() {
        return value;
    }

    /**
     * For types that answerToValue reads from widgets, validate overwrites this value with the
     * widget state.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
