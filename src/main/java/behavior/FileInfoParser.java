package behavior;

/**
 * A behaviour record that measures how long the app kept doing it.
 */
public class FileInfoParser extends MessageParser {
    public FileInfoParser(String packageName, long duration) {
        super(packageName, 0, duration);
    }
}
