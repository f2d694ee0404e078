/*
 * Wraps an optional AntispamBackup record in a protobuf lite message, where it is stored as
 * length-delimited field 8, so a backup can be parsed from and written to the protobuf wire
 * format. Bytes come in through PARSER, which drives the private stream constructor. Values built
 * in code go through BackupMessageBuilder, whose buildUnchecked passes its record and presence bit
 * to the message through the static setRecord and setBitField helpers. In both classes bit 0 of
 * bitField marks whether the record is present, and the message caches its size and initialization
 * results after their first use.
 */
package com.miui.antispam.service.backup;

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
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class BackupMessage extends GeneratedMessageLite implements MessageLiteOrBuilder {
    /**
     * Shared empty message, created without initFields; the static block below later gives it a
     * default record.
     */
    private static final BackupMessage DEFAULT_INSTANCE = new BackupMessage(true);
    /**
     * Presence bits: only bit 0 is used, and it is set when record_ was parsed, set or merged.
     */
    private int bitField;
    private AntispamBackup record_;
    /**
     * Cached isInitialized result: -1 means not yet computed, 1 means true and 0 means false.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Cached byte count from getSerializedSize; -1 means not yet computed.
     */
    private int memoizedSerializedSize = -1;
    /**
     * Hands parsing to the stream constructor and performs no initialization check.
     */
    public static Parser<BackupMessage> PARSER = new AbstractParser<BackupMessage>() {
        @Override
        public BackupMessage parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return new BackupMessage(codedInputStream, extensionRegistryLite);
        }
    };

    static {
        DEFAULT_INSTANCE.initFields();
    }

    private BackupMessage(boolean noInit) {
    }

    private BackupMessage(GeneratedMessageLite.Builder builder) {
        super(builder);
    }

    /**
     * Reads fields until the input ends or an end-group tag appears; tag 66 is field 8 with wire
     * type 2, since (8 << 3) | 2 = 66.
     */
    private BackupMessage(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        initFields();
        final CodedOutputStream output = CodedOutputStream.newInstance(ByteString.newOutput());
        boolean done = false;
        try {
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 66: {
                        AntispamBackup.Builder subBuilder = null;
                        // If field 8 appears a second time, the new record is merged into the
                        // earlier one instead of replacing it, as protobuf requires for singular
                        // message fields.
                        if ((this.bitField & 1) == 1) {
                            subBuilder = this.record_.toBuilder();
                        }

                        this.record_ = (AntispamBackup) input.readMessage(AntispamBackup.PARSER, extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeFrom(this.record_);
                            this.record_ = subBuilder.buildPartial();
                        }

                        this.bitField |= 1;
                        break;
                    }
                    // Unknown fields are skipped; skipField returns false on an end-group tag,
                    // which ends this message.
                    default:
                        if (!input.skipField(tag)) {
                            done = true;
                        }
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching the partly filled message lets callers such as mergeFromStream keep what
            // was read before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Wraps any other I/O error so callers only ever see InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            try {
                output.flush();
            } catch (IOException e) {
            }
            // Runs after both success and failure, so even an unfinished message has its
            // extensions made immutable.
            makeExtensionsImmutable();
        }
    }

    public static BackupMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public BackupMessage getDefault() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Gives record_ a non-null default, so getRecord returns the AntispamBackup default instance
     * when hasRecord is false.
     */
    private void initFields() {
        this.record_ = AntispamBackup.getDefaultInstance();
    }

    public static BackupMessageBuilder newBuilder() {
        return BackupMessageBuilder.create();
    }

    public BackupMessageBuilder createBuilder() {
        return newBuilder();
    }

    public boolean hasRecord() {
        return (this.bitField & 1) == 1;
    }

    public AntispamBackup getRecord() {
        return this.record_;
    }

    /**
     * The message has no required fields, so the first call stores 1 and returns true, and later
     * calls return the cached 1.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        } else if (isInitialized == 0) {
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    public BackupMessageBuilder newBuilderForType() {
        return newBuilder();
    }

    @Override
    protected Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    public static BackupMessage parseFrom(InputStream input) throws IOException {
        return (BackupMessage) PARSER.parseFrom(input);
    }

    public Parser<BackupMessage> getParserForType() {
        return PARSER;
    }

    /**
     * Example: a present record of 10 bytes costs 1 tag byte, 1 length byte and 10 body bytes, so
     * 12 is returned and cached. An absent record gives 0.
     */
    @Override
    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if ((this.bitField & 1) == 1) {
            size = CodedOutputStream.computeMessageSize(8, this.record_);
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    public MessageLite getDefaultInstanceForType() {
        return getDefault();
    }

    /**
     * Returns a fresh builder filled from prototype; if prototype is the default instance, the
     * builder stays empty.
     */
    public static BackupMessageBuilder newBuilder(BackupMessage prototype) {
        return newBuilder().mergeFromMessage(prototype);
    }

    @Override
    public BackupMessageBuilder toBuilder() {
        return createBuilderFrom();
    }

    public BackupMessageBuilder createBuilderFrom() {
        return newBuilder(this);
    }

    public void writeTo(CodedOutputStream output) throws IOException {
        // Fills the size caches first, because writeMessage writes the nested record's length
        // prefix from its serialized size.
        getSerializedSize();
        if ((this.bitField & 1) == 1) {
            output.writeMessage(8, this.record_);
        }
    }

    /**
     * These package-level setters let the builder fill in a message after creating it through the
     * builder-taking constructor.
     */
    static void setRecord(BackupMessage message, AntispamBackup record) {
        message.record_ = record;
    }

    static void setBitField(BackupMessage message, int bitField) {
        message.bitField = bitField;
    }

    /**
     * Mutable counterpart of BackupMessage. Bit 0 of its bitField tracks whether record_ has been
     * set or merged.
     */
    public static final class BackupMessageBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
        private AntispamBackup record_ = AntispamBackup.getDefaultInstance();
        private int bitField;

        private BackupMessageBuilder() {
            this.maybeForceBuilderInitialization();
        }

        static BackupMessageBuilder create() {
            return new BackupMessageBuilder();
        }

        private void maybeForceBuilderInitialization() {
        }

        @Override
        public BackupMessageBuilder clear() {
            return this.reset();
        }

        public BackupMessageBuilder reset() {
            super.clear();
            this.record_ = AntispamBackup.getDefaultInstance();
            // -2 is all ones except bit 0, so only the record's presence bit is cleared.
            this.bitField &= -2;
            return this;
        }

        @Override
        public BackupMessageBuilder clone() {
            return this.copy();
        }

        /**
         * Goes through a built message, so the copy gets the same record reference and the same
         * presence bit.
         */
        public BackupMessageBuilder copy() {
            return create().mergeFromMessage(this.buildUnchecked());
        }

        @Override
        public BackupMessage getDefaultInstanceForType() {
            return getDefaultMessage();
        }

        public BackupMessage getDefaultMessage() {
            return BackupMessage.getDefaultInstance();
        }

        /**
         * The built message's isInitialized returns true for this type, so build returns the same
         * result as buildPartial.
         */
        public BackupMessage build() {
            BackupMessage result = this.buildUnchecked();
            if (result.isInitialized()) {
                return result;
            }
            throw newUninitializedMessageException(result);
        }

        public BackupMessage buildPartial() {
            return this.buildUnchecked();
        }

        /**
         * Passes the builder's record_ reference to the message unchanged, even when it is absent
         * and still the default instance; only the presence bit decides whether hasRecord reports
         * it.
         */
        public BackupMessage buildUnchecked() {
            BackupMessage result = new BackupMessage(this);
            int from_bitField = this.bitField;
            int to_bitField = 0;
            if ((from_bitField & 1) == 1) {
                to_bitField |= 1;
            }

            BackupMessage.setRecord(result, this.record_);
            BackupMessage.setBitField(result, to_bitField);
            return result;
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * Replaces the record when none is set or the current one is the default instance.
         * Otherwise it merges value over the existing record through a new AntispamBackup builder:
         * set fields of value overwrite, and fields value lacks are kept.
         */
        public BackupMessageBuilder mergeRecord(AntispamBackup value) {
            if ((this.bitField & 1) != 1 || this.record_ == AntispamBackup.getDefaultInstance()) {
                this.record_ = value;
            } else {
                this.record_ = AntispamBackup.newBuilder(this.record_).mergeFrom(value).buildPartial();
            }

            this.bitField |= 1;
            return this;
        }

        /**
         * The default instance is matched by identity and skipped, since it has nothing to merge;
         * otherwise only a present record is merged.
         */
        public BackupMessageBuilder mergeFromMessage(BackupMessage other) {
            if (other == BackupMessage.getDefaultInstance()) {
                return this;
            } else {
                if (other.hasRecord()) {
                    this.mergeRecord(other.getRecord());
                }

                return this;
            }
        }

        /**
         * The finally block merges whatever was parsed, including the unfinished message from a
         * failed parse, before the exception is rethrown.
         */
        public BackupMessageBuilder mergeFromStream(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            BackupMessage parsedMessage = null;

            try {
                parsedMessage = (BackupMessage)BackupMessage.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (BackupMessage)e.getUnfinishedMessage();
                throw e;
            } finally {
                if (parsedMessage != null) {
                    this.mergeFromMessage(parsedMessage);
                }

            }

            return this;
        }

        /**
         * Rejects null so record_ always holds an object, and marks the record as present.
         */
        public BackupMessageBuilder setRecord(AntispamBackup value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.record_ = value;
                this.bitField |= 1;
                return this;
            }
        }

        @Override
        public BackupMessageBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return mergeFromStream(input, extensionRegistry);
        }

        /**
         * The cast means passing any other message type throws ClassCastException.
         */
        @Override
        public BackupMessageBuilder mergeFrom(GeneratedMessageLite other) {
            return mergeFromMessage((BackupMessage) other);
        }
    }
}
