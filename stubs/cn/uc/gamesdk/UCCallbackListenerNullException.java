/*
 * Stand-in for UC's game SDK, which no registry serves (see README.md, stubs/): only the members
 * that the plugins call.
 */
package cn.uc.gamesdk;

/** Thrown when a call is given no listener. */
public class UCCallbackListenerNullException extends Exception {
	public UCCallbackListenerNullException(String message) {
		super(message);
	}
}
