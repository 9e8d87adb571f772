// Stand-in: the phone's MMS transport; writes messages to an outbox folder (see README).
package org.microemu.cldc.mms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Stand-in for the phone's MMS transport, found by MicroEmulator for mms:// addresses. It sends
 * nothing: each part of a message goes into the folder named by the setting mms.outbox, as
 * ADDRESS_N_LOCATION. An address is needed to open it.
 */
public class Connection implements MessageConnection, ClosedConnection {
    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        address = name.substring(name.indexOf("://") + 3);
        if (address.length() == 0) {
            throw new IllegalArgumentException("no address in " + name);
        }
        return this;
    }

    public Message newMessage(String type) {
        return new MultipartMessage() {
            private Vector parts = new Vector();

            public void addMessagePart(MessagePart part) {
                parts.addElement(part);
            }

            public MessagePart[] getMessageParts() {
                MessagePart[] all = new MessagePart[parts.size()];
                parts.copyInto(all);
                return all;
            }
        };
    }

    public void send(Message message) throws IOException {
        File outbox = new File(System.getProperty("mms.outbox", "outbox"));
        outbox.mkdirs();
        int n = outbox.list().length + 1;
        MessagePart[] parts = ((MultipartMessage) message).getMessageParts();
        for (int i = 0; i < parts.length; i++) {
            FileOutputStream out = new FileOutputStream(new File(outbox, address + "_" + n + "_" + parts[i].getContentLocation()));
            try {
                out.write(parts[i].getContent());
            } finally {
                out.close();
            }
        }
    }

    public void close() {
    }
}
