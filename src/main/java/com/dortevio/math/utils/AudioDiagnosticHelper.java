/*
 * Collects a read-only snapshot of the device's audio state into one multi-line report string. The
 * report covers the system build, the audio mode, media and call volume, the output devices and
 * the routing flags, followed by two fixed lines of text. getDiagnosticInfo makes every query
 * through AudioManager. It turns mode and device type codes into readable labels with the two
 * private switch helpers. Nothing on the device is changed.
 */
package com.dortevio.math.utils;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

/**
 * 音频诊断辅助类
 * 用于诊断音频播放问题
 */
public class AudioDiagnosticHelper {
    
    /**
     * 获取音频诊断信息
     */
    public static String getDiagnosticInfo(Context context) {
        StringBuilder info = new StringBuilder();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        
        // Without an AudioManager, a single short message is returned instead of any part of the
        // report.
        if (audioManager == null) {
            return "AudioManager 为空";
        }
        
        info.append("=== 音频诊断信息 ===\n\n");
        
        // 1. 系统信息
        info.append("【系统信息】\n");
        info.append("Android 版本: ").append(Build.VERSION.RELEASE).append("\n");
        info.append("API Level: ").append(Build.VERSION.SDK_INT).append("\n");
        info.append("设备型号: ").append(Build.MODEL).append("\n");
        info.append("设备厂商: ").append(Build.MANUFACTURER).append("\n\n");
        
        // 2. 音频模式
        info.append("【音频模式】\n");
        int mode = audioManager.getMode();
        String modeStr = getAudioModeString(mode);
        info.append("当前音频模式: ").append(modeStr).append(" (").append(mode).append(")\n\n");
        
        // 3. 音量信息
        info.append("【音量信息】\n");
        int musicVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int musicMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        info.append("媒体音量: ").append(musicVol).append("/").append(musicMax)
            .append(" (").append(musicVol * 100 / musicMax).append("%)\n");
        
        int voiceVol = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        int voiceMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        // Call volume is shown as a raw level only, without a percentage.
        info.append("通话音量: ").append(voiceVol).append("/").append(voiceMax).append("\n\n");
        
        // 4. 输出设备
        info.append("【音频输出设备】\n");
        // Lists each current output device on its own line with its label and ID; an empty array
        // leaves the section with no entries.
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo device : devices) {
            info.append("- ").append(getDeviceTypeName(device.getType()))
                .append(" (ID: ").append(device.getId()).append(")\n");
        }
        info.append("\n");
        
        // 5. 其他状态
        info.append("【音频状态】\n");
        info.append("扬声器开启: ").append(audioManager.isSpeakerphoneOn()).append("\n");
        info.append("蓝牙SCO开启: ").append(audioManager.isBluetoothScoOn()).append("\n");
        info.append("有线耳机连接: ").append(audioManager.isWiredHeadsetOn()).append("\n");
        info.append("音乐活跃: ").append(audioManager.isMusicActive()).append("\n\n");
        
        // 6. 其他信息
        info.append("【其他信息】\n");
        // These two lines are fixed text, not read from the device.
        info.append("支持的音频属性: AudioAttributes.FLAG_AUDIBILITY_ENFORCED\n");
        info.append("推荐配置: USAGE_MEDIA + CONTENT_TYPE_MOVIE\n");
        
        return info.toString();
    }
    
    /**
     * 获取音频模式字符串
     */
    private static String getAudioModeString(int mode) {
        // Maps the four handled mode constants to labels; any other value falls to the unknown
        // label, while the raw number still appears beside it in the report.
        switch (mode) {
            case AudioManager.MODE_NORMAL:
                return "正常模式";
            case AudioManager.MODE_RINGTONE:
                return "铃声模式";
            case AudioManager.MODE_IN_CALL:
                return "通话模式";
            case AudioManager.MODE_IN_COMMUNICATION:
                return "通信模式";
            default:
                return "未知模式";
        }
    }
    
    /**
     * 获取设备类型名称
     */
    private static String getDeviceTypeName(int type) {
        switch (type) {
            case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                return "内置扬声器";
            case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                return "听筒";
            case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                return "有线耳机";
            case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                return "有线耳机(无麦)";
            case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                return "蓝牙音频";
            case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                return "蓝牙通话";
            case AudioDeviceInfo.TYPE_USB_HEADSET:
                return "USB耳机";
            case AudioDeviceInfo.TYPE_USB_DEVICE:
                return "USB音频设备";
            default:
                // For unhandled device types, the raw type number is embedded in the label, so
                // each device line still identifies its type.
                return "其他设备(type=" + type + ")";
        }
    }
}
