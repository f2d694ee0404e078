/*
 * Shows a dialog with two linked wheels: one for provinces and one for the cities of the chosen
 * province, which it fetches through ChangeListener by province index. onBuild inflates the
 * layout, wires the listeners and fills both wheels from the arrays given to the constructor.
 * Turning the province wheel reloads the city wheel and resets it to its first entry, and the
 * positive button reports both selected indices to SelectListener. setPosition uses both wheels,
 * which are assigned only in onBuild, so it must run after the dialog has been built.
 */
package com.miui.networkassistant.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.miui.common.base.ui.BaseDialog;
import com.miui.networkassistant.ui.dialog.wheelview.OnWheelScrollListener;
import com.miui.networkassistant.ui.dialog.wheelview.WheelView;
import com.miui.networkassistant.ui.dialog.wheelview.adapter.ArrayWheelAdapter;

import miuix.appcompat.app.AlertDialog;
import com.miui.securitycenter.R;

public class RegionPickerDialog extends BaseDialog {
    private Activity activity;
    private String city;
    WheelView cityWheel;
    /**
     * City list shown by the city wheel: set by the constructor and replaced by setPosition.
     */
    private String[] citys;
    ChangeListener listener;
    /**
     * City list for the latest province change, used only for the city wheel's accessibility text;
     * it stays null until the province wheel first changes, so that text is skipped before then.
     */
    private String[] newCities;
    private String province;
    WheelView provinceWheel;
    private String[] provinces;
    SelectListener selectListener;

    public interface ChangeListener {
        String[] getCityForProvince(int provinceIndex);
    }

    public interface SelectListener {
        void selectResult(int provinceIndex, int cityIndex);
    }

    protected RegionPickerDialog(Activity activity) {
        super(activity);
    }

    public RegionPickerDialog(Activity activity, String[] provinces, String[] citys, ChangeListener listener, SelectListener selectListener) {
        super(activity);
        this.provinces = provinces;
        this.activity = activity;
        this.citys = citys;
        this.listener = listener;
        this.selectListener = selectListener;
        listener.getCityForProvince(0);
    }

    /**
     * Selects the province by exact name and then the city within it; an unknown province leaves
     * the province wheel where it was, and the city list is loaded for whatever province is
     * current.
     */
    public void setPosition(String provinceName, String cityName) {
        int cityIndex;
        int start = 0;
        int provinceIndex = 0;
        while (true) {
            if (provinceIndex < this.provinces.length) {
                if (this.provinces[provinceIndex].equals(provinceName)) {
                    this.provinceWheel.setCurrentItem(provinceIndex);
                    this.listener.getCityForProvince(provinceIndex);
                    break;
                }
                provinceIndex++;
            } else {
                break;
            }
        }
        // Reloads cities for the current province whether or not the name matched. For example,
        // with provinces {"A","B"} and provinceName "B", index 1 is selected and the list for
        // index 1 is loaded here.
        this.citys = this.listener.getCityForProvince(this.provinceWheel.getCurrentItem());
        this.cityWheel.setViewAdapter(new ArrayWheelAdapter<>(this.activity, this.citys));
        while (true) {
            int index = start;
            if (index < this.citys.length) {
                if (this.citys[index].equals(cityName)) {
                    cityIndex = index;
                    break;
                }
                start = index + 1;
            } else {
                // City not found: keep the current selection
                return;
            }
        }
        this.cityWheel.setCurrentItem(cityIndex);
    }

    public void show() {
        showDialog();
    }

    @Override
    protected void onShow(AlertDialog dialog) {
    }

    @Override
    protected void onClick(DialogInterface dialogInterface, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE, so only the confirm button reports the selection;
        // any other button just dismisses the dialog.
        if (which == -1) {
            this.selectListener.selectResult(this.provinceWheel.getCurrentItem(), this.cityWheel.getCurrentItem());
        }
        dialogInterface.dismiss();
    }

    @Override
    protected int getNegativeButtonText() {
        return R.string.voice_change_dialog_dialog_with_theme_text;
    }

    @Override
    protected int getPositiveButtonText() {
        return R.string.voice_change_dialog_dialog_with_theme_text_2;
    }

    @Override
    protected void onBuild(AlertDialog dialog) {
        View view = LayoutInflater.from(this.mActivity).inflate(R.layout.region_picker_dialog_build, null);
        dialog.setView(view);
        this.provinceWheel = (WheelView) view.findViewById(R.id.province_picker);
        this.cityWheel = (WheelView) view.findViewById(R.id.city_picker);
        // Shows three rows per wheel.
        this.provinceWheel.setVisibleItems(3);
        this.cityWheel.setVisibleItems(3);
        setWheelContentDescription(this.provinceWheel, dialog, this.provinces);
        // newCities is still null at this point, so this call sets no text for the city wheel.
        setWheelContentDescription(this.cityWheel, dialog, this.newCities);
        this.provinceWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheelView) {
            }

            @Override
            public void onScrollingFinished(WheelView wheelView) {
                RegionPickerDialog.this.setWheelContentDescription(RegionPickerDialog.this.provinceWheel, dialog, RegionPickerDialog.this.provinces);
                RegionPickerDialog.this.setWheelContentDescription(RegionPickerDialog.this.cityWheel, dialog, RegionPickerDialog.this.newCities);
            }
        });
        // Each change of the province item swaps the city list, so the city wheel never keeps an
        // index from another province's list.
        this.provinceWheel.addChangingListener((wheel, oldValue, newValue) -> handleProvinceChanged(dialog, wheel, oldValue, newValue));
        this.cityWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheelView) {
            }

            @Override
            public void onScrollingFinished(WheelView wheelView) {
                RegionPickerDialog.this.setWheelContentDescription(RegionPickerDialog.this.cityWheel, dialog, RegionPickerDialog.this.newCities);
            }
        });
        // Adapters are set after the listeners are registered.
        this.provinceWheel.setViewAdapter(new ArrayWheelAdapter<>(dialog.getContext(), this.provinces));
        this.cityWheel.setViewAdapter(new ArrayWheelAdapter<>(dialog.getContext(), this.citys));
    }

    // Announces the selected item of the wheel for accessibility
    private void setWheelContentDescription(WheelView wheelView, Dialog dialog, String[] items) {
        // Null arrays and out-of-range indices leave the previous description in place. For
        // example, with current item 2 and three items, the text is the label string, a comma,
        // then items[2].
        if (wheelView != null && items != null && dialog != null) {
            int currentItem = wheelView.getCurrentItem();
            if (currentItem >= 0 && currentItem < items.length) {
                StringBuilder sb = new StringBuilder();
                sb.append(dialog.getContext().getResources().getString(R.string.region_picker_dialog_sb));
                sb.append(",");
                sb.append(items[currentItem]);
                wheelView.setContentDescription(sb.toString());
            }
        }
    }

    private void handleProvinceChanged(AlertDialog dialog, WheelView wheel, int oldValue, int newValue) {
        // The city list is fetched for the wheel's current item, while newCities on the following
        // line uses newValue.
        this.cityWheel.setViewAdapter(new ArrayWheelAdapter<>(((Dialog) dialog).getContext(), this.listener.getCityForProvince(this.provinceWheel.getCurrentItem())));
        // Resets the city wheel to the first city of the new list.
        this.cityWheel.setCurrentItem(0);
        this.newCities = this.listener.getCityForProvince(newValue);
    }
}
