/*
 * Receives a scheduled alarm broadcast and turns it into a notification. It reloads the
 * notification preferences, then reads the event kind, name, date, section key and image address
 * from the intent. It returns early when notifications, the event kind or its language are
 * switched off, or when the date cannot be read. Birthday alarms get fixed birthday texts and a
 * section key and image chosen by the device language, while other events are filtered by the type
 * and language keys packed into the action. When an image address is present the picture is
 * fetched first and the notification is posted from the fetch callback; otherwise it is posted at
 * once.
 */
package com.melrelia.core.notifications;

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
import android.text.format.DateUtils;

import androidx.core.app.NotificationCompat;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.melrelia.cards2.R;
import com.melrelia.core.activities.MainMenu2;
import com.melrelia.core.prefs.PrefsNotif;
import com.melrelia.core.utils.ImageUtils;

import java.util.GregorianCalendar;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {

  //лог
  static final String TAG = "MelreLiaAlarmReceiver";
  /**
   * Every notification from this receiver goes to this one channel, which is created on first use
   * with high importance.
   */
  static final String channelId = "channel_id_0";
  //константы для проверки версии android
  static final int ANDROID_04_0   =14;
  static final int ANDROID_04_0_4 =15;
  static final int ANDROID_04_1   =16;
  static final int ANDROID_04_3_1 =18;
  static final int ANDROID_04_4   =19;
  static final int ANDROID_04_4_4 =20;
  static final int ANDROID_05_0   =21;
  static final int ANDROID_05_1_1 =22;
  static final int ANDROID_06_0   =23;
  static final int ANDROID_07_0   =24;
  static final int ANDROID_07_1_2 =25;
  static final int ANDROID_08_0   =26;
  static final int ANDROID_08_1   =27;
  static final int ANDROID_09     =28;
  static final int ANDROID_10     =29;
  static final int ANDROID_11     =30;
  static final int ANDROID_12     =31;
  static final int ANDROID_12_1   =32;
  static final int ANDROID_13     =33;
  static final int ANDROID_14     =34;

  //переменные
  NotificationManager notificationManager;
  Notification notification = null;
	/**
	 * Kept as a field because sendNotification adds the expanded style and posts it, possibly
	 * later from the image callback.
	 */
	NotificationCompat.Builder builder;
  NotificationCompat.BigPictureStyle   notifCompat = null;
  private ImageUtils tf;
  /**
   * Taken from the intent, with 101 when the extra is absent; posting again with the same id
   * replaces the notification already shown.
   */
  int notif_id;
  /**
   * Shared with sendNotification, which reuses messages 1 and 2 as the big text when no picture
   * arrives.
   */
  String TitlInLang, MessInLang1, MessInLang2, MessInLang3;

  //переменные
  private Context   mContext;
  private Resources mResources;
	private Bitmap    image;
	/**
	 * Created on first use and reloaded on later calls by loadPrefs, so each broadcast reads the
	 * current settings.
	 */
	private PrefsNotif prefsNotif;

	@Override
  public void onReceive(Context context, Intent intent) {
    mContext = context;
    mResources = mContext.getResources();
    //Notification manager
    notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    //подгрузка настроек
    loadPrefs();
    //Разрешения на поступление уведомлений
    if(prefsNotif.permNotif >= 1){

      //Текущий язык телефона
      String curlang = Locale.getDefault().getLanguage();
      //переменные Intent
      String subSection = "";
      int    mkey = 0;

      //берем информацию из тега (тип события)
      String typeDay = intent.getAction();
      //берем информацию из тега (имя события)
      String dayName = intent.getStringExtra("extra");
      //берем информацию из тега (дата события)
      String signDay = intent.getStringExtra("date");
      //берем информацию из тега (id раздела)
      mkey = intent.getIntExtra("mkey", 0);
      //берем информацию из тега (номер уведомления)
      notif_id = intent.getIntExtra("id_notif", 101);
      //берем информацию из тега (адрес картинки)
      subSection = intent.getStringExtra("ikey");

      //Дата уведомления (день рожденья)
      int signYear, signMonth, signDate;

      //парсинг даты рождения
      try {

        // The date extra must begin as yyyy-MM-dd: characters 0-3, 5-6 and 8-9 are read, so
        // "2024-03-07" gives 2024, 3 and 7. A null, short or non-numeric date throws, which ends
        // the broadcast with no notification.
        signYear  = Integer.parseInt(signDay.substring(0, 4));
        signMonth = Integer.parseInt(signDay.substring(5, 7));
        signDate  = Integer.parseInt(signDay.substring(8, 10));

      } catch(Exception exc) {
        return;
      }

      //новый день рождения
      GregorianCalendar newCalPlan = new GregorianCalendar(signYear, signMonth-1, signDate);
      // Timestamp для даты
      String intentDate = DateUtils.formatDateTime(mContext, newCalPlan.getTimeInMillis(), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);


      String TitlLang = "";
      String MessLang1 = "";
      String MessLang2 = "";
      String MessLang3 = "";
      Integer symbLang = R.drawable.sym_action_mess;
      //имя события для Intent
      String nkey;

      // The action is either the literal "Birthday" or a string whose first character is the type
      // key and whose next two characters are the language key; e.g. "ten" gives type "t" and
      // language "en".
      if(typeDay.equals("Birthday")) {

        // Birthday alarms depend only on the birthday switch; notifAll and the type and language
        // filters are not checked for them.
        if(prefsNotif.notifBirthday == false) return;

        TitlLang = mResources.getString(R.string.alarm_birthday_title);
        MessLang1 = mResources.getString(R.string.alarm_birthday_message);
        MessLang2 = mResources.getString(R.string.alarm_birthday_message2);
        MessLang3 = mResources.getString(R.string.alarm_birthday_message3);
        symbLang = R.drawable.sym_birthday_mess;
        // For birthdays, the screen that opens receives the title text as the event name instead
        // of the name extra.
        nkey = TitlLang;

        // The device language picks the section key and the image for birthdays; any language not
        // listed gets the same choice as English.
        if(curlang.equals("ru")) {
          // Once the .thumb/ segment is stripped further down, the ru and uk choices fetch the
          // same address.
          mkey = 663;
          subSection = "https://media.example/Gallery/160910/DR0006.jpg";
        }
        else if(curlang.equals("uk")) {
          mkey = 663;
          subSection = "https://media.example/Gallery/160910/.thumb/DR0006.jpg";
        }
        else if(curlang.equals("en")) {
          mkey = 9;
          subSection = "https://media.example/Gallery/140403/.thumb/hb009.jpg";
        }
        else if(curlang.equals("de")) {
          mkey = 14;
          subSection = "https://media.example/Gallery/160531/.thumb/g001.jpg";
        }
        else if(curlang.equals("es")) {
          mkey = 209;
          subSection = "https://media.example/Gallery/160312/.thumb/esdr12.jpg";
        }
        else if(curlang.equals("fr")) {
          mkey = 207;
          subSection = "https://media.example/Gallery/160310/.thumb/frdr42.jpg";
        }
        else if(curlang.equals("pt")) {
          mkey = 228;
          subSection = "https://media.example/Gallery/160401/.thumb/ptdr12.jpg";
        }
        else if(curlang.equals("it")) {
          mkey = 285;
          subSection = "https://media.example/Gallery/160508/.thumb/itdr101.jpg";
        }
        else{
          mkey = 9;
          subSection = "https://media.example/Gallery/140403/.thumb/hb009.jpg";
        }

      }
      else {

        //Запрос из тега типа события
        String signType = typeDay.substring(0, 1);
        //Запрос из тега языка события
        String signLang = typeDay.substring(1, 3);

        //Каких событий показывать на странице
        boolean showtype = false;
        // When several entries share the key, the last match decides; with no match the flag stays
        // false and the alarm is dropped.
        for(int i = 0; i < prefsNotif.notifType.size(); i++){
          if(prefsNotif.notifType.get(i).getKurz().equals(signType))
            showtype = prefsNotif.notifType.get(i).getIson();
        }

        //Каких языков показывать на странице
        boolean showlang = false;
        for(int i = 0; i < prefsNotif.notifLang.size(); i++){
          if(prefsNotif.notifLang.get(i).getKurz().equals(signLang))
            showlang = prefsNotif.notifLang.get(i).getIson();
        }

        // Non-birthday alarms need their type, their language and the notifAll switch all turned
        // on.
        if(showlang == false || showtype == false || prefsNotif.notifAll == false) return;

        TitlLang = mResources.getString(R.string.alarm_hollyday_title);
        MessLang1 = mResources.getString(R.string.alarm_hollyday_message);
        MessLang2 = mResources.getString(R.string.alarm_hollyday_message2);
        MessLang3 = mResources.getString(R.string.alarm_hollyday_message3);
        symbLang = R.drawable.sym_action_mess;
        nkey = dayName;
      }

      // Each resource is a format that receives the localized numeric date first and the event
      // name second; String.format ignores unused arguments, so a resource may use either, both or
      // neither.
      TitlInLang  = String.format(TitlLang, intentDate, dayName);
      MessInLang1 = String.format(MessLang1, intentDate, dayName);
      MessInLang2 = String.format(MessLang2, intentDate, dayName);
      MessInLang3 = String.format(MessLang3, intentDate, dayName);

      // The third message is appended to the title, so both the ticker and the content title carry
      // it.
      TitlInLang += " " + MessInLang3;

      //переменные Intent
      Intent intentPlan = new Intent(mContext, MainMenu2.class);
      //добавить в Intent раздел
      intentPlan.putExtra("mkey", mkey);
      //добавить в Intent имя события
      intentPlan.putExtra("nkey", nkey);
      // action должен быть уникальным чтобы PendingIntent был уникальным
      intentPlan.setAction(Long.toString(System.currentTimeMillis()));
      //создать PendingIntent
      PendingIntent pendingIntentPlan = PendingIntent.getActivity(mContext, 0, intentPlan, PendingIntent.FLAG_MUTABLE);
      // Used only as the channel name, and only when the channel does not exist yet.
      String name = mResources.getString(R.string.pref_header_summary_notifications);


      // Create the NotificationChannel
      if(notificationManager.getNotificationChannel(channelId) == null) {
        // Because creation happens only when the channel is missing, later changes to the name or
        // importance here reach only devices that do not have the channel yet.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(notificationChannel);
      }

      //создать notification
      builder = new NotificationCompat.Builder(mContext, channelId);
      // Everything except the expanded style is set here; sendNotification adds the style and
      // posts, so this chain must be complete before the image fetch starts.
      builder.setContentIntent(pendingIntentPlan)
        // большая иконка
        .setLargeIcon(BitmapFactory.decodeResource(mResources, R.drawable.ic_launcher_web))
        // обычная иконка
        .setSmallIcon(symbLang)
        // уведомление на строке статуса
        .setTicker(TitlInLang)
        // время
        .setWhen(System.currentTimeMillis())
        //пропадет после нажатия
        .setAutoCancel(true)
        // заголовок уведомления
        .setContentTitle(TitlInLang)
        //текст уведомления
        .setContentText(MessInLang1 + "\n" + MessInLang2);

			builder.setColor(mResources.getColor(R.color.cardstheme_color_accent));
			builder.setColorized(true);

      // Birthday alarms always set an address in the branch above, so they always go through the
      // fetch; for other events a missing ikey extra leads to a text-only notification.
      if(subSection != null){
        //страницы details
        subSection = subSection.replace(".thumb/", "");
        //скачиваем картинку
        ImageRequest imageRequest = ImageRequest.fromUri(subSection);
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, null);
        // The notification is posted from the callback, on the UI thread, only after the image
        // loads or fails. The builder must therefore already be complete, and the broadcast is
        // kept open until then.
        final PendingResult pendingResult = goAsync();
        // Both outcomes post the notification and then finish the pending result; a failed load
        // falls back to the big-text style.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
          @Override
          protected void onNewResultImpl(Bitmap bitmap) {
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
      else{
        // With no image address, the notification is posted at once, without goAsync.
        sendNotification(null);
      }
    }
  }

	//добавить изображение напоминания
	private void sendNotification(Bitmap bitmap){

		// A picture gives the big-picture expanded style; otherwise the expanded view shows
		// messages 1 and 2 in full as big text.
		if(bitmap != null){
			//создаем textStyle
			NotificationCompat.BigPictureStyle NotifCompat = new NotificationCompat.BigPictureStyle()
				.bigPicture(bitmap);
			builder.setStyle(NotifCompat);
		} else {
			NotificationCompat.BigTextStyle NotifCompat = new NotificationCompat.BigTextStyle()
				.bigText(MessInLang1 + "\n" + MessInLang2);
			builder.setStyle(NotifCompat);
		}
		//Вывод пуша
		notificationManager.notify(notif_id, builder.build());

	}

	//подгрузка настроек
  private void loadPrefs() {
    //настройки
    if(prefsNotif == null) {
      // Needs mContext, so onReceive sets the context before it calls loadPrefs.
      this.prefsNotif = new PrefsNotif(mContext);
    } else {
      // A reused receiver reloads its existing preferences object in place instead of building a
      // new one.
      this.prefsNotif.loadPrefs();
    }
  }
}
