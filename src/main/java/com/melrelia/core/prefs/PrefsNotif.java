/*
 * Mirrors the notification settings, permission states, version codes and reload timestamps
 * between the default SharedPreferences and public fields. The constructor reads everything
 * through loadPrefs and, when no notification time was stored yet, writes the freshly seeded
 * defaults straight back with savePrefs. loadPrefs rebuilds the language and category lists from
 * paired name and code string arrays in resources, and savePrefs writes each list entry back under
 * a fixed key chosen by its code, so the code arrays and the key constants must stay in step.
 * Callers change fields or list items and then call savePrefs to persist them.
 */
package com.melrelia.core.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import androidx.preference.PreferenceManager;

import com.melrelia.cards2.R;
import com.melrelia.core.model.ItemSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PrefsNotif {

    private static final String TAG = "MelreLiaPrefs";
    //настраеваемые параметры из окна preference и сохраняемые в preferense

    private static final String APP_PREFERENCES_NOTIF_ALL = "not_on";
    private static final String APP_PREFERENCES_NOTIF_BIRTHDAY = "not_birthdays";

    /**
     * Keys for the last contact and holiday reload times, stored in milliseconds since the epoch;
     * 0 means never reloaded.
     */
    private static final String APP_PREFERENCES_TIME_RELOAD_CONT = "time_reload_cont";
    private static final String APP_PREFERENCES_TIME_RELOAD_HOLL = "time_reload_holl";

    /**
     * Permission and consent states are stored as ints, and -1 is read back whenever a key has not
     * been written yet.
     */
    private static final String APP_PREFERENCES_PERMISSIONS_CONTACTS = "permission_contacts";
    private static final String APP_PREFERENCES_PERMISSIONS_NOTIF = "permission_notif";
    private static final String APP_PREFERENCES_PERMISSIONS_STORAGE = "permission_storage";
    private static final String APP_PREFERENCES_ISGDPR = "is_gdpr";
    private static final String APP_PREFERENCES_VERSION_PREV = "version_prev";
    private static final String APP_PREFERENCES_VERSION_CODE_IN_STORE = "version_code_in_store";

    /**
     * Only these seven language codes have keys: a code in the resource array outside this set is
     * always loaded as on and is never written back.
     */
    private static final String APP_PREFERENCES_NOTIF_LANG_RU = "not_lang_ru";
    private static final String APP_PREFERENCES_NOTIF_LANG_EN = "not_lang_en";
    private static final String APP_PREFERENCES_NOTIF_LANG_DE = "not_lang_de";
    private static final String APP_PREFERENCES_NOTIF_LANG_ES = "not_lang_es";
    private static final String APP_PREFERENCES_NOTIF_LANG_FR = "not_lang_fr";
    private static final String APP_PREFERENCES_NOTIF_LANG_PT = "not_lang_pt";
    private static final String APP_PREFERENCES_NOTIF_LANG_IT = "not_lang_it";

    /**
     * Category keys for the codes t, p, r and o; as with languages, any other category code is
     * always on and never saved.
     */
    private static final String APP_PREFERENCES_NOTIF_TYPE_TRAD = "not_type_tradl";
    private static final String APP_PREFERENCES_NOTIF_TYPE_PROF = "not_type_profs";
    private static final String APP_PREFERENCES_NOTIF_TYPE_RELG = "not_type_relig";
    private static final String APP_PREFERENCES_NOTIF_TYPE_OTHR = "not_type_other";

    /**
     * Stored notification time in milliseconds; 0, the value read when the key is absent, marks
     * the first run and triggers the default seeding in loadPrefs.
     */
    private static final String APP_PREFERENCES_NOTIF_TIME = "not_time";
    /**
     * The hour and minute keys are only written; loadPrefs recomputes both fields from the
     * not_time value instead of reading them.
     */
    private static final String APP_PREFERENCES_NOTIF_TIME_HOUR = "not_time_hour";
    private static final String APP_PREFERENCES_NOTIF_TIME_MINT = "not_time_mint";

    /**
     * Default reminder time of 10:00, applied to the current day on first run.
     */
    private static final int TIME_NOTIF_HOUR = 10;
    private static final int TIME_NOTIF_MIN = 0;

    public boolean notifAll = true;
    public boolean notifBirthday = true;
    public List<ItemSettings> notifLang;
    public List<ItemSettings> notifType;
    public Long notifTime;
    public int notifTimeHours;
    public int notifTimeMinuts;

    public int permContacts = -1;
    /**
     * savePrefs reads a permNotif of 0 as notifications refused and clears both notification
     * switches before writing them.
     */
    public int permNotif = -1;
    public int permStorage = -1;
    public int isGDPR = -1;
    private int versionPrev = 0;
    private int versionCodeInStore = 0;

    private long timeReloadContacts = 0;
    private long timeReloadHollydays = 0;
    /**
     * 30 * 1000 gives 30 000 ms, so a reload is refused for 30 seconds after the last stamp;
     * neither delta is stored.
     */
    private long timeReloadContactsDelta = 30 * 1000;// минимальный интервал между сбросом
    private long timeReloadHollydaysDelta = 30 * 1000; // минимальный интервал между сбросом

    private Context mContext;
    private Resources mResources;
    String curDevLangString;

    public PrefsNotif(Context context) {
        mContext = context;
        mResources = context.getResources();
        // The device language is read once here and only feeds the first-run language defaults.
        curDevLangString = Locale.getDefault().getLanguage();
        // loadPrefs returns true only when no notification time was stored, so on first use the
        // seeded defaults and the computed 10:00 time are saved at once; later constructions only
        // read.
        if (loadPrefs()) savePrefs();
    }

    /**
     * Fills every field from SharedPreferences, seeding the language keys and the default time on
     * first run, and returns whether this was that first run; missing numeric keys take the
     * defaults given in each get call.
     */
    public boolean loadPrefs() {

        boolean isFirst = false;

        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(mContext);

        notifAll = mSettings.getBoolean(APP_PREFERENCES_NOTIF_ALL, true);
        notifBirthday = mSettings.getBoolean(APP_PREFERENCES_NOTIF_BIRTHDAY, true);
        timeReloadContacts = mSettings.getLong(APP_PREFERENCES_TIME_RELOAD_CONT, 0);
        timeReloadHollydays = mSettings.getLong(APP_PREFERENCES_TIME_RELOAD_HOLL, 0);

        permContacts = mSettings.getInt(APP_PREFERENCES_PERMISSIONS_CONTACTS, -1);
        permNotif = mSettings.getInt(APP_PREFERENCES_PERMISSIONS_NOTIF, -1);
        permStorage = mSettings.getInt(APP_PREFERENCES_PERMISSIONS_STORAGE, -1);
        isGDPR = mSettings.getInt(APP_PREFERENCES_ISGDPR, -1);
        versionPrev = mSettings.getInt(APP_PREFERENCES_VERSION_PREV, 0);
        versionCodeInStore = mSettings.getInt(APP_PREFERENCES_VERSION_CODE_IN_STORE, 0);


        notifTime = mSettings.getLong(APP_PREFERENCES_NOTIF_TIME, 0);

        // On first run each language is switched on when its code appears within the device
        // language, and English always is; a device language of "de" gives EN and DE on and the
        // rest off.
        if (notifTime == 0) {
            SharedPreferences.Editor editor = mSettings.edit();

            // RU is seeded on for Russian, Ukrainian and Belarusian devices, as in the loop below.
            editor.putBoolean(APP_PREFERENCES_NOTIF_LANG_RU, (curDevLangString.contains("ru") || curDevLangString.contains("uk") || curDevLangString.contains("be")));
            editor.putBoolean(APP_PREFERENCES_NOTIF_LANG_EN, true);
            editor.putBoolean(APP_PREFERENCES_NOTIF_LANG_DE, curDevLangString.contains("de"));
            editor.putBoolean(APP_PREFERENCES_NOTIF_LANG_ES, curDevLangString.contains("es"));
            editor.putBoolean(APP_PREFERENCES_NOTIF_LANG_FR, curDevLangString.contains("fr"));
            editor.putBoolean(APP_PREFERENCES_NOTIF_LANG_PT, curDevLangString.contains("pt"));
            editor.putBoolean(APP_PREFERENCES_NOTIF_LANG_IT, curDevLangString.contains("it"));

            // apply updates the in-memory preferences at once, so the contains checks in the loop
            // below already see these seeded values.
            editor.apply();
        }

        // Names and codes are paired by index, so each names array needs at least as many entries
        // as its codes array; list order follows resource order.
        String[] langNames = mResources.getStringArray(R.array.LangNames);
        String[] langCodes = mResources.getStringArray(R.array.LangCodes);
        String[] typeNames = mResources.getStringArray(R.array.SetNames);
        String[] typeCodes = mResources.getStringArray(R.array.SetCodes);

        notifLang = new ArrayList<ItemSettings>();
        notifType = new ArrayList<ItemSettings>();

        boolean on;

        // A stored key yields its saved value and an absent key counts as on; codes without a key
        // of their own also count as on.
        for (int i = 0; i < langCodes.length; i++) {

            if (langCodes[i].equals("ru")) {
                if (mSettings.contains(APP_PREFERENCES_NOTIF_LANG_RU)) {
                    on = mSettings.getBoolean(APP_PREFERENCES_NOTIF_LANG_RU, (curDevLangString.contains("ru") || curDevLangString.contains("uk") || curDevLangString.contains("be")));
                } else {
                    on = true;
                }

            } else if (langCodes[i].equals("en")) {
                if (mSettings.contains(APP_PREFERENCES_NOTIF_LANG_EN)) {
                    on = mSettings.getBoolean(APP_PREFERENCES_NOTIF_LANG_EN, true);
                } else {
                    on = true;
                }

            } else if (langCodes[i].equals("de")) {
                if (mSettings.contains(APP_PREFERENCES_NOTIF_LANG_DE)) {
                    on = mSettings.getBoolean(APP_PREFERENCES_NOTIF_LANG_DE, curDevLangString.contains("de"));
                } else {
                    on = true;
                }

            } else if (langCodes[i].equals("es")) {
                if (mSettings.contains(APP_PREFERENCES_NOTIF_LANG_ES)) {
                    on = mSettings.getBoolean(APP_PREFERENCES_NOTIF_LANG_ES, curDevLangString.contains("es"));
                } else {
                    on = true;
                }

            } else if (langCodes[i].equals("pt")) {
                if (mSettings.contains(APP_PREFERENCES_NOTIF_LANG_PT)) {
                    on = mSettings.getBoolean(APP_PREFERENCES_NOTIF_LANG_PT, curDevLangString.contains("pt"));
                } else {
                    on = true;
                }

            } else if (langCodes[i].equals("fr")) {
                if (mSettings.contains(APP_PREFERENCES_NOTIF_LANG_FR)) {
                    on = mSettings.getBoolean(APP_PREFERENCES_NOTIF_LANG_FR, curDevLangString.contains("fr"));
                } else {
                    on = true;
                }

            } else if (langCodes[i].equals("it")) {
                if (mSettings.contains(APP_PREFERENCES_NOTIF_LANG_IT)) {
                    on = mSettings.getBoolean(APP_PREFERENCES_NOTIF_LANG_IT, curDevLangString.contains("it"));
                } else {
                    on = true;
                }

            } else on = true;

            ItemSettings item = new ItemSettings(langNames[i], langCodes[i], on);
            notifLang.add(item);
        }

        // Categories follow the same rule, with every default on.
        for (int i = 0; i < typeCodes.length; i++) {

            if (typeCodes[i].equals("t")) {
                if (mSettings.contains(APP_PREFERENCES_NOTIF_TYPE_TRAD)) {
                    on = mSettings.getBoolean(APP_PREFERENCES_NOTIF_TYPE_TRAD, true);
                } else {
                    on = true;
                }

            } else if (typeCodes[i].equals("p")) {
                if (mSettings.contains(APP_PREFERENCES_NOTIF_TYPE_PROF)) {
                    on = mSettings.getBoolean(APP_PREFERENCES_NOTIF_TYPE_PROF, true);
                } else {
                    on = true;
                }

            } else if (typeCodes[i].equals("r")) {
                if (mSettings.contains(APP_PREFERENCES_NOTIF_TYPE_RELG)) {
                    on = mSettings.getBoolean(APP_PREFERENCES_NOTIF_TYPE_RELG, true);
                } else {
                    on = true;
                }

            } else if (typeCodes[i].equals("o")) {
                if (mSettings.contains(APP_PREFERENCES_NOTIF_TYPE_OTHR)) {
                    on = mSettings.getBoolean(APP_PREFERENCES_NOTIF_TYPE_OTHR, true);
                } else {
                    on = true;
                }

            } else on = true;

            ItemSettings item = new ItemSettings(typeNames[i], typeCodes[i], on);
            notifType.add(item);
        }

        Calendar calendar = Calendar.getInstance();

        // Without a stored time, today's date at 10:00:00.000 in the device time zone becomes
        // notifTime; loading at 15:30 gives 10:00 earlier that same day, and isFirst turns true.
        if (notifTime == 0) {
            isFirst = true;
            calendar.set(Calendar.HOUR_OF_DAY, TIME_NOTIF_HOUR);
            calendar.set(Calendar.MINUTE, TIME_NOTIF_MIN);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            notifTime = calendar.getTimeInMillis();
        } else {
            isFirst = false;
            // A stored time keeps its original date; only its hour and minute are used below.
            calendar.setTimeInMillis(notifTime);
        }

        // Hours and minutes always come from notifTime in the device time zone, so they follow
        // notifTime rather than the separately saved hour and minute keys.
        notifTimeHours = calendar.get(Calendar.HOUR_OF_DAY);
        notifTimeMinuts = calendar.get(Calendar.MINUTE);

        return isFirst;
    }

    /**
     * Writes every field and both lists in one editor batch; it relies on the lists built by
     * loadPrefs, which the constructor has already called.
     */
    public void savePrefs() {
        SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(mContext);

        SharedPreferences.Editor editor = mSettings.edit();

        // A refused notification permission overrides the switches, and the fields are cleared
        // too, so callers see false after saving.
        if (permNotif == 0) {
            notifAll = false;
            notifBirthday = false;
        }

        editor.putBoolean(APP_PREFERENCES_NOTIF_ALL, notifAll);
        editor.putBoolean(APP_PREFERENCES_NOTIF_BIRTHDAY, notifBirthday);

        editor.putLong(APP_PREFERENCES_TIME_RELOAD_CONT, timeReloadContacts);
        editor.putLong(APP_PREFERENCES_TIME_RELOAD_HOLL, timeReloadHollydays);

        editor.putInt(APP_PREFERENCES_PERMISSIONS_CONTACTS, permContacts);
        editor.putInt(APP_PREFERENCES_PERMISSIONS_NOTIF, permNotif);
        editor.putInt(APP_PREFERENCES_PERMISSIONS_STORAGE, permStorage);

        editor.putInt(APP_PREFERENCES_ISGDPR, isGDPR);

        editor.putInt(APP_PREFERENCES_VERSION_PREV, versionPrev);
        editor.putInt(APP_PREFERENCES_VERSION_CODE_IN_STORE, versionCodeInStore);

        // Each entry is matched by comparing getKurz() with the same codes loadPrefs reads, and
        // its getIson() value is stored under that code's key; entries with other codes are
        // skipped.
        for (int i = 0; i < notifLang.size(); i++) {

            if (notifLang.get(i).getKurz().equals("ru")) {
                editor.putBoolean(APP_PREFERENCES_NOTIF_LANG_RU, notifLang.get(i).getIson());
            } else if (notifLang.get(i).getKurz().equals("en")) {
                editor.putBoolean(APP_PREFERENCES_NOTIF_LANG_EN, notifLang.get(i).getIson());
            } else if (notifLang.get(i).getKurz().equals("de")) {
                editor.putBoolean(APP_PREFERENCES_NOTIF_LANG_DE, notifLang.get(i).getIson());
            } else if (notifLang.get(i).getKurz().equals("es")) {
                editor.putBoolean(APP_PREFERENCES_NOTIF_LANG_ES, notifLang.get(i).getIson());
            } else if (notifLang.get(i).getKurz().equals("fr")) {
                editor.putBoolean(APP_PREFERENCES_NOTIF_LANG_FR, notifLang.get(i).getIson());
            } else if (notifLang.get(i).getKurz().equals("pt")) {
                editor.putBoolean(APP_PREFERENCES_NOTIF_LANG_PT, notifLang.get(i).getIson());
            } else if (notifLang.get(i).getKurz().equals("it")) {
                editor.putBoolean(APP_PREFERENCES_NOTIF_LANG_IT, notifLang.get(i).getIson());
            }

        }

        // Category entries are saved the same way for t, p, r and o.
        for (int i = 0; i < notifType.size(); i++) {

            if (notifType.get(i).getKurz().equals("t")) {
                editor.putBoolean(APP_PREFERENCES_NOTIF_TYPE_TRAD, notifType.get(i).getIson());
            } else if (notifType.get(i).getKurz().equals("p")) {
                editor.putBoolean(APP_PREFERENCES_NOTIF_TYPE_PROF, notifType.get(i).getIson());
            } else if (notifType.get(i).getKurz().equals("r")) {
                editor.putBoolean(APP_PREFERENCES_NOTIF_TYPE_RELG, notifType.get(i).getIson());
            } else if (notifType.get(i).getKurz().equals("o")) {
                editor.putBoolean(APP_PREFERENCES_NOTIF_TYPE_OTHR, notifType.get(i).getIson());
            }

        }

        // All three time values are saved, but only notifTime survives a reload, so a caller
        // changing the time must update notifTime and not just the hour and minute fields.
        editor.putLong(APP_PREFERENCES_NOTIF_TIME, notifTime);
        editor.putInt(APP_PREFERENCES_NOTIF_TIME_HOUR, notifTimeHours);
        editor.putInt(APP_PREFERENCES_NOTIF_TIME_MINT, notifTimeMinuts);

        // apply commits in memory at once and writes to disk in the background, reporting no
        // result.
        editor.apply();
    }

    /**
     * Stamps the current wall-clock time; the stamp reaches storage only on the next savePrefs.
     */
    public void setTimeReloadContacts() {
        timeReloadContacts = System.currentTimeMillis();
    }

    public void setTimeReloadHollydays() {
        timeReloadHollydays = System.currentTimeMillis();
    }

    /**
     * True when strictly more than 30 000 ms have passed since the stamp: stamped at t, the call
     * returns false at t + 30 000 and true at t + 30 001, and a never-stamped value of 0 makes it
     * true.
     */
    public boolean canReloadContacts() {
        return ((System.currentTimeMillis() - timeReloadContacts) > timeReloadContactsDelta);
    }

    /**
     * Same 30-second rule for the holiday stamp.
     */
    public boolean canReloadHollydays() {
        return ((System.currentTimeMillis() - timeReloadHollydays) > timeReloadHollydaysDelta);
    }

    /**
     * These setters only change fields; nothing reaches storage until savePrefs runs.
     */
    public void setPermContacts(int perm) {
        permContacts = perm;
    }

    public void setPermNotif(int perm) {
        permNotif = perm;
    }

    public void setPermStorage(int perm) {
        permStorage = perm;
    }

    public void setVersionPrev(int versionCode) {
        versionPrev = versionCode;
    }

    public int getVersionPrev() {
        return versionPrev;
    }

    public void setVersionCodeInStore(int verstionCode) {
        versionCodeInStore = verstionCode;
    }

    public int getVersionCodeInStore() {
        return versionCodeInStore;
    }

}
