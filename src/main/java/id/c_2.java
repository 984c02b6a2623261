package id;

/**
 * A recorded log event.
 */
public interface c_2 {
    jd.e_2 a();
}
