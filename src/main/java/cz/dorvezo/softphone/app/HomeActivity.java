package cz.dorvezo.softphone.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;

import cz.dorvezo.app.Activity;
import cz.dorvezo.content.CallHandlerAppInterface;
import cz.dorvezo.deeplink.entity.TelecomNumber;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;

/**
 * The launcher screen; dials the number of a {@link #ROUTER_PHONE} intent.
 */
public class HomeActivity extends Activity {

    /** Action and extra key of a dial request: {TelecomNumber, DialAction}. */
    public static final String ROUTER_PHONE = "cz.dorvezo.softphone.ROUTER_PHONE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView titleView = new TextView(this);
        titleView.setText(R.string.app_name);
        setContentView(titleView);
        // A re-created activity, or one started again from the recent apps, gets its old intent
        // again, which must not dial a second time.
        if (savedInstanceState == null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // The array may come back through a PendingIntent, so its items need this class loader.
        intent.setExtrasClassLoader(getClassLoader());
        final Parcelable[] items = intent.getParcelableArrayExtra(ROUTER_PHONE);
        if (items != null) {
            // The dial action in items[1] is always a voice call.
            final String number = ((TelecomNumber) items[0]).getNumber();
            CallHandlerAppInterface.getInstance().showCallWithId(Instance.Calls.place(Instance.Registration.getDefaultAccountId(), number));
        }
    }
}
