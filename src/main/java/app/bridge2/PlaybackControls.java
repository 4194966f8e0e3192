/*
 * Declares a setter-only contract for playback and display state; an implementer receives each
 * change as a separate call, and the interface gives no way to read values back.
 */
package app.bridge2;

import java.util.ArrayList;

public interface PlaybackControls {
    void setVolume(float volume);

    void setMuted(boolean muted);

    void setLooping(boolean looping);

    /**
     * Raw ArrayList, so the element type of the playlist is not checked at compile time.
     */
    void setPlaylist(ArrayList playlist);

    void setRepeatMode(int repeatMode);

    void setSource(g4.d_2 source);

    void setSpeed(float speed);

    void setQueue(ArrayList queue);

    void setCover(g4.d_2 cover);

    void setPosition(int position);

    void setVisible(boolean visible);
}
