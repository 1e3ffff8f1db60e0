/*
 * Stand-in for UC's game SDK, which no registry serves (see README.md, stubs/): only the members
 * that the plugins call.
 */
package cn.uc.gamesdk;

public enum UCLogLevel {
	DEBUG, WARN, ERROR
}
