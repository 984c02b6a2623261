package jd;

/**
 * A named logger, the source of the events id.a_2 records.
 */
public class e_2 {
    private final String name;

    public e_2(String name) {
        this.name = name;
    }

    public String i() {
        return name;
    }
}
