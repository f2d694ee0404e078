/*
 * Holds a protocol buffer message with three optional fields: a name, a description and an enabled
 * flag. The message also has a builder. Parsing reads tagged fields from a CodedInputStream and
 * records which fields were present in bitField0_. Serialization computes and writes only the
 * fields whose bits are set. The Builder collects values and presence bits, and its mergeFrom
 * copies only the fields that are present. buildUnchecked then moves the values and bits into a
 * new message. The name and description are held as Object, either a String or a ByteString, and
 * are turned into UTF-8 bytes when first asked for.
 */
package com.miui.antispam.service.backup;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.ObjectStreamException;

public final class BackupItem extends GeneratedMessageLite implements MessageLiteOrBuilder {
    /**
     * Shared empty message returned by getDefaultInstance. Builder.mergeFrom checks for it by
     * identity and skips it because it has no fields set.
     */
    private static final BackupItem DEFAULT_INSTANCE;
    /**
     * Each parse goes through the stream constructor; parsePartialFrom does not check
     * isInitialized.
     */
    public static Parser<BackupItem> PARSER = new AbstractParser<BackupItem>() {
        @Override
        public BackupItem parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new BackupItem(input, extensionRegistry);
        }
    };
    /**
     * Presence bits: 1 for name, 2 for description, 4 for enabled.
     */
    private int bitField0_;
    /**
     * Holds a String (the "" default) until getDescriptionBytes swaps it for a ByteString; parsing
     * stores a ByteString directly.
     */
    private Object description_;
    private boolean enabled_;
    /**
     * -1 means not yet checked and 1 means initialized.
     */
    private byte memoizedIsInitialized;
    /**
     * -1 means the size has not been computed yet; getSerializedSize fills it on the first call.
     */
    private int memoizedSerializedSize;
    private Object name_;

    static {
        // The noInit constructor reads no input, so the default instance starts with all presence
        // bits clear.
        BackupItem item = new BackupItem(true);
        DEFAULT_INSTANCE = item;
        item.initFields();
    }

    private BackupItem(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        // Defaults are set before reading, so absent fields keep them; input without tag 24 leaves
        // enabled_ true while bit 4 stays clear.
        initFields();
        boolean mDone = false;
        CodedOutputStream codedOutputStream = CodedOutputStream.newInstance(ByteString.newOutput());
        try {
            while (!mDone) {
                // readTag returns 0 at the end of input, which ends the loop.
                int tag = input.readTag();
                if (tag != 0) {
                    // A tag is the field number shifted left by 3, OR the wire type: 1<<3 | 2
                    // (length-delimited) = 10, the name.
                    if (tag == 10) {
                        ByteString bytes = input.readBytes();
                        this.bitField0_ |= 1;
                        this.name_ = bytes;
                    } else if (tag != 18) {
                        // 3<<3 | 0 (varint) = 24 is the enabled flag.
                        if (tag == 24) {
                            this.bitField0_ |= 4;
                            this.enabled_ = input.readBool();
                        } else if (!input.skipField(tag)) {
                            mDone = true;
                        }
                    } else {
                        ByteString bytes = input.readBytes();
                        this.bitField0_ |= 2;
                        this.description_ = bytes;
                    }
                } else {
                    mDone = true;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly read message so that Builder.mergeFrom can still merge the
            // fields read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O errors are wrapped into the same exception type, still carrying the
            // partial message.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            try {
                codedOutputStream.flush();
            } catch (IOException e) {
                // ignored
            }
            makeExtensionsImmutable();
        }
    }

    /**
     * Used only by buildUnchecked, which then assigns the fields and presence bits itself.
     */
    private BackupItem(GeneratedMessageLite.Builder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    private BackupItem(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    public static BackupItem getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private void initFields() {
        this.name_ = "";
        this.description_ = "";
        this.enabled_ = true;
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    public static Builder newBuilder(BackupItem prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public BackupItem getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public Parser<BackupItem> getParserForType() {
        return PARSER;
    }

    public int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
        }
        // Each field adds its size only if its presence bit is set. A 2-byte name alone costs 1
        // tag byte, 1 length byte and 2 data bytes, so 4 in total; the enabled flag adds 2 more.
        i = (this.bitField0_ & 1);
        int j = 0;
        if (i == 1) {
            j = 0 + CodedOutputStream.computeBytesSize(1, getNameBytes());
        }
        int i2 = j;
        if ((this.bitField0_ & 2) == 2) {
            i2 = j + CodedOutputStream.computeBytesSize(2, getDescriptionBytes());
        }
        j = i2;
        if ((this.bitField0_ & 0x4) == 4) {
            j = i2 + CodedOutputStream.computeBoolSize(3, this.enabled_);
        }
        // Caching is sound because the field values are never changed after the message is built.
        this.memoizedSerializedSize = j;
        return j;
    }

    /**
     * Converts a String name to UTF-8 once and stores the ByteString back, so later calls and
     * writeTo reuse the same bytes.
     */
    public ByteString getNameBytes() {
        Object object = this.name_;
        if ((object instanceof String)) {
            object = ByteString.copyFromUtf8((String) object);
            this.name_ = object;
            return (ByteString) object;
        }
        return (ByteString) object;
    }

    /**
     * Nothing here ever stores 0, so the first call caches 1 and every call returns true.
     */
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b == 1) {
            return true;
        }
        if (b == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    public ByteString getDescriptionBytes() {
        Object object = this.description_;
        if ((object instanceof String)) {
            object = ByteString.copyFromUtf8((String) object);
            this.description_ = object;
            return (ByteString) object;
        }
        return (ByteString) object;
    }

    /**
     * Returns the default true when the field was never set; use hasEnabled to tell the two apart.
     */
    public boolean getEnabled() {
        return this.enabled_;
    }

    public boolean hasName() {
        boolean present;
        if ((this.bitField0_ & 1) == 1) {
            present = true;
        } else {
            present = false;
        }
        return present;
    }

    public boolean hasDescription() {
        boolean present;
        if ((this.bitField0_ & 2) == 2) {
            present = true;
        } else {
            present = false;
        }
        return present;
    }

    public boolean hasEnabled() {
        boolean present;
        if ((this.bitField0_ & 4) == 4) {
            present = true;
        } else {
            present = false;
        }
        return present;
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    public Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected Object writeReplace()
            throws ObjectStreamException {
        return super.writeReplace();
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fills the cached size before writing; the fields are written in field-number order 1, 2,
        // 3, matching the parser's tags.
        getSerializedSize();
        if ((this.bitField0_ & 1) == 1) {
            output.writeBytes(1, getNameBytes());
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeBytes(2, getDescriptionBytes());
        }
        if ((this.bitField0_ & 0x4) == 4) {
            output.writeBool(3, this.enabled_);
        }
    }

    /**
     * Starts with the same defaults as initFields and no presence bits set.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<BackupItem, Builder> implements MessageLiteOrBuilder {
        private int bitField0_;
        private Object description_ = "";
        private boolean enabled_ = true;
        private Object name_ = "";

        private Builder() {
            maybeForceBuilderInitialization();
        }

        static Builder create() {
            return createInstance();
        }

        private static Builder createInstance() {
            return new Builder();
        }

        private void maybeForceBuilderInitialization() {
        }

        /**
         * build goes through here; this calls the message's isInitialized, not the Builder's.
         */
        public BackupItem buildChecked() {
            BackupItem messageBackupItem = buildUnchecked();
            if (messageBackupItem.isInitialized()) {
                return messageBackupItem;
            }
            throw newUninitializedMessageException(messageBackupItem);
        }

        public BackupItem build() {
            return buildChecked();
        }

        public BackupItem buildPartial() {
            return buildUnchecked();
        }

        /**
         * All three values are always copied, but only the set bits carry over. Builder bits 0b101
         * give result bits 5, so description_ is copied as "" while hasDescription stays false.
         */
        public BackupItem buildUnchecked() {
            BackupItem result = new BackupItem(this);
            int toBits = 1;
            int fromBits = this.bitField0_;
            if ((fromBits & 0x1) != 1) {
                toBits = 0;
            }
            result.name_ = this.name_;
            int partialBits = toBits;
            if ((fromBits & 0x2) == 2) {
                partialBits = toBits | 0x2;
            }
            result.description_ = this.description_;
            toBits = partialBits;
            if ((fromBits & 0x4) == 4) {
                toBits = partialBits | 0x4;
            }
            result.enabled_ = this.enabled_;
            result.bitField0_ = toBits;
            return result;
        }

        @Override
        public Builder clear() {
            return clearFields();
        }

        public Builder clearFields() {
            // Clears the base builder first, then resets each value to its default.
            super.clear();
            this.name_ = "";
            // -2, -3 and -5 are the complements of 1, 2 and 4, so each one clears just one
            // presence bit.
            this.bitField0_ &= -2;
            this.description_ = "";
            this.bitField0_ &= -3;
            this.enabled_ = true;
            this.bitField0_ &= -5;
            return this;
        }

        @Override
        public BackupItem getDefaultInstanceForType() {
            return BackupItem.getDefaultInstance();
        }

        @Override
        public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            BackupItem messageBackupItem = null;
            try {
                messageBackupItem = (BackupItem) BackupItem.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
            } catch (InvalidProtocolBufferException protocolBufferException) {
                messageBackupItem = (BackupItem) protocolBufferException.getUnfinishedMessage();
                throw protocolBufferException;
            } finally {
                if (messageBackupItem != null) {
                    mergeFrom(messageBackupItem);
                }
            }
            return this;
        }

        public Builder mergeFrom(BackupItem other) {
            if (other == BackupItem.getDefaultInstance()) {
                return this;
            }
            if (other.hasName()) {
                this.bitField0_ |= 0x1;
                // Shares the other message's String or ByteString object instead of converting it.
                this.name_ = other.name_;
            }
            if (other.hasDescription()) {
                this.bitField0_ |= 0x2;
                this.description_ = other.description_;
            }
            if (other.hasEnabled()) {
                // Goes through setEnabled so that presence bit 4 is set along with the value.
                setEnabled(other.getEnabled());
            }
            return this;
        }

        public Builder setEnabled(boolean value) {
            this.bitField0_ |= 0x4;
            this.enabled_ = value;
            return this;
        }

        /**
         * The Builder always reports itself as initialized, so build never throws for a missing
         * field.
         */
        public final boolean isInitialized() {
            return true;
        }
    }
}
