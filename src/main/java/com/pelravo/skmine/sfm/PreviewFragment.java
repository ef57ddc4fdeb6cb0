/*
 * Shows one skin, picked by its numeric id, in a dialog with a live 3D model, four stat counters
 * and install, download, like and share actions. onCreateView wires everything: it sets up the GL
 * surface and renderer, restores the walk and rotation toggles from shared preferences, and
 * subscribes to two activity-scoped view models, one delivering the skin bitmap and one the server
 * counters. Each action looks up a local SkinDataDao row keyed by the id and uses that row's flags
 * to decide whether to call the server counter again, then bumps the on-screen count itself. A
 * Handler drives a delayed walk setup and a self-repeating rotation loop.
 */
package com.pelravo.skmine.sfm;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.pelravo.skmine.sfm.api.ControllerApi;
import com.pelravo.skmine.sfm.api.SkinsInfoData;
import com.pelravo.skmine.sfm.database.SkinData;
import com.pelravo.skmine.sfm.database.SkinDataDao;
import com.pelravo.skmine.sfm.eventbus.ShowAds;
import com.pelravo.skmine.sfm.minecraftskinrender.MinecraftSkinRenderer;
import com.pelravo.skmine.sfm.minecraftskinrender.MinecraftUtils;
import com.pelravo.skmine.sfm.minecraftskinrender.SkinGLSurfaceView;
import com.pelravo.skmine.sfm.minecraftskinrender.SkinRender;
import com.pelravo.skmine.sfm.share.DownloadBitmapToGallery;
import com.pelravo.skmine.sfm.share.InstallSkinToMine;
import com.pelravo.skmine.sfm.viewm.PrevView;
import com.pelravo.skmine.sfm.viewm.StatView;
import com.obsez.android.lib.filechooser.ChooserDialog;

import java.io.File;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class PreviewFragment extends DialogFragment {

    /**
     * Bundle key under which newInstance stores the skin id for onCreate to read back.
     */
    private static final String ARG_POSITION = "param1";

    /**
     * Skin id: database primary key, argument to every ControllerApi call, PrevView key and the
     * number shown in the title and saved file name.
     */
    private int mPosition;
    /**
     * Stays null until the PrevView observer delivers the skin, so install and download taps
     * before then do nothing.
     */
    private Bitmap mMainBitmap;
    AppCompatButton installButton;
    AppCompatButton downloadButton;
    ImageButton exitButton;
    ImageButton likeButton;
    ImageButton share;

    /**
     * Mirrors the check_3d preference; updated by rot3dcheck whenever the rotation box changes.
     */
    boolean check3d;


    TextView textView;
    TextView downloads_count;
    TextView installs_count;
    TextView views_count;
    TextView likes_count;


    private SkinDataDao mDatabase;


    private OnFragmentInteractionListener mListener;

    LinearLayout settings;
    TextView mine_status_textview;

    public PreviewFragment() {
        // Required empty public constructor
    }


    public static PreviewFragment newInstance(int position) {
        // Arguments survive fragment recreation, unlike constructor parameters, which is why the
        // id travels in a Bundle.
        PreviewFragment fragment = new PreviewFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

// hide to default title for Dialog
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);


        return dialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // setStyle only takes effect if called before the dialog is built in onCreateDialog, so it
        // belongs in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog2);
        if (getArguments() != null) {
            // Without arguments mPosition stays 0.
            mPosition = getArguments().getInt(ARG_POSITION);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only delegates; mPosition comes back from the arguments bundle in onCreate, so nothing
        // extra is saved.
        super.onSaveInstanceState(outState);
    }

    ProgressBar progressBar2;
    ProgressBar progressBar3;
    ProgressBar progressBar4;
    ProgressBar progressBar5;
    ProgressBar progressBar;

    /**
     * Local copies of the server counters, set by the StatView observer and incremented after each
     * successful action so the display changes without a refetch.
     */
    int mLikes;
    int mInstalls;
    int mDownloads;
    int mViews;
    CheckBox walk_box;
    LiveData<SkinsInfoData> data;
    CheckBox check3drotation_box;

    /**
     * The render surface and its renderer are created per view; the touch, rotation and walk code
     * all reach the model through mRenderer.
     */
    private SkinGLSurfaceView mGLSurfaceView;
    MinecraftSkinRenderer mRenderer;
    PrevView model;
    StatView statView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment, container, false);
        likes_count = view.findViewById(R.id.textView3);
        downloads_count = view.findViewById(R.id.textView5);
        views_count = view.findViewById(R.id.textView8);
        installs_count = view.findViewById(R.id.textView4);

        mDatabase = MyApp.getDaoSession().getSkinDataDao();


        progressBar = view.findViewById(R.id.progressBar);
        progressBar2 = view.findViewById(R.id.progressBar2);
        progressBar3 = view.findViewById(R.id.progressBar3);
        progressBar4 = view.findViewById(R.id.progressBar4);
        progressBar5 = view.findViewById(R.id.progressBar5);
        // The four stat spinners stay visible until the first counter data arrives.
        setProgressBarStatus(true);

        mGLSurfaceView = view.findViewById(R.id.render);
        exitButton = view.findViewById(R.id.imageButton2);
        likeButton = view.findViewById(R.id.imageButton3);
        share = view.findViewById(R.id.imageButton);
        settings = view.findViewById(R.id.mine_settings_layout);
        check3drotation_box = view.findViewById(R.id.rot3d);

        installButton = view.findViewById(R.id.installbutton);

        textView = view.findViewById(R.id.textView2);
        mine_status_textview = view.findViewById(R.id.mine_status_text);

        // Built with the nullchar raw resource; the real skin texture is pushed in later by
        // updateTextureExtras.
        mRenderer = new MinecraftSkinRenderer(getContext(), R.raw.nullchar, false);

        // Requests 8 bits per RGBA channel, a 16-bit depth buffer and no stencil; together with
        // the RGBA_8888 holder format the surface keeps an alpha channel.
        mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mGLSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        mGLSurfaceView.setZOrderOnTop(true);

        // The display density is handed to the surface along with the renderer.
        mGLSurfaceView.setRenderer(mRenderer, getResources().getDisplayMetrics().density);
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        // Down and move set super-run on, up and cancel set it off; returning false leaves the
        // event unconsumed so the surface's own touch handling still runs.
        mGLSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
                    default:
                        break;
                }
                return false;
            }
        });

        // Default 0 matches no branch in setMineStatusText, so the layout's text stays.
        setMineStatusText(MyApp.getSharedPreferences().getInt("select_mine", 0));

        skinTitle = getString(R.string.skins);

        handler = new Handler();
        // Self-repeating loop: each run sets the model's Y rotation, advances yRotation by one and
        // re-posts itself 8 ms later. It stops once the fragment is no longer added or when
        // rotation3dstart removes it.
        rotateModel = new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    mRenderer.setYRotate(yRotation);
                    yRotation++;
                    handler.postDelayed(rotateModel, 8);
                }
            }
        };

        // Posted with a 400 ms delay below so the saved walking state reaches the character even
        // when the checkbox listener does not fire.
        setWalking = new Runnable() {
            @Override
            public void run() {
                mRenderer.mCharacter.SetRunning(walk_sharedpref);
            }
        };

        textView.setText(skinTitle + " #" + mPosition);
        walk_box = view.findViewById(R.id.checkBox2);
        // Set before the listener exists, so this call writes no preference; the saved value is
        // applied at the later setChecked.
        walk_box.setChecked(true);
        check3d = MyApp.getSharedPreferences().getBoolean("check_3d", false);
        walk_sharedpref = MyApp.getSharedPreferences().getBoolean("walking", false);

        // Install posts a ShowAds event with code 1 on every tap, even before the bitmap is
        // loaded.
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ShowAds(1));
                if (mMainBitmap != null) {
                    InstallSkinToMine.Install(getContext(), mMainBitmap);
                    // Each action re-queries the row by id rather than caching it, so changes made
                    // by the other buttons are seen.
                    SkinData s = mDatabase.queryBuilder().where(SkinDataDao.Properties.Id.eq(mPosition)).unique();
                    // No row yet: one is created and the install counted; with a row, its
                    // server-install flag decides whether the server counter is called again.
                    if (s == null) {
                        mDatabase.insertOrReplace(new SkinData(Long.valueOf(mPosition), 0, 0, false, false, false, false, true));//UPDATE DATABASE
                        ControllerApi.setInstalls(mPosition);
                        mInstalls++;
                        updateInstallTextView(mInstalls);
                    } else {
                        if (!s.getServerInstall()) {
                            s.setServerInstall(true);
                            ControllerApi.setInstalls(mPosition);
                            mInstalls++;
                            updateInstallTextView(mInstalls);
                            mDatabase.update(s);
                        }
                    }
                }
            }
        });
        downloadButton = view.findViewById(R.id.downloadbutton);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ShowAds(2));
                if (mMainBitmap != null) {
                    // Without the storage permission this tap only asks for it; nothing is saved,
                    // so the user has to tap again once it is granted.
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        PermissionManager.writeExternalPermission(getContext());
                    } else {
                        SkinData s = mDatabase.queryBuilder().where(SkinDataDao.Properties.Id.eq(mPosition)).unique();
                        if (s == null) {
                            mDatabase.insertOrReplace(new SkinData(Long.valueOf(mPosition), 0, 0, false, true, false, true, false));//first
                            ControllerApi.setDownloads(mPosition);
                            mDownloads++;
                            updateDownloadTextView(mDownloads);
                        } else {
                            if (!s.getServerDownload()) {
                                s.setServerDownload(true);
                                ControllerApi.setDownloads(mPosition);
                                mDownloads++;
                                updateDownloadTextView(mDownloads);
                                mDatabase.update(s);
                            }
                        }
                        // Runs on every permitted tap, even when the counter was not bumped; the
                        // file name is the skins string plus the id.
                        DownloadBitmapToGallery.downloaderSkin(getString(R.string.skins) + " " + mPosition, getContext(), mMainBitmap);
                    }
                }
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel dismisses the dialog, which in turn detaches the fragment and runs
                // onDetach.
                getDialog().cancel();
            }
        });

        // Only the like icon is restored from the local row; with no row the layout's default icon
        // stays.
        SkinData s = mDatabase.queryBuilder().where(SkinDataDao.Properties.Id.eq(mPosition)).unique();
        if (s != null) {
            if (!s.getIsLike()) {
                likeButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
            } else {
                likeButton.setImageResource(R.drawable.ic_favorite_black_24dp);
            }
        }


        walk_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Applies the state straight to the character and saves it as the walking
                // preference read on the next open.
                mRenderer.mCharacter.SetRunning(isChecked);
                MyApp.getSharedPreferences().edit().putBoolean("walking", isChecked).apply();
            }
        });


        // Toggles the local like flag. The server like is called only when the row's server-like
        // flag is false, and unliking never decrements mLikes or the server count.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bounce animation plays on every tap, before the database work.
                didTapButton(likeButton);
                SkinData s = mDatabase.queryBuilder().where(SkinDataDao.Properties.Id.eq(mPosition)).unique();

                if (s == null) {
                    mDatabase.insertOrReplace(new SkinData(Long.valueOf(mPosition), 0, 0, true, false, true, false, false));

                    likeButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                    ControllerApi.setLikes(mPosition);
                    mLikes++;
                    updateLikesTextView(mLikes);
                } else {
                    if (!s.getIsLike()) {
                        if (!s.getServerLike()) {
                            s.setServerLike(true);
                            ControllerApi.setLikes(mPosition);
                            mLikes++;
                            updateLikesTextView(mLikes);
                        }

                        s.setIsLike(true);
                        mDatabase.update(s);

                        likeButton.setImageResource(R.drawable.ic_favorite_black_24dp);
                    } else {

                        s.setIsLike(false);

                        mDatabase.update(s);

                        likeButton.setImageResource(R.drawable.ic_favorite_border_black_24dp);
                    }
                }
            }
        });


        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Renders the front of the body from the current skin; any exception is only
                    // printed, so a failed share shows nothing to the user.
                    MinecraftUtils.shareSkin(getContext(), SkinRender.renderBodyFront(mMainBitmap), mPosition, skinTitle);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        check3drotation_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the preference first, then starts or stops the rotation loop.
                rot3dcheck(isChecked);
                rotation3dstart(isChecked);


            }
        });


        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(v);
            }
        });

        // Gives the renderer time before setting its character's running state from the saved
        // preference.
        handler.postDelayed(setWalking, 400);


        // These setChecked calls fire the listeners only when the value differs from the current
        // state, e.g. a saved rotation of true starts the loop here.
        walk_box.setChecked(walk_sharedpref);
        check3drotation_box.setChecked(check3d);


        // Counts a view only on a fresh open, not when the fragment is recreated with saved state.
        if (savedInstanceState == null)
            ControllerApi.setViews(mPosition);

        // Activity-scoped, so the same StatView instance is returned until onDetach clears the
        // store.
        statView = ViewModelProviders.of(getActivity()).get(StatView.class);
        data = statView.getData(mPosition);


        // Observers end with this fragment, while the view models belong to the activity.
        // onDetach clears the activity's ViewModelStore so the next preview gets new view models.
        data.observe(this, new Observer<SkinsInfoData>() {
            @Override
            public void onChanged(SkinsInfoData info) {

                // The counters arrive as text and are parsed with Integer.valueOf, so each must be
                // plain decimal integer text or a NumberFormatException is thrown.
                mDownloads = Integer.valueOf(info.downloads);
                mLikes = Integer.valueOf(info.likes);
                mViews = Integer.valueOf(info.views);
                mInstalls = Integer.valueOf(info.installs);
                updateDownloadTextView(mDownloads);
                updateInstallTextView(mInstalls);
                updateLikesTextView(mLikes);
                updateViewTextView(mViews);
                // Hides the four stat spinners once real numbers are shown.
                setProgressBarStatus(false);


            }
        });

        model = new ViewModelProvider(getActivity()).get(PrevView.class);
        // The id is passed as a string key for the bitmap load.
        model.initMain(String.valueOf(mPosition));
        model.getMainBitmap().observe(this, new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bitmap) {
                mMainBitmap = bitmap;
                // The renderer switches from its starting texture to the downloaded skin, and the
                // main spinner is hidden.
                mRenderer.updateTextureExtras(mMainBitmap);
                progressBar.setVisibility(View.GONE);
            }
        });


        return view;
    }

    /**
     * true shows and false hides the four counter spinners; the main progressBar is handled
     * separately by the bitmap observer.
     */
    private void setProgressBarStatus(boolean status) {
        if (!status) {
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
     * Maps 1, 2 and 3 to the three label strings; 0 or any other value leaves the current text
     * untouched.
     */
    private void setMineStatusText(int status) {
        if (status != 0) {
            if (status == 1) mine_status_textview.setText(getString(R.string.origin));
            if (status == 2) mine_status_textview.setText(getString(R.string.trial));
            if (status == 3) mine_status_textview.setText(getString(R.string.custom));
        }
    }


    /**
     * Suffixes indexed by powers of 1000; callers pass ints, so at most index 3 (B) is reached.
     */
    private static final String[] NAMES = new String[]{
            "", "K", "M", "B", "T", "P", "E"};
    private static final DecimalFormat FORMAT = new DecimalFormat("#.#");

    /**
     * Values up to 999 print as a truncated integer. Above that, the power of 1000 comes from
     * log10(value)/3; for 2345678 that is about 2.12, index 2, and 2345678/1000000 formatted with
     * one decimal gives "2.3M". 1500 gives "1.5K".
     */
    public static String format(double value) {
        if (value <= 999) {
            return String.valueOf((int) value);
        } else {
            int number = (int) (Math.log10(value) / Math.log10(1000));
            double sf = (value / Math.pow(1000, number));
            return String.format("%s%s", FORMAT.format(sf), NAMES[number]);
        }
    }


    private void showPopupMenu(View view) {
        // Both installs are checked once, before the menu opens, and the results are captured for
        // the toasts.
        boolean originalFinded = isAppInstalled(getContext(), "com.mojang.minecraftpe");
        boolean trialFinded = isAppInstalled(getContext(), "com.mojang.minecrafttrialpe");
        PopupMenu popup = new PopupMenu(getContext(), view);
        popup.inflate(R.menu.popupmenu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // One editor is shared by all three items; menu3 uses it later, inside the chooser
                // callback.
                SharedPreferences.Editor e = MyApp.getSharedPreferences().edit();
                switch (item.getItemId()) {
                    case R.id.menu1:
                        // Choices 1 and 2 are stored even when the matching app is missing; the
                        // toast only reports whether it was found.
                        e.putInt("select_mine", 1);

                        e.apply();
                        setMineStatusText(1);
                        if (originalFinded) {
                            Toast.makeText(getContext(), R.string.findedOriginal, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), R.string.nofindedOriginal, Toast.LENGTH_SHORT).show();
                        }

                        return true;
                    case R.id.menu2:
                        e.putInt("select_mine", 2);

                        e.apply();
                        setMineStatusText(2);
                        if (trialFinded) {
                            Toast.makeText(getContext(), R.string.findedTrial, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), R.string.nofindedTrial, Toast.LENGTH_SHORT).show();
                        }

                        return true;
                    case R.id.menu3:
                        // The chooser opens at the external storage root; selection 3 and the
                        // custom path are stored only once a path is chosen, so closing the
                        // chooser keeps the earlier choice.
                        new ChooserDialog(getContext())
                                .withFilter(true, false)
                                .withStartFile(String.valueOf(Environment.getExternalStorageDirectory()))
// to handle the result(s)
                                .withChosenListener(new ChooserDialog.Result() {
                                    @Override
                                    public void onChoosePath(String path, File pathFile) {
                                        Toast.makeText(getContext(), "FOLDER: " + path, Toast.LENGTH_SHORT).show();
                                        e.putString("select_mine_custom", path);
                                        e.putInt("select_mine", 3);
                                        e.apply();
                                        setMineStatusText(3);
                                    }
                                })

                                .build()
                                .show();
                        return true;
                    default:
                        return false;
                }
            }

        });

        popup.show();

    }

    public void didTapButton(View view) {
        // Always animates likeButton regardless of the view passed in.
        Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);


        // MyBounceInterpolator gets 0.5 and 10 and replaces the interpolator defined in the bounce
        // resource.
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.5, 10);
        myAnim.setInterpolator(interpolator);

        likeButton.startAnimation(myAnim);
    }


    /**
     * Forwards the uri to the host through the listener; it is a no-op between onDetach and the
     * next onAttach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener, otherwise attaching
        // throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;

        // Tells the host list which skin changed so its row can reflect new like or count state. A
        // host that is neither MainActivity nor FavoriteActivity is cast to TopActivity.
        if (getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).notifyAdapter(mPosition);
        else if (getActivity() instanceof FavoriteActivity) {
            ((FavoriteActivity) getActivity()).notifyAdapter(mPosition);
        } else ((TopActivity) getActivity()).notifyAdapter(mPosition);


        // Clearing the store makes the next preview build fresh PrevView and StatView instances
        // for its own id.
        getActivity().getViewModelStore().clear();

    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * is the false case.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Created in onCreateView; it runs both the delayed walk Runnable and the repeating rotation
     * Runnable.
     */
    private Handler handler;
    Runnable rotateModel;
    Runnable setWalking;
    /**
     * Advanced by one per rotation tick and passed to setYRotate; reset to 0 when rotation stops.
     */
    int yRotation;
    String skinTitle;
    /**
     * The walking preference read in onCreateView and applied by setWalking.
     */
    boolean walk_sharedpref;

    private void rot3dcheck(boolean status) {

        check3d = status;
        MyApp.getSharedPreferences().edit().putBoolean("check_3d", check3d).apply();

    }

    private void rotation3dstart(boolean status) {
        // The checkbox listener only fires on a real change, so only one rotateModel chain is
        // queued; posting twice would double the spin speed.
        if (status) {

            handler.post(rotateModel);

        } else {

            // Resetting the counter and the renderer together means the next start begins from the
            // front view.
            yRotation = 0;

            handler.removeCallbacks(rotateModel);
            mRenderer.setYRotate(0f);
        }

    }

    @Override
    public void onStart() {
        // The lifecycle overrides below only delegate; the rotation loop is instead bounded by the
        // isAdded check.
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
