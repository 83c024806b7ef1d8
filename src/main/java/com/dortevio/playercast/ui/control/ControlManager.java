/*
 * Process-wide singleton. Every action targets whatever device DeviceData currently holds, looked
 * up again on each call, and is sent through ClingManager's control point. Each public action
 * finds its service, wraps the matching Cling callback and reports through ControlCallback; a
 * missing device or service is reported before anything is sent. Action results reach
 * ControlCallback on the thread Cling calls back on, while polled info is posted to a main-looper
 * handler before it reaches the OnControlListener.
 */
package com.dortevio.playercast.ui.control;

import android.os.Handler;
import android.os.Looper;

import com.dortevio.playercast.callback.ControlCallback;
import com.dortevio.playercast.entity.AVTransportInfo;
import com.dortevio.playercast.entity.ClingDevice;
import com.dortevio.playercast.entity.RemoteItem;
import com.dortevio.playercast.entity.RenderingControlInfo;
import com.dortevio.playercast.manager.ClingManager;
import com.dortevio.playercast.ui.device.DeviceData;
import com.dortevio.playercast.utils.CastBroadReceiver;
import com.dortevio.playercast.utils.VError;
import com.dortevio.teachingvideo.utils.PlayerLog;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.avtransport.callback.GetTransportInfo;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.renderingcontrol.callback.GetVolume;
import org.fourthline.cling.support.renderingcontrol.callback.SetVolume;

/**
 * Controls playback on the selected renderer over UPnP (AVTransport and RenderingControl): start a
 * video, play, pause, stop, seek, volume. While the cast callback is on, the position, transport
 * state and volume are polled every second and passed to the OnControlListener.
 */
public class ControlManager {

    /**
     * Held only in the state field. Within this class only newPlayCast (TRANSITIONING) and destroy
     * (STOPED) change it; every other move comes from callers through setState.
     */
    public enum CastState {
        STOPED, PLAYING, PAUSED, TRANSITIONING
    }

    /**
     * Called on the main thread with a new object each time. onPositionInfo gets only position and
     * duration, and onTransportInfo gets only the state name.
     */
    public interface OnControlListener {
        void onPositionInfo(AVTransportInfo info);

        void onTransportInfo(AVTransportInfo info);

        void onVolume(RenderingControlInfo info);
    }

    private static final UDAServiceType AV_TRANSPORT = new UDAServiceType("AVTransport");
    private static final UDAServiceType RENDERING_CONTROL = new UDAServiceType("RenderingControl");
    /**
     * Delay between sending one poll round and the next. Replies are asynchronous, so a device
     * that answers slower than this can have several rounds outstanding at once.
     */
    private static final long POLL_GAP_MS = 1000;

    /**
     * Created lazily by getInstance and never cleared; destroy resets fields but keeps this
     * instance.
     */
    private static ControlManager instance;

    private CastState state = CastState.STOPED;
    private OnControlListener onControlListener;
    /**
     * Poll rounds and listener delivery all run on the main looper, so isPolling and
     * onControlListener are read there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stops a second call from starting a second chain, and lets a run that is already queued end
     * without rescheduling.
     */
    private boolean isPolling;

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked first, so a run that was queued before unInitCastCallback does nothing and
            // does not post again.
            if (!isPolling) {
                return;
            }
            pollInfo();
            // Rescheduled after the round is sent, which puts rounds about one second apart on the
            // handler's clock.
            handler.postDelayed(this, POLL_GAP_MS);
        }
    };

    /**
     * Synchronized, so threads racing on the first call share one instance.
     */
    public static synchronized ControlManager getInstance() {
        if (instance == null) {
            instance = new ControlManager();
        }
        return instance;
    }

    public CastState getState() {
        return state;
    }

    public void setState(CastState state) {
        this.state = state;
    }

    public void setOnControlListener(OnControlListener onControlListener) {
        this.onControlListener = onControlListener;
    }

    /**
     * Looks the device up on each call, so choosing another device affects the next action.
     * Returns null when there is no device or it lacks the service.
     */
    private Service findService(UDAServiceType type) {
        ClingDevice device = DeviceData.getInstance().getCurrClingDevice();
        return device == null ? null : device.getDevice().findService(type);
    }

    /** Returns the service, or reports DEVICE_IS_NULL / SERVICE_IS_NULL and returns null. */
    private Service requireService(UDAServiceType type, ControlCallback callback) {
        if (DeviceData.getInstance().getCurrClingDevice() == null) {
            if (callback != null) {
                callback.onError(VError.DEVICE_IS_NULL, "device is null");
            }
            return null;
        }
        Service service = findService(type);
        // With a null callback the error is dropped, but the null return still stops the caller.
        if (service == null && callback != null) {
            callback.onError(VError.SERVICE_IS_NULL, "service is null");
        }
        return service;
    }

    /**
     * Runs the action, or reports DEVICE_IS_NULL / SERVICE_IS_NULL when there is nothing to send
     * it to.
     */
    private boolean execute(ActionCallback action, ControlCallback callback) {
        if (DeviceData.getInstance().getCurrClingDevice() == null) {
            if (callback != null) {
                callback.onError(VError.DEVICE_IS_NULL, "device is null");
            }
            return false;
        }
        ControlPoint controlPoint;
        // Any NullPointerException raised while fetching the control point counts as having none,
        // and ends in SERVICE_IS_NULL just like a missing service.
        try {
            controlPoint = ClingManager.getInstance().getControlPoint();
        } catch (NullPointerException e) {
            controlPoint = null;
        }
        // Returning true only means the action was handed to the control point. Success or failure
        // arrives later through the action's own overrides.
        if (controlPoint == null || action.getActionInvocation().getService() == null) {
            if (callback != null) {
                callback.onError(VError.SERVICE_IS_NULL, "service is null");
            }
            return false;
        }
        controlPoint.execute(action);
        return true;
    }

    /**
     * Uses the UPnP response's status code when there is one, otherwise VError.UNKNOWN. A 500 from
     * the device therefore reaches the callback as 500 with Cling's message.
     */
    private static void fail(ControlCallback callback, UpnpResponse operation, String defaultMsg) {
        if (callback != null) {
            callback.onError(operation == null ? VError.UNKNOWN : operation.getStatusCode(), defaultMsg);
        }
    }

    private static void ok(ControlCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Casts the item from the beginning. */
    public void newPlayCast(RemoteItem item, ControlCallback callback) {
        // A null startTime makes the three-argument form skip its seek step.
        newPlayCast(item, null, callback);
    }

    /**
     * Casts the item and, with startTime ("HH:MM:SS"), seeks there once it plays. Other processes
     * casting to the same device are told to stop.
     */
    public void newPlayCast(final RemoteItem item, final String startTime, final ControlCallback callback) {
        // A null item is reported as VError.UNKNOWN before the state field changes.
        if (item == null) {
            fail(callback, null, "item is null");
            return;
        }
        // Set to TRANSITIONING before any check. This method does not change it again on any path,
        // so callers move it on with setState.
        setState(CastState.TRANSITIONING);
        Service service = requireService(AV_TRANSPORT, callback);
        if (service == null) {
            return;
        }
        // Runs SetAVTransportURI, then Play, then an optional Seek. Each step starts only after
        // the previous one succeeds, and the first failure goes to the callback.
        execute(new SetAVTransportURI(service, item.getUrl(), buildMetadata(item)) {
            @Override
            public void success(ActionInvocation invocation) {
                // The broadcast goes out only after the device has accepted the uri, and before
                // Play is requested.
                CastBroadReceiver.sendStartCast();
                // The inner callback passes Play errors through unchanged, with the device's code
                // and message.
                playCast(new ControlCallback() {
                    @Override
                    public void onSuccess() {
                        if (startTime != null) {
                            // Seek reports straight to the outer callback, so a seek failure
                            // arrives after the video has already started playing. For example,
                            // "00:01:30" jumps to 90 seconds.
                            seekCast(startTime, callback);
                        } else {
                            ok(callback);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg);
                        }
                    }
                });
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                fail(callback, operation, defaultMsg);
            }
        }, callback);
    }

    /**
     * Plays the device's current transport uri; newPlayCast also uses this as its second step.
     */
    public void playCast(final ControlCallback callback) {
        Service service = requireService(AV_TRANSPORT, callback);
        if (service == null) {
            return;
        }
        execute(new Play(service) {
            @Override
            public void success(ActionInvocation invocation) {
                ok(callback);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                fail(callback, operation, defaultMsg);
            }
        }, callback);
    }

    /**
     * Same pattern as playCast: the service is checked, Pause is sent and the result is relayed.
     */
    public void pauseCast(final ControlCallback callback) {
        Service service = requireService(AV_TRANSPORT, callback);
        if (service == null) {
            return;
        }
        execute(new Pause(service) {
            @Override
            public void success(ActionInvocation invocation) {
                ok(callback);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                fail(callback, operation, defaultMsg);
            }
        }, callback);
    }

    /**
     * Stops the device only. Polling, the listener and the state field are left as they are.
     */
    public void stopCast(final ControlCallback callback) {
        Service service = requireService(AV_TRANSPORT, callback);
        if (service == null) {
            return;
        }
        execute(new Stop(service) {
            @Override
            public void success(ActionInvocation invocation) {
                ok(callback);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                fail(callback, operation, defaultMsg);
            }
        }, callback);
    }

    /**
     * @param target "HH:MM:SS"
     */
    public void seekCast(String target, final ControlCallback callback) {
        Service service = requireService(AV_TRANSPORT, callback);
        if (service == null) {
            return;
        }
        // The target text is sent unchecked. A malformed value fails only on the device and comes
        // back through failure with its status code.
        execute(new Seek(service, target) {
            @Override
            public void success(ActionInvocation invocation) {
                ok(callback);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                fail(callback, operation, defaultMsg);
            }
        }, callback);
    }

    /**
     * @param volume 0 to 100
     */
    public void setVolumeCast(int volume, final ControlCallback callback) {
        // Uses RenderingControl rather than AVTransport, so a renderer without it reports
        // SERVICE_IS_NULL. The volume is sent without clamping.
        Service service = requireService(RENDERING_CONTROL, callback);
        if (service == null) {
            return;
        }
        execute(new SetVolume(service, volume) {
            @Override
            public void success(ActionInvocation invocation) {
                ok(callback);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                fail(callback, operation, defaultMsg);
            }
        }, callback);
    }

    /** Starts polling the renderer's position, transport state and volume. */
    public void initPlayerCastCallback() {
        if (isPolling) {
            return;
        }
        isPolling = true;
        // Posted rather than run directly, so the first round also happens on the main looper when
        // this is called from another thread.
        handler.post(pollRunnable);
    }

    /**
     * Clears the flag and removes queued runs. Replies already in flight still post to the
     * listener if it is set.
     */
    public void unInitCastCallback() {
        isPolling = false;
        handler.removeCallbacks(pollRunnable);
    }

    private void pollInfo() {
        // With no current device the round is skipped but polling goes on, and picks up once a
        // device is selected.
        if (DeviceData.getInstance().getCurrClingDevice() == null) {
            return;
        }
        // Up to three independent queries per round, each with a null ControlCallback. Failures
        // are only logged, and missing services are dropped silently.
        execute(new GetPositionInfo(findService(AV_TRANSPORT)) {
            @Override
            public void received(ActionInvocation invocation, PositionInfo positionInfo) {
                final AVTransportInfo info = new AVTransportInfo();
                // Relative time and track duration are copied as text, exactly as the device
                // returns them.
                info.setTimePosition(positionInfo.getRelTime());
                info.setMediaDuration(positionInfo.getTrackDuration());
                // The result is handed to the main thread and onControlListener is read there, so
                // a listener cleared by destroy in the meantime receives nothing.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onControlListener != null) {
                            onControlListener.onPositionInfo(info);
                        }
                    }
                });
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                PlayerLog.e("GetPositionInfo failed " + defaultMsg);
            }
        }, null);
        execute(new GetTransportInfo(findService(AV_TRANSPORT)) {
            @Override
            public void received(ActionInvocation invocation, TransportInfo transportInfo) {
                final AVTransportInfo info = new AVTransportInfo();
                // This is Cling's TransportState name, not a CastState value: a paused renderer
                // reports PAUSED_PLAYBACK, not PAUSED.
                info.setState(transportInfo.getCurrentTransportState().name());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onControlListener != null) {
                            onControlListener.onTransportInfo(info);
                        }
                    }
                });
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                PlayerLog.e("GetTransportInfo failed " + defaultMsg);
            }
        }, null);
        // Volume is polled only when the renderer has RenderingControl; otherwise the round ends
        // after the two AVTransport queries.
        Service renderingControl = findService(RENDERING_CONTROL);
        if (renderingControl == null) {
            return;
        }
        execute(new GetVolume(renderingControl) {
            @Override
            public void received(ActionInvocation invocation, final int currentVolume) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onControlListener != null) {
                            onControlListener.onVolume(new RenderingControlInfo(currentVolume));
                        }
                    }
                });
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                PlayerLog.e("GetVolume failed " + defaultMsg);
            }
        }, null);
    }

    /** DIDL-Lite description of the item for SetAVTransportURI. */
    private static String buildMetadata(RemoteItem item) {
        // Builds one DIDL-Lite item of class videoItem with a fixed parentID. Its res element
        // carries size, duration, resolution and the url. Every string passes through escape, so a
        // title "A & B" is written as "A &amp; B".
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" "
                + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
                + "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"" + escape(item.getId()) + "\" parentID=\"0\" restricted=\"1\">"
                + "<dc:title>" + escape(item.getTitle()) + "</dc:title>"
                + "<dc:creator>" + escape(item.getCreator()) + "</dc:creator>"
                + "<upnp:class>object.item.videoItem</upnp:class>"
                + "<res protocolInfo=\"http-get:*:video/*:*\" size=\"" + item.getSize() + "\" duration=\""
                + escape(item.getDuration()) + "\" resolution=\"" + escape(item.getResolution()) + "\">"
                + escape(item.getUrl()) + "</res></item></DIDL-Lite>";
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        // The ampersand is replaced first; done later, it would turn the & inside &lt; into
        // &amp;lt;. Apostrophes are kept, since every attribute built here uses double quotes.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Stops polling, drops the listener and resets the state to STOPED. The singleton and
     * DeviceData's device selection stay as they are.
     */
    public void destroy() {
        unInitCastCallback();
        onControlListener = null;
        state = CastState.STOPED;
    }
}
