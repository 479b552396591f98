/*
 * Turns an alarm broadcast into a notification about a birthday or a holiday. onReceive checks the
 * notification preferences and parses the date extra. It then chooses strings, an icon, a target
 * key and an image address by the intent action, and fills the builder field. sendNotification
 * posts the result and reads builder, MessInLang1, MessInLang2 and notif_id from fields, so
 * onReceive must set those first. When an image address is present and the device runs Android 8.0
 * or later, posting waits for Fresco to fetch the full-size picture, and goAsync keeps the
 * broadcast alive until then.
 */
package com.melrelia.cards2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.format.DateUtils;

import androidx.core.app.NotificationCompat;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.melrelia.core.activities.MainMenu2;
import com.melrelia.core.prefs.PrefsNotif;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * The channel is created only when it does not exist yet, so the name and importance from that
     * first creation stay in effect.
     */
    final static String channelId = "channel_id_0";

    private Context mContext;
    private Resources mResources;

    NotificationCompat.Builder builder;
    NotificationCompat.BigPictureStyle notifCompat;

    private ImageUtils tf;
    private PrefsNotif prefsNotif;
    NotificationManager notificationManager;
    Notification notification = null;

    private Bitmap image;
    int notif_id;

    String TitlInLang,MessInLang1, MessInLang2, MessInLang3;

    static final String TAG="MelreLiaAlarmReceiver";

    /**
     * SDK_INT levels for named releases, used by the version checks below.
     */
    static final int ANDROID_04_0       = 14;
    static final int ANDROID_04_0_4     = 15;
    static final int ANDROID_04_1   	= 16;
    static final int ANDROID_04_3_1 	= 18;
    static final int ANDROID_04_4       = 19;
    static final int ANDROID_04_4_4     = 20;
    static final int ANDROID_05_0       = 21;
    static final int ANDROID_05_1_1     = 22;
    static final int ANDROID_06_0       = 23;
    static final int ANDROID_07_0   	= 24;
    static final int ANDROID_07_1_2 	= 25;
    static final int ANDROID_08_0       = 26;
    static final int ANDROID_08_1       = 27;
    static final int ANDROID_09         = 28;
    static final int ANDROID_10         = 29;
    static final int ANDROID_11         = 30;
    static final int ANDROID_12         = 31;
    static final int ANDROID_12_1       = 32;
    static final int ANDROID_13         = 33;
    static final int ANDROID_14         = 34;


    @Override
    public void onReceive(Context context, Intent intent){

        String LangCur = null;

        mContext = context;
        mResources = mContext.getResources();

        notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        loadPrefs();

        // A permNotif value below 1 turns off every notification from this receiver.
        if(prefsNotif.permNotif<1) return;

        LangCur = Locale.getDefault().getLanguage();

        String type = intent.getAction();
        String text = intent.getStringExtra("extra");
        String date = intent.getStringExtra("date");
        int    mkey = intent.getIntExtra("mkey", 0);
        // When the extra is absent, the default 101 is used, so such notifications replace each
        // other.
        notif_id    = intent.getIntExtra("id_notif", 101);
        String ikey = intent.getStringExtra("ikey");

        int day,mon,year;
        // Fixed columns are read: characters 0–3 give the year, 5–6 the month and 8–9 the day, and
        // the separators are not checked. A null extra, a shorter string or non-digits throw, and
        // the broadcast then ends without a notification.
        try{
            year = Integer.parseInt(date.substring(0, 4));
            mon  = Integer.parseInt(date.substring(5, 7));
            day  = Integer.parseInt(date.substring(8,10));
        } catch(Exception ex) {return;}

        // Calendar months are zero-based, hence mon - 1.
        Calendar dt = new GregorianCalendar(year, mon - 1, day);
        String sDate = DateUtils.formatDateTime(mContext, dt.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);

        String TitlFromRes, MessFromRes, kMess2, kMess3;
        Integer notifIcon;
        String nkeyText;

        if (type.equals("Birthday")){

            if( !prefsNotif.notifBirthday ) return;

            TitlFromRes = mResources.getString(R.string.alarm_birthday_title);
            MessFromRes = mResources.getString(R.string.alarm_birthday_message);
            kMess2      = mResources.getString(R.string.alarm_birthday_message2);
            kMess3      = mResources.getString(R.string.alarm_birthday_message3);

            notifIcon   = R.drawable.sym_birthday_mess;
            nkeyText    = TitlFromRes;
            // The birthday branch ignores the mkey and ikey extras and picks a fixed message key
            // and picture address from the device language, with the English pair as the fallback.
            mkey        = 663;

            if (LangCur.equals("ru")) {
                mkey = 663;
                ikey = "https://images.example/Gallery/160910/DR0006.jpg";
            } else if (LangCur.equals("uk")) {
                mkey = 663;
                ikey = "https://images.example/Gallery/160910/.thumb/DR0006.jpg";
            } else if (LangCur.equals("en")) {
                mkey = 9;
                ikey = "https://images.example/Gallery/140403/.thumb/hb009.jpg";
            } else if (LangCur.equals("de")) {
                ikey = "https://images.example/Gallery/160531/.thumb/g001.jpg";
                mkey = 14;
            } else if (LangCur.equals("es")) {
                ikey = "https://images.example/Gallery/160312/.thumb/esdr12.jpg";
                mkey = 209;
            } else if (LangCur.equals("fr")) {
                ikey = "https://images.example/Gallery/160310/.thumb/frdr42.jpg";
                mkey = 207;
            } else if (LangCur.equals("pt")) {
                ikey = "https://images.example/Gallery/160401/.thumb/ptdr12.jpg";
                mkey = 228;
            } else if (LangCur.equals("it")) {
                ikey = "https://images.example/Gallery/160508/.thumb/itdr101.jpg";
                mkey = 285;
            } else {
                mkey = 9;
                ikey = "https://images.example/Gallery/140403/.thumb/hb009.jpg";
            }

        }else {

            // Any other action is read as a code of at least three characters: the first selects a
            // notification type and the next two select a language. Both are matched by getKurz
            // against the preference lists.
            String First = type.substring(0,1), Second = type.substring(1,3);

            boolean DayType=false;
            // There is no break, so when several entries share a code the last one's getIson wins;
            // with no match the flag stays false and the notification is dropped.
            for (int i = 0; i < prefsNotif.notifType.size(); i++) {
                if (prefsNotif.notifType.get(i).getKurz().equals(First)) {
                    DayType = prefsNotif.notifType.get(i).getIson();
                }
            }

            boolean DayLang=false;
            for (int i = 0; i < prefsNotif.notifLang.size(); i++) {
                if (prefsNotif.notifLang.get(i).getKurz().equals(Second)) {
                    DayLang = prefsNotif.notifLang.get(i).getIson();
                }
            }

            if ( !DayLang || !DayType ) return;

            // notifAll is a master switch that applies to holiday notifications only.
            if ( !prefsNotif.notifAll ) return;

            TitlFromRes = mResources.getString(R.string.alarm_hollyday_title);
            MessFromRes = mResources.getString(R.string.alarm_hollyday_message);
            kMess2      = mResources.getString(R.string.alarm_hollyday_message2);
            kMess3      = mResources.getString(R.string.alarm_hollyday_message3);
            notifIcon   = R.drawable.sym_action_mess;
            // When tapped, a holiday notification passes the holiday name as nkey, while a
            // birthday passes the birthday title.
            nkeyText    = text;

        }

        // Each resource string is a format with the localized date as argument 1 and the extra
        // text as argument 2. A resource may ignore either one, but a resource that asks for a
        // third argument throws.
        TitlInLang = String.format(TitlFromRes, sDate, text);
        MessInLang1 = String.format(MessFromRes, sDate, text);
        MessInLang2 = String.format(kMess2, sDate, text);
        MessInLang3 = String.format(kMess3, sDate, text);

        // The title ends with the third message, after a space.
        TitlInLang += " " + MessInLang3;

        Intent notificationIntent = new Intent(mContext, MainMenu2.class); // Intent для открытия нужной активности по тапу
        notificationIntent.putExtra("mkey", mkey);
        notificationIntent.putExtra("nkey", nkeyText);
        // With a unique action, the intents with request code 0 no longer match one another, so
        // each notification keeps its own extras instead of overwriting the previous ones.
        notificationIntent.setAction(Long.toString(System.currentTimeMillis()));

        PendingIntent contentIntent=null;

        // From Android 12 a PendingIntent must state whether it is mutable, so this branch passes
        // FLAG_MUTABLE.
        if (Build.VERSION.SDK_INT >= ANDROID_12) {
            contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        if (Build.VERSION.SDK_INT >= ANDROID_08_0) {

            CharSequence name = mResources.getString(R.string.pref_header_summary_notifications); //Название
            int importance = NotificationManager.IMPORTANCE_HIGH; //Важность

            // The channel is looked up on every broadcast, which makes it usable even after it has
            // been removed.
            NotificationChannel mChannel = notificationManager.getNotificationChannel(channelId);

            if (mChannel == null) {

                mChannel = new NotificationChannel(channelId, name, importance);

                //Создаем канал
                notificationManager.createNotificationChannel(mChannel);
            }

            // From Android 8.0 the builder has to name the channel; the settings are the same as
            // in the older branch.
            builder = new NotificationCompat.Builder(mContext, channelId);
            builder.setContentIntent(contentIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(mResources, R.drawable.ic_launcher_web))
                    .setSmallIcon(notifIcon)
                    .setTicker(TitlInLang)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle(TitlInLang)
                    .setContentText(MessInLang1 + "\n" + MessInLang2);

        } else {

            // API < 26
            builder = new NotificationCompat.Builder(mContext);

            // Older releases have no channels, so the builder is created without one and given the
            // same settings.
            builder.setContentIntent(contentIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(mResources, R.drawable.ic_launcher_web))
                    .setSmallIcon(notifIcon)
                    .setTicker(TitlInLang)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle(TitlInLang)
                    .setContentText(MessInLang1 + "\n" + MessInLang2);

        }

        if (Build.VERSION.SDK_INT >= ANDROID_07_0) {

            // Accent color and colorizing are applied only on Android 7.0 and later.
            builder.setColor(mResources.getColor(R.color.cardstheme_color_accent));
            builder.setColorized(true);

        }

        // When there is no image address, or on Android 7.1 and earlier, a text-only notification
        // is posted right away.
        if ( ikey == null || Build.VERSION.SDK_INT <= ANDROID_07_1_2) {

            sendNotification(null);

        } else {

            // load the full-size image instead of the thumbnail
            ImageRequest imageRequest = ImageRequest.fromUri(ikey.replace(".thumb/", ""));

            // Fetches the decoded image with no caller context; the result arrives only through
            // the subscriber below.
            DataSource<CloseableReference<CloseableImage>>
                    dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest,null);

            // The notification is posted from the load callback on the UI thread; it is posted
            // either way, with the picture or with text when loading fails, and the broadcast is
            // kept open until then.
            final PendingResult pendingResult = goAsync();
            // Both callbacks run on the UI thread through the immediate executor, and each one
            // calls finish after posting.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    // The bitmap can be null when the result is not a static bitmap, and
                    // sendNotification then falls back to big text.
                    sendNotification(bitmap);
                    pendingResult.finish();
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    sendNotification(null);
                    pendingResult.finish();
                }

            }, UiThreadImmediateExecutorService.getInstance());

        }
    }

        /**
         * Adds the expanded style and posts under notif_id, so a later alarm with the same id
         * replaces this notification.
         */
        private void sendNotification(Bitmap mainImage) {

            if (mainImage != null) {
                // Passing null to bigLargeIcon hides the large icon while the picture is expanded.
                builder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(mainImage).bigLargeIcon(null));
            }else{
                // The expanded text repeats the collapsed content text, so the second line is
                // visible in full.
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(MessInLang1 + "\n" + MessInLang2));
            }

            Notification n;

                n = builder.build();

            notificationManager.notify(notif_id,n);
        }

        /**
         * Builds PrefsNotif on first use by this instance and otherwise calls its loadPrefs, so
         * each broadcast sees the current settings.
         */
        private void loadPrefs() {

            if(prefsNotif == null) prefsNotif = new PrefsNotif(mContext);
            else    prefsNotif.loadPrefs();
        }
}
