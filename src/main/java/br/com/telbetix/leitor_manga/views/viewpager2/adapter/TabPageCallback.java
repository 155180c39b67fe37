package br.com.telbetix.leitor_manga.views.viewpager2.adapter;

import androidx.viewpager2.widget.ViewPager2;

import app.comic.editor.BasicDataFragment;

/** The page shown in the metadata editor's tabs (kind 1): its tab button is checked. */
public final class TabPageCallback extends ViewPager2.OnPageChangeCallback {

    public final int kind;
    public final BasicDataFragment fragment;

    public TabPageCallback(int kind, BasicDataFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.updateTabSelection();
    }
}
