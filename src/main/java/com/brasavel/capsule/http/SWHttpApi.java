package com.brasavel.capsule.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.brasavel.bean.AddClassBean;
import com.brasavel.bean.BannedTimeSubListBean;
import com.brasavel.bean.EditClassBean;
import com.brasavel.bean.InClassListBean;
import com.brasavel.bean.SetInClassBean;
import com.brasavel.capsule.bean.AlarmInfoBean;
import com.brasavel.capsule.bean.ChatMsgBean;
import com.brasavel.capsule.bean.Curriculum;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.HolderDetailBean;
import com.brasavel.capsule.bean.HolderMembersForBaby2;
import com.brasavel.capsule.bean.K10ClassDisableListBean;
import com.brasavel.capsule.bean.PushMessageData;
import com.brasavel.capsule.bean.VolumeInfoBean;
import com.brasavel.capsule.bean.WatchFriendBean;
import com.brasavel.capsule.bean.WiFiInfo;
import com.brasavel.utils.JsonUtil;
import com.brasavel.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Static gateway over BaseApi's request helpers; every method is static, so callers use the class
 * directly and never need an instance.
 */
public class SWHttpApi extends BaseApi {

    private static JSONObject sJsonObject;

    /**
     * memberId is sent as its decimal string, so 42 becomes "42". appId and token are put as empty
     * strings, so both keys are present in the map but carry no text.
     */
    public static void initToken(Callback callback, long memberId) {

        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("appId", "");
        params.put("token", "");
        doRequest(ApiEnum.INIT_TOKEN, params, callback, null);
    }

    /**
     * The username argument is sent under mobile, while tel carries the separate tel argument;
     * because both are plain strings, swapped arguments would not be caught. Null arguments are
     * stored as null values, which HashMap allows.
     */
    public static void register(Callback callback, String username, String nickname,
                                  String tel, String password, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("nickName", nickname);
        params.put("mobile", username);
        params.put("tel", tel);
        params.put("password", password);
        params.put("code", code);
        doRequest(ApiEnum.REGISTER, params, callback, null);
    }

    /**
     * Unlike initToken, memberId is put as a boxed Long rather than as a string.
     */
    public static void getUserInfo(Callback callback, long memberId) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        doRequest(ApiEnum.GET_USERINFO, params, callback, null);
    }

    /**
     * gender is always the Integer 0 here, whatever the account holds.
     */
    public static void updateUserInfo(Callback callback, long memberId, String nick, String mobile, String picPath) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("nickName", nick);
        params.put("tel", mobile);
        params.put("gender", 0);
        // The path is put under "file" only when it is non-null, but it is also passed to
        // postMultipart as a separate argument, which therefore receives null when no picture is
        // given.
        if (picPath != null) {
            params.put("file", picPath);
        }
        postMultipart(ApiEnum.UPDATE_USERINFO, params, callback, picPath, null);
    }

    /**
     * useType is sent under the key type as a decimal string, e.g. 2 becomes "2"; the code is
     * requested for the given mobile number.
     */
    public static void getCheckCode(Callback callback, String mobile, int useType) {

        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", String.valueOf(useType));
        doRequest(ApiEnum.GET_CHECK_CODE, params, callback, null);
    }

    /**
     * Same shape as getCheckCode, but keyed by email instead of mobile and sent to the
     * GET_GOOGLECHECK_CODE endpoint.
     */
    public static void getGoogleCheckCode(Callback callback, String email, int useType) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("type", String.valueOf(useType));
        doRequest(ApiEnum.GET_GOOGLECHECK_CODE, params, callback, null);
    }

    /**
     * Lists holders for a member with no date; the overload below sends the same key plus
     * currentDate.
     */
    public static void getHolderList(Callback callback, long memberId) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        doRequest(ApiEnum.GET_HOLDER_LIST, params, callback, null);
    }

    /**
     * date is forwarded unchanged as currentDate, so its format is whatever the caller supplies.
     */
    public static void getHolderList(Callback callback, long memberId, String date) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("currentDate", date);
        doRequest(ApiEnum.GET_HOLDER_LIST, params, callback, null);
    }

    /**
     * fromDate goes under dept and toDate under dest, the same key pair getPushMessageList uses
     * for its range; obj is passed through untouched as doRequest's last argument.
     */
    public static void getHolderPositionList(Callback callback, String mobile, long holderId, String fromDate
            , String toDate, Object obj) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("holderId", String.valueOf(holderId));
        params.put("dept", fromDate);
        params.put("dest", toDate);
        doRequest(ApiEnum.GET_HOLDER_POSITION, params, callback, obj);
    }

    /**
     * Only the imei is sent, under the key imei.
     */
    public static void getUrl(Callback callback, String imei) {
        Map<String, Object> params = new HashMap<>();
        params.put("imei", imei);
        doRequest(ApiEnum.GET_URL, params, callback, null);
    }

    /**
     * Sets a new password from the mobile number and a verification code; no old password is sent,
     * unlike newModifyPassword, which sends both.
     */
    public static void modifyPassword(Callback callback, String mobile, String newpass,
                                      String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("newpass", newpass);
        params.put("code", code);
        doRequest(ApiEnum.MODIFY_PASSWORD, params, callback, null);
    }

    /**
     * holderId arrives as a String and is sent as given, whereas getFollowMemberForBaby2 takes a
     * long and converts it.
     */
    public static void getFollowMember(Callback callback, String holderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", holderId);
        doRequest(ApiEnum.GET_FOLLOW_MEMBER, params, callback, null);
    }

    /**
     * The long holderId is converted to its decimal string before being sent.
     */
    public static void getFollowMemberForBaby2(Callback callback, long holderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", String.valueOf(holderId));
        doRequest(ApiEnum.GET_FOLLOW_MEMBER_FOR_BABY2, params, callback, null);
    }

    /**
     * Builds a new follow-member entry from the bean: photoFlag and type are converted to strings,
     * while mobile, name and email go as stored, null included.
     */
    public static void addFollowMemberForBaby2(Callback callback, long holderId, HolderMembersForBaby2 f) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", String.valueOf(holderId));
        params.put("mobile", f.getMobile());
        params.put("name", f.getName());
        params.put("photoFlag", String.valueOf(f.getPhotoFlag()));
        params.put("type", String.valueOf(f.getType()));
        params.put("email", f.getEmail());
        // The photo path is added under "file" only when StringUtil.isEmpty reports it non-empty,
        // yet postMultipart always receives f.getPhotoPath() and the bean itself as the tag.
        if (!StringUtil.isEmpty(f.getPhotoPath())) {
            params.put("file", f.getPhotoPath());
        }
        postMultipart(ApiEnum.ADD_FOLLOW_MEMBER_FOR_BABY2, params, callback, f.getPhotoPath(), f);
    }

    /**
     * Removes a follow member by its familyNumberId alone, converted to a decimal string.
     */
    public static void deleteFollowMemberForBaby2(Callback callback, long familyNumberId) {
        Map<String, Object> params = new HashMap<>();
        params.put("familyNumberId", String.valueOf(familyNumberId));
        doRequest(ApiEnum.DELETE_FOLLOW_MEMBER_FOR_BABY2, params, callback, null);
    }

    /**
     * Like addFollowMemberForBaby2, but identifies the entry by familyNumberId and also sends
     * memberId; email and type are not sent by this method.
     */
    public static void updateFollowMemberForBaby2(Callback callback, long holderId, long memberId, HolderMembersForBaby2 f) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", String.valueOf(holderId));
        params.put("memberId", String.valueOf(memberId));
        params.put("familyNumberId", String.valueOf(f.getFamilyNumberId()));
        params.put("name", f.getName());
        params.put("photoFlag", String.valueOf(f.getPhotoFlag()));
        params.put("mobile", f.getMobile());
        // Same conditional attachment as the add method: "file" appears only for a non-empty path,
        // while postMultipart still receives the path and the bean.
        if (!StringUtil.isEmpty(f.getPhotoPath())) {
            params.put("file", f.getPhotoPath());
        }
        postMultipart(ApiEnum.UPDATE_FOLLOW_MEMBER_FOR_BABY2, params, callback, f.getPhotoPath(), f);
    }

    /**
     * friendType is sent as a decimal string next to the two ids, which are also converted to
     * strings.
     */
    public static void getWatchFriendList(Callback callback, long holderId, long memberId, int friendType) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", String.valueOf(holderId));
        params.put("memberId", String.valueOf(memberId));
        params.put("friendType", String.valueOf(friendType));
        doRequest(ApiEnum.GET_WATCH_FRIEND_LIST, params, callback, null);

    }

    /**
     * The IM ids and nick are sent as stored in the bean; only photoFlag is converted to a string.
     * The whole bean becomes the tag.
     */
    public static void updateWatchFriend(Callback callback, WatchFriendBean watchFriendBean) {
        Map<String, Object> params = new HashMap<>();
        params.put("imUserID", watchFriendBean.getImUserID());
        params.put("imFriendID", watchFriendBean.getImFriendID());
        params.put("nick", watchFriendBean.getNick());
        params.put("photoFlag", String.valueOf(watchFriendBean.getPhotoFlag()));
        doRequest(ApiEnum.UPDATE_WATCH_FRIEND, params, callback, watchFriendBean);

    }


    /**
     * Both IM ids arrive as strings and are sent unchanged.
     */
    public static void deleteWatchFriend(Callback callback, String imUserID, String imFriendID) {
        Map<String, Object> params = new HashMap<>();
        params.put("imUserID", imUserID);
        params.put("imFriendID", imFriendID);
        doRequest(ApiEnum.DETELE_WATCH_FRIEND, params, callback, null);

    }


    /**
     * Builds exactly the request getFollowMember builds: the same ApiEnum key and a single
     * holderId entry.
     */
    public static void sendInvite(Callback callback, String holderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", holderId);
        doRequest(ApiEnum.GET_FOLLOW_MEMBER, params, callback, null);
    }

    /**
     * watchMemberId is sent under memberId and watchCode under code; all five strings go out
     * unchanged, including any nulls.
     */
    public static void boundDevice(Callback callback, String watchMemberId, String imei,
                                     String watchCode, String command, String sim) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", watchMemberId);
        params.put("imei", imei);
        params.put("code", watchCode);
        params.put("command", command);
        params.put("sim", sim);
        doRequest(ApiEnum.BOUND_DEVICE, params, callback, null);
    }

    /**
     * A null bean makes the method return at once without calling the callback, so the caller
     * receives no result at all.
     */
    public static void addHolderInfo(Callback callback, HolderDetailBean bean, String iconPath) {
        if (bean == null) {
            return;
        }

        // holderId is always sent as a string. Name, gender, birthday and sim are added only when
        // non-null.
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", String.valueOf(bean.getHolderId()));
        if (bean.getName() != null) {
            params.put("name", bean.getName());
        }
        if (bean.getGender() != null) {
            params.put("gender", bean.getGender());
        }
        if (bean.getBirthday() != null) {
            params.put("birthday", bean.getBirthday());
        }
        if (bean.getSim() != null) {
            params.put("sim", bean.getSim());
        }

        // height and weight use TextUtils.isEmpty, so an empty string is skipped as well as null,
        // unlike the null-only checks above.
        if (!TextUtils.isEmpty(bean.getHeight())) {
            params.put("height", bean.getHeight());
        }

        if (!TextUtils.isEmpty(bean.getWeight())) {
            params.put("weight", bean.getWeight());
        }

        // grade is put unconditionally, even when null, unlike every other optional field in this
        // method.
        params.put("grade", bean.getGrade());
        // relation is converted with String.valueOf only after the null check, so a null relation
        // leaves the key out instead of sending "null".
        if (bean.getRelation() != null) {
            params.put("relation", String.valueOf(bean.getRelation()));
        }
        // The icon path goes under "file" only when non-null and is also passed to postMultipart,
        // which receives null when there is no icon.
        if (iconPath != null) {
            params.put("file", iconPath);
        }
        postMultipart(ApiEnum.ADD_HOLDER_INFO, params, callback, iconPath, null);
    }

    /**
     * Combines up to three SOS numbers into one comma-separated string under soses; the monitor,
     * member and holder ids are sent as given.
     */
    public static void SOSSet(Callback callback, String monitor, String member, String holderId,
                                String sos1, String sos2, String sos3) {
        Map<String, Object> params = new HashMap<>();
        params.put("monitorId", monitor);
        params.put("memberId", member);
        params.put("holderId", holderId);

        // A null sos1 is normalised to the empty string so the equals calls below cannot throw.
        if (sos1 == null || sos1.equals("")) {
            sos1 = "";
        }

        // sos2 absorbs sos1 into a running list, skipping empty entries: sos1 "" with sos2 "B"
        // gives "B", sos1 "A" with sos2 "" gives "A", and "A" with "B" gives "A,B".
        if (sos2 == null || sos2.equals("")) {
            sos2 = sos1;
        } else {
            if (!sos1.equals("")) {
                sos2 = sos1 + "," + sos2;
            }
        }

        // sos3 extends that running list the same way, so "A", "", "C" gives sos2 "A" and then
        // "A,C", while "", "", "" gives "". For inputs without commas of their own, the result
        // lists the non-empty numbers in order with no leading, trailing or doubled commas.
        if (sos3 == null || sos3.equals("")) {
            sos3 = sos2;
        } else {
            if (!sos2.equals("")) {
                sos3 = sos2 + "," + sos3;
            }
        }

        // Only the combined list is sent; the three separate values never appear in the map.
        params.put("soses", sos3);

        doRequest(ApiEnum.SOS_SET, params, callback, null);

    }

    /**
     * Joins the three numbers with commas without any empty check, so every position is kept: "A",
     * "", "C" gives "A,,C". It uses the same SOS_SET endpoint as SOSSet.
     */
    public static void GoogleSOSSet(Callback callback, String monitor,
                                      String member, String holder, String sos1, String sos2, String sos3) {
        Map<String, Object> params = new HashMap<>();
        params.put("monitorId", monitor);
        params.put("memberId", member);
        params.put("holderId", holder);
        params.put("soses", sos1 + "," + sos2 + "," + sos3);
        doRequest(ApiEnum.SOS_SET, params, callback, null);
    }

    /**
     * Requests the log entries for one member, holder and date; all three values are sent as
     * strings.
     */
    public static void getRecordList(Callback callback, long memberId, long holderId, String date) {

        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        params.put("date", date);
        doRequest(ApiEnum.GET_CARE_LOG, params, callback, null);
    }

    /**
     * Builds no parameter map: the path is logged at error level and the download is handed to
     * FileApi.downloadFile with the URL and the local target path.
     */
    public static void getRecord(Callback callback, String url, String filePath) {
        LogUtils.e("getRecordFile" + filePath);
        FileApi.downloadFile(callback, url, filePath);
    }

    /**
     * recordId + "" turns the int into its decimal string, e.g. 7 becomes "7".
     */
    public static void deleteRecord(Callback callback, int recordId) {
        Map<String, Object> params = new HashMap<>();
        params.put("recordId", recordId + "");
        doRequest(ApiEnum.DELETE_RECORD, params, callback, null);
    }

    /**
     * day is sent as a decimal string, and the holderId long is also passed as the tag, autoboxed
     * to Long.
     */
    public static void getSystemMsgList(Callback callback, long memberId, long holderId, int day) {

        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        params.put("day", String.valueOf(day));
        doRequest(ApiEnum.GET_ALERT_MSG, params, callback, holderId);
    }

    /**
     * Only messageId is sent; the whole message bean is the tag. A null data throws
     * NullPointerException before any request is built.
     */
    public static void delSystemMsgList(Callback callback, PushMessageData data) {
        Map<String, Object> params = new HashMap<>();
        params.put("messageId", String.valueOf(data.getMessageId()));
        doRequest(ApiEnum.DEL_SYSMSG, params, callback, data);
    }

    /**
     * dept and dest bound the range as in getHolderPositionList; first and count are sent as
     * decimal strings, so first 20 and count 10 become "20" and "10". holderId doubles as the tag.
     */
    public static void getPushMessageList(Callback callback, long holderId, String dept
            , String dest, int first, int count, String mobile) {

        Map<String, Object> params = new HashMap<>();
        params.put("holderId", String.valueOf(holderId));
        params.put("dept", dept);
        params.put("dest", dest);
        params.put("first", String.valueOf(first));
        params.put("count", String.valueOf(count));
        params.put("mobile", mobile);
        doRequest(ApiEnum.GET_PUSH_MESSAGE, params, callback, holderId);
    }

    /**
     * Same shape as delSystemMsgList but for the DEL_PUSH_MESSAGE endpoint, converting the id with
     * + "" instead of String.valueOf.
     */
    public static void delPushMessage(Callback callback, PushMessageData data) {
        Map<String, Object> params = new HashMap<>();
        params.put("messageId", data.getMessageId() + "");
        doRequest(ApiEnum.DEL_PUSH_MESSAGE, params, callback, data);
    }

    /**
     * Fetches the geofences of one holder for one member; both ids are sent as strings.
     */
    public static void getSecurityZone(Callback callback, long holderId, long memberId) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", String.valueOf(holderId));
        params.put("memberId", String.valueOf(memberId));
        doRequest(ApiEnum.GET_SECURITY_ZONE, params, callback, null);
    }

    /**
     * The numbers are turned into text by string concatenation, which uses Double.toString: a
     * latitude of 22.5 becomes "22.5" and a radius of 200 becomes "200.0".
     */
    public static void setSecurityZone(Callback callback, long holderId, long memberId, double latitude
            , double longitude, String address, double radius, String railName, String weekTime, String startHours,
                                       String endHours) {

        Map<String, Object> params = new HashMap<>();
        params.put("holderId", holderId + "");
        params.put("memberId", memberId + "");
        params.put("latitude", latitude + "");
        params.put("address", address);
        params.put("radius", radius + "");
        params.put("longitude", longitude + "");
        // The name, week pattern and hour strings are forwarded exactly as the caller formats
        // them.
        params.put("railName", railName);
        params.put("weekTime", weekTime);
        params.put("startHours", startHours);
        params.put("endHours", endHours);

        doRequest(ApiEnum.SET_SECURITY_ZONE, params, callback, null);
    }

    /**
     * Takes the same fields as setSecurityZone plus barrierId; String.valueOf(double) yields the
     * same text as concatenation, so both methods format coordinates identically.
     */
    public static void editorSecurityZone(Callback callback, long holderId, long memberId, double latitude, double longitude,
                                             String address, double radius, String railName, String weekTime, String startHours, String endHours, String barrierId) {

        Map<String, Object> params = new HashMap<>();
        params.put("barrierId", barrierId);
        params.put("holderId", String.valueOf(holderId));
        params.put("memberId", String.valueOf(memberId));
        params.put("latitude", String.valueOf(latitude));
        params.put("address", address);
        params.put("radius", String.valueOf(radius));
        params.put("longitude", String.valueOf(longitude));
        params.put("railName", railName);
        params.put("weekTime", weekTime);
        params.put("startHours", startHours);
        params.put("endHours", endHours);

        doRequest(ApiEnum.EDITOR_SECURITY_ZONE, params, callback, null);
    }

    /**
     * The current version int is sent as a string; type is fixed at "1" and client_id is a fixed
     * literal.
     */
    public static void checkUpdate(Callback callback, int version) {
        Map<String, Object> params = new HashMap<>();
        params.put("currentVersion", String.valueOf(version));
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("type", "1");
        doRequest(ApiEnum.CHECK_UPDATE, params, callback, null);
    }

    /**
     * watchId is sent under holderId and memberId under monitorId, so the keys differ from the
     * parameter names; freq becomes a decimal string.
     */
    public static void setFrequency(Callback callback, String watchId, String memberId, int freq) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", watchId);
        params.put("monitorId", memberId);
        params.put("frequency", String.valueOf(freq));
        doRequest(ApiEnum.LOCATION_FREQ, params, callback, null);
    }

    /**
     * Sends only the IMEI, to the HAS_ADMIN endpoint.
     */
    public static void hasAdmin(Callback callback, String watchIMEI) {
        Map<String, Object> params = new HashMap<>();
        params.put("imei", watchIMEI);
        doRequest(ApiEnum.HAS_ADMIN, params, callback, null);
    }

    /**
     * Both values are already strings and go out unchanged under memberId and imei.
     */
    public static void applyFollow(Callback callback, String memberId, String watchIMEI) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("imei", watchIMEI);
        doRequest(ApiEnum.APPLY_FOLLOW, params, callback, null);
    }

    /**
     * All three values arrive as strings; passApply builds the same three keys from a
     * PushMessageData instead.
     */
    public static void agreeApply(Callback callback, String memberId, String watchIMEI, String messageId) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("imei", watchIMEI);
        params.put("messageId", messageId);
        doRequest(ApiEnum.AGREE_APPLY, params, callback, null);
    }

    /**
     * memberId and messageId are converted from the bean with String.valueOf, imei goes as stored,
     * and the bean is the tag.
     */
    public static void passApply(Callback callback, PushMessageData data) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(data.getMemberId()));
        params.put("imei", data.getImei());
        params.put("messageId", String.valueOf(data.getMessageId()));
        doRequest(ApiEnum.PASS_APPLY, params, callback, data);
    }

    /**
     * Only messageId is sent, to the AGREE_REFUSE endpoint, with the bean as the tag.
     */
    public static void refuseApply(Callback callback, PushMessageData data) {
        Map<String, Object> params = new HashMap<>();
        params.put("messageId", data.getMessageId() + "");
        doRequest(ApiEnum.AGREE_REFUSE, params, callback, data);
    }

    /**
     * watchId is sent under holderId.
     */
    public static void sosList(Callback callback, String watchId) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", watchId);
        doRequest(ApiEnum.SOS_LIST, params, callback, null);
    }

    /**
     * isPowerOn is an int sent as the open flag, so 1 becomes "1" and 0 becomes "0"; no memberId
     * is sent by this method.
     */
    public static void operateSecurityZone(Callback callback, String watchId, String barrierId, int isPowerOn) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", watchId);
        params.put("barrierId", barrierId);
        params.put("open", String.valueOf(isPowerOn));
        doRequest(ApiEnum.OPERATE_SECURITY_ZONE, params, callback, null);
    }

    /**
     * barrierId is already a string; the two long ids are converted with String.valueOf.
     */
    public static void delSecurityZone(Callback callback, long holderId, long memberId, String barrierId) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", String.valueOf(holderId));
        params.put("memberId", String.valueOf(memberId));
        params.put("barrierId", barrierId);
        doRequest(ApiEnum.DELETE_SECURITY_ZONE, params, callback, null);
    }

    /**
     * watchId is sent under holderId and is also passed as the tag.
     */
    public static void cancelFollow(Callback callback, String memberId, String watchId) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("holderId", watchId);
        doRequest(ApiEnum.CANCEL_FOLLOW, params, callback, watchId);
    }

    /**
     * num goes out under mobile and name under msg.
     */
    public static void invitation(Callback callback, String num, String watchId, String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", num);
        params.put("holderId", watchId);
        params.put("msg", name);
        doRequest(ApiEnum.INVITE_FOLLOW, params, callback, null);
    }

    /**
     * memberId + "" gives its decimal string, e.g. 15 becomes "15".
     */
    public static void getLocationCode(Callback callback, long memberId) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId + "");
        doRequest(ApiEnum.GET_LOCATION_CODE, params, callback, null);
    }

    /**
     * The code argument is sent under the key imei.
     */
    public static void getRegistCode(Callback callback, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("imei", code);
        doRequest(ApiEnum.GET_REGIST_CODE, params, callback, null);
    }

    /**
     * The long holderId is converted to a string; the imei is sent as given.
     */
    public static void unBoundDevice(Callback callback, long holderId, String imei) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", String.valueOf(holderId));
        params.put("imei", imei);
        doRequest(ApiEnum.UNBOUND_DEVICE, params, callback, null);
    }

    /**
     * type and feedBack map to suggestType and suggestContext; the phone system, version and model
     * strings pass through unchanged.
     */
    public static void sFeedBack(Callback callback, String mobile, String imei, String type
            , String feedBack, String phoneSystem, String systemVersion, String phoneType) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("imei", imei);
        params.put("suggestType", type);
        params.put("suggestContext", feedBack);
        params.put("phoneSystem", phoneSystem);
        params.put("systemVersion", systemVersion);
        params.put("phoneType", phoneType);
        doRequest(ApiEnum.FEEDBACK, params, callback, null);
    }

    /**
     * from is sent under mobile, the memberId argument under the holderId key and the holderId
     * argument under the memberId key, so callers must match the values to those keys rather than
     * to the parameter names.
     */
    public static void admincancelAttention(Callback callback, long memberId, String from, long holderId
    ) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", from);
        params.put("holderId", String.valueOf(memberId));
        params.put("memberId", String.valueOf(holderId));
        doRequest(ApiEnum.DEL_ATTENTION, params, callback, null);
    }

    /**
     * holderId, name and mobile are all strings and are sent unchanged.
     */
    public static void addSOSNumber(Callback callback
            , String holderId, String name, String mobile) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("holderId", holderId);
        params.put("mobile", mobile);
        doRequest(ApiEnum.ADD_SOSNUMBER, params, callback, null);
    }

    /*
     * familyNumberId 	通讯录ID
     */
    public static void deleteSOSNumber(Callback callback, String sosId) {
        // sosId is sent under familyNumberId exactly as given.
        Map<String, Object> params = new HashMap<>();
        params.put("familyNumberId", sosId);
        doRequest(ApiEnum.DEL_SOSNUMBER, params, callback, null);
    }

    /**
     * familyId goes in as a boxed Long while index becomes a string under sort; mobileNum is not
     * put in the map and only travels as the tag.
     */
    public static void setSOSNumberIndex(Callback callback
            , long familyId, int index, String mobileNum) {

        Map<String, Object> params = new HashMap<>();
        params.put("familyNumberId", familyId);
        params.put("sort", index + "");
        doRequest(ApiEnum.SET_SOSNUMBERINDEX, params, callback, mobileNum);
    }

    /**
     * Lists the SOS numbers of one holder, whose id is sent as a string.
     */
    public static void getSOSNumberList(Callback callback, long holderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", String.valueOf(holderId));
        doRequest(ApiEnum.GET_SOSNUMBERLIST, params, callback, null);
    }

    /**
     * time is forwarded unchanged under moveRemind, while holderId is converted with + "".
     */
    public static void setMoveRemind(Callback callback, long holderId, String time) {

        Map<String, Object> params = new HashMap<>();
        params.put("holderId", holderId + "");
        params.put("moveRemind", time);
        doRequest(ApiEnum.SET_MOVE_REMIND, params, callback, null);
    }

    /**
     * open, start and end are sent as given under staticOpen, startHours and endHours.
     */
    public static void setStaticOpen(Callback callback, long holderId, String open,
                                       String start, String end) {

        Map<String, Object> params = new HashMap<>();
        params.put("holderId", holderId + "");
        params.put("staticOpen", open);
        params.put("startHours", start);
        params.put("endHours", end);
        doRequest(ApiEnum.SET_STATIC_OPEN, params, callback, null);
    }

    /**
     * 允许发送对象的语音消息
     */
    public static void setAudioType(Callback callback, String holderId, String id) {
        // id is sent under audioTypes exactly as the caller formats it.
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", holderId);
        params.put("audioTypes", id);
        doRequest(ApiEnum.SET_AUDIO_TYPE, params, callback, null);
    }

    public static void editorSOSAdmin(Callback callback, String id, String name, String oMobile, String mobile) {
        /*
         * 修改SOS联系人
         */

        Map<String, Object> params = new HashMap<>();
        // id is sent as holderId; both the old and the new mobile travel with the new name, under
        // oldMobile, newMobile and newName.
        params.put("holderId", id);
        params.put("newName", name);
        params.put("oldMobile", oMobile);
        params.put("newMobile", mobile);
        doRequest(ApiEnum.EDITOR_SOS_ADMIN, params, callback, null);
    }

    /**
     * Both long ids are converted with + ""; timeZone is forwarded as given.
     */
    public static void setTimeZone(Callback callback, long holderId, long monitorId, String timeZone) {

        Map<String, Object> params = new HashMap<>();
        params.put("holderId", holderId + "");
        params.put("monitorId", monitorId + "");
        params.put("timeZone", timeZone);
        doRequest(ApiEnum.SET_TIME_ZONE, params, callback, null);
    }

    /**
     * monitorId and holderId are both sent as decimal strings.
     */
    public static void getHolderDetail(Callback callback, long monitorId, long holderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("monitorId", String.valueOf(monitorId));
        params.put("holderId", String.valueOf(holderId));
        doRequest(ApiEnum.GET_HOLDER_DETAIL, params, callback, null);
    }

    /**
     * Convenience overload that delegates with a null tag.
     */
    public static void updateHolderDetail(Callback callback, HolderDetailBean bean) {
        updateHolderDetail(callback, bean, null);
    }

    /**
     * Each field is sent only when set: null object fields, zero ids and negative frequencies are
     * left out of the map.
     */
    public static void updateHolderDetail(Callback callback, HolderDetailBean bean, Object tag) {

        Map<String, Object> params = new HashMap<>();
        if (bean.getBirthday() != null) {
            params.put("birthday", bean.getBirthday());
        }
        if (bean.getGrade() != null) {
            params.put("grade", bean.getGrade());
        }
        if (bean.getHeight() != null) {
            params.put("height", bean.getHeight());
        }
        if (bean.getWeight() != null) {
            params.put("weight", bean.getWeight());
        }
        if (bean.getName() != null) {
            params.put("name", bean.getName());
        }
        // holderId is sent under "id" here, not "holderId" as in most methods, and an id of 0
        // leaves the key out.
        if (bean.getHolderId() != 0) {
            params.put("id", String.valueOf(bean.getHolderId()));
        }
        if (bean.getMonitorId() != 0) {
            params.put("monitorId", String.valueOf(bean.getMonitorId()));
        }
        // gender and relation are converted with String.valueOf only after their null checks, so
        // "null" is never sent for them.
        if (bean.getGender() != null) {
            params.put("gender", String.valueOf(bean.getGender()));
        }
        if (bean.getRelation() != null) {
            params.put("relation", String.valueOf(bean.getRelation()));
        }
        if (bean.getSim() != null) {
            params.put("sim", bean.getSim());
        }

        // A frequency of 0 is sent as "0"; only negative values, such as -1, leave the key out.
        if (bean.getFrequency() >= 0) {
            params.put("freq", String.valueOf(bean.getFrequency()));
        }

        // The avatar is attached only when its path is non-empty and the file exists on disk, and
        // then appears under both "file" and "avatar"; postMultipart receives bean.getAvatar()
        // either way. A null bean throws NullPointerException at the first field read.
        if (!TextUtils.isEmpty(bean.getAvatar()) && new File(bean.getAvatar()).exists()) {
            params.put("file", bean.getAvatar());
            params.put("avatar", bean.getAvatar());
        }

        postMultipart(ApiEnum.UPDATE_HOLDER_INFO, params, callback, bean.getAvatar(), null);
    }

    /**
     * Both ids are sent as decimal strings.
     */
    public static void getDiscoverList(Callback callback, long holderId, long memberId) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", String.valueOf(holderId));
        params.put("memberId", String.valueOf(memberId));
        doRequest(ApiEnum.GET_DISCOVER_LIST, params, callback, null);
    }

    /**
     * Bypasses doRequest: the endpoint URL is a format pattern filled with longi, lati and latlng
     * in that order, so its specifiers must accept two doubles and then a string, or String.format
     * throws IllegalFormatConversionException.
     */
    public static void queryAddressFromGoogle(Callback callback
            , String latlng, double longi, double lati) {

        String url = String.format(ApiEnum.QUERY_LOCATION_FROM_GOOGLE.getUrl(), longi, lati, latlng);
        Request.Builder builder = new Request.Builder().url(url);
        // GET is set with a null body because OkHttp rejects a request body on GET.
        builder.method("GET", null);
        Request request = builder.build();
        // The call is queued asynchronously on the client from GetOkhttpClient.getInstance();
        // StringCallback receives the caller's callback together with the endpoint key.
        GetOkhttpClient.getInstance().newCall(request).enqueue(new StringCallback(callback, ApiEnum.QUERY_LOCATION_FROM_GOOGLE));

    }

    /**
     * watchCode is sent under bindCode and the long member id as a string.
     */
    public static void bindBabyW2(Callback callback, long watchMemberId, String watchCode) {

        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(watchMemberId));
        params.put("bindCode", watchCode);
        doRequest(ApiEnum.BIND_BABYWEI2, params, callback, null);
    }

    /**
     * sim is forwarded as given next to the stringified holderId.
     */
    public static void updateSim(Callback callback, long holderId, String sim) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", String.valueOf(holderId));
        params.put("sim", sim);
        doRequest(ApiEnum.UPDATE_SIM, params, callback, null);
    }

    /**
     * Fetches QR-code data from the GET_QR_CODE_2 endpoint with holderId as its only key.
     */
    public static void getDeviceQRCodeInfo(Callback callback, long holderId) {

        Map<String, Object> params = new HashMap<>();
        params.put("holderId", String.valueOf(holderId));
        doRequest(ApiEnum.GET_QR_CODE_2, params, callback, null);
    }

    /**
     * The bean's from and to become memberId and holderId; msgType and msgTime are converted with
     * String.valueOf. The literal "sendChatMessage" is the tag, the same one sendChatMsg2 uses.
     */
    public static void sendChatMsg(Callback callback, ChatMsgBean chatMsgBean) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", chatMsgBean.getFrom());
        params.put("holderId", chatMsgBean.getTo());
        params.put("msgType", String.valueOf(chatMsgBean.getMsgType()));
        params.put("msg", chatMsgBean.getMsg());
        params.put("msgTime", String.valueOf(chatMsgBean.getMsgTime()));
        doRequest(ApiEnum.SEND_CHAT_MSG, params, callback, "sendChatMessage");
    }

    /**
     * Same fields as sendChatMsg plus type as the Integer 1 and familyGroupId, to the same
     * SEND_CHAT_MSG endpoint; only the tag "sendGroupChatMessage" and those two keys differ.
     */
    public static void sendGroupChatMsg(Callback callback, ChatMsgBean chatMsgBean, String groupId) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", chatMsgBean.getFrom());
        params.put("holderId", chatMsgBean.getTo());
        params.put("msgType", String.valueOf(chatMsgBean.getMsgType()));
        params.put("msg", chatMsgBean.getMsg());
        params.put("msgTime", String.valueOf(chatMsgBean.getMsgTime()));
        params.put("type", 1);
        params.put("familyGroupId", groupId);
        doRequest(ApiEnum.SEND_CHAT_MSG, params, callback, "sendGroupChatMessage");
    }

    /**
     * Here to becomes friendId, type is the string "0", and msgType and msgTime go into the map
     * unconverted, as their boxed types.
     */
    public static void sendChatMsg2(Callback callback, ChatMsgBean chatMsgBean) {

        Map<String, Object> params = new HashMap<>();
        params.put("memberId", chatMsgBean.getFrom());
        params.put("friendId", chatMsgBean.getTo());
        params.put("msgType", chatMsgBean.getMsgType());
        params.put("msg", chatMsgBean.getMsg());
        params.put("type", "0");
        params.put("msgTime", chatMsgBean.getMsgTime());
        doRequest(ApiEnum.SEND_CHAT_MSG2, params, callback, "sendChatMessage");
    }

    /**
     * messageId is passed as given; rows and dataFlag become decimal strings, and "isSingleChat"
     * is the tag.
     */
    public static void getChatList(Callback callback, long memberId, long holderId, String messageId, int rows, int dataFlag) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", String.valueOf(holderId));
        params.put("memberId", String.valueOf(memberId));
        params.put("messageId", messageId);
        params.put("rows", String.valueOf(rows));
        params.put("dataFlag", String.valueOf(dataFlag));
        doRequest(ApiEnum.GET_CHAT_LIST, params, callback, "isSingleChat");
    }

    /**
     * Adds familyGroupId and type as the Integer 1 to getChatList's keys, with "isGroupChat" as
     * the tag.
     */
    public static void getGroupChatList(Callback callback, long memberId, long holderId, String messageId, int rows, int dataFlag, String groupId) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", String.valueOf(holderId));
        params.put("memberId", String.valueOf(memberId));
        params.put("messageId", messageId);
        params.put("rows", String.valueOf(rows));
        params.put("dataFlag", String.valueOf(dataFlag));
        params.put("familyGroupId", groupId);
        params.put("type", 1);
        doRequest(ApiEnum.GET_GROUP_CHAT_LIST, params, callback, "isGroupChat");
    }

    /**
     * holderId is sent under friendId and type is the string "0"; there is no rows or dataFlag
     * here and the tag is null.
     */
    public static void getChatList2(Callback callback, long memberId, long holderId, String messageId) {

        Map<String, Object> params = new HashMap<>();
        params.put("friendId", String.valueOf(holderId));
        params.put("memberId", String.valueOf(memberId));
        params.put("type", "0");
        params.put("messageId", messageId);
        doRequest(ApiEnum.GET_CHAT_LIST2, params, callback, null);
    }

    /**
     * memberId and holderId go in as boxed Longs, and the alarm fields are read straight from the
     * bean.
     */
    public static void createHolderAlarm(Callback callback, Long memberId, Long holderId, AlarmInfoBean bean) {

        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("holderId", holderId);
        params.put("alarmName", bean.getAlarmName());
        params.put("alarmTime", bean.getAlarmTime());
        params.put("alarmTimeStr", bean.getAlarmTimeStr());
        // repeatFlag is "0" only when repeatExpression equals "0000000" exactly; any other value,
        // null included, gives "1", so "1000001" gives "1".
        params.put("repeatFlag", "0000000".equals(bean.getRepeatExpression()) ? "0" : "1");
        params.put("repeatExpression", bean.getRepeatExpression());
        params.put("status", bean.getStatus());
        // The bean is the tag for this request.
        doRequest(ApiEnum.HOLDERALARM_CREATE, params, callback, bean);
    }

    /**
     * Sends the same fields and repeatFlag rule as createHolderAlarm, plus alarmId, to
     * HOLDERALARM_UPDATE.
     */
    public static void updateHolderAlarm(Callback callback, Long memberId, Long holderId,
                                           AlarmInfoBean bean) {

        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("holderId", holderId);
        params.put("alarmId", bean.getAlarmId());
        params.put("alarmName", bean.getAlarmName());
        params.put("alarmTime", bean.getAlarmTime());
        params.put("alarmTimeStr", bean.getAlarmTimeStr());
        params.put("repeatFlag", "0000000".equals(bean.getRepeatExpression()) ? "0" : "1");
        params.put("repeatExpression", bean.getRepeatExpression());
        params.put("status", bean.getStatus());
        doRequest(ApiEnum.HOLDERALARM_UPDATE, params, callback, bean);
    }

    /**
     * String.valueOf on a Long returns "null" for a null reference instead of throwing, so null
     * ids are sent as that text.
     */
    public static void holderAlarmGet(Callback callback, Long memberId, Long holderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", String.valueOf(holderId));
        params.put("memberId", String.valueOf(memberId));
        doRequest(ApiEnum.HOLDERALARM_GET, params, callback, null);
    }

    /**
     * Unlike holderAlarmGet, the ids go in as boxed Longs.
     */
    public static void getK10ClassDisableList(Callback callback, Long memberId, Long holderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", holderId);
        params.put("memberId", memberId);
        doRequest(ApiEnum.K10_ClASS_DISABLE_LIST, params, callback, null);
    }

    /**
     * All three ids become strings, with the same "null" result for null references.
     */
    public static void holderAlarmDelete(Callback callback, Long memberId, Long holderId, Long alarmId) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        params.put("alarmId", String.valueOf(alarmId));
        doRequest(ApiEnum.HOLDERALARM_DELETE, params, callback, null);
    }

    /**
     * status becomes "true" or "false", or "null" for a null Boolean.
     */
    public static void holderAlarmUpdateStatus(Callback callback, Long memberId, Long holderId, Long alarmId, Boolean status) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        params.put("alarmId", String.valueOf(alarmId));
        params.put("status", String.valueOf(status));
        doRequest(ApiEnum.HOLDERALARM_UPDATESTATUS, params, callback, null);
    }

    /**
     * holderId goes in as a boxed Long.
     */
    public static void getHolderWiFiList(Callback callback, Long holderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", holderId);
        doRequest(ApiEnum.GET_HOLDER_WIFI_LIST, params, callback, null);
    }

    /**
     * ssid and password come from the bean, which is also the tag.
     */
    public static void addHolderWiFi(Callback callback, Long holderId, WiFiInfo wiFiInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", holderId);
        params.put("ssid", wiFiInfo.getSsid());
        params.put("password", wiFiInfo.getPassword());
        doRequest(ApiEnum.ADD_HOLDER_WIFI, params, callback, wiFiInfo);
    }

    /**
     * Adds the bean's wifiId to the fields addHolderWiFi sends.
     */
    public static void updateHolderWiFi(Callback callback, Long holderId, WiFiInfo wiFiInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", holderId);
        params.put("wifiId", wiFiInfo.getWifiId());
        params.put("ssid", wiFiInfo.getSsid());
        params.put("password", wiFiInfo.getPassword());
        doRequest(ApiEnum.UPDATE_HOLDER_WIFI, params, callback, wiFiInfo);
    }

    /**
     * Deletion needs only holderId and wifiId; the bean is still the tag.
     */
    public static void deleteHolderWiFi(Callback callback, Long holderId, WiFiInfo wiFiInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", holderId);
        params.put("wifiId", wiFiInfo.getWifiId());
        doRequest(ApiEnum.DELETE_HOLDER_WIFI, params, callback, wiFiInfo);
    }

    /**
     * holderId is read from the bean unconverted, and the bean is the tag.
     */
    public static void getCurriculum(Callback callback, HolderBean holderBean) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", holderBean.getHolderId());
        doRequest(ApiEnum.GET_CURRICULUM, params, callback, holderBean);
    }

    public static void setCurriculum(Callback callback, Curriculum curriculum) {
        Map<String, Object> params = new HashMap<>();
        // holderId is taken as returned by the bean, with no conversion.
        params.put("holderId", curriculum.getHolderId());
        // If any conversion throws, the trace is printed and the request is not sent: the callback
        // gets the failure, so no partial timetable reaches the server.
        try {
            params.put("w1", JsonUtil.objectToArray(curriculum.getW1()));
            params.put("w2", JsonUtil.objectToArray(curriculum.getW2()));
            params.put("w3", JsonUtil.objectToArray(curriculum.getW3()));
            params.put("w4", JsonUtil.objectToArray(curriculum.getW4()));
            params.put("w5", JsonUtil.objectToArray(curriculum.getW5()));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e, ApiEnum.SET_CURRICULUM, curriculum);
            return;
        }
        // Reached only when all five week fields were converted.
        doRequest(ApiEnum.SET_CURRICULUM, params, callback, curriculum);
    }

    /**
     * mobile is sent under phone, the ids as boxed Longs, and obj is the tag.
     */
    public static void sendCmdRmon(Callback callback, Long holderId, Long memberId, String mobile, Object obj) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", holderId);
        params.put("memberId", memberId);
        params.put("phone", mobile);
        doRequest(ApiEnum.CMD_RMON, params, callback, obj);
    }

    /**
     * 远程拍照
     */
    public static void sendCmdTakePic(Callback callback, Long holderId, Long memberId, Object tag) {
        // Both ids go in as boxed Longs; the tag is passed through unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", holderId);
        params.put("memberId", memberId);
        doRequest(ApiEnum.CMD_TAKE_PIC, params, callback, tag);
    }

    /**
     * isDisturb also goes as the final argument.
     */
    public static void setHolderDisbaleInClass(Callback callback, long memberId, long holderId,
                                                 String startHours, String endHours, String weekTime, boolean isDisturb) {

        // startHours and endHours are sent as amSec and pmSec, weekTime as repeatExpression, and
        // isDisturb as "true" or "false" under status.
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        params.put("amSec", startHours);
        params.put("pmSec", endHours);
        params.put("repeatExpression", weekTime);
        params.put("status", String.valueOf(isDisturb));
        doRequest(ApiEnum.SET_DISABLE_IN_CLASS, params, callback, isDisturb);
    }

    /**
     * Both ids are sent as decimal strings.
     */
    public static void getHodlerDisableInClass(Callback callback, long memberId, long holderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        doRequest(ApiEnum.GET_DISABLE_IN_CLASS, params, callback, null);
    }

    public static void getNewHodlerDisableInClass(Callback callback, long memberId, long holderId) {
        Map<String, Object> params = new HashMap<>();
        // Only holderId is put into the map, as a boxed Long.
        params.put("holderId", holderId);
        doRequest(ApiEnum.GET_IN_CLASS_TIME, params, callback, null);
    }

    /**
     * All three values go in unconverted: two boxed Longs and a boxed Boolean under status.
     */
    public static void setInClassStatus(Callback callback, long holderId, long id, boolean isDisturb) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", holderId);
        params.put("id", id);
        params.put("status", isDisturb);
        doRequest(ApiEnum.SET_IN_CLASS_STATUS, params, callback, null);
    }

    /**
     * holderId and id go in as boxed Longs.
     */
    public static void deleteInClass(Callback callback, long holderId, long id) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", holderId);
        params.put("id", id);
        doRequest(ApiEnum.DELETE_IN_CLASS, params, callback, null);
    }

    /**
     * isAdd picks between two request shapes, each carrying one JSON string under data next to the
     * stringified ids.
     */
    public static void addInClassTime(Callback callback, long holderId, long memberId, String title, String weekTime, boolean isOpenAll, ArrayList<SetInClassBean> periods, long id, boolean isAdd) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        // All three beans and the Gson instance are created before the branch, but each branch
        // fills only the beans it uses.
        EditClassBean editClassBean = new EditClassBean();
        AddClassBean addClassBean = new AddClassBean();
        InClassListBean inClassListBean = new InClassListBean();
        Gson gson = new Gson();
        // Add branch: addClassBean is serialised into data, and an InClassListBean holding the
        // same title, repeat pattern, status, holder and periods becomes the tag.
        if (isAdd) {
            addClassBean.setTitle(title);
            addClassBean.setRepeatExpression(weekTime);
            addClassBean.setStatus(isOpenAll);
            addClassBean.setHolder(holderId);
            addClassBean.setSubList(periods);
            inClassListBean.setTitle(title);
            inClassListBean.setRepeatExpression(weekTime);
            inClassListBean.setStatus(isOpenAll);
            inClassListBean.setHolder(holderId);
            inClassListBean.setSubList(periods);
            // Each period is stamped with holderId before serialisation; this changes the elements
            // of the caller's list. A null periods list throws NullPointerException here.
            for (SetInClassBean time : periods) {
                time.setHolder(holderId);
            }
            // Gson turns the whole bean into one JSON string, so its nested period list travels
            // inside the single data value.
            params.put("data", gson.toJson(addClassBean));
            doRequest(ApiEnum.K19_ADD_IN_CLASS_TIME, params, callback, inClassListBean);
        } else {

            // Edit branch: each period is copied into a new BannedTimeSubListBean with title,
            // timePeriod, status and holderId, so the caller's elements are not modified. An empty
            // periods list yields an empty sub-list.
            List<BannedTimeSubListBean> subLists = new ArrayList<>();
            for (SetInClassBean time : periods) {
                BannedTimeSubListBean sub = new BannedTimeSubListBean();
                sub.setTitle(time.getTitle());
                sub.setTimePeriod(time.getTimePeriod());
                sub.setStatus(time.isStatus());
                sub.setHolder(holderId);
                subLists.add(sub);
            }

            editClassBean.setTitle(title);
            editClassBean.setRepeatExpression(weekTime);
            editClassBean.setStatus(isOpenAll);
            editClassBean.setHolderId(holderId);
            editClassBean.setBannedTimeSubList(subLists);
            // id is narrowed to int, so values above Integer.MAX_VALUE wrap: 2147483648 becomes
            // -2147483648.
            editClassBean.setId((int) id);
            params.put("data", gson.toJson(editClassBean));
            // The edit bean itself is the tag.
            doRequest(ApiEnum.K19_EDIT_IN_CLASS_TIME, params, callback, editClassBean);
        }
    }

    /**
     * dateRange is sent as "dayNumber" as an Integer.
     */
    public static void getNewSportData(Callback callback, long memberId, long holderId, String nowDate, int dateRange) {
        // nowDate goes out under nowDateStr exactly as given; both ids become strings.
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        params.put("nowDateStr", nowDate);
        params.put("dayNumber", dateRange);
        doRequest(ApiEnum.GET_NEW_SPORT_DATA, params, callback, null);
    }

    /**
     * careTime is sent as "frequency".
     */
    public static void setHolderCareTimeRange(Callback callback, long memberId, long holderId, String startTime, String endTime, String week, int careTime, boolean isDisturb) {

        // Shares the amSec, pmSec, repeatExpression and status keys with setHolderDisbaleInClass;
        // isDisturb doubles as the tag.
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        params.put("amSec", startTime);
        params.put("pmSec", endTime);
        params.put("repeatExpression", week);
        params.put("frequency", String.valueOf(careTime));
        params.put("status", String.valueOf(isDisturb));
        doRequest(ApiEnum.SET_CARE_TIME_RANGE, params, callback, isDisturb);

    }

    /**
     * Both ids are sent as decimal strings.
     */
    public static void getHodlerCareTimeRange(Callback callback, long memberId, long holderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        doRequest(ApiEnum.GET_CARE_TIME_RANGE, params, callback, null);
    }

    /**
     * Both ids are sent as decimal strings.
     */
    public static void getHolderParams(Callback callback, long memberId, long holderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        doRequest(ApiEnum.GET_DEVICE_PARAMS, params, callback, null);
    }

    /**
     * Both ids are sent as decimal strings.
     */
    public static void getTimeZoneList(Callback callback, long memberId, long holderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        doRequest(ApiEnum.GET_TIMEZONE_LIST, params, callback, null);
    }

    /**
     * type selects the item as itemFlag and val becomes "true" or "false" under itemVal, so type 3
     * with val true sends "3" and "true".
     */
    public static void setHolderParam(Callback callback, long memberId, long holderId, int type, boolean val, Object tag) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        params.put("itemFlag", String.valueOf(type));
        params.put("itemVal", String.valueOf(val));
        doRequest(ApiEnum.SET_DEVICE_PARAM, params, callback, tag);
    }

    public static void getBaby2MainData(Callback callback, long memberId, long holderId, String currentDate) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        // currentDate is forwarded unchanged, next to the two stringified ids.
        params.put("currentDate", currentDate);
        // The watch's id is also passed as the final argument.
        doRequest(ApiEnum.BABY2_GET_MAIN, params, callback, holderId);
    }

    /**
     * holderId is the tag here as well, autoboxed to Long.
     */
    public static void getBaby2LastLoc(Callback callback, long memberId, long holderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        doRequest(ApiEnum.BABY2_GET_LAST_LOC, params, callback, holderId);
    }

    /**
     * Both ids are sent as raw longs.
     */
    public static void trackTracking(Callback callback, long memberId, long holderId, Integer tackFlag, Object tag) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("holderId", holderId);
        // tackFlag is sent under trackStatus as a boxed Integer and may be null.
        params.put("trackStatus", tackFlag);
        doRequest(ApiEnum.TRACK_TRACKING, params, callback, tag);
    }

    /**
     * 通过 密码 登录
     */
    public static void oauth2TokenLogin(Callback callback, String clientId, String clientSecret, String identify, String password,
                                          String version, String device, String timeZone) {
        Map<String, Object> params = new HashMap<>();
        params.put("client_id", clientId);
        params.put("client_secret", clientSecret);
        // grant_type is fixed to "password", and the identify argument is sent as username.
        params.put("grant_type", "password");
        params.put("username", identify);
        params.put("password", password);
        params.put("version", version);
        // The device argument is sent under lang.
        params.put("lang", device);
        // packageName is a fixed literal and is not read from the running app.
        params.put("packageName", "com.brasavel.wherecom.oversea");
        params.put("timezone", timeZone);
        // pushMode is the Integer 2.
        params.put("pushMode", 2);
        doRequest(ApiEnum.OAUTH2_LOGIN, params, callback, null);
    }

    public static void getQiNiuToken(Callback callback) {
        // No parameters are put; the endpoint key alone defines the request.
        HashMap<String, Object> params = new HashMap<>();
        doRequest(ApiEnum.GET_QINIU_TOKEN, params, callback, null);
    }

    public static void sendFile(Callback callback, File file, String qiNiuToken) {
        Map<String, Object> params = new HashMap<>();
        // The File object itself goes into the map and doRequest is used rather than
        // postMultipart; the token travels as upToken.
        params.put("file", file);
        params.put("upToken", qiNiuToken);

        doRequest (ApiEnum.SEND_CHAT_FILE, params, callback, null);
    }

    public static void getBabyPictureList(Callback callback, long memberId, long holderId, String lastViewTime, int type, int every_page_item) {
        Map<String, Object> params = new HashMap<>();

        // The ids go in as boxed Longs. lastViewTime is already a String, so String.valueOf
        // changes nothing except turning null into "null"; type goes as viewFlag and
        // every_page_item as day.
        params.put("memberId", memberId);
        params.put("holderId", holderId);
        params.put("fromDate", String.valueOf(lastViewTime));
        params.put("viewFlag", String.valueOf(type));
        params.put("day", String.valueOf(every_page_item));
        doRequest(ApiEnum.GET_BABY_PICTURE_LIST, params, callback, null);
    }

    public static void getRecommend(Callback callback, long memberId, long holderId, long lastViewTime) {
        Map<String, Object> params = new HashMap<>();

        // All three values go in as boxed Longs.
        params.put("memberId", memberId);
        params.put("holderId", holderId);
        params.put("lastViewTime", lastViewTime);

        doRequest(ApiEnum.GET_RECOMMEND, params, callback, null);
    }

    public static void getPaiPaiList(Callback callback, long memberId, long holderId, String page_info, int type, int sortType, int size) {

        Map<String, Object> params = new HashMap<>();
        // memberId, page and rows are strings, while viewFlag stays an Integer.
        params.put("memberId", memberId + "");
        // holderId is included only when non-zero, as a boxed Long, so 0 sends no holder at all.
        if (holderId != 0) {
            params.put("holderId", holderId);
        }
        // page_info is sent as paipaiId and sortType as page.
        params.put("paipaiId", page_info);
        params.put("viewFlag", type);
        params.put("page", sortType + "");
        params.put("rows", size + "");

        doRequest(ApiEnum.GET_PAIPAI_LIST, params, callback, null);
    }

    public static void getBabyZoneList(Callback callback, long memberId, String page_info, int sortType, int size) {
        Map<String, Object> params = new HashMap<>();
        // memberId is a boxed Long here, while page and rows are strings.
        params.put("memberId", memberId);
        params.put("paipaiId", page_info);
        params.put("page", sortType + "");
        params.put("rows", size + "");
        doRequest(ApiEnum.GET_BABY_ZONE_LIST, params, callback, null);
    }


    public static void getPaiPaiShowTopList(Callback callback, long memberId) {
        Map<String, Object> params = new HashMap<>();
        // memberId goes in as a boxed Long.
        params.put("memberId", memberId);
        doRequest(ApiEnum.GET_PAIPAI_SHOW_TOP_LIST, params, callback, null);
    }

    /**
     * rows is fixed at 9 per request.
     */
    public static void getDayMorePicture(Callback callback, long memberId, long holderId, long fromTime) {

        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        // fromTime is a long sent as its decimal string.
        params.put("fromTime", String.valueOf(fromTime));
        params.put("rows", String.valueOf(9));
        doRequest(ApiEnum.GET_BABY_DAY_MORE_PICTURE, params, callback, null);
    }

    public static void shareToPaipai(Callback callback, long memberId, long holderId, String ids, String share_title, String share_desc) {
        Map<String, Object> params = new HashMap<>();

        // ids is sent as one string under fileIds, with the share title and description as given.
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        params.put("fileIds", ids);
        params.put("shareTitle", share_title);
        params.put("shareDesc", share_desc);
        doRequest(ApiEnum.SHARE_TO_PAIPAI, params, callback, null);
    }

    public static void favorDayPicture(Callback callback, long memberId, long holderId, String day) {
        Map<String, Object> params = new HashMap<>();

        // day is forwarded as given; both ids become strings.
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        params.put("day", day);
        doRequest(ApiEnum.FAVOR_DAY_PICTURE, params, callback, null);
    }

    public static void deleteBabyPicture(Callback callback, long memberId, long holderId, String imageIds) {
        Map<String, Object> params = new HashMap<>();

        // imageIds is sent as one string under fileIds.
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        params.put("fileIds", imageIds);
        doRequest(ApiEnum.DELETE_BABY_PICTURE, params, callback, null);
    }

    /**
     * friendId is sent as "paipaiId".
     */
    public static void viewSinglePicture(Callback callback, long memberId, String friendId, String imageId) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("paipaiId", String.valueOf(friendId));
        // imageId goes as fileId.
        params.put("fileId", imageId);
        doRequest(ApiEnum.VIEW_SINGLE_PICTURE, params, callback, null);
    }

    public static void favorShowPicture(Callback callback, long holderId, String paipaiId, String imageId) {
        Map<String, Object> params = new HashMap<>();
        // The holderId argument is sent under memberId.
        params.put("memberId", String.valueOf(holderId));
        params.put("paipaiId", paipaiId);
        params.put("fileId", imageId);
        doRequest(ApiEnum.FAVOR_SHOW_PICTURE, params, callback, null);
    }

    public static void getBabyCenterTop(Callback callback, long holderId, String paipaiId, String imageId) {
        Map<String, Object> params = new HashMap<>();
        // Builds the same three keys as favorShowPicture, for the BABY_CENTER_TOP endpoint.
        params.put("memberId", String.valueOf(holderId));
        params.put("paipaiId", paipaiId);
        params.put("fileId", imageId);

        doRequest(ApiEnum.BABY_CENTER_TOP, params, callback, null);
    }

    public static void deletePaiPaiPicture(Callback callback, long holderId, long friendId, String imageIds) {
        Map<String, Object> params = new HashMap<>();

        // holderId goes under memberId, friendId under paipaiId and imageIds under the singular
        // key fileId.
        params.put("memberId", String.valueOf(holderId));
        params.put("paipaiId", String.valueOf(friendId));
        params.put("fileId", imageIds);
        doRequest(ApiEnum.DELETE_PAIPAI_PICTURE, params, callback, null);
    }

    public static void sendVideoRequest(Callback callback, long holderId, long memberId, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", String.valueOf(holderId));
        params.put("memberId", String.valueOf(memberId));
        // version is fixed at "3", and type goes in as the Integer inClassVersion.
        params.put("version", "3");
        params.put("inClassVersion", type);
        doRequest(ApiEnum.SEND_VIDEO_REQUEST, params, callback, null);
    }

    public static void sendVideoCallTime(Callback callback, long holderId, long memberId, long startTime, long endTime, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", String.valueOf(holderId));
        params.put("memberId", String.valueOf(memberId));
        // startTime and endTime are longs sent as decimal strings, in whatever unit the caller
        // uses; type becomes a string.
        params.put("startTime", String.valueOf(startTime));
        params.put("endTime", String.valueOf(endTime));
        params.put("type", String.valueOf(type));
        doRequest(ApiEnum.SEND_VIDEO_RECORD, params, callback, null);
    }

    public static void getSportData(Callback callback, long holderId, String currentDate) {
        Map<String, Object> params = new HashMap<>();
        // currentDate is forwarded unchanged.
        params.put("holderId", String.valueOf(holderId));
        params.put("currentDate", currentDate);
        doRequest(ApiEnum.GET_SPORT_DATA, params, callback, null);
    }

    public static void getHisSportData(Callback callback, long memberId, long holderId, String date) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        // date is sent under hisDate.
        params.put("hisDate", date);
        doRequest(ApiEnum.GET_HIS_SPORT_DATA, params, callback, null);
    }

    public static void getSportGoal(Callback callback, long holderId) {
        Map<String, Object> params = new HashMap<>();
        // Only holderId is sent, as a string.
        params.put("holderId", String.valueOf(holderId));
        doRequest(ApiEnum.GET_SPORT_GOAL, params, callback, null);
    }

    public static void newModifyPassword(Callback callback, String account, String oldPassword, String newPassword) {
        Map<String, Object> params = new HashMap<>();
        // client_id and client_secret are fixed literals sent with the account name and both
        // passwords.
        params.put("username", account);
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        doRequest(ApiEnum.NEW_MODIFY_PASSWORD, params, callback, null);
    }

    public static void updateSportGoal(Callback callback, long holderId, int goal) {
        Map<String, Object> params = new HashMap<>();
        // goal goes in as a string under planValue, and prize is an empty string; goal is also the
        // tag, boxed to Integer.
        params.put("holderId", String.valueOf(holderId));
        params.put("planValue", String.valueOf(goal));
        params.put("prize", "");
        doRequest(ApiEnum.UPDATE_SPORT_GOAL, params, callback, goal);
    }

    public static void sportCount(Callback callback, long memberId, long holderId, int index, String from, String to) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        // index is sent as type and is also the tag; fromDate and toDate are forwarded as given.
        params.put("type", String.valueOf(index));
        params.put("fromDate", from);
        params.put("toDate", to);
        doRequest(ApiEnum.SPORT_COUNT, params, callback, index);
    }

    public static void postFCMRegistId(Callback callback, long memberId, String app,
                                         String regId, int type, String versionName,
                                         int sysType, String phoneVersion, String phoneType) {
        Map<String, Object> params = new HashMap<>();
        // memberId stays a Long and regType and sysType stay Integers; the remaining values are
        // strings passed through unchanged.
        params.put("memberId", memberId);
        params.put("packageName", app);
        params.put("regId", regId);
        params.put("regType", type);
        params.put("appVersion", versionName);
        params.put("sysType", sysType);
        params.put("phoneVersion", phoneVersion);
        params.put("phoneType", phoneType);
        doRequest(ApiEnum.POST_fCM_REGISTID, params, callback, null);
    }

    public static void holderVolumeGet(Callback callback, Long holderId) {
        Map<String, Object> params = new HashMap<>();
        // holderId is converted to a string, giving "null" for a null Long.
        params.put("holderId", String.valueOf(holderId));
        doRequest(ApiEnum.GET_VOLUME_LIST, params, callback, null);
    }

    public static void holderVolumeDelete(Callback callback, Long memberId, Long holderId, Long volumeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        // volumeId is sent under id.
        params.put("id", String.valueOf(volumeId));
        doRequest(ApiEnum.DELETE_VOLUME, params, callback, null);
    }

    public static void createHolderVolume(Callback callback, Long memberId, Long holderId, VolumeInfoBean bean) {

        Map<String, Object> params = new HashMap<>();
        // volumeValue is sent as volumeNum and status comes from isStatus as a boxed Boolean; the
        // bean is the tag.
        params.put("memberId", memberId);
        params.put("holderId", holderId);
        params.put("volumeNum", bean.getVolumeValue());
        params.put("startTime", bean.getStartTime());
        params.put("endTime", bean.getEndTime());
        params.put("repeatExpression", bean.getRepeatExpression());
        params.put("status", bean.isStatus());
        doRequest(ApiEnum.ADD_VOLUME, params, callback, bean);
    }

    public static void updateHolderVolume(Callback callback, Long memberId, Long holderId, VolumeInfoBean bean) {

        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("holderId", holderId);
        // The bean's volume id is sent as id; status is not sent here, while
        // holderVolumeUpdateStatus sends it to CLOSE_VOLUME.
        params.put("id", bean.getVolumeId());
        params.put("startTime", bean.getStartTime());
        params.put("endTime", bean.getEndTime());
        params.put("volumeNum", bean.getVolumeValue());
        params.put("repeatExpression", bean.getRepeatExpression());
        doRequest(ApiEnum.UPDATE_VOLUME, params, callback, bean);
    }

    public static void holderVolumeUpdateStatus(Callback callback, Long memberId, Long holderId, Long volumeId, Boolean status) {
        Map<String, Object> params = new HashMap<>();
        // status becomes "true", "false" or "null", and volumeId is sent under id.
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        params.put("id", String.valueOf(volumeId));
        params.put("status", String.valueOf(status));
        doRequest(ApiEnum.CLOSE_VOLUME, params, callback, null);
    }

    public static void remoteShutdown(Callback callback, long memberId, long holderId, int deviceId, int volume) {
        Map<String, Object> params = new HashMap<>();
        // deviceId is sent as type; volume is not put in the map and only travels as the tag.
        params.put("memberId", memberId);
        params.put("holderId", holderId);
        params.put("type", deviceId);
        doRequest(ApiEnum.REMOTE_SHUTDOWN, params, callback, volume);
    }


    public static void FindDevice(Callback callback, long memberId, long holderId) {
        Map<String, Object> params = new HashMap<>();
        // Both ids go in as boxed Longs.
        params.put("memberId", memberId);
        params.put("holderId", holderId);
        doRequest(ApiEnum.FING_DEVICE, params, callback, null);
    }

    public static void ForbiddenTrunOff(Callback callback, long memberId, long holderId) {
        Map<String, Object> params = new HashMap<>();
        // Builds the same map and FING_DEVICE key as FindDevice.
        params.put("memberId", memberId);
        params.put("holderId", holderId);
        doRequest(ApiEnum.FING_DEVICE, params, callback, null);
    }

    public static void getOffNoTime(Callback callback, Long memberId, Long holderId) {
        Map<String, Object> params = new HashMap<>();
        // Both ids go in as boxed Longs.
        params.put("memberId", memberId);
        params.put("holderId", holderId);
        doRequest(ApiEnum.OFFNOTIME, params, callback, null);
    }

    public static void setOffNoTime(Callback callback, long memberId, long holderId, String time1, String time2, boolean status) {

        Map<String, Object> params = new HashMap<>();
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        // time1 is sent as powerOnTime and time2 as powerOffTime, so the argument order is on,
        // then off; status is a boxed Boolean and also the tag.
        params.put("powerOffTime", time2);
        params.put("powerOnTime", time1);
        params.put("status", status);
        doRequest(ApiEnum.SETOFFNOTIME, params, callback, status);
    }

    public static void commitEditTime(Callback callback, Long memberId, Long holderId, String timePeriod, String repeatExpression, K10ClassDisableListBean bean) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("holderId", holderId);
        // The single timePeriod fills both sec1 and sec2; the bean is the tag.
        params.put("sec1", timePeriod);
        params.put("sec2", timePeriod);
        params.put("repeatExpression", repeatExpression);
        doRequest(ApiEnum.ADD_CLASS_TIME, params, callback, bean);
    }

    public static void updateHolderClassMoudel(Callback callback, long memberId, long holderId, int id,
                                                 String timePeriod, String repeatExpression, K10ClassDisableListBean bean) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("holderId", holderId);
        // Same as commitEditTime plus forbidPeriodId, sent to UPDATE_CLASS_TIME.
        params.put("sec1", timePeriod);
        params.put("sec2", timePeriod);
        params.put("forbidPeriodId", id);
        params.put("repeatExpression", repeatExpression);
        doRequest(ApiEnum.UPDATE_CLASS_TIME, params, callback, bean);
    }

    public static void holderUpdateClassMoudelStatus(Callback callback, long memberId, long holderId, int id, boolean status) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("holderId", holderId);
        // forbidPeriodId is an Integer and status a boxed Boolean.
        params.put("forbidPeriodId", id);
        params.put("status", status);
        doRequest(ApiEnum.UPDATE_CLASS_MOUDEL_STATUS, params, callback, null);
    }

    public static void deleteClassMoudel(Callback callback, long memberId, long holderId, int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("holderId", holderId);
        // The period is identified by forbidPeriodId together with both ids.
        params.put("forbidPeriodId", id);
        doRequest(ApiEnum.DELETE_CLASS_MOUDEL, params, callback, null);
    }

    public static void getFollowers(Callback callback, Long holderId) {
        Map<String, Object> params = new HashMap<>();
        // holderId goes in as a boxed Long.
        params.put("holderId", holderId);
        doRequest(ApiEnum.GET_FOLLOWERS, params, callback, null);
    }

    public static void changAdmin(Callback callback, String phone, Long memberId, Long holderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("memberId", memberId);
        params.put("holderId", holderId);
        // phone is sent under mobile; the ids go in as boxed Longs.
        params.put("mobile", phone);
        doRequest(ApiEnum.CHANG_ADMIN, params, callback, null);
    }

    /**
     * type is sent as an Integer, while the ids are strings.
     */
    public static void remoteRestart(Callback callback, Long memberId, Long holderId, int type) {
        Map<String, Object> params = new HashMap<>();
        // Null ids become the text "null" through String.valueOf.
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        params.put("type", type);
        doRequest(ApiEnum.REMOTE_RESTART_WATCH, params, callback, null);
    }

    /**
     * confirm is sent as "true" or "false".
     */
    public static void LogoutAccount(Callback callback, long memberId, int reason, boolean confirm) {
        Map<String, Object> params = new HashMap<>();
        // reason is sent as a decimal string.
        params.put("reason", String.valueOf(reason));
        params.put("memberId", String.valueOf(memberId));
        params.put("confirm", String.valueOf(confirm));
        doRequest(ApiEnum.LOGOUT_ACCOUNT, params, callback, null);
    }

    public static void cleanAlbums(Callback callback, long memberId, long holderId) {
        Map<String, Object> params = new HashMap<>();
        // Sends only the stringified member and holder ids; cleanPosition and cleanMessage build
        // the same map for their own endpoints.
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        doRequest(ApiEnum.CLEAN_ALBUMS, params, callback, null);
    }

    public static void cleanPosition(Callback callback, long memberId, long holderId) {
        Map<String, Object> params = new HashMap<>();
        // Same map as cleanAlbums, sent to CLEAN_HISTORY_POSITION.
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        doRequest(ApiEnum.CLEAN_HISTORY_POSITION, params, callback, null);
    }

    public static void cleanMessage(Callback callback, long memberId, long holderId) {
        Map<String, Object> params = new HashMap<>();
        // Same map as cleanAlbums, sent to CLEAN_MESSAGE.
        params.put("memberId", String.valueOf(memberId));
        params.put("holderId", String.valueOf(holderId));
        doRequest(ApiEnum.CLEAN_MESSAGE, params, callback, null);
    }

    public static void getClassModelList(Callback callback, long holderId) {
        Map<String, Object> params = new HashMap<>();
        // holderId goes in as a boxed Long.
        params.put("holderId", holderId);
        doRequest(ApiEnum.GET_CLASS_MODEL_LIST, params, callback, null);
    }

    public static void deleteClassModel(Callback callback, long holderId, int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", holderId);
        // id is sent as classTimeId.
        params.put("classTimeId", id);
        doRequest(ApiEnum.DELETE_CLASS_MODEL, params, callback, null);
    }

    public static void editClassModel(Callback callback, long holderId, int classTimeId, String timePeriod, String repeatExpression, boolean status) {
        Map<String, Object> params = new HashMap<>();
        params.put("holderId", holderId);
        params.put("classTimeId", classTimeId);
        // timePeriod and repeatExpression are forwarded as given; status is a boxed Boolean.
        params.put("timePeriod", timePeriod);
        params.put("repeatExpression", repeatExpression);
        params.put("status", status);
        doRequest(ApiEnum.EDIT_CLASS_MODEL, params, callback, null);
    }

    public static void addClassModel(Callback callback, long holderId, String timePeriod, String repeatExpression, boolean status) {
        Map<String, Object> params = new HashMap<>();
        // Same fields as editClassModel without classTimeId, sent to SET_CLASS_MODEL.
        params.put("holderId", holderId);
        params.put("timePeriod", timePeriod);
        params.put("repeatExpression", repeatExpression);
        params.put("status", status);
        doRequest(ApiEnum.SET_CLASS_MODEL, params, callback, null);
    }
}
