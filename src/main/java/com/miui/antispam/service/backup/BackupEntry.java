/*
 * Holds one backup entry as a protobuf lite message with three text fields (title, summary, url)
 * and two int32 fields (priority, type), each paired with a presence bit. Reading goes through
 * PARSER, which runs the stream constructor to decode tags straight into a new instance, while
 * BackupEntryBuilder gathers values through setters or merges and copies them into a message in
 * buildUnchecked. Text fields hold either a String or a ByteString and switch form lazily as
 * getters are called. getSerializedSize caches its result, and writeTo calls it first, then emits
 * only the fields whose presence bit is set.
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

public final class BackupEntry extends GeneratedMessageLite implements MessageLiteOrBuilder {
    /**
     * Made with the constructor that skips initFields, so its fields stay null until the static
     * block below fills them in; its presence bits stay zero.
     */
    private static final BackupEntry DEFAULT_INSTANCE = new BackupEntry(true);
    /**
     * Parsing always builds a fresh instance through the stream constructor; a failure surfaces as
     * InvalidProtocolBufferException carrying the partly filled message.
     */
    public static Parser PARSER = new AbstractParser() {

        public BackupEntry parseInstance(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new BackupEntry(input, extensionRegistry);
        }

        @Override
        public Object parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return parseInstance(input, extensionRegistry);
        }
    };
    /**
     * Presence bits: 1 title, 2 summary, 4 url, 8 priority, 16 type. A clear bit means the field
     * is not written, even though the value field still holds its default.
     */
    private int bitField0_;
    /**
     * -1 means not yet computed and 1 means initialized; only those two values are ever stored
     * here.
     */
    private byte memoizedIsInitialized;
    /**
     * -1 means not yet computed; after the first getSerializedSize call the byte count is kept
     * here.
     */
    private int memoizedSerializedSize;
    /**
     * Each text field holds either a String or a ByteString; the getters replace it with whichever
     * form they produce.
     */
    private Object summary_;
    private Object title_;
    private Object url_;
    private int priority_;
    private int type_;

    static {
        // Runs after the static field initializers, so the default instance gets empty strings and
        // priority and type 1 instead of nulls.
        DEFAULT_INSTANCE.initFields();
    }

    private BackupEntry(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        initFields();
        // Flushed in the finally block regardless of how parsing ends.
        CodedOutputStream output = CodedOutputStream.newInstance(ByteString.newOutput());
        boolean done = false;
        try {
            while (!done) {
                // A tag is fieldNumber << 3 | wireType: 10 is field 1 length-delimited (1 << 3 |
                // 2), 18 is field 2, 26 is field 3, 32 is field 4 varint (4 << 3 | 0), and 40 is
                // field 5. readTag returns 0 at end of input.
                int tag = input.readTag();
                if (tag != 0) {
                    if (tag == 10) {
                        ByteString title = input.readBytes();
                        // The raw bytes are stored without UTF-8 checking; decoding waits until a
                        // String getter is called.
                        this.bitField0_ |= 1;
                        this.title_ = title;
                    } else if (tag != 26) {
                        if (tag != 32) {
                            if (tag != 40) {
                                switch (tag) {
                                    case 18:
                                        ByteString summary = input.readBytes();
                                        this.bitField0_ |= 2;
                                        this.summary_ = summary;
                                        break;
                                    default:
                                        // Other tags are skipped along with their values.
                                        if (!input.skipField(tag)) {
                                            // skipField returns false on an end-group tag, which
                                            // ends this message.
                                            done = true;
                                        }
                                        break;
                                }
                            } else {
                                this.bitField0_ |= 16;
                                this.type_ = input.readInt32();
                            }
                        } else {
                            this.bitField0_ |= 8;
                            this.priority_ = input.readInt32();
                        }
                    } else {
                        ByteString url = input.readBytes();
                        this.bitField0_ |= 4;
                        this.url_ = url;
                    }
                } else {
                    done = true;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches what was read so far, so mergeFromStream can still merge those fields
            // before rethrowing.
            e.setUnfinishedMessage(this);
            throw e;
        } catch (IOException e) {
            // Other I/O errors are wrapped in the protobuf exception type, keeping the partial
            // message.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            try {
                output.flush();
            } catch (IOException e) {
            }
            makeExtensionsImmutable();
        }
    }

    /**
     * Values and presence bits are not set here; buildUnchecked assigns them right after this
     * constructor returns.
     */
    private BackupEntry(GeneratedMessageLite.Builder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    private BackupEntry(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    /**
     * Defaults read by getters when a field is absent: empty strings and 1 for both ints.
     */
    private void initFields() {
        this.title_ = "";
        this.summary_ = "";
        this.url_ = "";
        this.priority_ = 1;
        this.type_ = 1;
    }

    public static BackupEntry getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public BackupEntry defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public MessageLite getDefaultInstanceForType() {
        return defaultInstance();
    }

    public static BackupEntryBuilder newBuilder() {
        return BackupEntryBuilder.create();
    }

    public BackupEntryBuilder newBuilderInstance() {
        return newBuilder();
    }

    public MessageLite.Builder newBuilderForType() {
        return newBuilderInstance();
    }

    public static BackupEntryBuilder newBuilderFrom(BackupEntry prototype) {
        // Starts from an empty builder and copies only the fields that are present in the
        // prototype.
        return newBuilder().mergeFromEntry(prototype);
    }

    public BackupEntryBuilder createBuilderFromThis() {
        return newBuilderFrom(this);
    }

    public MessageLite.Builder toBuilder() {
        return createBuilderFromThis();
    }

    public boolean hasTitle() {
        return (this.bitField0_ & 1) == 1;
    }

    /**
     * Encodes a String value as UTF-8 and stores the ByteString back, so later calls and
     * serialization reuse the same bytes.
     */
    public ByteString getTitleBytes() {
        Object ref = this.title_;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.title_ = b;
        return b;
    }

    public boolean hasUrl() {
        return (this.bitField0_ & 4) == 4;
    }

    /**
     * Stores the decoded String only when the bytes are valid UTF-8; otherwise the original bytes
     * stay in the field and are decoded again on each call.
     */
    public String getUrlString() {
        Object ref = this.url_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        if (((ByteString) ref).isValidUtf8()) {
            this.url_ = s;
        }
        return s;
    }

    public ByteString getUrlBytes() {
        Object ref = this.url_;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.url_ = b;
        return b;
    }

    public boolean hasSummary() {
        return (this.bitField0_ & 2) == 2;
    }

    public ByteString getSummaryBytes() {
        Object ref = this.summary_;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.summary_ = b;
        return b;
    }

    public boolean hasPriority() {
        return (this.bitField0_ & 8) == 8;
    }

    public int getPriority() {
        return this.priority_;
    }

    public boolean hasType() {
        return (this.bitField0_ & 16) == 16;
    }

    public int getType() {
        return this.type_;
    }

    /**
     * No field is required, so the first call stores 1 and every call returns true.
     */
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

    /**
     * Calling getSerializedSize first converts String fields to ByteString and fills the size
     * cache, so the writes below reuse those bytes. Fields are written in field-number order.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        getSerializedSize();
        if ((this.bitField0_ & 1) == 1) {
            output.writeBytes(1, getTitleBytes());
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeBytes(2, getSummaryBytes());
        }
        if ((this.bitField0_ & 4) == 4) {
            output.writeBytes(3, getUrlBytes());
        }
        if ((this.bitField0_ & 8) == 8) {
            output.writeInt32(4, this.priority_);
        }
        if ((this.bitField0_ & 16) == 16) {
            output.writeInt32(5, this.type_);
        }
    }

    /**
     * Example: a title of "ab" alone costs one tag byte, one length byte and two data bytes, 4 in
     * total; adding priority 1 costs a tag byte and one varint byte, giving 6. A negative int32
     * takes 10 varint bytes.
     */
    public int getSerializedSize() {
        int size;
        int memoizedSize = this.memoizedSerializedSize;
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        if ((this.bitField0_ & 1) == 1) {
            size = 0 + CodedOutputStream.computeBytesSize(1, getTitleBytes());
        } else {
            size = 0;
        }
        if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeBytesSize(2, getSummaryBytes());
        }
        if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeBytesSize(3, getUrlBytes());
        }
        if ((this.bitField0_ & 8) == 8) {
            size += CodedOutputStream.computeInt32Size(4, this.priority_);
        }
        if ((this.bitField0_ & 16) == 16) {
            size += CodedOutputStream.computeInt32Size(5, this.type_);
        }
        // Safe to cache because a built message offers no setters, and the getters only change the
        // stored form of a value, not its bytes.
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    public Parser getParserForType() {
        return PARSER;
    }

    @Override // com.google.protobuf.GeneratedMessageLite
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    /**
     * Starts with the same defaults as the message and all presence bits clear.
     */
    public static final class BackupEntryBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        private int bitField0_;
        private Object summary_ = "";
        private Object title_ = "";
        private Object url_ = "";
        private int priority_ = 1;
        private int type_ = 1;

        private BackupEntryBuilder() {
            maybeForceBuilderInitialization();
        }

        static BackupEntryBuilder create() {
            return createInstance();
        }

        private static BackupEntryBuilder createInstance() {
            return new BackupEntryBuilder();
        }

        private void maybeForceBuilderInitialization() {
        }

        public BackupEntryBuilder clearFields() {
            super.clear();
            this.title_ = "";
            // -2, -3, -5, -9 and -17 are the complements of bits 1, 2, 4, 8 and 16, so each line
            // clears only its own field's presence bit.
            this.bitField0_ &= -2;
            this.summary_ = "";
            this.bitField0_ &= -3;
            this.url_ = "";
            this.bitField0_ &= -5;
            this.priority_ = 1;
            this.bitField0_ &= -9;
            this.type_ = 1;
            this.bitField0_ &= -17;
            return this;
        }

        @Override // com.google.protobuf.GeneratedMessageLite.Builder
        public GeneratedMessageLite.Builder clear() {
            return clearFields();
        }

        @Override // com.google.protobuf.GeneratedMessageLite.Builder
        public GeneratedMessageLite getDefaultInstanceForType() {
            return getDefaultInstance();
        }

        public BackupEntry getDefaultInstance() {
            return BackupEntry.getDefaultInstance();
        }

        public BackupEntry buildChecked() {
            BackupEntry result = buildUnchecked();
            if (result.isInitialized()) {
                return result;
            }
            throw AbstractMessageLite.Builder.newUninitializedMessageException(result);
        }

        /**
         * Values are copied whether or not their bit is set, so an unset field carries the
         * builder's default; text fields share the same String or ByteString object with the
         * builder.
         */
        public BackupEntry buildUnchecked() {
            BackupEntry result = new BackupEntry(this);
            int from_bitField0_ = this.bitField0_;
            int to_bitField0_ = 0;
            if ((from_bitField0_ & 1) == 1) {
                to_bitField0_ = 0 | 1;
            }
            result.title_ = this.title_;
            if ((from_bitField0_ & 2) == 2) {
                to_bitField0_ |= 2;
            }
            result.summary_ = this.summary_;
            if ((from_bitField0_ & 4) == 4) {
                to_bitField0_ |= 4;
            }
            result.url_ = this.url_;
            if ((from_bitField0_ & 8) == 8) {
                to_bitField0_ |= 8;
            }
            result.priority_ = this.priority_;
            if ((from_bitField0_ & 16) == 16) {
                to_bitField0_ |= 16;
            }
            result.type_ = this.type_;
            result.bitField0_ = to_bitField0_;
            return result;
        }

        @Override
        public MessageLite build() {
            return buildChecked();
        }

        @Override
        public MessageLite buildPartial() {
            return buildUnchecked();
        }

        public BackupEntryBuilder mergeFromEntry(BackupEntry other) {
            // Identity check only: the default instance has no presence bits, so merging it would
            // change nothing.
            if (other == BackupEntry.getDefaultInstance()) {
                return this;
            }
            if (other.hasTitle()) {
                this.bitField0_ |= 1;
                // Copies the stored object as-is, keeping whichever String or ByteString form the
                // source holds.
                this.title_ = other.title_;
            }
            if (other.hasSummary()) {
                this.bitField0_ |= 2;
                this.summary_ = other.summary_;
            }
            if (other.hasUrl()) {
                this.bitField0_ |= 4;
                this.url_ = other.url_;
            }
            if (other.hasPriority()) {
                // Goes through the setters, which also set the presence bits 8 and 16.
                setPriority(other.getPriority());
            }
            if (other.hasType()) {
                setType(other.getType());
            }
            return this;
        }

        /**
         * A null value throws NullPointerException and leaves the builder unchanged.
         */
        public BackupEntryBuilder setUrl(String value) {
            if (value != null) {
                this.bitField0_ |= 4;
                this.url_ = value;
                return this;
            }
            throw new NullPointerException();
        }

        public BackupEntryBuilder setPriority(int value) {
            this.bitField0_ |= 8;
            this.priority_ = value;
            return this;
        }

        public BackupEntryBuilder setType(int value) {
            this.bitField0_ |= 16;
            this.type_ = value;
            return this;
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * The finally block merges whatever was parsed, even when parsing fails, so fields read
         * before the error reach this builder before the exception propagates.
         */
        public BackupEntryBuilder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            BackupEntry parsedMessage = null;
            try {
                parsedMessage = (BackupEntry) BackupEntry.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // This is the partial message attached in the stream constructor's catch block.
                parsedMessage = (BackupEntry) e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    mergeFromEntry(parsedMessage);
                }
            }
            return this;
        }

        @Override // com.google.protobuf.AbstractMessageLite.Builder
        public AbstractMessageLite.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return mergeFromStream(input, extensionRegistry);
        }

        @Override // com.google.protobuf.GeneratedMessageLite.Builder
        public GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite other) {
            // Any message other than a BackupEntry fails this cast with ClassCastException.
            return mergeFromEntry((BackupEntry) other);
        }
    }
}
