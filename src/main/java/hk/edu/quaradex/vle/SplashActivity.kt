/*
 * Shows the splash layout, calls MyFirebaseMessagingService.getToken(), then immediately opens
 * MainActivity and closes itself, forwarding any "notify_data" extra only when a non-empty email
 * is stored.
 */
package hk.edu.quaradex.vle

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import hk.edu.quaradex.vle.common.App
import hk.edu.quaradex.vle.messaging.MyFirebaseMessagingService

class SplashActivity : AppCompatActivity() {
	private var myHandler: Handler? = null
	private val splashTime:Long = 1000
	private val TAG = "SplashActivity"

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_splash)

		//Initial start of FCM
		MyFirebaseMessagingService.getToken()

		goToMainActivity()
	}

	private fun goToMainActivity() {
		App.getInstance().setContext(this)
		val email = App.getInstance().getEmail()
		Log.d(TAG, "Email:" + email)
		val mainIntent = Intent(applicationContext, MainActivity::class.java)
		// A null or empty email skips forwarding, so MainActivity then gets no notification
		// payload.
		if(email != null && email != ""){
			val notify_data = intent.getStringExtra("notify_data")
			Log.d(TAG, "notify_data:" + notify_data)
			if(notify_data != null){
				mainIntent.putExtra("notify_data", notify_data)
			}
		}
		this.startActivity(mainIntent)
		// Finishing removes the splash from the back stack, so Back from MainActivity does not
		// return here.
		this.finish()
	}
}
