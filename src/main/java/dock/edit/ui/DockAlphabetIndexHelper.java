/*
 * Links an AlphabetIndexer side bar to a RecyclerView grid of AppPackageItem entries.
 * updateSections builds the section letters from item labels in list order. The SectionIndexer
 * maps a section to the first item whose label starts with that letter, ignoring case, and maps an
 * item back to its section. Index touches stop the list and jump with scrollToPositionWithOffset,
 * and RecyclerView scroll events are passed on to the indexer. getSections returns null until
 * updateSections has run, and the scrolling flag, targetPosition and sectionPosition are shared
 * across these callbacks.
 */
package dock.edit.ui;

import android.util.Log;
import android.view.View;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dock.item.AppPackageItem;
import app.dock.item.DockItem;

import java.util.ArrayList;
import java.util.List;

import miuix.miuixbasewidget.widget.AlphabetIndexer;
import com.miui.securitycenter.R;

public class DockAlphabetIndexHelper {

    /**
     * Raw list. findPosition and getSectionForPosition cast each element they read to
     * AppPackageItem.
     */
    private List items;
    private final RecyclerView recyclerView;
    private String[] sections;
    private AlphabetIndexer indexer;
    private final GridLayoutManager layoutManager;

    private final String tag = "DockAlphabetIndexer";
    private final int defaultPosition = -1;
    /**
     * Last position the indexer jumped to, replaced by the first visible item while the list is
     * scrolling.
     */
    private int targetPosition = 0;
    private boolean scrolling = false;
    /**
     * Last matched section index. It is returned again when an item matches no section.
     */
    private int sectionPosition = 0;

    public DockAlphabetIndexHelper(View contentView, RecyclerView recyclerView,
                                   GridLayoutManager linearLayoutManager, List items) {
        this.recyclerView = recyclerView;
        this.layoutManager = linearLayoutManager;
        this.items = items;
        initIndexer(contentView);
    }


    /**
     * For "#", returns the first item whose label starts with a non-ASCII-letter character.
     * Otherwise it returns the first item whose first character equals the section's first
     * character, ignoring case, e.g. "C" on labels "Camera", "clock", "Maps" gives 0. Returns -1
     * when nothing matches.
     */
    private int findPosition(String sectionName) {
        if ("#".equals(sectionName)) {
            for (int i = 0; i < items.size(); i++) {
                char c = ((AppPackageItem) items.get(i)).getLabel().charAt(0);
                if (!isLetter(c)) { // first item filed under #
                    int end = i;
                    return end;
                }
            }
            return defaultPosition;
        }
        char targetChar = sectionName.charAt(0);
        for (int i = 0; i < items.size(); i++) {
            char appChar = ((AppPackageItem) items.get(i)).getLabel().charAt(0);
            char lowerAppChar = Character.toLowerCase(appChar);
            char lowerTargetChar = Character.toLowerCase(targetChar); //Avoid upper and lower case
            if (lowerAppChar == lowerTargetChar) {
                return i;
            }
        }
        return defaultPosition;
    }


    private void initIndexer(final View contentView) {
        // Makes the indexer container visible before binding the indexer view inside it.
        contentView.findViewById(R.id.alphabet_indexer_container).setVisibility(View.VISIBLE);
        this.indexer = contentView.findViewById(R.id.alphabet_indexer_view);
        indexer.setSectionIndexer(new SectionIndexer() {
            // Looks up the letter by index and delegates to findPosition, so the result can be -1.
            public int getPositionForSection(int sectionIndex) {
                String letter = sections[sectionIndex];
                return findPosition(letter);
            }

            // Scans sections in order and stops at the first that equals the item's lower-cased
            // letter, or is "#" for a non-letter item. Returns -1 when items is empty.
            public int getSectionForPosition(int position) {
                if (items.isEmpty()) return defaultPosition;
                String label = ((AppPackageItem) items.get(position)).getLabel();
                char symbol = Character.toLowerCase(label.charAt(0));
                String symbolStr;

                // If the loop finds nothing, the previous sectionPosition is returned, e.g. a
                // label "9lives" when sections are ["A","B"] and there is no "#".
                int sectionIndex = -1;
                for (int j = 0; j < sections.length; j++) {
                    symbolStr = String.valueOf(symbol);
                    if (isLetter(symbol) && (sections[j].toLowerCase()).equals(symbolStr)) {
                        sectionIndex = j;
                        break;
                    }
                    String sectionName = sections[j];
                    if (!isLetter(symbol) && "#".equals(sectionName)) {
                        sectionIndex = j;
                        break;
                    }
                }
                if (sectionIndex != -1) {
                    sectionPosition = sectionIndex;
                }
                return sectionPosition;
            }

            public Object[] getSections() {
                return sections;
            }
        });
        // In this callback, a returns 0 and b halts any scroll in progress. c records the jump
        // target and moves to it, and d reports the current position.
        indexer.n(new AlphabetIndexer.e_2() {
            @Override
            public int a() {
                return 0;
            }

            @Override
            public void b() {
                recyclerView.stopScroll();
            }

            @Override
            public int d() {
                // While the list is moving, report the first visible item so the value follows the
                // list rather than the last jump target.
                if (scrolling) {
                    targetPosition = layoutManager.findFirstVisibleItemPosition();
                }
                return targetPosition;
            }

            @Override
            public void c(int position) {
                targetPosition = position;
                // Offset 0 aligns the target item with the start edge of the grid.
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                indexer.N(dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                Log.d(tag, "onScrollStateChanged newState: " + newState);
                // Both dragging and settling count as scrolling. Only the idle state clears the
                // flag.
                scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                indexer.M(newState);
            }
        });
    }

    /**
     * Only ASCII letters count, so a label starting with an accented letter or a digit is filed
     * under "#".
     */
    private boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * Sections follow list order, not alphabetical order. Each upper-cased first letter is added
     * once, and all non-letters collapse into one "#" placed where the first such item appears,
     * e.g. "apple", "Zoom", "3D" gives ["A","Z","#"]. Items that are not AppPackageItem are
     * skipped.
     */
    public void updateSections() {
        List<String> alphaSections = new ArrayList<>();
        for (DockItem model : (List<DockItem>) items) {
            if (model instanceof AppPackageItem) {
                String appName = ((AppPackageItem) model).getLabel();
                String firstLetter = appName.substring(0, 1).toUpperCase();
                if (isLetter(firstLetter.charAt(0))) {
                    if (!alphaSections.contains(firstLetter)) {
                        alphaSections.add(firstLetter);
                    }
                    continue;
                }
                if (!alphaSections.contains("#")) {
                    alphaSections.add("#");
                }
            }
        }
        Log.d(tag, "updateAlphaSections: alphaSections: " + alphaSections);
        sections = alphaSections.toArray(new String[0]);
    }

    public void refresh() {
        // Holds scrolling true around N(0, 0) so that any d() call made meanwhile reads the first
        // visible item instead of a stale targetPosition.
        scrolling = true;
        indexer.N(0, 0);
        scrolling = false;
    }
}
