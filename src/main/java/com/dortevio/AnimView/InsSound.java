package com.dortevio.AnimView;

/**
 * @描述: 声音指令. Plays a sound (a file or its bytes) and lasts as long as the sound, or the given
 * time when the length is not known.
 */
public class InsSound extends Ins {

    private final IPlaySound player;
    private final String path;
    private final byte[] data;

    public InsSound(IPlaySound player, String path, long time) {
        super(time, false);
        this.player = player;
        this.path = path;
        this.data = null;
    }

    public InsSound(IPlaySound player, byte[] data, long time) {
        super(time, false);
        this.player = player;
        this.path = null;
        this.data = data;
    }

    @Override
    public void playSound() {
        if (player == null) {
            return;
        }
        player.stop();
        if (path != null) {
            player.setDataSource(path);
        } else if (data != null) {
            player.setDataSource(data);
        } else {
            return;
        }
        player.play();
    }
}
