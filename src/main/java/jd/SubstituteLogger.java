package jd;

/**
 * A named logger, the source of the events id.EventRecordingLogger records.
 */
public class SubstituteLogger {
    private final String name;

    public SubstituteLogger(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
