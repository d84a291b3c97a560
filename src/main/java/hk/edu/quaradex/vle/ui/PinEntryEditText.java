/*
 * Adds no behaviour of its own: its three constructors pass straight to AppCompatEditText, so the
 * field acts as a plain edit text with its own view type.
 */
package hk.edu.quaradex.vle.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The unlock-key field of activity_unlock_key. UnlockKeyActivity reads and clears its text.
 */
public class PinEntryEditText extends AppCompatEditText {
    public PinEntryEditText(Context context) {
        super(context);
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinEntryEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
