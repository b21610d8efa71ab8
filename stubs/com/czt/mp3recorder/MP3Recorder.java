// Stand-in for the MP3 voice recorder: there is no microphone here, so from start() to stop() it
// records silence, written on stop() to the given file as MP3 frames (MPEG-1 Layer III, 32 kbit/s,
// 44.1 kHz, mono) lasting as long as the recording did.
package com.czt.mp3recorder;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {

    /** 144 * 32000 / 44100 bytes; each frame holds 1152 samples. */
    private static final int FRAME_BYTES = 104;

    private final File file;
    private FileOutputStream out;
    private long startedAt;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        if (out != null) return;
        out = new FileOutputStream(file);
        startedAt = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (out == null) return;
        long frames = Math.max(1, (SystemClock.elapsedRealtime() - startedAt) * 44100 / 1152 / 1000);
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = 0x10;
        frame[3] = (byte) 0xC0;
        try {
            for (long i = 0; i < frames; i++) out.write(frame);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        out = null;
    }

    public boolean isRecording() {
        return out != null;
    }
}
