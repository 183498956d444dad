package cz.dorvezo.softphone.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.TextView;

import cz.dorvezo.ali.Log;
import cz.dorvezo.app.Activity;
import cz.dorvezo.content.CallHandlerAppInterface;
import cz.dorvezo.deeplink.entity.TelecomNumber;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.libsoftphone.event.CallEvent;

/**
 * The launcher screen. It also takes {@link #ROUTER_PHONE} intents, whose Parcelable[] extra of the
 * same name holds a {@link TelecomNumber} and a {@link DialAction}, and dials that number.
 */
public class HomeActivity extends Activity {

    private static final Log LOG = new Log(HomeActivity.class);

    /** Action and extra key of a dial request. */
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
        if (intent == null) {
            return;
        }
        // The array may come back through a PendingIntent, so its items need this class loader.
        intent.setExtrasClassLoader(getClassLoader());
        if (!ROUTER_PHONE.equals(intent.getAction()) && !intent.hasExtra(ROUTER_PHONE)) {
            return;
        }
        final Parcelable[] items = intent.getParcelableArrayExtra(ROUTER_PHONE);
        // The dial action next to the number is always a voice call (DialAction.VOICE_CALL).
        TelecomNumber number = null;
        if (items != null) {
            for (Parcelable item : items) {
                if (item instanceof TelecomNumber) {
                    number = (TelecomNumber) item;
                }
            }
        }
        if (number == null || number.getNumber() == null || number.getNumber().isEmpty()) {
            LOG.warning("Dial request without a number");
            return;
        }
        final String accountId = Instance.Registration.getDefaultAccountId();
        if (accountId == null) {
            LOG.warning("No account to dial %s with", number.getNumber());
            return;
        }
        LOG.debug("Dialing %s", number.getNumber());
        final CallEvent call = Instance.Calls.place(accountId, number.getNumber());
        if (call != null) {
            CallHandlerAppInterface.getInstance().showCallWithId(call);
        }
    }
}
