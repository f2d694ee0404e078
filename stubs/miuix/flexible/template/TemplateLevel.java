// Stand-in for the maker's miuix template level contract, written from its callers in this tree.
package miuix.flexible.template;

public interface TemplateLevel {
    /** Gives the level a template lays out for. */
    interface LevelSource {
        int getLevel();
    }
}
