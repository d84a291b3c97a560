package hk.edu.quaradex.vle.adapter;

import android.os.SystemClock;
import android.view.View;

import hk.edu.quaradex.vle.common.Constants;

/**
 * A click listener that drops a click coming within Constants.MIN_INTERVAL_MILLIS of the last one
 * it passed on, so a double tap opens one screen.
 */
public abstract class DebouncedOnClickListener implements View.OnClickListener {
    private long lastClickMillis = -Constants.MIN_INTERVAL_MILLIS;

    public abstract void onDebouncedClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickMillis >= Constants.MIN_INTERVAL_MILLIS) {
            lastClickMillis = now;
            onDebouncedClick(v);
        }
    }
}
