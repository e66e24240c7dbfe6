/*
 * Stand-in for the file logger library (com.bosphere.filelogger), which no registry we reach
 * serves: only the members that NLogger calls, written from those calls.
 */
package com.bosphere.filelogger;

import android.content.Context;

import java.io.File;

/**
 * Settings of FL. A retention policy other than 0 keeps at most maxFileCount files and
 * maxTotalSize bytes in dir, dropping the oldest files first.
 */
public final class FLConfig {
    final int minLevel;
    final boolean logToFile;
    final File dir;
    final String defaultTag;
    final FileFormatter formatter;
    final int retentionPolicy;
    final int maxFileCount;
    final long maxTotalSize;

    private FLConfig(Builder b) {
        minLevel = b.minLevel;
        logToFile = b.logToFile;
        dir = b.dir;
        defaultTag = b.defaultTag;
        formatter = b.formatter;
        retentionPolicy = b.retentionPolicy;
        maxFileCount = b.maxFileCount;
        maxTotalSize = b.maxTotalSize;
    }

    public static final class Builder {
        private int minLevel;
        private boolean logToFile;
        private File dir;
        private String defaultTag = "FL";
        private FileFormatter formatter;
        private int retentionPolicy;
        private int maxFileCount = Integer.MAX_VALUE;
        private long maxTotalSize = Long.MAX_VALUE;

        public Builder(Context context) {
            dir = new File(context.getFilesDir(), "logs");
        }

        public Builder minLevel(int level) {
            minLevel = level;
            return this;
        }

        public Builder logToFile(boolean enabled) {
            logToFile = enabled;
            return this;
        }

        public Builder dir(File folder) {
            dir = folder;
            return this;
        }

        public Builder defaultTag(String tag) {
            defaultTag = tag;
            return this;
        }

        public Builder formatter(FileFormatter fileFormatter) {
            formatter = fileFormatter;
            return this;
        }

        public Builder retentionPolicy(int policy) {
            retentionPolicy = policy;
            return this;
        }

        public Builder maxFileCount(int count) {
            maxFileCount = count;
            return this;
        }

        public Builder maxTotalSize(long bytes) {
            maxTotalSize = bytes;
            return this;
        }

        public FLConfig build() {
            return new FLConfig(this);
        }
    }
}
