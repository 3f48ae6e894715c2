/*
 * Shows the wallpaper grid screen: it binds views, builds a presenter, requests page 1 and fills a
 * two-column RecyclerView as pages arrive through the WallpaperView callbacks. When the adapter
 * calls its load-more listener, a null placeholder is appended, and after 500 ms the presenter is
 * asked for the next page; that page's arrival then swaps the placeholder for real items. A tap on
 * a wallpaper either opens WallpaperActivity directly or first shows an interstitial ad, whose
 * closing opens it. The navigation drawer offers sharing, rating, contact by email and two web
 * pages.
 */
package com.tallelio.ns.view.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ShareCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallelio.ns.R;
import com.tallelio.ns.interfaces.LoadMoreListener;
import com.tallelio.ns.interfaces.mvp.WallpaperPresenter;
import com.tallelio.ns.interfaces.mvp.WallpaperView;
import com.tallelio.ns.data.model.Wallpaper;
import com.tallelio.ns.presenter.WallpaperPresenterImpl;
import com.tallelio.ns.helpers.App;
import com.tallelio.ns.helpers.AppConfig;
import com.tallelio.ns.view.BaseActivity;
import com.tallelio.ns.view.adapters.MainAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements WallpaperView {

    @BindView(R.id.rv_list)
    RecyclerView mWallpaperRecycler;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.nav_view)
    NavigationView mNavigationView;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    private MainAdapter adapter;
    private WallpaperPresenter presenter;
    /**
     * Final because the adapter holds this same list; later pages are added to it in place before
     * notifyDataSetChanged.
     */
    private final List<Wallpaper> wallpapers = new ArrayList<>();
    /**
     * 1-based number of the last page requested; it is incremented only just before each further
     * request.
     */
    private int currentPage = 1;
    private InterstitialAd interstitialAd;
    ProgressDialog progressDialog;
    /**
     * Grid position of the last tapped wallpaper, passed to WallpaperActivity as the position
     * extra.
     */
    private int selectedPosition = 0;


    private void bindViews(){ ButterKnife.bind(this);}
    private void createPresenter(){
        presenter = new WallpaperPresenterImpl(this, this);
    }
    private void initViews(){
        setSupportActionBar(mToolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.open, R.string.close);
        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        // Two columns; presenter.loadWallpapers starts page 1, so createPresenter must already
        // have run.
        mWallpaperRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        presenter.loadWallpapers(currentPage, true, 1);
        setupNavigationDrawer();
    }
    private void setupNavigationDrawer() {
        mNavigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        final String appPackageName = getPackageName();
                        switch (menuItem.getItemId()) {
                            case R.id.share_app:
                                String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
                                ShareCompat.IntentBuilder.from(MainActivity.this)
                                        .setType("text/plain")
                                        .setChooserTitle(getString(R.string.text_shared))
                                        .setText(url)
                                        .startChooser();
                                break;
                            case R.id.qualify_me:
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                break;
                            case R.id.contact:
                                sendEmail();
                                break;
                            case R.id.more_app:
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_more_app))));
                                break;
                            case R.id.policy_and_privacy:
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_policy))));
                                break;
                        }
                        // Returning false leaves the tapped item unhighlighted in the drawer.
                        return false;
                    }
                }
        );
    }

    private void loadBannerAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(adRequest);
        // Creates the interstitial object only; its first ad request happens in openWallpaper.
        loadInterstitialAd();
    }

    private void openWallpaper(){
        AdRequest adRequest = new AdRequest.Builder().build();
        // A fresh ad request starts on every opening, so the first interstitial can only be ready
        // after at least one wallpaper has been opened directly.
        interstitialAd.loadAd(adRequest);
        startActivity(new Intent(MainActivity.this, WallpaperActivity.class).putExtra("position", selectedPosition));
    }

    @Override
    public void showLoading(String msg)
    {
        mProgressBar.setVisibility(View.VISIBLE);
        mWallpaperRecycler.setVisibility(View.GONE);
    }

    @Override
    public void showError(String msg) { }

    @Override
    public void hideLoading()
    {
        mProgressBar.setVisibility(View.GONE);
        mWallpaperRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public void onWallpapersLoaded(List<Wallpaper> wallpapers, int totalCount, boolean isFirstPage)
    {
        // number of pages, 30 wallpapers per page
        int total = totalCount % 30 == 0 ? totalCount / 30: (totalCount / 30) + 1;

        if (isFirstPage){
            // this.wallpapers is the field; the parameter of the same name holds only the new
            // page.
            this.wallpapers.addAll(this.wallpapers.size(), wallpapers);
            adapter = new MainAdapter(this.wallpapers, new MainAdapter.ItemClickListener()
            {
                @Override
                public void onItemClick(Object o, int i)
                {
                    selectedPosition = i;
                    ((App)getApplication()).setClickCount(((App)getApplication()).getClickCount() + 1);
                    // The click count lives in App, so it carries across screens. With adInterval
                    // 3, clicks 3, 6 and 9 go through the ad, and the listener's onAdClosed() then opens
                    // the wallpaper. Other clicks open it directly.
                    if (interstitialAd.isLoaded() && ((App)getApplication()).getClickCount() % AppConfig.INTERSTITIAL_FREQUENCY == 0){
                        showInterstitialAd();
                    }else{
                        openWallpaper();
                    }
                }
            }, mWallpaperRecycler);
            mWallpaperRecycler.setAdapter(adapter);
            adapter.setLoadMoreListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Posted to run on a later pass of this thread's message loop. While pages
                    // remain, a null item is appended as the placeholder that the next page
                    // replaces; on the last page setLoading(true) is called instead.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (currentPage < total){
                                MainActivity.this.wallpapers.add(MainActivity.this.wallpapers.size(), null);
                                adapter.notifyDataSetChanged();
                            }else{
                                adapter.setLoading(true);
                            }
                        }
                    });
                    // Runs 500 ms later; the page counter moves only here, right before the
                    // presenter is asked for that page.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentPage < total) {
                                currentPage++;
                                presenter.loadWallpapers(currentPage, false, 1);
                            }
                        }
                    }, 500);
                }
            });
        }else{
            // Follow-up page: new items go in just before the trailing placeholder, which is then
            // removed. With 30 items plus the null (size 31), 30 new ones land at index 30 and the
            // null moves to index 60 before removal. An empty page only removes the null.
            if (wallpapers.size() > 0) this.wallpapers.addAll(this.wallpapers.size() - 1, wallpapers);
            this.wallpapers.remove(this.wallpapers.size() - 1);
            adapter.setLoading(false);
            adapter.notifyDataSetChanged();
        }
    }


    protected void sendEmail() {
        String[] TO = {getString(R.string.send_email)};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Naruto Fondos Art HD 2018");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "\nWrite your message here");
        try {
            startActivity(Intent.createChooser(emailIntent, "Send email..."));
            // The activity finishes once the chooser starts; only when no app can handle the
            // intent does the toast show and the activity stay.
            finish();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(MainActivity.this,"You do not have email clients installed.",Toast.LENGTH_SHORT).show();
        }
    }
    public void loadInterstitialAd(){
        interstitialAd = new InterstitialAd(this);
        // AppConfig.TEST_MODE picks between the test and production ad unit ids stored as string
        // resources.
        interstitialAd.setAdUnitId(AppConfig.TEST_MODE ? getString(R.string.id_interstitial_test) : getString(R.string.id_interstitial_prod));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                if (progressDialog != null){
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onAdClosed() { openWallpaper();if (progressDialog != null){ progressDialog.dismiss(); }
            }
        });
    }
    public void showInterstitialAd(){
        // A non-cancelable dialog covers the screen during the 1000 ms wait before
        // interstitialAd.show(); the listener's onAdOpened or onAdClosed dismisses it.
        progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setMessage("Loading Ad");
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.show();
            }
        }, 1000);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Subscribes to the FCM topic named by the app's name string, so messages sent to that
        // topic reach this device.
        FirebaseMessaging.getInstance().subscribeToTopic(getString(R.string.name));
        // Order matters: views are bound before initViews uses them, the presenter exists before
        // initViews requests page 1, and loadBannerAd creates the interstitial that the click
        // handler later dereferences.
        bindViews();
        createPresenter();
        initViews();
        loadBannerAd();
    }
}
