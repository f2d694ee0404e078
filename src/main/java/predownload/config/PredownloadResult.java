/*
 * Result type for predownload calls with two nested outcomes. Success carries a data object and an
 * int code, and Error carries a nullable Integer code and a required Throwable. Both compare, hash
 * and print by their fields, the way Kotlin data classes do.
 */
package predownload.config;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 统一封装接口调用结果。
 */
public abstract class  PredownloadResult {

    private PredownloadResult() {
    }

    /**
     * The marker argument is ignored; this constructor only gives the nested classes a non-private
     * way in, and each passes null.
     */
    public PredownloadResult(DefaultConstructorMarker marker) {
        this();
    }

    public static final  class PredownloadSuccess extends PredownloadResult {

        private final Object data;
        private final int code;

        public PredownloadSuccess(Object data, int code) {
            super(null);

            this.data = data;
            this.code = code;
        }


        public final Object getData() {
            return this.data;
        }

        public String toString() {
            Object value = this.data;
            int value2 = this.code;

            // For data "x" and code 200 this yields Success(data=x, code=200).
            StringBuilder stringBuilder = new StringBuilder("Success(data=");
            stringBuilder.append(value).append(", code=").append(value2).append(')');

            return stringBuilder.toString();
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof PredownloadSuccess)) {
                return false;
            }

            PredownloadSuccess otherData = (PredownloadSuccess) other;
            // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on the
            // first value.
            if (!Intrinsics.areEqual(this.data, otherData.data)) {
                return false;
            }

            if (this.code != otherData.code) {
                return false;
            }

            return true;
        }

        public int hashCode() {
            Object data = this.data;

            // For data "a", whose hash is 97, and code 200 this gives 97 * 31 + 200 = 3207; null
            // data counts as 0, giving 200.
            return (data == null ? 0 : data.hashCode()) * 31 + this.code;
        }
    }

    public static final  class PredownloadError extends PredownloadResult {

        private final Integer code;
        private final Throwable throwable;

        public  PredownloadError(Integer code, Throwable throwable) {
            super(null);
            // A null throwable throws NullPointerException before any field is set, while code may
            // be null.
            Intrinsics.checkNotNullParameter(throwable, "throwable");

            this.code = code;
            this.throwable = throwable;

        }

        public final Throwable getThrowable() {
            return this.throwable;
        }

        public final Integer getCode() {
            return this.code;
        }

        public String toString() {
            Throwable code = this.throwable;

            StringBuilder stringBuilder = new StringBuilder("Error(code=").append(this.code).append(", throwable=");
            stringBuilder.append(code).append(')');
            return stringBuilder.toString();
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }

            if (!(other instanceof PredownloadError)) {
                return false;
            }

            PredownloadError otherItem = (PredownloadError) other;
            if (!Intrinsics.areEqual(this.code, otherItem.code)) {
                return false;
            }

            // Throwable does not override equals, so two distinct exceptions with the same message
            // make the results unequal.
            if (!Intrinsics.areEqual(this.throwable, otherItem.throwable)) {
                return false;
            }

            return true;
        }

        public int hashCode() {
            Integer code = this.code;

            // A null code counts as 0; throwable is non-null by construction, so its hashCode is
            // called directly.
            return (code == null ? 0 : code.hashCode()) * 31 + this.throwable.hashCode();
        }
    }
}
