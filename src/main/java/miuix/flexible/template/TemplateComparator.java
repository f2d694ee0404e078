package miuix.flexible.template;

import java.util.Comparator;

/**
 * Raw Comparator: anything other than a TemplateData.TemplateItem fails the cast with
 * ClassCastException.
 */
public final class TemplateComparator implements Comparator {
    public final AbstractMarkTemplate template;

    public TemplateComparator(AbstractMarkTemplate info) {
        this.template = info;
    }

    /**
     * Delegates the ordering of two template items to the owning template.
     */
    @Override
    public final int compare(Object o1, Object o2) {
        return AbstractMarkTemplate.compareItems(this.template, (TemplateData.TemplateItem) o1, (TemplateData.TemplateItem) o2);
    }
}
