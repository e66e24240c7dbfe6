/*
 * Wraps a K29JLibAldelinTool and hands each line of text, with its justify value, to
 * printLineTest.
 */
package pl.aldelin.optitest;

import pl.aldelin.nativelink.K29JLibAldelinTool;

public class Printer {
    public Printer(K29JLibAldelinTool k29Lib){ this.k29Lib = k29Lib; }
    public void PrintLine(String text, int justify){ k29Lib.printLineTest(text, justify); }
    protected K29JLibAldelinTool k29Lib;
}
