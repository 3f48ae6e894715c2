/*
 * Shows wallpapers in a horizontally scrolling list that starts at the position passed in the
 * intent, with the presenter delivering them 30 per page through onWallpapersLoaded. Each item's
 * download, set-wallpaper and share actions raise an ad counter kept on the App object and may
 * show an interstitial first. Downloads and shares on newer Android versions pass a
 * storage-permission check. The chosen wallpaper, its progress circle and the shareRequested flag
 * are kept in fields, so onRequestPermissionsResult and onRewarded can resume the action later.
 * Free downloads fetch the bitmap with Glide and save it under Pictures/Wallpapers, while premium
 * downloads go through a rewarded video.
 */
package com.tallelio.ns.view.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.tallelio.ns.R;
import com.tallelio.ns.data.model.Wallpaper;
import com.tallelio.ns.interfaces.LoadMoreListener;
import com.tallelio.ns.interfaces.WallpaperActionListener;
import com.tallelio.ns.interfaces.mvp.WallpaperPresenter;
import com.tallelio.ns.interfaces.mvp.WallpaperView;
import com.tallelio.ns.presenter.WallpaperPresenterImpl;
import com.tallelio.ns.helpers.App;
import com.tallelio.ns.helpers.AppConfig;
import com.tallelio.ns.helpers.RecyclerViewPager;
import com.tallelio.ns.view.BaseActivity;
import com.tallelio.ns.view.adapters.WallpaperAdapter;
import com.github.jorgecastilloprz.FABProgressCircle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallpaperActivity extends BaseActivity implements WallpaperView, RewardedVideoAdListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.list)
    RecyclerViewPager mWallpaperRecycler;

    /**
     * Backing list for the adapter, which receives this same list object, so every change here is
     * followed by a notify call. During paging a null entry sits at the end as a placeholder until
     * the next page arrives.
     */
    private final List<Wallpaper> wallpapers = new ArrayList<>();

    private WallpaperPresenter presenter;
    private WallpaperAdapter adapter;
    /**
     * Index of the tapped wallpaper in the full catalogue, and the 1-based page that holds it. For
     * example, position 65 gives page 65 / 30 + 1 = 3.
     */
    private int position;
    private int page;

    private RewardedVideoAd rewardedVideoAd;
    private FABProgressCircle progressCircle;
    private Wallpaper currentWallpaper;
    /**
     * Decides whether a permission grant resumes a share or a download.
     */
    private boolean shareRequested = false;
    private ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        // Order matters here: setupRecycler reads page, which readPosition sets, and it also uses
        // the presenter and the fields that ButterKnife injects in bindViews.
        readPosition();
        bindViews();
        initPresenter();
        setupRecycler();
        setupAds();
    }

    private void readPosition() {
        // Without extras, position and page both stay 0, and page 0 is what gets requested.
        if (getIntent().getExtras() != null) {
            position = getIntent().getExtras().getInt("position");
            page = position / 30 + 1;
        }
    }

    private void bindViews() {
        ButterKnife.bind(this);
    }

    private void initPresenter() {
        presenter = new WallpaperPresenterImpl(this, this);
    }

    private void setupRecycler() {
        setSupportActionBar(mToolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mWallpaperRecycler.setLayoutManager(manager);
        // Requests the page holding the tapped wallpaper and flags it as the first page, so
        // onWallpapersLoaded builds the adapter.
        presenter.loadWallpapers(page, true, 2);
        setupToolbar();
    }

    private void setupToolbar() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupAds() {
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        createInterstitialAd();

        this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        this.rewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedAd();
    }

    @Override
    protected void onDestroy() {
        // The rewarded video is shared, so it must let go of this activity as its listener.
        rewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public void onWallpapersLoaded(List<Wallpaper> wallpapers, int totalItems, boolean isFirstPage) {
        // 30 wallpapers per page
        final int totalPages = totalItems % 30 == 0 ? totalItems / 30 : (totalItems / 30) + 1;

        // The first response builds the adapter and the load-more hook. Later responses only
        // splice their items into the existing list.
        if (isFirstPage) {
            this.wallpapers.addAll(wallpapers);
            adapter = new WallpaperAdapter(this.wallpapers, new WallpaperActionListener() {
                @Override
                public void onDownloadClicked(final Object model, final FABProgressCircle progressCircle) {

                    // These are stored in fields because the permission result and the reward
                    // callback arrive later and read them instead of the parameters.
                    currentWallpaper = (Wallpaper) model;
                    shareRequested = false;
                    WallpaperActivity.this.progressCircle = progressCircle;

                    // Every free download raises the shared counter. An interstitial is shown only
                    // when one is loaded and the counter is a multiple of INTERSTITIAL_FREQUENCY;
                    // otherwise a new load is requested. With a frequency of 3, the 3rd, 6th and
                    // later actions qualify.
                    if (!currentWallpaper.isPremium()) {
                        ((App) getApplication()).setAdCounter(((App) getApplication()).getAdCounter() + 1);
                        if (interstitialAd.isLoaded() && ((App) getApplication()).getAdCounter() % AppConfig.INTERSTITIAL_FREQUENCY == 0) {
                            showAdLoadingDialog();
                        } else {
                            loadInterstitialAd();
                        }

                        // Before API 23, no runtime grant is needed. On later versions,
                        // requestStoragePermission returns true only if access is already granted.
                        // If it is not, a request is started and onRequestPermissionsResult
                        // continues the download.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || requestStoragePermission()) {
                            downloadWallpaper(currentWallpaper, WallpaperActivity.this.progressCircle);
                        }
                    } else {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || requestStoragePermission()) {
                            showPremiumDialog();
                        }
                    }
                }

                @Override
                public void onPremiumClicked() {
                    Toast.makeText(WallpaperActivity.this, "Premium Image", Toast.LENGTH_SHORT).show();
                }

                // Setting the wallpaper skips the permission check and leaves currentWallpaper and
                // shareRequested untouched. Only the progress circle field is replaced.
                @Override
                public void onSetWallpaper(final Object model, final FABProgressCircle progressCircle) {
                    ((App) getApplication()).setAdCounter(((App) getApplication()).getAdCounter() + 1);
                    if (interstitialAd.isLoaded() && ((App) getApplication()).getAdCounter() % AppConfig.INTERSTITIAL_FREQUENCY == 0) {
                        showAdLoadingDialog();
                    } else {
                        loadInterstitialAd();
                    }

                    final Wallpaper wallpaper = (Wallpaper) model;
                    WallpaperActivity.this.progressCircle = progressCircle;
                    final WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());

                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .apply(new RequestOptions()
                            .encodeFormat(Bitmap.CompressFormat.PNG).encodeQuality(100))
                            .load(wallpaper.getUrl())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    try {
                                        // WallpaperManager.setBitmap may throw IOException. The
                                        // circle is hidden on both the success path and the
                                        // failure path.
                                        wallpaperManager.setBitmap(bitmap);
                                        // This reads the field, not the parameter, so it hides
                                        // whichever circle the most recent action stored.
                                        WallpaperActivity.this.progressCircle.hide();
                                        Toast.makeText(getApplicationContext(), "Background image updated correctly", Toast.LENGTH_LONG).show();
                                    } catch (IOException e) {
                                        WallpaperActivity.this.progressCircle.hide();
                                        e.printStackTrace();
                                    }
                                }
                            });
                }

                @Override
                public void onShareClicked(final Object model, final FABProgressCircle progressCircle) {

                    ((App) getApplication()).setAdCounter(((App) getApplication()).getAdCounter() + 1);
                    if (interstitialAd.isLoaded() && ((App) getApplication()).getAdCounter() % AppConfig.INTERSTITIAL_FREQUENCY == 0) {
                        showAdLoadingDialog();
                    } else {
                        loadInterstitialAd();
                    }

                    currentWallpaper = (Wallpaper) model;
                    // Setting this flag makes a later permission grant call shareWallpaper instead
                    // of downloadWallpaper.
                    shareRequested = true;
                    WallpaperActivity.this.progressCircle = progressCircle;

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || requestStoragePermission()) {
                        shareWallpaper(currentWallpaper, WallpaperActivity.this.progressCircle);
                    }
                }
            }, mWallpaperRecycler);
            mWallpaperRecycler.setAdapter(adapter);
            adapter.setLoadMoreListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // This first step runs on the next loop pass. If more pages remain, it appends
                    // a null placeholder row. Otherwise it puts the adapter into its loading
                    // state.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // totalPages is fixed from the first-page response. The listener
                            // captures it, and later responses never change it.
                            if (page < totalPages) {
                                WallpaperActivity.this.wallpapers.add(WallpaperActivity.this.wallpapers.size(), null);
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.setLoading(true);
                            }
                        }
                    });
                    // About 500 ms later, this step advances page and requests the next page as a
                    // non-first page. Its answer reaches the else branch below.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (page < totalPages) {
                                page++;
                                presenter.loadWallpapers(page, false, 2);
                            }
                        }
                    }, 500);
                }
            });
            // Scrolls to the wallpaper's index within its page, moved by one for every
            // LIST_AD_INTERVAL items before it. Position 65 gives 65 % 30 = 5; with an interval of
            // 4, that becomes 5 + 5 / 4 = 6.
            mWallpaperRecycler.scrollToPosition(position % 30 + (position % 30) / AppConfig.LIST_AD_INTERVAL);
        } else {
            // New items go in just before the trailing null placeholder, and then the last
            // element, that placeholder, is removed. For example, 30 items plus the null makes
            // size 31; inserting 30 at index 30 makes 61, and removing index 60 drops the null. An
            // empty response only removes the last element.
            if (wallpapers.size() > 0) {
                this.wallpapers.addAll(this.wallpapers.size() - 1, wallpapers);
            }
            this.wallpapers.remove(this.wallpapers.size() - 1);
            adapter.setLoading(false);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Presenter errors and loading notices are ignored, and nothing appears on screen.
     */
    @Override
    public void showError(String message) {
    }

    @Override
    public void showLoading(String message) {
    }

    @Override
    public void hideLoading() {
    }

    /**
     * The reward completes the premium flow by downloading the wallpaper stored when the download
     * was tapped.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        downloadWallpaper(currentWallpaper, progressCircle);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.d("video", "left application");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // A new video is loaded after each close, so the next premium dialog can find one ready.
        loadRewardedAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        Log.d("video", "loaded");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d("video", "loaded");
    }

    private void loadRewardedAd() {
        // AppConfig.TEST_MODE chooses between the test and production rewarded unit IDs.
        this.rewardedVideoAd.loadAd(getString(AppConfig.TEST_MODE ? R.string.id_bonificado_test : R.string.id_bonificado_prod), new AdRequest.Builder().build());
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.d("video", "opened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.d("video", "started");
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.d("video", "completed");
    }

    private void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showPremiumDialog() {
        android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage("You can download this image premium, watching a video?")
                .setPositiveButton(getString(R.string.accept), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // If no video has loaded yet, accepting does nothing.
                        if (rewardedVideoAd.isLoaded()) {
                            rewardedVideoAd.show();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Returns true only when write access is already granted. Otherwise it starts a request with
     * code 1, whose answer comes to onRequestPermissionsResult, and returns false. The list never
     * holds more than one entry.
     */
    private boolean requestStoragePermission() {
        int permissionState = ContextCompat.checkSelfPermission(WallpaperActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> permissions = new ArrayList<>();

        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(WallpaperActivity.this,
                    permissions.toArray(new String[permissions.size()]), 1);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // The map starts with the permission marked granted, and the actual results then
            // overwrite it. When grantResults is empty, as with an interrupted request, nothing
            // happens.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // The pending action resumes using the wallpaper and circle stored by the
                    // click handler.
                    if (shareRequested) {
                        shareWallpaper(currentWallpaper, progressCircle);
                    } else {
                        downloadWallpaper(currentWallpaper, progressCircle);
                    }
                } else {
                    // Android returns true here after an earlier denial that did not choose "don't
                    // ask again". In that case a dialog explains the need, and OK asks again.
                    // Otherwise only a toast appears.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        new AlertDialog.Builder(this)
                                .setMessage("The application needs the permission to download the image")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestStoragePermission();
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Toast.makeText(WallpaperActivity.this, "The application needs the permission to download the image", Toast.LENGTH_LONG).show();
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    } else {
                        Toast.makeText(this, "The application needs the permission to download the image", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private void saveImage(Wallpaper wallpaper, Bitmap bitmap, FABProgressCircle progressCircle) {
        // The name combines the wallpaper's name and extension, but the bytes are always JPEG at
        // quality 100, whatever that extension says.
        String fileName = wallpaper.getName() + "." + wallpaper.getExtension();
        File direct = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + "/Wallpapers");

        // The save proceeds only when the Pictures/Wallpapers directory already exists or mkdirs
        // creates it.
        if (direct.exists() || direct.mkdirs()) {
            File file = new File(direct, fileName);
            // try-with-resources closes the stream on every path. FileOutputStream replaces any
            // existing file of the same name. A false result from compress is turned into an
            // IOException, so it reaches the same error toast as write failures.
            try (OutputStream outputStream = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                    throw new IOException("Could not write " + file);
                }
                progressCircle.hide();
                Toast.makeText(getApplicationContext(), "Image saved correctly.", Toast.LENGTH_LONG).show();
                // Lets the media store index the new file, so gallery apps can list it.
                scanMediaFile(file.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                progressCircle.hide();
                Toast.makeText(getApplicationContext(), "The image could not be saved.", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void shareWallpaper(Wallpaper wallpaper, FABProgressCircle progressCircle) {

        Glide.with(getApplicationContext())
                .asBitmap()
                .apply(new RequestOptions()
                        .encodeFormat(Bitmap.CompressFormat.PNG).encodeQuality(100))
                .load(wallpaper.getUrl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // insertImage adds the bitmap to the media store and returns its content
                        // URI as a string, or null when the insert fails.
                        String path = MediaStore.Images.Media.insertImage(getContentResolver(),
                                bitmap, wallpaper.getName(), null);
                        if (path == null) {
                            progressCircle.hide();
                            Toast.makeText(getApplicationContext(), "The image could not be shared.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        Uri bmpUri = Uri.parse(path);
                        // The send intent carries the media store URI as EXTRA_STREAM, and
                        // startActivity is called on it directly, without a chooser.
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                        startActivity(shareIntent);
                        progressCircle.hide();
                    }
                });
    }

    private void downloadWallpaper(Wallpaper wallpaper, FABProgressCircle progressCircle) {

        // Glide delivers the loaded bitmap to onResourceReady, which hands it to saveImage
        // together with the wallpaper and circle captured from the arguments.
        Glide.with(getApplicationContext())
                .asBitmap()
                .apply(new RequestOptions()
                        .encodeFormat(Bitmap.CompressFormat.PNG).encodeQuality(100))
                .load(wallpaper.getUrl())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        saveImage(wallpaper, bitmap, progressCircle);
                    }
                });
    }

    private void scanMediaFile(String path) {
        // Broadcasting the file URI asks the media scanner to index that single file.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        WallpaperActivity.this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Creates one interstitial per activity. Its listener closes the "Loading Ad" dialog once the
     * ad opens or closes, and starts loading the next ad after a close.
     */
    public void createInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(AppConfig.TEST_MODE ? R.string.id_interstitial_test : R.string.id_interstitial_prod));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onAdClosed() {
                loadInterstitialAd();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * The non-cancelable dialog covers the one-second wait before the interstitial appears. The ad
     * listener dismisses it, not this method.
     */
    public void showAdLoadingDialog() {
        progressDialog = new ProgressDialog(this);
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

}
