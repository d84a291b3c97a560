/*
 * Shows one diary task with its subject, dates, times and HTML message. The start and end dates
 * and times are parsed together and reformatted as readable days. The parsed values also feed a
 * button that opens a calendar app to add the task as an event.
 */
package hk.edu.quaradex.vle.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.common.App;
import hk.edu.quaradex.vle.model.DiaryTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DiaryTaskActivity extends AppCompatActivity {

    private final static String TAG = DiaryTaskActivity.class.getSimpleName();

    private MaterialButton btnAddToCalendar;
    private TextView tvSubject;
    private TextView tvDate;
    private TextView tvTime;
    private WebView wvMessage;

    private DiaryTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary_task);
        App.getInstance().setContext(getApplicationContext());

        btnAddToCalendar = findViewById(R.id.btnAddToCalendar);
        tvSubject = findViewById(R.id.tvSubject);
        tvDate = findViewById(R.id.tvDate);
        tvTime = findViewById(R.id.tvTime);
        wvMessage = findViewById(R.id.wvMessage);

        task = (DiaryTask) getIntent().getSerializableExtra("task");

        tvSubject.setText(task.getSubject());

        String dateString = "";
        String endDateString = "";
        String timeString = "";
        // The date and time strings are joined with no separator. A yyyyMMdd date followed by an
        // 24-hour HH:mm time matches this pattern.
        SimpleDateFormat spf = new SimpleDateFormat("yyyyMMddHH:mm", Locale.UK);
        Date sDate = null;
        Date eDate = null;
        // All-day only when the field is exactly "1". Any other value, including "0", gives a
        // timed event.
        boolean allDay = task.getAllday().equals("1");
        try {
            // A date like "20240105" joined with "14:30" gives "2024010514:30", which the pattern
            // reads as 14:30 on that day.
            sDate = spf.parse(task.getDstarts() + task.getTstarts());
            eDate = spf.parse(task.getDends() + task.getTends());
            // The formatter is swapped after parsing. Each day is shown as weekday, month
            // abbreviation, day and year.
            spf = new SimpleDateFormat("EEEE, MMM dd yyyy", Locale.UK);
            dateString = spf.format(sDate);
            endDateString = spf.format(eDate);
        } catch (ParseException e) {
            e.printStackTrace();
            // Without both dates there is no event to add to the calendar.
            btnAddToCalendar.setVisibility(View.GONE);
        }
        // A start time of "00:00" counts as having no time. Then only the start day is shown and
        // the time line stays empty.
        if (!task.getTstarts().equals("00:00")) {
            dateString = "From " + dateString + " to " + endDateString;
            timeString = "from " + task.getTstarts() + " to " + task.getTends();
        }
        tvDate.setText(dateString);
        tvTime.setText(timeString);

        // Raises the zoom by 30 points above the current value, e.g. from 100 to 130 percent.
        wvMessage.getSettings().setTextZoom(wvMessage.getSettings().getTextZoom() + 30);
        // With a null base URL, the HTML is loaded as is, so '%' and '#' in it stay text.
        wvMessage.loadDataWithBaseURL(null, task.getMessage(), "text/html", "UTF-8", null);

        Calendar beginTime = Calendar.getInstance();
        // If parsing failed, the calendar keeps the current time, but the button is already hidden
        // in that case.
        if (sDate != null) beginTime.setTime(sDate);
        Calendar endTime = Calendar.getInstance();
        if (eDate != null) endTime.setTime(eDate);

        btnAddToCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_EDIT)
                        .setData(CalendarContract.Events.CONTENT_URI)
                        .putExtra(CalendarContract.Events.TITLE, task.getSubject())
                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                        .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, allDay);
                // Starts the editor only when some app can handle the intent, so a device with no
                // calendar app does nothing.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
    }
}
