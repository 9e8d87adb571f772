package unnamed;

import java.util.TimerTask;

/**
 * Closes the failed-connection message and ends the timer that ran it.
 */
public final class ResetTask extends TimerTask {
    private final MakeupCanvas canvas;

    public ResetTask(MakeupCanvas canvas) {
        this.canvas = canvas;
    }

    public final void run() {
        canvas.requestPending = false;
        canvas.showMessage = false;
        canvas.resetTimer.cancel();
        canvas.resetTimer = null;
    }
}
