package com.obvelia.push.config;

/**
 * The client's identity that push requests carry.
 */
public final class PushConfig {

	public static String channel;

	public static String version;

	public static String attrClient;

	public static String project;
}
