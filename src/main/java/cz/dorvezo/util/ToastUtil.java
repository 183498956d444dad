package cz.dorvezo.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

import cz.dorvezo.ali.AndroidUtil;

/**
 * Toasts over the application context, from any thread.
 */
public class ToastUtil {

    public static void longToast(String text) {
        final Runnable show = () -> Toast.makeText(AndroidUtil.getContext(), text, Toast.LENGTH_LONG).show();
        // A toast must be made on a thread with a looper; the engine calls back on its own threads.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void longToast(@StringRes int text) {
        longToast(AndroidUtil.getResources().getString(text));
    }
}
