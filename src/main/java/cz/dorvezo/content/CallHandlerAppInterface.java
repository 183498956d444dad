package cz.dorvezo.content;

import cz.dorvezo.app.Activity;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.util.GsmCallUtil;

/**
 * Hooks through which the SDK reaches the app's GUI: call and message screens, alerts, GSM dialing.
 * The app hands its implementation over with {@link #setInstance} at start.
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

    /** Opens a conversation with the remote user of the call. */
    public abstract void composeMessageTo(CallEvent call);

    protected abstract Class<? extends Activity> getCallActivity();

    /** Shows the call screen for the call. */
    public abstract void showCallWithId(CallEvent call);

    /** @return the call the call screen controls, or {@code null}. */
    public abstract CallEvent getControlledCall();

    protected abstract Class<? extends CallActionSheetConfigDialogActivity> getCallActionSheetConfigDialogActivity();

    public abstract void messageSendingComplete(String messageId, boolean success);

    public abstract void alertWebCallbackComplete(String accountId, boolean success, String errorMessage);

    public abstract void showLocationFetchingAlert();

    public abstract void updateLocationFetchingAlertForNoLocationFound(boolean lookingForFreshLocation);

    public abstract void dismissLocationFetchingAlert();

    public abstract void alertCallThroughComplete(String accountId, boolean success, String errorMessage, String destination);

    /** @return {@code true} when the controlled call is in a conference with other calls. */
    public abstract boolean isInTogetherConference();

    public abstract void clearWebCache();

    /**
     * Dials the number through the system's telephony.
     *
     * @return {@code true} when the dial was handed on.
     */
    protected boolean doDialGsm(String number) {
        GsmCallUtil.dialGsm(number);
        return true;
    }

    public boolean dialGsm(String number) {
        return doDialGsm(number);
    }
}
