/*
 * Full-screen dialog that records audio to an MP3 file through MP3Recorder while a Chronometer
 * shows elapsed time; the back key and outside taps can't close it. show() resets the chronometer
 * and starts a recording before the window appears. The record button then either stops the
 * current take or clears its paths and starts a fresh one. dismiss() stops the recorder and the
 * chronometer, whichever path reaches it: the delete button (which clears the path fields first),
 * the send button (which keeps them), or the tick check. Callers read the three path fields after
 * dismissal, where empty strings mean no usable take.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;

import com.czt.mp3recorder.MP3Recorder;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.TimeUtil;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.io.File;

public class VUS_DialogRecord extends Dialog {
    private Context mContext;
    private Chronometer mTvChronometer;
    private final String AUDIO_EXT = ".mp3";

    /**
     * Absolute path of the current MP3. Inside startRecording it briefly holds only the base
     * directory, before the folder and file name are appended.
     */
    public String recordFilePathFull = "";
    public String recordFilePath = "";
    public String recordFileName = "";
    private ImageView btn_record;
    private ImageView btn_delete_record;
    private ImageView btn_send_record;

    private MP3Recorder mMP3Recorder = null;

    public VUS_DialogRecord(Context context) {
        super(context);
        mContext = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tmp_dialog_record);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        // With cancelable off, back presses and outside taps don't close the dialog, so closing
        // goes through dismiss(), which also stops the recorder.
        setCancelable(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        initUI();
    }

    private void initUI() {
    	mTvChronometer = (Chronometer) findViewById(R.id.tvChronometer);
        btn_record = (ImageView) findViewById(R.id.btn_record);
        btn_delete_record = (ImageView) findViewById(R.id.btn_delete_record);
        btn_send_record = (ImageView) findViewById(R.id.btn_send_record);
        btn_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recorder is null only before the first show(), so taps before then do
                // nothing. After that it holds the most recently created recorder.
                if (mMP3Recorder != null) {
                    if (mMP3Recorder.isRecording()) {
                        btn_record.setImageBitmap(Utils.getBitmapResource(mContext, R.drawable.sharestatus_recordbtn_start));
                        stopRecording();
                        mTvChronometer.stop();
                    } else {
                        // Starting a new take clears the old path fields first. deleteRecord only
                        // forgets the paths and leaves the previous MP3 file on disk.
                        deleteRecord();
                        btn_record.setImageBitmap(Utils.getBitmapResource(mContext, R.drawable.ic_record));
                        mTvChronometer.setBase(SystemClock.elapsedRealtime());
                        mTvChronometer.start();
                        startRecording();
                    }
                }
            }
        });

        btn_delete_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRecord();
                dismiss();
            }
        });

        btn_send_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTvChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // On each tick, the displayed time and 44 go to TimeUtil.initCheckTimeRecorder.
                // When that returns true, the dialog dismisses itself, which ends the recording.
                if (getLongTimeInRecord(44)) {
                    dismiss();
                }
            }
        });
    }

    private void startRecording() {
        recordFilePathFull = Utils.getRecordPath();
        recordFilePath = Utils.getTimeFolder();

        File file = new File(recordFilePathFull, recordFilePath);
        if (!file.exists()) file.mkdirs();

        recordFileName = Utils.getFileNameByTimeRandom() + AUDIO_EXT;
        // For example, folder f and name n.mp3 give recordFilePath f/n.mp3 and recordFilePathFull
        // as the absolute base path plus /f/n.mp3.
        recordFilePath = recordFilePath + File.separator + recordFileName;
        recordFilePathFull = file.getAbsolutePath() + File.separator
                + recordFileName;

        mMP3Recorder = new MP3Recorder(new File(recordFilePathFull));

        // A failure to start clears the paths, so the caller sees empty fields; the recorder stays
        // assigned.
        try {
            mMP3Recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            deleteRecord();
        }
    }

    private void stopRecording() {
        if (mMP3Recorder != null)
            mMP3Recorder.stop();
    }

    private void deleteRecord() {
        recordFilePathFull = "";
        recordFilePath = "";
        recordFileName = "";
    }

    public boolean getLongTimeInRecord(int second) {
        return TimeUtil.initCheckTimeRecorder(mTvChronometer.getText().toString(), second);
    }

    public String timeRecord() {
        return mTvChronometer.getText().toString();
    }

    @Override
    public void show() {
        btn_record.setImageBitmap(Utils.getBitmapResource(mContext, R.drawable.ic_record)); // Reset the record button so the previous state isn't shown
        mTvChronometer.setBase(SystemClock.elapsedRealtime());
        mTvChronometer.start();
        startRecording();
        super.show();
    }

    @Override
    public void dismiss() {
        // The recorder is stopped before the window closes. stopRecording does nothing when no
        // recorder exists yet.
        stopRecording();
        mTvChronometer.stop();
        super.dismiss();
    }
}
