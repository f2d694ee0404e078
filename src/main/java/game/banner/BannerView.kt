/*
 * A FrameLayout that inflates a banner layout and fills it from a VelraZoBannerModel. bindModel
 * shows the app icon, install button, label and a clickable description for type 1 and hides them
 * for type 2, then, for every type, loads the banner image and the app icon through ImageLoader.
 * The description's links come from buildSpans, a map from link names to LinkSpan objects that
 * open their text as a URL in a browser freeform window. onButtonClick opens the market download
 * activity with the model's install link.
 */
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
import app.soltezo.active.ActiveViewUtils
import app.velrazo.VelraZoBannerModel
import com.miui.common.utils.ImageLoader
import com.miui.gamebooster.common.MarketDownloadV2Activity
import com.miui.securitycenter.R
import com.miui.soltezo.utils.ScreenUtils
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import databinding.BannerViewBinding
import android.text.method.LinkMovementMethod

class BannerView : FrameLayout {
    var binding: BannerViewBinding

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // attachToRoot is true, so the inflated views become children of this FrameLayout. The
        // one-argument constructor delegates here, so binding is always set before bindModel can
        // run.
        binding = BannerViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Types other than 1 or 2 leave the visibility set by any earlier bind on this view unchanged,
     * but the images are still loaded.
     */
    fun bindModel(options: DisplayImageOptions, model: VelraZoBannerModel) {
        if (model.type == 1) {
            binding.appIcon.visibility = VISIBLE
            binding.installButton.visibility = VISIBLE
            binding.labelText.visibility = VISIBLE
            binding.descText.visibility = VISIBLE
            binding.descText.text = model.buildClickableText(context, buildSpans(model))
            // LinkMovementMethod is needed for the ClickableSpan objects in the description to
            // receive taps.
            binding.descText.movementMethod = LinkMovementMethod.getInstance()
            binding.installButton.text = context.getString(R.string.button_install)
            // For a label longer than five characters, such as one with 8, the label drops its
            // end-to-start anchor and is pinned to the parent's end with a 6dp margin. Labels of 5
            // characters or fewer keep the layout's existing constraints.
            if (model.getLabel(context).length > 5) {
                val buttonConstraintLayoutParams = binding.labelText.layoutParams as ConstraintLayout.LayoutParams
                buttonConstraintLayoutParams.endToStart =
                    ConstraintLayout.LayoutParams.UNSET
                buttonConstraintLayoutParams.endToEnd =
                    ConstraintLayout.LayoutParams.PARENT_ID
                buttonConstraintLayoutParams.marginEnd = ScreenUtils.dpToPx(
                    context,
                    6f
                )
                binding.labelText.layoutParams = buttonConstraintLayoutParams
            }
            binding.labelText.text = model.getLabel(context)
            // A disabled button gets no listener here. A listener set by an earlier bind on the
            // same view is cleared.
            if (!model.isSpecialType) {
                binding.installButton.setOnClickListener(BannerItemClickListener(this, model))
            } else {
                binding.installButton.setOnClickListener(null)
            }
        } else if (model.type == 2) {
            binding.appIcon.visibility = GONE
            binding.installButton.visibility = GONE
            binding.labelText.visibility = GONE
            binding.descText.visibility = GONE
        }
        // Only onLoadingComplete does anything. After a failed or cancelled load, the placeholder
        // stays visible.
        val imgUrl = model.icon
        ImageLoader.displayImage(
            imgUrl,
            ImageViewAware(binding.bannerImage),
            options,
            object : ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String?, view: View?) {
                }

                override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                }

                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    binding.imagePlaceholder.visibility = GONE
                }

                override fun onLoadingCancelled(imageUri: String?, view: View?) {}
            })
        // The app icon is loaded even for type 2, where its view is GONE.
        ImageLoader.displayImage(model.appIcon, binding.appIcon, options)
    }

    fun onButtonClick(model: VelraZoBannerModel) {
        MarketDownloadV2Activity.start(
            context,
            model.installLink
        )
    }

    /**
     * LinkedHashMap keeps the order function, permission, privacy. A null name becomes the key "",
     * so when two names are null the later entry replaces the earlier one. A null link becomes ""
     * text, which LinkSpan's onClick ignores.
     */
    private fun buildSpans(model: VelraZoBannerModel): Map<String, ClickableSpan> {
        val spans: MutableMap<String, ClickableSpan> = LinkedHashMap()
        spans[if (model.functionName == null) "" else model.functionName] = createSpan(
            if (model.function == null) "" else model.function!!
        )
        spans[if (model.permissionName == null) "" else model.permissionName] = createSpan(
            if (model.permission == null) "" else model.permission!!
        )
        spans[if (model.privacyUrlName == null) "" else model.privacyUrlName] = createSpan(
            if (model.privacyUrl == null) "" else model.privacyUrl!!
        )
        return spans
    }

    private fun createSpan(str: String): ClickableSpan {
        return LinkSpan(str, this)
    }

    /**
     * The BannerView is held only to get a Context for opening the browser.
     */
    private class LinkSpan(var text: String, var view: BannerView) : ClickableSpan() {
        override fun onClick(widget: View) {
            // Empty text opens nothing, but the click is still logged.
            if (!TextUtils.isEmpty(text)) {
                ActiveViewUtils.openBrowserFreeformWindow(this.view.context, text, true)
            }
            Log.i("GameBoxBannerView", "open : $text")
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Set after super, so the link colour from the default drawing state is kept and only
            // the underline is removed.
            ds.isUnderlineText = false
        }
    }

    companion object
}
