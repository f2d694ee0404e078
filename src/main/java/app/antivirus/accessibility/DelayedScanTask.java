package app.antivirus.accessibility;

/**
 * Runnable that passes a flag to an {@link AntiVirusManager}.
 */
public final class DelayedScanTask implements Runnable {

    /**
     * Captures both arguments so the call can be handed to a Handler or executor and run later
     * unchanged.
     */
    public final AntiVirusManager scanner;
    public final boolean forceScan;

    /**
     * Creates a scan task with the specified scanner and flag.
     *
     * @param scanner  the AntiVirusManager to execute the scan
     * @param forceScan the flag passed to the scanner
     */
    public DelayedScanTask(AntiVirusManager scanner, boolean forceScan) {
        this.scanner = scanner;
        this.forceScan = forceScan;
    }

    @Override
    public void run() {
        AntiVirusManager.runScan(scanner, forceScan);
    }
}
