package com.jalmeza.apps.screenon.full;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages and titles are served straight from the activity's lists.
 */
class MainPagerAdapter extends FragmentPagerAdapter {
    final MainActivity activity; //Ссылка на MainActivity

    //Конструктор
    public MainPagerAdapter(MainActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    //На основании номера вкладки возвращаем её фрагмент
    @Override
    public Fragment getItem(int position)
    {
        // position must be below fragments.size(); there is no range check.
        return activity.fragments.get(position);
    }

    //Возвращаем количество вкладок
    @Override
    public int getCount()
    {
        return activity.fragments.size();
    }

    //Заголовок одной вкладки
    @Override
    public CharSequence getPageTitle(int position)
    {
        // Titles come from a fixed two-item array, so a third fragment would overflow it.
        return activity.tabTitles[position];
    }

}
