/*
 * Stand-in for UC's game SDK, which no registry serves (see README.md, stubs/): only the members
 * that the plugins call.
 */
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
	void callback(int code, T data);
}
