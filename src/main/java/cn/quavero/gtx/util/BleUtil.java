/*
 * Runs one classic Bluetooth RFCOMM link through a single object and three worker threads.
 * AcceptThread waits for an incoming connection and ConnectThread dials a chosen device; both hand
 * the open socket to connected(), which starts a SocketThread that reads framed data and writes
 * outgoing bytes. Events reach the registered Handler as Messages whose what field is one of the
 * MESSAGE_ or STATE_ codes, and received frames travel in the Bundle under READ_MSG. mState and
 * the three thread fields are shared by callers and workers, and every replacement of a thread
 * field happens while this object's monitor is held.
 */
package cn.quavero.gtx.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 此类的功能是用来维护蓝牙的行为
 */

public class BleUtil {

    /**
     * Shared instance handed out by getInstance(); disconnect() sets it back to null, so the next
     * getInstance() builds a new object with no Handler.
     */
    private static BleUtil bleUtil;

    /**
     * Filled lazily by getBluetoothAdapter(); AcceptThread's constructor reads it directly, so
     * getBluetoothAdapter() must have run on this instance before startListen().
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Current reader and writer of the open link; connectionLost() compares it with
     * Thread.currentThread() to tell the live reader from one that has been replaced.
     */
    private SocketThread mSoketThread;
    private AcceptThread mAcceptThread;
    /**
     * Current outgoing attempt; after a failed connect a ConnectThread reports the failure only if
     * this field still points to it.
     */
    private ConnectThread mConnectThread;
    /**
     * Set in connected() and cleared when a connect fails or the link is lost; disconnect() alone
     * leaves it unchanged.
     */
    private BluetoothDevice mConnectDevice;
    /**
     * May be null, in which case sendHandle() only logs and complete read frames are discarded.
     */
    private Handler mHandler;

    /**
     * Read by AcceptThread's loop and switch and by write() to decide whether to take a socket or
     * send bytes.
     */
    private int mState;

    public static final String READ_MSG = "read_msg";

    /**
     * Message.what codes sent to the Handler; connected() also sends STATE_CONNECTED (3) as a
     * code.
     */
    public static final int MESSAGE_DISCONNECTED = 5; //蓝牙连接断开
    public static final int MESSAGE_READ = 7;  //读取内容
    public static final int MESSAGE_WRITE = 8;
    public static final int STATE_CHANGE = 6;
    public static final int STATAE_CONNECT_FAILURE = 4;

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private static final UUID SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String SERVICE_NAME = "BluetoothChat";

    /**
     * 获取实例
     */
    public synchronized static BleUtil getInstance() {
        // Built with no Handler, so events are only logged until setmHandler() is called.
        if (bleUtil == null) {
            bleUtil = new BleUtil(null);
        }
        return bleUtil;
    }

    /**
     * 初始化参数
     */
    public BleUtil(Handler handler) {
        this.mHandler = handler;
        mState = STATE_NONE;
    }

    /**
     * 发送信息
     */
    private void sendHandle(int i) {
        if (mHandler != null) {
            // The message carries only its what code, with no data or arguments.
            Message message = mHandler.obtainMessage(i);
            mHandler.sendMessage(message);
        } else {
            Logger.logInfo("bluetooth handle is null !");
        }
    }

    /**
     * 连接失败
     */
    private void connectionFailed() {
        // Not synchronized itself; ConnectThread calls it while holding the monitor, and only when
        // it is still the current attempt.
        if (mConnectDevice != null) {
            Logger.logInfo("ble device connect fail : " + mConnectDevice.getName() + ", " + mConnectDevice.getAddress());
        }
        sendHandle(BleUtil.STATAE_CONNECT_FAILURE);
        mConnectDevice = null;
        // An AcceptThread that is still running will now close any socket it accepts, because its
        // switch treats STATE_NONE as unwanted.
        setState(BleUtil.STATE_NONE);
    }

    /**
     * 丢失连接
     */
    private synchronized void connectionLost() {
        // A reader that was replaced by a newer link or connection attempt leaves that one alone.
        if (mSoketThread != Thread.currentThread()
                && (mSoketThread != null || mConnectThread != null || mAcceptThread != null)) {
            return;
        }
        // Reached by the live reader, or by any reader once all three thread fields are null; e.g.
        // disconnect() cancels the reader, its read() throws, and the Handler still gets
        // MESSAGE_DISCONNECTED.
        if (mConnectDevice != null) {
            Logger.logInfo("disconnect ble debice : " + mConnectDevice.getName() + ", " + mConnectDevice.getAddress());
        }
        sendHandle(BleUtil.MESSAGE_DISCONNECTED);
        mConnectDevice = null;
        // disconnect() also clears the shared instance, so after a lost link getInstance() returns
        // a new object.
        disconnect();
        setState(BleUtil.STATE_NONE);
    }

    /**
     * 注册
     */
    public void setmHandler(Handler handler) {
        this.mHandler = handler;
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
        // Only stores the value; no message is sent to the Handler, so callers that want it
        // informed send their own code, as connected() does.
        this.mState = state;
    }

    /**
     * 获取蓝牙适配器
     */
    public BluetoothAdapter getBluetoothAdapter() {
        if (mBluetoothAdapter == null) {
            // The Android API returns null here on a device without Bluetooth.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return mBluetoothAdapter;
    }

    public synchronized void startListen() {
        //取消当前蓝牙的连接线程
        if (mSoketThread != null) {
            // Closing the reader's socket makes its read() throw; since mAcceptThread is set below
            // before the monitor is released, that reader's connectionLost() finds a newer thread
            // and reports nothing.
            mSoketThread.cancel();
            mSoketThread = null;
        }
        // A running AcceptThread is kept, so repeated calls do not open a second server socket.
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
        // An earlier attempt is cancelled only while the state is STATE_CONNECTING; otherwise the
        // field is simply replaced, and that older thread's later failure goes unreported because
        // it is no longer mConnectThread.
        if (mState == STATE_CONNECTING) {
            if (mConnectThread != null) {
                mConnectThread.cancel();
                mConnectThread = null;
            }
        }
        // The old reader's connectionLost() then sees mConnectThread set and returns without a
        // message.
        if (mSoketThread != null) {
            mSoketThread.cancel();
            mSoketThread = null;
        }
        //新建连接线程
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();

        // This method holds the monitor, so the new thread's connected() call or failure report
        // cannot run before this line, and STATE_CONNECTING never overwrites their result.
        setState(STATE_CONNECTING);
    }

    /**
     * 连接线程并作废
     */
    public synchronized void disconnect() {
        Logger.logInfo("dis device   " + mConnectThread + "  " + mSoketThread +" " + mAcceptThread);
        // Each cancel() closes a socket so the blocked connect(), read() or accept() in that
        // thread throws and the thread ends; with mConnectThread null, a cancelled ConnectThread
        // reports no failure.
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
        // Cleared even when this object came from the public constructor; the next getInstance()
        // creates a fresh object with no Handler.
        bleUtil = null;
        setState(STATE_NONE);
    }

    /**
     * Server side: one listening RFCOMM socket whose accepted connection is passed to connected()
     * while the object is listening or connecting.
     */
    private class AcceptThread extends Thread {
        private final BluetoothServerSocket mServerSocket;

        public AcceptThread() {
            BluetoothServerSocket serverSocket = null;
            try {
                // Uses mBluetoothAdapter directly, so getBluetoothAdapter() must already have been
                // called on this instance.
                serverSocket = mBluetoothAdapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
            } catch (IOException e) {
                Log.e("ContentValues", "listen() failed", e);
            }
            mServerSocket = serverSocket;
        }

        public void run() {
            setName("AcceptThread");
            // A failed listen leaves no server socket, and the thread ends at once without
            // notifying the Handler.
            if (mServerSocket == null) {
                return;
            }
            BluetoothSocket socket = null;
            // connected() sets STATE_CONNECTED, so the loop ends after one socket is handed over;
            // cancel() closing the server socket makes accept() throw and leaves through the break
            // instead.
            while (mState != STATE_CONNECTED) {
                try {
                    socket = mServerSocket.accept();
                } catch (IOException e) {
                    Log.e("ContentValues", "accept() failed", e);
                    break;
                }
                if (socket != null) {
                    synchronized (BleUtil.this) {
                        // An incoming socket is taken while listening and also while an outgoing
                        // attempt is in progress; connected() does not stop that attempt.
                        switch (mState) {
                            case STATE_LISTEN:
                            case STATE_CONNECTING:
                                connected(socket, socket.getRemoteDevice());
                                break;
                            case STATE_NONE:
                            case STATE_CONNECTED:
                                try {
                                    socket.close();
                                } catch (IOException e) {
                                    Log.e("ContentValues", "Could not close unwanted socket", e);
                                }
                                break;
                        }

                    }
                }
            }

        }

        public void cancel() {
            if (mServerSocket == null) {
                return;
            }
            try {
                mServerSocket.close();
            } catch (IOException e) {
                Log.e("ContentValues", "close() of server failed", e);
            }
        }
    }

    /**
     * 开启连接
     */
    public synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        //连接socket线程
        if (mSoketThread != null) {
            // The replaced reader's read() then throws, and because mSoketThread already holds a
            // different thread, its connectionLost() returns without a message.
            mSoketThread.cancel();
            mSoketThread = null;
        }

        mSoketThread = new SocketThread(socket);
        mSoketThread.start();

        this.mConnectDevice = device;

        // Both callers pass the device tied to the socket, which this getName() call needs to be
        // non-null.
        Logger.logInfo("connected ble device : " + mConnectDevice.getName() + ", " + mConnectDevice.getAddress());

        //更新ui
        sendHandle(BleUtil.STATE_CONNECTED);
        setState(STATE_CONNECTED);

    }

    /**
     * Client side: one outgoing RFCOMM attempt to mmDevice, so the blocking connect() runs on this
     * thread rather than the caller's.
     */
    private class ConnectThread extends Thread {
        private final BluetoothDevice mmDevice; //蓝牙设备
        private BluetoothSocket mmSocket;

        public ConnectThread(BluetoothDevice device) {
            mmDevice = device;
            BluetoothSocket tmp = null;
            try {
                tmp = mmDevice.createRfcommSocketToServiceRecord(SERVICE_UUID);
            } catch (IOException e) {
                Log.e("ContentValues", "create() failed", e);
            }
            mmSocket = tmp;
        }

        public void run() {
            Log.i("ContentValues", "BEGIN mConnectThread");

            try {
                // Blocks until linked or failed; cancel() closing mmSocket from another thread
                // makes it throw.
                mmSocket.connect();
            } catch (IOException e) {
                synchronized (BleUtil.this) {
                    // A cancel() from connect() or disconnect() is not reported as a failure.
                    if (mConnectThread == this) {
                        connectionFailed();
                    }
                }
                try {
                    // Closed after a failure whether or not the failure was reported.
                    mmSocket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                return;
            }

            // connected() is synchronized, so this waits until any connect() or disconnect() in
            // progress on another thread has finished.
            connected(mmSocket, mmDevice);
        }

        public void cancel() {
            try {
                mmSocket.close();
                Logger.logInfo("dis device  mmSocket close ");

            } catch (IOException e) {
                Log.e("ContentValues", "close() of connect socket failed", e);
            }
        }
    }


    /**
     * The reader is read under the monitor but written through outside it, so a blocking write
     * does not hold up connect(), disconnect() or the workers; when not connected the bytes are
     * dropped without notice.
     */
    public void write(byte[] out) {
        SocketThread reslut;
        synchronized (this) {
            if (mState != STATE_CONNECTED) return;
            reslut = mSoketThread;
        }
        // A reader cancelled after the snapshot still receives the call; its IOException is only
        // logged.
        reslut.write(out);
    }

    /**
     * Owns the open socket: run() splits the incoming byte stream into frames, while write() sends
     * on the same socket from the caller's thread.
     */
    private class SocketThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;
        public SocketThread(BluetoothSocket socket) {
            Log.d("ContentValues", "create ConnectedThread");
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Log.e("ContentValues", "没有创建临时sockets", e);
            }
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        public void run() {
            List<Byte> cacheByte;
            while (true) {
                // Each frame starts in a fresh list, so no bytes carry over from one frame to the
                // next.
                cacheByte = new ArrayList<Byte>();
                cacheByte.clear();
                boolean finish = false;
                try {
                    Logger.logInfo("SocketThread finish:" + finish);
                    while (!finish) {
                        int b = mmInStream.read();

                        cacheByte.add((byte) b);
                        // Bytes 1 and 2 give the body length through ByteUtil2.bytesToInt; the
                        // frame is complete at bodyLength + 4 bytes, e.g. a length of 10 completes
                        // at the 14th byte.
                        if (cacheByte.size() >= 3) {
                            int bodyLenget = ByteUtil2.bytesToInt(new byte[]{cacheByte.get(1), cacheByte.get(2)});
                            if (cacheByte.size() >= bodyLenget + 4) {
                                // Two slots longer than the frame, with the last two left 0, so a
                                // 14-byte frame is delivered as 16 bytes.
                                byte[] readBuff = new byte[cacheByte.size() + 2];
                                for (int j = 0; j < cacheByte.size(); j++) {
                                    readBuff[j] = cacheByte.get(j);
                                }
                                // With no Handler the finished frame is discarded.
                                if (mHandler != null) {
                                    Message readMsg = mHandler.obtainMessage(BleUtil.MESSAGE_READ);
                                    Bundle bundle = new Bundle();
                                    bundle.putByteArray(BleUtil.READ_MSG, readBuff);
                                    readMsg.setData(bundle);
                                    mHandler.sendMessage(readMsg);
                                }
                                // A complete frame ends the inner loop, delivered or not. The
                                // next pass starts with an empty buffer.
                                finish = true;
                            }
                        }

                    }

                } catch (IOException e) {
                    Log.e("ContentValues", "disconnected", e);
                    // Every read error, including one caused by cancel(), goes through
                    // connectionLost(), whose guard decides whether this reader still speaks for
                    // the link.
                    connectionLost();
                    break;
                }


            }
        }

        /**
         * On success the same array goes to the Handler as MESSAGE_WRITE in obj, with both args
         * -1; a failure is only logged and the state stays as it was.
         */
        public void write(byte[] buffer) {
            try {
                mmOutStream.write(buffer);
                Logger.logInfo("ble sent info success");
                if (mHandler != null) {
                    mHandler.obtainMessage(MESSAGE_WRITE, -1, -1, buffer).sendToTarget();
                }
            } catch (IOException e) {
                Log.e("ContentValues", "Exception during write", e);
            }
        }

        public void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
                Log.e("ContentValues", "close() of connect socket failed", e);
            }
        }
    }
}
