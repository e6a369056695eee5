package fenreria.video;

import io.reactivex.Scheduler;

public class TaskSchedulers {

    // background work: file and network I/O
    public static Scheduler background() {
        return io.reactivex.schedulers.Schedulers.io();
    }
}
