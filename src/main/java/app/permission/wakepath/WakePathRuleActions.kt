/*
 * Feeds a RecyclerView from a list of WakePathRuleInfo rows. getItemViewType turns each row's
 * flags into one of five types, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it from the same row. clickable decides whether app rows show the caller
 * or the callee and which click listener they get. The switch row passes its changes to
 * onCheckedChange.
 */
package app.permission.wakepath

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import com.miui.securitycenter.R

/**
 * Rows of the wake-path screens. The list shows one app row per caller; the detail screen shows
 * the caller's switch (sticky), a gap (hidden), a header (enabled), a hint when nothing is
 * allowed (visible) and one row per allowed callee.
 */
class WakePathRuleActions(
    private val context: Context,
    private var rows: List<Any>? = null,
    private val clickable: Boolean = false,
    private val onItemClick: ((WakePathRuleInfo) -> Unit)? = null,
    private val onRuleMenu: ((WakePathRuleInfo) -> Unit)? = null,
    private val onCheckedChange: ((CompoundButton, Boolean) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A non-null list becomes rows as it is; otherwise rows are left followed by right, with a
     * null side counting as empty.
     */
    fun setData(left: List<WakePathRuleInfo>?, right: List<WakePathRuleInfo>?, list: List<Any>? = null, isFullList: Boolean) {
        rows = list ?: (left.orEmpty() + right.orEmpty())
    }

    /**
     * With rows null, the list has no items.
     */
    override fun getItemCount(): Int = rows?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        // Every row must be a WakePathRuleInfo or the cast throws. Flags are tested in the order
        // sticky, hidden, enabled, visible, so a row that is both sticky and hidden gets type 1,
        // and a row with none of them gets 0, the app row.
        val rule = rows!![position] as WakePathRuleInfo
        return when {
            rule.isSticky -> 1
            rule.isHidden -> 2
            rule.isEnabled -> 3
            rule.isVisible -> 4
            else -> 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return when (viewType) {
            1 -> WakePathSwitchViewHolder(inflater.inflate(R.layout.permission_apps_editor_create_view_holder_3, parent, false))
            // A bare View with no content serves as the gap row.
            2 -> WakePathPlaceholderViewHolder(View(context))
            3 -> WakePathTextViewHolder(inflater.inflate(R.layout.auto_start_adapter_item_1, parent, false))
            4 -> WakePathHintViewHolder(inflater.inflate(R.layout.auto_start_adapter_v4, parent, false))
            else -> WakePathAppViewHolder(inflater.inflate(R.layout.wake_path_app_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rule = rows!![position] as WakePathRuleInfo
        // Placeholder and hint holders have no branch here, so they keep whatever inflation gave
        // them.
        when (holder) {
            is WakePathSwitchViewHolder -> {
                holder.summaryView.text = rule.callerLabel
                // Clearing the listener first stops the isChecked change below, made on a recycled
                // holder, from reaching onCheckedChange.
                holder.switch.setOnCheckedChangeListener(null)
                // Op mode 0 is allowed, so the switch is on only then.
                holder.switch.isChecked = rule.opForbiddenChain == 0
                holder.switch.setOnCheckedChangeListener { button, isChecked -> onCheckedChange?.invoke(button, isChecked) }
            }
            is WakePathTextViewHolder -> holder.titleView?.text = rule.title
            is WakePathAppViewHolder -> {
                // List rows name the caller, detail rows the allowed callee.
                val pkg = if (clickable) rule.caller else rule.callee
                holder.titleView?.text = if (clickable) rule.callerLabel else rule.calleeLabel
                holder.subtitleView?.visibility = View.GONE
                // A failed icon lookup sets a null drawable, which also clears any icon left over
                // from a recycled row.
                holder.iconView?.setImageDrawable(
                    try { context.packageManager.getApplicationIcon(pkg) } catch (e: Exception) { null })
                holder.arrowView?.visibility = if (clickable) View.VISIBLE else View.GONE
                // Every bind sets a new listener, so a recycled row never keeps the previous row's
                // rule.
                holder.itemView.setOnClickListener(
                    if (clickable) WakePathRuleTapListener(this, rule) else WakePathRuleMenuListener(this, rule))
            }
        }
    }

    fun invokeRuleTap(rule: WakePathRuleInfo, view: View) {
        onItemClick?.invoke(rule)
    }

    fun invokeRuleMenu(rule: WakePathRuleInfo, view: View) {
        onRuleMenu?.invoke(rule)
    }
}
