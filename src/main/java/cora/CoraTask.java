/*
 * A JavaFX Task whose call does no work and returns true; it exposes public wrappers so other code
 * can post message and progress updates.
 */
package cora;

import javafx.concurrent.Task;

public class CoraTask extends Task {
    @Override
    protected Object call() throws Exception {
        return true;
    }
    public void updateMsg(String m) {
        this.updateMessage(m);
    }
    /**
     * Both Integers are unboxed, so a null argument throws NullPointerException.
     */
    public void updateProg(Integer a, Integer b) {
        this.updateProgress(a.intValue(), b.intValue());
    }
}
