package mainscheduler;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class MainScheduler {

    public static Scheduler get() {
        return Schedulers.from(new Handler(Looper.getMainLooper())::post);
    }
}
