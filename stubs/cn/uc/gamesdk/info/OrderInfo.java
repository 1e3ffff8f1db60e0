/*
 * Stand-in for UC's game SDK, which no registry serves (see README.md, stubs/): only the members
 * that the plugins call.
 */
package cn.uc.gamesdk.info;

/** What UC pay hands back with its result; the plugins read none of it. */
public class OrderInfo {
}
