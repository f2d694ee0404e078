// Stand-in for the push SDK's message action types (the kinds of message a push connection
// carries), written from the SDK's own switch map in this tree (com.xiaomi.mipush.sdk.ActionTypeSwitchMap).
package message;

public enum ActionType {
    Registration,
    UnRegistration,
    Subscription,
    UnSubscription,
    SendMessage,
    Command,
    Notification
}
