/*
 * Stand-in for the Agora RTM SDK (io.agora.rtm, not served): a type that only appears in the listeners the app implements.
 */
package io.agora.rtm;

public class RtmAttribute {
}
