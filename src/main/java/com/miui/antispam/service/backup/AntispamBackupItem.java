/*
 * Holds one backup record as a protobuf-lite message with four optional fields: label and detail
 * as UTF-8 text, an enabled flag that defaults to true and a count that defaults to 1. Each
 * field's presence is tracked by one bit of bitField, and writing and size computation emit only
 * the fields whose bit is set. PARSER decodes wire bytes through the stream constructor. The
 * nested Builder collects values and presence bits and copies them into a new message in
 * buildPartial. toBuilder and newBuilder(prototype) go the other way by merging a message's set
 * fields into a fresh Builder.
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

public final class AntispamBackupItem extends GeneratedMessageLite implements MessageLiteOrBuilder {
    /**
     * Each call builds a new message straight from the stream, so the Builder's stream merge and
     * any outside caller share this one decoding path.
     */
    public static Parser PARSER = new AbstractParser() {
        public AntispamBackupItem parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new AntispamBackupItem(input, extensionRegistry);
        }
    };
    /**
     * Returned for absent messages and used by mergeFrom as a shortcut; it is set up once in the
     * static block below with all fields at their defaults and no presence bits.
     */
    private static final AntispamBackupItem defaultInstance;
    /**
     * Presence bits: 1 = label, 2 = detail, 4 = enabled, 8 = count, each set by parsing or by the
     * Builder.
     */
    private int bitField;
    private int count;
    /**
     * Holds either a String or a ByteString; label works the same way, and getDetailBytes turns a
     * String into a ByteString on first use.
     */
    private Object detail;
    private boolean enabled;
    private Object label;
    /**
     * -1 means not yet computed and 1 means computed as true.
     */
    private byte memoizedIsInitialized;
    /**
     * -1 until getSerializedSize first runs; after that the stored size is reused and never
     * recomputed.
     */
    private int memoizedSerializedSize;

    static {
        defaultInstance = new AntispamBackupItem(true);
        defaultInstance.initFields();
    }

    /**
     * The Builder keeps its own values and presence bits, so fields are copied into a message only
     * when buildPartial runs.
     */
    public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        private int bitField;
        private int count;
        private Object detail;
        private boolean enabled;
        private Object label;

        private Builder() {
            this.label = "";
            this.detail = "";
            this.enabled = true;
            this.count = 1;
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
        }

        private static Builder create() {
            return new Builder();
        }

        public Builder clear() {
            super.clear();
            this.label = "";
            // Each mask clears one presence bit: -2 is ~1 (label), -3 is ~2, -5 is ~4 and -9 is ~8
            // (count).
            this.bitField &= -2;
            this.detail = "";
            this.bitField &= -3;
            this.enabled = true;
            this.bitField &= -5;
            this.count = 1;
            this.bitField &= -9;
            return this;
        }

        public AntispamBackupItem getDefaultInstanceForType() {
            return AntispamBackupItem.getDefaultInstance();
        }

        /**
         * The message has no required fields, so this check always passes and build gives the same
         * result as buildPartial.
         */
        public AntispamBackupItem build() {
            AntispamBackupItem result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw newUninitializedMessageException(result);
        }

        /**
         * Values are copied even when their bit is clear, so an unset enabled still reads as true
         * and an unset count as 1, while has methods report false.
         */
        public AntispamBackupItem buildPartial() {
            AntispamBackupItem result = new AntispamBackupItem(this);
            int from_bitField = this.bitField;
            int to_bitField = 0;
            if ((from_bitField & 1) == 1) {
                to_bitField |= 1;
            }
            result.label = this.label;
            if ((from_bitField & 2) == 2) {
                to_bitField |= 2;
            }
            result.detail = this.detail;
            if ((from_bitField & 4) == 4) {
                to_bitField |= 4;
            }
            result.enabled = this.enabled;
            if ((from_bitField & 8) == 8) {
                to_bitField |= 8;
            }
            result.count = this.count;
            result.bitField = to_bitField;
            return result;
        }

        /**
         * Only fields marked present in other overwrite this builder, so merging a message with
         * only count set keeps the builder's label, detail and enabled.
         */
        public Builder mergeFrom(AntispamBackupItem other) {
            // The default instance has no presence bits set, so merging it would change nothing.
            if (other == AntispamBackupItem.getDefaultInstance()) {
                return this;
            }
            if (other.hasLabel()) {
                this.bitField |= 1;
                this.label = other.label;
            }
            if (other.hasDetail()) {
                this.bitField |= 2;
                this.detail = other.detail;
            }
            if (other.hasEnabled()) {
                setEnabled(other.getEnabled());
            }
            if (other.hasCount()) {
                setCount(other.getCount());
            }
            return this;
        }

        public GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite other) {
            return mergeFrom((AntispamBackupItem) other);
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * A failed parse still merges whatever fields were read before the error, and the
         * exception is then rethrown to the caller.
         */
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            AntispamBackupItem parsedMessage = null;
            try {
                parsedMessage = (AntispamBackupItem) AntispamBackupItem.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // Keeps the partly filled message so the finally block can merge it before the
                // exception leaves.
                parsedMessage = (AntispamBackupItem) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        public Builder setEnabled(boolean value) {
            this.bitField |= 4;
            this.enabled = value;
            return this;
        }

        public Builder setCount(int value) {
            this.bitField |= 8;
            this.count = value;
            return this;
        }
    }

    /**
     * Used only for the default instance; fields stay unset until the static block calls
     * initFields.
     */
    private AntispamBackupItem(boolean noInit) {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    public static AntispamBackupItem getDefaultInstance() {
        return defaultInstance;
    }

    public AntispamBackupItem getDefaultInstanceForType() {
        return defaultInstance;
    }

    public Parser getParserForType() {
        return PARSER;
    }

    private AntispamBackupItem(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        // Defaults go in first, so a field missing from the input reads as "", true or 1 with its
        // presence bit clear.
        initFields();
        // Nothing is written to this stream, and skipped fields are not stored anywhere, so
        // toBuilder or writeTo on the result leaves them out.
        CodedOutputStream unknownFieldsOutput = CodedOutputStream.newInstance(ByteString.newOutput());
        boolean done = false;
        try {
            while (!done) {
                // readTag returns 0 at the end of input, which ends the loop at case 0.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag = field number × 8 + wire type: 10 is field 1 with length-delimited type
                    // 2, and 18 is field 2 the same way.
                    case 10: {
                        ByteString bytes = input.readBytes();
                        this.bitField |= 1;
                        this.label = bytes;
                        break;
                    }
                    case 18: {
                        ByteString bytes = input.readBytes();
                        this.bitField |= 2;
                        this.detail = bytes;
                        break;
                    }
                    // 24 is field 3 and 32 is field 4, both with varint wire type 0.
                    case 24:
                        this.bitField |= 4;
                        this.enabled = input.readBool();
                        break;
                    case 32:
                        this.bitField |= 8;
                        this.count = input.readInt32();
                        break;
                    default:
                        // other tags are ignored
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the fields read so far so that Builder.mergeFrom can recover them.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            try {
                unknownFieldsOutput.flush();
            } catch (IOException e) {
            }
            // Runs on success and on failure alike, so a partly parsed message is also finished
            // before it is handed on.
            makeExtensionsImmutable();
        }
    }

    private AntispamBackupItem(Builder builder) {
        super(builder);
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    private void initFields() {
        this.label = "";
        this.detail = "";
        this.enabled = true;
        this.count = 1;
    }

    public boolean hasLabel() {
        return (this.bitField & 1) == 1;
    }

    /**
     * Converts a String label to UTF-8 bytes once and stores the result, so writeTo and
     * getSerializedSize reuse the same ByteString.
     */
    public ByteString getLabelBytes() {
        Object ref = this.label;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.label = b;
        return b;
    }

    public boolean hasDetail() {
        return (this.bitField & 2) == 2;
    }

    public ByteString getDetailBytes() {
        Object ref = this.detail;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.detail = b;
        return b;
    }

    public boolean hasEnabled() {
        return (this.bitField & 4) == 4;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public boolean hasCount() {
        return (this.bitField & 8) == 8;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * With no required fields there is nothing to check; the first call stores 1 and returns true.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == (byte) 1) {
            return true;
        }
        if (isInitialized == (byte) 0) {
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    public void writeTo(CodedOutputStream output) throws IOException {
        // Called first so the size is computed and stored before any bytes are written.
        getSerializedSize();
        if ((this.bitField & 1) == 1) {
            output.writeBytes(1, getLabelBytes());
        }
        if ((this.bitField & 2) == 2) {
            output.writeBytes(2, getDetailBytes());
        }
        if ((this.bitField & 4) == 4) {
            output.writeBool(3, this.enabled);
        }
        if ((this.bitField & 8) == 8) {
            output.writeInt32(4, this.count);
        }
    }

    /**
     * Example: with only enabled=false and count=1 set, each field costs a 1-byte tag plus a
     * 1-byte varint, giving 4; a label "ab" would add a tag, a length byte and 2 bytes, for 4
     * more.
     */
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        if ((this.bitField & 1) == 1) {
            // label is the first field counted, so this assignment starts the total rather than
            // adding to it.
            size = 0 + CodedOutputStream.computeBytesSize(1, getLabelBytes());
        }
        if ((this.bitField & 2) == 2) {
            size += CodedOutputStream.computeBytesSize(2, getDetailBytes());
        }
        if ((this.bitField & 4) == 4) {
            size += CodedOutputStream.computeBoolSize(3, this.enabled);
        }
        if ((this.bitField & 8) == 8) {
            size += CodedOutputStream.computeInt32Size(4, this.count);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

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
     * Starts a new Builder at the defaults and merges only the prototype's present fields, so its
     * presence bits carry over as well.
     */
    public static Builder newBuilder(AntispamBackupItem prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public Builder toBuilder() {
        return newBuilder(this);
    }
}
