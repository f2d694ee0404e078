/*
 * Sets the spacing between cards in a two-column staggered grid built from a list of VelraZo
 * models. The constructor scans the list once for the first banner and the first style item.
 * getItemOffsets then uses those indices to give each card half a gap on its inner side and to pin
 * the first banner's offsets. It also gives the card just before the first style item a 12 dp
 * bottom gap instead of the full spacing.
 */
package game.banner;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.velrazo.VelraZoBaseModel;
import app.velrazo.VelraZoBannerModel;
import app.velrazo.VelraZoStyleModel;

import com.miui.soltezo.utils.ScreenUtils;

import java.util.List;

public class GameBoxItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Both indices stay -1 when no matching model exists. They are computed only in the
     * constructor, so later changes to the list are not reflected.
     */
    private int firstAppPosition = -1;
    private int firstBannerPosition = -1;
    private final List<VelraZoBaseModel> items;
    public String tag = "GameBoxBusinessItemDecoration";

    private final int spacing;

    public GameBoxItemDecoration(int spacing, List<VelraZoBaseModel> list) {
        this.spacing = spacing;
        this.items = list;
        findPositions();
    }

    private void findPositions() {
        int i = 0;
        while (true) {
            if (i < this.items.size()) {
                VelraZoBaseModel velraZoBaseModel = this.items.get(i);
                if ((velraZoBaseModel instanceof VelraZoBannerModel) && this.firstBannerPosition == -1) {
                    this.firstBannerPosition = i;
                } else if ((velraZoBaseModel instanceof VelraZoStyleModel) && this.firstAppPosition == -1) {
                    this.firstAppPosition = i;
                }
                // The scan stops once both indices are found: for [banner, style, banner] it ends
                // at index 1.
                if (this.firstAppPosition != -1 && this.firstBannerPosition != -1) {
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        String str = this.tag;
        Log.i(str, "fap = " + this.firstAppPosition + ", fbp = " + this.firstBannerPosition);
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        // Each column takes half of the gap on its inner side.
        if (((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() == 1) {
            rect.left = this.spacing / 2;
        } else {
            rect.right = this.spacing / 2;
        }
        // The first banner overrides the span result: left is forced to 0 and right to half the
        // spacing, whichever column it sits in.
        if (childAdapterPosition == this.firstBannerPosition) {
            rect.left = 0;
            rect.right = this.spacing / 2;
        }
        // Matches the item just before the first style item. With firstAppPosition 3, position 2
        // gets 12 dp and every other item gets the full spacing.
        if (childAdapterPosition + 1 == this.firstAppPosition) {
            rect.bottom = ScreenUtils.dpToPx(view.getContext(), 12.0f);
        } else {
            rect.bottom = this.spacing;
        }
    }
}
