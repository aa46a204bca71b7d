/*
 * Lets the user choose a country, city, juristic school and calculation method, and a day/night
 * offset. The main choice is saved as one comma-joined record under key "text" through the shared
 * StoreData. onCreate binds the views, loads the countries and restores the saved record into the
 * text views. It then loads the cities of the shown country and attaches the click handlers. Each
 * pick dialog writes its choice back into the TextView that opened it, and picking a country also
 * refreshes cityTv and PrayerTimeActivity.cites. Leaving by the prayer or qibla tab or by Back
 * runs saveSettings, which looks up the city's coordinates, qibla and time zone before writing the
 * record.
 */
package com.welsano.prayer.times.salah;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Settings extends Activity {
    TextView countryTv;
    TextView cityTv;
    TextView shafiTv;
    TextView dnTv;
    TextView calMthdTv;
    LinearLayout prayerLayout;
    LinearLayout qiblaLayout;
    LinearLayout settingLayout;

    CheckBox dnCheckBox;
    EditText dnTime;
    TextView dnSave;
    TextView dnCancel;
    String qiblaDirection;
    private InterstitialAd mInterstitialAd;

    /**
     * Order matters: saveSettings stores the position of the shown method in calMethodList, and
     * applySetting reads that position back as an index, so reordering or inserting entries
     * changes which method an existing saved record means.
     */
    static String[] calMethods = {"Umm Al-Qura,Makkah",
            "University Of Islamic Sciences, Karachi", "Muslim World League",
            "Egyptian General Authority of Survey ",
            "Islamic Sociey of North America"};
    /**
     * A fixed-size list view over calMethods, used only for indexOf lookups by text.
     */
    public static List<String> calMethodList = Arrays.asList(calMethods);
    String juristic = "Shafi";
    public String[] countryArray = null;
    /**
     * Built with this activity at construction; its myCountries list is empty until
     * getAllCountires runs.
     */
    Country myCounty = new Country(this);
    String sCountry;
    String sCity;

    String sLatitue;
    String sLongitute;
    String sTimeZone;
    String scalMethod;
    private static int adNo;

    String[] juristics = {"Hanfi", "Shafi", "Maliki", "Hanbali"};
    /**
     * Static, so it is built once when the class is first loaded, from PrayerTimeActivity.context;
     * that context must already be set by then, and every Settings instance shares this store.
     */
    public static StoreData storeData = new StoreData(
            PrayerTimeActivity.context);
    Dialog dialog = null;
    Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so the no-title and fullscreen
        // setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        showAds();
        // Order is required: initGui binds the views the later steps use, and applySetting sets
        // countryTv before setData reads it to load that country's cities.
        initGui();
        // Fills myCountries so applySetting can pick the default country on first run.
        myCounty.getAllCountires();
        applySetting();
        setData();
        setListener();
    }

    /**
     * Initializes Mobile Ads, loads the banner and starts loading a new interstitial; each call
     * replaces mInterstitialAd with a fresh instance, which showDialog relies on when it reloads.
     */
    private void showAds() {
        MobileAds.initialize(this, getString(R.string.app_id));
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Create the interstitial.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));

        // Create ad request.
        AdRequest adRequest1 = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        mInterstitialAd.loadAd(adRequest1);
    }

    public void applySetting() {

        // Empty means nothing has been saved yet, since StoreData returns "" for a missing key.
        String text = storeData.getTextData("text");

        // First run: default country from the loaded list, the first city in
        // PrayerTimeActivity.cites, and method index 2 (Muslim World League); shafiTv keeps its
        // layout text.
        if (text.equals("")) {
            countryTv.setText(myCounty.myCountries
                    .get(myCounty.myCountries.indexOf("Suadi Arabia")));
            cityTv.setText(PrayerTimeActivity.cites.get(0));
            calMthdTv.setText(calMethods[2]);
        } else {

            // Fields follow saveSettings: 0 country, 1 city, 2 latitude, 3 longitude, 4 qibla, 5
            // juristic, 6 time zone, 7 method index. Field 6 is not read here; for example, a last
            // field of "2" shows calMethods[2].
            String[] sdata = text.split(",");

            sCountry = sdata[0];
            sCity = sdata[1];
            sLatitue = sdata[2];
            sLongitute = sdata[3];
            qiblaDirection = sdata[4];
            countryTv.setText(sCountry);

            cityTv.setText(sCity);
            shafiTv.setText(sdata[5]);
            countryTv.setText(sCountry);
            cityTv.setText(sCity);
            calMthdTv.setText(calMethods[Integer.parseInt(sdata[7])]);

        }
    }

    /**
     * Opens the day/night offset dialog from the given layout, which must contain savebt,
     * cancelBtn, dnEditView and dnCheckBox. Save stores key "dn" as "<checked>,<minutes>".
     */
    public void showDayNigyhtDialog(int layout) {

        final Dialog dailog = new Dialog(Settings.this);
        dailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dailog.setContentView(layout);
        dnSave = (TextView) dailog.findViewById(R.id.savebt);
        dnSave.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty field saves nothing and leaves the dialog open.
                if (dnTime.getText().toString().equals(""))
                    return;
                else {
                    if (dnCheckBox.isChecked()) {
                        String time = dnTime.getText().toString();
                        // More than 120 minutes is rejected: the field is cleared and the dialog
                        // stays open. For example, "150" is refused, while "60" with the box
                        // checked is saved as "true,60".
                        if (Integer.parseInt(time) > 120) {
                            dnTime.setText("");
                            return;
                        }
                        String data = dnCheckBox.isChecked() + "," + time;
                        storeData.saveTextData("dn", data);
                        dailog.dismiss();
                        dailog.cancel();
                    } else {
                        // When unchecked, the minutes are saved as 0 whatever was typed, giving
                        // "false,0".
                        String data = dnCheckBox.isChecked() + "," + "0";
                        storeData.saveTextData("dn", data);
                        dailog.dismiss();
                        dailog.cancel();
                    }

                }

            }
        });

        dnCancel = (TextView) dailog.findViewById(R.id.cancelBtn);
        dnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dailog.dismiss();
                dailog.cancel();
            }
        });
        dnTime = (EditText) dailog.findViewById(R.id.dnEditView);
        // Placeholder value; a previously saved "dn" overwrites it after the dialog is shown.
        dnTime.setText("0");

        dnTime.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the field clears it so a new value can be typed without deleting the old
                // one.
                dnTime.setText("");
            }
        });
        dnCheckBox = (CheckBox) dailog.findViewById(R.id.dnCheckBox);

        Window window = dailog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        // Clears the dim-behind flag so the activity behind the dialog is not darkened.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        dailog.show();
        // A saved "dn" splits into [flag, minutes] and restores both controls.
        if (!storeData.getTextData("dn").equals("")) {
            String[] items = storeData.getTextData("dn").split(",");
            if (items[0].equals("true"))
                dnCheckBox.setChecked(true);
            else
                dnCheckBox.setChecked(false);
            dnTime.setText(items[1]);
        }

    }

    /**
     * Sorts in place, ascending and case-insensitive, by swapping adjacent pairs until a full pass
     * makes no swap. An empty or one-element array ends after one pass, and equal names keep their
     * order. For example, ["b","A","c"] becomes ["A","b","c"].
     */
    public static void sortStringBubble(String[] arr) {
        boolean flag = true;
        String temp;
        while (flag) {
            flag = false;
            for (int j = 0; j < arr.length - 1; j++) {
                if (arr[j].compareToIgnoreCase(arr[j + 1]) > 0) {
                    temp = arr[j];
                    arr[j] = arr[j + 1];
                    arr[j + 1] = temp;
                    flag = true;
                }

            }
        }
    }

    /**
     * Keeps names that start with s, compared case-insensitively, in input order. An empty s
     * matches every name, and names shorter than s are skipped. For example, "sa" on ["Saudi
     * Arabia","Spain","Samoa"] gives ["Saudi Arabia","Samoa"]. With no match it returns the single
     * placeholder "No Country Found", which showDialog's click handler ignores.
     */
    public String[] applySearch(String[] country, String s) {

        ArrayList<String> info = new ArrayList<String>();
        s = s.toLowerCase();
        for (int i = 0; i < country.length; i++) {

            if (s.length() <= country[i].toLowerCase().length()) {
                String tempStr = country[i].toLowerCase().substring(0,
                        s.length());

                if (s.equals(tempStr)) {

                    info.add(country[i]);

                }
            }

        }

        if (info.size() == 0)
            info.add("No Country Found");

        return info.toArray(new String[info.size()]);
    }

    /**
     * Shared list picker for country, city and juristic. countryArray holds the list as currently
     * shown, so a clicked position maps to the filtered and sorted entry, not to items.
     */
    public void showDialog(String title, String[] items, TextView tv) {

        final Dialog dailog = new Dialog(Settings.this);

        dailog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dailog.setContentView(R.layout.countylist);
        ListView mylistView = (ListView) dailog.findViewById(R.id.myCountrylist);
        TextView mytv = (TextView) dailog.findViewById(R.id.titleText);

        mytv.setText(title);
        // countryArray starts as the caller's own array, so the sort below reorders that array in
        // place; for example, juristics becomes Hanbali, Hanfi, Maliki, Shafi.
        countryArray = items;

        final EditText myed = (EditText) dailog.findViewById(R.id.searchEt);

        myed.setVisibility(View.VISIBLE);

        myed.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Always filters the original items rather than the last result, so deleting
                // characters widens the list again; each keystroke builds a new sorted adapter.
                countryArray = applySearch(items, myed.getText().toString());
                sortStringBubble(countryArray);
                CountryAdapter adp = new CountryAdapter(Settings.this,
                        countryArray);
                mylistView.setAdapter(adp);

            }
        });
        // Views tagged "country" get a country hint, untagged views get a city hint, and views
        // with any other tag get none.
        if (tv.getTag() != null) {
            if (tv.getTag().toString().equals("country")) {
                myed.setHint("Country...");

            }
        } else {
            myed.setHint("Cities...");
        }
        // Only the city and country pickers keep the search box; the juristic picker hides it.
        if (title.equals("Select City") || title.equals("Select Country")) {

        } else {
            myed.setVisibility(View.GONE);

        }

        sortStringBubble(countryArray);
        CountryAdapter adp = new CountryAdapter(Settings.this, countryArray);
        mylistView.setAdapter(adp);

        mylistView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Tapping the placeholder row does nothing and keeps the dialog open.
                if (countryArray.length == 1
                        && countryArray[0].equals("No Country Found"))
                    return;
                else if (countryArray.length > 0) {
                    // Shows the interstitial if ready; otherwise showAds makes a new one and the
                    // listener, set on that new instance, shows it once loaded. The pick is
                    // applied either way.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                        showAds();
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                mInterstitialAd.show();
                            }
                        });
                    }
                    tv.setText(countryArray[position]);

                }

                // Picking a country loads its cities, shows the first one and replaces
                // PrayerTimeActivity.cites, so the next city picker lists that country's cities.
                if (tv.getTag() != null) {
                    if (tv.getTag().toString().equals("country")) {
                        ArrayList<String> arry = myCounty
                                .getCities(countryArray[position]);
                        if (arry.equals(null))
                            return;
                        cityTv.setText(arry.get(0));
                        PrayerTimeActivity.cites = arry;
                    }
                }
                dailog.cancel();
                dailog.dismiss();
            }
        });

        Window window = dailog.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        dailog.show();
    }

    /**
     * Like showDialog but with no search, sorting or ads. Items are listed in the given order, so
     * the position matches the calMethods index.
     */
    public void showCalMethod(String title, final String[] items, TextView tv) {
        final Dialog dailog = new Dialog(Settings.this);
        dailog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dailog.setContentView(R.layout.countylist);
        TextView mytv = (TextView) dailog.findViewById(R.id.titleText);
        mytv.setText(title);
        ListView mylistView = (ListView) dailog.findViewById(R.id.myCountrylist);
        CountryAdapter adp = new CountryAdapter(Settings.this, items);
        mylistView.setAdapter(adp);

        EditText myed = (EditText) dailog.findViewById(R.id.searchEt);
        myed.setVisibility(View.GONE);

        mylistView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv.setText(items[position]);

                if (tv.getTag() != null) {
                    if (tv.getTag().toString().equals("country")) {
                        ArrayList<String> arry = myCounty
                                .getCities(items[position]);
                        cityTv.setText(arry.get(0));
                        PrayerTimeActivity.cites = arry;

                    }
                }
                dailog.cancel();
                dailog.dismiss();
            }
        });

        Window window = dailog.getWindow();

        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        dailog.show();
    }

    /**
     * Publishes the country list and the cities of the shown country to PrayerTimeActivity's
     * static lists, which the country and city pickers open with; countryTv must already hold the
     * country.
     */
    public void setData() {

        myCounty.getAllCountires();
        PrayerTimeActivity.country = myCounty.myCountries;
        String mystr = countryTv.getText().toString();

        PrayerTimeActivity.cites = myCounty.getCities(mystr);

    }

    public void setListener() {
        int width = countryTv.getMeasuredWidth();
        cityTv.setWidth(width);
        calMthdTv.setWidth(width);

        countryTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Built at click time so the picker reflects the latest static list.
                String[] citys = PrayerTimeActivity.country
                        .toArray(new String[PrayerTimeActivity.country.size()]);
                showDialog("Select Country", citys, countryTv);
            }
        });
        cityTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads cites as last replaced by a country pick, so it follows the chosen
                // country.
                String[] citys = PrayerTimeActivity.cites
                        .toArray(new String[PrayerTimeActivity.cites.size()]);
                showDialog("Select City", citys, cityTv);
            }
        });
        shafiTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                showDialog("Select Juristic", juristics, shafiTv);

            }
        });
        calMthdTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showCalMethod("Calculation Methods", calMethods, calMthdTv);

            }
        });
        dnTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                showDayNigyhtDialog(R.layout.day_light_saving);
            }
        });
        prayerLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                prayerLayout.setBackgroundResource(R.drawable.footer_tab_select_line);
                qiblaLayout
                        .setBackgroundResource(R.drawable.footer_tab_unselect_line);
                settingLayout
                        .setBackgroundResource(R.drawable.footer_tab_unselect_line);
                // Saves before finishing, so the next screen reads the new record.
                saveSettings();
                finish();
                startActivity(new Intent(Settings.this, PrayerTimeActivity.class));

            }
        });

        qiblaLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                prayerLayout
                        .setBackgroundResource(R.drawable.footer_tab_unselect_line);
                qiblaLayout.setBackgroundResource(R.drawable.footer_tab_select_line);
                settingLayout
                        .setBackgroundResource(R.drawable.footer_tab_unselect_line);
                saveSettings();
                finish();
                startActivity(new Intent(Settings.this, QiblaCompass.class));

            }
        });

        // Already on this screen, so this tab only restyles the three tabs.
        settingLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                prayerLayout
                        .setBackgroundResource(R.drawable.footer_tab_unselect_line);
                qiblaLayout
                        .setBackgroundResource(R.drawable.footer_tab_unselect_line);
                settingLayout
                        .setBackgroundResource(R.drawable.footer_tab_select_line);

            }
        });

    }

    /**
     * Back saves the settings and reopens PrayerTimeActivity; other keys go straight to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveSettings();
            finish();
            startActivity(new Intent(getApplicationContext(),
                    PrayerTimeActivity.class));
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * getAllDataCities gives parallel lists indexed by city position: 0 city names, 1 latitude, 2
     * longitude, 3 qibla, 4 time zone. The shown city's index in list 0 selects its values from
     * the rest.
     */
    private void saveSettings() {

        sCountry = countryTv.getText().toString();
        sCity = cityTv.getText().toString();

        ArrayList<ArrayList<String>> allCountry = myCounty
                .getAllDataCities(sCountry);

        int cityIndex = allCountry.get(0).indexOf(sCity);

        sLatitue = allCountry.get(1).get(cityIndex);
        sLongitute = allCountry.get(2).get(cityIndex);
        qiblaDirection = allCountry.get(3).get(cityIndex);
        sTimeZone = allCountry.get(4).get(cityIndex);

        // Stores the shown method's position in calMethodList as text; applySetting turns it back
        // into an index.
        scalMethod = "" + calMethodList.indexOf(calMthdTv.getText());
        juristic = shafiTv.getText().toString();

        // country,city,latitude,longitude,qibla,juristic,timezone,method index
        String text = sCountry + "," + sCity + "," + sLatitue + ","
                + sLongitute + "," + qiblaDirection + "," + juristic + ","
                + sTimeZone + "," + scalMethod;

        // Overwrites the whole record; applySetting reads it back on the next start.
        storeData.saveTextData("text", text);

    }

    /**
     * Binds the views; it must run before any other setup step because they all use these fields.
     */
    public void initGui() {
        countryTv = (TextView) findViewById(R.id.countryTextView);
        countryTv.setSelected(true);
        cityTv = (TextView) findViewById(R.id.citytextView);
        cityTv.setSelected(true);
        shafiTv = (TextView) findViewById(R.id.shafitextView);
        calMthdTv = (TextView) findViewById(R.id.calMethod);
        calMthdTv.setSelected(true);
        dnTv = (TextView) findViewById(R.id.daynighttextView);
        prayerLayout = (LinearLayout) findViewById(R.id.LayoutImagePrayer);
        qiblaLayout = (LinearLayout) findViewById(R.id.LayoutImageQibla);
        settingLayout = (LinearLayout) findViewById(R.id.LayoutImageSettings);
    }

}
