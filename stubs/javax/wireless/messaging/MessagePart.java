// Stand-in: WMA 2.0, not served by any registry (see README).
package javax.wireless.messaging;

/**
 * Stand-in for the WMA 2.0 class: one part of an MMS, its bytes and where it is named.
 */
public class MessagePart {
    private byte[] contents;
    private String contentLocation;

    public MessagePart(byte[] contents, String mimeType, String contentId, String contentLocation, String encoding) {
        this.contents = contents;
        this.contentLocation = contentLocation;
    }

    public byte[] getContent() {
        return contents;
    }

    public String getContentLocation() {
        return contentLocation;
    }
}
