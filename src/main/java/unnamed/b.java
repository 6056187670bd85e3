/*
 * Keeps a fixed array of MIDI players addressed by their byte slot index. loadPlayer creates and
 * realizes a player in the first empty slot and returns that index, or -1. The other calls check
 * the index and the player's state, and return false rather than throw when either is wrong or the
 * media call fails. Slots are freed by closePlayer or closeAll, so with one slot a new track can
 * load only after the old one is closed.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class b {
    private Player[] players;

    /**
     * Closes players from any earlier array before replacing it, so repeated calls leave nothing
     * open.
     */
    public final void initPlayers(byte count) {
        closeAll();
        players = new Player[count];
    }

    public final byte loadPlayer(InputStream stream) {
        byte index = -1;
        
        if (players != null) {
            index = 0;
            int found = 0;
            while (index < players.length && found == 0) {
                if (players[index] == null) {
                    found = 1;
                    continue;
                }
                index++;
            }
            if (found == 0) {
                index = -1;
            } else {
                // A failed create or realize closes whatever was made, empties the slot and
                // returns -1.
                try {
                    players[index] = Manager.createPlayer(stream, "audio/midi");
                    players[index].realize();
                } catch (Exception e) {
                    if (players[index] != null) {
                        players[index].close();
                    }
                    players[index] = null;
                    index = -1;
                }
            }
        }
        return index;
    }

    /**
     * Succeeds only from REALIZED, so calling it on a prefetched or started player returns false.
     */
    public final boolean prefetchPlayer(byte player) {
        boolean ok = false;
        
        if (players != null && player > -1 && player < players.length && players[player] != null && players[player].getState() == Player.REALIZED) {
            try {
                players[player].prefetch();
                ok = true;
            } catch (Exception e) {
                ok = false;
            }
        }
        return ok;
    }

    public final boolean closePlayer(byte player) {
        boolean ok = false;
        
        if (players != null && player > -1 && player < players.length && players[player] != null) {
            try {
                players[player].close();
                ok = true;
            } catch (Exception e) {
                ok = false;
            } finally {
                players[player] = null;
            }
        }
        return ok;
    }

    public final boolean startPlayer(byte player) {
        boolean ok = false;
        
        if (players != null && player > -1 && player < players.length && players[player] != null) {
            try {
                // A loop count of 1 plays the track once.
                players[player].setLoopCount(1);
                players[player].start();
                ok = true;
            } catch (Exception e) {
                ok = false;
            }
        }
        return ok;
    }

    public final boolean stopPlayer(byte player) {
        boolean ok = false;
        
        if (players != null && player > -1 && player < players.length && players[player] != null && players[player].getState() == Player.STARTED) {
            try {
                players[player].stop();
                ok = true;
            } catch (Exception e) {
                ok = false;
            }
        }
        return ok;
    }

    public final void closeAll() {
        if (players != null) {
            for (int i = 0; i < players.length; i++) {
                if (players[i] != null) {
                    players[i].close();
                    players[i] = null;
                }
            }
        }
    }
}
