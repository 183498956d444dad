package cz.dorvezo.softphone.app;

import android.os.Bundle;
import android.widget.TextView;

import cz.dorvezo.app.Activity;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.softphone.util.Utils;

/**
 * Tells the user that the web callback request was sent.
 */
public class WebCallbackActivity extends Activity {

    /**
     * The screen is shown only while the app is in the foreground; otherwise a toast tells it.
     */
    public static boolean shouldStart() {
        return !Utils.isAppInBackground();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TextView messageView = new TextView(this);
        messageView.setId(android.R.id.text1);
        messageView.setText(R.string.alert_web_callback_complete);
        setContentView(messageView);
    }
}
