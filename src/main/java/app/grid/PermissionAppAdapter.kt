/*
 * Shows feed items as clickable rounded cards in a list and sends taps to a game center link. The
 * list framework calls matches to decide whether this adapter handles an object. It then calls
 * bindViewHolder, which casts the object and delegates to bindItem to set the texts, load the
 * picture and attach a click listener. The tap itself is handled by the static onClick, which
 * opens the item's jumpUrl and records an analytics click with the list position.
 */
package app.grid

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.velrazo.VelraZoFeed
import app.turbo.tracking.GameCenterHelper
import app.turbo.tracking.TurboAnalytics
import com.miui.common.utils.ImageLoader
import com.miui.securitycenter.Application
import com.miui.securitycenter.R
import soltezo.ui.ItemViewHolder

/**
 * Binds VelraZoFeedItem entries. The view type is the layout resource id itself.
 */
class PermissionAppAdapter : RoundedImageItem() {

    init {
        // The corner radius comes from a dimension resource and is read once for each adapter
        // instance.
        setCornerRadius(Application.getAppResources().getDimensionPixelOffset(R.dimen.casual_game_list_item_corner_radius).toFloat())
    }

    override fun isClickable(): Boolean {
        return true
    }

    override fun getViewType(): Int {
        return R.layout.permit_item_permit_app
    }

    override fun matches(any: Any, highlightPosition: Int): Boolean {
        // The nullable cast lets null through, but an object of any other type throws
        // ClassCastException here instead of returning false.
        val item = any as VelraZoFeed.VelraZoFeedItem?
        return isValidItem(item, highlightPosition)
    }

    override fun bindViewHolder(holder: ItemViewHolder, any: Any, highlightPosition: Int) {
        val item = any as VelraZoFeed.VelraZoFeedItem?
        bindItem(holder, item, highlightPosition)
    }

    fun bindItem(holder: ItemViewHolder, item: VelraZoFeed.VelraZoFeedItem?, position: Int) {

        // A null item leaves the holder untouched, including any click listener from its previous
        // binding.
        if (item != null) {

            (holder.findViewById(R.id.appName) as TextView?)?.let { view ->
                view.text = item.title
            }

            (holder.findViewById(R.id.perm_count_text) as TextView?)?.let {  view ->
                view.text = item.author
            }

            val picture = item.picture
            // Unlike the two text views, the icon view is cast without a null check, so the layout
            // must contain R.id.icon.
            val imageView = holder.findViewById(R.id.icon) as ImageView
            ImageLoader.displayImageWithOptions(picture, imageView, imageOptions)

            // 非首项设置 topMargin
            if (position != 0) {
                val lp = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                lp.topMargin = Application.getAppResources()
                    .getDimensionPixelOffset(R.dimen.casual_game_card_top_margin)
            }

            holder.itemView.setOnClickListener(ItemClickListener(holder, item, position))
        }

    }

    fun isValidItem(item: VelraZoFeed.VelraZoFeedItem?, highlightPosition: Int): Boolean {
        return item != null
    }

    companion object {
        @JvmStatic
        fun onClick(holder: ItemViewHolder, item: VelraZoFeed.VelraZoFeedItem, position: Int, view: View) {
            GameCenterHelper.instance.openGameCenterLink(holder.context, item.jumpUrl)
            TurboAnalytics.trackArticleClick(
                position,
                item.reportId,
                item.jumpUrl,
                true
            )
        }
    }
}
