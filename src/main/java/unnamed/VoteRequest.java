package unnamed;

import java.io.IOException;

/**
 * Sends a vote before it returns, so that the list reloaded right after already counts it.
 */
public final class VoteRequest {
    public VoteRequest(String url) {
        try {
            ScoreRequest.get(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
