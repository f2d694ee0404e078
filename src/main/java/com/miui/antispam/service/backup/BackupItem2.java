/*
 * Holds one backup entry as a protocol-buffer lite message with four optional fields: name and
 * content as length-delimited bytes (fields 1 and 2), and type and level as int32 (fields 3 and
 * 4). A message is built either by PARSER, which reads the wire format through the private stream
 * constructor, or by Builder, which collects values and copies them into a new instance in
 * buildDirectly. Each field's presence is tracked by one bit of presenceBits. Only fields whose
 * bit is set are counted by getSerializedSize and written by writeTo. A shared default instance,
 * with every bit clear, is the empty value, and Builder.mergeFrom ignores it.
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

public final class BackupItem2 extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static final BackupItem2 defaultInstance;
    /**
     * Each parsePartialFrom call builds a new message straight from the stream; on a malformed
     * stream the exception carries the partly filled message for mergeFromStream to recover.
     */
    public static Parser PARSER = new AbstractParser() {
        @Override
        public BackupItem2 parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new BackupItem2(input, extensionRegistry);
        }
    };
    /**
     * Bit 1 marks name, 2 content, 4 type and 8 level; a field whose bit is clear keeps its
     * default and is neither sized nor written.
     */
    private int presenceBits;
    /**
     * name and content hold either a String (the defaults) or a ByteString (parsed or converted),
     * so readers must check which before use.
     */
    private Object name;
    private Object content;
    private int type;
    /**
     * The default level is 1, not 0, both here via initFields and in Builder.
     */
    private int level;
    /**
     * Both caches start at -1, meaning not yet computed; the size cache is never cleared, so the
     * shown code never changes fields after the size is first computed.
     */
    private byte isInitializedCache = -1;
    private int serializedSizeCache = -1;


    /**
     * Reads tags until end of input (tag 0) or an end-group tag, filling fields and presence bits
     * as each known tag arrives, after initFields has set the defaults.
     */
    private BackupItem2(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this.initFields();
        CodedOutputStream output = CodedOutputStream.newInstance(ByteString.newOutput());
        boolean done = false;
        try {
            while(!done) {
                int tag = input.readTag();
                switch(tag) {
                    case 0:
                        done = true;
                        break;
                    // A tag is the field number shifted left three bits, ORed with the wire type:
                    // 10 is field 1 with type 2 (length-delimited), 18 is field 2 with type 2.
                    case 10:
                        ByteString nameBytes = input.readBytes();
                        this.presenceBits |= 1;
                        this.name = nameBytes;
                        break;
                    case 18:
                        ByteString contentBytes = input.readBytes();
                        this.presenceBits |= 2;
                        this.content = contentBytes;
                        break;
                    // 24 is field 3 and 32 is field 4, both wire type 0 (varint), read as int32; a
                    // repeated tag overwrites the earlier value.
                    case 24:
                        this.presenceBits |= 4;
                        this.type = input.readInt32();
                        break;
                    case 32:
                        this.presenceBits |= 8;
                        this.level = input.readInt32();
                        break;
                    default:
                        // other fields are skipped; an end-group tag ends parsing
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching the partly parsed message lets a caller keep whatever fields were read
            // before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O errors are wrapped so that callers only need to handle
            // InvalidProtocolBufferException.
            throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
        } finally {
            try {
                output.flush();
            } catch (IOException e) {
                // the buffer is in memory; nothing to report
            }
            this.makeExtensionsImmutable();
        }

    }

    private BackupItem2(GeneratedMessageLite.Builder builder) {
        super(builder);
    }

    /**
     * Skips field setup; it is used only by the static block, which calls initFields itself.
     */
    private BackupItem2(boolean noInit) {
    }

    /**
     * These package-level accessors let Builder read and write fields directly; only
     * setPresenceBits changes presence, so callers must set the bits separately.
     */
    static Object getName(BackupItem2 item) {
        return item.name;
    }

    static Object getContent(BackupItem2 item) {
        return item.content;
    }

    static void setPresenceBits(BackupItem2 item, int presenceBits) {
        item.presenceBits = presenceBits;
    }

    static void setName(BackupItem2 item, Object name) {
        item.name = name;
    }

    static void setContent(BackupItem2 item, Object content) {
        item.content = content;
    }

    static void setLevel(BackupItem2 item, int level) {
        item.level = level;
    }

    static void setType(BackupItem2 item, int type) {
        item.type = type;
    }

    public static BackupItem2 getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * Sets default values without touching presenceBits, so the defaults are never serialized.
     */
    private void initFields() {
        this.name = "";
        this.content = "";
        this.type = 0;
        this.level = 1;
    }

    public static Builder newBuilder() {
        return Builder.create();
    }

    public static Builder newBuilder(BackupItem2 prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public MessageLite getDefaultInstanceForType() {
        return this.getDefaultInstanceCopy();
    }

    public Parser getParserForType() {
        return PARSER;
    }

    /**
     * Adds tag, length and payload sizes for each present field and caches the total; for example
     * name "ab" alone gives 1 tag byte + 1 length byte + 2 bytes = 4, and type 5 with level 1
     * gives 2 + 2 = 4.
     */
    public int getSerializedSize() {
        // The cached value is returned even if the size was computed before any later change, so
        // the result is only valid for a message that no longer changes.
        int size = this.serializedSizeCache;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if ((this.presenceBits & 1) == 1) {
                size = 0 + CodedOutputStream.computeBytesSize(1, this.getNameBytes());
            }

            if ((this.presenceBits & 2) == 2) {
                size += CodedOutputStream.computeBytesSize(2, this.getContentBytes());
            }

            if ((this.presenceBits & 4) == 4) {
                size += CodedOutputStream.computeInt32Size(3, this.type);
            }

            if ((this.presenceBits & 8) == 8) {
                size += CodedOutputStream.computeInt32Size(4, this.level);
            }

            this.serializedSizeCache = size;
            return size;
        }
    }

    public BackupItem2 getDefaultInstanceCopy() {
        return defaultInstance;
    }

    /**
     * Nothing in the shown code sets the cache to 0, so after the first call it stores 1 and this
     * always returns true.
     */
    public final boolean isInitialized() {
        byte cached = this.isInitializedCache;
        if (cached == 1) {
            return true;
        } else if (cached == 0) {
            return false;
        } else {
            this.isInitializedCache = 1;
            return true;
        }
    }

    /**
     * Converts a String value to UTF-8 bytes once and stores the ByteString back into the field,
     * so later calls and serialization reuse the same bytes.
     */
    public ByteString getNameBytes() {
        Object value = this.name;
        if (value instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String)value);
            this.name = bytes;
            return bytes;
        } else {
            return (ByteString)value;
        }
    }

    public ByteString getContentBytes() {
        Object value = this.content;
        if (value instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String)value);
            this.content = bytes;
            return bytes;
        } else {
            return (ByteString)value;
        }
    }

    public int getLevel() {
        return this.level;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Reports only whether the field was set or parsed; an unset field still reads as its default.
     */
    public boolean hasName() {
        boolean present = false;
        if ((this.presenceBits & 1) == 1) {
            present = true;
        }

        return present;
    }

    public MessageLite.Builder newBuilderForType() {
        return this.createBuilder();
    }

    public boolean hasContent() {
        boolean present;
        if ((this.presenceBits & 2) == 2) {
            present = true;
        } else {
            present = false;
        }

        return present;
    }

    public boolean hasLevel() {
        boolean present;
        if ((this.presenceBits & 8) == 8) {
            present = true;
        } else {
            present = false;
        }

        return present;
    }

    public Builder createBuilder() {
        return newBuilder();
    }

    public boolean hasType() {
        boolean present;
        if ((this.presenceBits & 4) == 4) {
            present = true;
        } else {
            present = false;
        }

        return present;
    }

    public MessageLite.Builder toBuilder() {
        return this.newBuilderFromThis();
    }

    public Builder newBuilderFromThis() {
        return newBuilder(this);
    }

    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    public void writeTo(CodedOutputStream output) throws IOException {
        // Called first so the size cache is filled and name and content are converted to
        // ByteString before anything is written.
        this.getSerializedSize();
        // Fields are written in field-number order 1 to 4, and only when their presence bit is
        // set; an empty message writes nothing.
        if ((this.presenceBits & 1) == 1) {
            output.writeBytes(1, this.getNameBytes());
        }

        if ((this.presenceBits & 2) == 2) {
            output.writeBytes(2, this.getContentBytes());
        }

        if ((this.presenceBits & 4) == 4) {
            output.writeInt32(3, this.type);
        }

        if ((this.presenceBits & 8) == 8) {
            output.writeInt32(4, this.level);
        }
    }

    static {
        // The default instance keeps all presence bits clear, so it serializes to zero bytes while
        // its getters return "", 0 and level 1.
        BackupItem2 instance = new BackupItem2(true);
        defaultInstance = instance;
        instance.initFields();
    }

    /**
     * Mutable collector whose fields mirror the message's; build and buildPartial both go through
     * buildDirectly, which copies the fields into a new message.
     */
    public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        private int presenceBits;
        private Object name;
        private Object content;
        private int type;
        private int level;

        private Builder() {
            this.name = "";
            this.content = "";
            this.level = 1;
            this.maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
        }

        static Builder create() {
            return createInstance();
        }

        private static Builder createInstance() {
            return new Builder();
        }

        /**
         * Because isInitialized always returns true, the exception path is not reached for this
         * message.
         */
        public BackupItem2 buildChecked() {
            BackupItem2 result = this.buildDirectly();
            if (result.isInitialized()) {
                return result;
            }
            throw AbstractMessageLite.Builder.newUninitializedMessageException(result);
        }

        public MessageLite build() {
            return this.buildChecked();
        }

        public MessageLite buildPartial() {
            return this.buildDirectly();
        }

        /**
         * Every value is copied even when unset, so the message gets the builder's defaults, but
         * only the set presence bits are carried over; name and content are copied as the same
         * String or ByteString object.
         */
        public BackupItem2 buildDirectly() {
            BackupItem2 result = new BackupItem2(this);
            int fromBits = this.presenceBits;
            int toBits = 0;
            if ((fromBits & 1) == 1) {
                toBits = 0 | 1;
            }

            BackupItem2.setName(result, this.name);
            if ((fromBits & 2) == 2) {
                toBits |= 2;
            }

            BackupItem2.setContent(result, this.content);
            if ((fromBits & 4) == 4) {
                toBits |= 4;
            }

            BackupItem2.setType(result, this.type);
            if ((fromBits & 8) == 8) {
                toBits |= 8;
            }

            BackupItem2.setLevel(result, this.level);
            BackupItem2.setPresenceBits(result, toBits);
            return result;
        }

        @Override
        public GeneratedMessageLite.Builder clear() {
            return this.resetFields();
        }

        /**
         * Clearing resets values to their defaults and masks off the four low presence bits: -16
         * is ...11110000, so bits 1, 2, 4 and 8 drop while any higher bits stay.
         */
        public Builder resetFields() {
            super.clear();
            this.name = "";
            int bits = this.presenceBits;
            this.content = "";
            this.type = 0;
            this.level = 1;
            this.presenceBits = bits & -16;
            return this;
        }

        public BackupItem2 getDefaultInstance() {
            return BackupItem2.getDefaultInstance();
        }

        @Override
        public GeneratedMessageLite getDefaultInstanceForType() {
            return this.getDefaultInstance();
        }

        /**
         * Even when parsing fails, the fields read so far are merged into this builder in the
         * finally block before the exception is rethrown.
         */
        public Builder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            BackupItem2 parsed = null;
            try {
                parsed = (BackupItem2)BackupItem2.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsed = (BackupItem2)e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsed != null) {
                    this.mergeFrom(parsed);
                }
            }
            return this;
        }

        public GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite other) {
            return this.mergeFrom((BackupItem2)other);
        }

        /**
         * Copies only the fields present in the other message, so values already set here survive
         * when the other lacks them; merging the shared default instance changes nothing.
         */
        public Builder mergeFrom(BackupItem2 other) {
            if (other == BackupItem2.getDefaultInstance()) {
                return this;
            } else {
                if (other.hasName()) {
                    this.presenceBits |= 1;
                    // name and content are taken as stored, String or ByteString, without
                    // conversion.
                    this.name = BackupItem2.getName(other);
                }

                if (other.hasContent()) {
                    this.presenceBits |= 2;
                    this.content = BackupItem2.getContent(other);
                }

                if (other.hasType()) {
                    this.setType(other.getType());
                }

                if (other.hasLevel()) {
                    this.setLevel(other.getLevel());
                }

                return this;
            }
        }

        /**
         * Setting any value, the default 1 included, marks level present so it is then serialized.
         */
        public Builder setLevel(int level) {
            this.presenceBits |= 8;
            this.level = level;
            return this;
        }

        public final boolean isInitialized() {
            return true;
        }

        public Builder setType(int type) {
            this.presenceBits |= 4;
            this.type = type;
            return this;
        }

        @Override
        public AbstractMessageLite.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return this.mergeFromStream(input, extensionRegistry);
        }
    }
}
