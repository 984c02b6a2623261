/*
 * Collects the finished spans of one trace and hands them to a listener once every registered span
 * has finished or been garbage-collected. registerSpan records a weak reference to a started span
 * on this buffer's queue and raises retainCount. finishSpan adds the span, then clears its
 * reference, and each release lowers that count. At zero the whole trace is written; otherwise,
 * past the listener's limit, the older spans are flushed in part. One shared cleaner task,
 * scheduled every second, drains the reference queues of pending buffers, so a span collected
 * before it finishes marks the trace as expired.
 */
package app.trace;

import java.io.Closeable;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class SpanBuffer extends LinkedList<TraceSpan> {
    private SpanListener listener;
    private ReferenceQueue referenceQueue;
    /**
     * Weak, so remembering the most recently registered span does not keep it alive.
     */
    private AtomicReference<WeakReference<TraceSpan>> lastSpanRef;
    /**
     * size() reads this counter; only addFirst and the partial flush change it.
     */
    private AtomicInteger sizeCounter;
    /**
     * Registered spans whose references have not yet been released.
     */
    private AtomicInteger retainCount;
    /**
     * Flipped once, by finishTrace or by expiry, so a trace is written or expired at most once.
     */
    private AtomicBoolean closed;
    /**
     * A concurrent set, so registerSpan, which is not synchronized, can add while finishSpan
     * iterates.
     */
    private Set<WeakReference<?>> weakRefs;
    private static final AtomicReference<CleanerTask> cleanerRef = new AtomicReference<>();

    static {
        // The shared cleaner starts when the class is loaded.
        startCleaner();
    }

    public SpanBuffer(SpanListener listener) {
        this.listener = listener;
        this.referenceQueue = new ReferenceQueue();
        this.lastSpanRef = new AtomicReference<>();
        this.sizeCounter = new AtomicInteger();
        this.retainCount = new AtomicInteger();
        this.closed = new AtomicBoolean();
        this.weakRefs = Collections.newSetFromMap(new ConcurrentHashMap<WeakReference<?>, Boolean>());
    }

    // Holds a weak reference to a started span on this buffer's queue; the buffer stays pending for
    // the cleaner until the trace is written or expires.
    public void registerSpan(TraceSpan span) {
        // Only this reference is tied to the queue; the one kept in lastSpanRef is never enqueued.
        WeakReference<TraceSpan> reference = new WeakReference<>(span, referenceQueue);
        weakRefs.add(reference);
        lastSpanRef.set(new WeakReference<>(span));
        retainCount.incrementAndGet();
        CleanerTask cleaner = cleanerRef.get();
        if (cleaner != null) {
            cleaner.pendingBuffers.add(this);
        }
    }

    // Adds the finished span to the trace and releases the reference registered when it started.
    public synchronized void finishSpan(TraceSpan span) {
        addFirst(span);
        for (WeakReference<?> reference : weakRefs) {
            // The match is by identity. remove returns true only for the caller that actually
            // removed the reference, so each reference is released once.
            if (reference.get() == span && weakRefs.remove(reference)) {
                // Clearing it keeps the collector from enqueueing it later, which would release it
                // a second time in drainReferenceQueue.
                reference.clear();
                onReferenceReleased();
                // At most one reference is released per call; an unregistered span is added to the
                // list but releases nothing.
                return;
            }
        }
    }

    // Writes the trace once no references remain; otherwise flushes all spans but the last one
    // when the buffer grows past the listener's limit.
    private void onReferenceReleased() {
        // With two registered spans the count starts at 2: the first release leaves 1 and checks
        // the flush limit, and the second reaches 0 and writes the trace.
        if (retainCount.decrementAndGet() == 0) {
            finishTrace();
        } else if (listener.getPartialFlushLimit() > 0 && size() > listener.getPartialFlushLimit()) {
            synchronized (this) {
                // Checked again under the lock, since another thread may have flushed between the
                // first test and acquiring it.
                if (size() > listener.getPartialFlushLimit()) {
                    TraceSpan lastSpan = getLastSpan();
                    List<TraceSpan> flushed = new ArrayList<>(size());
                    Iterator<TraceSpan> iterator = iterator();
                    while (iterator.hasNext()) {
                        TraceSpan span = iterator.next();
                        if (span != lastSpan) {
                            flushed.add(span);
                            // iterator.remove bypasses the counter, so it is lowered here by hand.
                            sizeCounter.decrementAndGet();
                            iterator.remove();
                        }
                    }
                    listener.write(flushed);
                }
            }
        }
    }

    static void startCleaner() {
        // The replaced cleaner is closed, which runs one last drain over its buffers.
        CleanerTask previous = cleanerRef.getAndSet(new CleanerTask());
        if (previous != null) {
            previous.close();
        }
    }

    private void unregisterFromCleaner() {
        CleanerTask cleaner = cleanerRef.get();
        if (cleaner != null) {
            cleaner.pendingBuffers.remove(this);
        }
    }

    private synchronized void finishTrace() {
        // Whichever path sets closed first wins; after an expiry no write happens here.
        if (closed.compareAndSet(false, true)) {
            unregisterFromCleaner();
            // An empty buffer is closed without being written.
            if (!isEmpty()) {
                listener.write(this);
            }
        }
    }

    static void stopCleaner() {
        // With the reference cleared, later registerSpan calls add the buffer to no cleaner.
        CleanerTask previous = cleanerRef.getAndSet(null);
        if (previous != null) {
            previous.close();
        }
    }

    public TraceSpan getLastSpan() {
        WeakReference<TraceSpan> reference = lastSpanRef.get();
        return reference == null ? null : reference.get();
    }

    @Override
    public int size() {
        return sizeCounter.get();
    }

    @Override
    public void addFirst(TraceSpan span) {
        super.addFirst(span);
        sizeCounter.incrementAndGet();
    }

    // Handles every reference the garbage collector has enqueued; returns whether any was found.
    public synchronized boolean drainReferenceQueue() {
        int count = 0;
        while (true) {
            // poll does not block; the loop ends when the queue is empty.
            Reference reference = referenceQueue.poll();
            if (reference == null) {
                return count > 0;
            }
            weakRefs.remove(reference);
            // The first collected reference expires the whole trace: the listener is told and the
            // buffer leaves the cleaner.
            if (closed.compareAndSet(false, true)) {
                unregisterFromCleaner();
                listener.onTraceExpired();
            }
            count++;
            // Collected references still lower the count, so partial flushing can go on after
            // expiry.
            onReferenceReleased();
        }
    }

    /**
     * Passes the scheduler's task callback on to CleanerTask.run; the single instance is shared,
     * and the target task is supplied on each call.
     */
    private static class CleanupHandler implements scheduler.TaskScheduler.Task<CleanerTask> {
        static final CleanupHandler INSTANCE = new CleanupHandler();

        @Override
        public void run(CleanerTask cleanerTask) {
            cleanerTask.run();
        }
    }

    private static class CleanerTask implements Runnable, Closeable {

        /**
         * A concurrent set, so registerSpan from any thread can add while run iterates.
         */
        private final Set<SpanBuffer> pendingBuffers =
            Collections.newSetFromMap(
                new ConcurrentHashMap<SpanBuffer, Boolean>());

        public CleanerTask() {
            // Runs this task at once, then once a second, under the given name.
            scheduler.TaskScheduler.INSTANCE.scheduleAtFixedRate(
                CleanupHandler.INSTANCE,
                this,
                0,
                1,
                TimeUnit.SECONDS,
                "Pending trace cleaner");
        }

        @Override
        public void close() {
            // Closing performs one final drain of all pending buffers.
            run();
        }

        @Override
        public void run() {
            for (SpanBuffer buffer : pendingBuffers) {
                buffer.drainReferenceQueue();
            }
        }
    }
}
