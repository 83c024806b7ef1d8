/*
 * Stand-in for the native key writer (libnssvideodecryptkey) behind NSSVideodecryptkey, as a Robolectric shadow. On
 * the device it writes the play arguments of an .avy (file, offset, length, key) to /tmp for the system's media
 * player; on the host it hands them to the host's media player (Robolectric's ShadowMediaPlayer) instead, which
 * then knows the file's video: the video of the container at the offset (the host's .avy format, AvyFile), read with
 * its key, as a plain video of the length in ms its first line gives. It answers 0 when written; -1 when the file
 * holds no container there or no plain video of that length (the player then refuses the file).
 */
package avy;

import com.dortevio.nss.data.NSSVideodecryptkey;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@Implements(NSSVideodecryptkey.class)
public class ShadowNSSVideodecryptkey {

    /** The caller passes the file's path, its type, the container's offset and the video's length. */
    @Implementation
    protected static int WriteVideoArgsToFileByC(byte[] videoArgs, int type, int keySize, int encryptType) {
        String path = new String(videoArgs);
        byte[] key = new byte[AvyFile.KEY_LENGTH];
        if (AvyFile.key(path, keySize, key) < 0) {
            return -1;
        }
        int ms = AvyFile.playLength(path, keySize + AvyFile.HEAD, encryptType, key);
        if (ms < 0) {
            return -1;
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return 0;
    }
}
