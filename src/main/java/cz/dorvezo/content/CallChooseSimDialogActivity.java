package cz.dorvezo.content;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import cz.dorvezo.app.Activity;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.telecom.TelecomUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose the SIM (phone account) for a GSM call to the "URI" extra, then places the
 * call with it. Cancelling drops the call.
 */
public class CallChooseSimDialogActivity extends Activity {
    private static final String EXTRA_URI = "URI";

    private List<PhoneAccountHandle> mHandles;
    private AlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String uri = getIntent().getStringExtra(EXTRA_URI);
        mHandles = TelecomUtil.getAndroidPhoneAccountHandles().orElse(new ArrayList<>());
        if (uri == null || mHandles.isEmpty()) {
            finish();
            return;
        }

        final TelecomManager telecomManager = getSystemService(TelecomManager.class);
        final CharSequence[] labels = new CharSequence[mHandles.size()];
        for (int i = 0; i < labels.length; i++) {
            final PhoneAccount account = telecomManager != null ? telecomManager.getPhoneAccount(mHandles.get(i)) : null;
            labels[i] = account != null && account.getLabel() != null ? account.getLabel() : mHandles.get(i).getId();
        }

        mDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.choose_sim_title)
                .setItems(labels, (dialog, which) -> {
                    TelecomUtil.callWithAccount(this, Uri.parse(uri), mHandles.get(which));
                    finish();
                })
                .setOnCancelListener(dialog -> finish())
                .show();
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }
}
