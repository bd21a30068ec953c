/*
 * Names the four ad placements, each with a fixed string key plus two mutable slot ids that
 * default to 0 until set.
 */
package ralsano;

public enum AdScene {
    INNER_MULTI("landing"),
    INNER_SINGLE("iscene"),
    OUTER_SCENE("oscene"),
    OUTER_FUNC("ofunc");

    private final String key;

    /**
     * Enum constants are single shared instances, so a slot id set here is seen by every caller in
     * the process.
     */
    private int resultSid;
    private int adUnlockSid;

    AdScene(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public int getResultSid() {
        return resultSid;
    }

    public void setResultSid(int resultSid) {
        this.resultSid = resultSid;
    }

    public int getAdUnlockSid() {
        return adUnlockSid;
    }

    public void setAdUnlockSid(int adUnlockSid) {
        this.adUnlockSid = adUnlockSid;
    }
}
