// Stand-in: WMA 2.0, not served by any registry (see README).
package javax.wireless.messaging;

/**
 * Stand-in for the WMA 2.0 interface: the members this program and the MMS stand-in call.
 */
public interface MultipartMessage extends Message {
    void addMessagePart(MessagePart part);

    MessagePart[] getMessageParts();
}
