package cz.dorvezo.softphone.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.dorvezo.app.Activity;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.event.EventStream;

/**
 * One conversation: the chat name of the "streamKey" stream as the title and a text field.
 */
public class MessageDetailActivity extends Activity {

    public static final String EXTRA_STREAM_KEY = "streamKey";
    public static final String EXTRA_SHOW_KEYBOARD = "showKeyboard";

    private TextView mStatusView;
    private EditText mMessageInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mStatusView = new TextView(this);
        mStatusView.setId(android.R.id.text1);
        mStatusView.setVisibility(View.GONE);
        layout.addView(mStatusView);
        mMessageInput = new EditText(this);
        mMessageInput.setId(android.R.id.edit);
        layout.addView(mMessageInput);
        setContentView(layout);
        showConversation(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showConversation(intent);
    }

    private void showConversation(Intent intent) {
        // A single unread conversation's summary opens this screen without a stream key.
        final EventStream stream = EventStream.get(intent.getStringExtra(EXTRA_STREAM_KEY));
        if (stream != null) {
            setTitle(MessageUtil.getChatName(stream));
        }
        if (intent.getBooleanExtra(EXTRA_SHOW_KEYBOARD, false)) {
            showKeyboard();
        }
    }

    private void showKeyboard() {
        mMessageInput.requestFocus();
        // The window state covers a screen that is just starting; showSoftInput covers one that
        // already has the focus (a new intent).
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mMessageInput.post(() -> getSystemService(InputMethodManager.class).showSoftInput(mMessageInput, InputMethodManager.SHOW_IMPLICIT));
    }

    /**
     * Reached only for a message that failed.
     */
    public void messageSendingComplete(String messageId) {
        mStatusView.setText(R.string.message_not_sent);
        mStatusView.setVisibility(View.VISIBLE);
    }
}
