/*
 * Collects an email address, checks its format, and asks the registration API to email an unlock
 * key for this device, passing the email on to UnlockKeyActivity when the server reports success.
 * On creation it points the App singleton at the application context, calls reset() on the shared
 * AppRepository, fills the instruction texts and wires the request button. The button handler
 * builds a JSON body from the app version, the lowercased email, the device brand and model, the
 * Android ID and the push token, and sends it asynchronously. Pressing back asks for confirmation
 * and, if the user confirms, starts MainActivity with an EXIT extra.
 */
package hk.edu.quaradex.vle.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.BulletSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import hk.edu.quaradex.vle.MainActivity;
import hk.edu.quaradex.vle.R;
import hk.edu.quaradex.vle.api.RegisterService;
import hk.edu.quaradex.vle.common.App;
import hk.edu.quaradex.vle.common.Constants;
import hk.edu.quaradex.vle.db.AppRepository;
import hk.edu.quaradex.vle.model.Output;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestKeyActivity extends AppCompatActivity {
	private static final String TAG = "RequestKeyActivity";

	private ProgressBar progressBar;
	private MaterialButton btnRequestKey;
	private TextView tvRequestKeyDesc1, tvRequestKeyDesc2, tvRequestKeyDesc3, tvRequestKeyImpt;
	private TextInputLayout tiEmail;
	private MaterialAlertDialogBuilder adlUnlockKeyDescInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_request_key);
		// The application context is stored rather than this activity, so the singleton does not
		// keep this screen alive after it is destroyed.
		App.getInstance().setContext(getApplicationContext());
		AppRepository db = AppRepository.getInstance(getApplicationContext());
		// Runs on every creation of this screen, including when the user returns here from Reset
		// on the unlock screen.
		db.reset();

		progressBar = findViewById(R.id.progressbar);
		tvRequestKeyDesc1 = findViewById(R.id.tvRequestKeyDesc1);
		tvRequestKeyDesc2 = findViewById(R.id.tvRequestKeyDesc2);
		tvRequestKeyDesc3 = findViewById(R.id.tvRequestKeyDesc3);
		tvRequestKeyImpt = findViewById(R.id.tvRequestKeyImpt);
		tiEmail = findViewById(R.id.tiEmail);
		btnRequestKey = findViewById(R.id.btnRequestKey);

		String desc1 = "To configure your ESF App:";
		// &#8226; is the HTML bullet entity, which fromHtml turns into a bullet character.
		String desc2 = "&#8226;     Please enter a registered email address";
		String desc3 = "&#8226;     Please Request Unlock Key";
		CharSequence t1 = "Line 1\nLine 2";
		final SpannableString s1 = new SpannableString(t1);
		s1.setSpan(new BulletSpan(30), 0, t1.length(), 0);
		CharSequence t2 = "Line 3";
		final SpannableString s2 = new SpannableString(t2);
		s2.setSpan(new BulletSpan(60), 0, t2.length(), 0);
		// The texts are plain apart from the bullet entity, so fromHtml mostly passes them through
		// unchanged.
		tvRequestKeyDesc1.setText(HtmlCompat.fromHtml(desc1, HtmlCompat.FROM_HTML_MODE_COMPACT));
		tvRequestKeyDesc2.setText(HtmlCompat.fromHtml(desc2, HtmlCompat.FROM_HTML_MODE_COMPACT));
		tvRequestKeyDesc3.setText(HtmlCompat.fromHtml(desc3, HtmlCompat.FROM_HTML_MODE_COMPACT));

		String important = "Important: For the protection of personal data, you should only configure this app on a secured personal device";
		tvRequestKeyImpt.setText(important);

		btnRequestKey.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "btnRequestKey onClick");
				// The progress bar is shown before validation and hidden again on every path:
				// invalid input, response or failure.
				progressBar.setVisibility(View.VISIBLE);
				tiEmail = findViewById(R.id.tiEmail);
				String email = tiEmail.getEditText().getText().toString().toLowerCase();
				// EMAIL_ADDRESS must match the whole string, so an empty field or trailing text
				// fails and only the field error is shown.
				if (!isEmailValid(email)) {
					tiEmail.setError("Invalid email");
					progressBar.setVisibility(View.GONE);
				} else {
					// initToken runs before getToken so the value read here comes after
					// initialisation; a null token is logged only as absent and sent as a JSON
					// null.
					App.getInstance().initToken();
					String token = App.getInstance().getToken();
					Log.d(TAG, "Token present:" + (token != null));
					// ANDROID_ID identifies the device to the server alongside the brand and
					// model.
					String deviceid = Settings.Secure.getString(getContentResolver(),
							Settings.Secure.ANDROID_ID);
					String model = Build.BRAND + " " + Build.MODEL;
					JsonObject jsonObj = new JsonObject();
					jsonObj.addProperty("androidversion", Constants.APP_VERSION);
					jsonObj.addProperty("email", email);
					jsonObj.addProperty("model", model);
					jsonObj.addProperty("deviceid", deviceid);
					jsonObj.addProperty("token", token);
					Call<Output> call = RegisterService.getApi().requestUnlockKey(jsonObj);
					Log.d(TAG, "requestUnlockKey");
					// enqueue sends the request off the main thread, and Retrofit on Android
					// delivers these callbacks on the main thread, which is why views are changed
					// directly in them.
					call.enqueue(new Callback<Output>() {

						@Override
						public void onResponse(Call<Output> call, Response<Output> response) {
							Log.d(TAG, "btnRequestKey onResponse");
							// body() is null for a non-2xx response, which falls through to the
							// error-body log below.
							Output output = response.body();
							progressBar.setVisibility(View.GONE);
							if (output != null) {
								Log.d(TAG, "requestUnlockKey response:" + response.toString());
								// Only a success flag from the server moves on; the email extra is
								// what the unlock screen reads to show and send the address.
								if (output.getSuccess()) {
									Log.d(TAG, "Success:" + output.getMessage());
									Intent i = new Intent(RequestKeyActivity.this, UnlockKeyActivity.class);
									i.putExtra("email", email);
									startActivity(i);
								} else {
									// The server's reason is shown under the email field so the
									// user can try another address.
									tiEmail.setError(output.getMessage());
									Log.d(TAG, "ERROR:" + output.getMessage());
									Log.d(TAG, "ERROR:" + output.getData());
								}
							} else {
								// Nothing is shown to the user here; only the progress bar has
								// been hidden.
								Log.d(TAG, "requestUnlockKey response:" + response.errorBody().toString());
							}
						}

						@Override
						public void onFailure(Call<Output> call, Throwable t) {
							// Network or conversion failures just hide the progress bar and log
							// the throwable.
							progressBar.setVisibility(View.GONE);
							System.out.println(t);
							Log.d(TAG, "requestUnlockKey onFailure:" + t);
							t.printStackTrace();
						}
					});
				}
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back is replaced by a confirmation dialog, so a single press never leaves this screen by
		// itself.
		new MaterialAlertDialogBuilder(this)
				.setTitle("Exit").setMessage("Confirm to exit the app?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(RequestKeyActivity.this, MainActivity.class);
						// CLEAR_TOP removes the activities above an existing MainActivity in the
						// task, and the EXIT extra is passed for MainActivity to act on.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("EXIT", true);
						startActivity(intent);
						// Finishing here removes this screen even if MainActivity was not in the
						// back stack.
						finish();
					}
				})
				.setNegativeButton("No", null)
				.show();
	}

	/**
	 * Package-private helper; any sequence that is not entirely an email address returns false.
	 */
	boolean isEmailValid(CharSequence email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	private void  setTextViewDrawableColor(TextView textView, int color) {
		for (Drawable drawable : textView.getCompoundDrawables()) {
			if (drawable != null) {
				drawable.setColorFilter(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP));
			}
		}
	}
}
