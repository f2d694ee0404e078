/*
 * Models the two actions the provision flow can take: open a URL with a context and file name, or
 * dismiss. JumpUrl is a value type whose equality and hash cover all three fields, while Dismiss
 * is one shared instance.
 */
package com.miui.permcenter.provision;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Base for the nested JumpUrl and Dismiss actions. Subclasses reach the private no-argument
 * constructor directly.
 */
public abstract class ProvisionAction {

    // Nested class representing the "JumpUrl" action
    public static final class JumpUrl extends ProvisionAction {
        private final Context context;
        private final String url;
        private final String fileName;

        /**
         * All three arguments must be non-null, since Intrinsics throws on null; this is why
         * hashCode can call each field's hashCode without checks.
         */
        public JumpUrl(Context context, String url, String fileName) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(url, "url");
            Intrinsics.checkNotNullParameter(fileName, "fileName");
            this.context = context;
            this.url = url;
            this.fileName = fileName;
        }

        public final Context getContext() {
            return this.context;
        }

        public final String getFileName() {
            return this.fileName;
        }

        public final String getUrl() {
            return this.url;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            // Check if obj is an instance of JumpUrl before casting
            if (!(obj instanceof JumpUrl)) {
                return false;
            }
            JumpUrl jumpUrl = (JumpUrl) obj;
            // Intrinsics.areEqual is a null-safe equals, so two actions match only when context,
            // url and fileName are all equal.
            if (!Intrinsics.areEqual(this.context, jumpUrl.context)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.url, jumpUrl.url)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.fileName, jumpUrl.fileName)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the three hashes with multiplier 31 in field order; for hashes 1, 2 and 3
            // the result is (1*31+2)*31+3 = 1026.
            return (((this.context.hashCode() * 31) + this.url.hashCode()) * 31) + this.fileName.hashCode();
        }

        @Override
        public String toString() {
            return "JumpUrl(context=" + this.context + ", url=" + this.url + ", fileName=" + this.fileName + ")";
        }
    }

    public static final class Dismiss extends ProvisionAction {
        /**
         * The private constructor leaves INSTANCE as the Dismiss object callers use instead of
         * creating new ones.
         */
        public static final Dismiss INSTANCE = new Dismiss();

        private Dismiss() {
            super();
        }
    }

    // Private constructor with no parameters for this abstract class
    private ProvisionAction() {
    }

    /**
     * The marker argument is ignored; it only lets code outside the class reach the private
     * constructor.
     */
    public ProvisionAction(DefaultConstructorMarker marker) {
        this();
    }
}
