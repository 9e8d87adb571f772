package javax.wireless.messaging;

/**
 * Stand-in for the WMA 2.0 interface.
 */
public interface Message {
}
