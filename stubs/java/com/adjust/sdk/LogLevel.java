/*
 * Stand-in for the Adjust SDK's log levels: plain constants, nothing is logged.
 */
package com.adjust.sdk;

public enum LogLevel {
	VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPPRESS
}
