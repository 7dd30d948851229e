/*
 * Stand-in for the Adjust SDK's configuration: holds what it is given. No network.
 */
package com.adjust.sdk;

import android.content.Context;

/**
 * Stores its arguments without checking them, unlike Adjust, which validates the app token and
 * environment.
 */
public class AdjustConfig {
	public static final String ENVIRONMENT_SANDBOX = "sandbox";
	public static final String ENVIRONMENT_PRODUCTION = "production";

	private final Context context;
	private final String appToken;
	private final String environment;
	private LogLevel logLevel = LogLevel.INFO;

	public AdjustConfig(Context context, String appToken, String environment) {
		this.context = context;
		this.appToken = appToken;
		this.environment = environment;
	}

	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}

	public Context getContext() {
		return context;
	}

	public String getAppToken() {
		return appToken;
	}

	public String getEnvironment() {
		return environment;
	}

	public LogLevel getLogLevel() {
		return logLevel;
	}
}
