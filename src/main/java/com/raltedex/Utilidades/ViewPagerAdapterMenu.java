/*
 * Feeds a ViewPager with fragments taken from a map keyed by page index. The caller's map is
 * copied at construction, so later changes to it are not seen. getItemPosition returns
 * POSITION_NONE, which tells the pager to treat every page as changed when notifyDataSetChanged is
 * called.
 */
package com.raltedex.Utilidades;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Hashtable;
import java.util.Map;

public class ViewPagerAdapterMenu extends FragmentPagerAdapter {

    Context context;
    /**
     * Keys are expected to run from 0 to size-1, since getCount returns the size and pages request
     * get(position).
     */
    Map<Integer, Fragment> fragmentosMenuSuperior;
    int GlobalPosition = 0;
    Class resetContextClass = null;

    public ViewPagerAdapterMenu(FragmentManager fm, Map<Integer, Fragment> fragmentos, Context context, Class resetContextClass) {

        super(fm);

        this.fragmentosMenuSuperior = new Hashtable<>();
        fragmentosMenuSuperior.clear();
        System.out.println("POSITIONSSS + "+ fragmentosMenuSuperior);

        // Hashtable rejects null keys and values, so a null in fragmentos makes putAll throw
        // NullPointerException.
        this.fragmentosMenuSuperior.putAll( fragmentos);

        this.context = context;

        this.resetContextClass = resetContextClass;
    }



    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null ;
        // Hashtable.get returns null for an absent key, so every position below getCount needs an
        // entry.
        if ( fragmentosMenuSuperior.size() >= position ) {


            fragment = fragmentosMenuSuperior.get( position);

        }

        return fragment;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);


    }

    @Override
    public int getItemPosition(Object object){
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public int getCount() {
        // The page count is the number of map entries.
        return (fragmentosMenuSuperior.size());
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

}
