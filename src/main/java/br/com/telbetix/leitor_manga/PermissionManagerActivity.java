package br.com.telbetix.leitor_manga;

import ApplicazioniCR0.ApplicazioniCR;
import ApplicazioniCR0.hidden.Hidden0;

import android.content.Intent;
import android.os.Bundle;

import base.ActionHost;

import com.google.android.material.button.MaterialButton;

/**
 * Screen that asks for a permission, with allow and later buttons. Method bodies are native and
 * bound in the static block.
 */
public class PermissionManagerActivity extends ActionHost {

    public static final int DEFAULT_REQUEST;

    public MaterialButton laterButton;
    public MaterialButton allowButton;

    public String permissionLabel;
    public String pendingPermission;

    static {
        // DEFAULT_REQUEST is assigned before native registration runs in the same block.
        DEFAULT_REQUEST = 0;
        ApplicazioniCR.registerNativesForClass(7, PermissionManagerActivity.class);
        Hidden0.special_clinit_7_70(PermissionManagerActivity.class);
    }

    @Override
    public final native void onActivityResult(int requestCode, int resultCode, Intent returnIntent);

    @Override
    public final native void onCreate(Bundle savedInstanceState);

    @Override
    public final native void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public final native void p(String permission);

    public final native void q();

    public final native void r(MaterialButton btn);
}
