// Stand-in for the terminal SDK's AIDL interface of its device service, written from mosig's calls.
package com.usdk.apiservice.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface UDeviceService extends IInterface {

    void register(Bundle param, IBinder client) throws RemoteException;

    IBinder getLed(Bundle param) throws RemoteException;

    IBinder getPrinter() throws RemoteException;

    abstract class Stub extends Binder implements UDeviceService {
        private static final String DESCRIPTOR = "com.usdk.apiservice.aidl.UDeviceService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives null for a binder without a local interface, whereas AIDL-generated code returns a
         * proxy.
         */
        public static UDeviceService asInterface(IBinder obj) {
            return obj == null ? null : (UDeviceService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
