/*
 * Holds app-wide values as static fields: intent and bundle keys, integer request and result
 * codes, SOAP service settings and method names, storage folder names, and the storage permission
 * names. The SOAP tasks build each request from NAMESPACE plus one of the method names and send it
 * to SERVER_URL, so each method name must match the service's operation name exactly.
 */
package com.pelneto.sample;

import android.os.Environment;

public class Constant {
    public final static String NEWS = "news_english";
    /**
     * Several fields are non-final statics, so any class can reassign them at run time, and every
     * reader then sees the new value.
     */
    public static int HISTORY = 1;
    public final static String YONG_CHENG = "YONGCHENG";
    public static String SHARE = "share";
    public static String PLAY = "play";
    public static String PAUSE = "pause";
    public static int URI_NOT_EXIST = 100000;
    public static String ALARM_ID = "alarm_id";
    /**
     * These codes are plain ints compared by value, and some groups reuse numbers
     * (OPTION_GET_TEXT, FAVOURITE and SEARCH are each 6), so only the place where a code is used
     * tells them apart.
     */
    public static final int VIEW = 3;
    public static final int SHOW_ALL = 0;
    public static final int UPDATE = 1;
    public static final int RANDOM = 4;
    public static final int SAVE = 5;
    public static final int OPTION_SAVE = 3;
    public static final int OPTION_SEND_EMAIL = 4;
    public static final int OPTION_SHARE_FACE = 5;
    public static final int OPTION_GET_TEXT = 6;
    public static final int FAVOURITE = 6;
    public static final int SEARCH = 6;
    public static String FANPAGE_URL = "https://www.facebook.com/samplefanpage.page/";
    /**
     * The SOAP action sent with each call is NAMESPACE followed by the method name, for example
     * NAMESPACE + GET_COUNT_TOPIC.
     */
    public static final String SERVER_URL = "http://webservice.example/webservice.asmx?WSDL";
    public static final String NAMESPACE = "http://tempuri.org/";
    public static final String GET_TOPIC_ALL = "getTopicEnglishes";
    public static final String GET_TOPIC_WITH_INDEX = "getTopicEnglishWithIndex";
    public static final String GET_TOPIC_WITH_PAGE = "getTopicEnglishesWithPage";
    public static final String GET_TOPIC_WITH_PAGE_AND_TYPE = "getTopicEnglishsWithPageAndType";
    public static final String GET_TOPIC_RANDOM = "getTopicEnglishRandom";
    public static final String GET_COUNT_TOPIC = "getCountTopicEnglish";
    public static final String GET_COUNT_LESSON = "getCountLesson";
    public static final String GET_NEW_TOPIC = "getNewTopicEnglish";
    public static final String GET_NEW_LESSON = "getNewLesson";
    public static final String GET_SEARCH_LESSON = "searchLesson";
    public static final String GET_SHUFFLE_TOPIC = "getShuffleTopicEnglish";
    public static final String GET_SHUFFLE_LESSON = "getShuffleLesson";
    public static final String GET_LESSON_WITH_PAGE = "getLessonsWithPage";
    public static final String GET_COUNT_ENGLISH_LESSON = "getCountEnglishLesson";
    public static final String GET_SEARCH_ENGLISH_LESSON = "searchEnglishLesson";
    public static final String GET_SHUFFLE_ENGLISH_LESSON = "getShuffleEnglishLesson";
    public static final String GET_NEW_ENGLISH_LESSON = "getNewEnglishLesson";
    public static final String GET_ENGLISH_LESSON_WITH_PAGE = "getEnglishLessonsWithPage";
    public static final String INSERT_REG_ID_ENGLISH = "insertRegIDEnglish";
    public static final String UPDATE_TOPIC = "updateTopic";
    public static final String VOCABULARY_FROM_QUOTE = "vocabulary_from_quote";
    public final static int REQUEST_CODE_NOTIFICATION = 123;
    public final static int RESULT_CODE_NOTIFICATION = 323;
    public static final int REQUEST_DRAW_PERMISSION = 3344;
    public static final int REQUEST_EXTERNAL_STORAGE = 1;
    public static final int REQUEST_CODE_RING_TONE = 5334;
    /**
     * These are raw permission strings with the same values as the platform's Manifest.permission
     * constants for reading and writing external storage.
     */
    public static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    public static String FOLDER_NAME = "QUOTES";
    /**
     * Built once when the class is first loaded, from the external storage root, a slash and
     * FOLDER_NAME, so later changes to FOLDER_NAME do not update it.
     */
    public static String FOlDER_PATH = Environment.getExternalStorageDirectory() + "/" + FOLDER_NAME;
    public static String FOLDER_LESSON = "LESSON";
    public static String FOLDER_IMAGE = "IMAGE";
    public static String TOPIC = "topic";
    public static String LINK_VIEW = "http://drive.google.com/uc?export=view&id=";
    public static String LINK_DOWN = "https://drive.google.com/uc?export=download&id=";
    public static String WORD = "word";
    public static String POSITION = "position";
    public static String LINK = "link";
    public static String CATEGORY = "category";
    public static String GROUP_NAME = "group_name";
    public static String TOPIC_ID = "topic_id";
    public static String MULTIPLE_CHOICE = "multiple_choice";
    public static String LEARN_TYPE = "learn_type";
    public static int LEARN_CATEGORY = 0;
    public static int LEARN_CATEGORY_LIST = 1;
    public static int LEARN_WORD_BY_HEART = 2;
    public static int EDIT_GROUP_ACTIVITY_REQUEST_CODE = 77;
    public static int EDIT_GROUP_ACTIVITY_RESULT_CODE = 11;
    public static String START_SCHEDULE = "start_schedule";
    public static String END_SCHEDULE = "end_schedule";
    public static String TIME_SCHEDULE = "time_schedule";
    public static String SCHEDULE = "schedule";
    /**
     * Fixed name of the downloaded lesson file in the app's internal files directory;
     * DownloadFileLesson writes every download to it, replacing the previous one.
     */
    public static String LESSON_NAME_TEMP = "temp.html";
    /**
     * Written out as a literal equal to FOLDER_NAME, a slash and FOLDER_LESSON, so it must be kept
     * in step if either of those names changes.
     */
    public static String FOLDER_LESSON_NAME = "QUOTES/LESSON";
    public final static int RESULT_CODE_FROM_DEVICE = 76;

}
