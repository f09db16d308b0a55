package molo.voice;

/**
 * The running time of the current voice call, which the voice model's ticker fills once a second:
 * id holds the whole seconds since the call opened, and hours, minutes and seconds the same split
 * up for display.
 */
public final class VoiceRecorder {
    /**
     * Example: 3725 seconds show as hours 1, minutes 2 and seconds 5.
     */
    public long id;
    public long hours;
    public long minutes;
    public long seconds;
}
