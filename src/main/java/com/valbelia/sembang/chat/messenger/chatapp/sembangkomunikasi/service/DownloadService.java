/*
 * Downloads sticker packages in an Android service, unpacks each zip under the app's sticker
 * folder and keeps an index of installed sticker groups in group.json. Callers use local
 * broadcasts: add() sends a sticker model, and the receiver hands it to a new thread. That thread
 * wraps the model in a DownloadTask, records it in mDownloadTasks and submits it to a five-thread
 * pool. The task's download callback updates the model's progress and triggers throttled
 * PROGRESS_UPDATE_ACTION broadcasts listing every model still in the list. Static helpers read the
 * index and each group's info.json, filtered by the current user; when the index is empty at
 * creation, the bundled asset zip is extracted.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.Controller;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.VUS_BaseConnect;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.stickerlib.Sticker1;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus.libs.stickerlib.StickerGroup1;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Sticker;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.UnZipper;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadService extends Service {


    /**
     * Action of the outgoing progress broadcasts; publishAllProgress puts a model array under
     * KEY_VUS_MODEL_STICKER and publishProgress puts a single model there.
     */
    public static String PROGRESS_UPDATE_ACTION = DownloadService.class.getName() + ".progress_update";
    public final static String ACTION_CANCEL_DOWNLOAD = DownloadService.class.getName() + ".action_cancel_download";
    /**
     * The same key carries one model in incoming ACTION_ADD_DOWNLOAD intents and an array in
     * outgoing progress intents.
     */
    public final static String KEY_VUS_MODEL_STICKER = DownloadService.class.getName() + ".model_sticker";
    public final static String ACTION_ADD_DOWNLOAD = DownloadService.class.getName() + ".action_add_download";
    public final static String ACTION_START = DownloadService.class.getName() + ".action_start";

    /**
     * Computed once when the class loads; each package is extracted into a subfolder named after
     * its zip, and group.json sits beside those folders.
     */
    public static final String PATH_STICKER = Utils.getDataDir(Controller.getInstance()) + "/sticker/";
    public static final String PATH_STICKER_GROUP = Utils.getDataDir(Controller.getInstance()) + "/sticker/group.json";
    public static final String EXT_ZIP = ".zip";
    private Context mContext = this;

    private LocalBroadcastManager mBroadcastManager;
    private boolean mReceiversRegistered;

    private ExecutorService mExecutorService;
    private CompletionService<Void> mCompletionService;
    /**
     * Tasks currently downloading or unpacking; all reads and writes happen while holding the
     * service instance's monitor.
     */
    private List<DownloadTask> mDownloadTasks = new ArrayList<DownloadTask>();


    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver();
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        // At most five DownloadTask calls run at once; further submissions wait in the pool's
        // queue.
        mExecutorService = Executors.newFixedThreadPool(5);
        mCompletionService = new ExecutorCompletionService<Void>(mExecutorService);


        // For installs whose versionCode is below 11, the sticker path is deleted before the index
        // is read.
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo( getPackageName(), 0);
            if( pinfo.versionCode < 11){
                File file = new File(PATH_STICKER);
               if( file.exists())
                   file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getAllStickerFromJson creates an empty group.json if it is missing, so an empty result
        // here means no visible groups and triggers extraction of the bundled stickers.
        ArrayList<StickerGroup1> stickerGroups = getAllStickerFromJson();
        if(stickerGroups.isEmpty()){
            copyFileAssets(mContext);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Work arrives through local broadcasts rather than start intents, so the intent is not
        // read; START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The forced final snapshot goes out before shutdown; shutdown lets queued tasks finish
        // but refuses new ones, and unregistering stops further add requests from reaching this
        // instance.
        publishCurrentProgressOneShot(true);
        mExecutorService.shutdown();
        unregisterReceiver();
        super.onDestroy();
    }

    /**
     * Time of the last progress broadcast, used by the throttle in publishCurrentProgressOneShot.
     */
    private long mLastUpdate = 0;

    private static final long INTERVAL_BROADCAST = 800;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_CANCEL_DOWNLOAD)) {

            } else if (intent.getAction().equals(ACTION_ADD_DOWNLOAD)) {
                // Each request gets its own thread because RUN blocks until a task completes,
                // which would otherwise stall the broadcast dispatch.
                VUS_Model_Sticker model_Sticker = intent.getParcelableExtra(KEY_VUS_MODEL_STICKER);
                Thread thread = new Thread(new RUN(model_Sticker));
                thread.start();
            } else if (intent.getAction().equals(ACTION_START)) {
                // Lets a screen that has just appeared ask for the current list at once instead of
                // waiting for the next progress callback.
                publishCurrentProgressOneShot(true);
            }
        }
    };

    private void registerReceiver() {
        // Unregistering first keeps the receiver from being registered twice if this is called
        // again.
        unregisterReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CANCEL_DOWNLOAD);
        intentFilter.addAction(ACTION_ADD_DOWNLOAD);
        intentFilter.addAction(ACTION_START);
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mBroadcastReceiver, intentFilter);
        mReceiversRegistered = true;
    }

    private void unregisterReceiver() {
        if (mReceiversRegistered) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
            mReceiversRegistered = false;
        }
    }

    private void publishCurrentProgressOneShot() {
        publishCurrentProgressOneShot(false);
    }

    private void publishCurrentProgressOneShot(boolean forced) {
        // Example: with mLastUpdate at 1000 ms, an unforced call at 1500 ms is dropped (500 is not
        // above 800) and one at 1801 ms broadcasts; forced calls always go through.
        if (forced || System.currentTimeMillis() - mLastUpdate > INTERVAL_BROADCAST) {
            mLastUpdate = System.currentTimeMillis();
            publishAllProgress();
        }
    }

    @Deprecated
    synchronized void publishProgress(DownloadTask downloadTask) {
        Intent i = new Intent();
        i.setAction(PROGRESS_UPDATE_ACTION);
        i.putExtra(KEY_VUS_MODEL_STICKER, downloadTask.getModel_Sticker());
        mBroadcastManager.sendBroadcast(i);
    }

    /**
     * Synchronised with the list add and remove in the worker threads, so the array is a
     * consistent snapshot; an empty list sends a zero-length array, as happens after the last task
     * removes itself.
     */
    private synchronized void publishAllProgress() {

        VUS_Model_Sticker[] vus_Model_Stickers = new VUS_Model_Sticker[mDownloadTasks.size()];
        for (int i = 0; i < mDownloadTasks.size(); i++) {
            vus_Model_Stickers[i] = mDownloadTasks.get(i).getModel_Sticker();
        }

        Intent i = new Intent();
        i.setAction(PROGRESS_UPDATE_ACTION);
        i.putExtra(KEY_VUS_MODEL_STICKER, vus_Model_Stickers);
        // Marks this broadcast as the full-list form.
        i.putExtra("oneshot", true);
        mBroadcastManager.sendBroadcast(i);
    }


    /**
     * Runs on its own thread per add request: it registers the task, submits it, then waits in
     * take() for the next completed task from the shared completion service; get() rethrows a task
     * failure wrapped in an exception, which is only printed.
     */
    class RUN implements Runnable {


        private VUS_Model_Sticker model_Sticker;

        public RUN(VUS_Model_Sticker _model_Sticker) {
            model_Sticker = _model_Sticker;
        }

        @Override
        public void run() {
            DownloadTask downloadTask = new DownloadTask(model_Sticker);

            // The task joins the list before submission, so any progress broadcast triggered by
            // its callbacks already includes it.
            synchronized (DownloadService.this) {
                mDownloadTasks.add(downloadTask);
            }
            mCompletionService.submit(downloadTask);

            try {
                mCompletionService.take().get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Pool job for one sticker package: downloads with the user's token, extracts the zip, records
     * the group in the index, then leaves the in-progress list.
     */
    public class DownloadTask implements Callable<Void> {

        private VUS_Model_Sticker model_Sticker;
        private boolean mCancelled;
        private String fileName;

        public DownloadTask(VUS_Model_Sticker _model_Sticker) {
            model_Sticker = _model_Sticker;
        }

        @Override
        public Void call() throws Exception {

            // Gives the model nonzero progress before any callback arrives.
            model_Sticker.setProcess(1);



            VUS_BaseConnect.DownloadFileCallBack downloadFileCallBack = new VUS_BaseConnect.DownloadFileCallBack() {
                @Override
                public <T> void handle(T result, int type) {
                    // Start and finish publish with force so the throttle never drops them;
                    // progress updates go through the throttled path.
                    if (type == 0) {//start
                        publishCurrentProgressOneShot(true);
                    } else if (type == 1) {//finish nameFile
                        // Get returned value
                        fileName = (String) result;
                        model_Sticker.setProcess(100);
                        AppCoreBase.showLog("nameeeeeeeeeeeee= " + fileName);

                        publishCurrentProgressOneShot(true);
                    } else if (type == 2) {//err

                    } else if (type == 3) {//progress
                        int process = (Integer) result;
                        model_Sticker.setProcess(process);
                        publishCurrentProgressOneShot();
                    }
                }

            };
            // Request parameters are the current user's auth token and the package id as text; the
            // code after the call reads fileName, which only the type 1 callback sets.
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("auth_token", AppCore.getUser().getAuth_token()));
            nameValuePairs.add(new BasicNameValuePair("sticker_package_id", model_Sticker.getId() + ""));
            VUS_BaseConnect.downloadFileWidthParams(downloadFileCallBack, nameValuePairs);
            // fileName is only assigned by the type 1 callback and stays null when the download
            // fails. The extension is stripped because unpackZip
            // appends it again: "abc.zip" becomes "abc", which opens PATH_STICKER + "abc.zip" and
            // extracts into PATH_STICKER + "abc/".
            if (fileName != null) {
                unpackZip(fileName.replace(EXT_ZIP, ""));
            }


            // Removal happens after extraction, so the task stays in progress snapshots until its
            // files and index entry are written.
            synchronized (DownloadService.this) {
                mDownloadTasks.remove(this);
            }
            // On success the finish callback has already published; on failure this forced publish
            // sends the list without the dropped task.
            if (fileName == null) {
                publishCurrentProgressOneShot(true);
            }


            return null;
        }



        /**
         * Opens PATH_STICKER + name + ".zip" and extracts its entries into PATH_STICKER + name.
         * The first entry written becomes the thumbnail. The zip is then deleted and a
         * StickerGroup1 is added to the index. It returns that group, or null on any IOException.
         * Holding the task's own monitor only serialises calls on this task.
         */
        private synchronized StickerGroup1 unpackZip( String fileName) {

            String zipName;
            InputStream is = null;
            ZipInputStream zis = null;
            FileOutputStream fout = null;
            StickerGroup1 stickerGroup1 = null;
            try {
                zipName = PATH_STICKER + fileName + EXT_ZIP;
                is = new FileInputStream(zipName);
                zis = new ZipInputStream(new BufferedInputStream(is));
                ZipEntry ze;


                String thumb = null;
                while ((ze = zis.getNextEntry()) != null) {
                    // Each chunk read from the entry is copied through baos and reset, so exactly
                    // the bytes read are written to the file.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int count;
                    String filename = ze.getName();
                    // The canonical check compares against folder plus a separator, so a sibling
                    // such as PATH_STICKER + "abc2" does not pass as inside PATH_STICKER + "abc".
                    String folder = PATH_STICKER + fileName;
                    String filePath = folder + "/" + filename;

                    // skip entries that would be written outside the sticker folder
                    if (!new File(filePath).getCanonicalPath()
                            .startsWith(new File(folder).getCanonicalPath() + File.separator)) {
                        zis.closeEntry();
                        continue;
                    }

                    // Skipped entries never become the thumbnail; the first entry that is actually
                    // written does.
                    if(thumb == null)
                        thumb = filename;

                    File file = new File ( folder);
                    if(!file.exists()){
                        file.mkdirs();
                    }

                    fout = new FileOutputStream(filePath);
                    while ((count = zis.read(buffer)) != -1) {
                        baos.write(buffer, 0, count);
                        byte[] bytes = baos.toByteArray();
                        fout.write(bytes);
                        baos.reset();
                    }

                    fout.close();
                    zis.closeEntry();
                }

                zis.close();
                // Once every entry is written the archive is removed, leaving only the extracted
                // folder.
                File zipFile = new File(zipName);
                zipFile.delete();

                stickerGroup1 = new StickerGroup1();
                stickerGroup1.setId(model_Sticker.getId());
                // The group name equals the folder name, which getStickerInfo and getPathSticker
                // use to find files on disk.
                stickerGroup1.setName(fileName);
                stickerGroup1.setThumb( thumb);
                AppCoreBase.showLog(stickerGroup1.toString());
                addSticker(stickerGroup1);
            } catch (IOException e) {
                e.printStackTrace();
                // After a failure the zip is left in place and no index entry is written.
                stickerGroup1 = null;

            } finally {
                try {
                    // Closes the last entry's output if an exception interrupted it; closing zis
                    // also closes the wrapped file stream, so is is closed directly only when zis
                    // was never created.
                    if (fout != null) fout.close();
                } catch (IOException ignored) {
                }
                try {
                    if (zis != null) zis.close();
                    else if (is != null) is.close();
                } catch (IOException ignored) {
                }
            }
            return stickerGroup1;
        }

        public VUS_Model_Sticker getModel_Sticker() {
            return model_Sticker;
        }

        public void setModel_Sticker(VUS_Model_Sticker model_Sticker) {
            this.model_Sticker = model_Sticker;
        }

        public boolean ismCancelled() {
            return mCancelled;
        }

        public void setmCancelled(boolean mCancelled) {
            this.mCancelled = mCancelled;
        }
    }

    /**
     * Stops any running instance before starting, so the start request goes to a fresh service.
     */
    public static void startService(Context ctx) {
        ctx.stopService(new Intent(ctx, DownloadService.class));
        ctx.startService(new Intent(ctx, DownloadService.class));
    }

    /**
     * Only sends the stop request when AppCore reports the service as running.
     */
    public static void stopService(Context ctx) {
        if (AppCore.isServiceRunning(DownloadService.class, ctx))
            ctx.stopService(new Intent(ctx, DownloadService.class));
    }

    /**
     * Delivered only while a service instance has its receiver registered, that is after onCreate
     * and before onDestroy; the model travels as a Parcelable extra.
     */
    public static void add(Context ctx, VUS_Model_Sticker vus_Model_Sticker) {
        Intent intent = new Intent(ACTION_ADD_DOWNLOAD);
        intent.putExtra(KEY_VUS_MODEL_STICKER, vus_Model_Sticker);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }


    public static void cancel(Context ctx) {

    }

    /**
     * Requests an immediate forced full-list progress broadcast.
     */
    public static void start(Context ctx) {
        Intent intent = new Intent(ACTION_START);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }


    /**
     * Removes every extracted package and the group.json index together.
     */
    public static void removeAll() {
        File file = new File(PATH_STICKER);
        if (file.exists())
            deleteRecursive(file);
    }

    /**
     * Children are deleted first because File.delete removes only empty directories; listFiles
     * returns null for a plain file, which ends the recursion.
     */
    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }



    /**
     * Read-modify-write of group.json under the class lock, so tasks finishing at the same time
     * cannot interleave rewrites. The file is rewritten with what getAllStickerFromJson returned,
     * already user-filtered, deduplicated and sorted, plus the new group.
     */
    public static void addSticker(StickerGroup1 stickerGroup1) {
        synchronized (DownloadService.class) {
        ArrayList<StickerGroup1> stickerGroup1s = getAllStickerFromJson();
        stickerGroup1s.add( stickerGroup1);
        try {

            File file = new File(PATH_STICKER_GROUP);
            if (file.exists())
                file.delete();
            // The file is recreated empty, so the append-mode writer below replaces the whole
            // array rather than adding to old content.
            file.createNewFile();

            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < stickerGroup1s.size(); i++) {
                StickerGroup1 s = stickerGroup1s.get(i);
                jsonArray.put(s.toJson());
            }

            BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));
            buf.append(jsonArray.toString());
            buf.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        }

    }

    /**
     * Reads info.json from the group's folder into Sticker1 objects linked back to the group; a
     * missing file or a parse error yields an empty or partial list instead of an exception.
     */
    public static ArrayList<Sticker1> getStickerInfo(StickerGroup1 stickerGroup1) {
        File file = new File(PATH_STICKER + stickerGroup1.getName() + File.separator + "info.json");
        ArrayList<Sticker1> sticker1s = new ArrayList<Sticker1>();
        try {
            if (file.exists()) {
                BufferedReader br = new BufferedReader(new FileReader(file));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
                br.close();
                String json = builder.toString();

                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    Sticker1 sticker = new Sticker1(jsonObject);
                    sticker.setStickerGroup1(stickerGroup1);
                    sticker1s.add(sticker);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sticker1s;
    }



    /**
     * Creating an empty file when it is missing makes the first read return an empty list. When a
     * user with a real id is logged in, groups owned by that id or with user id 0 are kept;
     * otherwise all groups are kept. Example: user 42 keeps groups with ids 42 and 0 and drops one
     * with 7.
     */
    public static ArrayList<StickerGroup1> getAllStickerFromJson() {
        ArrayList<StickerGroup1> stickerGroups = new ArrayList<StickerGroup1>();
        try {
            StringBuilder builder = new StringBuilder();
            File file = new File(PATH_STICKER_GROUP);
            if (!file.exists()){
                file.createNewFile();
            }
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            br.close();
            String json = builder.toString();
            VUS_Model_Users _user = AppCore.getUser();
            if (!TextUtils.isEmpty(json)) {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    StickerGroup1 stickerGroup = new StickerGroup1(jsonObject);

                    if (_user != null && _user.getUser_id() != Integer.MIN_VALUE) {
                        if( _user.getUser_id() == stickerGroup.getUserId() || stickerGroup.getUserId() == 0)
                            stickerGroups.add(stickerGroup);
                    } else {
                        stickerGroups.add(stickerGroup);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return uniqueList(stickerGroups);
    }


    /**
     * Duplicates are merged by StickerGroup1's equals and hashCode; the survivors are ordered by
     * comparing getTime() values as strings.
     */
    private static ArrayList<StickerGroup1> uniqueList(ArrayList<StickerGroup1> stickerGroup1){
        Set<StickerGroup1> hashsetList = new HashSet<>(stickerGroup1);
        ArrayList<StickerGroup1> list = new ArrayList<>(hashsetList);
        Collections.sort(list, new Comparator<StickerGroup1>() {
            @Override
            public int compare(StickerGroup1 s1, StickerGroup1 s2) {
                return String.valueOf(s1.getTime()).compareTo(String.valueOf(s2.getTime()));
            }
        });
        return list;
    }

    /**
     * Decodes at full 32-bit colour; BitmapFactory.decodeFile returns null when the file is
     * missing or cannot be decoded.
     */
    public static Bitmap getBitmapSticker(StickerGroup1 stickerGroup1, Sticker1 sticker1) {
        String photoPath = getPathSticker(stickerGroup1, sticker1);
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();

        bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(photoPath, bmOptions);
    }

    public static String getPathSticker(StickerGroup1 stickerGroup1, Sticker1 sticker1) {
        return PATH_STICKER + stickerGroup1.getName() + File.separator + sticker1.getName();
    }


    /**
     * Copies the bundled asset sticker.zip to PATH_STICKER + "sticker.zip", then hands it to
     * UnZipper with the sticker folder as source and target; the streams are closed again in
     * finally, where a second close is harmless.
     */
    public static void copyFileAssets(Context ctx){

        String fileName = "sticker";
        File f = new File(PATH_STICKER);
        if(!f.exists())
            f.mkdirs();

        String zipPath = PATH_STICKER + fileName + DownloadService.EXT_ZIP;

        AssetManager assetManager = ctx.getAssets();

        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(fileName + EXT_ZIP);
            out = new FileOutputStream(zipPath);

            copyFile(in, out);
            in.close();
            out.flush();
            out.close();

            UnZipper unZipper = new UnZipper(fileName, PATH_STICKER, PATH_STICKER);
            unZipper.unzip();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }


    /**
     * Copies in 1 KB chunks until end of stream; it does not close or flush either stream, leaving
     * that to the caller.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }


}
