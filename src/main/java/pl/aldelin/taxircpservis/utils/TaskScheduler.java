package pl.aldelin.taxircpservis.utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a task at once and then every period on one background thread.
 */
public class TaskScheduler {
    private final Timer timer = new Timer("TaskScheduler", true);

    public void scheduleAtFixedRate(final Runnable task, long periodMs) {
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, 0, periodMs);
    }
}
