package behavior;

/**
 * A behaviour record that only counts how often the app did it (reads of private data).
 */
public class ByteEncoder extends MessageParser {
    public ByteEncoder(String packageName, int readTimes) {
        super(packageName, readTimes, 0);
    }
}
