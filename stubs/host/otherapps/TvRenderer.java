/*
 * Stand-in for a TV on the host's network: one DLNA media renderer (AVTransport and RenderingControl) that the Cling
 * stand-in finds on a search. It keeps the URI it is given, plays, pauses, seeks and stops it, and keeps its volume;
 * the position runs with the clock while playing.
 */
package otherapps;

import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.avtransport.callback.GetTransportInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;
import org.fourthline.cling.support.renderingcontrol.callback.GetVolume;

public class TvRenderer implements UpnpServiceImpl.NetworkDevice {

    private final RemoteDevice device;
    public volatile String uri;
    public volatile TransportState state = TransportState.NO_MEDIA_PRESENT;
    public volatile int volume = 30;
    private long positionMs;
    private long playingSince;

    public TvRenderer(String id, String name) {
        device = new RemoteDevice(new DeviceIdentity(new UDN(id)), new DeviceDetails(name),
                new Service(new UDAServiceType("AVTransport")), new Service(new UDAServiceType("RenderingControl")));
    }

    @Override
    public RemoteDevice getDevice() {
        return device;
    }

    @Override
    public synchronized void answer(ActionCallback action) {
        ActionInvocation invocation = action.getActionInvocation();
        switch (invocation.getActionName()) {
            case "SetAVTransportURI":
                // Only CurrentURI is kept; the CurrentURIMetaData argument that a UPnP renderer
                // takes with SetAVTransportURI is ignored here.
                uri = invocation.getInput("CurrentURI");
                positionMs = 0;
                state = TransportState.STOPPED;
                break;
            case "Play":
                if (uri == null) {
                    action.failure(invocation, new UpnpResponse(UpnpResponse.Status.NOT_FOUND), "no media");
                    return;
                }
                playingSince = System.currentTimeMillis();
                state = TransportState.PLAYING;
                break;
            case "Pause":
                positionMs = position();
                state = TransportState.PAUSED_PLAYBACK;
                break;
            case "Stop":
                positionMs = 0;
                state = TransportState.STOPPED;
                break;
            case "Seek":
                String[] t = invocation.getInput("Target").split(":");
                // Target is read only as hours:minutes:seconds, so "0:01:30" gives 90000 ms. The
                // Unit argument of the UPnP Seek action is ignored.
                positionMs = 1000L * (Long.parseLong(t[0]) * 3600 + Long.parseLong(t[1]) * 60 + Long.parseLong(t[2]));
                playingSince = System.currentTimeMillis();
                break;
            case "SetVolume":
                volume = Integer.parseInt(invocation.getInput("DesiredVolume"));
                break;
            case "GetPositionInfo":
                ((GetPositionInfo) action).received(invocation, new PositionInfo("00:00:00", time(position())));
                break;
            case "GetTransportInfo":
                ((GetTransportInfo) action).received(invocation, new TransportInfo(state));
                break;
            case "GetVolume":
                ((GetVolume) action).received(invocation, volume);
                break;
            default:
                action.failure(invocation, new UpnpResponse(UpnpResponse.Status.NOT_FOUND), "unknown action");
                return;
        }
        action.success(invocation);
    }

    private long position() {
        return state == TransportState.PLAYING ? positionMs + System.currentTimeMillis() - playingSince : positionMs;
    }

    private static String time(long ms) {
        long s = ms / 1000;
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
