// Stand-in: WMA 2.0, not served by any registry (see README).
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Stand-in for the WMA 2.0 interface: the members this program calls.
 */
public interface MessageConnection extends Connection {
    String MULTIPART_MESSAGE = "multipart";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
