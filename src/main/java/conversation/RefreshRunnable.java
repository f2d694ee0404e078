package conversation;

/**
 * Deferred call to ConversationInfo.reportEntranceExpose for owner.
 */
public final class RefreshRunnable implements Runnable {
    public final ConversationInfo owner;

    public RefreshRunnable(ConversationInfo owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ConversationInfo.reportEntranceExpose(owner);
    }
}
