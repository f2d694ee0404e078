/*
 * Holds one backup entry as a protocol-buffers lite message with four text fields (label, alias,
 * number, note) and two int32 fields (count, kind), each tracked by a presence bit in bitField0.
 * Bytes come in through PARSER, which runs the stream constructor tag by tag; records go out
 * through getSerializedSize and writeTo, which emit only fields whose bit is set. Text fields hold
 * either a String or a ByteString, and the accessors convert them lazily and cache the result in
 * place. New records are assembled in the nested Builder, which collects values and presence bits
 * and then copies them into a fresh record in buildUnchecked.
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

public final class BackupRecord extends GeneratedMessageLite implements MessageLiteOrBuilder {
    /**
     * Shared empty record; Builder.mergeFrom compares against it by identity to skip merging
     * entirely.
     */
    private static final BackupRecord DEFAULT_INSTANCE;
    /**
     * Each call builds a new record straight from the stream; on malformed input the thrown
     * exception carries the partly filled record.
     */
    public static Parser PARSER = new AbstractParser() {
        @Override
        public BackupRecord parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new BackupRecord(input, extensionRegistry);
        }
    };
    /**
     * Presence bits: 1 label, 2 alias, 4 number, 8 note, 16 count, 32 kind. A field whose bit is
     * clear is neither written nor counted in the size.
     */
    private int bitField0;
    private int count;
    /**
     * Defaults to 1 rather than 0, both here via initFields and in the Builder.
     */
    private int kind;
    /**
     * Holds a String or a ByteString; the getters swap one for the other and cache it.
     */
    private Object label;
    private Object alias;
    private Object number;
    private Object note;
    /**
     * -1 means not yet checked, 1 means checked and valid.
     */
    private byte memoizedIsInitialized;
    /**
     * -1 means not yet computed; any other value is returned as is by getSerializedSize.
     */
    private int memoizedSerializedSize;

    static {
        // The noInit constructor leaves the text fields null, so initFields must run before the
        // instance is handed out.
        BackupRecord backupRecord = new BackupRecord(true);
        DEFAULT_INSTANCE = backupRecord;
        backupRecord.initFields();
    }

    /**
     * Reads tags until tag 0 (end of input) or until skipField reports a group end, storing each
     * known field and setting its presence bit.
     */
    private BackupRecord(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        initFields();
        CodedOutputStream unknownFields = CodedOutputStream.newInstance(ByteString.newOutput());
        boolean done = false;
        try {
            while (!done) {
                int tag = input.readTag();
                if (tag != 0) {
                    // A tag is the field number shifted left three bits, OR-ed with the wire type,
                    // e.g. (3 << 3) | 2 = 26. So 10, 18, 26 and 34 are fields 1 to 4 as
                    // length-delimited bytes, and 40 and 48 are fields 5 and 6 as varints.
                    if (tag != 10) {
                        if (tag != 18) {
                            if (tag != 26) {
                                if (tag != 34) {
                                    if (tag != 40) {
                                        if (tag != 48) {
                                            // Unrecognised fields are skipped without being
                                            // stored; a false result from skipField ends the loop.
                                            if (!input.skipField(tag)) {
                                                done = true;
                                            }
                                        } else {
                                            this.bitField0 |= 32;
                                            this.kind = input.readInt32();
                                        }
                                    } else {
                                        this.bitField0 |= 16;
                                        this.count = input.readInt32();
                                    }
                                } else {
                                    // Field 4 lands in note as raw bytes; UTF-8 decoding waits
                                    // until getNote is called.
                                    ByteString numberBytes = input.readBytes();
                                    this.bitField0 |= 8;
                                    this.note = numberBytes;
                                }
                            } else {
                                ByteString numberBytes = input.readBytes();
                                this.bitField0 |= 4;
                                this.number = numberBytes;
                            }
                        } else {
                            ByteString numberBytes = input.readBytes();
                            this.bitField0 |= 2;
                            this.alias = numberBytes;
                        }
                    } else {
                        ByteString numberBytes = input.readBytes();
                        this.bitField0 |= 1;
                        this.label = numberBytes;
                    }
                } else {
                    done = true;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching this partially filled record lets mergeFromStream keep whatever fields
            // were read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Other I/O errors are rewrapped the same way, so callers see only
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            try {
                unknownFields.flush();
            } catch (IOException ignored) {
            }
            // Runs on both the success and the failure path, so even a partial record is finished
            // the same way.
            makeExtensionsImmutable();
        }
    }

    /**
     * Unlike the stream constructor this does not run initFields, so buildUnchecked has to assign
     * every field or the text fields stay null.
     */
    private BackupRecord(GeneratedMessageLite.Builder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    private BackupRecord(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    public static BackupRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public BackupRecord defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public MessageLite getDefaultInstanceForType() {
        return defaultInstance();
    }

    /**
     * These defaults match the Builder's field initialisers, so an unset field reads the same
     * whether the record was parsed or built.
     */
    private void initFields() {
        this.label = "";
        this.alias = "";
        this.number = "";
        this.note = "";
        this.count = 0;
        this.kind = 1;
    }

    public boolean hasLabel() {
        return (this.bitField0 & 1) == 1;
    }

    /**
     * The first call on a String value encodes it as UTF-8 and stores the ByteString back, so
     * later calls and writeTo reuse the same bytes.
     */
    public ByteString getLabelBytes() {
        Object ref = this.label;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString byteString = ByteString.copyFromUtf8((String) ref);
        this.label = byteString;
        return byteString;
    }

    public boolean hasAlias() {
        return (this.bitField0 & 2) == 2;
    }

    public ByteString getAliasBytes() {
        Object ref = this.alias;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString byteString = ByteString.copyFromUtf8((String) ref);
        this.alias = byteString;
        return byteString;
    }

    public boolean hasNumber() {
        return (this.bitField0 & 4) == 4;
    }

    /**
     * The String form is cached only when the bytes are valid UTF-8. Otherwise each call decodes
     * again with replacement characters, while the original bytes stay in place for getNumberBytes
     * and writeTo, so an invalid value is written back unchanged.
     */
    public String getNumber() {
        Object ref = this.number;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.number = s;
        }
        return s;
    }

    public ByteString getNumberBytes() {
        Object ref = this.number;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString byteString = ByteString.copyFromUtf8((String) ref);
        this.number = byteString;
        return byteString;
    }

    public boolean hasNote() {
        return (this.bitField0 & 8) == 8;
    }

    /**
     * Same lazy decoding and conditional caching as getNumber.
     */
    public String getNote() {
        Object ref = this.note;
        if (ref instanceof String) {
            return (String) ref;
        }
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.note = s;
        }
        return s;
    }

    public ByteString getNoteBytes() {
        Object ref = this.note;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString byteString = ByteString.copyFromUtf8((String) ref);
        this.note = byteString;
        return byteString;
    }

    public boolean hasCount() {
        return (this.bitField0 & 16) == 16;
    }

    /**
     * Returns 0 when the field was never set; only hasCount tells that apart from an explicit 0.
     */
    public int getCount() {
        return this.count;
    }

    public boolean hasKind() {
        return (this.bitField0 & 32) == 32;
    }

    /**
     * Returns 1 when the field is absent, because of the default set in initFields and in the
     * Builder.
     */
    public int getKind() {
        return this.kind;
    }

    /**
     * The message has no required fields, so the first call stores 1 and returns true. Nothing
     * here ever stores 0, so the false branch is not reached by the shown code.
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
     * Calling getSerializedSize first also runs every getXBytes for the set text fields, which
     * leaves them cached as ByteString. Fields are then written in ascending field-number order,
     * matching the parser's numbering.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        getSerializedSize();
        if ((this.bitField0 & 1) == 1) {
            output.writeBytes(1, getLabelBytes());
        }
        if ((this.bitField0 & 2) == 2) {
            output.writeBytes(2, getAliasBytes());
        }
        if ((this.bitField0 & 4) == 4) {
            output.writeBytes(3, getNumberBytes());
        }
        if ((this.bitField0 & 8) == 8) {
            output.writeBytes(4, getNoteBytes());
        }
        if ((this.bitField0 & 16) == 16) {
            output.writeInt32(5, this.count);
        }
        if ((this.bitField0 & 32) == 32) {
            output.writeInt32(6, this.kind);
        }
    }

    /**
     * Example: with only label "ab" set, the size is 1 tag byte + 1 length byte + 2 data bytes =
     * 4. With kind = 1 also set, computeInt32Size(6, 1) adds 2, giving 6.
     */
    public int getSerializedSize() {
        int computeBytesSize;
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        if ((this.bitField0 & 1) == 1) {
            computeBytesSize = CodedOutputStream.computeBytesSize(1, getLabelBytes());
        } else {
            computeBytesSize = 0;
        }
        if ((this.bitField0 & 2) == 2) {
            computeBytesSize += CodedOutputStream.computeBytesSize(2, getAliasBytes());
        }
        if ((this.bitField0 & 4) == 4) {
            computeBytesSize += CodedOutputStream.computeBytesSize(3, getNumberBytes());
        }
        if ((this.bitField0 & 8) == 8) {
            computeBytesSize += CodedOutputStream.computeBytesSize(4, getNoteBytes());
        }
        if ((this.bitField0 & 16) == 16) {
            // A negative count is sign-extended to a 10-byte varint, so it costs 11 bytes with its
            // tag.
            computeBytesSize += CodedOutputStream.computeInt32Size(5, this.count);
        }
        if ((this.bitField0 & 32) == 32) {
            computeBytesSize += CodedOutputStream.computeInt32Size(6, this.kind);
        }
        // Cached for the life of the instance; the value is not recomputed if a field is
        // reassigned later.
        this.memoizedSerializedSize = computeBytesSize;
        return computeBytesSize;
    }

    @Override
    protected Object writeReplace() throws ObjectStreamException {
        // Java serialization writes whatever object the superclass substitutes, not this
        // instance's own fields.
        return super.writeReplace();
    }

    public Parser getParserForType() {
        return PARSER;
    }

    public static Builder newBuilder() {
        return Builder.obtain();
    }

    public Builder newRecordBuilder() {
        return newBuilder();
    }

    public MessageLite.Builder newBuilderForType() {
        return newRecordBuilder();
    }

    /**
     * Only the prototype's fields with presence bits set are copied; the rest keep the Builder
     * defaults.
     */
    public static Builder newBuilder(BackupRecord prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public Builder copyBuilder() {
        return newBuilder(this);
    }

    public MessageLite.Builder toBuilder() {
        return copyBuilder();
    }

    /**
     * Mutable counterpart of the record with the same fields and the same presence-bit layout.
     * Values are only copied into a record by buildUnchecked.
     */
    public static final class Builder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        private int bitField0;
        private Object label = "";
        private Object alias = "";
        private Object number = "";
        private Object note = "";
        private int count;
        private int kind = 1;

        private Builder() {
            maybeForceBuilderInitialization();
        }

        static Builder obtain() {
            return create();
        }

        private static Builder create() {
            return new Builder();
        }

        private void maybeForceBuilderInitialization() {
        }

        /**
         * Each mask clears one presence bit: -2 is ~1, -3 is ~2, and so on to -33, which is ~32.
         * Values go back to the same defaults that initFields uses.
         */
        public Builder clearFields() {
            super.clear();
            this.label = "";
            this.bitField0 &= -2;
            this.alias = "";
            this.bitField0 &= -3;
            this.number = "";
            this.bitField0 &= -5;
            this.note = "";
            this.bitField0 &= -9;
            this.count = 0;
            this.bitField0 &= -17;
            this.kind = 1;
            this.bitField0 &= -33;
            return this;
        }

        public Builder mergeFrom(BackupRecord other) {
            if (other == BackupRecord.getDefaultInstance()) {
                return this;
            }
            if (other.hasLabel()) {
                this.bitField0 |= 1;
                // Copies the stored object as is, String or ByteString, without converting it.
                this.label = BackupRecord.labelOf(other);
            }
            if (other.hasAlias()) {
                this.bitField0 |= 2;
                this.alias = BackupRecord.aliasOf(other);
            }
            if (other.hasNumber()) {
                this.bitField0 |= 4;
                this.number = BackupRecord.numberOf(other);
            }
            if (other.hasNote()) {
                this.bitField0 |= 8;
                this.note = BackupRecord.noteOf(other);
            }
            if (other.hasCount()) {
                // Going through the setters sets the count and kind bits as a side effect.
                setCount(other.getCount());
            }
            if (other.hasKind()) {
                setKind(other.getKind());
            }
            return this;
        }

        public GeneratedMessageLite.Builder mergeFrom(GeneratedMessageLite other) {
            return mergeFrom((BackupRecord) other);
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses a full record from the stream and merges it, so fields already in the builder are
         * kept unless the stream sets them.
         */
        public Builder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            BackupRecord backupRecord;
            BackupRecord backupRecord2 = null;
            try {
                backupRecord = (BackupRecord) BackupRecord.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // The parser's constructor attached the half-read record to the exception before
                // throwing it.
                backupRecord2 = (BackupRecord) e.getUnfinishedMessage();
                try {
                    throw e;
                } catch (Throwable th) {
                    // Fields read before the failure are merged first and the exception is then
                    // rethrown, so the builder keeps them even though the call fails.
                    if (backupRecord2 != null) {
                        mergeFrom(backupRecord2);
                    }
                    throw th;
                }
            }
            if (backupRecord != null) {
                mergeFrom(backupRecord);
            }
            return this;
        }

        @Override
        public AbstractMessageLite.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return mergeFromStream(input, extensionRegistry);
        }

        public Builder setCount(int value) {
            this.bitField0 |= 16;
            this.count = value;
            return this;
        }

        public Builder setKind(int value) {
            this.bitField0 |= 32;
            this.kind = value;
            return this;
        }

        /**
         * isInitialized never returns false for this message, so this returns the built record and
         * does not throw.
         */
        public BackupRecord buildChecked() {
            BackupRecord result = buildUnchecked();
            if (result.isInitialized()) {
                return result;
            }
            throw newUninitializedMessageException(result);
        }

        /**
         * Copies every value into the new record but carries over only the presence bits that are
         * set in the builder.
         */
        public BackupRecord buildUnchecked() {
            BackupRecord result = new BackupRecord(this);
            int from_bitField0_ = this.bitField0;
            int to_bitField0_ = 0;
            if ((from_bitField0_ & 1) == 1) {
                to_bitField0_ = 0 | 1;
            }
            // Assigned even when the bit is clear, so the record gets the builder's default ""
            // instead of staying null.
            BackupRecord.assignLabel(result, this.label);
            if ((from_bitField0_ & 2) == 2) {
                to_bitField0_ |= 2;
            }
            BackupRecord.assignAlias(result, this.alias);
            if ((from_bitField0_ & 4) == 4) {
                to_bitField0_ |= 4;
            }
            BackupRecord.assignNumber(result, this.number);
            if ((from_bitField0_ & 8) == 8) {
                to_bitField0_ |= 8;
            }
            BackupRecord.assignNote(result, this.note);
            if ((from_bitField0_ & 16) == 16) {
                to_bitField0_ |= 16;
            }
            BackupRecord.assignCount(result, this.count);
            if ((from_bitField0_ & 32) == 32) {
                to_bitField0_ |= 32;
            }
            BackupRecord.assignKind(result, this.kind);
            // The bits are stored last, in one assignment, after all values are in place.
            BackupRecord.assignBitField(result, to_bitField0_);
            return result;
        }

        public MessageLite build() {
            return buildChecked();
        }

        @Override
        public Builder clear() {
            return clearFields();
        }

        public MessageLite buildPartial() {
            return buildUnchecked();
        }

        public BackupRecord getDefaultInstance() {
            return BackupRecord.getDefaultInstance();
        }

        /**
         * Rejects null with NullPointerException. The String is stored as given, and getNoteBytes
         * encodes it later.
         */
        public Builder setNote(String value) {
            if (value != null) {
                this.bitField0 |= 8;
                this.note = value;
                return this;
            }
            throw new NullPointerException();
        }

        /**
         * Same null check and lazy encoding as setNote, for field 3.
         */
        public Builder setNumber(String value) {
            if (value != null) {
                this.bitField0 |= 4;
                this.number = value;
                return this;
            }
            throw new NullPointerException();
        }

        @Override
        public GeneratedMessageLite getDefaultInstanceForType() {
            return getDefaultInstance();
        }
    }

    /**
     * Returns the raw stored object, which is either a String or a ByteString depending on which
     * accessor last ran.
     */
    static Object labelOf(BackupRecord record) {
        return record.label;
    }

    static Object aliasOf(BackupRecord record) {
        return record.alias;
    }

    static Object noteOf(BackupRecord record) {
        return record.note;
    }

    static Object numberOf(BackupRecord record) {
        return record.number;
    }

    /**
     * Overwrites every presence bit at once; buildUnchecked calls it last so the record's bits
     * match the builder's.
     */
    static void assignBitField(BackupRecord record, int value) {
        record.bitField0 = value;
    }

    static void assignLabel(BackupRecord record, Object value) {
        record.label = value;
    }

    static void assignAlias(BackupRecord record, Object value) {
        record.alias = value;
    }

    static void assignNote(BackupRecord record, Object value) {
        record.note = value;
    }

    static void assignNumber(BackupRecord record, Object value) {
        record.number = value;
    }

    static void assignKind(BackupRecord record, int value) {
        record.kind = value;
    }

    static void assignCount(BackupRecord record, int value) {
        record.count = value;
    }
}
