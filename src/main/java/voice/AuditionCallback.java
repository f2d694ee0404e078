/*
 * Abstract sink for audition playback events. Subclasses implement all three, receiving the clip
 * length in milliseconds and the number of the voice that ended.
 */
package voice;

/**
 * Events of the voice changer audition (the user's own voice played back through the chosen
 * voice): a clip starts with its length in ms, a clip ends, and whether voices may be picked while
 * it runs.
 */
public abstract class AuditionCallback {

    public abstract void onPlayStart(long durationMs);

    public abstract void onPlayEnd(int voiceNumber);

    public abstract void setSelectEnabled(boolean enable);
}
