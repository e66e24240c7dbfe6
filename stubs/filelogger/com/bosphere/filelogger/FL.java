/*
 * Stand-in for the file logger library (com.bosphere.filelogger), which no registry we reach
 * serves: only the members that NLogger calls, written from those calls.
 */
package com.bosphere.filelogger;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Logs to logcat and appends each line, formatted by the configured FileFormatter, to the file
 * that the formatter names for the current time. Nothing is logged before init, while disabled,
 * or below the configured level (android.util.Log levels).
 */
public final class FL {
    private static volatile FLConfig config;
    private static volatile boolean enabled;

    private FL() {
    }

    public static void init(FLConfig flConfig) {
        config = flConfig;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void v(String msg) {
        log(Log.VERBOSE, "V", null, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, "I", tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, "W", tag, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, "E", null, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, "E", tag, msg);
    }

    public static void e(String tag, Throwable tr) {
        log(Log.ERROR, "E", tag, Log.getStackTraceString(tr));
    }

    private static synchronized void log(int level, String levelStr, String tag, String msg) {
        FLConfig cfg = config;
        if (!enabled || cfg == null || level < cfg.minLevel)
            return;
        if (tag == null)
            tag = cfg.defaultTag;
        Log.println(level, tag, msg);
        if (!cfg.logToFile)
            return;
        long now = System.currentTimeMillis();
        File file = new File(cfg.dir, cfg.formatter.formatFileName(now));
        boolean newFile = !file.exists();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            out.write(cfg.formatter.formatLine(now, levelStr, tag, msg));
            out.write('\n');
        } catch (IOException e) {
            return;
        }
        if (newFile && cfg.retentionPolicy != 0)
            dropOldFiles(cfg);
    }

    /**
     * Deletes the oldest files until both limits hold; the newest file always stays.
     */
    private static void dropOldFiles(FLConfig cfg) {
        File[] files = cfg.dir.listFiles();
        if (files == null)
            return;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files)
            total += f.length();
        for (int i = 0; i < files.length - 1 && (files.length - i > cfg.maxFileCount || total > cfg.maxTotalSize); i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
