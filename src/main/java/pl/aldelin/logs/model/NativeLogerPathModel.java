/*
 * Holds a source and a destination path; the constructor takes the source first.
 */
package pl.aldelin.logs.model;

public class NativeLogerPathModel {
    public String DestPath;
    public String SourcePath;


    public NativeLogerPathModel(String sourcePath, String destPath){

        DestPath = destPath;
        SourcePath = sourcePath;
    }


    }
