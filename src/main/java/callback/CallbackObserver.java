package callback;

import java.util.concurrent.atomic.AtomicReference;

import ta.g_2;

import ya.d_2;

/**
 * Observer that forwards each signal to a supplied callback. Its own reference holds the upstream
 * wa.b_2, and is set to za.b_2.DISPOSED once a terminal signal arrives or dispose() is called.
 */
public final class CallbackObserver<T> extends AtomicReference<wa.b_2> implements g_2<T>, wa.b_2 {
    final d_2<? super T> onNextConsumer;
    final d_2<? super Throwable> onErrorConsumer;
    final ya.a_2 onCompleteAction;
    final d_2<? super wa.b_2> onSubscribeConsumer;

    public CallbackObserver(d_2<? super T> onNext, d_2<? super Throwable> onError, ya.a_2 onComplete,
                            d_2<? super wa.b_2> onSubscribe) {
        this.onNextConsumer = onNext;
        this.onErrorConsumer = onError;
        this.onCompleteAction = onComplete;
        this.onSubscribeConsumer = onSubscribe;
    }

    @Override
    public void a(wa.b_2 d) {
        // onSubscribeConsumer runs only when za.b_2.s accepts d. If the callback throws, d is
        // disposed and the failure goes to onError.
        if (za.b_2.s(this, d)) {
            try {
                onSubscribeConsumer.accept(this);
            } catch (Throwable ex) {
                xa.b_2.b(ex);
                d.dispose();
                onError(ex);
            }
        }
    }

    @Override
    public void b(T t) {
        // Values that arrive after disposal or after a terminal signal are dropped.
        if (!isDisposed()) {
            try {
                onNextConsumer.accept(t);
            } catch (Throwable e) {
                // A throwing onNext callback disposes the held upstream and ends this observer
                // through onError, so later values are dropped.
                xa.b_2.b(e);
                get().dispose();
                onError(e);
            }
        }
    }

    public boolean isDisposed() {
        return get() == za.b_2.DISPOSED;
    }

    @Override
    public void dispose() {
        za.b_2.g(this);
    }

    @Override
    public void onComplete() {
        if (!isDisposed()) {
            // Marked disposed before the action runs, so a second terminal signal is ignored even
            // if this action throws.
            lazySet(za.b_2.DISPOSED);
            try {
                onCompleteAction.run();
            } catch (Throwable e) {
                xa.b_2.b(e);
                ib.a_2.p(e);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!isDisposed()) {
            // Marked disposed before the consumer runs. At most one of onError and onComplete ever
            // reaches its callback.
            lazySet(za.b_2.DISPOSED);
            try {
                onErrorConsumer.accept(e);
            } catch (Throwable ex) {
                xa.b_2.b(ex);
                // Both the original error and the consumer's failure are passed on together in one
                // xa.a_2.
                ib.a_2.p(new xa.a_2(e, ex));
            }
        }
    }
}
