/*
 * Holds one antispam backup entry as a protocol-buffer lite message with three text fields and two
 * integer fields, and reads and writes it in the protobuf wire format. Parsing goes through the
 * static parser, which runs the stream constructor. Building goes through the nested builder,
 * whose buildPartial copies its values into a new message through the package-level static
 * setters. Both the message and the builder track which fields were set in a bit mask, with bits
 * 1, 2, 4, 8 and 16 for fields 1 to 5, and only set fields are sized and written. Text fields are
 * held as either String or ByteString and converted lazily when accessed.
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

public final class AntispamBackupEntry extends GeneratedMessageLite implements MessageLiteOrBuilder {
    /**
     * Shared empty message built in the static block; the builder's mergeFrom treats it as a no-op
     * source by identity.
     */
    private static final AntispamBackupEntry defaultInstance;
    /**
     * Creates messages by running the stream constructor; the builder's mergeFrom calls
     * parsePartialFrom directly.
     */
    public static Parser<AntispamBackupEntry> parser = new AbstractParser<AntispamBackupEntry>() {

        @Override
        public AntispamBackupEntry parsePartialFrom(CodedInputStream input, ExtensionRegistryLite ___extensions) throws InvalidProtocolBufferException {
            return new AntispamBackupEntry(input, ___extensions);
        }
    };
    private int level;
    /**
     * -1 means not yet computed; isInitialized stores 1 here after its first call.
     */
    private byte memoizedIsInitialized;
    /**
     * -1 until getSerializedSize computes the byte count and caches it here.
     */
    private int memoizedSerializedSize;
    /**
     * Holds a String or a ByteString; getName and getNameBytes convert between the two and store
     * the converted form back.
     */
    private Object name;
    /**
     * Bit 1 marks phoneNumber, 2 remark, 4 name, 8 priority and 16 level; the has methods test
     * these bits.
     */
    private int presentFlags;
    private int priority;
    private Object phoneNumber;
    private Object remark;

    static {
        // The noInit constructor leaves every field null or zero, so initFields must run next to
        // give the default instance its empty strings and a priority and level of 1.
        AntispamBackupEntry defaultValue = new AntispamBackupEntry(true);
        defaultInstance = defaultValue;
        defaultValue.initFields();
    }

    private AntispamBackupEntry(GeneratedMessageLite.Builder<AntispamBackupEntry, AntispamBackupEntryBuilder> builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    private AntispamBackupEntry(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    /**
     * Reads tags until the end of input (tag 0) or an end-group tag, filling fields and setting
     * their bits; a field repeated in the input keeps the last value read.
     */
    private AntispamBackupEntry(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        initFields();
        CodedOutputStream output = CodedOutputStream.newInstance(ByteString.newOutput());

        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                if (tag != 0) {
                    // A tag is the field number shifted left three bits plus the wire type: 10 =
                    // 1<<3|2 is field 1 length-delimited, 18 is field 2, 26 is field 3, 32 =
                    // 4<<3|0 is field 4 as a varint, and 40 is field 5 as a varint.
                    if (tag == 10) {
                        ByteString bs = input.readBytes();
                        // The bytes are kept raw; decoding to a String waits until a getter needs
                        // it.
                        this.presentFlags = 1 | this.presentFlags;
                        this.phoneNumber = bs;
                    } else if (tag == 18) {
                        ByteString bs = input.readBytes();
                        this.presentFlags |= 2;
                        this.remark = bs;
                    } else if (tag == 26) {
                        ByteString bs = input.readBytes();
                        this.presentFlags |= 4;
                        this.name = bs;
                    } else if (tag == 32) {
                        this.presentFlags |= 8;
                        this.priority = input.readInt32();
                    } else if (tag != 40) {
                        // any other field is skipped; an end-group tag stops parsing
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                    } else {
                        this.presentFlags |= 16;
                        this.level = input.readInt32();
                    }
                } else {
                    done = true;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching this partly filled message lets the builder's mergeFrom keep the fields
            // read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O errors are rewrapped, so callers only see InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            try {
                output.flush();
            } catch (IOException ignored) {
            }
            makeExtensionsImmutable();
        }
    }

    /**
     * Field defaults are empty strings and 1 for both integers, so getPriority and getLevel return
     * 1 when their bits are clear.
     */
    private void initFields() {
        this.phoneNumber = "";
        this.remark = "";
        this.name = "";
        this.priority = 1;
        this.level = 1;
    }

    public static AntispamBackupEntry getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public AntispamBackupEntry getDefaultInstanceForType() {
        return defaultInstance;
    }

    // Raw field access for the builder
    static Object getPhoneNumber(AntispamBackupEntry entry) {
        return entry.phoneNumber;
    }

    static void setPhoneNumber(AntispamBackupEntry entry, Object value) {
        entry.phoneNumber = value;
    }

    static Object getRemark(AntispamBackupEntry entry) {
        return entry.remark;
    }

    static void setRemark(AntispamBackupEntry entry, Object value) {
        entry.remark = value;
    }

    static Object getNameValue(AntispamBackupEntry entry) {
        return entry.name;
    }

    static void setNameValue(AntispamBackupEntry entry, Object value) {
        entry.name = value;
    }

    static void setPriorityValue(AntispamBackupEntry entry, int value) {
        entry.priority = value;
    }

    static void setLevelValue(AntispamBackupEntry entry, int value) {
        entry.level = value;
    }

    static void setPresentFlags(AntispamBackupEntry entry, int value) {
        entry.presentFlags = value;
    }

    @Override
    public Parser<AntispamBackupEntry> getParserForType() {
        return parser;
    }

    /**
     * Tests bit 1, which parsing and the builder set together with phoneNumber.
     */
    public boolean hasLabel() {
        return (this.presentFlags & 1) == 1;
    }

    /**
     * Returns phoneNumber as bytes; a String value is encoded as UTF-8 once, and the ByteString is
     * stored back so later calls and writeTo reuse it.
     */
    public ByteString getLabelBytes() {
        Object ref = this.phoneNumber;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.phoneNumber = b;
        return b;
    }

    public boolean hasId() {
        return (this.presentFlags & 2) == 2;
    }

    /**
     * Applies the same lazy conversion as getLabelBytes to remark, whose presence bit 2 hasId
     * tests.
     */
    public ByteString getIdBytes() {
        Object ref = this.remark;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.remark = b;
        return b;
    }

    public boolean hasName() {
        return (this.presentFlags & 4) == 4;
    }

    /**
     * Decodes a ByteString name as UTF-8 but stores the String only when the bytes are valid
     * UTF-8, so invalid bytes stay raw and are decoded again on each call, and writeTo still emits
     * exactly what was read.
     */
    public String getName() {
        Object ref = this.name;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.name = s;
        }
        return s;
    }

    public ByteString getNameBytes() {
        Object ref = this.name;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.name = b;
        return b;
    }

    public boolean hasPriority() {
        return (this.presentFlags & 8) == 8;
    }

    public int getPriority() {
        return this.priority;
    }

    public boolean hasLevel() {
        return (this.presentFlags & 16) == 16;
    }

    public int getLevel() {
        return this.level;
    }

    @Override
    public AntispamBackupEntryBuilder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public AntispamBackupEntryBuilder toBuilder() {
        return newBuilder(this);
    }

    public static AntispamBackupEntryBuilder newBuilder() {
        return AntispamBackupEntryBuilder.create();
    }

    /**
     * Copies only the prototype's set fields into a fresh builder.
     */
    public static AntispamBackupEntryBuilder newBuilder(AntispamBackupEntry prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    /**
     * Mutable counterpart with the same fields, defaults and bit layout; mergeFrom and the setters
     * set bits, clear resets them, and buildPartial hands the values to a new message.
     */
    public static final class AntispamBackupEntryBuilder extends GeneratedMessageLite.Builder<AntispamBackupEntry, AntispamBackupEntryBuilder> implements MessageLiteOrBuilder {
        private int level;
        private Object name;
        private int presentFlags;
        private int priority;
        private Object phoneNumber;
        private Object remark;

        private AntispamBackupEntryBuilder() {
            this.phoneNumber = "";
            this.remark = "";
            this.name = "";
            this.priority = 1;
            this.level = 1;
            maybeForceBuilderInitialization();
        }

        static AntispamBackupEntryBuilder create() {
            return createInstance();
        }

        private static AntispamBackupEntryBuilder createInstance() {
            return new AntispamBackupEntryBuilder();
        }

        private void maybeForceBuilderInitialization() {
        }

        @Override
        public AntispamBackupEntryBuilder clear() {
            super.clear();
            this.phoneNumber = "";
            this.remark = "";
            this.name = "";
            this.priority = 1;
            this.level = 1;
            // 0x1f is 1+2+4+8+16, so all five presence bits are cleared while any higher bits are
            // kept.
            this.presentFlags &= ~0x1f;
            return this;
        }

        @Override
        public AntispamBackupEntryBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            AntispamBackupEntry parsedMessage = null;
            try {
                parsedMessage = (AntispamBackupEntry) AntispamBackupEntry.parser.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (AntispamBackupEntry) e.getUnfinishedMessage();
                throw e;
            } finally {
                // keep whatever was read, even when parsing failed
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        public AntispamBackupEntryBuilder mergeFrom(AntispamBackupEntry other) {
            // The shared default has no bits set, so copying from it would change nothing.
            if (other == AntispamBackupEntry.getDefaultInstance()) {
                return this;
            }
            if (other.hasLabel()) {
                this.presentFlags |= 1;
                // The raw String or ByteString object is shared, not converted.
                this.phoneNumber = AntispamBackupEntry.getPhoneNumber(other);
            }
            if (other.hasId()) {
                this.presentFlags |= 2;
                this.remark = AntispamBackupEntry.getRemark(other);
            }
            if (other.hasName()) {
                this.presentFlags |= 4;
                this.name = AntispamBackupEntry.getNameValue(other);
            }
            if (other.hasPriority()) {
                // Going through the setters sets bits 8 and 16 the same way a direct call would.
                setPriority(other.getPriority());
            }
            if (other.hasLevel()) {
                setLevel(other.getLevel());
            }
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        public AntispamBackupEntryBuilder setName(String value) {
            // getClass throws NullPointerException for a null name before any state changes.
            value.getClass();
            this.presentFlags |= 4;
            this.name = value;
            return this;
        }

        public AntispamBackupEntryBuilder setPriority(int value) {
            this.presentFlags |= 8;
            this.priority = value;
            return this;
        }

        public AntispamBackupEntryBuilder setLevel(int value) {
            this.presentFlags |= 16;
            this.level = value;
            return this;
        }

        @Override
        public AntispamBackupEntry getDefaultInstanceForType() {
            return AntispamBackupEntry.getDefaultInstance();
        }

        public AntispamBackupEntry build() {
            AntispamBackupEntry result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw newUninitializedMessageException(result);
        }

        /**
         * Every value is copied whether or not its bit is set, but only set bits carry over. For
         * example, builder flags 20 (4 for name plus 16 for level) give the result flags 20,
         * hasLabel false, and phoneNumber still the builder's "" default.
         */
        public AntispamBackupEntry buildPartial() {
            AntispamBackupEntry result = new AntispamBackupEntry(this);
            int from_bitField0_ = this.presentFlags;
            int to_bitField0_ = 0;
            if ((from_bitField0_ & 1) == 1) {
                to_bitField0_ = 0 | 1;
            }
            AntispamBackupEntry.setPhoneNumber(result, this.phoneNumber);
            if ((from_bitField0_ & 2) == 2) {
                to_bitField0_ |= 2;
            }
            AntispamBackupEntry.setRemark(result, this.remark);
            if ((from_bitField0_ & 4) == 4) {
                to_bitField0_ |= 4;
            }
            AntispamBackupEntry.setNameValue(result, this.name);
            if ((from_bitField0_ & 8) == 8) {
                to_bitField0_ |= 8;
            }
            AntispamBackupEntry.setPriorityValue(result, this.priority);
            if ((from_bitField0_ & 16) == 16) {
                to_bitField0_ |= 16;
            }
            AntispamBackupEntry.setLevelValue(result, this.level);
            AntispamBackupEntry.setPresentFlags(result, to_bitField0_);
            return result;
        }
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        getSerializedSize();
        if ((this.presentFlags & 1) == 1) {
            output.writeBytes(1, getLabelBytes());
        }
        if ((this.presentFlags & 2) == 2) {
            output.writeBytes(2, getIdBytes());
        }
        if ((this.presentFlags & 4) == 4) {
            output.writeBytes(3, getNameBytes());
        }
        if ((this.presentFlags & 8) == 8) {
            output.writeInt32(4, this.priority);
        }
        if ((this.presentFlags & 16) == 16) {
            output.writeInt32(5, this.level);
        }
    }

    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if ((this.presentFlags & 1) == 1) {
            size2 = 0 + CodedOutputStream.computeBytesSize(1, getLabelBytes());
        }
        if ((this.presentFlags & 2) == 2) {
            size2 += CodedOutputStream.computeBytesSize(2, getIdBytes());
        }
        if ((this.presentFlags & 4) == 4) {
            size2 += CodedOutputStream.computeBytesSize(3, getNameBytes());
        }
        if ((this.presentFlags & 8) == 8) {
            size2 += CodedOutputStream.computeInt32Size(4, this.priority);
        }
        if ((this.presentFlags & 16) == 16) {
            size2 += CodedOutputStream.computeInt32Size(5, this.level);
        }
        this.memoizedSerializedSize = size2;
        return size2;
    }

    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    /**
     * Returns the memoized answer when it is known; otherwise it records 1 and returns true, with
     * no field checks to make.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }
}
