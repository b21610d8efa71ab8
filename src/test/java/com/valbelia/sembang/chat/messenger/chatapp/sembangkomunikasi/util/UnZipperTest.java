package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UnZipperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // A sticker package as DownloadService unpacks it: a group index and a folder of stickers.
    @Test
    public void unpacksFoldersAndFiles() throws Exception {
        File dir = folder.getRoot();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "pack.zip")))) {
            zip.putNextEntry(new ZipEntry("group.json"));
            zip.write("[{\"id\":1}]".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("smile/"));
            zip.putNextEntry(new ZipEntry("smile/1.png"));
            zip.write(new byte[] {1, 2, 3});
        }
        new UnZipper("pack", dir.getPath(), dir.getPath()).unzip();
        assertEquals("[{\"id\":1}]", new String(Files.readAllBytes(new File(dir, "group.json").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(dir, "smile").isDirectory());
        assertEquals(3, new File(dir, "smile/1.png").length());
    }
}
