// Stand-in for the Android main-thread Rx scheduler (its library ships as an Android archive, not a
// jar): work is posted to the main Looper.
package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class AndroidSchedulers {
    public static Scheduler mainThread() {
        Handler main = new Handler(Looper.getMainLooper());
        return Schedulers.from(main::post);
    }
}
