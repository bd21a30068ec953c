/*
 * Base task for the guide pages; GuideThemeOneFragment calls execute on every resume to refresh
 * its steps.
 */
package ralsano;

/**
 * Subclasses implement execute. priority is set through setPriority and read within the package.
 */
public abstract class GuideStepFragment extends BaseTask {
    public static final String TAG = "ralsano.vq";

    int priority;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public abstract void execute();
}
