/*
 * Holds a path string and a un string as two public mutable fields.
 */
package pl.aldelin.vst;

public class LogPath {
    public String path;
    public String un;
}
