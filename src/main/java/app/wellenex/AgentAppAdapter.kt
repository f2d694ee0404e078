/*
 * setItems replaces the whole list and rebinds every row. onCreateViewHolder picks the layout from
 * the item's view type, with 10 meaning a title. onBindViewHolder then fills the row by the item's
 * runtime class. Switch changes are reported as (adapter position, checked). Taps on rows that
 * can't be switched report the app's name instead.
 */
package app.wellenex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miui.common.utils.ImageLoader
import com.miui.securitycenter.R

/**
 * The rows of an agent's access list: a title row, then one row per app with a switch that is on
 * while the agent may reach the app (state 1). An app of any other state than 0 or 1 can't be
 * switched: a tap only tells so (onDisable with the app's name).
 */
class AgentAppAdapter(
    private val onCheckedChanged: (Int, Boolean) -> Unit,
    private val onDisable: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The list is only ever replaced as a whole by setItems, never edited in place here.
     */
    private var items: List<ListItem> = emptyList()

    fun setItems(list: List<ListItem>) {
        items = list
        notifyDataSetChanged()
    }

    /**
     * Returns null for a position outside the list, such as -1 from a row that has been removed.
     */
    fun getItem(position: Int): ListItem? = items.getOrNull(position)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Only view type 10 inflates the title layout; every other value gets the app row layout.
        return if (viewType == 10) {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.agent_app_title_item, parent, false)) {}
        } else {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.agent_app_list_item, parent, false)) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is TitleItem -> holder.itemView.findViewById<TextView>(R.id.agent_app_title).text = item.title
            is AppItem -> {
                ImageLoader.displayImage(item.icon, holder.itemView.findViewById<ImageView>(R.id.agent_app_icon))
                holder.itemView.findViewById<TextView>(R.id.agent_app_label).text = item.name
                val switch = holder.itemView.findViewById<CompoundButton>(R.id.agent_app_switch)
                // The recycled row's old listener is removed first. Otherwise setting isChecked
                // below would fire onCheckedChanged for a change the user never made.
                switch.setOnCheckedChangeListener(null)
                switch.isChecked = item.state == 1
                val switchable = item.state == 0 || item.state == 1
                switch.isEnabled = switchable
                // The position is read when the switch changes, not when the row is bound, so it
                // stays right after the list shifts. It can be NO_POSITION (-1) for a row that is
                // being removed.
                switch.setOnCheckedChangeListener { _, isChecked -> onCheckedChanged(holder.bindingAdapterPosition, isChecked) }
                // On a switchable row, a tap toggles the switch and so goes through the listener
                // above. On a row with, say, state 2, the switch is disabled and the tap only
                // calls onDisable.
                holder.itemView.setOnClickListener(
                    if (switchable) View.OnClickListener { switch.toggle() } else View.OnClickListener { onDisable(item.name) })
            }
        }
    }
}
