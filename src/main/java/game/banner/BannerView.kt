package game.banner

import android.content.Context
import android.graphics.Bitmap
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.miui.common.utils.ImageLoader
import com.miui.gamebooster.common.MarketDownloadV2Activity
import com.miui.soltezo.utils.ThemeUtils
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import databinding.BannerViewBinding
import links.LinkOpener
import miuix.androidbasewidget.widget.LinkMovementMethod
import models.MessageParser

/**
 * Shows one banner message: either the full layout with icon, label, description links and action
 * button, or the image-only layout.
 */
class BannerView : FrameLayout {
    var binding: BannerViewBinding

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        binding = BannerViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun bindModel(options: DisplayImageOptions, model: MessageParser) {
        // Layout type 1 shows every text element, type 2 hides them all; any other value leaves
        // visibility as a recycled view last set it.
        if (model.getLayoutType() == 1) {
            binding.appIcon.visibility = VISIBLE
            binding.actionButton.visibility = VISIBLE
            binding.labelText.visibility = VISIBLE
            binding.descText.visibility = VISIBLE
            binding.descText.text = model.buildDescription(context, buildSpans(model))
            binding.descText.movementMethod = LinkMovementMethod.getInstance()
            binding.actionButton.text = model.getButtonText(context)
            // Labels longer than five characters are re-anchored to the parent's end instead of
            // the button's start, with a 6dp end margin. The change is never undone, so a reused
            // view keeps it.
            if (model.getLabel().length > 5) {
                val buttonConstraintLayoutParams = binding.labelText.layoutParams as ConstraintLayout.LayoutParams
                buttonConstraintLayoutParams.endToStart =
                    ConstraintLayout.LayoutParams.UNSET
                buttonConstraintLayoutParams.endToEnd =
                    ConstraintLayout.LayoutParams.PARENT_ID
                buttonConstraintLayoutParams.marginEnd = ThemeUtils.dpToPx(
                    context,
                    6f
                )
                binding.labelText.layoutParams = buttonConstraintLayoutParams
            }
            binding.labelText.text = model.getLabel()
            // A disabled button gets no listener here. A listener set by an earlier bind on the
            // same view is not cleared.
            if (!model.isButtonDisabled()) {
                binding.actionButton.setOnClickListener {
                    onButtonClick(model)
                }
            }
        } else if (model.getLayoutType() == 2) {
            binding.appIcon.visibility = GONE
            binding.actionButton.visibility = GONE
            binding.labelText.visibility = GONE
            binding.descText.visibility = GONE
        }
        val imgUrl = model.getImageUrl()
        ImageLoader.displayImage(
            imgUrl,
            ImageViewAware(binding.bannerImage),
            options,
            object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String?, view: View?) {
                }

                override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                }

                // The placeholder is hidden only on success; on failure or cancel it stays
                // visible.
                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    binding.imagePlaceholder.visibility = GONE
                }

                override fun onLoadingCancelled(imageUri: String?, view: View?) {}
            })
        ImageLoader.loadImage(model.getIconUrl(), binding.appIcon, options)
    }

    private fun onButtonClick(model: MessageParser) {
        MarketDownloadV2Activity.launch(
            context,
            model.getPackageName()
        )
    }

    /**
     * Link order is kept by the LinkedHashMap. A null text or URL becomes an empty string, so two
     * links sharing the same text collapse into one key and the later URL wins.
     */
    private fun buildSpans(model: MessageParser): Map<String?, ClickableSpan?>? {
        val spans: MutableMap<String?, ClickableSpan?> = LinkedHashMap()
        spans[if (model.getFirstLinkText() == null) "" else model.getFirstLinkText()] = createSpan(
            if (model.getFirstLinkUrl() == null) "" else model.getFirstLinkUrl()!!
        )
        spans[if (model.getSecondLinkText() == null) "" else model.getSecondLinkText()] = createSpan(
            if (model.getSecondLinkUrl() == null) "" else model.getSecondLinkUrl()!!
        )
        spans[if (model.getThirdLinkText() == null) "" else model.getThirdLinkText()] = createSpan(
            if (model.getThirdLinkUrl() == null) "" else model.getThirdLinkUrl()!!
        )
        return spans
    }

    private fun createSpan(str: String): ClickableSpan {
        return LinkSpan(str, this)
    }

    /**
     * Clicking with an empty URL only logs. Underlines are removed so the links match the
     * surrounding text style.
     */
    private class LinkSpan(var text: String, var view: BannerView) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (!TextUtils.isEmpty(text)) {
                LinkOpener.open(this.view.context, text, true)
            }
            Log.i("GameBoxBannerView", "open : $text")
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    companion object
}
