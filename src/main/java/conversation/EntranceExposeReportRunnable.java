package conversation;

/**
 * Deferred call to ConversationInfo.reportEntranceExpose for owner.
 */
public final class EntranceExposeReportRunnable implements Runnable {
    public final ConversationInfo owner;

    public EntranceExposeReportRunnable(ConversationInfo owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ConversationInfo.reportEntranceExpose(owner);
    }
}
