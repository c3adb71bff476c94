package com.mm.jni;

/**
 * Calls from Java into libgame, the game's native part.
 */
public class NativeInterface {

	public static native void payResult(int payId, boolean success);

	public static native void playVideoOver(int flag);
}
