/*
 * Drives the callback-based observer with RxJava sources and records every callback it fires in
 * one shared list. The list shows the order of subscribe, values, error and completion, and what
 * happens after a consumer throws or the observer is disposed.
 */
package callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CallbackObserverTest {

    private final List<Object> seen = new ArrayList<>();

    /**
     * The value consumer throws for negative numbers, and each other callback records a marker, so
     * the list shows both values and lifecycle events in arrival order.
     */
    private CallbackObserver<Integer> observer() {
        return new CallbackObserver<>(v -> {
            if (v < 0) throw new IllegalStateException("negative");
            seen.add(v);
        }, e -> seen.add(e.getMessage()), () -> seen.add("done"), d -> seen.add("subscribed"));
    }

    @Test
    public void valuesAndCompletionReachTheCallbacks() {
        CallbackObserver<Integer> observer = observer();
        Observable.just(1, 2).subscribe(observer);
        assertEquals(List.of("subscribed", 1, 2, "done"), seen);
        // After completion the observer reports itself disposed.
        assertTrue(observer.isDisposed());
    }

    @Test
    public void throwingConsumerEndsInOnErrorAndDisposesUpstream() {
        PublishSubject<Integer> subject = PublishSubject.create();
        subject.subscribe(observer());
        subject.onNext(1);
        // The consumer throws here, which turns into onError with the exception's message. The
        // later value 3 never arrives, and the subject loses its only observer.
        subject.onNext(-1);
        subject.onNext(3);
        assertEquals(List.of("subscribed", 1, "negative"), seen);
        assertTrue(!subject.hasObservers());
    }

    @Test
    public void nothingArrivesAfterDispose() {
        PublishSubject<Integer> subject = PublishSubject.create();
        CallbackObserver<Integer> observer = observer();
        subject.subscribe(observer);
        // Disposing right after subscribing means the later value and completion are dropped, so
        // only the subscribe marker is recorded.
        observer.dispose();
        subject.onNext(5);
        subject.onComplete();
        assertEquals(List.of("subscribed"), seen);
    }
}
