/*
 * Stand-in for the file logger library (com.bosphere.filelogger), which no registry we reach
 * serves: only the members that NLogger calls, written from those calls.
 */
package com.bosphere.filelogger;

/**
 * Turns one log call into a file line, and a time into the name of the file it goes to.
 */
public interface FileFormatter {
    String formatLine(long timeInMilli, String levelStr, String tag, String msg);

    String formatFileName(long timeInMilli);
}
