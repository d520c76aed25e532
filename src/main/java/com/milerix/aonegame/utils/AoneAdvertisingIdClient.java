package com.milerix.aonegame.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import com.milerix.aonegame.model.AoneDevice;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads the device's advertising id from the platform's advertising id service and stores it
 * with AoneDevice.setIdfa. Where the service is missing the id stays as it was.
 */
public class AoneAdvertisingIdClient {

    private static final String TAG = "AoneAdvertisingIdClient";
    private static final String ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final int TRANSACTION_GET_ID = 1;

    /**
     * Asks for the id on a background thread; the binder call must not run on the main thread,
     * and the service connection is reported on it.
     */
    public static void initAdId(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = readAdId(appContext);
                Log.d(TAG, "advertising id:" + id);
                if (id != null) {
                    AoneDevice.setIdfa(id);
                }
            }
        }).start();
    }

    /**
     * Binds to the service, waits up to 10 seconds for its binder and asks it for the id. Returns
     * null when the service cannot be bound, gives no binder or fails.
     */
    private static String readAdId(Context context) {
        final IBinder[] binder = new IBinder[1];
        final CountDownLatch connected = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(ACTION).setPackage(SERVICE_PACKAGE);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            Log.d(TAG, "no advertising id service");
            return null;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            if (!connected.await(10, TimeUnit.SECONDS) || binder[0] == null) {
                return null;
            }
            data.writeInterfaceToken(DESCRIPTOR);
            binder[0].transact(TRANSACTION_GET_ID, data, reply, 0);
            reply.readException();
            return reply.readString();
        } catch (Exception e) {
            Log.e(TAG, "advertising id not read: " + e);
            return null;
        } finally {
            data.recycle();
            reply.recycle();
            context.unbindService(connection);
        }
    }
}
