// Stand-in for the Bluetooth printer SDK's com.zj.btsdk.BluetoothService (on no registry). A printer
// device: it connects to any device the phone's Bluetooth adapter gives it while the adapter is on,
// reports each state change to the Handler it was made with (what MESSAGE_STATE_CHANGE, the new state in
// arg1; MESSAGE_UNABLE_CONNECT when it cannot connect), and keeps in memory what was sent to each device,
// which printedTo(address) reads back.
package com.zj.btsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class BluetoothService {

    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_CONNECTION_LOST = 5;
    public static final int MESSAGE_UNABLE_CONNECT = 6;

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    /** What each printer (by its address) received, in the order sent. */
    private static final Map<String, ByteArrayOutputStream> PRINTED = new HashMap<>();

    private final BluetoothAdapter adapter;
    private final Handler handler;
    private int state = STATE_NONE;
    private BluetoothDevice device;

    public BluetoothService(Context context, Handler handler) {
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.handler = handler;
    }

    /** True when the phone has a Bluetooth adapter. */
    public boolean isAvailable() {
        return adapter != null;
    }

    /** True when the adapter is switched on. */
    public boolean isBTopen() {
        return adapter != null && adapter.isEnabled();
    }

    public BluetoothDevice getDevByMac(String mac) {
        return adapter.getRemoteDevice(mac);
    }

    /** Connects to the device: connecting, then connected; with the adapter off or no device, the
     *  attempt fails (MESSAGE_UNABLE_CONNECT) and the service is back to STATE_LISTEN. */
    public synchronized void connect(BluetoothDevice device) {
        setState(STATE_CONNECTING);
        if (device == null || !isBTopen()) {
            handler.obtainMessage(MESSAGE_UNABLE_CONNECT).sendToTarget();
            setState(STATE_LISTEN);
            return;
        }
        this.device = device;
        setState(STATE_CONNECTED);
    }

    public synchronized int getState() {
        return state;
    }

    /** Sends the message, encoded in charset, to the connected printer; nothing is sent when no
     *  printer is connected. */
    public void sendMessage(String message, String charset) {
        BluetoothDevice target;
        synchronized (this) {
            if (state != STATE_CONNECTED) {
                return;
            }
            target = device;
        }
        byte[] bytes;
        try {
            bytes = message.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            bytes = message.getBytes();
        }
        synchronized (PRINTED) {
            ByteArrayOutputStream out = PRINTED.get(target.getAddress());
            if (out == null) {
                out = new ByteArrayOutputStream();
                PRINTED.put(target.getAddress(), out);
            }
            out.write(bytes, 0, bytes.length);
        }
    }

    /** Disconnects. */
    public synchronized void stop() {
        device = null;
        setState(STATE_NONE);
    }

    /** The bytes the printer at address has received so far (empty if none). */
    public static byte[] printedTo(String address) {
        synchronized (PRINTED) {
            ByteArrayOutputStream out = PRINTED.get(address);
            return out == null ? new byte[0] : out.toByteArray();
        }
    }

    private synchronized void setState(int newState) {
        state = newState;
        handler.obtainMessage(MESSAGE_STATE_CHANGE, newState, -1).sendToTarget();
    }
}
