/*
 * Plain mutable settings record for one holder, identified by holderId: boolean switches, time
 * zone text, a frequency number and a start and end hour pair, each read and written through its
 * own accessor with no checks or side effects. The int ITEM_FLAG constants sit beside the fields,
 * but nothing in this class reads them or links them to a field.
 */
package com.brasavel.capsule.bean;

public class HolderSetting {
    /**
     * Values 0 to 6 are consecutive while ITEM_FLAG_ANSWER_K11 is 15; any code that tells these
     * flags apart by value relies on them staying distinct.
     */
    public static final int ITEM_FLAG_ANSWER = 0;
    public static final int ITEM_FLAG_CALL_LOC = 1;
    public static final int ITEM_FLAG_SAVE_POWER = 2;//超级省电
    public static final int ITEM_FLAG_OFF_LOC = 3;
    public static final int ITEM_FLAG_REFUSE_UNKOWN = 4;
    public static final int ITEM_FLAG_FALLOFF = 5;
    public static final int ITEM_FLAG_LANGUAGE_SETTING = 6;

    public static final int ITEM_FLAG_ANSWER_K11 = 15;




    /**
     * Defaults to 0 until setHolderId is called.
     */
    private long holderId;
    /**
     * Every boolean switch starts false on a new instance until its setter runs.
     */
    private boolean answer;
    private boolean callLocation;
    private boolean electricProtect;
    private boolean powerOffLocation;
    private boolean refusePhone;
    private boolean classTimeProtect;
    private boolean concernTimeProtect;
    /**
     * The four String fields (timeZone, startHours, endHours, timeZoneId) start as null and are
     * stored exactly as given; no format or consistency between them is checked here.
     */
    private String timeZone;
    /**
     * Any int is accepted, including zero and negatives; no range is enforced.
     */
    private int frequency;
    /**
     * Read by isMoveRemind() but written by setIsMoveRemind(), so the getter and setter names do
     * not pair up the usual way.
     */
    private boolean isMoveRemind;
    private boolean staticOpen;
    private String startHours;
    private String endHours;
    private String timeZoneId;
    private boolean deviceOffAlarm;
    /**
     * Exposed only through isLanguageFlag and setLanguageFlag, not through accessors named after
     * the field.
     */
    private boolean allowSetLang;
    private boolean prohibitShutdown;
    private boolean forbidVideoCall;//禁止视频呼入


    /**
     * Kept separately from answer; setting one never changes the other.
     */
    private boolean autoAnswerCallFlag;


    public boolean isAutoAnswerCallFlag() {
        return autoAnswerCallFlag;
    }

    public void setAutoAnswerCallFlag(boolean autoAnswerCallFlag) {
        this.autoAnswerCallFlag = autoAnswerCallFlag;
    }

    public boolean isLanguageFlag() {
        return allowSetLang;
    }

    public void setLanguageFlag(boolean allowSetLang) {
        this.allowSetLang = allowSetLang;
    }

    public boolean isProhibitShutdown() {
        return prohibitShutdown;
    }

    public void setProhibitShutdown(boolean prohibitShutdown) {
        this.prohibitShutdown = prohibitShutdown;
    }

    public boolean isForbidVideoCall() {
        return forbidVideoCall;
    }

    public void setForbidVideoCall(boolean forbidVideoCall) {
        this.forbidVideoCall = forbidVideoCall;
    }

    public long getHolderId() {
        return holderId;
    }

    public void setHolderId(long holderId) {
        this.holderId = holderId;
    }

    public boolean isAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }

    public boolean isCallLocation() {
        return callLocation;
    }

    public void setCallLocation(boolean callLocation) {
        this.callLocation = callLocation;
    }

    public boolean isElectricProtect() {
        return electricProtect;
    }

    public void setElectricProtect(boolean electricProtect) {
        this.electricProtect = electricProtect;
    }

    public boolean isPowerOffLocation() {
        return powerOffLocation;
    }

    public void setPowerOffLocation(boolean powerOffLocation) {
        this.powerOffLocation = powerOffLocation;
    }

    public boolean isRefusePhone() {
        return refusePhone;
    }

    public void setRefusePhone(boolean refusePhone) {
        this.refusePhone = refusePhone;
    }

    public boolean isClassTimeProtect() {
        return classTimeProtect;
    }

    public void setClassTimeProtect(boolean classTimeProtect) {
        this.classTimeProtect = classTimeProtect;
    }

    public boolean isConcernTimeProtect() {
        return concernTimeProtect;
    }

    public void setConcernTimeProtect(boolean concernTimeProtect) {
        this.concernTimeProtect = concernTimeProtect;
    }

    public boolean isDeviceOffAlarm() {
        return deviceOffAlarm;
    }

    public void setDeviceOffAlarm(boolean deviceOffAlarm) {
        this.deviceOffAlarm = deviceOffAlarm;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public boolean isMoveRemind() {
        return isMoveRemind;
    }

    public void setIsMoveRemind(boolean isMoveRemind) {
        this.isMoveRemind = isMoveRemind;
    }

    public boolean isStaticOpen() {
        return staticOpen;
    }

    public void setStaticOpen(boolean staticOpen) {
        this.staticOpen = staticOpen;
    }

    /**
     * Returned as stored, possibly null; nothing here compares it with endHours.
     */
    public String getStartHours() {
        return startHours;
    }

    public void setStartHours(String startHours) {
        this.startHours = startHours;
    }

    public String getEndHours() {
        return endHours;
    }

    public void setEndHours(String endHours) {
        this.endHours = endHours;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }
}
