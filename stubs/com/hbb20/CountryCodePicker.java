// Stand-in for com.hbb20.CountryCodePicker (the "ccp" library): every served version is built on
// AndroidX, which cannot sit beside the support library this app uses. A Spinner of the countries
// libphonenumber knows (Saudi Arabia first selected) with the one member SignUpActivity calls.
package com.hbb20;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class CountryCodePicker extends Spinner {
    private final List<String> regions;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Locale arabic = new Locale("ar");
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        TreeMap<String, String> byName = new TreeMap<>(Collator.getInstance(arabic));
        for (String region : util.getSupportedRegions()) {
            byName.put(new Locale("", region).getDisplayCountry(arabic) + " +" + util.getCountryCodeForRegion(region), region);
        }
        regions = new ArrayList<>(byName.values());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, new ArrayList<>(byName.keySet()));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        // Always selects Saudi Arabia, ignoring layout attributes, unlike the library, which
        // honours its default-country attribute.
        setSelection(regions.indexOf("SA"));
    }

    // The chosen country's calling code, digits only (e.g. "966").
    public String getSelectedCountryCode() {
        return String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(regions.get(getSelectedItemPosition())));
    }
}
