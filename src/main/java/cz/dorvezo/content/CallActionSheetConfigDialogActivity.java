package cz.dorvezo.content;

import cz.dorvezo.app.Activity;

/**
 * Dialog activity that configures the call action sheet; the app supplies its own subclass.
 */
public class CallActionSheetConfigDialogActivity extends Activity {
}
