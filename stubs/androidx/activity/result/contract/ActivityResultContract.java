// Stand-in for androidx.activity.result.contract.ActivityResultContract (AndroidX Activity): not
// served by any registry reachable here. The contract base class: the intent to start for an input,
// and the output read from the activity's result.
package androidx.activity.result.contract;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ActivityResultContract<I, O> {

    @NonNull
    public abstract Intent createIntent(@NonNull Context context, @NonNull I input);

    public abstract O parseResult(int resultCode, @Nullable Intent intent);
}
