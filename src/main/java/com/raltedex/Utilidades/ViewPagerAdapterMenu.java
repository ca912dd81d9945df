package com.raltedex.Utilidades;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Hashtable;
import java.util.Map;

/**
 * Serves fragments from a map keyed by page position. The map is copied, so later changes to the
 * caller's map do not reach the adapter.
 */
public class ViewPagerAdapterMenu extends FragmentPagerAdapter {

    Context cotnx;
    Map<Integer, Fragment> ArrayListMenuSuperior;
    int GlobalPosition = 0;
    Class resetContextClass = null;

    public ViewPagerAdapterMenu(FragmentManager fm, Map<Integer, Fragment> mTitulo, Context context, Class d) {

        super(fm);

        this.ArrayListMenuSuperior = new Hashtable<>();
        ArrayListMenuSuperior.clear();
        System.out.println("POSITIONSSS + "+ ArrayListMenuSuperior);

        // Hashtable rejects null keys and values, so a null in mTitulo makes putAll throw
        // NullPointerException.
        this.ArrayListMenuSuperior.putAll( mTitulo);

        this.cotnx = context;

        this.resetContextClass = d;
    }



    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null ;
        // Keys are expected to run from 0 to getCount() - 1. Map.get returns null for an absent
        // key.
        if ( ArrayListMenuSuperior.size() >= position ) {


            fragment = ArrayListMenuSuperior.get( position);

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
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // pages are requested again.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return (ArrayListMenuSuperior.size());
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

}
