/*
 * Writes a folder tree into a zip file by recursing between addFolderToZip and addFileToZip, which
 * all write to one shared ZipOutputStream. Each entry name is built from the chain of parent
 * folder names, so the top folder's own name becomes the first path segment.
 */
package pl.aldelin.taxircpservis;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipLog {

    public static void zipFolder(String srcFolder, String destZipFile) throws Exception {
        // Try-with-resources closes the stream, which writes the zip's closing directory.
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(destZipFile))) {
            addFolderToZip("", srcFolder, zos);
            zos.flush();
        }

    }

    private static void addFileToZip(String path, String srcFile, ZipOutputStream zip)
            throws Exception {

        File folder = new File(srcFile);
        if (folder.isDirectory()) {
            addFolderToZip(path, srcFile, zip);
        } else {
            byte[] buf = new byte[1024];
            int len;
            try (FileInputStream in = new FileInputStream(srcFile)) {
                // The substring "X123/" is removed from the entry path. Example: zipping "logs"
                // that holds "a.txt" and "sub/b.txt" gives the entries "logs/a.txt" and
                // "logs/sub/b.txt". Empty folders get no entry.
                zip.putNextEntry(new ZipEntry(path.replace("X123/","")+"/"+folder.getName()));
                // Copies in 1 KB chunks until read stops returning bytes.
                while ((len = in.read(buf)) > 0) {
                    zip.write(buf, 0, len);
                }
            }
        }
    }

    private static void addFolderToZip(String path, String srcFolder, ZipOutputStream zip)
            throws Exception {
        File folder = new File(srcFolder);

        // list() returns null when srcFolder is not a readable directory, and then this loop
        // throws NullPointerException.
        for (String fileName : folder.list()) {
            if (path.equals("")) {
                addFileToZip(folder.getName(), srcFolder + "/" + fileName, zip);
            } else {
                addFileToZip(path + "/" + folder.getName(), srcFolder + "/" + fileName, zip);
            }
        }
    }
}
