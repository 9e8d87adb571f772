// Stand-in: WMA 2.0, not served by any registry (see README).
package javax.wireless.messaging;

/**
 * Stand-in for the WMA 2.0 interface.
 */
public interface Message {
}
