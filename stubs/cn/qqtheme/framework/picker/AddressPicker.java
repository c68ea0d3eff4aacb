// Stand-in for AndroidPicker's AddressPicker: a dialog with one wheel each for province, city and
// (unless hidden) county; OK reports the chosen entries to the OnAddressPickListener.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

/**
 * Builds its three NumberPicker wheels afresh on each show(), and fill() loads each wheel with
 * area names, starting on the entry whose name equals the selection or else on index 0. Changing
 * the province refills the city and county wheels at their first entry, and changing the city
 * refills the county wheel. On OK, the wheel positions are mapped back through cities() and
 * counties() to entities; an empty list gives null, and so does a hidden county. The selected
 * names and the dimming setting are read only inside show(), so they must be set before it is
 * called.
 */
public class AddressPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final Activity activity;
    private final ArrayList<Province> provinces;
    private boolean shadowVisible = true;
    private boolean hideCounty;
    private String selectedProvince = "", selectedCity = "", selectedCounty = "";
    private OnAddressPickListener listener;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    /** Whether the screen behind the dialog is dimmed. */
    public void setShadowVisible(boolean shadowVisible) {
        this.shadowVisible = shadowVisible;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    /** Names of the entries shown first; a name that matches nothing selects the first entry. */
    public void setSelectedItem(String province, String city, String county) {
        selectedProvince = province;
        selectedCity = city;
        selectedCounty = county;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        final NumberPicker provincePicker = new NumberPicker(activity);
        final NumberPicker cityPicker = new NumberPicker(activity);
        final NumberPicker countyPicker = new NumberPicker(activity);
        LinearLayout layout = new LinearLayout(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layout.addView(provincePicker, lp);
        layout.addView(cityPicker, lp);
        if (!hideCounty) layout.addView(countyPicker, lp);

        fill(provincePicker, provinces, selectedProvince);
        fill(cityPicker, cities(provincePicker.getValue()), selectedCity);
        fill(countyPicker, counties(provincePicker.getValue(), cityPicker.getValue()), selectedCounty);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(cityPicker, cities(newVal), "");
                fill(countyPicker, counties(newVal, cityPicker.getValue()), "");
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(countyPicker, counties(provincePicker.getValue(), newVal), "");
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener == null) return;
                        int p = provincePicker.getValue(), c = cityPicker.getValue();
                        Province province = provinces.isEmpty() ? null : provinces.get(p);
                        List<City> cityList = cities(p);
                        City city = cityList.isEmpty() ? null : cityList.get(c);
                        List<County> countyList = counties(p, c);
                        County county = hideCounty || countyList.isEmpty() ? null : countyList.get(countyPicker.getValue());
                        listener.onAddressPicked(province, city, county);
                    }
                })
                .create();
        dialog.show();
        if (!shadowVisible) dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private List<City> cities(int province) {
        return provinces.isEmpty() ? new ArrayList<City>() : provinces.get(province).getCities();
    }

    private List<County> counties(int province, int city) {
        List<City> cityList = cities(province);
        return cityList.isEmpty() ? new ArrayList<County>() : cityList.get(city).getCounties();
    }

    /** Shows the names of areas on the wheel (a single blank entry when there are none). */
    private static void fill(NumberPicker picker, List<? extends Area> areas, String selected) {
        String[] names = new String[Math.max(1, areas.size())];
        names[0] = "";
        int index = 0;
        for (int i = 0; i < areas.size(); i++) {
            names[i] = areas.get(i).getName();
            if (names[i] != null && names[i].equals(selected)) index = i;
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(index);
        picker.setWrapSelectorWheel(false);
    }
}
