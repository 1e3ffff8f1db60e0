/*
 * Stand-in for UC's game SDK, which no registry serves (see README.md, stubs/): only the members
 * that the plugins call.
 */
package cn.uc.gamesdk;

/** Thrown when the float button cannot be created. */
public class UCFloatButtonCreateException extends Exception {
	public UCFloatButtonCreateException(String message) {
		super(message);
	}
}
