package cz.dorvezo.content;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import cz.dorvezo.app.Activity;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.telecom.TelecomUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose the SIM (phone account) for a GSM call to the "URI" extra.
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
        final TelecomManager telecomManager = getSystemService(TelecomManager.class);
        final CharSequence[] labels = new CharSequence[mHandles.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = telecomManager.getPhoneAccount(mHandles.get(i)).getLabel();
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
        mDialog.dismiss();
        super.onDestroy();
    }
}
