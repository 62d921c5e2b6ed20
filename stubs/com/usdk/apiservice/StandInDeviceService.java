// Stand-in for the terminal's device service (com.usdk.apiservice), written from mosig's calls, not
// from the terminal's SDK: LEDs and a receipt printer kept in memory, whose paper its caller can read.
package com.usdk.apiservice;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.usdk.apiservice.aidl.UDeviceService;
import com.usdk.apiservice.aidl.led.ULed;
import com.usdk.apiservice.aidl.printer.OnPrintListener;
import com.usdk.apiservice.aidl.printer.UPrinter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class StandInDeviceService extends UDeviceService.Stub {

    private final Set<Integer> ledsOn = new TreeSet<>();
    private final List<String> paper = new ArrayList<>();

    /** The ids of the LEDs that are on. */
    public Set<Integer> ledsOn() {
        return ledsOn;
    }

    /** What has been printed, one line an element, in order. */
    public List<String> paper() {
        return paper;
    }

    @Override
    public void register(Bundle param, IBinder client) {
    }

    @Override
    public IBinder getLed(Bundle param) {
        return new ULed.Stub() {
            @Override
            public void turnOn(int led) {
                ledsOn.add(led);
            }

            @Override
            public void turnOff(int led) {
                ledsOn.remove(led);
            }
        };
    }

    @Override
    public IBinder getPrinter() {
        return new Printer();
    }

    /** One printer handle: its settings and its queue last until the handle is dropped. */
    private class Printer extends UPrinter.Stub {
        private int gray, hzSize, hzScale, ascSize, ascScale;
        private final List<String> queue = new ArrayList<>();

        @Override
        public void setPrnGray(int gray) {
            this.gray = gray;
        }

        @Override
        public void setHzSize(int size) {
            hzSize = size;
        }

        @Override
        public void setHzScale(int scale) {
            hzScale = scale;
        }

        @Override
        public void setAscSize(int size) {
            ascSize = size;
        }

        @Override
        public void setAscScale(int scale) {
            ascScale = scale;
        }

        @Override
        public void addText(int align, String text) {
            queue.add("text align=" + align + " hz=" + hzSize + "x" + hzScale + " asc=" + ascSize + "x" + ascScale
                    + " gray=" + gray + ": " + text);
        }

        @Override
        public void addQrCode(int align, int height, int level, String content) {
            queue.add("qrcode align=" + align + " height=" + height + " level=" + level + ": " + content);
        }

        @Override
        public void feedLine(int lines) {
            queue.add("feed " + lines);
        }

        @Override
        public void startPrint(OnPrintListener listener) throws RemoteException {
            paper.addAll(queue);
            queue.clear();
            listener.onFinish();
        }
    }
}
