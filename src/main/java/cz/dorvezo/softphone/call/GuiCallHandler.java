package cz.dorvezo.softphone.call;

import cz.dorvezo.app.Application;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.internal.ServiceManager;

/**
 * Keeps the call the call screen controls and opens that screen for a new call.
 */
public class GuiCallHandler extends ServiceManager.RuntimeService<Application.Service> implements Application.Service {

    private CallEvent mControlledCall;

    public void onNewCall(CallEvent call) {
        mControlledCall = call;
        startActivity(CallActivity.getStartCallActivityIntent(this, false));
    }

    public CallEvent getControlledCall() {
        return mControlledCall;
    }

    /**
     * @return {@code true} when the controlled call's conference holds more than one live call.
     */
    public boolean isInTogetherConference() {
        if (mControlledCall == null) {
            return false;
        }
        final String conferenceId = Instance.Calls.Conferences.getConferenceOf(mControlledCall);
        if (conferenceId == null) {
            return false;
        }
        int live = 0;
        for (CallEvent call : Instance.Calls.Conferences.getCalls(conferenceId)) {
            if (!Instance.Calls.getState(call).isTerminal()) {
                live++;
            }
        }
        return live > 1;
    }
}
