/*
 * Binds to a remote binder-pool service and shares the resulting proxies with its subclasses
 * through static fields. getInstance builds the one connecting instance while the static pool is
 * null. Its constructor calls connectService, which binds and blocks on a latch until
 * onServiceConnected stores the pool, links a death recipient and resolves the service at index -1
 * into binderProxy. When the remote process dies, the death recipient clears the pool and
 * reconnects, blocking that callback thread until the new connection arrives. Subclasses use the
 * public constructor, call getInstance, then read binderProxy, which every subclass instance
 * shares.
 */
package device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import factory.BinderPool;
import factory.SecurityService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BinderClient {
    private Context context;
    /**
     * Shared by all instances; it is null until the first connection and again after binderDied,
     * and getInstance tests it.
     */
    private static BinderPool service;
    private CountDownLatch connectedLatch;
    private static BinderClient instance;
    /**
     * Static, so an assignment by any subclass or by onServiceConnected replaces the proxy for all
     * of them.
     */
    protected static SecurityService binderProxy;
    protected boolean connected=false;
    /**
     * From Android 10 connection callbacks run on this one thread, so onServiceConnected does not
     * need the thread that connectService is blocking.
     */
    private static final Executor CONNECTION_CALLBACKS = Executors.newSingleThreadExecutor();

    /**
     * Does no binding; subclasses call it and then rely on getInstance for the shared connection.
     */
    public BinderClient() {
        super();
    }

    private BinderClient(Context context) {
        this.context = context;
        service = null;
        connectService();
    }

    /**
     * Blocks until onServiceConnected releases the latch. From Android 10 the connection callbacks
     * arrive on their own thread, so this may also run on the main thread; before that they arrive
     * on the main thread, where this would never return. An interrupt ends the wait with the pool
     * possibly still null.
     */
    private synchronized void connectService() {
        // A fresh latch for each attempt, because a CountDownLatch cannot be reset and binderDied
        // reconnects through here.
        connectedLatch = new CountDownLatch(1);
        Intent intent = new Intent("wangpos.sdk4.base.service.BinderPoolService");
        intent.setPackage("wangpos.sdk4.base");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.bindService(intent, Context.BIND_AUTO_CREATE, CONNECTION_CALLBACKS, this.connection);
        } else {
            context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
        }
        Log.e("BaseBinder", "mBinderPoolConnection connectBinderPoolService start 1 --->>>");
        try {
            Log.e("BaseBinder", "mBinderPoolConnection connectBinderPoolService start 2 --->>>");
            connectedLatch.await();
            Log.e("BaseBinder", "mBinderPoolConnection connectBinderPoolService start 3 --->>>");
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }


    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            Log.e("BaseBinder", "mBinderPoolConnection onServiceConnected start 1 --->>>");
            service = BinderPool.Stub.asInterface(binder);
            Log.e("BaseBinder", "mBinderPoolConnection onServiceConnected start 2 --->>>");
            try {
                Log.e("BaseBinder", "mBinderPoolConnection onServiceConnected start 3 --->>>");
                service.asBinder().linkToDeath(deathRecipient, 0);
                Log.e("BaseBinder", "mBinderPoolConnection onServiceConnected start 4 --->>>");
                // A RemoteException from linkToDeath skips this assignment, but the latch below is
                // still released, so the waiting connectService returns in either case.
                binderProxy  = SecurityService.Stub.asInterface(getBinder(-1));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            connectedLatch.countDown();
            connected=true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            // Unlinks first, then nulls service so getBinder and getInstance see no pool while
            // connectService rebinds and waits.
            service.asBinder().unlinkToDeath(deathRecipient, 0);
            service = null;
            connectService();
        }
    };

    static BinderClient getInstance(Context context) {
        PackageLogger.logPackageName(context);
        // The test is on service, not instance: once binderDied has cleared the pool, a new
        // BinderClient is built, and its constructor blocks until it connects.
        if (service == null ) {
            synchronized (BinderClient.class) {
                if (service==null) {
                    instance = new BinderClient(context);
                }
            }
        }
        return instance;
    }

    IBinder getBinder(int server) {
        // Reads the static field once, so binderDied setting it to null cannot strike between the
        // check and the call.
        BinderPool pool = service;
        if (pool != null) {
            try {
                // Null comes back when no pool is connected or when the remote call throws.
                return pool.getService(server);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
