/*
 * Models an installed app row. bindPackageInfo fills the identity and install time from a
 * PackageInfo, and setters supply the label, subtitle, icon URL, sizes, mode and highlight flag.
 * AppInfoViewHolder.bindData draws the icon and the name, then uses mode to choose between the
 * formatted size and the highlightKeyword text for the size view. updateSize later redraws only
 * the size. The name is either highlighted as HTML or shown with a trailing lock image, and in
 * both cases the subtitle is the key whose first case-insensitive match gets marked.
 */
package ad.card;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.common.utils.ImageLoader;
import com.miui.securitycenter.R;

import app.cards.TextBufferPair;
import app.common.SizeFormatter;

public class AppInfoModel extends RecommendItem {
    private ApplicationInfo applicationInfo;
    private String label;
    private String packageName;
    private int uid;
    private long installTime;
    private String iconUrl;
    private String subtitle;
    /**
     * -1 is the default and means no hint was given. sizeBytes starts at 0 and is the value the
     * views show.
     */
    private long sizeHint = -1;
    private long sizeBytes = 0;
    private boolean highlightable = true;
    private TextBufferPair callback;
    private String highlightKeyword;
    private boolean selected;

    public AppInfoModel() {
        super(R.layout.recommend_item_app_info);
    }

    /**
     * pkgInfo.applicationInfo must be set, because uid is read from it.
     */
    public void bindPackageInfo(PackageInfo pkgInfo) {
        applicationInfo = pkgInfo.applicationInfo;
        uid = applicationInfo.uid;
        packageName = pkgInfo.packageName;
        installTime = pkgInfo.firstInstallTime;
    }

    public void setHighlightable(boolean highlightable) {
        this.highlightable = highlightable;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCallback(TextBufferPair callback) {
        this.callback = callback;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSizeBytes(long sizeBytes) {
        this.sizeBytes = sizeBytes;
    }

    public void setSizeHint(long sizeHint) {
        this.sizeHint = sizeHint;
    }

    public void setHighlightKeyword(String highlightKeyword) {
        this.highlightKeyword = highlightKeyword;
    }

    /**
     * The base class ignores setMode; here mode is stored so bindData can choose what the size
     * view shows.
     */
    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public long getInstallTime() {
        return installTime;
    }

    public String getLabel() {
        // Never returns null, so the highlight helpers can lowercase the label and append to it.
        return label == null ? "" : label;
    }

    public String getPackageName() {
        return packageName;
    }

    public TextBufferPair getCallback() {
        return callback;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public int getUid() {
        return uid;
    }

    public long getSizeHint() {
        return sizeHint;
    }

    public boolean isHighlightable() {
        return highlightable;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public static class AppInfoViewHolder extends AdBaseViewHolder {
        private Context context;
        private TextView nameView;
        private ImageView iconView;
        private TextView sizeView;

        public AppInfoViewHolder(View item) {
            super(item);
            context = item.getContext();
            iconView = (ImageView) item.findViewById(R.id.app_icon);
            nameView = (TextView) item.findViewById(R.id.app_name);
            sizeView = (TextView) item.findViewById(R.id.app_size);
            Resources resources = context.getResources();
            // The mask colour filter is applied once per holder, so every icon later bound to it
            // is tinted.
            iconView.setColorFilter(resources.getColor(R.color.app_icon_mask_color));
        }

        /**
         * Colours the first case-insensitive match of key red in the given spannable. With an
         * empty key or no match, the text is set unchanged. For example, "Camera" with key "cam"
         * colours characters 0 to 3.
         */
        private void highlightSpannable(TextView textView, SpannableString ss, String key) {
            if (key == null || TextUtils.isEmpty(key)) {
                textView.setText(ss);
                return;
            }

            String string = ss.toString();
            if (string.toLowerCase().contains(key.toLowerCase())) {
                int c = string.toLowerCase().indexOf(key.toLowerCase());
                int len = key.length();
                int highlightColor = Color.parseColor("#ff0000");
                ss.setSpan(new ForegroundColorSpan(highlightColor), c, c + len, 18);
                textView.setText(ss);
            } else {
                textView.setText(ss);
            }
        }

        /**
         * Wraps the first case-insensitive match of key in the highlight_keyword markup and
         * renders the result as HTML. An empty key or no match sets the plain text.
         */
        private void highlightHtml(TextView textView, String string, String key) {
            if (key != null && !TextUtils.isEmpty(key)) {
                if (string.toLowerCase().contains(key.toLowerCase())) {
                    int c = string.toLowerCase().indexOf(key.toLowerCase());
                    int len = key.length();
                    // Cut from the original string so the label keeps its own casing; key "cam" on
                    // "Camera" yields "Cam".
                    String span = string.substring(c, c + len);
                    String html = String.format(context.getString(R.string.highlight_keyword), span);
                    // replaceFirst takes a regex, so a literal replace is used when the markup holds regex characters
                    String[] chars = new String[]{"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
                    for (int i = 0; i < 14; i++) {
                        if (html.contains(chars[i])) {
                            // A literal replace changes every occurrence of span, not only the
                            // first one.
                            textView.setText(Html.fromHtml(string.replace(span, html)));
                            return;
                        }
                    }
                    textView.setText(Html.fromHtml(string.replaceFirst(span, html)));
                } else {
                    textView.setText(string);
                }
            } else {
                textView.setText(string);
            }
        }

        @Override
        public void bindData(View item, RecommendItem model, int position) {
            super.bindData(item, model, position);
            AppInfoModel appInfoModel = (AppInfoModel) model;
            if (iconView != null) {
                ImageLoader.displayImageWithResource(
                        appInfoModel.iconUrl,
                        iconView,
                        ImageLoader.previewOptions,
                        R.drawable.icon_default);
            }
            if (nameView != null) {
                if (appInfoModel.highlightable) {
                    highlightHtml(nameView, appInfoModel.getLabel(), appInfoModel.subtitle);
                } else {
                    // Two spaces are appended and the lock image covers the last one, which leaves
                    // a gap between the name and the icon.
                    String originalTitle = appInfoModel.getLabel() + "  ";
                    SpannableString ss = new SpannableString(originalTitle);
                    Context context = item.getContext();
                    ss.setSpan(
                            new ImageSpan(context, R.drawable.am_lock_cleaning, ImageSpan.ALIGN_BASELINE),
                            originalTitle.length() - 1, originalTitle.length(), 18);
                    highlightSpannable(nameView, ss, appInfoModel.subtitle);
                }
            }
            // Modes 0, 2 and 3 show the formatted byte size and mode 1 shows highlightKeyword. Any
            // other mode leaves the size view's text as it was.
            switch (appInfoModel.mode) {
                case 0:
                case 2:
                case 3:
                    sizeView.setText(SizeFormatter.formatSize(
                            context,
                            appInfoModel.sizeBytes));
                    break;
                case 1:
                    sizeView.setText(appInfoModel.highlightKeyword);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void updateSize(View item, RecommendItem model) {
            Context context = item.getContext();
            AppInfoModel appInfoModel = (AppInfoModel) model;
            if (sizeView != null) {
                sizeView.setText(SizeFormatter.formatSize(
                        context,
                        appInfoModel.sizeBytes));
            }
        }
    }
}
