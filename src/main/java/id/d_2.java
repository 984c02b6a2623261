package id;

import jd.e_2;

/**
 * This is a mutable holder filled through setters. The argument array and throwable are stored by
 * reference, so later changes to that array show through.
 */
public class d_2 implements c_2 {
    long h;
    b_2 a;

    String c;
    String f;
    String e;
    hd.d_2 b;
    Object[] g;
    Throwable i;
    e_2 d;

    public e_2 a() {
        return d;
    }

    public void b(Object[] arguments) {
        this.g = arguments;
    }


    public void c(b_2 level) {
        this.a = level;
    }

    public void d(e_2 source) {
        this.d = source;
    }

    public void e(String loggerName) {
        this.c = loggerName;
    }

    public void f(hd.d_2 marker) {
        this.b = marker;
    }

    public void g(String message) {
        this.f = message;
    }

    public void h(String threadName) {
        this.e = threadName;
    }

    public void i(Throwable throwable) {
        this.i = throwable;
    }

    public void j(long timestamp) {
        this.h = timestamp;
    }
}
