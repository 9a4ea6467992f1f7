/*
 * Three untyped slots whose meaning is set by the creating class.
 */
package task;

/**
 * A small holder of an owner, a file and its data. A recording carries its CustomVoiceFragment,
 * its File and the TextView that shows the elapsed time (RecordingThread, ElapsedTickTask,
 * PostedTask); CustomTextFragment keeps one per encoded text line with the line's codes in data
 * and its font dots in file.
 */
public final class FileLoadTask {
    /**
     * All three fields are Object, so each reader casts them to the types its creator stored.
     */
    public final Object owner;
    public final Object file;
    public final Object data;

    public FileLoadTask(Object owner, Object file, Object data) {
        this.owner = owner;
        this.file = file;
        this.data = data;
    }
}
