package miuix.flexible.template;

/**
 * Reads the level through TernaryLayoutTemplate on every call, so later level changes are seen
 * without a new provider.
 */
public final class TernaryLevelProvider implements TemplateLevel.LevelSource {
    public final TernaryLayoutTemplate layoutTemplate;

    /**
     * Returns the current level value.
     *
     * @return The current level value.
     */
    @Override
    public final int getLevel() {
        return TernaryLayoutTemplate.levelOf(this.layoutTemplate);
    }

    public TernaryLevelProvider(TernaryLayoutTemplate layoutTemplate) {
        this.layoutTemplate = layoutTemplate;
    }
}
