/*
 * Accepts the unlock key emailed to the address passed in by RequestKeyActivity and submits it
 * together with that email and the push token. A successful response carries emergency details and
 * a list of unlocked users; for each user a second call, sent to an https URL built from that
 * user's domain, activates the app token, and the user is saved in AppRepository only if that call
 * succeeds. A counter captured in the callbacks counts finished activation calls, successful or
 * not, and moveToDashboard runs when it reaches the list size. moveToDashboard stores the email in
 * shared preferences and in App before opening DashboardActivity. Reset deletes the push token and
 * returns to the request screen.
 */
package hk.edu.quaradex.vle.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.api.DashboardService;
import hk.edu.quaradex.vle.api.RegisterService;
import hk.edu.quaradex.vle.api.VleResponse;
import hk.edu.quaradex.vle.common.App;
import hk.edu.quaradex.vle.common.Constants;
import hk.edu.quaradex.vle.common.Utils;
import hk.edu.quaradex.vle.db.AppRepository;
import hk.edu.quaradex.vle.messaging.MyFirebaseMessagingService;
import hk.edu.quaradex.vle.model.Output;
import hk.edu.quaradex.vle.model.UnlockedUser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnlockKeyActivity extends AppCompatActivity {
	private static final String TAG = "UnlockKeyActivity";

	private ProgressBar progressBar;
	private MaterialButton btnUnlockKey, btnReset;
	private TextView tvResetDesc, tvUnlockKeyDesc1, tvUnlockKeyEmail, tvUnlockKeyDesc2, tvUnlockKeyImpt;
	private TextInputLayout tiUnlockKey;
	private PinEntryEditText ptUnlockKey;
	private String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_unlock_key);
		App.getInstance().setContext(getApplicationContext());

		progressBar = findViewById(R.id.progressbar);
		tvUnlockKeyDesc1 = findViewById(R.id.tvUnlockKeyDesc1);
		tvUnlockKeyEmail = findViewById(R.id.tvUnlockKeyEmail);
		tvUnlockKeyDesc2 = findViewById(R.id.tvUnlockKeyDesc2);
		tvUnlockKeyImpt = findViewById(R.id.tvUnlockKeyImpt);
		tiUnlockKey = findViewById(R.id.tiUnlockKey);
		ptUnlockKey = findViewById(R.id.ptUnlockKey);
		btnUnlockKey = findViewById(R.id.btnUnlockKey);
		tvResetDesc = findViewById(R.id.tvResetDesc);
		btnReset = findViewById(R.id.btnReset);

		// The launching intent must carry extras; the "email" value is both shown and sent with
		// every request.
		email = getIntent().getExtras().getString("email");

		String desc1 = "An unlock key has been sent by email to ";
		String desc2 = "Please enter the Unlock Key below and press Unlock Button";
		tvUnlockKeyDesc1.setText(HtmlCompat.fromHtml(desc1, HtmlCompat.FROM_HTML_MODE_COMPACT));
		// The email is passed through fromHtml like the surrounding texts before display.
		tvUnlockKeyEmail.setText(HtmlCompat.fromHtml(email, HtmlCompat.FROM_HTML_MODE_COMPACT));
		tvUnlockKeyDesc2.setText(HtmlCompat.fromHtml(desc2, HtmlCompat.FROM_HTML_MODE_COMPACT));

		String important = "Important: For the protection of personal data, you should only configure this app on a secured personal device";
		tvUnlockKeyImpt.setText(important);

		String resetDesc = "Your Unlock Key is valid for 30 minutes. If you need it to be resent or if you do not receive an email, and have checked spam folders, please press Reset and try a different registered email.";
		tvResetDesc.setText(HtmlCompat.fromHtml(resetDesc, HtmlCompat.FROM_HTML_MODE_COMPACT));

		btnUnlockKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "btnUnlockKey onClick");
				progressBar.setVisibility(View.VISIBLE);
				// The key is taken as entered, with no local check; the server decides whether it
				// is valid.
				String unlockKey = ptUnlockKey.getText().toString();
				// The token is read without initToken here, so it is the value already set up in
				// App earlier in the flow.
				String token = App.getInstance().getToken();
				Log.d(TAG, "Token present:" + (token != null));
				JsonObject jsonObj = new JsonObject();
				jsonObj.addProperty("unlockkey", unlockKey);
				jsonObj.addProperty("email", email);
				jsonObj.addProperty("token", token);

				Call<Output> call = RegisterService.getApi().unlockKey(jsonObj);
				Log.d(TAG, "btnUnlockKey call");
				call.enqueue(new Callback<Output>() {

					@Override
					public void onResponse(Call<Output> call, Response<Output> response) {
						Log.d(TAG, "btnUnlockKey onResponse");
						Output output = response.body();
						if (output != null) {
							Log.d(TAG, "btnUnlockKey response:" + response.toString());
							if (output.getSuccess()) {
								Log.d(TAG, "Success:" + output.getMessage());
								// Emergency details are stored before any user is activated, so
								// they are kept even if every activation fails.
								App.getInstance().setEmergencyJson(output.getEmergencyDetail());
								ArrayList<UnlockedUser> userlist = output.getUnlockedUserList();
								// Counts finished activation calls; the dashboard opens after the last one
								final int[] index = {0};
								// With no users there is nothing to activate, and the dashboard opens at once.
								if (userlist.isEmpty()) {
									moveToDashboard();
								}
								// All activation calls are enqueued at once and may finish in any
								// order, so completion is judged by the count, not by the last
								// user in the list.
								for (UnlockedUser u : userlist) {
									Log.d(TAG, "Unlock user start: " + u.getId());
									Log.d(TAG, "Process user:" + u.getId());
									try {
										Log.d(TAG, "AppRepository.getInstance");
										final AppRepository db = AppRepository.getInstance(getApplicationContext());
										Log.d(TAG, "DashboardService.activateAppToken");
										URL url = new URL("https", u.getDomain(), "/");
										JsonObject jsonActive = new JsonObject();
										jsonActive.addProperty("token", token);
										jsonActive.addProperty("email", email);
										// The id is converted to an Integer, so moodleid is sent
										// as a JSON number.
										jsonActive.addProperty("moodleid", Integer.valueOf(u.getId()));
										Call<VleResponse<String>> dashboardCall = DashboardService.activateAppToken(url.toString(), jsonActive);

										dashboardCall.enqueue(new Callback<VleResponse<String>>() {

											@Override
											public void onResponse(Call<VleResponse<String>> call, Response<VleResponse<String>> response) {
												Log.d(TAG, "btnUnlockKey onResponse");
												VleResponse<String> output = response.body();
												if (output != null) {
													Log.d(TAG, "btnUnlockKey response:" + response.toString());
													if (output.getSuccess()) {
														Log.d(TAG, "Success:" + output.getMessage());
														Log.d(TAG, "Save user:" + u.getId());
														// Only users whose activation succeeded are saved;
														// failed ones are still counted below.
														db.saveUser(u);
														Log.d(TAG, "After Save user:" + u.getId());
													} else {
														Log.d(TAG, "ERROR:" + output.getMessage());
														Log.d(TAG, "ERROR:" + output.getData());
													}
												} else {
													Log.d(TAG, "btnUnlockKey response:" + response.errorBody().toString());
												}
												// Counts every response, including errors, so the
												// dashboard still opens; with 3 users and one
												// rejected, the count goes 1, 2, 3 and the move
												// happens at 3. The callbacks run on the main
												// thread, so the plain array needs no locking.
												index[0]++;
												Log.d(TAG, "Save index:" + index[0]);
												if (index[0] == userlist.size()) {
													moveToDashboard();
												}
											}

											@Override
											public void onFailure(Call<VleResponse<String>> call, Throwable t) {
												// Network failures count as finished too, so one
												// unreachable school does not hold back the others.
												index[0]++;
												System.out.println(t);
												Log.d(TAG, "btnUnlockKey onFailure:" + t);
												t.printStackTrace();
												if (index[0] == userlist.size()) {
													moveToDashboard();
												}
											}
										});
									} catch (MalformedURLException ex) {
									}
									Log.d(TAG, "Unlock user end: " + u.getId());
								}
							} else {
								// On a rejected key the reason is shown in the field and as a
								// toast, and the PIN field is cleared for another try.
								progressBar.setVisibility(View.GONE);
								tiUnlockKey.setError(output.getMessage());
								Utils.makeToast(UnlockKeyActivity.this, output.getMessage());
								ptUnlockKey.setText("");
								Log.d(TAG, "ERROR:" + output.getMessage());
							}
						} else {
							// A non-2xx response only hides the progress bar and logs; the user
							// stays on this screen.
							progressBar.setVisibility(View.GONE);
							Log.d(TAG, "btnUnlockKey response:" + response.errorBody().toString());
						}
					}

					@Override
					public void onFailure(Call<Output> call, Throwable t) {
						progressBar.setVisibility(View.GONE);
						System.out.println(t);
						Log.d(TAG, "btnUnlockKey onFailure:" + t);
						t.printStackTrace();
					}
				});
			}
		});

		btnReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "btnReset onClick");
				// The push token is deleted before returning, and RequestKeyActivity calls
				// initToken again on its next request.
				MyFirebaseMessagingService.deleteToken();
				Intent i = new Intent(UnlockKeyActivity.this, RequestKeyActivity.class);
				startActivity(i);
			}
		});
	}

	/**
	 * Runs once per unlock: either at once for an empty user list or when the last activation call
	 * finishes.
	 */
	private void moveToDashboard() {
		Log.d(TAG, "Save key(email) to local file");
		SharedPreferences sp = getSharedPreferences(Constants.SHARED_PREF_NAME, MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		// The email is saved under KEY_NAME in SHARED_PREF_NAME; apply() writes it asynchronously.
		spEditor.putString(Constants.KEY_NAME, email);
		spEditor.apply();
		// App also receives the email so it is available in memory without reading preferences.
		App.getInstance().setEmail(email);
		Log.d(TAG, "Redirect DashboardActivity");
		Intent i = new Intent(UnlockKeyActivity.this, DashboardActivity.class);
		// CLEAR_TOP removes the activities above an existing DashboardActivity; NEW and email tell
		// the dashboard this is a fresh unlock and for which address.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("NEW", true);
		i.putExtra("email", email);
		startActivity(i);
	}
}
