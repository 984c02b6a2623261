package hd;

/**
 * The logger interface that id.a_2 implements: trace, info, warn and error calls.
 */
public interface b_2 {
    void c(String msg);

    void e(String msg);

    void warn(String msg);

    void error(String msg);

    void f(String msg, Object... arguments);

    void b(String msg, Object... arguments);

    void a(String msg, Throwable t);

    void d(String msg, Object... params);
}
