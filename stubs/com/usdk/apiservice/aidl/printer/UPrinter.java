// Stand-in for the terminal SDK's AIDL interface of its receipt printer, written from mosig's calls.
package com.usdk.apiservice.aidl.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface UPrinter extends IInterface {

    void setPrnGray(int gray) throws RemoteException;

    void setHzSize(int size) throws RemoteException;

    void setHzScale(int scale) throws RemoteException;

    void setAscSize(int size) throws RemoteException;

    void setAscScale(int scale) throws RemoteException;

    void addText(int align, String text) throws RemoteException;

    void addQrCode(int align, int height, int level, String content) throws RemoteException;

    void feedLine(int lines) throws RemoteException;

    void startPrint(OnPrintListener listener) throws RemoteException;

    abstract class Stub extends Binder implements UPrinter {
        private static final String DESCRIPTOR = "com.usdk.apiservice.aidl.printer.UPrinter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives null for a binder without a local interface, whereas AIDL-generated code returns a
         * proxy. This stub has no onTransact, so it answers in-process calls only.
         */
        public static UPrinter asInterface(IBinder obj) {
            return obj == null ? null : (UPrinter) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
