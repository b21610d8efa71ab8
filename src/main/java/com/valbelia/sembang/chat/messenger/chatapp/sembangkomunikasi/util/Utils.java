package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Patterns;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.Controller;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.VUS_Config_Connections;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.xmpp.TimeStamp;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Static helpers shared by the screens: images, locale, message text, files, XMPP stanza checks
 * and small text conversions.
 */
public class Utils {

    /**
     * Marks a message built by buildMessageLocal. The rest is a JSON array: the format first, then
     * its arguments. A string resource is kept as a one-element array holding its entry name, so
     * getMessageLocal reads it again in the language in use when the message is shown.
     */
    private static final String LOCAL = "local:";

    private static final long MB = 1024L * 1024L;

    // ---------------------------------------------------------------- images

    public static DisplayImageOptions displayOption() {
        return displayOption(true, true);
    }

    /**
     * Options for Universal Image Loader. The view is cleared before loading, so a recycled row
     * never shows the previous image.
     */
    public static DisplayImageOptions displayOption(boolean cacheInMemory, boolean cacheOnDisk) {
        return new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .considerExifParams(true)
                .build();
    }

    public static BitmapFactory.Options getBitmapOption() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }

    /**
     * Decodes a drawable resource. A resource that is not a bitmap file (a shape or vector) is
     * drawn into a bitmap of its intrinsic size.
     */
    public static Bitmap getBitmapResource(Context context, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            Drawable drawable = getDrawResource(context, resId);
            bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    @SuppressWarnings("deprecation")
    public static Drawable getDrawResource(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Clips the bitmap to a rectangle with corners of the given radius in pixels. A radius of at
     * least half the size (callers pass 500 for avatars) gives a circle or an ellipse.
     */
    public static Bitmap getRoundedCornerImage(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float radius = Math.min(pixels, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Shows the bitmap as a round avatar; null shows the default avatar.
     */
    public static void getAvataBitmap(Context context, ImageView imageView, Bitmap bitmap) {
        getAvataBitmap(context, imageView, bitmap, 500);
    }

    /**
     * As above with the corner radius given in pixels.
     */
    public static void getAvataBitmap(Context context, ImageView imageView, Bitmap bitmap, int radius) {
        if (bitmap == null) bitmap = getBitmapResource(context, R.drawable.ic_avatar_default);
        imageView.setImageBitmap(getRoundedCornerImage(bitmap, radius));
    }

    /**
     * Shows the bitmap with slightly rounded corners; null shows the thumbnail placeholder.
     */
    public static void getImageBitmap(Context context, ImageView imageView, Bitmap bitmap) {
        if (bitmap == null) bitmap = getBitmapResource(context, R.drawable.ic_thumbnail);
        imageView.setImageBitmap(getRoundedCornerImage(bitmap, 10));
    }

    /**
     * Shows the bitmap as it is; null shows the thumbnail placeholder.
     */
    public static void getImageBitmapNormal(Context context, ImageView imageView, Bitmap bitmap) {
        if (bitmap == null) bitmap = getBitmapResource(context, R.drawable.ic_thumbnail);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * JPEG of the bitmap as Base64 on one line.
     */
    public static String convertImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    // ---------------------------------------------------------------- locale and text

    /**
     * Applies the saved language: true in the preference means Malay ("ms"), false English.
     */
    public static void setLocale(Context context) {
        setLocale(new PreferenceUtil(context).getPreference_Language() ? "ms" : "en", context);
    }

    /**
     * Sets the default locale and the configuration of the context's and the application's
     * resources, so strings read afterwards come in that language.
     */
    @SuppressWarnings("deprecation")
    public static void setLocale(String language, Context context) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources[] all = {context.getResources(), context.getApplicationContext().getResources()};
        for (Resources res : all) {
            Configuration config = new Configuration(res.getConfiguration());
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    /**
     * Reads one string in the given language without changing the app's language.
     */
    public static String getStringByLocale(String language, Context context, int resId) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        return context.createConfigurationContext(config).getResources().getString(resId);
    }

    /**
     * Builds a message to keep in the local DB. format and each argument are either text or a
     * string resource id; resources are stored by name and read by getMessageLocal in the language
     * in use then. Example: (R.string.message_you_noti, R.string.notification_sent_a_sticker).
     */
    public static String buildMessageLocal(Context context, Object format, Object... args) {
        JSONArray parts = new JSONArray();
        parts.put(toLocalPart(context, format));
        for (Object arg : args) parts.put(toLocalPart(context, arg));
        return LOCAL + parts;
    }

    private static Object toLocalPart(Context context, Object part) {
        if (part instanceof Integer) {
            return new JSONArray().put(context.getResources().getResourceEntryName((Integer) part));
        }
        return String.valueOf(part);
    }

    /**
     * The display text (HTML) of a message from buildMessageLocal; any other text is returned
     * unchanged and null as "".
     */
    public static String getMessageLocal(String message) {
        if (message == null) return "";
        if (!message.startsWith(LOCAL)) return message;
        try {
            JSONArray parts = new JSONArray(message.substring(LOCAL.length()));
            Context context = Controller.getInstance();
            Object[] args = new Object[parts.length() - 1];
            for (int i = 0; i < args.length; i++) args[i] = fromLocalPart(context, parts.get(i + 1));
            String format = fromLocalPart(context, parts.get(0));
            return args.length == 0 ? format : String.format(format, args);
        } catch (Exception e) {
            AppCore.showLog("Utils getMessageLocal " + e.getMessage());
            return message;
        }
    }

    private static String fromLocalPart(Context context, Object part) throws Exception {
        if (part instanceof JSONArray) {
            Resources res = context.getResources();
            return res.getString(res.getIdentifier(((JSONArray) part).getString(0), "string", context.getPackageName()));
        }
        return String.valueOf(part);
    }

    public static String inputTypeBoldHTML(String text) {
        return "<b>" + text + "</b>";
    }

    public static String inputColorHTML(String text, String color) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }

    /**
     * "First Last" from the parts that are set (not null, empty or "null"); the user name when
     * neither is.
     */
    public static String outputName(String firstName, String lastName, String userName) {
        String name = (outputEmptyString(firstName) + " " + outputEmptyString(lastName)).trim();
        return name.isEmpty() ? outputEmptyString(userName) : name;
    }

    /**
     * null and the text "null" become "".
     */
    public static String outputEmptyString(String text) {
        return text == null || text.equals("null") ? "" : text;
    }

    /**
     * Short count: 950 stays "950", 1500 gives "1.5K", 2000000 gives "2M".
     */
    public static String convertK(long count) {
        if (count < 1000) return String.valueOf(count);
        double value = count < 1000000 ? count / 1000d : count / 1000000d;
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        if (text.endsWith(".0")) text = text.substring(0, text.length() - 2);
        return text + (count < 1000000 ? "K" : "M");
    }

    public static boolean EmailValidator(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Removes accents, e.g. "Đặng" gives "Dang".
     */
    public static String unAccent(String text) {
        String s = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
        return s.replace('đ', 'd').replace('Đ', 'D');
    }

    /**
     * Reformats a date, e.g. ("1995-3-5", "yyyy-MM-dd", "dd MMMM yyyy", ENGLISH) gives "05 March 1995".
     * Text that does not parse is returned unchanged.
     */
    public static String convertDate(String date, String fromFormat, String toFormat, Locale locale) {
        try {
            Date d = new SimpleDateFormat(fromFormat, locale).parse(date);
            return new SimpleDateFormat(toFormat, locale).format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * The member ids of a list such as "[12, 3]" or "3,12" in ascending order, "3,12", so two
     * lists of the same members compare equal.
     */
    public static String getUserID(String ids) {
        List<Long> list = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.replaceAll("[\\[\\]\"\\s]", "").split(",")) {
                if (!id.isEmpty()) list.add(Long.parseLong(id));
            }
        }
        Collections.sort(list);
        StringBuilder sb = new StringBuilder();
        for (Long id : list) sb.append(sb.length() > 0 ? "," : "").append(id);
        return sb.toString();
    }

    public static void copyTextToClipBoard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), text));
    }

    // ---------------------------------------------------------------- device

    public static int getWidthDevice(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void startVibration(Context context, boolean isVibrate, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (isVibrate && vibrator != null) vibrator.vibrate(milliseconds);
    }

    // ---------------------------------------------------------------- files

    public static long getLengthFileMB(String path) {
        return new File(path).length() / MB;
    }

    public static boolean isThanFileSize50MB(String path) {
        return new File(path).length() > 50 * MB;
    }

    public static File isFile(String path, String name) {
        return new File(path, name);
    }

    /**
     * The chat message type of a media file: AppCore.MESSAGE_TYPE_VIDEO, _VOICE, or _PHOTO for
     * anything else.
     */
    public static int getMessageFileType(String path) {
        String type = VUS_Config_Connections.getFileType(path);
        if (type.startsWith("video")) return AppCore.MESSAGE_TYPE_VIDEO;
        if (type.startsWith("audio")) return AppCore.MESSAGE_TYPE_VOICE;
        return AppCore.MESSAGE_TYPE_PHOTO;
    }

    /**
     * The folder for voice recordings, "<app folder>/Record/", created when missing. The app
     * folder is AppCoreBase.APP_PATH, or "Sembang" on external storage before the splash set it.
     */
    public static String getRecordPath() {
        String base = AppCoreBase.APP_PATH != null ? AppCoreBase.APP_PATH
                : Environment.getExternalStorageDirectory().getAbsolutePath() + "/Sembang";
        File dir = new File(base, "Record");
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Today's sub-folder name, e.g. "20170315".
     */
    public static String getTimeFolder() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * A file name from the current time and a random number, e.g. "1489571234567_482".
     */
    public static String getFileNameByTimeRandom() {
        return System.currentTimeMillis() + "_" + new Random().nextInt(1000);
    }

    /**
     * The public Downloads folder, with a trailing separator; MainScreen.download saves there.
     */
    public static String getDownloadPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + File.separator;
    }

    public static String getDataDir(Context context) {
        return context.getApplicationInfo().dataDir;
    }

    // ---------------------------------------------------------------- XMPP stanzas

    private static Document parseXml(String xml) {
        return Jsoup.parse(xml == null ? "" : xml, "", Parser.xmlParser());
    }

    /**
     * The id attribute of the message element, "" when there is none.
     */
    public static String initGetIDMessage(String xml) {
        Element message = parseXml(xml).select("message").first();
        return message == null ? "" : message.attr("id");
    }

    /**
     * The id of a delivery receipt (received element, urn:xmpp:receipts), "" when the message is
     * not a receipt.
     */
    public static String initCheckMessageReceiptByXML(Message message) {
        Element received = parseXml(message.toXML().toString()).select("received").first();
        return received == null ? "" : received.attr("id");
    }

    /**
     * True for a message the server stored while the user was offline: it carries a delay
     * element.
     */
    public static boolean initCheckMessageOfflineByXML(String xml) {
        return !parseXml(xml).select("delay").isEmpty();
    }

    /**
     * True for a group message: it was sent to the multicast service with an addresses element.
     */
    public static boolean initCheckGroupOrSingleChatByXML(String xml) {
        return !parseXml(xml).select("addresses").isEmpty();
    }

    /**
     * The send time of a message in milliseconds from its timestamp element (seconds); the
     * current time when it has none.
     */
    public static long initTimeMessageByXML(String xml) {
        Element stamp = parseXml(xml).select(TimeStamp.TAGNAME).first();
        try {
            if (stamp != null) return Long.parseLong(stamp.attr(TimeStamp.PARAMETER)) * 1000L;
        } catch (NumberFormatException e) {
            AppCore.showLog("Utils initTimeMessageByXML " + e.getMessage());
        }
        return System.currentTimeMillis();
    }

    private static boolean containsText(String message, String text) {
        return message != null && message.toLowerCase(Locale.US).contains(text);
    }

    /**
     * True when an exception message reports an XMPP stream error from the server.
     */
    public static boolean initCheckSystemErrorByXML(String message) {
        return containsText(message, "stream:error");
    }

    /**
     * True when the server closed the stream because it is shutting down.
     */
    public static boolean initCheckSystemShutdownByXML(String message) {
        return containsText(message, "system-shutdown");
    }

    /**
     * True when the stream was closed with a conflict: the same account signed in elsewhere.
     */
    public static boolean initCheckConfigAccountByXML(String message) {
        return containsText(message, "conflict");
    }
}
