package cz.dorvezo.content;

import cz.dorvezo.app.Activity;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.util.GsmCallUtil;

/**
 * Hooks through which the SDK reaches the app's GUI; the app sets its implementation at start.
 */
public abstract class CallHandlerAppInterface {
    private static CallHandlerAppInterface sInstance;

    public static CallHandlerAppInterface getInstance() {
        return sInstance;
    }

    public static void setInstance(CallHandlerAppInterface instance) {
        sInstance = instance;
    }

    /**
     * @return {@code true} when the app composed the message itself.
     */
    public abstract boolean composeMessage(MessageEvent event);

    public abstract void composeMessageTo(CallEvent call);

    protected abstract Class<? extends Activity> getCallActivity();

    public abstract void showCallWithId(CallEvent call);

    public abstract CallEvent getControlledCall();

    protected abstract Class<? extends CallActionSheetConfigDialogActivity> getCallActionSheetConfigDialogActivity();

    public abstract void messageSendingComplete(String messageId, boolean success);

    public abstract void alertWebCallbackComplete(String accountId, boolean success, String errorMessage);

    public abstract void showLocationFetchingAlert();

    public abstract void updateLocationFetchingAlertForNoLocationFound(boolean lookingForFreshLocation);

    public abstract void dismissLocationFetchingAlert();

    public abstract void alertCallThroughComplete(String accountId, boolean success, String errorMessage, String destination);

    public abstract boolean isInTogetherConference();

    public abstract void clearWebCache();

    protected boolean doDialGsm(String number) {
        GsmCallUtil.dialGsm(number);
        return true;
    }

    public boolean dialGsm(String number) {
        return doDialGsm(number);
    }
}
