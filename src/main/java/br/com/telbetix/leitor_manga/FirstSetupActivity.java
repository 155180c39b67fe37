package br.com.telbetix.leitor_manga;

import ApplicazioniCR0.ApplicazioniCR;
import ApplicazioniCR0.hidden.Hidden0;

import android.content.Intent;
import android.os.Bundle;

import base.ActionHost;

import br.com.telbetix.leitor_manga.views.viewpager2.widget.ViewPager2;

import app.reader2.PreferenceStore;

/**
 * First-run setup screen. Its method bodies are native and bound to the class in the static block.
 */
public class FirstSetupActivity extends ActionHost {

    public ViewPager2 pager;

    public PreferenceStore settings;

    static {
        // Registration runs at class initialization, so the native methods are bound before any
        // instance exists.
        ApplicazioniCR.registerNativesForClass(5, FirstSetupActivity.class);
        Hidden0.special_clinit_5_60(FirstSetupActivity.class);
    }

    @Override
    public final native void onActivityResult(int requestCode, int resultCode, Intent returnIntent);

    @Override
    public final native void onBackPressed();

    @Override
    public final native void onCreate(Bundle savedInstanceState);

    public final native void p();

    public final native void q();
}
