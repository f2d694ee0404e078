/*
 * Holds a protobuf-lite message with two byte-string fields, label and description, and one
 * boolean, enabled, which defaults to true, and converts it to and from the wire format. A Builder
 * collects values and presence bits, and buildUnchecked copies them into a message. PARSER reads a
 * CodedInputStream field by field into a fresh message, and writeTo and getSerializedSize emit
 * only the fields whose presence bit is set. Bit 1 marks label, bit 2 description and bit 4
 * enabled, in both the message and the builder.
 */
package com.miui.antispam.service.backup;

import com.google.protobuf.AbstractMessageLite;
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
import java.io.OutputStream;

public final class BackupEntry2 extends GeneratedMessageLite implements MessageLiteOrBuilder {
    /**
     * Shared empty instance, built with the constructor that skips initFields, so its fields stay
     * null until the static block below fills them; all its presence bits are zero, so it
     * serializes to no bytes.
     */
    private static final BackupEntry2 DEFAULT_INSTANCE = new BackupEntry2(true);
    /**
     * Each parse builds a new message through the stream constructor; being partial, it makes no
     * required-field check.
     */
    public static Parser<BackupEntry2> PARSER = new AbstractParser<BackupEntry2>() {
        public BackupEntry2 parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return new BackupEntry2(codedInputStream, extensionRegistryLite);
        }
    };
    /**
     * Presence bits: 1 for label, 2 for description, 4 for enabled. The has* methods and
     * serialization read these bits, not the stored values.
     */
    private int bitField0;
    /**
     * Holds either a String or a ByteString; getDescription swaps a String for its UTF-8
     * ByteString on first read.
     */
    private Object description;
    private boolean enabled;
    private Object label;
    /**
     * -1 means not yet checked and 1 means the check passed.
     */
    private byte memoizedIsInitialized;
    /**
     * Cached byte length from getSerializedSize, -1 until first computed.
     */
    private int memoizedSerializedSize;

    public static final class Builder extends GeneratedMessageLite.Builder<BackupEntry2, Builder> implements MessageLiteOrBuilder {
        private int bitField0;
        private Object description;
        private boolean enabled;
        private Object label;

        private static Builder create() {
            return new Builder();
        }

        private Builder() {
            this.label = "";
            this.description = "";
            this.enabled = true;
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
        }

        public Builder clear() {
            return resetFields();
        }

        /**
         * Each negative mask clears one presence bit: -2 is ~1 (label), -3 is ~2 (description) and
         * -5 is ~4 (enabled), and each value returns to the same default the constructor gives.
         */
        public Builder resetFields() {
            super.clear();
            this.label = "";
            this.bitField0 &= -2;
            this.description = "";
            this.bitField0 &= -3;
            this.enabled = true;
            this.bitField0 &= -5;
            return this;
        }

        public BackupEntry2 getDefaultInstanceForType() {
            return BackupEntry2.getDefaultInstance();
        }

        /**
         * This message has no required fields and a fresh message's isInitialized returns true, so
         * the exception branch is not reached for results of buildUnchecked.
         */
        public BackupEntry2 build() {
            BackupEntry2 result = buildUnchecked();
            if (result.isInitialized()) {
                return result;
            }
            throw AbstractMessageLite.Builder.newUninitializedMessageException(result);
        }

        public MessageLite buildPartial() {
            return buildUnchecked();
        }

        /**
         * All three values are copied whatever the bits say; only the bits decide what has*
         * reports and what gets written. Example: builder bits 5 (label and enabled set) start
         * toBitField0 at 1, skip 2, add 4, giving 5 on the message.
         */
        public BackupEntry2 buildUnchecked() {
            BackupEntry2 result = new BackupEntry2((GeneratedMessageLite.Builder) this);
            int fromBitField0 = this.bitField0;
            int toBitField0 = 1;
            if ((fromBitField0 & 1) != 1) {
                toBitField0 = 0;
            }
            result.label = this.label;
            if ((fromBitField0 & 2) == 2) {
                toBitField0 |= 2;
            }
            result.description = this.description;
            if ((fromBitField0 & 4) == 4) {
                toBitField0 |= 4;
            }
            result.enabled = this.enabled;
            BackupEntry2.setBitField0(result, toBitField0);
            return result;
        }

        public Builder mergeFrom(BackupEntry2 backupEntry2) {
            return mergeMessage(backupEntry2);
        }

        /**
         * Copies only fields the source marks present, so an unset field in the source never
         * overwrites a builder value; the default instance has none set and returns at once. Label
         * and description are taken as raw objects through the static accessors, without forcing a
         * String to become a ByteString.
         */
        public Builder mergeMessage(BackupEntry2 backupEntry2) {
            if (backupEntry2 == BackupEntry2.getDefaultInstance()) {
                return this;
            }
            if (backupEntry2.hasLabel()) {
                this.bitField0 |= 1;
                this.label = BackupEntry2.accessLabel(backupEntry2);
            }
            if (backupEntry2.hasDescription()) {
                this.bitField0 |= 2;
                this.description = BackupEntry2.accessDescription(backupEntry2);
            }
            if (backupEntry2.hasEnabled()) {
                setEnabled(backupEntry2.getEnabled());
            }
            return this;
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * A parse error still merges what was read before it: the catch pulls the partial message
         * out of the exception and the finally block merges it before the exception leaves, so the
         * builder keeps the fields decoded up to the bad input.
         */
        public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            BackupEntry2 parsedMessage = null;
            try {
                parsedMessage = BackupEntry2.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (BackupEntry2) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeMessage(parsedMessage);
                }
            }
            return this;
        }

        /**
         * Sets the presence bit too, so an explicit true is written even though true is also the
         * default.
         */
        public Builder setEnabled(boolean value) {
            this.bitField0 |= 4;
            this.enabled = value;
            return this;
        }
    }

    /**
     * Reads the raw field, String or ByteString, without the conversion getDescription performs.
     */
    static Object accessDescription(BackupEntry2 entry) {
        return entry.description;
    }

    static Object accessLabel(BackupEntry2 entry) {
        return entry.label;
    }

    /**
     * Replaces all presence bits at once; buildUnchecked uses it to install the bits it derived
     * from the builder.
     */
    static void setBitField0(BackupEntry2 entry, int bits) {
        entry.bitField0 = bits;
    }

    /**
     * These setters change a value without touching bitField0, so the matching has* method reports
     * what it did before.
     */
    static void setDescription(BackupEntry2 entry, Object value) {
        entry.description = value;
    }

    static void setEnabled(BackupEntry2 entry, boolean value) {
        entry.enabled = value;
    }

    static void setLabel(BackupEntry2 entry, Object value) {
        entry.label = value;
    }

    static {
        // Runs after DEFAULT_INSTANCE is assigned, since static initializers run in textual order,
        // giving the shared instance its default values.
        DEFAULT_INSTANCE.initFields();
    }

    private BackupEntry2(GeneratedMessageLite.Builder generatedMessageLiteBuilder) {
        super(generatedMessageLiteBuilder);
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    /**
     * The parameter is ignored; only DEFAULT_INSTANCE is made this way, and its fields are set
     * later by the static block.
     */
    private BackupEntry2(boolean noInit) {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    public static BackupEntry2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public BackupEntry2 getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    private void initFields() {
        this.label = "";
        this.description = "";
        this.enabled = true;
    }

    /**
     * Reads tags until readTag returns 0 at end of input. A tag is the field number shifted left
     * three bits plus the wire type, so 10 is field 1 length-delimited, 18 field 2
     * length-delimited and 24 field 3 varint. If a tag repeats, the later value overwrites the
     * earlier one.
     */
    private BackupEntry2(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        initFields();
        OutputStream unknownFieldsOutput = ByteString.newOutput();
        boolean done = false;
        CodedOutputStream unknownFieldsCodedOutput = CodedOutputStream.newInstance(unknownFieldsOutput);
        try {
            while (!done) {
                int tag = codedInputStream.readTag();
                if (tag != 0) {
                    if (tag == 10) {
                        ByteString bytes = codedInputStream.readBytes();
                        this.bitField0 |= 1;
                        this.label = bytes;
                    } else if (tag == 18) {
                        ByteString bytes = codedInputStream.readBytes();
                        this.bitField0 |= 2;
                        this.description = bytes;
                    } else if (tag != 24) {
                        // Unknown fields are skipped and not kept; skipField returns false on an
                        // end-group tag, which ends the loop.
                        if (!codedInputStream.skipField(tag)) {
                            done = true;
                        }
                    } else {
                        this.bitField0 |= 4;
                        this.enabled = codedInputStream.readBool();
                    }
                } else {
                    done = true;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches this partly filled message so Builder.mergeFrom can still merge what was
            // read.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e2) {
            // Other I/O errors are rewrapped as the protocol exception type, so callers handle one
            // type and still get the partial message.
            throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
        } finally {
            try {
                unknownFieldsCodedOutput.flush();
            } catch (IOException unused) {
            }
            makeExtensionsImmutable();
        }
    }

    public Parser<BackupEntry2> getParserForType() {
        return PARSER;
    }

    public boolean hasLabel() {
        return (this.bitField0 & 1) == 1;
    }

    /**
     * On first call a String value is encoded to UTF-8 and written back, so later calls and
     * serialization reuse that ByteString instead of encoding again.
     */
    public ByteString getLabel() {
        Object ref = this.label;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.label = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public boolean hasDescription() {
        return (this.bitField0 & 2) == 2;
    }

    public ByteString getDescription() {
        Object ref = this.description;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.description = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public boolean hasEnabled() {
        return (this.bitField0 & 4) == 4;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    /**
     * No field is required, so the first call caches 1 and returns true, and later calls return
     * the cached answer.
     */
    public final boolean isInitialized() {
        byte memoized = this.memoizedIsInitialized;
        if (memoized == (byte) 1) {
            return true;
        }
        if (memoized == (byte) 0) {
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Fills the size cache before writing; fields go out in field-number order and only when
        // their presence bit is set.
        getSerializedSize();
        if ((this.bitField0 & 1) == 1) {
            codedOutputStream.writeBytes(1, getLabel());
        }
        if ((this.bitField0 & 2) == 2) {
            codedOutputStream.writeBytes(2, getDescription());
        }
        if ((this.bitField0 & 4) == 4) {
            codedOutputStream.writeBool(3, this.enabled);
        }
    }

    /**
     * Example: a present 5-byte label costs 1 tag byte, 1 length byte and 5 data bytes, so 7; a
     * present enabled adds 1 tag byte and 1 value byte, so 2; the total is 9. Later calls return
     * the cached value without recomputing.
     */
    public int getSerializedSize() {
        int memoizedSize = this.memoizedSerializedSize;
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size;
        if ((this.bitField0 & 1) == 1) {
            size = CodedOutputStream.computeBytesSize(1, getLabel()) + 0;
        } else {
            size = 0;
        }
        if ((this.bitField0 & 2) == 2) {
            size += CodedOutputStream.computeBytesSize(2, getDescription());
        }
        if ((this.bitField0 & 4) == 4) {
            size += CodedOutputStream.computeBoolSize(3, this.enabled);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * Hands Java serialization to the replacement object the superclass provides.
     */
    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts from a fresh builder and merges only the present fields of the given message, so its
     * has* answers carry over to the builder.
     */
    public static Builder newBuilder(BackupEntry2 backupEntry2) {
        return newBuilder().mergeMessage(backupEntry2);
    }

    public Builder toBuilder() {
        return newBuilder(this);
    }
}
