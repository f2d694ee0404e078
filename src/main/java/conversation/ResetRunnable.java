/*
 * When run, this calls ConversationInfo.reportEntranceClick for the ConversationInfo captured at
 * construction, so the call can be posted and run later.
 */
package conversation;

public final class ResetRunnable implements Runnable {
    public final ConversationInfo owner;

    public ResetRunnable(ConversationInfo owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ConversationInfo.reportEntranceClick(owner);
    }
}
