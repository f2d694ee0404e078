/*
 * Represents the provision list as either Idle, a single shared instance, or Loaded carrying the
 * list of items.
 */
package com.miui.permcenter.provision;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class ProvisionState {
    public static final class Idle extends ProvisionState {
        public static final Idle INSTANCE = new Idle();

        private Idle() {
            super();
        }
    }

    // Nested class representing the "Loaded" state
    public static final class Loaded extends ProvisionState {
        private final List items;

        /**
         * Keeps the given list reference as is; a null list is rejected by Intrinsics.
         */
        public Loaded(List list) {
            Intrinsics.checkNotNullParameter(list, "list");
            this.items = list;
        }

        public final List getItems() {
            return this.items;
        }
    }

    // Private constructor with no parameters for this abstract class
    private ProvisionState() {
    }

    /**
     * The marker is ignored and only gives outside code a way into the private constructor.
     */
    public ProvisionState(DefaultConstructorMarker marker) {
        this();
    }
}
