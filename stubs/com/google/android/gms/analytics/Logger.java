// Stand-in for Google Analytics' logger: there is no log level to set here.
package com.google.android.gms.analytics;

public class Logger {

	public enum LogLevel { VERBOSE }

	public void setLogLevel(LogLevel logLevel) {
	}
}
