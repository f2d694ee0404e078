/*
 * Maps a numeric tag code to a risk category code by testing five fixed sets in turn: financial,
 * loan, conference, suspicious, then indistinguishable, with 0 when none contains it. The sets are
 * exposed through getters and read by the shared resolver instance.
 */
package app.fraud;

import kotlin.collections.SetsKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Set;

public abstract class InstallTagClassifier {

    /**
     * The sets hold Long values, so lookups box the code with Long.valueOf; the listed values do
     * not overlap across sets, so the test order does not change any result.
     */
    private static final Set financialCodes = SetsKt.setOf(33L, 35L, 41L, 42L, 44L, 45L, 46L, 48L, 51L, 53L, 55L, 66L, 67L, 69L, 72L, 74L, 80L, 150L, 151L);

    private static final Set loanCodes = SetsKt.setOf(58L, 59L, 60L);

    private static final Set conferenceCodes = SetsKt.setOf(31L, 198L, 229L, 212L, 203L);

    private static final Set suspiciousCodes = SetsKt.setOf(-1L);

    private static final Set indistinguishableCodes = SetsKt.setOf(-2L, -4L, -5L, -101L);

    public static final FraudCategoryResolver resolver = new FraudCategoryResolver(null);

    /**
     * Category codes are positive for the first four entries and negative for the last two; none
     * uses 0, which the resolver keeps for an unmatched code.
     */
    public enum RiskLevel {
        FINANCIAL(1),
        LOAN(2),
        CONFERENCE(3),
        RISK(4),
        SUSPICIOUS(-1),
        INDISTINGUISHABLE(-2);

        private static final RiskLevel[] VALUES;
        private static final EnumEntries entries;
        private final int code;

        private static final RiskLevel[] createValues() {
            return new RiskLevel[]{FINANCIAL, LOAN, CONFERENCE, RISK, SUSPICIOUS, INDISTINGUISHABLE};
        }

        static {
            // VALUES and entries are built from the same array, in declaration order.
            RiskLevel[] createValues = createValues();
            VALUES = createValues;
            entries = EnumEntriesKt.enumEntries(createValues);
        }

        RiskLevel(int code) {
            this.code = code;
        }

        public final int getCode() {
            return this.code;
        }
    }

    public static final Set getConferenceCodes() {
        return conferenceCodes;
    }

    public static final Set getFinancialCodes() {
        return financialCodes;
    }

    public static final Set getIndistinguishableCodes() {
        return indistinguishableCodes;
    }

    public static final Set getLoanCodes() {
        return loanCodes;
    }

    public static final Set getSuspiciousCodes() {
        return suspiciousCodes;
    }

    public static final class FraudCategoryResolver {
        private FraudCategoryResolver() {
        }

        public FraudCategoryResolver(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private final int findCategory(long code) {
            // For example 59 misses the financial set and hits the loan set, giving 2; -4 gives
            // -2; 100 is in no set and gives 0.
            return getFinancialCodes().contains(Long.valueOf(code)) ? RiskLevel.FINANCIAL.getCode() : getLoanCodes().contains(Long.valueOf(code)) ? RiskLevel.LOAN.getCode() : getConferenceCodes().contains(Long.valueOf(code)) ? RiskLevel.CONFERENCE.getCode() : getSuspiciousCodes().contains(Long.valueOf(code)) ? RiskLevel.SUSPICIOUS.getCode() : getIndistinguishableCodes().contains(Long.valueOf(code)) ? RiskLevel.INDISTINGUISHABLE.getCode() : 0;
        }

        public final int resolveCategory(long code) {
            return findCategory(code);
        }
    }
}
