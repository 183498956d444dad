package cz.dorvezo.libsoftphone.telecom;

/**
 * The app's telecom connection service (named in the manifest). While the system holds an
 * instance, calls run through telecom, which then also manages the audio focus.
 */
public class ConnectionService extends android.telecom.ConnectionService {
    private static boolean sHasInstance;

    public static boolean hasInstance() {
        return sHasInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sHasInstance = true;
    }

    @Override
    public void onDestroy() {
        sHasInstance = false;
        super.onDestroy();
    }
}
