/*
 * Shows a card list of apps and their optional permissions, filled from a view model shared with
 * the host activity. Each Loaded state from that view model replaces the cards. A tapped link is
 * passed to the view model as a JumpUrl action. A tapped card opens the combined permission
 * request screen and remembers that card in pendingInfo. When the screen returns, onActivityResult
 * reads the results back into that card's permission map.
 */
package com.miui.permcenter.provision

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.LinearLayoutManager
import com.miui.combinepermission.grantpermission.CombinePermissionActivity
import com.miui.common.base.ui.BaseFragment
import com.miui.securitycenter.R
import miuix.recyclerview.widget.RecyclerView
import app.dns.AppPermissionManager

internal class PrivacyExtraProvisionFragment : BaseFragment() {
    private lateinit var activity: PrivacyExtraProvisionActivity
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: CtaCardAdapter
    /**
     * Scoped to the host activity, so the fragment shares one instance with the activity and with
     * any other fragments in it, and the instance outlives view recreation.
     */
    private val viewModel: PrivacyExtraProvisionViewModel by activityViewModels()
    /**
     * Only the card from the latest requestPermissions call is kept here, and onActivityResult
     * writes its results into this card. It is never cleared, so a later result with code 0 still
     * goes to the same card.
     */
    private var pendingInfo: CtaPackageInfo? = null

    override fun onCustomizeActionBar(actionBar: ActionBar): Int = 0

    override fun onCreateViewLayout(): Int = R.layout.activity_privacy_extra_provision

    override fun initView() {
        // Throws a ClassCastException if the fragment is hosted by any other activity type.
        activity = requireActivity() as PrivacyExtraProvisionActivity
        mRecyclerView = findViewById(R.id.recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        mRecyclerView.addItemDecoration(miuix.recyclerview.card.BaseCardItemDecoration(requireContext()))

        // Starts empty, and the cards appear only once a Loaded state arrives.
        val items = arrayListOf<CtaPackageInfo>()
        mAdapter = CtaCardAdapter(
            requireActivity(),
            items,
            UrlJumpFunction(this) as Function2<String, String, Unit>,
            PermissionJumpFunction(this) as Function1<CtaPackageInfo, Unit>,
        )
        mRecyclerView.adapter = mAdapter

        // Collection stops with the view's lifecycle. Each Loaded replaces the cards with its
        // items; Idle leaves the cards unchanged.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.eventFlow.collect { state ->
                if (state is ProvisionState.Loaded) {
                    mAdapter.data.clear()
                    mAdapter.data.addAll(state.items)
                    // Every row is redrawn because the whole list was just replaced.
                    // updateGroupInfo runs only after the new items are in place.
                    mAdapter.notifyDataSetChanged()
                    mAdapter.updateGroupInfo()
                }
            }
        }
    }

    /** A tapped link: the page's URL and the file shown when offline. */
    fun handleUrlJump(url: String, fileName: String): Any =
        viewModel.handleAction(ProvisionAction.JumpUrl(activity, url, fileName))

    /** A tapped card: asks for the app's optional permissions on the combined request screen. */
    fun requestPermissions(info: CtaPackageInfo): Any {
        // The names and descriptions go as two arrays matched by position, so both lists must have
        // the same length and order.
        val intent = Intent(CombinePermissionActivity.combineAction).apply {
            putExtra(
                "miui.intent.extra.REQUEST_PERMISSIONS_NAMES",
                info.grantOptionalPermissions.toTypedArray()
            )
            putExtra("miui.intent.extra.REQUEST_PERMISSIONS_NAMES_DESC",
                info.optionalPermissionsDesc.toTypedArray())
            putExtra(
                "miui.intent.extra.KEY_REQUEST_PERMISSIONS_STATE",
                (IntArray(info.grantOptionalPermissions.size) { i ->
                    info.grantOptionalPermissionsMap[info.grantOptionalPermissions[i]] ?: 3
                })
            )
            val packageName = info.packageName
            putExtra("miui.intent.extra.PACKAGE_NAME", packageName)
        }
        // Request code 0 is the only code onActivityResult accepts.
        startActivityForResult(intent, 0)
        pendingInfo = info
        return Unit
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled screen, another request code or a missing result Intent leaves the card's
        // map unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 0 && data != null) {
            pendingInfo?.let {
                AppPermissionManager.readPermissionResults(data, it.grantOptionalPermissionsMap)
            }
        }
    }
}
