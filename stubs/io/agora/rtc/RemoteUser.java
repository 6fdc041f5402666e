/*
 * Part of the Agora RTC stand-in: the far side of a call (the watch) in the media channel. Tests
 * and the start drive it, as the watch would: join a channel, leave it; and ask what it gets
 * from the phone.
 */
package io.agora.rtc;

public final class RemoteUser {
    /** The far side's uid in the channel. */
    public static final int UID = 501;

    static String channel;

    private RemoteUser() {
    }

    /** The far side joins this media channel; a phone already in it is told. */
    public static void join(final String channelName) {
        channel = channelName;
        final RtcEngine engine = RtcEngine.current();
        if (engine != null && channelName.equals(engine.channel)) {
            RtcEngine.post(new Runnable() {
                @Override
                public void run() {
                    engine.remoteJoined();
                }
            });
        }
    }

    /** The far side leaves its media channel; a phone in it is told. */
    public static void leave() {
        final RtcEngine engine = RtcEngine.current();
        if (channel != null && engine != null && channel.equals(engine.channel)) {
            RtcEngine.post(new Runnable() {
                @Override
                public void run() {
                    engine.remoteLeft();
                }
            });
        }
        channel = null;
    }

    /** Whether the far side is in the same channel as the phone. */
    public static boolean inCallWithPhone() {
        RtcEngine engine = RtcEngine.current();
        return channel != null && engine != null && channel.equals(engine.channel);
    }

    /** Whether the far side hears the phone: in one channel, and its microphone not muted. */
    public static boolean hearsPhone() {
        return inCallWithPhone() && !RtcEngine.current().audioMuted;
    }

    /** Whether the phone plays the far side on its speaker. */
    public static boolean onPhoneSpeaker() {
        RtcEngine engine = RtcEngine.current();
        return engine != null && engine.speakerphone;
    }
}
