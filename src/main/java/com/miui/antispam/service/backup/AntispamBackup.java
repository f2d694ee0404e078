/*
 * Defines a protobuf-lite message that holds six repeated message fields (field numbers 1 to 6)
 * and three optional singular message fields (7 to 9). Bytes are read through PARSER, which runs
 * the stream constructor: it reads tags until the input ends and then freezes each list.
 * getSerializedSize and writeTo walk the fields in field-number order. Builder collects values in
 * copy-on-write lists and records presence in its own bitmask, and buildPartial hands those lists
 * to a new message. In the message, presence of the singular fields uses bits 1, 2 and 4 of flags;
 * in the builder it uses 0x40, 0x80 and 0x100, and buildPartial maps one set onto the other.
 */
package com.miui.antispam.service.backup;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Outside code cannot assign the fields, because they are private. They are set only by the
 * parsing constructor, by initFields and by Builder.buildPartial; after that only the two memo
 * fields change.
 */
public final class AntispamBackup extends GeneratedMessageLite implements MessageLiteOrBuilder {
    /**
     * Shared empty instance built in the static block. Builder.mergeFrom tests other messages
     * against it by identity and returns early when they match.
     */
    private static final AntispamBackup defaultInstance;
    /**
     * Each parse builds a new message through the stream constructor. parsePartialFrom does not
     * check isInitialized; it returns whatever the stream produced.
     */
    public static Parser PARSER = new AbstractParser() {
        @Override
        public AntispamBackup parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new AntispamBackup(input, extensionRegistry);
        }
    };
    /**
     * Presence bits for the singular fields: 1 is header, 2 is settings, 4 is extra. The has*
     * methods, getSerializedSize and writeTo all read these bits, so a field whose bit is clear is
     * not written.
     */
    private int flags;
    private List firstItems;
    private List secondItems;
    private List thirdItems;
    private List fourthItems;
    private List fifthItems;
    private List sixthItems;
    private BackupItem header;
    private BackupEntry2 settings;
    private BackupSettings extra;
    /**
     * -1 means not yet checked and 1 means initialized; isInitialized would report false only for
     * 0.
     */
    private byte memoizedIsInitialized;
    /**
     * -1 means the size has not been computed yet; any other value is the cached byte count.
     */
    private int memoizedSerializedSize;

    static {
        // Uses the noInit constructor and then fills the fields with initFields, so getters on the
        // default instance return empty lists and default sub-messages instead of null. flags
        // stays 0, so every has* check reports false.
        AntispamBackup obj = new AntispamBackup(true);
        defaultInstance = obj;
        obj.initFields();
    }

    /**
     * Fills a new message straight from the wire. Failures surface as
     * InvalidProtocolBufferException carrying the part read so far.
     */
    private AntispamBackup(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        // Must run before the loop, so that fields missing from the input read as empty lists and
        // default instances, not as null.
        initFields();
        // Local bits recording which lists this parse has replaced with a fresh ArrayList. They
        // are separate from flags, which only tracks the singular fields.
        int mutable_bitField0_ = 0;
        CodedOutputStream output = CodedOutputStream.newInstance(ByteString.newOutput());
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at the end of the input, and case 0 ends the loop.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // A tag is (field number << 3) | wire type, and every field here uses wire
                    // type 2, length-delimited. So 10 = 1<<3|2 is field 1, 18 is field 2, and so
                    // on up to 74 = 9<<3|2 for field 9.
                    case 10:
                        // The first occurrence swaps the shared empty list for an ArrayList. Later
                        // occurrences append in wire order, so duplicates are kept.
                        if ((mutable_bitField0_ & 1) != 1) {
                            this.firstItems = new ArrayList();
                            mutable_bitField0_ |= 1;
                        }
                        this.firstItems.add(input.readMessage(BackupRecord.PARSER, extensionRegistry));
                        break;
                    case 18:
                        if ((mutable_bitField0_ & 2) != 2) {
                            this.secondItems = new ArrayList();
                            mutable_bitField0_ |= 2;
                        }
                        this.secondItems.add(input.readMessage(SelvaZaStats.PARSER, extensionRegistry));
                        break;
                    case 26:
                        if ((mutable_bitField0_ & 4) != 4) {
                            this.thirdItems = new ArrayList();
                            mutable_bitField0_ |= 4;
                        }
                        this.thirdItems.add(input.readMessage(BackupEntry.PARSER, extensionRegistry));
                        break;
                    case 34:
                        if ((mutable_bitField0_ & 8) != 8) {
                            this.fourthItems = new ArrayList();
                            mutable_bitField0_ |= 8;
                        }
                        this.fourthItems.add(input.readMessage(AntispamBackupEntry.parser, extensionRegistry));
                        break;
                    case 42:
                        if ((mutable_bitField0_ & 16) != 16) {
                            this.fifthItems = new ArrayList();
                            mutable_bitField0_ |= 16;
                        }
                        this.fifthItems.add(input.readMessage(AntispamBackupItem.PARSER, extensionRegistry));
                        break;
                    case 50:
                        if ((mutable_bitField0_ & 32) != 32) {
                            this.sixthItems = new ArrayList();
                            mutable_bitField0_ |= 32;
                        }
                        this.sixthItems.add(input.readMessage(BackupItem2.PARSER, extensionRegistry));
                        break;
                    // Field 7. If header was already read, the new occurrence is merged into the
                    // earlier value through its builder instead of replacing it, which is
                    // protobuf's rule for a repeated singular message.
                    case 58: {
                        BackupItem.Builder subBuilder = null;
                        if ((this.flags & 1) == 1) {
                            subBuilder = this.header.toBuilder();
                        }
                        this.header = (BackupItem) input.readMessage(BackupItem.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(this.header);
                            this.header = subBuilder.buildPartial();
                        }
                        this.flags |= 1;
                        break;
                    }
                    // Field 8; same merge-on-repeat handling as header, and it sets presence bit
                    // 2.
                    case 66: {
                        BackupEntry2.Builder subBuilder = null;
                        if ((this.flags & 2) == 2) {
                            subBuilder = this.settings.toBuilder();
                        }
                        this.settings = (BackupEntry2) input.readMessage(BackupEntry2.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(this.settings);
                            this.settings = (BackupEntry2) subBuilder.buildPartial();
                        }
                        this.flags |= 2;
                        break;
                    }
                    // Field 9; same merge-on-repeat handling, and it sets presence bit 4.
                    case 74: {
                        BackupSettings.Builder subBuilder = null;
                        if ((this.flags & 4) == 4) {
                            subBuilder = this.extra.toBuilder();
                        }
                        this.extra = (BackupSettings) input.readMessage(BackupSettings.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(this.extra);
                            this.extra = (BackupSettings) subBuilder.buildPartial();
                        }
                        this.flags |= 4;
                        break;
                    }
                    // Unknown tags are skipped. skipField returns false for an end-group tag,
                    // which stops the loop as if the input had ended.
                    default:
                        // other fields are skipped
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message, so Builder.mergeFrom can still merge what was
            // read before the error propagates.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O errors are rethrown as InvalidProtocolBufferException, again carrying the
            // partial message.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // This runs on success and on failure alike, so even a partial message hands out only
            // unmodifiable lists. Lists this parse never touched are still the immutable empty
            // lists from initFields.
            if ((mutable_bitField0_ & 1) == 1) {
                this.firstItems = Collections.unmodifiableList(this.firstItems);
            }
            if ((mutable_bitField0_ & 2) == 2) {
                this.secondItems = Collections.unmodifiableList(this.secondItems);
            }
            if ((mutable_bitField0_ & 4) == 4) {
                this.thirdItems = Collections.unmodifiableList(this.thirdItems);
            }
            if ((mutable_bitField0_ & 8) == 8) {
                this.fourthItems = Collections.unmodifiableList(this.fourthItems);
            }
            if ((mutable_bitField0_ & 16) == 16) {
                this.fifthItems = Collections.unmodifiableList(this.fifthItems);
            }
            if ((mutable_bitField0_ & 32) == 32) {
                this.sixthItems = Collections.unmodifiableList(this.sixthItems);
            }
            try {
                output.flush();
            } catch (IOException e) {
            }
            // Freezes extension state as the final step of construction.
            makeExtensionsImmutable();
        }
    }

    /**
     * Leaves every field unset; Builder.buildPartial assigns them right after this constructor
     * returns.
     */
    private AntispamBackup(GeneratedMessageLite.Builder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    /**
     * Used only by the static block to make the default instance; initFields is called separately
     * there.
     */
    private AntispamBackup(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    /**
     * Copies the prototype by merging it into an empty builder. Lists are shared rather than
     * copied until the builder first adds to them.
     */
    public static Builder newBuilder(AntispamBackup prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    /**
     * Sets the empty state: shared immutable empty lists and the default instance of each
     * sub-message type.
     */
    private void initFields() {
        this.firstItems = Collections.emptyList();
        this.secondItems = Collections.emptyList();
        this.thirdItems = Collections.emptyList();
        this.fourthItems = Collections.emptyList();
        this.fifthItems = Collections.emptyList();
        this.sixthItems = Collections.emptyList();
        this.header = BackupItem.getDefaultInstance();
        this.settings = BackupEntry2.getDefaultInstance();
        this.extra = BackupSettings.getDefaultInstance();
    }

    public static AntispamBackup getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * The getters return a default instance when a field is absent, so these bit checks are the
     * only way to tell "unset" from "set to default".
     */
    public boolean hasHeader() {
        boolean z = true;
        if ((this.flags & 1) != 1) {
            z = false;
        }
        return z;
    }

    public boolean hasExtra() {
        boolean z = false;
        if ((this.flags & 4) == 4) {
            z = true;
        }
        return z;
    }

    public boolean hasSettings() {
        boolean z = false;
        if ((this.flags & 2) == 2) {
            z = true;
        }
        return z;
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    public Builder toBuilder() {
        return newBuilder(this);
    }

    public AntispamBackup getDefaultInstanceForType() {
        return defaultInstance;
    }

    public Parser getParserForType() {
        return PARSER;
    }

    /**
     * Sums, for each entry, the tag, the length varint and the body that computeMessageSize
     * accounts for. For example, one firstItems entry whose body is 5 bytes adds 1 tag byte + 1
     * length byte + 5 = 7. The result is cached because the fields do not change after
     * construction.
     */
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        int i = 0;
        while (i < this.firstItems.size()) {
            size += CodedOutputStream.computeMessageSize(1, (MessageLite) this.firstItems.get(i));
            i += 1;
        }
        i = 0;
        while (i < this.secondItems.size()) {
            size += CodedOutputStream.computeMessageSize(2, (MessageLite) this.secondItems.get(i));
            i += 1;
        }
        i = 0;
        while (i < this.thirdItems.size()) {
            size += CodedOutputStream.computeMessageSize(3, (MessageLite) this.thirdItems.get(i));
            i += 1;
        }
        i = 0;
        while (i < this.fourthItems.size()) {
            size += CodedOutputStream.computeMessageSize(4, (MessageLite) this.fourthItems.get(i));
            i += 1;
        }
        i = 0;
        while (i < this.fifthItems.size()) {
            size += CodedOutputStream.computeMessageSize(5, (MessageLite) this.fifthItems.get(i));
            i += 1;
        }
        i = 0;
        while (i < this.sixthItems.size()) {
            size += CodedOutputStream.computeMessageSize(6, (MessageLite) this.sixthItems.get(i));
            i += 1;
        }
        // A singular field adds bytes only when its presence bit is set, so a header left at the
        // default adds 0.
        if ((this.flags & 1) == 1) {
            size += CodedOutputStream.computeMessageSize(7, this.header);
        }
        if ((this.flags & 2) == 2) {
            size += CodedOutputStream.computeMessageSize(8, this.settings);
        }
        if ((this.flags & 4) == 4) {
            size += CodedOutputStream.computeMessageSize(9, this.extra);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * No required fields are checked. The first call turns -1 into 1 and returns true; false comes
     * back only if the memo holds 0.
     */
    public final boolean isInitialized() {
        if (this.memoizedIsInitialized == 1) {
            return true;
        }
        if (this.memoizedIsInitialized != 0) {
            this.memoizedIsInitialized = 1;
            return true;
        }
        return false;
    }

    public BackupItem getHeader() {
        return this.header;
    }

    /**
     * The list getters hand back either an unmodifiable wrapper or the shared empty list, so
     * callers cannot add to them.
     */
    public List getFirstItemsList() {
        return this.firstItems;
    }

    public List getThirdItemsList() {
        return this.thirdItems;
    }

    public List getSixthItemsList() {
        return this.sixthItems;
    }

    public List getFourthItemsList() {
        return this.fourthItems;
    }

    /**
     * Passes Java serialization through to the superclass's replacement object.
     */
    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    /**
     * Calls getSerializedSize first so the size is cached before writing. Fields are then written
     * in the same order the size was counted: each list entry under its own tag, then 7, 8 and 9
     * if present.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        getSerializedSize();
        int i = 0;
        while (i < this.firstItems.size()) {
            output.writeMessage(1, (MessageLite) this.firstItems.get(i));
            i += 1;
        }
        i = 0;
        while (i < this.secondItems.size()) {
            output.writeMessage(2, (MessageLite) this.secondItems.get(i));
            i += 1;
        }
        i = 0;
        while (i < this.thirdItems.size()) {
            output.writeMessage(3, (MessageLite) this.thirdItems.get(i));
            i += 1;
        }
        i = 0;
        while (i < this.fourthItems.size()) {
            output.writeMessage(4, (MessageLite) this.fourthItems.get(i));
            i += 1;
        }
        i = 0;
        while (i < this.fifthItems.size()) {
            output.writeMessage(5, (MessageLite) this.fifthItems.get(i));
            i += 1;
        }
        i = 0;
        while (i < this.sixthItems.size()) {
            output.writeMessage(6, (MessageLite) this.sixthItems.get(i));
            i += 1;
        }
        // Like getSerializedSize, this writes only the singular fields whose bits are set, so a
        // reparse sees the same presence.
        if ((this.flags & 1) == 1) {
            output.writeMessage(7, this.header);
        }
        if ((this.flags & 2) == 2) {
            output.writeMessage(8, this.settings);
        }
        if ((this.flags & 4) == 4) {
            output.writeMessage(9, this.extra);
        }
    }

    public BackupSettings getExtra() {
        return this.extra;
    }

    public BackupEntry2 getSettings() {
        return this.settings;
    }

    public List getSecondItemsList() {
        return this.secondItems;
    }

    /**
     * Mutable counterpart of the message. It can be reused after buildPartial, because shared
     * lists are copied before the next change.
     */
    public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        // bits 0x1..0x20: list is a private mutable copy; 0x40 header, 0x80 settings, 0x100 extra set
        private int flags;
        /**
         * Every list starts as the shared immutable empty list, and an ensure*IsMutable call must
         * run before any add.
         */
        private List firstItems = Collections.emptyList();
        private List secondItems = Collections.emptyList();
        private List thirdItems = Collections.emptyList();
        private List fourthItems = Collections.emptyList();
        private List fifthItems = Collections.emptyList();
        private List sixthItems = Collections.emptyList();
        /**
         * Singular fields start at their default instances with presence bits 0x40, 0x80 and 0x100
         * clear.
         */
        private BackupItem header = BackupItem.getDefaultInstance();
        private BackupEntry2 settings = BackupEntry2.getDefaultInstance();
        private BackupSettings extra = BackupSettings.getDefaultInstance();

        /**
         * The initialization hook it calls has an empty body.
         */
        private Builder() {
            maybeForceBuilderInitialization();
        }

        private static Builder create() {
            return new Builder();
        }

        /**
         * Copies the current list into a new ArrayList once and sets its bit. After buildPartial
         * or a list adopted in mergeFrom the bit is clear again, so the next add copies first and
         * the shared list is left alone.
         */
        private void ensureFirstItemsIsMutable() {
            if ((flags & 1) != 1) {
                firstItems = new ArrayList(firstItems);
                flags |= 1;
            }
        }

        private void ensureThirdItemsIsMutable() {
            if ((flags & 4) != 4) {
                thirdItems = new ArrayList(thirdItems);
                flags |= 4;
            }
        }

        private void ensureSixthItemsIsMutable() {
            if ((flags & 0x20) != 32) {
                sixthItems = new ArrayList(sixthItems);
                flags |= 0x20;
            }
        }

        private void maybeForceBuilderInitialization() {
        }

        private void ensureFourthItemsIsMutable() {
            if ((flags & 8) != 8) {
                fourthItems = new ArrayList(fourthItems);
                flags |= 8;
            }
        }

        private void ensureFifthItemsIsMutable() {
            if ((flags & 0x10) != 16) {
                fifthItems = new ArrayList(fifthItems);
                flags |= 0x10;
            }
        }

        private void ensureSecondItemsIsMutable() {
            if ((flags & 2) != 2) {
                secondItems = new ArrayList(secondItems);
                flags |= 2;
            }
        }

        /**
         * A null value throws NullPointerException before the list is touched, so the builder
         * stays unchanged.
         */
        public Builder addFirstItems(BackupRecord value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureFirstItemsIsMutable();
            firstItems.add(value);
            return this;
        }

        public Builder addThirdItems(BackupEntry value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureThirdItemsIsMutable();
            thirdItems.add(value);
            return this;
        }

        public Builder addSixthItems(BackupItem2 value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureSixthItemsIsMutable();
            sixthItems.add(value);
            return this;
        }

        public Builder addFourthItems(AntispamBackupEntry value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureFourthItemsIsMutable();
            fourthItems.add(value);
            return this;
        }

        public Builder addSecondItems(SelvaZaStats value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureSecondItemsIsMutable();
            secondItems.add(value);
            return this;
        }

        /**
         * Throws an uninitialized-message exception only when the built result reports that it is
         * not initialized.
         */
        public AntispamBackup build() {
            AntispamBackup result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw newUninitializedMessageException(result);
        }

        /**
         * Lists whose bit is set are wrapped unmodifiable and their bit is cleared, so builder and
         * message share one frozen list and any later add copies it. Presence bits are remapped
         * 0x40→1, 0x80→2, 0x100→4. For example, flags 0x1C1 gives result.flags 7 and leaves the
         * builder with 0x1C0.
         */
        public AntispamBackup buildPartial() {
            AntispamBackup result = new AntispamBackup(this);
            // Snapshot taken before the list bits are cleared; the singular presence bits are read
            // from it, and the clearing does not touch them.
            int from_flags = flags;
            // Starts at 1 for header and is reset to 0 just below when bit 0x40 is absent.
            int to_flags = 1;
            if ((from_flags & 1) == 1) {
                firstItems = Collections.unmodifiableList(firstItems);
                flags &= ~1;
            }
            result.firstItems = firstItems;
            if ((flags & 2) == 2) {
                secondItems = Collections.unmodifiableList(secondItems);
                flags &= ~2;
            }
            result.secondItems = secondItems;
            if ((flags & 4) == 4) {
                thirdItems = Collections.unmodifiableList(thirdItems);
                flags &= ~4;
            }
            result.thirdItems = thirdItems;
            if ((flags & 8) == 8) {
                fourthItems = Collections.unmodifiableList(fourthItems);
                flags &= ~8;
            }
            result.fourthItems = fourthItems;
            if ((flags & 0x10) == 16) {
                fifthItems = Collections.unmodifiableList(fifthItems);
                flags &= ~0x10;
            }
            result.fifthItems = fifthItems;
            if ((flags & 0x20) == 32) {
                sixthItems = Collections.unmodifiableList(sixthItems);
                flags &= ~0x20;
            }
            result.sixthItems = sixthItems;
            if ((from_flags & 0x40) != 64) {
                to_flags = 0;
            }
            result.header = header;
            if ((from_flags & 0x80) == 128) {
                to_flags |= 2;
            }
            result.settings = settings;
            if ((from_flags & 0x100) == 256) {
                to_flags |= 4;
            }
            result.extra = extra;
            result.flags = to_flags;
            return result;
        }

        /**
         * Restores the empty state: shared empty lists, default sub-messages and every bit
         * cleared.
         */
        public Builder clear() {
            super.clear();
            firstItems = Collections.emptyList();
            flags &= ~1;
            secondItems = Collections.emptyList();
            flags &= ~2;
            thirdItems = Collections.emptyList();
            flags &= ~4;
            fourthItems = Collections.emptyList();
            flags &= ~8;
            fifthItems = Collections.emptyList();
            flags &= ~0x10;
            sixthItems = Collections.emptyList();
            flags &= ~0x20;
            header = BackupItem.getDefaultInstance();
            flags &= ~0x40;
            settings = BackupEntry2.getDefaultInstance();
            flags &= ~0x80;
            extra = BackupSettings.getDefaultInstance();
            flags &= ~0x100;
            return this;
        }

        /**
         * Returns true unconditionally; the build-time check is left to the built message.
         */
        public final boolean isInitialized() {
            return true;
        }

        public AntispamBackup getDefaultInstanceForType() {
            return AntispamBackup.getDefaultInstance();
        }

        /**
         * If a non-default header is already set, the new value is merged field by field through
         * BackupItem's builder; otherwise it replaces the old one. Either way the header then
         * counts as present.
         */
        public Builder mergeHeader(BackupItem value) {
            if ((flags & 0x40) == 64 && header != BackupItem.getDefaultInstance()) {
                header = BackupItem.newBuilder(header).mergeFrom(value).buildPartial();
            } else {
                header = value;
            }
            flags |= 0x40;
            return this;
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            AntispamBackup parsedMessage = null;
            try {
                parsedMessage = (AntispamBackup) AntispamBackup.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (AntispamBackup) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Casts to this message type, so passing a different message type throws
         * ClassCastException.
         */
        public Builder mergeFrom(GeneratedMessageLite other) {
            return mergeFrom((AntispamBackup) other);
        }

        /**
         * Repeated fields are appended in order; singular fields are merged only when present in
         * other. If this builder's list is empty, it adopts other's frozen list and clears the
         * bit. For example, adopting [a, b] and then calling addFirstItems(c) copies the list to
         * [a, b, c] and leaves other unchanged.
         */
        public Builder mergeFrom(AntispamBackup other) {
            if (other == AntispamBackup.getDefaultInstance()) {
                return this;
            }
            if (!other.firstItems.isEmpty()) {
                if (firstItems.isEmpty()) {
                    firstItems = other.firstItems;
                    flags &= ~1;
                } else {
                    ensureFirstItemsIsMutable();
                    firstItems.addAll(other.firstItems);
                }
            }
            if (!other.secondItems.isEmpty()) {
                if (secondItems.isEmpty()) {
                    secondItems = other.secondItems;
                    flags &= ~2;
                } else {
                    ensureSecondItemsIsMutable();
                    secondItems.addAll(other.secondItems);
                }
            }
            if (!other.thirdItems.isEmpty()) {
                if (thirdItems.isEmpty()) {
                    thirdItems = other.thirdItems;
                    flags &= ~4;
                } else {
                    ensureThirdItemsIsMutable();
                    thirdItems.addAll(other.thirdItems);
                }
            }
            if (!other.fourthItems.isEmpty()) {
                if (fourthItems.isEmpty()) {
                    fourthItems = other.fourthItems;
                    flags &= ~8;
                } else {
                    ensureFourthItemsIsMutable();
                    fourthItems.addAll(other.fourthItems);
                }
            }
            if (!other.fifthItems.isEmpty()) {
                if (fifthItems.isEmpty()) {
                    fifthItems = other.fifthItems;
                    flags &= ~0x10;
                } else {
                    ensureFifthItemsIsMutable();
                    fifthItems.addAll(other.fifthItems);
                }
            }
            if (!other.sixthItems.isEmpty()) {
                if (sixthItems.isEmpty()) {
                    sixthItems = other.sixthItems;
                    flags &= ~0x20;
                } else {
                    ensureSixthItemsIsMutable();
                    sixthItems.addAll(other.sixthItems);
                }
            }
            // Uses has* rather than comparing against defaults, so a field explicitly set to its
            // default still marks presence here.
            if (other.hasHeader()) {
                mergeHeader(other.getHeader());
            }
            if (other.hasSettings()) {
                mergeSettings(other.getSettings());
            }
            if (other.hasExtra()) {
                mergeExtra(other.getExtra());
            }
            return this;
        }

        /**
         * Same rule as mergeHeader: a non-default existing extra is merged field by field,
         * otherwise it is replaced; bit 0x100 is set.
         */
        public Builder mergeExtra(BackupSettings value) {
            if ((flags & 0x100) == 256 && this.extra != BackupSettings.getDefaultInstance()) {
                this.extra = (BackupSettings) BackupSettings.newBuilder(this.extra).mergeFrom(value).buildPartial();
            } else {
                this.extra = value;
            }
            flags |= 0x100;
            return this;
        }

        /**
         * Same rule as mergeHeader for settings, using bit 0x80.
         */
        public Builder mergeSettings(BackupEntry2 value) {
            if ((flags & 0x80) == 128 && settings != BackupEntry2.getDefaultInstance()) {
                settings = (BackupEntry2) BackupEntry2.newBuilder(settings).mergeFrom(value).buildPartial();
            } else {
                settings = value;
            }
            flags |= 0x80;
            return this;
        }

        /**
         * Replaces header outright with no merge and marks it present; null is rejected before any
         * state changes.
         */
        public Builder setHeader(BackupItem value) {
            if (value == null) {
                throw new NullPointerException();
            }
            header = value;
            flags |= 0x40;
            return this;
        }

        public Builder setExtra(BackupSettings value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.extra = value;
            flags |= 0x100;
            return this;
        }

        public Builder setSettings(BackupEntry2 value) {
            if (value == null) {
                throw new NullPointerException();
            }
            settings = value;
            flags |= 0x80;
            return this;
        }
    }
}
