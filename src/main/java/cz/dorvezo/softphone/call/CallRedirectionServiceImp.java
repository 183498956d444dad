package cz.dorvezo.softphone.call;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.telecom.CallRedirectionService;
import android.telecom.PhoneAccountHandle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cz.dorvezo.deeplink.entity.TelecomNumber;
import cz.dorvezo.libsoftphone.data.DialAction;
import cz.dorvezo.softphone.app.HomeActivity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Takes outgoing calls of the system dialer into the app: the system call is cancelled and the
 * number is handed to {@link HomeActivity}'s dial. A call the app itself places through the system
 * ({@link #ignoreNextCall()}) goes through unmodified.
 */
@RequiresApi(Build.VERSION_CODES.Q)
public class CallRedirectionServiceImp extends CallRedirectionService {

    private static final AtomicBoolean sIgnoreNextCall = new AtomicBoolean();

    /**
     * Lets the next outgoing call through unmodified. Must be called before that call is placed.
     */
    public static void ignoreNextCall() {
        sIgnoreNextCall.set(true);
    }

    @Override
    public void onPlaceCall(@NonNull Uri handle, @NonNull PhoneAccountHandle initialPhoneAccount, boolean allowInteractiveResponse) {
        if (sIgnoreNextCall.getAndSet(false)) {
            placeCallUnmodified();
            return;
        }
        cancelCall();
        final String number = handle.getSchemeSpecificPart();
        final Intent intent = new Intent(this, HomeActivity.class)
                .setAction(HomeActivity.ROUTER_PHONE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(HomeActivity.ROUTER_PHONE, new Parcelable[]{TelecomNumber.parse(number), DialAction.VOICE_CALL});
        startActivity(intent);
    }
}
