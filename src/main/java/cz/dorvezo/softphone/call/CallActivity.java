/*
 * The screen is a single text view that applyIntent fills for the first intent and for each later
 * one, so a running screen switches to the call of the newest intent. getStartCallActivityIntent
 * adds NEW_TASK, which a caller that is not an activity needs. It also sets a flag that lets the
 * screen show over the lock screen and turn the display on.
 */
package cz.dorvezo.softphone.call;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import cz.dorvezo.app.Activity;
import cz.dorvezo.app.Application;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.softphone.message.MessageUtil;

/**
 * The call screen: shows the address of the call its intent names by {@code eventId}, else of the
 * call {@link GuiCallHandler} controls.
 */
public class CallActivity extends Activity {

    public static final String EXTRA_FROM_NOTIFICATION = "fromNotification";

    private TextView mAddressView;

    /**
     * @param fromNotification {@code true} for the full-screen intent, which shows over the lock screen.
     */
    public static Intent getStartCallActivityIntent(Context context, boolean fromNotification) {
        return new Intent(context, CallActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_FROM_NOTIFICATION, fromNotification);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAddressView = new TextView(this);
        mAddressView.setId(android.R.id.text1);
        setContentView(mAddressView);
        applyIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that a later getIntent returns this intent and not the first
        // one.
        setIntent(intent);
        applyIntent(intent);
    }

    private void applyIntent(Intent intent) {
        // setShowWhenLocked and setTurnScreenOn exist from API 27 (O_MR1), so on older versions
        // the flag does nothing here. Once set, they stay on for this activity even when a later
        // intent lacks the flag.
        if (intent.getBooleanExtra(EXTRA_FROM_NOTIFICATION, false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }
        // hasExtra decides which path runs, so an eventId of 0 that is present is still looked up,
        // and the default of 0 is never used.
        final CallEvent call = intent.hasExtra("eventId") ? Instance.Calls.get(intent.getLongExtra("eventId", 0))
                : Application.getService(GuiCallHandler.class).getControlledCall();
        // A call that cannot be found shows empty text.
        mAddressView.setText(call != null ? MessageUtil.getEventAddress(call) : "");
    }
}
