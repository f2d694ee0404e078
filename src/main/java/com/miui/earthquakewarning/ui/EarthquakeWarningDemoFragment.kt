/*
 * Runs a two-page warning demo: a ViewPager2 shows one image per page from ImageAdapter, and the
 * action bar subtitle, page indicator and two buttons follow the selected page. onNextButtonClick
 * plays a guide sound and starts a ten-second countdown coroutine kept in job, while
 * onSkipButtonClick moves forward a page or finishes the activity on the last one. Page changes,
 * onStop and skip all stop the player and cancel job, so no sound or countdown outlives its page.
 * The binding and player exist only between onCreateView and onDestroyView, and an insets listener
 * keeps the indicator above the navigation bar.
 */
package com.miui.earthquakewarning.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.accessibility.AccessibilityEvent
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.miui.earthquakewarning.soundplay.GuidePlaySound
import databinding.FragmentWarningDemoBinding
import databinding.ItemImageBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import miuix.appcompat.app.AppCompatActivity
import com.miui.securitycenter.R

class EarthquakeWarningDemoFragment : Fragment() {

    private var _binding: FragmentWarningDemoBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    // Subtitle string resources, one per demo page
    private val titles = intArrayOf(R.string.earthquake_warning_demo_titles_1, R.string.earthquake_warning_demo_titles_2)

    /**
     * Created in onCreateView and released and nulled in onDestroyView; every use goes through ?.
     * so calls after teardown do nothing.
     */
    private var player: GuidePlaySound? = null

    /**
     * The running countdown coroutine, if any; replaced on each next-button tap and cancelled on
     * page change, onStop and skip.
     */
    var job: Job? = null

    private fun playCountdown() {
        player?.playGuide1()
    }

    private fun playWarning() {
        player?.playGuide2()
    }

    /**
     * Puts the drag-tips button back to its enabled idle text and halts sound and countdown, so a
     * demo interrupted by onStop starts fresh.
     */
    private fun resetUIStatus() {
        binding.dragTipsPopup.setText(getString(R.string.earthquake_warning_demo_drag_tips_popup_text))
        binding.dragTipsPopup.isEnabled = true
        player?.stop()
        job?.cancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentWarningDemoBinding.inflate(inflater, container, false)
        player = GuidePlaySound(context)

        return binding.root
    }

    /**
     * Drops the binding, frees the sound player and clears the action bar subtitle that page
     * selection set.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        player?.release()
        player = null

        (requireActivity() as? AppCompatActivity)?.appCompatActionBar?.setSubtitle(null)
    }

    override fun onStop() {
        super.onStop()
        resetUIStatus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = ImageAdapter()
        binding.assistantSidebar.adapter = adapter
        binding.assistantSidebar.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Each page change stops sound and countdown from the previous page and re-enables the
            // drag-tips button; only the skip button text depends on whether this is the last page
            // (index itemCount - 1, which is 1 with two images).
            override fun onPageSelected(position: Int) {
                // titles is indexed by page position, so it needs at least as many entries as the
                // adapter has images.
                binding.indicator.setSelected(position)
                (requireActivity() as? AppCompatActivity)?.appCompatActionBar?.setSubtitle(titles[position])
                job?.cancel()
                player?.stop()
                if (position == adapter.itemCount - 1) {
                    binding.dragTipsPopup.setText(R.string.earthquake_warning_demo_drag_tips_popup_text)
                    binding.dragTipsPopup.isEnabled = true
                    binding.skipButton.setText(R.string.earthquake_warning_demo_skip_button_text)
                } else {
                    binding.dragTipsPopup.isEnabled = true
                    binding.dragTipsPopup.setText(R.string.earthquake_warning_demo_drag_tips_popup_text)
                    binding.skipButton.setText(R.string.earthquake_warning_demo_skip_button_text_2)
                }
            }
        })
        binding.indicator.setIndicatorStyle(1, resources.getDimensionPixelSize(R.dimen.alert_circle_bg_progress_bar_stroke_width), resources.getDimensionPixelSize(R.dimen.alert_circle_bg_progress_bar_stroke_width), ContextCompat.getColor(requireContext(), R.color.earthquake_warning_demo_view_created_index), ContextCompat.getColor(requireContext(), R.color.earthquake_warning_demo_view_created_index_2))
        binding.indicator.setIndicatorNum(adapter.itemCount)
        // Both click listeners get this fragment and the same adapter instance the pager uses.
        binding.dragTipsPopup.setOnClickListener(NextButtonClickListener(this, adapter))
        binding.skipButton.setOnClickListener(DemoSkipClickListener(this, adapter))
        adapterNavigation()
    }

    /**
     * Disables the drag-tips button while a countdown runs, so repeated taps cannot start
     * overlapping countdowns. After stopping any current sound it plays the second guide on the
     * last page and the first guide on any other page.
     */
    fun onNextButtonClick(adapter: ImageAdapter, view: View) {
        binding.dragTipsPopup.isEnabled = false
        player?.stop()
        if (binding.assistantSidebar.currentItem == adapter.itemCount - 1) {
            playWarning()
            lifecycleScope.launch {
                // Kept in job so page changes, onStop and skip can cancel it; running in
                // lifecycleScope also ends it when the fragment is destroyed.
                job = launch {
                    // Counts 10 down to 1 a second apart: index 0 shows 10, index 9 shows 1, and
                    // about ten seconds after the tap the button is re-enabled with its idle text.
                    repeat(10) { index ->
                        binding.dragTipsPopup.setText(getString(R.string.earthquake_warning_demo_drag_tips_popup_text_2, 10 - index))
                        delay(1000)
                    }
                    binding.dragTipsPopup.isEnabled = true
                    binding.dragTipsPopup.setText(R.string.earthquake_warning_demo_drag_tips_popup_text)
                    // When screen-reader focus sits on the button, a hover-enter event tells
                    // accessibility services about it again with its restored text.
                    if (binding.dragTipsPopup.isAccessibilityFocused) {
                        binding.dragTipsPopup.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
                    }
                }
                launch { delay(5000) }
            }
        } else {
            lifecycleScope.launch {
                job = launch {
                    repeat(10) { index ->
                        binding.dragTipsPopup.setText(getString(R.string.earthquake_warning_demo_drag_tips_popup_text_2, 10 - index))
                        delay(1000)
                    }
                    binding.dragTipsPopup.isEnabled = true
                    binding.dragTipsPopup.setText(R.string.earthquake_warning_demo_drag_tips_popup_text)
                    if (binding.dragTipsPopup.isAccessibilityFocused) {
                        binding.dragTipsPopup.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
                    }
                }
                launch { delay(5000) }
            }
            playCountdown()
        }
    }

    /**
     * Stops sound and countdown, then finishes the host activity on the last page or moves the
     * pager forward one page, which in turn runs onPageSelected.
     */
    fun onSkipButtonClick(adapter: ImageAdapter, view: View) {
        player?.stop()
        job?.cancel()
        if (binding.assistantSidebar.currentItem == adapter.itemCount - 1) {
            requireActivity().finish()
        } else {
            binding.assistantSidebar.currentItem += 1
        }
    }

    private fun adapterNavigation() {
        // Both views are looked up by id in the inflated layout; the !! throws if either is
        // absent.
        val bottomUnreadMessage = binding.root.findViewById<View>(R.id.bottom_unread_message)!!
        val indicator = binding.root.findViewById<View>(R.id.indicator)!!
        // Lift the indicator above the system bars
        ViewCompat.setOnApplyWindowInsetsListener(bottomUnreadMessage, DemoInsetsListener(indicator, this))
    }

    companion object {
        @JvmStatic
        fun applyBottomInsetMargin(indicator: View, fragment: EarthquakeWarningDemoFragment, view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val barInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            indicator.updateLayoutParams<MarginLayoutParams> {
                bottomMargin = barInsets.bottom + fragment.resources.getDimensionPixelSize(R.dimen.base_dimen_padding)
            }
            return insets
        }
    }

    /**
     * One page per drawable in images; its item count sets the pager pages, the indicator count
     * and the last-page checks.
     */
    class ImageAdapter : RecyclerView.Adapter<ImageAdapter.ImageHolder>() {

        val images = intArrayOf(R.drawable.earthquake_warning_demo_images_1, R.drawable.earthquake_warning_demo_images_2)

        inner class ImageHolder(val binding: ItemImageBinding) : RecyclerView.ViewHolder(binding.root) {
            fun bind(position: Int) {
                // position comes from the pager and stays below images.size because getItemCount
                // returns that size.
                binding.image.setImageResource(images.get(position))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
            val binding = ItemImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ImageHolder(binding)
        }

        override fun onBindViewHolder(holder: ImageHolder, position: Int) {
            holder.bind(position)
        }

        override fun getItemCount(): Int {
            return images.size
        }
    }
}
