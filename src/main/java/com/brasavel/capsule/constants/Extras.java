/*
 * Holds the shared string keys for intent extras, broadcast actions and stored preferences, so
 * that the code writing a value and the code reading it use the same literal; a few fields are
 * non-final statics that act as process-wide mutable state.
 */
package com.brasavel.capsule.constants;

public class Extras {

    public static final String EXTRA_USERNAME = "username";
    public static final String EXTRA_PASSWORD = "password";

    /**
     * Non-final static starting true; any code can flip it, and every reader in the process sees
     * the latest value.
     */
    public static boolean NEED_REFRESH = true;

    public static final String EXTRA_IMEI = "imei";
    public static final String ACTION_INCOMING_VIDEO = "incoming_video";
    public static final String ACTION_CANCEL_VIDEO = "cancel_video";
    public static final String ACTION_CANCEL_VOICE = "cancel_voice";
    /**
     * ACTION_ values are short plain strings, unlike ACTION_REFRESH_DEVICE_LIST, which is
     * package-qualified.
     */
    public static final String ACTION_REFRESH_HOLDER = "refresh_holder";
    public static final String ACTION_REFRESH_POSITION = "refresh_position";
    public static final String ACTION_REFRESH_RECORD = "refresh_record";

    /**
     * FIRST_OPEN, REPEAT_TIME, TIME_PERIOD and CLASS_MODE_BEAN are not final, so they can be
     * reassigned at runtime and readers get whatever value is current.
     */
    public static String FIRST_OPEN = "firstopen";

    public static final String EXTRAS_CMD = "cmd";

    public static final String EXTRAS_HOLDER_ID = "holder_id";
    public static final String EXTRAS_HOLDER = "current_holder";
    public static final String EXTRAS_USER = "current_user";

    public static final String EXTRAS_FAMILY_MEMBER = "holder_family_member";
    public static final String EXTRAS_ALARM = "holder_alarm";
    public static final String EXTRAS_VOLUME = "holder_volume";
    public static final String EXTRAS_WATCH_FRIEND = "holder_friend";
    /**
     * The stored value, not the constant name, is what readers match, so use the constant rather
     * than retyping the literal.
     */
    public static final String EXTRAS_CLASS_MOUDEL = "calss_moudel";
    public static final String EXTRAS_CURRICULUM = "curriculum";

    public static final String EXTRA_LOGOUT = "isLogout";
    public static final String KEY_PREF_ACCOUNT = "pref_account";

    /**
     * The KEY_ constants name stored entries; changing a value orphans anything already saved
     * under the old key.
     */
    public static final String KEY_HOLDER_CACHE = "key_cache";
    public static final String KEY_LOAC_SENDED = "loca_cmd_sended";
    public static final String KEY_TAKEPIC_SENDED = "take_pic_cmd_sended";
    public static final String KEY_RMON_SENDED = "rmon_cmd_sended";
    public static final String KEY_USER_DATA = "user_data";

    public static final String KEY_STEP_RANK = "step_rank";
    public static final String KEY_STEP_VALUE = "today_step_value";
    public static final String KEY_LAST_VIEW_TIME = "last_view_time";
    public static final String KEY_LAST_LOCA_TIME = "last_location_time";
    public static final String KEY_RECOMMEND_PIC_LIST = "recommend_pic_list";
    public static final String KEY_FILE_UPLOAD_NUM = "file_update_num";

    /**
     * Same "channel" literal that NotificationClickReceiver reads and copies back into its intent.
     */
    public static final String EXTRA_CHANNEL = "channel";
    public static final String ACTION_REFRESH_DEVICE_LIST = "com.brasavel.capsule.REFRESH_DEVICE_LIST";

    public static final String OLD_PASSWORD = "old_password";

    public static final String ADD_NEW_CLASS = "add_new_class";
    public static final String EDIT_NEW_CLASS = "edit_new_class";
    public static final String SET_INCLASS_FLAG = "set_inclass_flag";

    public static final String IN_CALSS_ALL_LIST = "allList";
    public static final String IN_CALSS_SUBLIST = "subList";
    public static final String IN_CALSS_ADD_BEAN = "addBean";
    public static final String IN_CALSS_EDIT_BEAN = "editBean";

    public static final String IN_CALSS_LABEL = "label";
    public static final String IN_CALSS_TIELE = "title";
    /**
     * "repeat_week", REPEAT_TIME's "repeatWeek" and IN_CALSS_REPEAT_TIME's "repeat_time" are three
     * different keys; swapping one for another finds no value.
     */
    public static final String IN_CALSS_REPEAT_WEEK = "repeat_week";
    public static final String IN_CALSS_SELECTE_WEEK = "selectedWeek";
    public static final String IN_CALSS_ID = "id";
    public static final String IN_CALSS_STATUS ="status";
    public static final String IN_CALSS_SELECT_TIME_TITLE ="selectTime_title";
    public static final String IN_CALSS_SELECT_POSITION ="position";
    public static final String IN_CALSS_REPEAT_TIME ="repeat_time";
    public static String REPEAT_TIME ="repeatWeek";

    public static final String EXTRAS_ADD_FLAG ="flag_add";
    public static String TIME_PERIOD ="timeperiod";
    public static String CLASS_MODE_BEAN ="classmodelbean";

    public static final String START_TIME ="start_time";

    public static final String END_TIME ="end_time";
}
