/*
 * Holds one protobuf-lite message with four text fields (name, address, number, body) and three
 * int32 fields (type, size, level), plus a nested Builder that creates instances and a PARSER that
 * reads them from wire format. Each field's presence is one bit in bitField0, with 1 through 64 in
 * field-number order, and that bit alone decides what has* reports and what getSerializedSize and
 * writeTo emit. Text fields hold either a String or a ByteString and switch form lazily when read.
 * Instances come from Builder.buildPartial or the parsing constructor, and their field values are
 * not reassigned afterwards, so the serialized size can be cached.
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

public final class SelvaZaStats extends GeneratedMessageLite implements MessageLiteOrBuilder {
    /**
     * Shared instance with every field at its default and no presence bit set; mergeFrom checks
     * for it by identity and returns at once.
     */
    private static final SelvaZaStats DEFAULT_INSTANCE;
    /**
     * Delegates to the private stream constructor; on a parse failure the partly filled message
     * travels inside the thrown exception.
     */
    public static Parser<SelvaZaStats> PARSER = new AbstractParser<SelvaZaStats>() {
        @Override
        public SelvaZaStats parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new SelvaZaStats(input, extensionRegistry);
        }
    };
    /**
     * Presence bits: 1 name, 2 address, 4 number, 8 body, 16 type, 32 size, 64 level.
     */
    private int bitField0;
    /**
     * Each of these four text fields holds either a String or a ByteString, swapped by the getters
     * below.
     */
    private Object name;
    private Object address;
    private Object number;
    private Object body;
    private int type;
    private int size;
    private int level;
    /**
     * -1 means not yet computed and 1 means initialized; no shown code stores 0.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * -1 means not yet computed; this cache is only correct because values are not reassigned
     * after construction.
     */
    private int memoizedSerializedSize = -1;

    private SelvaZaStats(GeneratedMessageLite.Builder builder) {
        super(builder);
    }

    /**
     * Leaves fields unset until initFields runs; only the static block uses it, to build
     * DEFAULT_INSTANCE.
     */
    private SelvaZaStats(boolean noInit) {
    }

    public static SelvaZaStats getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    public static Builder newBuilder(SelvaZaStats selvaZaStats) {
        return newBuilder().mergeFrom(selvaZaStats);
    }

    /**
     * size and level default to 1 rather than 0, so getSize and getLevel return 1 on a message
     * that never set them.
     */
    private void initFields() {
        this.name = "";
        this.address = "";
        this.number = "";
        this.body = "";
        this.type = 0;
        this.size = 1;
        this.level = 1;
    }

    /**
     * A has* result is separate from the value: getType returns 0 whether type was never set or
     * was explicitly set to 0.
     */
    public boolean hasName() {
        return (this.bitField0 & 1) == 1;
    }

    public boolean hasAddress() {
        return (this.bitField0 & 2) == 2;
    }

    public boolean hasNumber() {
        return (this.bitField0 & 4) == 4;
    }

    public boolean hasBody() {
        return (this.bitField0 & 8) == 8;
    }

    public boolean hasType() {
        return (this.bitField0 & 16) == 16;
    }

    public boolean hasSize() {
        return (this.bitField0 & 32) == 32;
    }

    public boolean hasLevel() {
        return (this.bitField0 & 64) == 64;
    }

    /**
     * Converts a stored String to UTF-8 bytes once and keeps the ByteString, so later calls and
     * serialization reuse it.
     */
    public ByteString getNameBytes() {
        Object ref = this.name;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.name = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public ByteString getAddressBytes() {
        Object ref = this.address;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.address = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    /**
     * Decodes stored bytes on demand and caches the String only when the bytes are valid UTF-8.
     */
    public String getNumber() {
        Object ref = this.number;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bytes = (ByteString) ref;
        String text = bytes.toStringUtf8();
        // Invalid bytes stay as a ByteString because decoding would substitute replacement
        // characters, and caching that text would change what gets written back.
        if (bytes.isValidUtf8()) {
            this.number = text;
        }
        return text;
    }

    public ByteString getNumberBytes() {
        Object ref = this.number;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.number = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public String getBody() {
        Object ref = this.body;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bytes = (ByteString) ref;
        String text = bytes.toStringUtf8();
        if (bytes.isValidUtf8()) {
            this.body = text;
        }
        return text;
    }

    public ByteString getBodyBytes() {
        Object ref = this.body;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.body = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public int getType() {
        return this.type;
    }

    public int getSize() {
        return this.size;
    }

    public int getLevel() {
        return this.level;
    }

    @Override
    public SelvaZaStats getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Parser<SelvaZaStats> getParserForType() {
        return PARSER;
    }

    @Override
    public int getSerializedSize() {
        // Returns the cached size on every call after the first.
        int serializedSize = this.memoizedSerializedSize;
        if (serializedSize != -1) {
            return serializedSize;
        }
        // Each bytes field costs its tag, a length varint and the payload; a 3-byte name under
        // field 1 gives 1 + 1 + 3 = 5 bytes.
        int computeBytesSize = (this.bitField0 & 1) == 1 ? CodedOutputStream.computeBytesSize(1, getNameBytes()) + 0 : 0;
        if ((this.bitField0 & 2) == 2) {
            computeBytesSize += CodedOutputStream.computeBytesSize(2, getAddressBytes());
        }
        if ((this.bitField0 & 4) == 4) {
            computeBytesSize += CodedOutputStream.computeBytesSize(3, getNumberBytes());
        }
        if ((this.bitField0 & 8) == 8) {
            computeBytesSize += CodedOutputStream.computeBytesSize(4, getBodyBytes());
        }
        if ((this.bitField0 & 16) == 16) {
            // Int32 fields cost a tag plus a varint: type 5 takes 2 bytes, while any negative
            // value is sign-extended to a 10-byte varint, giving 11.
            computeBytesSize += CodedOutputStream.computeInt32Size(5, this.type);
        }
        if ((this.bitField0 & 32) == 32) {
            computeBytesSize += CodedOutputStream.computeInt32Size(6, this.size);
        }
        if ((this.bitField0 & 64) == 64) {
            computeBytesSize += CodedOutputStream.computeInt32Size(7, this.level);
        }
        this.memoizedSerializedSize = computeBytesSize;
        return computeBytesSize;
    }

    @Override
    public final boolean isInitialized() {
        // Neither branch below stores 0, so every path through this method ends in true.
        byte b = this.memoizedIsInitialized;
        if (b == 1) {
            return true;
        }
        if (b == 0) {
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Called first so the size is cached and the String text fields are turned into ByteString
        // before the writes below.
        getSerializedSize();
        // Fields are written in ascending field-number order, and only those whose presence bit is
        // set.
        if ((this.bitField0 & 1) == 1) {
            codedOutputStream.writeBytes(1, getNameBytes());
        }
        if ((this.bitField0 & 2) == 2) {
            codedOutputStream.writeBytes(2, getAddressBytes());
        }
        if ((this.bitField0 & 4) == 4) {
            codedOutputStream.writeBytes(3, getNumberBytes());
        }
        if ((this.bitField0 & 8) == 8) {
            codedOutputStream.writeBytes(4, getBodyBytes());
        }
        if ((this.bitField0 & 16) == 16) {
            codedOutputStream.writeInt32(5, this.type);
        }
        if ((this.bitField0 & 32) == 32) {
            codedOutputStream.writeInt32(6, this.size);
        }
        if ((this.bitField0 & 64) == 64) {
            codedOutputStream.writeInt32(7, this.level);
        }
    }

    static {
        // The no-init constructor runs before initFields, so DEFAULT_INSTANCE gets the same
        // defaults as a parsed message and no presence bits.
        SelvaZaStats selvaZaStats = new SelvaZaStats(true);
        DEFAULT_INSTANCE = selvaZaStats;
        selvaZaStats.initFields();
    }

    private SelvaZaStats(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        // Sets defaults first so that fields absent from the input read as "", 0 or 1.
        initFields();
        CodedOutputStream newInstance = CodedOutputStream.newInstance(ByteString.newOutput());
        boolean done = false;
        try {
            while (!done) {
                int readTag = codedInputStream.readTag();
                // readTag returns 0 at the end of input, which ends the loop normally.
                if (readTag == 0) {
                    done = true;
                } else if (readTag == 10) {
                    ByteString readBytes = codedInputStream.readBytes();
                    this.bitField0 |= 1;
                    this.name = readBytes;
                } else if (readTag == 18) {
                    ByteString readBytes = codedInputStream.readBytes();
                    this.bitField0 |= 2;
                    this.address = readBytes;
                } else if (readTag == 26) {
                    ByteString readBytes = codedInputStream.readBytes();
                    this.bitField0 |= 4;
                    this.number = readBytes;
                } else if (readTag == 34) {
                    ByteString readBytes = codedInputStream.readBytes();
                    this.bitField0 |= 8;
                    this.body = readBytes;
                } else if (readTag == 40) {
                    this.bitField0 |= 16;
                    this.type = codedInputStream.readInt32();
                } else if (readTag == 48) {
                    this.bitField0 |= 32;
                    this.size = codedInputStream.readInt32();
                } else if (readTag == 56) {
                    this.bitField0 |= 64;
                    this.level = codedInputStream.readInt32();
                } else if (!codedInputStream.skipField(readTag)) {
                    done = true;
                }
                // Any other tag has its value skipped and is otherwise ignored.
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the fields read so far, which Builder.mergeFrom recovers from the
            // exception.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Wraps plain I/O errors so callers only see InvalidProtocolBufferException, still
            // carrying the partial message.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            try {
                newInstance.flush();
            } catch (IOException unused) {
            }
            // Runs on both success and failure, after the read loop has stopped.
            makeExtensionsImmutable();
        }
    }

    /**
     * Mutable counterpart of the message; it keeps its own presence bits and copies them across in
     * buildPartial.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<SelvaZaStats, Builder> implements MessageLiteOrBuilder {
        private int bitField0;
        private Object name = "";
        private Object address = "";
        private Object number = "";
        private Object body = "";
        private int type;
        /**
         * These defaults match initFields, so an untouched builder yields a message equal in
         * content to the default instance.
         */
        private int size = 1;
        private int level = 1;

        private void maybeForceBuilderInitialization() {
        }

        private Builder() {
            maybeForceBuilderInitialization();
        }

        private static Builder create() {
            return new Builder();
        }

        @Override
        public SelvaZaStats getDefaultInstanceForType() {
            return SelvaZaStats.getDefaultInstance();
        }

        @Override
        public Builder clear() {
            super.clear();
            this.name = "";
            int bits = this.bitField0;
            this.address = "";
            this.number = "";
            this.body = "";
            this.type = 0;
            this.size = 1;
            this.level = 1;
            this.bitField0 = bits & -128;
            return this;
        }

        @Override
        public Builder mergeFrom(SelvaZaStats selvaZaStats) {
            // The default instance has no presence bits, so skipping it changes nothing.
            if (selvaZaStats == SelvaZaStats.getDefaultInstance()) {
                return this;
            }
            if (selvaZaStats.hasName()) {
                this.bitField0 |= 1;
                // Copies the stored String or ByteString as it is, without converting its form.
                this.name = selvaZaStats.name;
            }
            if (selvaZaStats.hasAddress()) {
                this.bitField0 |= 2;
                this.address = selvaZaStats.address;
            }
            if (selvaZaStats.hasNumber()) {
                this.bitField0 |= 4;
                this.number = selvaZaStats.number;
            }
            if (selvaZaStats.hasBody()) {
                this.bitField0 |= 8;
                this.body = selvaZaStats.body;
            }
            if (selvaZaStats.hasType()) {
                // The setters set the presence bit as well as the value.
                setType(selvaZaStats.getType());
            }
            if (selvaZaStats.hasSize()) {
                setSize(selvaZaStats.getSize());
            }
            if (selvaZaStats.hasLevel()) {
                setLevel(selvaZaStats.getLevel());
            }
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            // Parses a whole message from the stream first, then merges it over this builder's
            // fields.
            SelvaZaStats selvaZaStats = null;
            try {
                selvaZaStats = SelvaZaStats.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
            } catch (InvalidProtocolBufferException e) {
                // Keeps the partial result so the finally block merges whatever was read before
                // the error.
                selvaZaStats = (SelvaZaStats) e.getUnfinishedMessage();
                throw e;
            } finally {
                // Merging happens before the exception leaves, so the builder keeps the fields
                // parsed up to the failure.
                if (selvaZaStats != null) {
                    mergeFrom(selvaZaStats);
                }
            }
            return this;
        }

        public Builder setType(int type) {
            this.bitField0 |= 16;
            this.type = type;
            return this;
        }

        public Builder setSize(int size) {
            this.bitField0 |= 32;
            this.size = size;
            return this;
        }

        public Builder setLevel(int level) {
            this.bitField0 |= 64;
            this.level = level;
            return this;
        }

        public Builder setBody(String body) {
            // A null argument throws NullPointerException before any field or bit changes.
            if (body != null) {
                this.bitField0 |= 8;
                this.body = body;
                return this;
            }
            throw new NullPointerException();
        }

        public Builder setNumber(String number) {
            if (number != null) {
                this.bitField0 |= 4;
                this.number = number;
                return this;
            }
            throw new NullPointerException();
        }

        @Override
        public SelvaZaStats build() {
            // The message's isInitialized only returns true, so build gives the same result as
            // buildPartial.
            SelvaZaStats selvaZaStats = buildPartial();
            if (selvaZaStats.isInitialized()) {
                return selvaZaStats;
            }
            throw newUninitializedMessageException(selvaZaStats);
        }

        @Override
        public SelvaZaStats buildPartial() {
            // Values are copied whether or not their bit is set, so an unset size still arrives as
            // the builder's 1.
            SelvaZaStats selvaZaStats = new SelvaZaStats((GeneratedMessageLite.Builder) this);
            int fromBits = this.bitField0;
            // Starts with the name bit and clears it when absent, then ORs in the rest; builder
            // bits 0b0100101 (name, number, size) map to the same 0b0100101 on the message.
            int toBits = 1;
            if ((fromBits & 1) != 1) {
                toBits = 0;
            }
            selvaZaStats.name = this.name;
            if ((fromBits & 2) == 2) {
                toBits |= 2;
            }
            selvaZaStats.address = this.address;
            if ((fromBits & 4) == 4) {
                toBits |= 4;
            }
            selvaZaStats.number = this.number;
            if ((fromBits & 8) == 8) {
                toBits |= 8;
            }
            selvaZaStats.body = this.body;
            if ((fromBits & 16) == 16) {
                toBits |= 16;
            }
            selvaZaStats.type = this.type;
            if ((fromBits & 32) == 32) {
                toBits |= 32;
            }
            selvaZaStats.size = this.size;
            if ((fromBits & 64) == 64) {
                toBits |= 64;
            }
            selvaZaStats.level = this.level;
            // The message's presence bits are assigned only once every value has been copied.
            selvaZaStats.bitField0 = toBits;
            return selvaZaStats;
        }
    }
}
