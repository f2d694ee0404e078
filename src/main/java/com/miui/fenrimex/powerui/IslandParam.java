/*
 * Immutable value classes describing an island notice. Every field is final and set only by its
 * constructor, and nothing here checks for null.
 */
package com.miui.fenrimex.powerui;

/**
 * Content of a dynamic-island notice: a first and a second image-text pair, either of whose
 * text or icon may be null.
 */
public final class IslandParam {
    public final IslandImageText firstImageText;
    public final IslandImageText secondImageText;

    public IslandParam(IslandImageText firstImageText, IslandImageText secondImageText) {
        this.firstImageText = firstImageText;
        this.secondImageText = secondImageText;
    }

    /** A text with its colour; a null colour keeps the island's default. */
    public static final class IslandText {
        public final String text;
        /**
         * Integer rather than int, so that null can mean the default colour.
         */
        public final Integer color;

        public IslandText(String text, Integer color) {
            this.text = text;
            this.color = color;
        }
    }

    /** An icon named by resource entry name, file type and resource folder; id may stay 0. */
    public static final class IslandIcon {
        /**
         * May stay 0, in which case name, type and folder are what identify the icon.
         */
        public final int id;
        public final String name;
        public final String type;
        public final String folder;

        public IslandIcon(int id, String name, String type, String folder) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.folder = folder;
        }
    }

    /**
     * Pairs one IslandText with one IslandIcon, holding references only.
     */
    public static final class IslandImageText {
        public final IslandText text;
        public final IslandIcon icon;

        public IslandImageText(IslandText text, IslandIcon icon) {
            this.text = text;
            this.icon = icon;
        }
    }
}
