package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks filePath + fileName + ".zip" into destinationPath, keeping the folders of the archive.
 */
public class UnZipper {

    private final String mFileName, mFilePath, mDestinationPath;

    public UnZipper(String fileName, String filePath, String destinationPath) {
        mFileName = fileName;
        mFilePath = filePath;
        mDestinationPath = destinationPath;
    }

    /**
     * Entries that would land outside the destination are skipped.
     */
    public void unzip() throws IOException {
        File dest = new File(mDestinationPath);
        String destRoot = dest.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(new File(mFilePath, mFileName + ".zip"))));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[4096];
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(destRoot))
                    continue;
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int count;
                    while ((count = zis.read(buffer)) != -1)
                        os.write(buffer, 0, count);
                } finally {
                    os.close();
                }
            }
        } finally {
            zis.close();
        }
    }
}
