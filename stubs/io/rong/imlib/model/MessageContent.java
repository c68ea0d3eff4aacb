// Stand-in for the RongCloud IM SDK (kept in memory; no server).
package io.rong.imlib.model;

/** The body of a message; each subclass's toString() is the text shown for it in lists. */
public abstract class MessageContent {
}
