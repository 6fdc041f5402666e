/*
 * Lists every server request as a constant holding a path and, for some, the Java type the reply's
 * object is parsed into. getUrl joins the path to BaseApi.serverUrl(), and getType gives the
 * parser the type, or null when the constant has none. Each path is "api/" followed by the
 * constant's name in lower case, and QUERY_LOCATION_FROM_GOOGLE also carries a query template.
 * Because path and name are stored separately, renaming a constant does not change the request it
 * sends.
 */
package com.brasavel.capsule.http;

import com.brasavel.bean.ClassModelBean;
import com.brasavel.bean.IdBean;
import com.brasavel.bean.InClassListBean;
import com.brasavel.bean.ModifyPasswordBean;
import com.brasavel.bean.NewSportBean;
import com.brasavel.capsule.bean.Baby2MainData;
import com.brasavel.capsule.bean.CheckUpdateBean;
import com.brasavel.capsule.bean.FollowersNumberBean;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.HolderMembersForBaby2;
import com.brasavel.capsule.bean.HolderPositionDto;
import com.brasavel.capsule.bean.HolderSetting;
import com.brasavel.capsule.bean.Oauth2LoginBean;
import com.brasavel.capsule.bean.QRCodeInfo;
import com.brasavel.capsule.bean.RecommendInfo;
import com.brasavel.capsule.bean.SportDataBean;
import com.brasavel.capsule.bean.TimeZone;
import com.brasavel.capsule.bean.TrackBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Every server request: its path under the server's address and the type that the reply's object
 * is parsed into (none: left as Gson reads it).
 */
public enum ApiEnum {
    ADD_CLASS_TIME("api/add_class_time"),
    ADD_FOLLOW_MEMBER_FOR_BABY2("api/add_follow_member_for_baby2"),
    ADD_HOLDER_INFO("api/add_holder_info"),
    ADD_HOLDER_WIFI("api/add_holder_wifi"),
    ADD_SOSNUMBER("api/add_sosnumber"),
    ADD_VOLUME("api/add_volume"),
    AGREE_APPLY("api/agree_apply"),
    AGREE_REFUSE("api/agree_refuse"),
    APPLY_FOLLOW("api/apply_follow"),
    BABY2_GET_LAST_LOC("api/baby2_get_last_loc"),
    /**
     * Parsed into one Baby2MainData.
     */
    BABY2_GET_MAIN("api/baby2_get_main", Baby2MainData.class),
    BABY_CENTER_TOP("api/baby_center_top"),
    BIND_BABYWEI2("api/bind_babywei2"),
    BOUND_DEVICE("api/bound_device"),
    CANCEL_FOLLOW("api/cancel_follow"),
    CHANG_ADMIN("api/chang_admin"),
    CHECK_UPDATE("api/check_update", CheckUpdateBean.class),
    CLEAN_ALBUMS("api/clean_albums"),
    CLEAN_HISTORY_POSITION("api/clean_history_position"),
    CLEAN_MESSAGE("api/clean_message"),
    CLOSE_VOLUME("api/close_volume"),
    CMD_RMON("api/cmd_rmon"),
    CMD_TAKE_PIC("api/cmd_take_pic"),
    DELETE_BABY_PICTURE("api/delete_baby_picture"),
    DELETE_CLASS_MODEL("api/delete_class_model"),
    DELETE_CLASS_MOUDEL("api/delete_class_moudel"),
    DELETE_FOLLOW_MEMBER_FOR_BABY2("api/delete_follow_member_for_baby2"),
    DELETE_HOLDER_WIFI("api/delete_holder_wifi"),
    DELETE_IN_CLASS("api/delete_in_class"),
    DELETE_PAIPAI_PICTURE("api/delete_paipai_picture"),
    DELETE_RECORD("api/delete_record"),
    DELETE_SECURITY_ZONE("api/delete_security_zone"),
    DELETE_VOLUME("api/delete_volume"),
    DEL_ATTENTION("api/del_attention"),
    DEL_PUSH_MESSAGE("api/del_push_message"),
    DEL_SOSNUMBER("api/del_sosnumber"),
    DEL_SYSMSG("api/del_sysmsg"),
    DETELE_WATCH_FRIEND("api/detele_watch_friend"),
    EDITOR_SECURITY_ZONE("api/editor_security_zone"),
    EDITOR_SOS_ADMIN("api/editor_sos_admin"),
    EDIT_CLASS_MODEL("api/edit_class_model"),
    FAVOR_DAY_PICTURE("api/favor_day_picture"),
    FAVOR_SHOW_PICTURE("api/favor_show_picture"),
    FEEDBACK("api/feedback"),
    FING_DEVICE("api/fing_device"),
    GET_ALERT_MSG("api/get_alert_msg"),
    GET_BABY_DAY_MORE_PICTURE("api/get_baby_day_more_picture"),
    GET_BABY_PICTURE_LIST("api/get_baby_picture_list"),
    GET_BABY_ZONE_LIST("api/get_baby_zone_list"),
    GET_CARE_LOG("api/get_care_log"),
    GET_CARE_TIME_RANGE("api/get_care_time_range"),
    GET_CHAT_LIST("api/get_chat_list"),
    GET_CHAT_LIST2("api/get_chat_list2"),
    GET_CHECK_CODE("api/get_check_code"),
    /**
     * The anonymous TypeToken subclass keeps the element type List<ClassModelBean> at runtime. A
     * plain List.class would lose it, and Gson would then build generic maps instead of beans.
     */
    GET_CLASS_MODEL_LIST("api/get_class_model_list", new TypeToken<List<ClassModelBean>>() {}.getType()),
    GET_CURRICULUM("api/get_curriculum"),
    GET_DEVICE_PARAMS("api/get_device_params", HolderSetting.class),
    GET_DISABLE_IN_CLASS("api/get_disable_in_class"),
    GET_DISCOVER_LIST("api/get_discover_list"),
    /**
     * Gson parses this reply into a List<FollowersNumberBean>.
     */
    GET_FOLLOWERS("api/get_followers", new TypeToken<List<FollowersNumberBean>>() {}.getType()),
    GET_FOLLOW_MEMBER("api/get_follow_member"),
    GET_FOLLOW_MEMBER_FOR_BABY2("api/get_follow_member_for_baby2", new TypeToken<List<HolderMembersForBaby2>>() {}.getType()),
    GET_GOOGLECHECK_CODE("api/get_googlecheck_code"),
    GET_GROUP_CHAT_LIST("api/get_group_chat_list"),
    GET_HIS_SPORT_DATA("api/get_his_sport_data"),
    GET_HOLDER_DETAIL("api/get_holder_detail"),
    /**
     * Parsed into List<HolderBean>, the bean type that DBAdapter.saveHolders takes.
     */
    GET_HOLDER_LIST("api/get_holder_list", new TypeToken<List<HolderBean>>() {}.getType()),
    /**
     * Parsed into List<HolderPositionDto>, the list type that DBAdapter.addPositions takes.
     */
    GET_HOLDER_POSITION("api/get_holder_position", new TypeToken<List<HolderPositionDto>>() {}.getType()),
    GET_HOLDER_WIFI_LIST("api/get_holder_wifi_list"),
    GET_IN_CLASS_TIME("api/get_in_class_time", new TypeToken<List<InClassListBean>>() {}.getType()),
    /**
     * The reply's object is read as a bare string.
     */
    GET_LOCATION_CODE("api/get_location_code", String.class),
    GET_NEW_SPORT_DATA("api/get_new_sport_data", NewSportBean.class),
    GET_PAIPAI_LIST("api/get_paipai_list"),
    GET_PAIPAI_SHOW_TOP_LIST("api/get_paipai_show_top_list"),
    GET_PUSH_MESSAGE("api/get_push_message"),
    GET_QINIU_TOKEN("api/get_qiniu_token"),
    GET_QR_CODE_2("api/get_qr_code_2", QRCodeInfo.class),
    GET_RECOMMEND("api/get_recommend", RecommendInfo.class),
    GET_REGIST_CODE("api/get_regist_code"),
    GET_SECURITY_ZONE("api/get_security_zone"),
    GET_SOSNUMBERLIST("api/get_sosnumberlist"),
    GET_SPORT_DATA("api/get_sport_data"),
    GET_SPORT_GOAL("api/get_sport_goal", SportDataBean.class),
    /**
     * Each TimeZone holds a single display string.
     */
    GET_TIMEZONE_LIST("api/get_timezone_list", new TypeToken<List<TimeZone>>() {}.getType()),
    GET_URL("api/get_url"),
    /**
     * Shares Oauth2LoginBean with OAUTH2_LOGIN, so both replies must carry the same keys to fill
     * the same fields.
     */
    GET_USERINFO("api/get_userinfo", Oauth2LoginBean.class),
    GET_VOLUME_LIST("api/get_volume_list"),
    GET_WATCH_FRIEND_LIST("api/get_watch_friend_list"),
    HAS_ADMIN("api/has_admin"),
    HOLDERALARM_CREATE("api/holderalarm_create"),
    HOLDERALARM_DELETE("api/holderalarm_delete"),
    HOLDERALARM_GET("api/holderalarm_get"),
    HOLDERALARM_UPDATE("api/holderalarm_update"),
    HOLDERALARM_UPDATESTATUS("api/holderalarm_updatestatus"),
    INIT_TOKEN("api/init_token"),
    INVITE_FOLLOW("api/invite_follow"),
    K10_ClASS_DISABLE_LIST("api/k10_class_disable_list"),
    /**
     * Adding and editing a class time both return an IdBean.
     */
    K19_ADD_IN_CLASS_TIME("api/k19_add_in_class_time", IdBean.class),
    K19_EDIT_IN_CLASS_TIME("api/k19_edit_in_class_time", IdBean.class),
    LOCATION_FREQ("api/location_freq"),
    LOGOUT_ACCOUNT("api/logout_account"),
    MODIFY_PASSWORD("api/modify_password"),
    NEW_MODIFY_PASSWORD("api/new_modify_password", ModifyPasswordBean.class),
    OAUTH2_LOGIN("api/oauth2_login", Oauth2LoginBean.class),
    OFFNOTIME("api/offnotime"),
    OPERATE_SECURITY_ZONE("api/operate_security_zone"),
    PASS_APPLY("api/pass_apply"),
    POST_fCM_REGISTID("api/post_fcm_registid"),
    /**
     * Holds format placeholders (two floats and a string). getUrl and getPath return them
     * unfilled, so the caller must format the text, for example with String.format, before
     * sending.
     */
    QUERY_LOCATION_FROM_GOOGLE("api/query_location_from_google?lng=%f&lat=%f&latlng=%s"),
    REGISTER("api/register"),
    REMOTE_RESTART_WATCH("api/remote_restart_watch"),
    REMOTE_SHUTDOWN("api/remote_shutdown"),
    SEND_CHAT_FILE("api/send_chat_file"),
    SEND_CHAT_MSG("api/send_chat_msg"),
    SEND_CHAT_MSG2("api/send_chat_msg2"),
    SEND_VIDEO_RECORD("api/send_video_record"),
    SEND_VIDEO_REQUEST("api/send_video_request"),
    SETOFFNOTIME("api/setoffnotime"),
    SET_AUDIO_TYPE("api/set_audio_type"),
    SET_CARE_TIME_RANGE("api/set_care_time_range"),
    SET_CLASS_MODEL("api/set_class_model"),
    SET_CURRICULUM("api/set_curriculum"),
    SET_DEVICE_PARAM("api/set_device_param"),
    SET_DISABLE_IN_CLASS("api/set_disable_in_class"),
    SET_IN_CLASS_STATUS("api/set_in_class_status"),
    SET_MOVE_REMIND("api/set_move_remind"),
    SET_SECURITY_ZONE("api/set_security_zone"),
    SET_SOSNUMBERINDEX("api/set_sosnumberindex"),
    SET_STATIC_OPEN("api/set_static_open"),
    SET_TIME_ZONE("api/set_time_zone"),
    SHARE_TO_PAIPAI("api/share_to_paipai"),
    SOS_LIST("api/sos_list"),
    SOS_SET("api/sos_set"),
    SPORT_COUNT("api/sport_count"),
    /**
     * Parsed into a TrackBean holding a tracking duration in seconds.
     */
    TRACK_TRACKING("api/track_tracking", TrackBean.class),
    UNBOUND_DEVICE("api/unbound_device"),
    UPDATE_CLASS_MOUDEL_STATUS("api/update_class_moudel_status"),
    UPDATE_CLASS_TIME("api/update_class_time"),
    UPDATE_FOLLOW_MEMBER_FOR_BABY2("api/update_follow_member_for_baby2"),
    UPDATE_HOLDER_INFO("api/update_holder_info"),
    UPDATE_HOLDER_WIFI("api/update_holder_wifi"),
    UPDATE_SIM("api/update_sim"),
    UPDATE_SPORT_GOAL("api/update_sport_goal"),
    UPDATE_USERINFO("api/update_userinfo"),
    UPDATE_VOLUME("api/update_volume"),
    UPDATE_WATCH_FRIEND("api/update_watch_friend"),
    VIEW_SINGLE_PICTURE("api/view_single_picture");

    /**
     * Relative to the server address, with no leading slash.
     */
    private final String path;
    /**
     * Null for constants declared with the one-argument constructor.
     */
    private final Type type;

    /**
     * Used by every untyped constant. It passes null as the type.
     */
    ApiEnum(String path) {
        this(path, null);
    }

    ApiEnum(String path, Type type) {
        this.path = path;
        this.type = type;
    }

    /**
     * Joins the strings with no separator, so a base from serverUrl() that ends in "/" gives base
     * + "api/get_url" for GET_URL. The base is read on each call, never stored in the constant.
     */
    public String getUrl() {
        return BaseApi.serverUrl() + path;
    }

    /**
     * The path alone, without the server address. For QUERY_LOCATION_FROM_GOOGLE it still contains
     * the unfilled format placeholders.
     */
    public String getPath() {
        return path;
    }

    /**
     * Null means the reply's object has no declared type and is left as Gson reads it.
     */
    public Type getType() {
        return type;
    }
}
