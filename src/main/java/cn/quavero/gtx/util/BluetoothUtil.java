/*
 * Keeps one classic Bluetooth RFCOMM link on insecure sockets through three worker threads:
 * AcceptThread listens, ConnectThread dials, and either one hands the socket to connected(), which
 * starts a SocketThread that reassembles frames beginning with 0xAA. Events and frames reach an
 * OnBluetoothListener through returnResult(code, data), called directly on whichever thread
 * produced them, in some cases while this object's monitor is held. mState and the thread fields
 * are shared, and the thread fields change only inside synchronized methods. disconnect() clears
 * the shared instance, while a lost link only stops the threads.
 */
package cn.quavero.gtx.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;
import android.util.Log;

import cn.quavero.gtx.GTX;
import cn.quavero.gtx.listener.OnBluetoothListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 此类的功能是用来维护蓝牙的行为
 */

public class BluetoothUtil {

    /**
     * Shared instance from getInstance(); disconnect() sets it to null, connectionLost() leaves
     * it.
     */
    private static BluetoothUtil bleUtil;

    /**
     * Set lazily by getBluetoothAdapter(); if it is still null when AcceptThread is built, the
     * listen call throws, the exception is caught and no server socket exists.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private SocketThread mSoketThread;
    private AcceptThread mAcceptThread;
    /**
     * A ConnectThread compares this with itself after a failed connect, so only the current
     * attempt reports a failure.
     */
    private ConnectThread mConnectThread;
    private BluetoothDevice mConnectDevice;

    private int mState;

    public static final String READ_MSG = "read_msg";

    /**
     * Codes passed as the first argument of returnResult(); connected() also passes
     * STATE_CONNECTED (3).
     */
    public static final int MESSAGE_DISCONNECTED = 5; //蓝牙连接断开
    public static final int MESSAGE_READ = 7;  //读取内容
    public static final int MESSAGE_WRITE = 8;
    public static final int STATE_CHANGE = 6;
    public static final int STATE_START_CONNECT=9;
    public static final int STATAE_CONNECT_FAILURE = 4;

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    /**
     * Receives every event synchronously; when null, events are only logged and finished read
     * frames stay in the reader's buffer.
     */
    private OnBluetoothListener bluetoothListener;

    private static final UUID SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String SERVICE_NAME = "BluetoothChat";

    /**
     * 获取实例
     */
    public synchronized static BluetoothUtil getInstance() {
        if (bleUtil == null) {
            Log.d("Test", "  init  BluetoothUtil");
            // Built without a listener, so setBluetoothListener() must follow before events are
            // delivered instead of logged.
            bleUtil = new BluetoothUtil(null);
        }
        return bleUtil;
    }

    /**
     * 初始化参数
     */
    public BluetoothUtil(OnBluetoothListener bluetoothListener) {
        this.bluetoothListener = bluetoothListener;
        mState = STATE_NONE;
    }

    /**
     * 发送信息
     */
    private void sendMessage(int arg1,byte[] data) {
        // Runs the listener on the current thread, so a slow listener delays the reader or the
        // connecting thread; from connected() and connectionLost() it runs with this object's
        // monitor held.
        if (bluetoothListener != null) {
            bluetoothListener.returnResult(arg1,data);
            Logger.logDebug("returnResult   "+ Arrays.toString(data));
        } else {
            Logger.logInfo("bluetooth listener is null !");
        }
    }

    /**
     * 连接失败
     */
    private void connectionFailed() {
        // Reached under the monitor after a thrown connect, or directly when no socket could be
        // created; an AcceptThread left running will close later incoming sockets, since
        // STATE_NONE counts as unwanted for it.
        sendMessage(BluetoothUtil.STATAE_CONNECT_FAILURE,null);
        mConnectDevice = null;
        setState(BluetoothUtil.STATE_NONE);
    }

    /**
     * 丢失连接
     */
    private synchronized void connectionLost() {
        // No check of the calling thread here; the reader calls it only while it is still
        // mSoketThread, or when GTX reports no connected device.
        sendMessage(BluetoothUtil.MESSAGE_DISCONNECTED,null);
        mConnectDevice = null;
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        // May cancel the very reader that is calling this method; that reader returns right after
        // the call.
        if (mSoketThread != null) {
            mSoketThread.cancel();
            mSoketThread = null;
        }
        if (mAcceptThread != null) {
            mAcceptThread.cancel();
            mAcceptThread = null;
        }
        // Unlike disconnect(), the shared instance is kept, so getInstance() keeps returning this
        // object with its listener.
        setState(BluetoothUtil.STATE_NONE);
    }

    /**
     * 注册
     */
    public void setBluetoothListener(OnBluetoothListener bluetoothListener) {
        this.bluetoothListener = bluetoothListener;
    }

    public int getState() {
        return mState;
    }

    public BluetoothDevice getConnectDevice() {
        return mConnectDevice;
    }

    /**
     * 设置状态
     */
    public void setState(int state) {
        this.mState = state;
    }

    /**
     * 获取蓝牙适配器
     */
    public BluetoothAdapter getBluetoothAdapter() {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return mBluetoothAdapter;
    }

    public synchronized void startListen() {
        //取消当前蓝牙的连接线程
        if (mSoketThread != null) {
            // The old reader's read() then throws, but it is no longer mSoketThread, so it reports
            // nothing.
            mSoketThread.cancel();
            mSoketThread = null;
        }
        // A running AcceptThread is reused rather than opening a second server socket.
        if (mAcceptThread == null) {
            mAcceptThread = new AcceptThread();
            mAcceptThread.start();
        }
        setState(STATE_LISTEN);
    }

    /**
     * 开启连接其他设备
     */

    public synchronized void connect(BluetoothDevice device) {
        // Only an attempt made while STATE_CONNECTING is cancelled; a replaced attempt that later
        // fails stays silent because mConnectThread no longer points to it.
        if (mState == STATE_CONNECTING) {
            if (mConnectThread != null) {
                mConnectThread.cancel();
                mConnectThread = null;
            }
        }
        if (mSoketThread != null) {
            mSoketThread.cancel();
            mSoketThread = null;
        }
        //新建连接线程
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();

        // connected() and the failure report after a thrown connect both need this monitor, so
        // they land after this line; the null-socket failure path does not take the monitor.
        setState(STATE_CONNECTING);
    }

    /**
     * 连接线程并作废
     */
    public synchronized void disconnect() {
        // After these cancels, a failing ConnectThread and a failing reader each see their field
        // null and report nothing, so disconnect() itself causes no callback.
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mSoketThread != null) {
            mSoketThread.cancel();
            mSoketThread = null;
        }

        if (mAcceptThread != null) {
            mAcceptThread.cancel();
            mAcceptThread = null;
        }

        // The next getInstance() builds a new object with no listener.
        bleUtil = null;
        setState(STATE_NONE);
        Logger.logInfo("连接任务：disconnect");
    }

    /**
     * Listens on an insecure RFCOMM server socket and passes a connection accepted while listening
     * or connecting to connected().
     */
    private class AcceptThread extends Thread {
        private final BluetoothServerSocket mServerSocket;

        public AcceptThread() {
            BluetoothServerSocket serverSocket = null;
            try {
                serverSocket = mBluetoothAdapter.listenUsingInsecureRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
            } catch (Exception e) {
                Logger.logInfo("listen() failed " + e);
            }
            mServerSocket = serverSocket;
        }

        public void run() {
            setName("AcceptThread");
            BluetoothSocket socket = null;
            while (mState != STATE_CONNECTED) {
                try {
                    // With a null server socket this throws NullPointerException, which the catch
                    // handles like a closed socket by ending the thread.
                    socket = mServerSocket.accept();
                } catch (Exception e) {
                    Logger.logInfo("accept() failed " + e);
                    break;
                }
                if (socket != null) {
                    synchronized (BluetoothUtil.this) {
                        // The state check and connected() happen under one monitor hold, so the
                        // state cannot change between them; NONE and CONNECTED close the socket.
                        switch (mState) {
                            case STATE_LISTEN:
                            case STATE_CONNECTING:
                                connected(socket, socket.getRemoteDevice());
                                break;
                            case STATE_NONE:
                            case STATE_CONNECTED:
                                try {
                                    socket.close();
                                } catch (Exception e) {
                                    Logger.logInfo("Could not close unwanted socket " + e);
                                }
                                break;
                        }

                    }
                }
            }

        }

        public void cancel() {
            try {
                if (mServerSocket != null) {
                    mServerSocket.close();
                }
            } catch (Exception e) {
                Logger.logInfo("close() of server failed " + e);
            }
        }
    }

    /**
     * 开启连接
     */
    public synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        //连接socket线程
        if (mSoketThread != null) {
            mSoketThread.cancel();
            mSoketThread = null;
        }

        // The replaced reader fails its read, finds it is no longer mSoketThread, and stays
        // silent.
        mSoketThread = new SocketThread(socket);
        mSoketThread.start();

        this.mConnectDevice = device;

        //更新ui
        setState(STATE_CONNECTED);
        // The state is already CONNECTED when the listener runs, so getState() inside the callback
        // reports it and write() from the callback goes through.
        sendMessage(BluetoothUtil.STATE_CONNECTED,null);

    }

    /**
     * One outgoing insecure RFCOMM attempt; a null device yields no socket and an immediate
     * failure report.
     */
    private class ConnectThread extends Thread {
        private final BluetoothDevice mmDevice; //蓝牙设备
        private BluetoothSocket mmSocket;

        public ConnectThread(BluetoothDevice device) {
            mmDevice = device;
            BluetoothSocket tmp = null;
            if (mmDevice != null) {
                try {
                    tmp = mmDevice.createInsecureRfcommSocketToServiceRecord(SERVICE_UUID);
                    Logger.logDebug("  createInsecureRfcommSocketToServiceRecord ");
                } catch (Exception e) {
                    Logger.logInfo("create() failed  " + e);

                }
            }
            mmSocket = tmp;
        }

        public void run() {
            Logger.logInfo("begin mConnectThread");
            try {

                // A null socket means the device was null or socket creation threw; this report
                // skips the monitor and the current-attempt check.
                if (mmSocket == null) {
                    connectionFailed();
                    return;
                } else {
                    mmSocket.connect();
                }
            } catch (Exception e) {
                synchronized (BluetoothUtil.this) {
                    // Only the current attempt reports; one cancelled by connect() or disconnect()
                    // fails here silently.
                    if (mConnectThread == this) {
                        connectionFailed();
                    }
                }
                Logger.logInfo("connect failed  " + e);
                try {
                    if (mmSocket != null) {
                        mmSocket.close();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return;
            }

            // connected() waits for the monitor, so it follows any connect() or disconnect()
            // already under way on another thread.
            connected(mmSocket, mmDevice);
        }

        public void cancel() {
            try {
                if (mmSocket != null) {
                    mmSocket.close();
                } else {
                    Logger.logInfo("mmSocket  is null");
                }
            } catch (Exception e) {
                Logger.logInfo("close() of connect socket failed " + e);
            }
        }
    }


    /**
     * The reader is read under the monitor and written through outside it; unless the state is
     * STATE_CONNECTED nothing is sent and nothing is reported.
     */
    public void write(byte[] out) {
        SocketThread reslut;
        synchronized (this) {
            if (mState != STATE_CONNECTED) return;
            reslut = mSoketThread;
        }
        reslut.write(out);
    }

    /**
     * Owns the open socket: run() assembles incoming bytes into frames for the listener, and
     * write() sends on the caller's thread.
     */
    private class SocketThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        public SocketThread(BluetoothSocket socket) {
            mmSocket = socket;
            Logger.logInfo("create ConnectedThread  " + socket);
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (Exception e) {
                Logger.logInfo("没有创建临时sockets" + e);
            }
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        public void run() {
            List<Byte> cacheByte;
            while (true) {
                // A fresh list per frame; finish_bleBusy starts true, so each frame first searches
                // for its 0xAA start byte.
                cacheByte = new ArrayList<Byte>();
                cacheByte.clear();
                boolean finish = false;
                boolean finish_bleBusy = true;
                try {
                    while (!finish) {
                        int b = mmInStream.read();
                        cacheByte.add((byte) b);
                        // While searching, every byte is logged and the whole buffer searched
                        // again; bytes before the first 0xAA are dropped, e.g. 01 02 AA leaves a
                        // buffer starting at AA, and with no 0xAA the buffer keeps growing.
                        if (finish_bleBusy) {
                            for (int index = 0; index < cacheByte.size(); index++) {
                                Logger.logDebug(" cacheByte [" + index +" ] " + cacheByte.get(index));
                            }
                            // 丢弃包头0xAA之前的字节
                            final int startIndex = cacheByte.indexOf((byte) 0xAA);
                            if (startIndex != -1) {
                                if (startIndex != 0) {
                                    cacheByte = cacheByte.subList(startIndex, cacheByte.size());
                                }
                                finish_bleBusy = false;
                            }
                        }
                        // Lengths are read only from the fifth byte on; names with the tested
                        // prefix carry the length in bytes 2 and 3, all others, unnamed ones
                        // included, in bytes 1 and 2.
                        if (cacheByte.size() > 4) {
                            // A null GTX.getConnectDevice() ends the reader through
                            // connectionLost(), without the current-reader check used in the catch
                            // below.
                            if (GTX.getConnectDevice() != null) {
                                String name = GTX.getConnectDevice().getName();
                                int bodyLenget;
                                if (!TextUtils.isEmpty(name)) {
                                    if (name.startsWith("Cubinote-")) {
                                        bodyLenget = ByteUtil2.bytesToInt(new byte[]{cacheByte.get(2), cacheByte.get(3)});
                                    } else {
                                        bodyLenget = ByteUtil2.bytesToInt(new byte[]{cacheByte.get(1), cacheByte.get(2)});
                                    }
                                } else {
                                    bodyLenget = ByteUtil2.bytesToInt(new byte[]{cacheByte.get(1), cacheByte.get(2)});
                                }
                                // A frame is done at length + 4 bytes, but only checked from 5
                                // bytes on: a length of 0 completes at 5 bytes, a length of 10 at
                                // 14.
                                int temp = bodyLenget + 4;
                                if (temp != 0) {
                                    if (cacheByte.size() >= temp) {
                                        // Two slots longer than the frame, so the last two entries
                                        // of the delivered array are 0.
                                        byte[] readBuff = new byte[cacheByte.size() + 2];
                                        for (int j = 0; j < cacheByte.size(); j++) {
                                            readBuff[j] = cacheByte.get(j);
                                        }
                                        Logger.logInfo("ble read info 1024 byte：" + ByteUtil2.bytesToHexString(readBuff));
                                        Logger.logDebug(" bluetoothListener  =  " + bluetoothListener);
                                        // Without a listener the frame is kept and the search flag
                                        // set again, so each further byte retries delivery with a
                                        // longer buffer until a listener is set.
                                        if (bluetoothListener != null) {
                                            Logger.logDebug(" sendMessage  " + ",finish  " + true);
                                            sendMessage(BluetoothUtil.MESSAGE_READ, readBuff);
                                            finish = true;
                                        } else {
                                            finish_bleBusy = true;
                                        }

                                    }
                                }
                            } else {
                                connectionLost();
                                return;
                            }
                        }

                    }

                } catch (Exception e) {
                    Logger.logInfo("disconnected  " + e);
                    synchronized (BluetoothUtil.this) {
                        if (mSoketThread == this) {
                            connectionLost();
                        }
                    }
                    // Any read error ends this thread; only the current reader reports the loss.
                    return;
                }


            }
        }

        /**
         * Flushes before and after writing; errors are only logged and no write event is sent to
         * the listener.
         */
        public void write(byte[] buffer) {
            try {
                mmOutStream.flush();
                mmOutStream.write(buffer);
                mmOutStream.flush();
            } catch (Exception e) {
                Logger.logInfo("Exception during write" + e);
            }
        }

        /**
         * Closing the socket makes the blocked read() in run() throw, so run() ends.
         */
        public void cancel() {
            try {
                if (mmSocket != null) {
                    mmSocket.close();
                }
            } catch (Exception e) {
                Logger.logInfo("close() of connect socket failed " + e);
            }
        }
    }
}
