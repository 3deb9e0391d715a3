/*
 * Builds and drives the main tab: onCreateView inflates five brightness-mode radio buttons, a 0 to
 * 10 seek bar, a label and a start button, and each onResume calls refreshUi to redraw them from
 * default shared preferences and from whether MainService is running. While resumed, a
 * UiUpdateReceiver calls refreshUi again on each "actionUpdateUI" broadcast, and onPause
 * unregisters it. RadioCheckedListener reads and writes package-private fields such as
 * brightnessValue and seekBar directly, and the start button and seek bar listeners are also
 * handed this fragment.
 */
package com.jalmeza.apps.screenon.full.fragments;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalmeza.apps.screenon.full.R;
import com.jalmeza.apps.screenon.full.services.MainService;
import com.jalmeza.apps.screenon.full.util2.DeviceUtils;
import com.jalmeza.apps.screenon.full.util.AlertDialogHelper;
import com.jalmeza.apps.screenon.full.util.LogUtil;

public class MainFragment extends Fragment implements Thread.UncaughtExceptionHandler{

    final String tag = MainFragment.class.getSimpleName();

    SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    /**
     * Custom level from 0.01 to 1.0, derived from seek progress 0 to 10 and rewritten by refreshUi
     * and RadioCheckedListener.
     */
    float brightnessValue = 0.0f;

    Button startButton;
    TextView helperText;
    TextView adjustTextView;

    private RadioGroup radioGroup;

    RadioButton fullRadio;
    RadioButton dimRadio;
    RadioButton changeFullRadio;
    RadioButton changeDimRadio;
    RadioButton customRadio;

    SeekBar seekBar;

    /**
     * One object per fragment, attached by refreshUi to each newly inflated radio group.
     */
    RadioGroup.OnCheckedChangeListener checkedListener = new RadioCheckedListener(this);

    /**
     * A new receiver is made on each onResume; onPause unregisters whichever one is current.
     */
    private BroadcastReceiver uiReceiver;

    private boolean paddingAdded; // the left padding is added once per inflated layout


    //Создание разметки фрагмента
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so every call yields a new view set and all widget fields
        // below are reassigned to it; refreshUi must run only after this.
        View layout = inflater.inflate(R.layout.main_fragment_layout, null);
        // Reset because the new buttons carry only their XML padding, so the next onResume adds
        // the extra left padding once.
        paddingAdded = false;

        startButton = (Button) layout.findViewById(R.id.startBtn);
        helperText = (TextView) layout.findViewById(R.id.helperTextTv);

        radioGroup = (RadioGroup) layout.findViewById(R.id.radioGroup);

        fullRadio = (RadioButton) layout.findViewById(R.id.radioFull);

        dimRadio = (RadioButton) layout.findViewById(R.id.radioDim);

        changeFullRadio = (RadioButton) layout.findViewById(R.id.radioChangeFull);

        changeDimRadio = (RadioButton) layout.findViewById(R.id.radioChangeDim);

        customRadio = (RadioButton) layout.findViewById(R.id.radioCustomBrightness);

        seekBar = (SeekBar) layout.findViewById(R.id.seekBar);

        adjustTextView = (TextView) layout.findViewById(R.id.adjustBrightnessTv);

        return layout;
    }

    //Возобновление фрагмента
    @Override
    public void onResume() {
        super.onResume();
        refreshUi();

        IntentFilter intentFilter = new IntentFilter("actionUpdateUI");
        uiReceiver = new UiUpdateReceiver(this);
        // Registered on resume and unregistered in onPause(), so refreshes arrive only while the
        // fragment is visible.
        getActivity().registerReceiver(uiReceiver, intentFilter);

        //На Android ниже API 17 добавляем радиокнопкам отступ слева
        boolean needsPadding = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && !paddingAdded;

        float scale = getActivity().getResources().getDisplayMetrics().density;
        // Extra left padding: 10 dp in pixels plus a flat 40 px, truncated; at density 1.5 that is
        // 10*1.5 + 40 = 55 px.
        int dpAsPixels = (int) (10*scale + 40);

        // Padding is added to the current value, so without the paddingAdded guard each resume on
        // an older device would widen it again.
        if(needsPadding){
            paddingAdded = true;
            fullRadio.setPadding(fullRadio.getPaddingLeft() + dpAsPixels, fullRadio.getPaddingTop(), fullRadio.getPaddingRight(), fullRadio.getPaddingBottom());
            dimRadio.setPadding(dimRadio.getPaddingLeft() + dpAsPixels, dimRadio.getPaddingTop(), dimRadio.getPaddingRight(), dimRadio.getPaddingBottom());
            changeFullRadio.setPadding(changeFullRadio.getPaddingLeft() + dpAsPixels, changeFullRadio.getPaddingTop(), changeFullRadio.getPaddingRight(), changeFullRadio.getPaddingBottom());
            changeDimRadio.setPadding(changeDimRadio.getPaddingLeft() + dpAsPixels, changeDimRadio.getPaddingTop(), changeDimRadio.getPaddingRight(), changeDimRadio.getPaddingBottom());
            customRadio.setPadding(customRadio.getPaddingLeft() + dpAsPixels, customRadio.getPaddingTop(), customRadio.getPaddingRight(), customRadio.getPaddingBottom());
        }
    }

    //Приостановка фрагмента
    @Override
    public void onPause() {
        super.onPause();
        // Must receive the same uiReceiver that onResume registered, or unregisterReceiver throws.
        getActivity().unregisterReceiver(uiReceiver);
    }

    final void refreshUi() {
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        prefsEditor = prefs.edit();

        // Progress counts tenths of brightness; 5 is used when "seekValueInt" was never stored.
        seekBar.setMax(10);
        seekBar.setProgress(prefs.getInt("seekValueInt", 5));

        helperText.setText("");

        //Восстановим подсветку элементов, если приложение выполняется.
        if (DeviceUtils.isServiceRunning(MainService.class, getActivity()) && prefs.getBoolean("startedApp", false)) {
            startButton.setBackgroundResource(R.drawable.circle_button_red);
            startButton.setText(getString(R.string.stop));
            // Stored mode strings are matched ignoring case; all five differ, so at most one
            // branch checks a button, and a missing key (default "") checks none and leaves the
            // group's current check as it was.
            if (prefs.getString("buttonActionSelected", "").equalsIgnoreCase("Keep the current brightness")) {
                fullRadio.setTextColor(Color.GREEN);
                fullRadio.setChecked(true);
            }

            if (prefs.getString("buttonActionSelected", "").equalsIgnoreCase("Let it Dim")) {
                dimRadio.setTextColor(Color.GREEN);
                dimRadio.setChecked(true);
            }

            if (prefs.getString("buttonActionSelected", "").equalsIgnoreCase("Increase brightness to MAX and Stay")) {
                changeFullRadio.setTextColor(Color.GREEN);
                changeFullRadio.setChecked(true);
            }

            if (prefs.getString("buttonActionSelected", "").equalsIgnoreCase("Decrease brightness to MIN and Stay")) {
                changeDimRadio.setTextColor(Color.GREEN);
                changeDimRadio.setChecked(true);
            }

            if (prefs.getString("buttonActionSelected", "").equalsIgnoreCase("adjustBrightnessSetting")) {
                customRadio.setTextColor(Color.GREEN);
                customRadio.setChecked(true);
            }
        }  else { //Иначе приложение не работает, укажем на это.
            startButton.setBackgroundResource(R.drawable.circle_button);
            fullRadio.setTextColor(Color.WHITE);
            dimRadio.setTextColor(Color.WHITE);
            changeFullRadio.setTextColor(Color.WHITE);
            changeDimRadio.setTextColor(Color.WHITE);
            customRadio.setTextColor(Color.WHITE);

            if (prefs.getString("buttonActionSelected", "").equalsIgnoreCase("Keep the current brightness")) {
                fullRadio.setChecked(true);
            }

            if (prefs.getString("buttonActionSelected", "").equalsIgnoreCase("Let it Dim")) {
                dimRadio.setChecked(true);
            }

            if (prefs.getString("buttonActionSelected", "").equalsIgnoreCase("Increase brightness to MAX and Stay")) {
                changeFullRadio.setChecked(true);
            }

            if (prefs.getString("buttonActionSelected", "").equalsIgnoreCase("Decrease brightness to MIN and Stay")) {
                changeDimRadio.setChecked(true);
            }

            if (prefs.getString("buttonActionSelected", "").equalsIgnoreCase("adjustBrightnessSetting")) {
                customRadio.setChecked(true);
            }

            startButton.setText(getString(R.string.start));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("startedApp", false);
            editor.commit();
        }

        //Увеличим размер шрифта на экранах с плотностью hdpi.
        if (DeviceUtils.getDensityBucket(getActivity()) == DisplayMetrics.DENSITY_HIGH) {
            // setTextSize(float) takes sp, and the sp figure is itself scaled: at scaledDensity
            // 1.5 radio text becomes 12*1.5 = 18 sp, helper 12 sp, button 37.5 sp; values are
            // absolute, so repeated refreshes don't compound.
            fullRadio.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
            dimRadio.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
            changeFullRadio.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
            changeDimRadio.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
            customRadio.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
            helperText.setTextSize(8.0f * getResources().getDisplayMetrics().scaledDensity);
            startButton.setTextSize(25.0f * getResources().getDisplayMetrics().scaledDensity);
        }

        //Показываем диалог, если он нужен
        AlertDialogHelper helper = new AlertDialogHelper(getActivity());
        // AlertDialogHelper decides on every refresh, including refreshes triggered by the
        // broadcast receiver.
        if (helper.shouldShowDialog()) {
            helper.createDialog().show();
        }

        // Attached after the stored mode is checked, so on a freshly inflated group those
        // setChecked calls don't run it; on later refreshes the listener from the previous call is
        // already in place and does run.
        radioGroup.setOnCheckedChangeListener(checkedListener);

        // The custom level follows the seek bar's restored position, by the listeners' rule
        // (progress/10, 0 gives 0.01).
        brightnessValue = seekBar.getProgress() < 1 ? 0.01f : seekBar.getProgress() / 10f;

        //Если всегда отображать плашку - покажем её.
        if (!DeviceUtils.isServiceRunning(MainService.class, getActivity()) && prefs.getBoolean("alwaysNotification", false)) {
            //Создаём индикатор в уведомлениях.
            Intent serviceIntent = new Intent(getActivity(), MainService.class);
            // Reached only when the service is not running and "alwaysNotification" is set; a
            // refresh while the service runs skips this start.
            serviceIntent.putExtra("simpleNotification", true);
            getActivity().startService(serviceIntent);
        }

        //Устанавливаем обработчик нажатия на кнопку
        startButton.setOnClickListener(new StartButtonListener(this));

        //Установим поведение для ползунка.
        seekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));


    }

    /**
     * Only hands a message to LogUtil.log, whose body is empty, so nothing else happens with the
     * exception here.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtil.log(tag, "Uncaught exception happened");
    }
}
