/*
 * Hosts a two-tab pager: onCreate fills the fragments list with the main and settings fragments,
 * and MainPagerAdapter reads that list and tabTitles by position, so the two must keep the same
 * order and length. The activity registers itself with ScreenOnApplication on creation and leaves
 * the list on destroy, and a back press asks the application to finish every registered activity.
 * A static flag records whether it is between onResume and onPause.
 */
package com.jalmeza.apps.screenon.full;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;

import com.jalmeza.apps.screenon.full.fragments.MainFragment;
import com.jalmeza.apps.screenon.full.fragments.SettingsFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
    List<Fragment> fragments = new ArrayList<Fragment>();

    String [] tabTitles = {"Основное", "Настройки"}; //Заголовки вкладок таб-страницы

    private ViewPager viewPager; // Объект, отвечающий за перелистывание страниц

    /**
     * Static, so it is shared by all instances; if two are alive, whichever ran onResume or
     * onPause last decides its value.
     */
    public static boolean resumed = false;

    @Override
    public void onCreate(Bundle savedBundle){
        super.onCreate(savedBundle);
        setContentView(R.layout.activity_layout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        fragments.add(new MainFragment());
        fragments.add(new SettingsFragment());
        viewPager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
        PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pts_main);

        pagerTabStrip.setDrawFullUnderline(false); //убирает полосу под заголовками вкладок

        // Registered activities are kept for finishAll() until onDestroy removes this one.
        ScreenOnApplication.register(this);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        ScreenOnApplication.activities.remove(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling has finished this activity; any other registered
        // activities are finished too.
        ScreenOnApplication.finishAll();
    }

    @Override
    public void onPause(){
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume(){
        super.onResume();
        resumed = true;
    }
}
