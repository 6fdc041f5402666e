/*
 * Stand-in for the Agora RTC SDK (io.agora.rtc, not able to run here: its engine is native and
 * needs a camera). Only the members the app uses.
 */
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
}
