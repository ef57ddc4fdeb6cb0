/*
 * Shows one skin, whose id comes from the launching intent, as a 3D model in a GL surface view,
 * with counters, like, share and install controls around it. StatView delivers the download, like,
 * view and install counts, and PrevView delivers the skin bitmap that replaces the renderer's
 * placeholder texture and enables share and install. Walking and 3D spin toggles drive the
 * renderer, the spin through a self-reposting Handler runnable, and both are kept in shared
 * preferences. Like state is kept per skin through the SkinData DAO. Sticky ToastEvents are
 * received only between onStart and onStop.
 */
package com.pelravo.skmine.sfm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.pelravo.skmine.sfm.api.ControllerApi;
import com.pelravo.skmine.sfm.api.SkinsInfoData;
import com.pelravo.skmine.sfm.database.SkinData;
import com.pelravo.skmine.sfm.database.SkinDataDao;
import com.pelravo.skmine.sfm.eventbus.ToastEvent;
import com.pelravo.skmine.sfm.minecraftskinrender.MinecraftSkinRenderer;
import com.pelravo.skmine.sfm.minecraftskinrender.MinecraftUtils;
import com.pelravo.skmine.sfm.minecraftskinrender.SkinGLSurfaceView;
import com.pelravo.skmine.sfm.minecraftskinrender.SkinRender;
import com.pelravo.skmine.sfm.share.InstallSkinPackToMine;
import com.pelravo.skmine.sfm.viewm.PrevView;
import com.pelravo.skmine.sfm.viewm.RewModel;
import com.pelravo.skmine.sfm.viewm.StatView;

import java.text.DecimalFormat;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreviewActivity extends AppCompatActivity {

    private static final String ARG_PARAM1 = "param1";
    private SkinGLSurfaceView mGLSurfaceView;
    MinecraftSkinRenderer mRenderer;
    CheckBox check3drotation_box;
    CheckBox walk_box;
    Toolbar toolbar;
    /**
     * Filled from each StatView update; mLikes is also raised locally when a like is first sent to
     * the server, and the next update overwrites that local value.
     */
    int mDownloads;
    int mViews;
    int mLikes;
    int mInstalls;
    TextView downloads_count;
    TextView views_count;
    TextView likes_count;
    TextView installs_count;
    String skinTitle;
    private int skinId;
    private Handler handler;
    ProgressBar progressBar;
    ProgressBar progressBar2;
    ProgressBar progressBar3;
    ProgressBar progressBar4;
    ProgressBar progressBar5;
    ImageButton share;
    ImageButton likeButton;
    AppCompatButton installButton;
    TextView sizeTextView;
    TextView runing;
    TextView rotation;
    /**
     * Stays null until PrevView delivers a bitmap, and the install button ignores taps until then.
     */
    private Bitmap mMainBitmap;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    RewModel rew;
    /**
     * Read from the "walking" and "check_3d" preferences; both stay false when the preferences are
     * unavailable.
     */
    boolean walk_sharedpref;
    boolean check3d;
    /**
     * Grows by one per rotateModel tick without wrapping, so 360 ticks give 360 rather than 0.
     */
    int rotationAngle;
    Runnable rotateModel;
    Runnable setWalking;
    /**
     * Carried across instance state under the key "count"; nothing else in this class assigns it.
     */
    Parcelable pos;
    StatView statView;
    private SkinDataDao mDatabase;
    PrevView model;
    LiveData<SkinsInfoData> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment);
        // The intent must carry extras; a missing "pos" key gives id 0.
        skinId = getIntent().getExtras().getInt("pos");
        skinTitle = getResources().getString(R.string.skin);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(skinTitle + " #" + skinId);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The same manager later decides whether rewarded ads are loaded at all.
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());

        likes_count = findViewById(R.id.textView3);
        downloads_count = findViewById(R.id.textView5);
        views_count = findViewById(R.id.textView8);
        installs_count = findViewById(R.id.textView4);
        sizeTextView = findViewById(R.id.textView20);
        runing = findViewById(R.id.textView21);
        rotation = findViewById(R.id.textView22);
        runing.setVisibility(View.GONE);
        rotation.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar);
        progressBar2 = findViewById(R.id.progressBar2);
        progressBar3 = findViewById(R.id.progressBar3);
        progressBar4 = findViewById(R.id.progressBar4);
        progressBar5 = findViewById(R.id.progressBar5);
        mDatabase = MyApp.getDaoSession().getSkinDataDao();
        // Turns on only the four stat spinners; the first progressBar is hidden separately once
        // the skin bitmap arrives.
        setProgressBarStatus(true);
        mGLSurfaceView = findViewById(R.id.render);
        likeButton = findViewById(R.id.imageButton3);
        share = findViewById(R.id.imageButton);
        check3drotation_box = findViewById(R.id.rot3d);
        installButton = findViewById(R.id.installbutton);
        // The renderer starts on the R.raw.nullchar resource, and updateTextureExtras later swaps
        // in the downloaded skin.
        mRenderer = new MinecraftSkinRenderer(this, R.raw.nullchar, true);
        // 8 bits for each RGBA channel, a 16-bit depth buffer and no stencil; the alpha channel,
        // RGBA_8888 surface format and top z-order let the model be drawn with transparency.
        mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mGLSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        mGLSurfaceView.setZOrderOnTop(true);
        mGLSurfaceView.setRenderer(mRenderer, getResources().getDisplayMetrics().density);
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        mGLSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and move turn superRun on and up and cancel turn it off, so it is on only
                // while a finger is on the view; returning false leaves the event unconsumed, so
                // the view's own touch handling still runs.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mRenderer.setSuperRun(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mRenderer.setSuperRun(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        mRenderer.setSuperRun(false);

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mRenderer.setSuperRun(false);
                        break;
                }

                return false;
            }
        });
        handler = new Handler();
        // This adds one degree per tick and reposts itself every 8 ms, at most about 125 degrees a
        // second. It stops when rotation3dstart(false) removes it, which also resets the angle to
        // 0, or when the activity is destroyed.
        rotateModel = new Runnable() {
            @Override
            public void run() {
                mRenderer.setYRotate(rotationAngle);
                rotationAngle++;
                handler.postDelayed(rotateModel, 8);
            }
        };

        // Posted 400 ms after creation, it applies the stored walking value to the character
        // directly.
        setWalking =
                new Runnable() {
                    @Override
                    public void run() {
                        mRenderer.mCharacter.SetRunning(walk_sharedpref);
                    }
                };

        walk_box = findViewById(R.id.checkBox2);
        // Checked before any listener exists. When the stored value is also true, the later
        // setChecked(walk_sharedpref) changes nothing and fires no listener, so the delayed
        // setWalking runnable is what applies walking to the character.
        walk_box.setChecked(true);
        if (MyApp.getSharedPreferences() != null) {
            check3d = MyApp.getSharedPreferences().getBoolean("check_3d", false);
            walk_sharedpref = MyApp.getSharedPreferences().getBoolean("walking", false);
        }
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The permission request does not block: the export fragment is added in the same
                // tap, whatever the user answers.
                if (mMainBitmap != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(PreviewActivity.this, Manifest.permission.POST_NOTIFICATIONS) != (PackageManager.PERMISSION_GRANTED)) {
                            PermissionManager.setPostNotificationPermission(PreviewActivity.this);
                        }
                    } else {
                        if (ContextCompat.checkSelfPermission(PreviewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != (PackageManager.PERMISSION_GRANTED)) {
                            PermissionManager.setWriteExternalPermission(PreviewActivity.this);
                        }
                    }
                    String tag_export = "export_fragment";
                    // The tag lookup stops repeated taps from stacking export fragments.
                    // commitAllowingStateLoss lets the commit go through even after state has been
                    // saved.
                    if (getSupportFragmentManager().findFragmentByTag(tag_export) == null) {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.add(ExportFragment.newInstance(skinId, mDownloads, mInstalls, mMainBitmap), tag_export);
                        fragmentTransaction.commitAllowingStateLoss();
                    }
                }
            }
        });
        // Sets the heart from the stored record; with no record the layout's default icon stays.
        SkinData dataskin = mDatabase.queryBuilder().where(SkinDataDao.Properties.Id.eq(skinId)).unique();
        if (dataskin != null) {
            boolean isLS = dataskin.getIsLike();
            if (!isLS) {
                likeButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            } else {
                likeButton.setImageResource(R.drawable.ic_favorite_black_24dp);
            }
        }
        walk_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mRenderer.mCharacter.SetRunning(isChecked);
                if (MyApp.getSharedPreferences() != null) {
                    MyApp.getSharedPreferences().edit().putBoolean("walking", isChecked).apply();

                }
            }
        });
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                didTapButton(likeButton);
                // The server is told about a like only once per stored record: after like, unlike
                // and like again, setLikes runs once and mLikes rises once. Unliking changes only
                // the local record and the icon, and the counter is never lowered.
                SkinData data = mDatabase.queryBuilder().where(SkinDataDao.Properties.Id.eq(skinId)).unique();

                if (data == null) {
                    mDatabase.insertOrReplace(new SkinData((long) skinId, 0, 0, true, false, true, false, false));
                    likeButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                    ControllerApi.setLikes(skinId);
                    mLikes++;
                    updateLikesTextView(mLikes);
                    return;
                }
                if (!data.getIsLike()) {
                    if (!data.getServerLike()) {
                        data.setServerLike(true);
                        ControllerApi.setLikes(skinId);
                        mLikes++;
                        updateLikesTextView(mLikes);
                    }
                    data.setIsLike(true);
                    mDatabase.update(data);
                    likeButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                } else {
                    data.setIsLike(false);
                    mDatabase.update(data);
                    likeButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                }

            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Bitmap bitmapHeadFront = SkinRender.renderBodyFront(mMainBitmap);
                    MinecraftUtils.shareSkin(PreviewActivity.this, bitmapHeadFront, skinId, skinTitle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        check3drotation_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The choice is saved first, then the rotation loop is started or stopped.
                rot3dcheck(isChecked);
                rotation3dstart(isChecked);
            }
        });
        handler.postDelayed(setWalking, 400);
        // These calls come after the listeners are attached, so a changed value fires them. The
        // walk listener then rewrites "walking", and the rotation listener saves "check_3d" and
        // starts the spin loop.
        walk_box.setChecked(walk_sharedpref);
        check3drotation_box.setChecked(check3d);
        // The view is counted only on a fresh start, not when the activity is recreated with saved
        // state.
        if (savedInstanceState == null) {

            ControllerApi.setViews(skinId);
        }

        statView = ViewModelProviders.of(this).get(StatView.class);
        data = statView.getData(skinId);
        data.observe(this, new Observer<SkinsInfoData>() {
            @Override
            public void onChanged(SkinsInfoData data) {
                // A null update leaves the counters unchanged and the stat spinners visible.
                if (data == null) return;

                // Each update replaces all four counters, including any local like increment.
                mDownloads = Integer.valueOf(data.downloads);
                mLikes = Integer.valueOf(data.likes);
                mViews = Integer.valueOf(data.views);
                mInstalls = Integer.valueOf(data.installs);
                updateDownloadTextView(mDownloads);
                updateInstallTextView(mInstalls);
                updateLikesTextView(mLikes);
                updateViewTextView(mViews);
                setProgressBarStatus(false);
            }
        });
        model = new ViewModelProvider(this).get(PrevView.class);
        // PrevView is keyed by the skin id as a string.
        model.initMain(String.valueOf(skinId));
        model.getMainBitmap().observe(this, new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bitmap) {
                // Null bitmaps are ignored, so the current texture and size text stay as they are.
                if (bitmap != null) {
                    mMainBitmap = bitmap;
                    mRenderer.updateTextureExtras(bitmap);
                    // Shows the pixel size, for example "64 x 64".
                    sizeTextView.setText(String.valueOf(bitmap.getWidth()) + " x " + String.valueOf(bitmap.getHeight()));
                    PreviewActivity.this.progressBar.setVisibility(View.GONE);
                }
            }
        });

        // Without consent rew stays null, which onDestroy checks before clearing it.
        if (googleMobileAdsConsentManager.canRequestAds()) {
            rew = new ViewModelProvider(this).get(RewModel.class);
            rew.loadRewardedAds(this);
        }
        // Null values are ignored; after each non-null pair is handled, resetUriAfterCreatePack is
        // called.
        InstallSkinPackToMine.getUriAfterCreatePack().observe(this, new Observer<Pair<Uri, Integer>>() {
            @Override
            public void onChanged(Pair<Uri, Integer> uriIntegerPair) {

                if (uriIntegerPair != null) {
                    try {
                        Intent installIntent = new Intent();
                        installIntent.setAction(android.content.Intent.ACTION_VIEW);
                        // The grant flags pass access to the pack's URI on to whichever app the
                        // user picks in the chooser.
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        installIntent.setDataAndType(uriIntegerPair.getFirst(), "application/octet-stream");
                        startActivity(Intent.createChooser(installIntent, getResources().getString(R.string.export_to)));
                        Toast.makeText(PreviewActivity.this, getResources().getString(R.string.export_to), Toast.LENGTH_SHORT).show();

                    } catch (ActivityNotFoundException e) {
                        // Reached when no app can open the pack; the error toast replaces the
                        // chooser.
                        e.printStackTrace();
                        Toast.makeText(PreviewActivity.this, getResources().getString(R.string.error_instal_mc), Toast.LENGTH_SHORT).show();
                    }
                    InstallSkinPackToMine.resetUriAfterCreatePack();
                }
            }
        });
    }

    /**
     * true shows and false hides spinners two to five; the first progressBar is never touched
     * here.
     */
    private void setProgressBarStatus(boolean stat) {
        if (!stat) {
            progressBar2.setVisibility(View.GONE);
            progressBar3.setVisibility(View.GONE);
            progressBar4.setVisibility(View.GONE);
            progressBar5.setVisibility(View.GONE);
        } else {
            progressBar2.setVisibility(View.VISIBLE);
            progressBar3.setVisibility(View.VISIBLE);
            progressBar4.setVisibility(View.VISIBLE);
            progressBar5.setVisibility(View.VISIBLE);

        }
    }

    private void updateLikesTextView(int count) {
        likes_count.setText(format(count));
    }

    private void updateInstallTextView(int count) {
        installs_count.setText(format(count));
    }

    private void updateDownloadTextView(int count) {
        downloads_count.setText(format(count));
    }

    private void updateViewTextView(int count) {
        views_count.setText(format(count));
    }

    /**
     * The view parameter is not used; likeButton is always the one animated.
     */
    public void didTapButton(View button) {
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.5, 10);
        myAnim.setInterpolator(interpolator);
        likeButton.startAnimation(myAnim);
    }

    public static String format(double value) {
        // Values up to 999, negatives included, are printed as truncated whole numbers, so 999.9
        // gives "999".
        if (value <= 999) return String.valueOf((int) value);
        final String[] units = new String[]{"", "K", "M", "B", "T", "P", "E"};
        // The thousands exponent is taken as floor(log10(value) / 3); for example 1234 gives 1,
        // and 1.234 formatted as "#.#" gives "1.2K", while 2,000,000 gives 2 and "2M".
        int digitGroups = (int) (Math.log10(value) / Math.log10(1000));
        return String.format("%s%s", new DecimalFormat("#.#").format(value / Math.pow(1000, digitGroups)), units[digitGroups]);
    }

    /**
     * Stores the spin choice under "check_3d" so the next preview opens with the same setting.
     */
    private void rot3dcheck(boolean isChecked) {
        check3d = isChecked;
        if (MyApp.getSharedPreferences() != null) {
            MyApp.getSharedPreferences().edit().putBoolean("check_3d", check3d).apply();
        }
    }

    /**
     * Posting while checked starts the self-reposting rotateModel loop. Unchecking removes it and
     * puts the model back to rotation 0.
     */
    private void rotation3dstart(boolean isChecked) {
        if (isChecked) {
            handler.post(rotateModel);
        } else {
            rotationAngle = 0;
            handler.removeCallbacks(rotateModel);
            mRenderer.setYRotate(0f);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores pos under "count"; onRestoreInstanceState reads it back.
        outState.putParcelable("count", pos);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        pos = savedInstanceState.getParcelable("count");

    }

    @Override
    protected void onDestroy() {
        if (rew != null) {
            rew.cleardata();
        }
        if (model != null) {
            model.cleardata();
        }
        if (statView != null) {
            statView.cleardata();
        }
        // The rotation loop and a pending walk update end with this screen.
        handler.removeCallbacksAndMessages(null);
        // Clearing the store calls onCleared on this activity's view models, so a recreated screen
        // also gets new ones and loads its data again.
        getViewModelStore().clear();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means sticky events posted while the
        // screen is stopped arrive on the next start.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    /**
     * Sticky events are delivered on the main thread. Events with null data are neither shown nor
     * removed, so they stay sticky.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ToastEvent event) {
        if (event.data != null) {
            String TAG = "toast_fragment";
            // When a toast fragment is already showing, no second one is added, but the event is
            // still removed, so that message is dropped.
            if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(ToastFragment.newInstance(event.data, event.imgStat), TAG);
                fragmentTransaction.commitAllowingStateLoss();
            }
            EventBus.getDefault().removeStickyEvent(event);
        }
    }
}
