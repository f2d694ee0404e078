/*
 * Static helpers over UserHandle arithmetic, ActivityManager and UserManager, with many aliases
 * that route to one method. Two different users are in play: the process's own user
 * (UserHandle.myUserId) and the device's foreground user (ActivityManager.getCurrentUser); the
 * helpers differ on which one they ask about. The UserManager queries use the context in
 * AppContextHolder, which must be set before they are called.
 */
package com.miui.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.UserInfo;
import android.os.Process;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.os.UserManager;
import android.view.WindowManager;

import com.miui.common.AppContextHolder;

import java.util.List;

/** User ids, handles and uids: plain UserHandle / UserManager arithmetic and queries. */
public class UserUtils {
    /** The second-space (XSpace) user. */
    private static final int XSPACE_USER_ID = 999;

    private static UserManager userManager() {
        // The service is looked up again on every call; nothing is cached.
        return (UserManager) AppContextHolder.getContext().getSystemService(Context.USER_SERVICE);
    }

    // ---- ids of the foreground and of this process's user
    public static int getCurrentUserId() {
        // The device-wide foreground user, the same in every process; currentUserId is an alias.
        return ActivityManager.getCurrentUser();
    }

    public static int currentUserId() {
        return getCurrentUserId();
    }

    public static int getUserId() {
        // The user this process runs as, taken from its uid; getMyUserId and myUserId are aliases.
        return UserHandle.myUserId();
    }

    public static int getMyUserId() {
        return UserHandle.myUserId();
    }

    public static int myUserId() {
        return UserHandle.myUserId();
    }

    // ---- uid <-> user id / app id
    public static int getUserId(int uid) {
        // The uid divided by the per-user range: 1010123 gives 10; the four methods below are
        // aliases.
        return UserHandle.getUserId(uid);
    }

    public static int getUserIdByUid(int uid) {
        return UserHandle.getUserId(uid);
    }

    public static int getUserIdForUid(int uid) {
        return UserHandle.getUserId(uid);
    }

    public static int getUserIdOf(int uid) {
        return UserHandle.getUserId(uid);
    }

    public static int getUserIdFromUid(int uid) {
        return UserHandle.getUserId(uid);
    }

    public static int getAppId(int uid) {
        // The uid's remainder within one user: 1010123 gives 10123.
        return UserHandle.getAppId(uid);
    }

    /** The uid that the app of {@code uid} has under {@code userId}. */
    public static int getUid(int userId, int uid) {
        // Example: getUid(999, 1010123) takes app id 10123 and gives 99910123.
        return UserHandle.getUid(userId, UserHandle.getAppId(uid));
    }

    public static int getUidForUser(int userId, int uid) {
        return getUid(userId, uid);
    }

    public static int toMainSpaceUid(int uid) {
        // Example: 99910123 becomes 10123, the same app under user 0.
        return getUid(UserHandle.USER_SYSTEM, uid);
    }

    // ---- handles
    public static UserHandle getUserHandle() {
        return Process.myUserHandle();
    }

    public static UserHandle getUserHandle(int userId) {
        // UserHandle.of does not check that the user exists.
        return UserHandle.of(userId);
    }

    public static UserHandle toUserHandle(int userId) {
        return UserHandle.of(userId);
    }

    public static UserHandle getUserHandleForUid(int uid) {
        return UserHandle.getUserHandleForUid(uid);
    }

    public static UserHandle getCurrentUserHandle() {
        // The foreground user fixed at call time; it does not follow a later user switch.
        return UserHandle.of(getCurrentUserId());
    }

    public static UserHandle getCurrentUser() {
        return getCurrentUserHandle();
    }

    public static UserHandle getBroadcastUser() {
        // UserHandle.CURRENT is resolved by the system when used, so it follows later user
        // switches; getServiceUser returns the same.
        return UserHandle.CURRENT;
    }

    public static UserHandle getServiceUser() {
        return UserHandle.CURRENT;
    }

    /** The handle that a receiver for every user registers under. */
    public static UserHandle getBroadcastHandler() {
        return UserHandle.ALL;
    }

    public static UserHandle getAllUsersHandle() {
        // getBroadcastHandler, getAllUsersHandle and getUserHandleAll all return UserHandle.ALL.
        return UserHandle.ALL;
    }

    public static UserHandle getUserHandleAll() {
        return UserHandle.ALL;
    }

    /** The user an activity of {@code userId} is started as. */
    public static UserHandle getLaunchOptions(int userId) {
        return UserHandle.of(userId);
    }

    // ---- kinds of user
    /** 0 for the owner, 999 for the second space, 10 for a profile of the owner, else the id. */
    public static int getUserType(int userId) {
        // Owner and second space return their own ids without asking UserManager.
        if (userId == UserHandle.USER_SYSTEM || userId == XSPACE_USER_ID) {
            return userId;
        }
        // Example: managed profile 11 gives 10 and plain user 11 gives 11; a plain user whose id
        // is 10 also gives 10.
        return userManager().isManagedProfile(userId) ? 10 : userId;
    }

    public static int getUserType() {
        return getUserType(UserHandle.myUserId());
    }

    /** Index of {@code userId} among the device's users, 0 when it isn't one of them. */
    public static int getUserIndex(int userId) {
        // Users are in the order UserManager returns them; for users [0, 10, 999], 999 gives 2 and
        // 5 gives 0, the same as the first user.
        List<UserInfo> users = userManager().getUsers();
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).id == userId) {
                return i;
            }
        }
        return 0;
    }

    public static boolean isOwnerUser() {
        // Asks about the process, not the foreground: a process of user 10 while user 0 is in the
        // foreground is not owner, yet isPrimaryUser is true.
        return UserHandle.myUserId() == UserHandle.USER_SYSTEM;
    }

    public static boolean isOwner() {
        // isOwner, isSystemUser and isNormalUserMode are aliases; isSecondaryUserMode is the
        // negation.
        return isOwnerUser();
    }

    public static boolean isSystemUser() {
        return isOwnerUser();
    }

    public static boolean isNormalUserMode() {
        return isOwnerUser();
    }

    public static boolean isSecondaryUserMode() {
        return !isOwnerUser();
    }

    public static boolean isPrimaryUser() {
        return getCurrentUserId() == UserHandle.USER_SYSTEM;
    }

    /** This process runs as the user in the foreground. */
    public static boolean isCurrentUser() {
        // Example: a process of user 0 while user 10 is in the foreground gives false.
        return UserHandle.myUserId() == getCurrentUserId();
    }

    public static boolean isActiveUser() {
        return isCurrentUser();
    }

    public static boolean isSignedIn() {
        // The unlock state of the calling user; isUserLoggedIn is an alias.
        return userManager().isUserUnlocked();
    }

    public static boolean isUserLoggedIn() {
        return isSignedIn();
    }

    public static boolean isChildMode() {
        return userManager().isRestrictedProfile();
    }

    public static boolean isJpSbRegion() {
        // Default "" makes an unset property give false; the match is exact and case-sensitive.
        return "jp_sb".equals(SystemProperties.get("ro.miui.customized.region", ""));
    }

    // ---- multiple users, second space, work profile
    public static boolean isMultiUserSupported() {
        // A platform-wide check, not per user; the five methods below are aliases.
        return UserManager.supportsMultipleUsers();
    }

    public static boolean isMultiUserEnabled() {
        return isMultiUserSupported();
    }

    public static boolean isSupportMultiUser() {
        return isMultiUserSupported();
    }

    public static boolean isSupportedDevice() {
        return isMultiUserSupported();
    }

    public static boolean isUserSupported() {
        return isMultiUserSupported();
    }

    public static boolean isSupported() {
        return isMultiUserSupported();
    }

    public static boolean hasXSpaceUser() {
        // getUserInfo returns null when no user 999 exists; isXSpaceEnabled is an alias.
        return userManager().getUserInfo(XSPACE_USER_ID) != null;
    }

    public static boolean isXSpaceEnabled() {
        return hasXSpaceUser();
    }

    public static boolean isSupportXSpace() {
        // Reports only multi-user support, not whether user 999 exists; hasXSpaceUser answers
        // that.
        return isMultiUserSupported();
    }

    public static boolean hasWorkProfile(Context context) {
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        // The calling user's profiles, itself included; the loop stops at the first managed
        // profile.
        for (UserHandle profile : um.getUserProfiles()) {
            if (um.isManagedProfile(profile.getIdentifier())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isQuietModeEnabled(Context context) {
        UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
        for (UserHandle profile : um.getUserProfiles()) {
            // True only when some managed profile both exists and is in quiet mode; no profile
            // gives false.
            if (um.isManagedProfile(profile.getIdentifier()) && um.isQuietModeEnabled(profile)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWorkProfileEnabled() {
        return hasWorkProfile(AppContextHolder.getContext());
    }

    public static boolean isWorkProfileSupported() {
        // Reports only that the feature exists, not that a profile is set up.
        return AppContextHolder.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_MANAGED_USERS);
    }

    // ---- windows shown to every user
    public static void addMiuiFlag(WindowManager.LayoutParams lp) {
        // Sets the bit in place on the given params; the caller still applies them to the window.
        lp.privateFlags |= WindowManager.LayoutParams.SYSTEM_FLAG_SHOW_FOR_ALL_USERS;
    }

    public static WindowManager.LayoutParams removeMiuiFlag(WindowManager.LayoutParams lp) {
        // Clears the same bit and returns the same object, for chaining.
        lp.privateFlags &= ~WindowManager.LayoutParams.SYSTEM_FLAG_SHOW_FOR_ALL_USERS;
        return lp;
    }
}
