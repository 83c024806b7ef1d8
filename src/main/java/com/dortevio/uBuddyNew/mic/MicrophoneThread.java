/*
 * Records audio from a bound remote service into a WAV file and runs a simple loudness-based voice
 * activity detector over it. The constructor binds the service and starts a handler thread.
 * startRecord opens the file with a blank 44-byte header and registers a data callback, then 600
 * ms later fires onStart and sends start commands. Each audio callback is handed to the handler
 * thread, where its level moves the state from recording to speaking, or to a front or back
 * silence timeout. Buffers are written and passed to the listener while recording or speaking.
 * Stopping patches the header with the final lengths, reports the prior state to onStop, sends a
 * stop command and unregisters the callback, and release then unbinds and ends the thread.
 */
package com.dortevio.uBuddyNew.mic;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.elravo.ssp.micaidl.BTcmd;
import com.elravo.ssp.micaidl.ServiceTool;
import com.elravo.ssp.noahsppbtoperator.INoahSppData;
import com.elravo.ssp.noahsppbtoperator.INoahSppOperator;
import com.dortevio.uBuddyNew.server_eval.util.AILog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class MicrophoneThread implements RecordDevice {

	private static final String TAG = "MicrophoneThread";
	/**
	 * Gates writing the placeholder header at start and patching it on stop; with it false the
	 * file would hold raw PCM only.
	 */
	public static final boolean WAV_FLAG = true;
 	private Context mContext;
 	/**
 	 * Changed from the caller's thread and the handler thread; volatile makes each change visible,
 	 * while the start task, the silence checks and stopRecordDirect also run under the instance
 	 * lock.
 	 */
 	private volatile int state = STATE_DEFAULT;

 	private OnRecordStateListener onRecordStateListener;

 	/**
     * 	前置静音超时默认时间
     */
    private long frontVadTime = -1;
    /**
     * 后置静音超时默认时间
     */
    private long backVadTime = -1;

    /**
     * Set when the binding connects and cleared on disconnect; every remote call checks it for
     * null first and is skipped otherwise.
     */
    private INoahSppOperator mINoahSppOperator;
    /**
     * Runs on a binder thread, so it only forwards codes 515, whose bytes the handler treats as
     * PCM, and 66 to the handler thread; any other code is dropped.
     */
    protected INoahSppData mINoahSppTestData = new INoahSppData.Stub() {
        @Override
        public void getData(int ret, byte[] bytes) throws RemoteException {
            if (ret == 515) {
                sendDataToThreadHandler(mTestHandler, 515, bytes);
            } else if (ret == 66) {
                sendDataToThreadHandler(mTestHandler, 66, bytes);
            }
        }
    };

    private HandlerThread mTestThread;
    /**
     * Handler on the test thread; buffer processing and the delayed start task run on it one at a
     * time, in order.
     */
    private Handler mTestHandler;
	/**
	 * wav header default 44
	 */
	private static final int HEAD_LENGTH = 44;
	/**
	 * Target file set by setRecordPath; a null or empty path skips file creation and header
	 * writing.
	 */
	private String path;
    protected FileOutputStream outputStream = null;
    /**
     * Wraps outputStream; all writes go through it, and releaseStream closes both.
     */
    protected BufferedOutputStream bufferedOutputStream = null;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
	    @Override
	    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            AILog.i(TAG, "麦克风服务连接成功");
            // Until this runs, register, send and unregister calls do nothing, and sendCMD returns
            // 0.
            mINoahSppOperator = INoahSppOperator.Stub.asInterface(iBinder);
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName componentName) {
            AILog.i(TAG, "麦克风服务连接断开");
            mINoahSppOperator = null;
	    }
    };

	public MicrophoneThread(Context context, OnRecordStateListener l) {
        // Negative timeouts disable both silence checks, since the handler only tests them when
        // they are greater than zero.
        this(context, l, -1L, -1L);
	}

	public MicrophoneThread(Context context, OnRecordStateListener l, long frontVadTime, long backVadTime) {
        mContext = context;
        onRecordStateListener = l;
        this.frontVadTime = frontVadTime;
        this.backVadTime = backVadTime;
        state = STATE_DEFAULT;
        connectRemoteSppService(mContext, mServiceConnection);
        initThreadHandler();
    }

	public void setRecordPath(String path) {
		this.path = path;
	}

    private long last;

    /**
     * Accepted only from the default or ended state; a call while recording or speaking is
     * ignored.
     */
    public void startRecord() {
        AILog.i(TAG, "startRecord: state=" + state);
		if (state == STATE_DEFAULT || state == STATE_RECORD_END) {
            state = STATE_RECORDING;
			// Deletes and recreates the file, so each session overwrites any earlier recording at
			// the same path.
			initRecorderFile(path);
			if (WAV_FLAG)
				writeWavHead();
            // The callback is registered before the delayed start task, so buffers can arrive and
            // be processed before onStart fires.
            registerRemoteImpl();
            if (mTestHandler != null) {
                // After 600 ms on the handler thread the start is confirmed only if no stop
                // happened meanwhile; otherwise onStart and both commands are skipped.
                mTestHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (MicrophoneThread.this) {
                        if (state != STATE_RECORDING && state != STATE_SPEAKING) {
                            return;
                        }
                        // Starting point for the front silence timeout: staying silent longer than
                        // frontVadTime after this moment ends the recording.
                        last = System.currentTimeMillis();
                        AILog.i(TAG, "last: " + last);
                        if (onRecordStateListener != null) {
                            onRecordStateListener.onStart();
                        }
                        // Both results are only logged; sendCMD returns 0 when the service is not
                        // connected or the call fails.
                        int retCmdStts1 = sendCMD(7654, BTcmd.CommonCmd.MODE_WAKE);
                        int retCmdStts2 = sendCMD(81, null);
                        AILog.i(TAG, "retCmdStts1: " + retCmdStts1 + ", retCmdStts2: " + retCmdStts2);
                        }
                    }
                }, 600);
            }
		}
	}

	/**
	 * The state is ended and the header patched before the stop command is sent and the callback
	 * removed; buffers still queued on the handler are then dropped, because the state is no
	 * longer recording or speaking.
	 */
	public void stopRecord() {
        AILog.i(TAG, "stopRecord: state=" + state);
        if (state != STATE_DEFAULT && state != STATE_RECORD_END) {
            stopRecordDirect();
            int retCmdStts = sendCMD(82, null);
            AILog.i(TAG, "retCmdStts: " + retCmdStts);
            unregisterRemoteImpl();
        }
	}

    /**
     * Synchronized so it cannot interleave with the silence checks, and reentered from them when a
     * timeout calls stopRecord. Unlike stopRecord it sends no command and leaves the callback
     * registered.
     */
    public synchronized void stopRecordDirect() {
        AILog.i(TAG, "stopRecordDirect: state=" + state);
        if (state != STATE_DEFAULT && state != STATE_RECORD_END) {
            // Keeps the reason for stopping: onStop receives 1 or 2 for a normal stop, and 3 or 4
            // for a front or back silence timeout.
            int lastState = state;
            state = STATE_RECORD_END;
			// The header is built from the file length on disk, which includes every saved buffer
			// because writePcm flushes after each write.
			if (WAV_FLAG)
				updateWavHead();
            if (onRecordStateListener != null) {
                onRecordStateListener.onStop(lastState);
            }
        }
    }

	@Override
	public void release() {
        // Unregisters only when connected; unbinds and closes streams either way.
        if (mINoahSppOperator != null) {
            unregisterRemoteImpl();
        }
        disconnectRemoteSppService(mContext, mServiceConnection);
        // Stops the looper, so messages still queued are discarded and later posts to mTestHandler
        // are not delivered.
        mTestThread.quit();
		releaseStream();
	}

    private void registerRemoteImpl() {
        AILog.i(TAG, "registerSppDataCb");
        if (mINoahSppOperator != null) {
            try {
                // Registered under the name "test"; unregisterRemoteImpl passes the same name and
                // callback.
                mINoahSppOperator.registerSppDataCb("test", mINoahSppTestData);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void unregisterRemoteImpl() {
        AILog.i(TAG, "unregisterSppDataCb");
        if (mINoahSppOperator != null) {
            try {
                mINoahSppOperator.unregisterSppDataCb("test", mINoahSppTestData);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Packs the bytes under the key "mbyte", which handleMessage reads back; msg.what carries the
     * service's result code.
     */
    private void sendDataToThreadHandler(Handler mHandler, int ret, byte[] bytes) {
        Message msg = mHandler.obtainMessage();
        msg.what = ret;
        Bundle mdl = new Bundle();
        mdl.putByteArray("mbyte", bytes);
        msg.setData(mdl);
        mHandler.sendMessage(msg);
    }

    private void initThreadHandler() {
        mTestThread = new HandlerThread("test");
        mTestThread.start();
        mTestHandler = new Handler(mTestThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 515) {
                    byte[] bytes = msg.getData().getByteArray("mbyte");
                    if (bytes != null) {
                        // Copied so the array written to the file and given to the listener is
                        // separate from the one held in the message bundle.
                        final byte[] gByte = Arrays.copyOf(bytes, bytes.length);
                        final int db = Utils.calcSoundDb(gByte, gByte.length);
                        // Example: positive samples averaging 999 give 10*log10(1000) = 30 dB,
                        // just reaching DB_THRESHOLD.
                        boolean hasVoice = db >= DB_THRESHOLD;
                        final long current = System.currentTimeMillis();
                        AILog.i(TAG, "db: " + db + ", hasVoice: " + hasVoice + ", state: " + state);
                        synchronized (MicrophoneThread.this) {
                        // The first loud buffer moves recording to speaking; while speaking, each
                        // loud buffer resets last, so the back timeout counts only trailing
                        // silence.
                        if (state == STATE_RECORDING) {
                            if (hasVoice) {
                                state = STATE_SPEAKING;
                                last = current;
                            } else {
                                // Example: with frontVadTime 5000 and last set at start, a silent
                                // buffer arriving 5001 ms later ends the session.
                                if (frontVadTime > 0 && (current - last) > frontVadTime) {
                                    //前置静音检测超时
                                    state = STATE_FRONT_VAD_TIME_OUT;
                                    AILog.i(TAG, "前置静音超时");
                                    // stopRecord sees the timeout state, ends the recording and
                                    // passes 3 to onStop; the check below then skips this buffer.
                                    stopRecord();
                                }
                            }
                        } else if (state == STATE_SPEAKING) {
                            if (hasVoice) {
                                last = current;
                            } else {
                                if (backVadTime > 0 && (current - last) > backVadTime) {
                                    //后置静音检测超时
                                    state = STATE_BACK_VAD_TIME_OUT;
                                    AILog.i(TAG, "后置静音超时");
                                    // Same path as the front timeout, with 4 reported to onStop.
                                    stopRecord();
                                }
                            }
                        }
                        // Only buffers that arrive while still recording or speaking are saved, so
                        // the buffer that triggered a timeout is not written.
                        if (state == STATE_RECORDING || state == STATE_SPEAKING) {
                            AILog.i(TAG, "writePcm");
                            writePcm(gByte);
                            if (onRecordStateListener != null) {
                                onRecordStateListener.onBufferReceived(gByte);
                            }
                        }
                        }
                    }
                } else if (msg.what == 66) {
                    AILog.i(TAG, "handleMessage: " + msg.what);
                }
            }
        };
    }

    /**
     * A field is nulled only after a successful close, so a failed close leaves it set.
     */
    protected void releaseStream() {
        if (bufferedOutputStream != null) {
            try {
                bufferedOutputStream.close();
                bufferedOutputStream = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
                outputStream = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Each step has its own guard, so a failed delete, mkdirs or create still goes on to open the
	 * stream.
	 */
	protected void initRecorderFile(String wavName) {
		if (!TextUtils.isEmpty(wavName)) {
			File file = new File(wavName);
			try {
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				file.createNewFile();
                // Restricts read and write permission on the new file to its owner.
                setMode(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
                // Closes any earlier streams before opening the new file, so only one file handle
                // is held.
                releaseStream();
                outputStream = new FileOutputStream(file);
				bufferedOutputStream= new BufferedOutputStream(outputStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
     * 写wav头部信息
	 */
	private void writeWavHead() {
		if (path != null && bufferedOutputStream != null) {
			//wav文件头默认44位
			byte[] wavHead = new byte[HEAD_LENGTH];
			try {
				// Zero bytes reserve the header space; updateWavHead overwrites them once the
				// total length is known.
				bufferedOutputStream.write(wavHead);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void updateWavHead() {
        AILog.i(TAG, "updateWavHead");
		PcmToWavUtil.updateWavHead(path);
	}

    private void setMode(File file) {
        if (file != null) {
            file.setReadable(true, true);
            file.setWritable(true, true);
        }
    }

    /**
	 * 写pcm字节数据到指定文件中
	 * @param audioData 音频字节数组
	 */
	protected void writePcm(byte[] audioData) {
		// Flushing after each buffer keeps the file length on disk current, which the header
		// update on stop relies on.
		if (audioData != null) {
			try {
				if (bufferedOutputStream != null) {
					bufferedOutputStream.write(audioData, 0, audioData.length);
					bufferedOutputStream.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * Returns the service's status, or 0 when the operator is null or the call throws, so a 0
     * cannot tell failure from a zero status.
     */
    protected int sendCMD(int cmd, byte[] supple_info) {
        int retCmdStts = 0;
        if (mINoahSppOperator != null) {
            try {
                retCmdStts = mINoahSppOperator.send(cmd, supple_info);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return retCmdStts;
    }

    private void connectRemoteSppService(Context context, ServiceConnection serviceConnection) {
        AILog.i(TAG, "connectRemoteSppService");
        try {
            // Skips binding when an operator is already held.
            if (mINoahSppOperator == null) {
                ServiceTool.connectRemoteSppService(context, serviceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void disconnectRemoteSppService(Context context, ServiceConnection serviceConnection) {
        AILog.i(TAG, "disconnectRemoteSppService");
        try {
            ServiceTool.disconnectRemoteSppService(context, serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one of the RecordDevice state constants.
     */
    public int getState() {
        return state;
    }
}
