/*
 * Holds a protobuf-lite settings message with two byte-string fields, label and description, and
 * three booleans, enabled, visible and archived, all defaulting to false, and converts it to and
 * from the wire format. Its Builder gathers values with presence bits and buildUnchecked copies
 * both onto a new message, while PARSER decodes a CodedInputStream into a fresh message. Presence
 * bits 1, 2, 4, 8 and 16 stand for fields 1 to 5 in that order, and writeTo and getSerializedSize
 * emit only the fields whose bit is set.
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

public final class BackupSettings extends GeneratedMessageLite implements MessageLiteOrBuilder {
    /**
     * Shared empty instance; created through the constructor that skips initFields and filled by
     * the static block, with no presence bits set, so it writes zero bytes.
     */
    private static final BackupSettings DEFAULT_INSTANCE = new BackupSettings(true);
    /**
     * Every parse creates a new message through the stream constructor, with no required-field
     * check.
     */
    public static Parser<BackupSettings> PARSER = new AbstractParser<BackupSettings>() {
        public BackupSettings parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return new BackupSettings(codedInputStream, extensionRegistryLite);
        }
    };
    /**
     * Presence bits: 1 label, 2 description, 4 enabled, 8 visible, 16 archived. Only these bits,
     * not the values, decide has* results and what is written.
     */
    private int bitField0;
    private boolean archived;
    /**
     * Either a String or a ByteString; getLabel and getDescription replace a String with its UTF-8
     * ByteString on first read.
     */
    private Object description;
    private boolean enabled;
    private Object label;
    /**
     * -1 until isInitialized first runs, then 1.
     */
    private byte memoizedIsInitialized;
    /**
     * Byte length cached by getSerializedSize, -1 while not yet computed.
     */
    private int memoizedSerializedSize;
    private boolean visible;

    public static final class Builder extends GeneratedMessageLite.Builder<BackupSettings, Builder> implements MessageLiteOrBuilder {
        private int bitField0;
        private boolean archived;
        private Object description;
        private boolean enabled;
        private Object label;
        private boolean visible;

        private static Builder create() {
            return new Builder();
        }

        /**
         * Only the two text fields need setting here; the booleans already start false from Java
         * field defaults, which matches initFields.
         */
        private Builder() {
            this.label = "";
            this.description = "";
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
        }

        public Builder clear() {
            return resetFields();
        }

        /**
         * Each negative mask is the complement of one presence bit: -2 is ~1, -3 is ~2, -5 is ~4,
         * -9 is ~8 and -17 is ~16, so every bit is cleared along with its value.
         */
        public Builder resetFields() {
            super.clear();
            this.label = "";
            this.bitField0 &= -2;
            this.description = "";
            this.bitField0 &= -3;
            this.enabled = false;
            this.bitField0 &= -5;
            this.visible = false;
            this.bitField0 &= -9;
            this.archived = false;
            this.bitField0 &= -17;
            return this;
        }

        public BackupSettings getDefaultInstanceForType() {
            return BackupSettings.getDefaultInstance();
        }

        /**
         * No field is required, and a fresh message's isInitialized returns true, so the throw is
         * not reached for results of buildUnchecked.
         */
        public BackupSettings build() {
            BackupSettings buildUnchecked = buildUnchecked();
            if (buildUnchecked.isInitialized()) {
                return buildUnchecked;
            }
            throw AbstractMessageLite.Builder.newUninitializedMessageException(buildUnchecked);
        }

        public MessageLite buildPartial() {
            return buildUnchecked();
        }

        /**
         * Every value is copied, present or not; the bits alone travel as presence. Example:
         * builder bits 26 (description, visible, archived) start toBits at 1, drop to 0 because
         * bit 1 is missing, then add 2, skip 4, add 8 and 16, giving 26 on the message.
         */
        public BackupSettings buildUnchecked() {
            BackupSettings backupSettings = new BackupSettings((GeneratedMessageLite.Builder) this);
            int fromBits = this.bitField0;
            int toBits = 1;
            if ((fromBits & 1) != 1) {
                toBits = 0;
            }
            backupSettings.label = this.label;
            if ((fromBits & 2) == 2) {
                toBits |= 2;
            }
            backupSettings.description = this.description;
            if ((fromBits & 4) == 4) {
                toBits |= 4;
            }
            backupSettings.enabled = this.enabled;
            if ((fromBits & 8) == 8) {
                toBits |= 8;
            }
            backupSettings.visible = this.visible;
            if ((fromBits & 16) == 16) {
                toBits |= 16;
            }
            backupSettings.archived = this.archived;
            BackupSettings.setBitField0(backupSettings, toBits);
            return backupSettings;
        }

        public Builder mergeFrom(BackupSettings backupSettings) {
            return mergeMessage(backupSettings);
        }

        /**
         * Only fields the source marks present are taken, so unset source fields leave builder
         * values alone; merging the default instance returns immediately. Text fields come over as
         * raw objects through the static accessors, while booleans go through the setters so their
         * presence bits are set as well.
         */
        public Builder mergeMessage(BackupSettings backupSettings) {
            if (backupSettings == BackupSettings.getDefaultInstance()) {
                return this;
            }
            if (backupSettings.hasLabel()) {
                this.bitField0 |= 1;
                this.label = BackupSettings.accessLabel(backupSettings);
            }
            if (backupSettings.hasDescription()) {
                this.bitField0 |= 2;
                this.description = BackupSettings.accessDescription(backupSettings);
            }
            if (backupSettings.hasEnabled()) {
                setEnabled(backupSettings.getEnabled());
            }
            if (backupSettings.hasVisible()) {
                setVisible(backupSettings.getVisible());
            }
            if (backupSettings.hasArchived()) {
                setArchived(backupSettings.getArchived());
            }
            return this;
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * On a parse error the finally block still merges the partial message carried by the
         * exception before it is rethrown, so fields read up to the failure stay in the builder.
         */
        public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            BackupSettings backupSettings = null;
            try {
                backupSettings = (BackupSettings) BackupSettings.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
            } catch (InvalidProtocolBufferException e) {
                backupSettings = (BackupSettings) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (backupSettings != null) {
                    mergeMessage(backupSettings);
                }
            }
            return this;
        }

        /**
         * Marks the field present even when value is false, so an explicit false is serialized
         * although false is also the default.
         */
        public Builder setEnabled(boolean value) {
            this.bitField0 |= 4;
            this.enabled = value;
            return this;
        }

        /**
         * Same pattern with bit 8: an explicit false is still written.
         */
        public Builder setVisible(boolean value) {
            this.bitField0 |= 8;
            this.visible = value;
            return this;
        }

        /**
         * Same pattern with bit 16: an explicit false is still written.
         */
        public Builder setArchived(boolean value) {
            this.bitField0 |= 16;
            this.archived = value;
            return this;
        }
    }

    /**
     * Returns the raw field, String or ByteString, skipping the conversion the public getter does.
     */
    static Object accessDescription(BackupSettings backupSettings) {
        return backupSettings.description;
    }

    static Object accessLabel(BackupSettings backupSettings) {
        return backupSettings.label;
    }

    /**
     * These static setters write a value without touching bitField0, so the matching has* method
     * keeps its previous answer.
     */
    static void setArchived(BackupSettings backupSettings, boolean value) {
        backupSettings.archived = value;
    }

    /**
     * Replaces the whole presence word; buildUnchecked uses it to install the bits it derived.
     */
    static void setBitField0(BackupSettings backupSettings, int bits) {
        backupSettings.bitField0 = bits;
    }

    static void setDescription(BackupSettings backupSettings, Object value) {
        backupSettings.description = value;
    }

    static void setEnabled(BackupSettings backupSettings, boolean value) {
        backupSettings.enabled = value;
    }

    static void setLabel(BackupSettings backupSettings, Object value) {
        backupSettings.label = value;
    }

    static void setVisible(BackupSettings backupSettings, boolean value) {
        backupSettings.visible = value;
    }

    static {
        // Runs after DEFAULT_INSTANCE is assigned, because static initializers run in textual
        // order, so the shared instance gets its default values here.
        DEFAULT_INSTANCE.initFields();
    }

    private BackupSettings(GeneratedMessageLite.Builder generatedMessageLiteBuilder) {
        super(generatedMessageLiteBuilder);
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    /**
     * The flag is ignored; this constructor only serves DEFAULT_INSTANCE, whose fields stay null
     * until the static block calls initFields.
     */
    private BackupSettings(boolean noInit) {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    public static BackupSettings getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public BackupSettings getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    private void initFields() {
        this.label = "";
        this.description = "";
        this.enabled = false;
        this.visible = false;
        this.archived = false;
    }

    /**
     * Loops until readTag returns 0 at end of input. Tags encode field number shifted left three
     * bits plus wire type: 10 and 18 are fields 1 and 2 length-delimited, 24, 32 and 40 are fields
     * 3, 4 and 5 as varints. Example: bytes 0x20 0x01 give tag 32, so visible becomes true and bit
     * 8 is set. A repeated tag overwrites the earlier value.
     */
    private BackupSettings(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        initFields();
        OutputStream newOutput = ByteString.newOutput();
        boolean done = false;
        CodedOutputStream newInstance = CodedOutputStream.newInstance(newOutput);
        try {
            while (!done) {
                int readTag = codedInputStream.readTag();
                if (readTag != 0) {
                    if (readTag == 10) {
                        ByteString readBytes = codedInputStream.readBytes();
                        this.bitField0 |= 1;
                        this.label = readBytes;
                    } else if (readTag == 18) {
                        ByteString readBytes2 = codedInputStream.readBytes();
                        this.bitField0 |= 2;
                        this.description = readBytes2;
                    } else if (readTag == 24) {
                        this.bitField0 |= 4;
                        this.enabled = codedInputStream.readBool();
                    } else if (readTag == 32) {
                        this.bitField0 |= 8;
                        this.visible = codedInputStream.readBool();
                    } else if (readTag != 40) {
                        // Fields with other numbers are skipped and discarded; skipField returns
                        // false on an end-group tag, which stops the loop.
                        if (!codedInputStream.skipField(readTag)) {
                            done = true;
                        }
                    } else {
                        this.bitField0 |= 16;
                        this.archived = codedInputStream.readBool();
                    }
                } else {
                    done = true;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches this partly filled message so Builder.mergeFrom can merge whatever was
            // decoded.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Wraps other I/O failures in the protocol exception type, keeping the partial message
            // attached.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            try {
                newInstance.flush();
            } catch (IOException unused) {
            }
            makeExtensionsImmutable();
        }
    }

    public Parser<BackupSettings> getParserForType() {
        return PARSER;
    }

    public boolean hasLabel() {
        return (this.bitField0 & 1) == 1;
    }

    /**
     * The first call on a String encodes it as UTF-8 and stores the result back, so repeated calls
     * and serialization share one ByteString.
     */
    public ByteString getLabel() {
        Object ref = this.label;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.label = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    public boolean hasDescription() {
        return (this.bitField0 & 2) == 2;
    }

    public ByteString getDescription() {
        Object ref = this.description;
        if (ref instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) ref);
            this.description = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) ref;
    }

    public boolean hasEnabled() {
        return (this.bitField0 & 4) == 4;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public boolean hasVisible() {
        return (this.bitField0 & 8) == 8;
    }

    public boolean getVisible() {
        return this.visible;
    }

    public boolean hasArchived() {
        return (this.bitField0 & 16) == 16;
    }

    public boolean getArchived() {
        return this.archived;
    }

    /**
     * Nothing is required, so the first call stores 1 and every call returns true.
     */
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b == (byte) 1) {
            return true;
        }
        if (b == (byte) 0) {
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    /**
     * Fills the size cache first, then writes present fields in field-number order: two byte
     * strings, then the three booleans.
     */
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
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
        if ((this.bitField0 & 8) == 8) {
            codedOutputStream.writeBool(4, this.visible);
        }
        if ((this.bitField0 & 16) == 16) {
            codedOutputStream.writeBool(5, this.archived);
        }
    }

    /**
     * Each present boolean costs 2 bytes, 1 for the tag and 1 for the value; a byte string costs 1
     * tag byte plus its length varint plus its data. Example: a 3-byte description with visible
     * and archived set gives 5 + 2 + 2 = 9. The sum is cached and returned by later calls without
     * recomputing.
     */
    public int getSerializedSize() {
        int serializedSize = this.memoizedSerializedSize;
        if (serializedSize != -1) {
            return serializedSize;
        }
        int computeBytesSize;
        if ((this.bitField0 & 1) == 1) {
            computeBytesSize = CodedOutputStream.computeBytesSize(1, getLabel()) + 0;
        } else {
            computeBytesSize = 0;
        }
        if ((this.bitField0 & 2) == 2) {
            computeBytesSize += CodedOutputStream.computeBytesSize(2, getDescription());
        }
        if ((this.bitField0 & 4) == 4) {
            computeBytesSize += CodedOutputStream.computeBoolSize(3, this.enabled);
        }
        if ((this.bitField0 & 8) == 8) {
            computeBytesSize += CodedOutputStream.computeBoolSize(4, this.visible);
        }
        if ((this.bitField0 & 16) == 16) {
            computeBytesSize += CodedOutputStream.computeBoolSize(5, this.archived);
        }
        this.memoizedSerializedSize = computeBytesSize;
        return computeBytesSize;
    }

    /**
     * Defers Java serialization to the replacement object the superclass provides.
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
     * Fresh builder merged with only the present fields of the given message, so presence carries
     * over along with the values.
     */
    public static Builder newBuilder(BackupSettings backupSettings) {
        return newBuilder().mergeMessage(backupSettings);
    }

    public Builder toBuilder() {
        return newBuilder(this);
    }
}
