package com.dortevio.mathmodel.parser;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.dortevio.mathmodel.Utils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads a chase (ZHUIJI) library: the scene (track length, units, start and end pictures and
 * names, background picture and sound), the roles (numbered from 1: name, avatar, sprite strip,
 * start position) and the animation processes (per role: speed, time, direction; then a tip).
 * Libraries: 0 command, 1 texts, 2/3 picture index/data, 4/5 sound index/data (see LibFile).
 * Command lib, all 2-byte values: the OverView fields in order; role count and per role roleId,
 * nameId, avatarId, imgId, frameCount, frameSpeed, imgWidth, imgHeight, startPosition, speed,
 * time, direction; process count and per process tipTime, tipType, tipId, tipSoundId, role count
 * and per role roleId, speed, time, direction.
 */
public class ZhuijiParser {
    private OverView overView = new OverView();
    private final ArrayList<AnimProcess> processes = new ArrayList<>();
    private final SparseArray<Role> roles = new SparseArray<>();
    private SparseArray<String> texts = new SparseArray<>();
    private SparseArray<Bitmap> imgs = new SparseArray<>();
    private final SparseArray<Sound> soundAddrs = new SparseArray<>();
    private boolean isZhuiji;

    public class OverView {
        public int type;
        public int totalDistance;
        public int timeUnitId;
        public int distanceUnitId;
        public int bgImgId;
        public int leftImgId;
        public int rightImgId;
        public int leftNameId;
        public int rightNameId;
        public int bgSoundId = -1;
    }

    public class Role {
        public int roleId;
        public int nameId;
        public int avatarId;
        public int imgId;
        public int frameCount;
        public int frameSpeed;
        public int imgWidth;
        public int imgHeight;
        public float startPosition;
        /** Distance units a second. */
        public float speed;
        /** Seconds, -1 for no limit. */
        public int time = -1;
        /** 1 forward, -1 backward. */
        public int direction = 1;
    }

    public class AnimProcess {
        public ArrayList<Role> roles = new ArrayList<>();
        /** Seconds the tip stays. */
        public int tipTime;
        /** 0 text, 1 picture, 2 sound. */
        public int tipType;
        public int tipId;
        public int tipSoundId = -1;
    }

    public class Sound {
        private final long adds;
        private final long length;

        Sound(long adds, long length) {
            this.adds = adds;
            this.length = length;
        }

        public long getAdds() {
            return adds;
        }

        public long getLength() {
            return length;
        }
    }

    /**
     * Only for getSoundByAddr.
     */
    public ZhuijiParser() {
    }

    public ZhuijiParser(String filePath) {
        LibFile lib = LibFile.open(filePath);
        if (lib == null) {
            return;
        }
        try {
            isZhuiji = lib.libType == Utils.LibType.ZHUIJI && readCommand(lib.block(0));
            if (isZhuiji) {
                texts = lib.texts(1);
                imgs = lib.images(2, 3);
                SparseArray<long[]> sounds = lib.items(4, 5);
                for (int i = 0; i < sounds.size(); i++) {
                    soundAddrs.put(sounds.keyAt(i), new Sound(sounds.valueAt(i)[0], sounds.valueAt(i)[1]));
                }
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            isZhuiji = false;
        } finally {
            lib.close();
        }
    }

    private boolean readCommand(byte[] data) {
        if (data == null) {
            return false;
        }
        int[] pos = {0};
        overView.type = next(data, pos);
        overView.totalDistance = next(data, pos);
        overView.timeUnitId = next(data, pos);
        overView.distanceUnitId = next(data, pos);
        overView.bgImgId = next(data, pos);
        overView.leftImgId = next(data, pos);
        overView.rightImgId = next(data, pos);
        overView.leftNameId = next(data, pos);
        overView.rightNameId = next(data, pos);
        overView.bgSoundId = next(data, pos);
        int roleCount = next(data, pos);
        for (int i = 0; i < roleCount; i++) {
            Role role = new Role();
            role.roleId = next(data, pos);
            role.nameId = next(data, pos);
            role.avatarId = next(data, pos);
            role.imgId = next(data, pos);
            role.frameCount = next(data, pos);
            role.frameSpeed = next(data, pos);
            role.imgWidth = next(data, pos);
            role.imgHeight = next(data, pos);
            role.startPosition = next(data, pos);
            role.speed = next(data, pos);
            role.time = next(data, pos);
            role.direction = next(data, pos);
            roles.put(i + 1, role);
        }
        int processCount = next(data, pos);
        for (int i = 0; i < processCount; i++) {
            AnimProcess process = new AnimProcess();
            process.tipTime = next(data, pos);
            process.tipType = next(data, pos);
            process.tipId = next(data, pos);
            process.tipSoundId = next(data, pos);
            int count = next(data, pos);
            for (int j = 0; j < count; j++) {
                Role state = new Role();
                state.roleId = next(data, pos);
                state.speed = next(data, pos);
                state.time = next(data, pos);
                state.direction = next(data, pos);
                process.roles.add(state);
            }
            processes.add(process);
        }
        return true;
    }

    /** The next 2-byte value of a command lib. */
    static int next(byte[] data, int[] pos) {
        int value = Utils.convertToInt(data, pos[0], 2);
        pos[0] += 2;
        return value;
    }

    public boolean isZhuiji() {
        return isZhuiji;
    }

    public OverView getOverView() {
        return overView;
    }

    public ArrayList<AnimProcess> getProcesses() {
        return processes;
    }

    public SparseArray<Role> getRoles() {
        return roles;
    }

    public SparseArray<String> getTexts() {
        return texts;
    }

    public SparseArray<Bitmap> getImgs() {
        return imgs;
    }

    public SparseArray<Sound> getSoundAddrs() {
        return soundAddrs;
    }

    public byte[] getSoundByAddr(String filePath, long addr, int length) {
        return LibFile.soundAt(filePath, addr, length);
    }
}
