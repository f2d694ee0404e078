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

/**
 * Protocol buffer lite message with three optional fields: label (1) and description (2) as bytes
 * and enabled (3) as a bool. enabled defaults to true, so an entry that never set it reads as
 * enabled. Use hasEnabled to tell an explicit true from the default.
 */
public final class BackupEntry2 extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static final BackupEntry2 DEFAULT_INSTANCE = new BackupEntry2(true);
    public static Parser<BackupEntry2> PARSER = new AbstractParser<BackupEntry2>() {
        public BackupEntry2 parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return new BackupEntry2(codedInputStream, extensionRegistryLite);
        }
    };
    /**
     * Presence bits: 1 label, 2 description, 4 enabled.
     */
    private int bitField0;
    /**
     * Holds either a String or a ByteString; getDescription swaps a String for its UTF-8
     * ByteString on first read.
     */
    private Object description;
    private boolean enabled;
    private Object label;
    private byte memoizedIsInitialized;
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
            // true matches initFields, so a fresh builder and a parsed message without field 3
            // agree.
            this.enabled = true;
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
        }

        public Builder clear() {
            return resetFields();
        }

        public Builder resetFields() {
            super.clear();
            this.label = "";
            // -2, -3 and -5 are the complements of presence bits 1, 2 and 4.
            this.bitField0 &= -2;
            this.description = "";
            this.bitField0 &= -3;
            // Reset returns enabled to true, not false, with its presence bit cleared.
            this.enabled = true;
            this.bitField0 &= -5;
            return this;
        }

        public BackupEntry2 getDefaultInstanceForType() {
            return BackupEntry2.getDefaultInstance();
        }

        public BackupEntry2 build() {
            // No field is required, so this check always passes.
            BackupEntry2 buildUnchecked = buildUnchecked();
            if (buildUnchecked.isInitialized()) {
                return buildUnchecked;
            }
            throw AbstractMessageLite.Builder.newUninitializedMessageException(buildUnchecked);
        }

        public MessageLite buildPartial() {
            return buildUnchecked();
        }

        public BackupEntry2 buildUnchecked() {
            // Values are copied regardless of presence; only the set bits carry over.
            BackupEntry2 backupEntry2 = new BackupEntry2((GeneratedMessageLite.Builder) this);
            int i = this.bitField0;
            int i2 = i & 1;
            int i3 = 1;
            if (i2 != 1) {
                i3 = 0;
            }
            backupEntry2.label = this.label;
            if ((i & 2) == 2) {
                i3 |= 2;
            }
            backupEntry2.description = this.description;
            if ((i & 4) == 4) {
                i3 |= 4;
            }
            backupEntry2.enabled = this.enabled;
            BackupEntry2.setBitField0(backupEntry2, i3);
            return backupEntry2;
        }

        public Builder mergeFrom(BackupEntry2 backupEntry2) {
            return mergeMessage(backupEntry2);
        }

        public Builder mergeMessage(BackupEntry2 backupEntry2) {
            // Merging the shared empty instance changes nothing, so it returns at once.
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
            // enabled is taken only when the source set it. A source holding the default true
            // without bit 4 never overwrites a false here.
            if (backupEntry2.hasEnabled()) {
                setEnabled(backupEntry2.getEnabled());
            }
            return this;
        }

        public final boolean isInitialized() {
            return true;
        }

        public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            BackupEntry2 backupEntry2 = null;
            try {
                // On a parse error, the fields read so far are merged in the finally block before
                // the exception is rethrown.
                backupEntry2 = (BackupEntry2) BackupEntry2.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
            } catch (InvalidProtocolBufferException e) {
                backupEntry2 = (BackupEntry2) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (backupEntry2 != null) {
                    mergeMessage(backupEntry2);
                }
            }
            return this;
        }

        public Builder setEnabled(boolean z) {
            // Marks the field present, so even a true that equals the default is written.
            this.bitField0 |= 4;
            this.enabled = z;
            return this;
        }
    }

    static Object accessDescription(BackupEntry2 backupEntry2) {
        return backupEntry2.description;
    }

    static Object accessLabel(BackupEntry2 backupEntry2) {
        return backupEntry2.label;
    }

    static void setBitField0(BackupEntry2 backupEntry2, int i) {
        backupEntry2.bitField0 = i;
    }

    static void setDescription(BackupEntry2 backupEntry2, Object obj) {
        backupEntry2.description = obj;
    }

    static void setEnabled(BackupEntry2 backupEntry2, boolean z) {
        backupEntry2.enabled = z;
    }

    static void setLabel(BackupEntry2 backupEntry2, Object obj) {
        backupEntry2.label = obj;
    }

    static {
        // Runs after DEFAULT_INSTANCE exists, giving it empty strings and enabled = true with no
        // presence bits.
        DEFAULT_INSTANCE.initFields();
    }

    private BackupEntry2(GeneratedMessageLite.Builder generatedMessageLiteBuilder) {
        super(generatedMessageLiteBuilder);
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    private BackupEntry2(boolean z) {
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

    private BackupEntry2(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        initFields();
        OutputStream newOutput = ByteString.newOutput();
        boolean z = false;
        CodedOutputStream newInstance = CodedOutputStream.newInstance(newOutput);
        try {
            while (!z) {
                // Tags: 10 is label and 18 is description (length-delimited), 24 is enabled
                // (varint). Tag 0 ends the loop at end of input, and a repeated field keeps its
                // last value.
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
                    } else if (readTag != 24) {
                        if (!codedInputStream.skipField(readTag)) {
                            z = true;
                        }
                    } else {
                        this.bitField0 |= 4;
                        // Without field 3 in the input, enabled stays true from initFields.
                        this.enabled = codedInputStream.readBool();
                    }
                } else {
                    z = true;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message travels on the exception so Builder.mergeFrom can merge
            // what was read.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e2) {
            throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
        } finally {
            try {
                newInstance.flush();
            } catch (IOException unused) {
            }
            // Runs on success and on failure alike.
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
     * Caches the converted ByteString in label, so later reads and serialization reuse it.
     */
    public ByteString getLabel() {
        Object obj = this.label;
        if (obj instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.label = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) obj;
    }

    public boolean hasDescription() {
        return (this.bitField0 & 2) == 2;
    }

    public ByteString getDescription() {
        Object obj = this.description;
        if (obj instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.description = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) obj;
    }

    public boolean hasEnabled() {
        return (this.bitField0 & 4) == 4;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    /**
     * No field is required, so this settles on true and caches it.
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

    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        getSerializedSize();
        if ((this.bitField0 & 1) == 1) {
            codedOutputStream.writeBytes(1, getLabel());
        }
        if ((this.bitField0 & 2) == 2) {
            codedOutputStream.writeBytes(2, getDescription());
        }
        // With bit 4 clear nothing is written for enabled, and a reader falls back to true.
        if ((this.bitField0 & 4) == 4) {
            codedOutputStream.writeBool(3, this.enabled);
        }
    }

    /**
     * Example: label "ab", description "xyz" and enabled set. That is (1 + 1 + 2) + (1 + 1 + 3) +
     * 2 = 11 bytes. The result is cached and never recomputed.
     */
    public int getSerializedSize() {
        int i = this.memoizedSerializedSize;
        if (i != -1) {
            return i;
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
        this.memoizedSerializedSize = computeBytesSize;
        return computeBytesSize;
    }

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

    public static Builder newBuilder(BackupEntry2 backupEntry2) {
        // Copies only the fields present in the given message.
        return newBuilder().mergeMessage(backupEntry2);
    }

    public Builder toBuilder() {
        return newBuilder(this);
    }
}
