package app.connect;

/**
 * The login chain's current step (0 to 12) and whether it is the first login (active) or a
 * reconnect.
 */
public class StepTracker {
    public boolean active = false;
    private int step = 0;

    public void advance() {
        step++;
    }

    public void reset() {
        step = 0;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
