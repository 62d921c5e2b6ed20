// Stand-in for the terminal SDK's AIDL interface of its LEDs, written from mosig's calls.
package com.usdk.apiservice.aidl.led;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ULed extends IInterface {

    void turnOn(int led) throws RemoteException;

    void turnOff(int led) throws RemoteException;

    abstract class Stub extends Binder implements ULed {
        private static final String DESCRIPTOR = "com.usdk.apiservice.aidl.led.ULed";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives null for a binder without a local interface, whereas AIDL-generated code wraps it
         * in a proxy.
         */
        public static ULed asInterface(IBinder obj) {
            return obj == null ? null : (ULed) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
