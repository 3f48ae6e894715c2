/*
 * Assigns MainActivity's five @BindView fields by looking up each id in the given source view and
 * casting the result to the field's type.
 */
package com.tallelio.ns.view.activities;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallelio.ns.R;

public class MainActivity_ViewBinding implements Unbinder
{
    private MainActivity target;

    /**
     * The fields it writes are package-private in MainActivity, which lets this same-package class
     * assign them; each lookup fails with an error naming the quoted field when the id is missing
     * from the layout.
     */
    public MainActivity_ViewBinding(MainActivity target, View source)
    {
        this.target = target;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mWallpaperRecycler = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mWallpaperRecycler'", RecyclerView.class);
    }

    /**
     * Leaves the assigned fields in place.
     */
    public void unbind() {
    }
}
