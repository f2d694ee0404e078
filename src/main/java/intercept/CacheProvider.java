package intercept;

/**
 * Source of cached antispam data handed to every intercept policy; the policies here keep it but
 * read everything through their Judge or the antispam provider.
 */
public interface CacheProvider {
}
