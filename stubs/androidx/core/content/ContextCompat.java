// Stand-in for androidx.core.content.ContextCompat (AndroidX Core): not served by any registry
// reachable here. Only the member the app calls, handed on to the framework Context.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    private ContextCompat() {
    }

    public static <T> T getSystemService(Context context, Class<T> serviceClass) {
        return context.getSystemService(serviceClass);
    }
}
