/*
 * One version entry: an integer Type with Description and Version strings.
 */
package pl.aldelin.vst.types;

public class VersionInfo_IN {
    public int Type;
    public String Description;
    public String Version;
}
