package com.jalmeza.apps.screenon.full;

import android.support.v4.app.Fragment;
import android.support.v4.app.s;
import android.support.v4.app.z;

/**
 * Pages and titles are served straight from the activity's lists.
 */
class MainPagerAdapter extends z {
    final MainActivity activity; //Ссылка на MainActivity

    //Конструктор
    public MainPagerAdapter(MainActivity activity, s fm) {
        super(fm);
        this.activity = activity;
    }

    //На основании номера вкладки возвращаем её фрагмент
    @Override
    public Fragment a(int position)
    {
        // position must be below fragments.size(); there is no range check.
        return (Fragment) activity.fragments.get(position);
    }

    //Возвращаем количество вкладок
    @Override
    public int b()
    {
        return activity.fragments.size();
    }

    //Заголовок одной вкладки
    @Override
    public CharSequence c(int position)
    {
        // Titles come from a fixed two-item array, so a third fragment would overflow it.
        return activity.tabTitles[position];
    }

}
