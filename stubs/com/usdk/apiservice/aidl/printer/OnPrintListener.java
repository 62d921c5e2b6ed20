// Stand-in for the terminal SDK's AIDL callback of a print job, written from mosig's calls.
package com.usdk.apiservice.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OnPrintListener extends IInterface {

    void onFinish() throws RemoteException;

    void onError(int error) throws RemoteException;

    abstract class Stub extends Binder implements OnPrintListener {
        private static final String DESCRIPTOR = "com.usdk.apiservice.aidl.printer.OnPrintListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
