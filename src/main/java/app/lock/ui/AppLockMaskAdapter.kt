/*
 * Shows apps in two card groups, each a header row followed by its app rows with a switch that
 * turns mask notifications on or off through the system security service. setData loads the
 * groups, and row positions are mapped from the groups list by getItemViewType and getAppItem,
 * with every row of groups[0] before groups[1]. A row click or switch change calls the holder
 * callback, then onItemClick, then setAppLocked, which calls the service, moves the record between
 * the ENABLED and DISABLED groups and rebinds every row. The groups list is the only state the
 * adapter keeps.
 */
package app.lock.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.RecyclerView
import app.account.AppGroup
import app.account.GroupState
import app.account.ItemRecord
import app.account.OptionsHolder
import com.miui.common.utils.ImageLoader
import miui.security.SecurityManager
import miui.yellowpage.Log
import miuix.recyclerview.card.BaseCardGroupAdapter
import miuix.slidingwidget.widget.SlidingButton
import com.miui.securitycenter.R

class AppLockMaskAdapter : BaseCardGroupAdapter() {
    private val groups = mutableListOf<AppGroup>()
    /**
     * Every switch holder gets this lambda, so a row event reaches the companion onItemClick with
     * this adapter, the row's position and the view's context.
     */
    private var itemAction: (Int, Context) -> Unit = { position, context -> onItemClick(this, position, context) }
    private fun addGroupHeaders(context: Context, ch: ItemRecord) {
        // Makes sure both states have a group when only one exists, and needs groups to be
        // non-empty because groups[0] is read. An ENABLED-only list gets an empty DISABLED group
        // at index 1. A DISABLED-only list gets an empty ENABLED group at index 0, so ENABLED
        // always ends up first. After the first branch adds a group, groups[0] is still ENABLED,
        // so the second branch is skipped.
        if (groups.size < 2) {
            if (groups[0].state == GroupState.ENABLED) {
                AppGroup().apply {
                    apps = mutableListOf()
                    state = GroupState.DISABLED
                    title = String.format(context.resources.getString(R.string.mask_group_disabled_name))
                }.let {
                    groups.add(1, it)
                }
            }
            if (groups[0].state == GroupState.DISABLED) {
                AppGroup().apply {
                    apps = mutableListOf()
                    state = GroupState.ENABLED
                    title = String.format(context.resources.getString(R.string.mask_group_enabled_name))
                }.let {
                    groups.add(0, it)
                }
            }
        }
    }

    private fun setAppLocked(context: Context, ch: ItemRecord, locked: Boolean) {
        // isSelected must change before updateGroups runs, because updateGroups reads it to pick
        // the group the record moves to.
        ch.isSelected = locked
        var service = context.getSystemService("security") as SecurityManager
        service.setApplicationMaskNotificationEnabledForUser(ch.key, locked, ch.version)
        updateGroups(context, ch)
        notifyDataSetChanged()
    }

    private fun updateGroups(context: Context, ch: ItemRecord) {
        // Example: groups = [DISABLED{A,B}] and A is switched on. The header step gives
        // [ENABLED{}, DISABLED{A,B}], then A is added to ENABLED and removed from DISABLED, which
        // leaves [ENABLED{A}, DISABLED{B}].
        addGroupHeaders(context, ch)
        val isSelected = ch.isSelected
        val iterator = groups.iterator()
        while (iterator.hasNext()) {
            val g = iterator.next()
            // Groups whose apps list is null are skipped.
            val apps = g.apps ?: continue
            if (g.state == GroupState.ENABLED) {
                if (isSelected) {
                    if (!apps.contains(ch)) {
                        apps.add(ch)
                    }
                } else {
                    apps.remove(ch)
                    if (apps.size == 0) {
                        // The iterator removes a group that has become empty, which is safe while
                        // looping. getItemCount would skip that group anyway.
                        iterator.remove()
                    }
                }
            }

            if (g.state == GroupState.DISABLED) {
                if (isSelected) {
                    apps.remove(ch)
                    if (apps.size == 0) {
                        iterator.remove()
                    }
                } else {
                    if (!apps.contains(ch)) {
                        // Records switched off go to the front of the DISABLED group, while
                        // records switched on are added at the end of ENABLED.
                        apps.add(0, ch)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Each non-empty group counts as one header row plus one row per app. For groups of 3 and
        // 2 apps the count is 4 + 3 = 7.
        var count = 0
        for (g in groups) {
            if (g.apps.size > 0) {
                count += g.apps.size + 1
            }
        }
        return count
    }

    override fun getItemViewGroup(position: Int): Int {
        val viewType = getItemViewType(position)
        // Header rows get Int.MIN_VALUE and all other rows get 0.
        val group = if (viewType == 10) Int.MIN_VALUE else 0
        Log.d("AppLockMaskAdapter", "viewType = $viewType, group = $group")
        return group
    }

    // 10: group header, 11: item of the first group, 12: item of the second group
    override fun getItemViewType(position: Int): Int {
        // With 3 apps in groups[0], position 0 is 10, positions 1 to 3 are 11, position 4 is the
        // second header (10), and positions 5 and up are 12.
        return if (position == 0) {
            10
        } else if (position == groups[0].apps.size + 1) {
            10
        } else if (position < groups[0].apps.size + 1) {
            11
        } else {
            12
        }
    }

    /**
     * Left empty, so this call has no effect here.
     */
    override fun setHasStableIds() {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder,  position: Int) {
        bindItem(holder as BaseViewHolder2, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup,  viewType: Int) : RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun getAppItem(position: Int) : ItemRecord {
        val group: AppGroup
        val ch: ItemRecord
        // A header row has no record of its own, so a new ItemRecord is built from the group's
        // state and its title is used as the label.
        if (position == 0) {
            ch = ItemRecord(groups[0].state).apply {
                label = groups[0].title
            }
            return ch
        }
        if (position == groups[0].apps.size + 1) {
            ch = ItemRecord(groups[1].state).apply {
                label = groups[1].title
            }
            return ch
        }
        if (position < groups[0].apps.size + 1) {
            group = groups[0]
            return group.apps.get(position - 1)
        }
        val size = groups[0].apps.size
        group = groups[1]
        // The index skips the first header, the first group's apps and the second header. With 3
        // apps in groups[0], position 6 maps to groups[1].apps[1].
        return group.apps.get(position - 1 - size - 1)
    }

    fun setData(data: List<AppGroup>) {
        groups.clear()
        // The list is copied, but the AppGroup objects and their apps lists still belong to the
        // caller, and updateGroups changes them in place.
        groups.addAll(data)
        notifyDataSetChanged()
    }

    fun bindItem(holder: BaseViewHolder2,  position: Int) {
        // The base card adapter binds the row first, and then the holder fills it from the record
        // for this position.
        super.onBindViewHolder(holder, position)
        holder.bind(getAppItem(position))
    }

    fun createItemViewHolder(parent: ViewGroup,  viewType: Int) : BaseViewHolder2 {
        var holder: BaseViewHolder2
        // Type 10 uses the header layout. Both other types use the switch row layout.
        if (viewType != 10) {
            holder = if (viewType != 11) {
                SwitchViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.am_item_summary_switch, parent, false), itemAction)
            } else {
                SwitchViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.am_item_summary_switch, parent, false), itemAction)
            }

        } else {
            holder = TextViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.am_card_group_header_item, parent, false))
        }
        return holder
    }

    companion object {
        private fun onItemClick(adapter: AppLockMaskAdapter, position: Int, context: Context) {
            val app = adapter.getAppItem(position)
            // Flips the record's current selection.
            adapter.setAppLocked(context, app, !app.isSelected)
        }
    }

    class SwitchViewHolder(itemView: View, private val callback: (Int, Context) -> Unit) : BaseViewHolder2(itemView) {
        private val icon = itemView.findViewById<ImageView>(R.id.item_cares_adapter_lv_icons)
        private val switchButton = itemView.findViewById<SlidingButton>(miuix.appcompat.R.id.switchWidget)
        private val title = itemView.findViewById<TextView>(R.id.item_cares_adapter_tv_title)

        companion object {
            private fun onSwitchChanged(holder: SwitchViewHolder, buttonView: CompoundButton,  state: Boolean) {
                // The position is read when the event fires, not when the row was bound, because
                // notifyDataSetChanged can shift rows. NO_POSITION means the holder has no current
                // adapter position, so the event is dropped.
                var position = holder.bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) return
                var context = buttonView.context
                holder.callback.invoke(position, context)
            }

            fun getSwitchButton(holder: SwitchViewHolder): SlidingButton {
                return holder.switchButton
            }

            fun getTitleView(holder: SwitchViewHolder): TextView {
                return holder.title
            }

            private fun onItemClicked(holder: SwitchViewHolder,  view: View) {
                var position = holder.bindingAdapterPosition
                // Same position check as the switch handler. A click on the row and a switch
                // change both end in one toggle.
                if (position == RecyclerView.NO_POSITION) return
                var context = view.context
                holder.callback.invoke(position, context)
            }
        }

        init {
            switchButton.setOnPerformCheckedChangeListener { buttonView, isChecked -> onSwitchChanged(this, buttonView, isChecked) }
            itemView.setOnClickListener { view -> onItemClicked(this, view) }
            // The switch is hidden from accessibility. The delegate below makes the whole row
            // report as a Switch, copying the enabled and checked state from the switch and the
            // text from the title, so the row is announced as a single toggle.
            switchButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            ViewCompat.setAccessibilityDelegate(itemView, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.setEnabled(getSwitchButton(this@SwitchViewHolder).isEnabled())
                    info.setClassName(Switch::class.java.name)
                    info.setChecked(getSwitchButton(this@SwitchViewHolder).isChecked())
                    info.setText(getTitleView(this@SwitchViewHolder).getText())
                }
            })
        }

        override fun bind(app: ItemRecord) {
            title.text = app.label
            // A version of 999 loads the icon through the pkg_icon_xspace scheme, and any other
            // version uses pkg_icon. Both are keyed by the record's key.
            if (app.version == 999) {
                ImageLoader.displayImageMaybeGif("pkg_icon_xspace://" + app.key, icon, OptionsHolder.getOptions())
            } else {
                ImageLoader.displayImageMaybeGif("pkg_icon://" + app.key, icon, OptionsHolder.getOptions())
            }
            switchButton.setChecked(app.isSelected)
        }
    }

    class TextViewHolder(itemView: View) : BaseViewHolder2(itemView) {
        /**
         * Header rows only show the group title, which getAppItem puts in the label.
         */
        private val title = itemView.findViewById<TextView>(R.id.multiple_app_header_title)

        override fun bind(app: ItemRecord) {
            title.text = app.label
        }
    }

    /**
     * Both row kinds share this bind contract, so bindItem can fill any holder from getAppItem.
     */
    abstract class BaseViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(app: ItemRecord)
    }
}
