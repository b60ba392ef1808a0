package com.galbelix.commonbase.util;

/**
 * Holds the step that follows the privacy flow. It waits while paused, runs on resume, and is
 * dropped on release.
 */
public class PrivacyController {
    private Runnable pending;
    private boolean paused;

    public PrivacyController(Runnable pending) {
        this.pending = pending;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        Runnable next = pending;
        pending = null;
        if (next != null) {
            next.run();
        }
    }

    public void release() {
        pending = null;
    }
}
