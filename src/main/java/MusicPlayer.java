/*
 * Plays a looping MIDI track and releases the previous player before each new one starts. Every
 * media call swallows its own exceptions, so a failed step does not stop the ones after it.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MusicPlayer {

    private Player player = null;
 

    public synchronized void play() {

    	startPlayer(RectUtil.musicBase + ".mid", "audio/midi"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Each step's exception is swallowed, so this also runs when no player exists yet.
     */
    public synchronized void release() {
        try {
            player.deallocate();
        } catch (final Exception err) {
        }

        try {
            player.close();
        } catch (final Exception err) {
        }

        player = null;
    }

 

    private void startPlayer(String resourceName, String songType) {

        // Stops and frees any earlier track first.
        release();
 

        try { player = Manager.createPlayer(getClass().getResourceAsStream(

resourceName), songType); } catch (final Exception err) { } try { player.realize(); } catch (final Exception err) { }
 

        try {

            player.prefetch();
            player.setMediaTime(0);
           

        } catch (final Exception err) {
        }

 
        try {

            // A loop count of -1 makes the track repeat without end.
            player.setLoopCount(-1);

            player.start();

        } catch (final Exception err) {
        }

    }
 

}
