package pl.aldelin.taxircpservis;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import pl.aldelin.optitest.OptitestThread;
import pl.aldelin.taxircpservis.utils.Utils;
import pl.aldelin.vst.VSTService;
import pl.aldelin.vst.VSTTasksConfThread;
import pl.aldelin.vst.types.Client_GetVSTTask_IN;
import pl.aldelin.vst.types.Client_GetVSTTask_OUT;
import pl.aldelin.vst.types.Client_VSTTaskResult_IN;

/**
 * Asks the backup server for tasks once the task interval (OFP_USER_DATA_TASK_INTERVAL, in
 * seconds) has passed since the last check, or at once after VSTTasksConfThread.getTaskInfo(true).
 * Each task runs through VSTTasksConfThread.ExecuteTask and its result is posted back. The
 * ExternalTaskInfo is brought up to date every second for the start screen's task bar.
 */
public class ExternalTaskThread extends Thread {
    private static final String LOGGING_TAG = "ExternalTaskThread";
    private static final AtomicBoolean started = new AtomicBoolean(false);
    private static Context context;

    public ExternalTaskThread() {
        super(LOGGING_TAG);
    }

    /**
     * Starts the thread once; later calls do nothing.
     */
    public static void StartTaskThread(Context ctx) {
        if (!started.compareAndSet(false, true))
            return;
        context = ctx;
        new ExternalTaskThread().start();
    }

    @Override
    public void run() {
        VSTService vstService = new VSTService();
        while (true) {
            try {
                ExternalTaskInfo info = VSTTasksConfThread.getTaskInfo(false);
                info.interval = Long.parseLong(Utils.getVSTCfgValue("OFP_USER_DATA_TASK_INTERVAL", "600", context)) * 1000;
                info.currentTime = System.currentTimeMillis();
                if (info.currentTime - info.lastCheck >= info.interval) {
                    info.lastCheck = info.currentTime;
                    Client_GetVSTTask_IN request = new Client_GetVSTTask_IN();
                    request.DeviceID = OptitestThread.calculatedDeviceId;
                    request.UID = Utils.getVSTCfgValue("OFP_USER_DATA_UN", "", context);
                    for (Client_GetVSTTask_OUT task = vstService.GetVSTTask(request); task != null; task = vstService.GetVSTTask(request)) {
                        Client_VSTTaskResult_IN result = VSTTasksConfThread.ExecuteTask(task);
                        if (result != null)
                            vstService.SetVSTTask(result);
                    }
                }
            } catch (Exception e) {
                NLogger.LogE(LOGGING_TAG, e);
            }
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                NLogger.LogW(LOGGING_TAG, "sleep interrupted");
            }
        }
    }
}
