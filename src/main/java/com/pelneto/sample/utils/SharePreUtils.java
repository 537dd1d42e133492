/*
 * Keeps app settings and progress counters as key-value pairs in one private SharedPreferences
 * file named by SHARE_NAME. Every public method is a static setter or getter. Each opens that same
 * file through the Context it is given. A setter puts one key through an Editor and ends with
 * apply() or commit(); a getter reads that key and falls back to a hard-coded default until
 * something has been stored. The key constants are the only shared state, and a setter and its
 * getter agree only by using the same constant with the same value type. No call order is
 * required, because every getter works before any setter has run.
 */
package com.pelneto.sample.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelneto.sample.R;

/**
 * Has no instance state and every member is static, so none of the methods below needs an object
 * of this class.
 */
public class SharePreUtils {

    /**
     * Key strings, one per stored entry. Changing a string leaves the value already saved on a
     * device under the old key, and the matching getter then returns its default as if nothing had
     * been saved.
     */
    private static String POS = "POS";
    private static String STATUS = "STATUS";
    /**
     * This is the file name itself, not a key. Every method opens it with MODE_PRIVATE, so all the
     * entries below sit together in one file that belongs to this app.
     */
    private static String SHARE_NAME = "SpeakingEnglish";
    private static String NOTI_INDEX = "noti_index";
    private static String IS_SHOW_ALL = "is_show_all";
    private static String FONT_SIZE = "font_size";
    private static String FONT_SIZE_SHARE = "font_size_share";
    private static String IS_SOUND = "is_sound";
    private static String CURRENT_POSITION = "current_position";
    private static String RATING = "rating";
    private static String LAST_POSITION = "last_position";
    private static String VIBRATE = "vibrate";
    private static String CURRENT_PAGE = "current_page";
    private static String SET_BACKGROUND = "set_background";
    private static String SET_BACKGROUND_SHOW_ALL = "set_Background_show_all";
    private static String SET_BACKGROUND_RANDOM = "set_background_random";
    private static String SHOW_QUOTE = "show_quote";
    /**
     * Holds an int that only saveVersionCode and getVersionCode read and write, despite the
     * quote-related string.
     */
    private static String TIME_SHOW_QUOTE = "time_show_quote";
    private static String SAVE_SOUND_NAME = "save_sound_name";
    private static String SAVE_TIME_RING_TONE = "time_ring_tone";
    private static String SAVE_TOTAL_LESSON = "SAVE_TOTAL_LESSON";
    private static String CURRENT_PAGE_LESSON = "CURRENT_PAGE_LESSON";
    private static String NOTIFICATION_VOCABULARY_ID = "NOTIFICATION_VOCABULARY_ID";
    private static String SHOW_NOTIFICATION_QUOTE = "SHOW_NOTIFICATION_QUOTE";
    private static String ID_NOTIFICATION_QUOTE = "ID_NOTIFICATION_QUOTE";
    private static String SHOW_WORD_RANDOM_QUOTE = "SHOW_WORD_RANDOM_QUOTE";
    private static String TYPE_NOTIFICATION_QUOTE = "TYPE_NOTIFICATION_QUOTE";
    /**
     * The numbered tab keys are used by methods whose names do not mention tabs (TAB_1 by
     * saveNumberInfoQuote, TAB_2 to TAB_6 by the topic, animation, background and notification-id
     * pairs). Before reusing one, check which setter body writes it.
     */
    private static String CURRENT_POSITION_TAB = "current_position_tab";
    private static String CURRENT_POSITION_TAB_1 = "current_position_tab_1";
    private static String CURRENT_POSITION_TAB_2 = "current_position_tab_2";
    private static String CURRENT_POSITION_TAB_3 = "current_position_tab_3";
    private static String CURRENT_POSITION_TAB_4 = "current_position_tab_4";
    private static String CURRENT_POSITION_TAB_5 = "current_position_tab_5";
    private static String CURRENT_POSITION_TAB_6 = "current_position_tab_6";

    /**
     * Holds an int written by saveIdMusicQuote. Reading this key with getString would throw
     * ClassCastException, because SharedPreferences checks the stored type on every typed read.
     */
    private static String SOUND_URI = "sound_uri";
    private static String SOUND_NAME = "sound_name";
    /**
     * Holds the int written by saveIndexRingTone.
     */
    private static String SOUND = "sound";
    private static String KIND_OF_LEARN = "kind_of_learn";
    private static String SAVE_URI_SOUND = "saveUriSound";
    /**
     * Holds the boolean written by setSubscribe. It is a separate entry from SET_SOUND_ANSER_VOCA,
     * which backs setSoundAnswerVoca.
     */
    private static String SOUND_ANSWER = "sound_answer";
    private static String SET_SOUND_ANSER_VOCA = "setSoundAnswerVoca";
    private static String TYPE_NOTIFICATION = "type_notification";
    private static String TIME_START = "time_start";
    private static String TIME_END = "time_end";
    private static String SHOW_NOTIFICATION = "show_notification";
    private static String TIME_DELAY = "time_delay";
    private static String TIME_DELAY_OPTION = "time_delay_option";
    private static String WORD_BY_HEART = "word_by_heart";
    private static String SHOW_WORD_RANDOM = "show_word_random";
    private static String INDEX_NOTIFICATION = "index_notification";
    private static String SHOW_INFORM_DIALOG = "show_inform_dialog";
    private static String SHOW_INFORM_ADD_WORD_DIALOG = "show_inform_add_word_dialog";
    /**
     * Holds the String written by saveJobThread. Unlike its neighbours, this constant is named in
     * camel case, but it is used the same way.
     */
    private static String JobThread = "JobThread";
    /**
     * The stored key is "SIZE_FONT_LESSON", which is a different entry from FONT_SIZE
     * ("font_size"). saveSizeFont and saveFontSize therefore keep two independent numbers.
     */
    private static String SIZE_FONT = "SIZE_FONT_LESSON";

    /**
     * These two keys are public, unlike the rest, so code outside this class can refer to these
     * two entries by name.
     */
    public static String AUTO_PLAY="auto_play";
    public static String POSITION_CATEGORY="POSITION_CATEGORY";

    /**
     * apply() puts the value into the in-memory map at once and writes it to disk in the
     * background. A getPositionCategory call right after this therefore already sees the new
     * position.
     */
    public static void savePositionCategory(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(POSITION_CATEGORY, pos);
        editor.apply();
    }

    /**
     * A fresh install reads 0 here, the same value an explicit savePositionCategory(context, 0)
     * would give, so the two cases cannot be told apart.
     */
    public static int getPositionCategory(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(POSITION_CATEGORY, 0));

    }

    /**
     * Uses commit() rather than apply(). The write to disk runs on the calling thread, which
     * blocks until it finishes, and the boolean result commit() returns is not used here.
     */
    public static void setAutoPlay(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(AUTO_PLAY, value);
        editor.commit();
    }


    /**
     * Returns false until setAutoPlay(context, true) has been stored. Because of that, auto play
     * starts off on a new install.
     */
    public static boolean isAutoPlay(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(AUTO_PLAY, false));

    }

    /**
     * Saved under SIZE_FONT_LESSON, so it does not change what getFontSize or getFontSizeShare
     * return.
     */
    public static void saveSizeFont(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(SIZE_FONT, pos);
        editor.apply();
    }


    /**
     * The first read gives 16. The three font getters each have their own default (16 here, 3 for
     * getFontSize, 10 for getFontSizeShare), so their values are not interchangeable.
     */
    public static int getSizeFont(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(SIZE_FONT, 16));

    }
    /**
     * Stores whatever String it receives; nothing here checks it. In SharedPreferences, putString
     * with a null value works like remove(key), so saving null makes getJobThread return its
     * default again.
     */
    public static void saveJobThread(Context context, String uri) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(JobThread, uri);
        editor.apply();
    }

    /**
     * The default is looked up from the string resource str_choose_ring_tone on every call, so it
     * follows the locale active at read time. A stored value, once present, is returned exactly as
     * it was saved.
     */
    public static String getJobThread(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getString(JobThread, context.getString(R.string.str_choose_ring_tone)));

    }

    /**
     * Saved with apply(). Its getter is named get rather than is but reads the same boolean.
     */
    public static void setTypeNotificationQuote(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(TYPE_NOTIFICATION_QUOTE, value);
        editor.apply();
    }

    /**
     * Returns false until a value has been saved under TYPE_NOTIFICATION_QUOTE. It is independent
     * of getTypeNotificationVoca, which reads type_notification.
     */
    public static boolean getTypeNotificationQuote(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(TYPE_NOTIFICATION_QUOTE, false));

    }


    /**
     * Reads SHOW_WORD_RANDOM_QUOTE, a separate entry from SHOW_WORD_RANDOM behind
     * isShowWordRandomVoca. Turning one on leaves the other unchanged.
     */
    public static boolean isShowWordRandomQuote(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(SHOW_WORD_RANDOM_QUOTE, false));

    }

    public static void setShowWordRandomQuote(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOW_WORD_RANDOM_QUOTE, value);
        editor.apply();
    }

    /**
     * Saves an int under ID_NOTIFICATION_QUOTE. This is distinct from saveIndexNotificationQuote's
     * INDEX_NOTIFICATION and from saveIdNotification's CURRENT_POSITION_TAB_5, so three separate
     * notification numbers coexist.
     */
    public static void saveIdNotificationQuote(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ID_NOTIFICATION_QUOTE, pos);
        editor.apply();
    }

    /**
     * Returns 0 before any save, the same as the other id and index getters in this class.
     */
    public static int getIdNotificationQuote(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(ID_NOTIFICATION_QUOTE, 0));
    }

    /**
     * Writes SHOW_NOTIFICATION_QUOTE, which is a separate flag from SHOW_QUOTE behind
     * setNotificationQuote. Setting one does not change what the other getter returns.
     */
    public static void setShowNotificationQuote(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOW_NOTIFICATION_QUOTE, value);
        editor.apply();
    }


    /**
     * Returns false until setShowNotificationQuote(context, true) has been stored.
     */
    public static boolean isShowNotificationQuote(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(SHOW_NOTIFICATION_QUOTE, false));

    }

    /**
     * Writes NOTIFICATION_VOCABULARY_ID, which is kept apart from the quote ids above.
     */
    public static void saveIdNotificationVocabulary(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(NOTIFICATION_VOCABULARY_ID, pos);
        editor.apply();
    }

    /**
     * Returns 0 when no vocabulary id has been saved yet.
     */
    public static int getIdNotificationVocabulary(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(NOTIFICATION_VOCABULARY_ID, 0));

    }

    /**
     * Saves an int under CURRENT_PAGE_LESSON, an entry separate from CURRENT_PAGE used by
     * saveCurrentPage.
     */
    public static void saveCurrentPageLesson(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CURRENT_PAGE_LESSON, pos);
        editor.apply();
    }


    /**
     * The first read gives 1, not 0, like getCurrentPage and getNumberInfoQuote. The other int
     * getters here default to 0, except getVersionCode (-1) and the font-size getters.
     */
    public static int getCurrentPageLesson(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(CURRENT_PAGE_LESSON, 1));

    }

    /**
     * Saves the count under SAVE_TOTAL_LESSON with apply(). The stored number does not change on
     * its own; it only changes when this method is called again.
     */
    public static void saveTotalLesson(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(SAVE_TOTAL_LESSON, pos);
        editor.apply();
    }


    /**
     * Returns 0 before the first save. A loop bounded by this count therefore runs no iterations
     * until saveTotalLesson has stored a real total.
     */
    public static int getTotalLesson(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(SAVE_TOTAL_LESSON, 0));

    }

    /**
     * Writes the int under the TIME_SHOW_QUOTE key. No other method in this class touches that
     * key, so this pair stays consistent with itself.
     */
    public static void saveVersionCode(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(TIME_SHOW_QUOTE, pos);
        editor.apply();
    }


    /**
     * Returns -1 when nothing has been saved. A test such as stored != current is then true on
     * first launch for any non-negative current value, for example -1 != 12.
     */
    public static int getVersionCode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(TIME_SHOW_QUOTE, -1));

    }


    /**
     * Stores the String unchanged, whatever its format. Passing null removes the entry, so the
     * next getTimeRingToneQuote returns "6:0" again.
     */
    public static void setTimeRingTone(Context context, String uri) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SAVE_TIME_RING_TONE, uri);
        editor.apply();
    }

    /**
     * The default "6:0" has an unpadded part after the colon, unlike "08:00" and "20:00" in the
     * time getters below. A parser shared between them has to accept both shapes.
     */
    public static String getTimeRingToneQuote(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getString(SAVE_TIME_RING_TONE, "6:0"));

    }

    /**
     * Writes SAVE_SOUND_NAME ("save_sound_name"). This is a different entry from SOUND_NAME, which
     * is written by saveNameMusicQuote.
     */
    public static void saveNameSound(Context context, String uri) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SAVE_SOUND_NAME, uri);
        editor.apply();
    }

    /**
     * Falls back to the same str_choose_ring_tone resource as getJobThread. The two getters return
     * equal text until either key has been saved.
     */
    public static String getNameSoundQuote(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getString(SAVE_SOUND_NAME, context.getString(R.string.str_choose_ring_tone)));

    }

    /**
     * Saves the int under the SOUND key. That key holds only this index.
     */
    public static void saveIndexRingTone(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(SOUND, pos);
        editor.apply();
    }

    /**
     * Returns 0 on first read, so a list indexed by this value starts at its first entry.
     */
    public static int getIndexRingTone(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(SOUND, 0));

    }

    /**
     * Writes SHOW_QUOTE, which is not the same entry as SHOW_NOTIFICATION_QUOTE used by
     * setShowNotificationQuote.
     */
    public static void setNotificationQuote(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOW_QUOTE, value);
        editor.apply();
    }


    /**
     * Returns false until setNotificationQuote(context, true) has been stored.
     */
    public static boolean isNotificationQuote(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(SHOW_QUOTE, false));

    }


    /**
     * Saves the string under "saveUriSound". Nothing checks that it is a well-formed URI before
     * storing it.
     */
    public static void saveUriSound(Context context, String uri) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SAVE_URI_SOUND, uri);
        editor.apply();
    }

    /**
     * With no saved value, returns a fixed content URI string into the internal audio media
     * collection. It comes back only as a String; turning it into a Uri and checking that it
     * resolves is left to the caller.
     */
    public static String getUriSound(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getString(SAVE_URI_SOUND, "content://media/internal/audio/media/10"));

    }

    /**
     * Writes a boolean under the POS key, whose stored string is "POS". That key holds no position
     * despite its name.
     */
    public static void setSoundVoca(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(POS, value);
        editor.apply();
    }

    /**
     * Defaults to true. It is one of only four boolean getters here that do (with getSoundQuote,
     * isSubscribe and isSoundAnswerVoca), so the feature is on until turned off.
     */
    public static boolean isSoundVoca(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(POS, true));

    }

    /**
     * Stores a display name under SOUND_NAME. It is kept apart from saveIdMusicQuote's int under
     * SOUND_URI, so the two can disagree if only one is saved.
     */
    public static void saveNameMusicQuote(Context context, String pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(SOUND_NAME, pos);
        editor.apply();
    }

    /**
     * The default comes from the string resource music_1, resolved on each call, so it is
     * localised at read time.
     */
    public static String getNameMusicQuote(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getString(SOUND_NAME, context.getString(R.string.music_1)));

    }

    /**
     * Saves an int under SOUND_URI. This key must only ever be read with getInt, as
     * getIdMusicQuote does.
     */
    public static void saveIdMusicQuote(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(SOUND_URI, pos);
        editor.apply();
    }

    /**
     * Returns 0 when no music id has been saved.
     */
    public static int getIdMusicQuote(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(SOUND_URI, 0));

    }

    /**
     * Saves under CURRENT_POSITION_TAB_5, so this notification id shares storage with nothing else
     * in the class.
     */
    public static void saveIdNotification(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CURRENT_POSITION_TAB_5, pos);
        editor.apply();
    }

    /**
     * Returns 0 before any save.
     */
    public static int getIdNotification(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(CURRENT_POSITION_TAB_5, 0));

    }

    /**
     * Saves under CURRENT_POSITION_TAB_6.
     */
    public static void saveIdSetBackgroundQuote(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CURRENT_POSITION_TAB_6, pos);
        editor.apply();
    }

    /**
     * Returns 0 when no background id has been saved.
     */
    public static int getIdSetBackgroundQuote(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(CURRENT_POSITION_TAB_6, 0));

    }

    /**
     * Saves under CURRENT_POSITION_TAB_4.
     */
    public static void saveNumberInfoBackGroundQuote(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CURRENT_POSITION_TAB_4, pos);
        editor.apply();
    }

    /**
     * Returns 0 before the first save. The getter spells Background with a lower-case g, unlike
     * its setter.
     */
    public static int getNumberInfoBackgroundQuote(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(CURRENT_POSITION_TAB_4, 0));

    }

    /**
     * Writes the boolean SET_BACKGROUND flag. It is independent of the show-all and random
     * background flags that follow.
     */
    public static void saveSetBackgroundQuote(Context context, boolean pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SET_BACKGROUND, pos);
        editor.apply();
    }

    /**
     * Returns false until saveSetBackgroundQuote(context, true) has run.
     */
    public static boolean getSetBackgroundQuote(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(SET_BACKGROUND, false));

    }

    /**
     * The stored key is "set_Background_show_all" with a capital B. Keys are case-sensitive, so an
     * all-lowercase spelling elsewhere would name a different, empty entry.
     */
    public static void saveBackgroundShowAllQuote(Context context, boolean pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SET_BACKGROUND_SHOW_ALL, pos);
        editor.apply();
    }

    /**
     * Returns false by default. It is independent of getShowAllQuote, which reads IS_SHOW_ALL.
     */
    public static boolean getBackgroundShowAllQuote(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(SET_BACKGROUND_SHOW_ALL, false));

    }

    /**
     * Saves under SET_BACKGROUND_RANDOM. Nothing here prevents this and the show-all background
     * flag from both being true.
     */
    public static void saveBackgroundRandomQuote(Context context, boolean pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SET_BACKGROUND_RANDOM, pos);
        editor.apply();
    }

    /**
     * Returns false until saveBackgroundRandomQuote(context, true) has been stored.
     */
    public static boolean getBackgroundRandomQuote(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(SET_BACKGROUND_RANDOM, false));

    }

    /**
     * Saves the animation choice under CURRENT_POSITION_TAB_3.
     */
    public static void saveAnimationType(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CURRENT_POSITION_TAB_3, pos);
        editor.apply();
    }

    /**
     * Returns 0 on first read, so the first animation option applies until one is saved.
     */
    public static int getAnimationType(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(CURRENT_POSITION_TAB_3, 0));

    }

    /**
     * Saves the topic count under CURRENT_POSITION_TAB_2.
     */
    public static void saveTotalTopic(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CURRENT_POSITION_TAB_2, pos);
        editor.apply();
    }

    /**
     * Returns 0 before any save, so a caller using this value as a loop bound gets no iterations.
     */
    public static int getTotalTopic(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(CURRENT_POSITION_TAB_2, 0));

    }

    /**
     * Saves under CURRENT_PAGE. This is separate from CURRENT_PAGE_LESSON, which
     * saveCurrentPageLesson uses.
     */
    public static void saveCurrentPage(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CURRENT_PAGE, pos);
        editor.apply();
    }


    /**
     * Defaults to 1, the same as getCurrentPageLesson.
     */
    public static int getCurrentPage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(CURRENT_PAGE, 1));

    }

    /**
     * Saves under CURRENT_POSITION, an entry separate from LAST_POSITION and from the numbered tab
     * keys.
     */
    public static void saveCurrentPosition(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CURRENT_POSITION, pos);
        editor.apply();
    }


    /**
     * Returns 0 when nothing has been saved.
     */
    public static int getCurrentPosition(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(CURRENT_POSITION, 0));

    }

    /**
     * Saves under LAST_POSITION, which is independent of saveCurrentPosition. Calling one does not
     * update the other.
     */
    public static void saveLastPosition(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(LAST_POSITION, pos);
        editor.apply();
    }


    /**
     * Returns 0 on first read, the same as getCurrentPosition, so both start equal on a fresh
     * install.
     */
    public static int getLastPosition(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(LAST_POSITION, 0));

    }

    /**
     * Stores the boolean under the STATUS key.
     */
    public static void saveCheckStatusAudio(Context context, boolean status) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(STATUS, status);
        editor.apply();
    }


    /**
     * Returns false until saveCheckStatusAudio(context, true) has been stored.
     */
    public static boolean getCheckStatusAudio(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(STATUS, false));

    }


    /**
     * Stores the boolean under RATING with apply().
     */
    public static void saveCheckRating(Context context, boolean status) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(RATING, status);
        editor.apply();
    }


    /**
     * Returns false until a value has been saved.
     */
    public static boolean getCheckRating(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(RATING, false));

    }


    /**
     * Writes NOTI_INDEX ("noti_index"). This differs from INDEX_NOTIFICATION
     * ("index_notification") behind saveIndexNotificationQuote, so the two indexes are tracked
     * separately.
     */
    public static void saveNotificationIndex(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(NOTI_INDEX, pos);
        editor.apply();
    }


    /**
     * Returns 0 before any save.
     */
    public static int getNotificationIndex(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(NOTI_INDEX, 0);

    }


    /**
     * Writes IS_SHOW_ALL. It has no link to the background show-all flag under
     * SET_BACKGROUND_SHOW_ALL.
     */
    public static void saveShowAllQuote(Context context, boolean pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_SHOW_ALL, pos);
        editor.apply();
    }


    /**
     * Returns false until saveShowAllQuote(context, true) has been stored.
     */
    public static boolean getShowAllQuote(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(IS_SHOW_ALL, false));

    }


    /**
     * Stores the boolean under IS_SOUND.
     */
    public static void saveSoundQuote(Context context, boolean pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_SOUND, pos);
        editor.apply();
    }


    /**
     * Defaults to true, so sound is treated as on until saveSoundQuote(context, false) is stored.
     */
    public static boolean getSoundQuote(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(IS_SOUND, true));

    }

    /**
     * Saves under FONT_SIZE ("font_size"), which is separate from SIZE_FONT_LESSON and from
     * FONT_SIZE_SHARE.
     */
    public static void saveFontSize(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(FONT_SIZE, pos);
        editor.apply();
    }


    /**
     * Returns 3 when nothing has been saved.
     */
    public static int getFontSize(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(FONT_SIZE, 3));

    }


    /**
     * Saves under FONT_SIZE_SHARE.
     */
    public static void saveFontSizeShare(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(FONT_SIZE_SHARE, pos);
        editor.apply();
    }


    /**
     * Returns 10 when nothing has been saved.
     */
    public static int getFontSizeShare(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(FONT_SIZE_SHARE, 10));

    }

    /**
     * Writes INDEX_NOTIFICATION, which is not the NOTI_INDEX entry used by saveNotificationIndex.
     */
    public static void saveIndexNotificationQuote(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(INDEX_NOTIFICATION, pos);
        editor.apply();
    }

    /**
     * Returns 0 until saveIndexNotificationQuote has run.
     */
    public static int getIndexNotificationQuote(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(INDEX_NOTIFICATION, 0));

    }

    /**
     * Reads SHOW_WORD_RANDOM, which is separate from the quote flag SHOW_WORD_RANDOM_QUOTE.
     */
    public static boolean isShowWordRandomVoca(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(SHOW_WORD_RANDOM, false));

    }

    /**
     * Saves with apply().
     */
    public static void setShowWordRandomVoca(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOW_WORD_RANDOM, value);
        editor.apply();
    }

    /**
     * Returns false until setWordByHeartVoca(context, true) has been stored.
     */
    public static boolean isWordByHeartVoca(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(WORD_BY_HEART, false));

    }

    /**
     * Saves under WORD_BY_HEART.
     */
    public static void setWordByHeartVoca(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(WORD_BY_HEART, value);
        editor.apply();
    }


    /**
     * Returns false by default. This flag is stored separately from the delay string that
     * saveTimeDelayVoca keeps under TIME_DELAY.
     */
    public static boolean isTimeDelayOptionVoca(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(TIME_DELAY_OPTION, false));

    }


    /**
     * Saves under TIME_DELAY_OPTION.
     */
    public static void setTimeDelayOptionVoca(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(TIME_DELAY_OPTION, value);
        editor.apply();
    }

    /**
     * Stores the delay text as given. Nothing here parses or range-checks it.
     */
    public static void saveTimeDelayVoca(Context context, String uri) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TIME_DELAY, uri);
        editor.apply();
    }

    /**
     * Returns "00:30" before any save, as text. Turning it into a duration is left to the caller.
     */
    public static String getTimeDelayVoca(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getString(TIME_DELAY, "00:30"));

    }

    /**
     * Writes SHOW_NOTIFICATION.
     */
    public static void setShowNotificationVoca(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOW_NOTIFICATION, value);
        editor.apply();
    }

    /**
     * Returns false until setShowNotificationVoca(context, true) has been stored.
     */
    public static boolean isShowNotificationVoca(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(SHOW_NOTIFICATION, false));
    }

    /**
     * Writes TYPE_NOTIFICATION, which is not TYPE_NOTIFICATION_QUOTE.
     */
    public static void setTypeNotificationVoca(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(TYPE_NOTIFICATION, value);
        editor.apply();
    }

    /**
     * Returns false until a value has been saved.
     */
    public static boolean getTypeNotificationVoca(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(TYPE_NOTIFICATION, false));

    }

    /**
     * Stores the start time unchanged. Nothing here checks that it comes before the end time.
     */
    public static void saveTimeStartVoca(Context context, String uri) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TIME_START, uri);
        editor.apply();
    }

    /**
     * Defaults to "08:00". Comparing these strings with compareTo orders them correctly only while
     * both are zero-padded: "08:00" sorts before "20:00", but "8:00" sorts after it.
     */
    public static String getTimeStartVoca(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getString(TIME_START, "08:00"));

    }

    /**
     * Stores the end time unchanged.
     */
    public static void saveTimeEndVoca(Context context, String uri) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TIME_END, uri);
        editor.apply();
    }

    /**
     * Defaults to "20:00", so the default window runs from "08:00" to "20:00".
     */
    public static String getTimeEndVoca(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getString(TIME_END, "20:00"));

    }

    /**
     * Writes under SOUND_ANSWER ("sound_answer"). This is a different entry from
     * SET_SOUND_ANSER_VOCA, which setSoundAnswerVoca uses.
     */
    public static void setSubscribe(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SOUND_ANSWER, value);
        editor.apply();
    }

    /**
     * Returns true when nothing has been saved, so the subscribed state holds until
     * setSubscribe(context, false) is stored.
     */
    public static boolean isSubscribe(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(SOUND_ANSWER, true));

    }

    /**
     * Saves under CURRENT_POSITION_TAB_1.
     */
    public static void saveNumberInfoQuote(Context context, int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CURRENT_POSITION_TAB_1, pos);
        editor.apply();
    }


    /**
     * Returns 1 on first read rather than 0.
     */
    public static int getNumberInfoQuote(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(CURRENT_POSITION_TAB_1, 1));

    }

    /**
     * Returns false until setVibrate(context, true) has been stored.
     */
    public static boolean isVibrate(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(VIBRATE, false));
    }

    /**
     * Saves with apply().
     */
    public static void setVibrate(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(VIBRATE, value);
        editor.apply();
    }

    /**
     * Returns false until setShowInformAddWordDialog(context, true) has been stored.
     */
    public static boolean isShowInformAddWordDialog(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(SHOW_INFORM_ADD_WORD_DIALOG, false));
    }

    /**
     * Uses commit(), so the calling thread waits for the disk write. The boolean result is not
     * used.
     */
    public static void setShowInformAddWordDialog(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOW_INFORM_ADD_WORD_DIALOG, value);
        editor.commit();
    }

    /**
     * Returns false when SHOW_INFORM_DIALOG has never been saved.
     */
    public static boolean isShowInformDialog(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(SHOW_INFORM_DIALOG, false));
    }

    /**
     * Also commits synchronously, like the add-word dialog setter above.
     */
    public static void setShowInformDialog(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHOW_INFORM_DIALOG, value);
        editor.commit();
    }

    /**
     * Writes the key "setSoundAnswerVoca" through commit().
     */
    public static void setSoundAnswerVoca(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SET_SOUND_ANSER_VOCA, value);
        editor.commit();
    }

    /**
     * Defaults to true, so this setting is on until it is turned off.
     */
    public static boolean isSoundAnswerVoca(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getBoolean(SET_SOUND_ANSER_VOCA, true));
    }

    /**
     * Saves the tab index with commit(). CURRENT_POSITION_TAB has no number suffix and is distinct
     * from every numbered tab key.
     */
    public static void saveCurentTabPosition(Context context,int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(CURRENT_POSITION_TAB, pos);
        editor.commit();
    }

    /**
     * Returns 0 when no tab has been saved.
     */
    public static int getCurentTabPosition(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(CURRENT_POSITION_TAB, 0));
    }

    /**
     * Returns 0 when nothing is stored under KIND_OF_LEARN.
     */
    public static int getKindOfLearn(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        return (preferences.getInt(KIND_OF_LEARN, 0));
    }

    /**
     * Saves with commit(), so the value is on disk by the time this method returns.
     */
    public static void saveKindOfLearn(Context context,int pos) {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KIND_OF_LEARN,pos);
        editor.commit();
    }
}
