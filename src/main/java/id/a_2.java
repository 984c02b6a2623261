package id;

import java.util.Queue;

import jd.e_2;

/**
 * Each call becomes an event added to the shared queue instead of being written out. No level is
 * filtered here.
 */
public class a_2 implements hd.b_2 {
    e_2 b;
    String a;
    Queue<d_2> c;

    public a_2(e_2 source, Queue<d_2> events) {
        this.b = source;
        // i() is read once, so every event carries this value even if i() would later return
        // something else.
        this.a = source.i();
        this.c = events;
    }

    @Override
    public void c(String msg) {
        h(b_2.TRACE, msg, null, null);
    }

    @Override
    public void e(String msg) {
        h(b_2.INFO, msg, null, null);
    }

    @Override
    public void warn(String msg) {
        h(b_2.WARN, msg, null, null);
    }

    @Override
    public void error(String msg) {
        h(b_2.ERROR, msg, null, null);
    }

    @Override
    public void f(String msg, Object... arguments) {
        h(b_2.INFO, msg, arguments, null);
    }

    @Override
    public void b(String msg, Object... arguments) {
        h(b_2.WARN, msg, arguments, null);
    }

    @Override
    public void a(String msg, Throwable t) {
        h(b_2.ERROR, msg, null, t);
    }

    @Override
    public void d(String msg, Object... params) {
        h(b_2.ERROR, msg, params, null);
    }

    private void h(b_2 level, String msg, Object[] arguments, Throwable t) {
        // These entry points never pass a marker, so every event's marker is null.
        g(level, null, msg, arguments, t);
    }

    private void g(b_2 level, hd.d_2 marker, String msg, Object[] arguments, Throwable t) {
        d_2 loggingEvent = new d_2();
        loggingEvent.j(System.currentTimeMillis());

        loggingEvent.c(level);
        loggingEvent.d(b);
        loggingEvent.e(a);
        loggingEvent.f(marker);
        loggingEvent.g(msg);
        loggingEvent.b(arguments);
        loggingEvent.i(t);

        // The name is taken on the calling thread, so each event records the thread that logged
        // it.
        loggingEvent.h(Thread.currentThread().getName());
        c.add(loggingEvent);
    }


}
