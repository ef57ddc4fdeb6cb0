/*
 * Shows a dialog for exporting one skin bitmap in one of four ways: as a pack, as a single
 * install, saved to a folder picked in a file chooser, or saved to the gallery. When the consent
 * manager allows ad requests, it observes activity-scoped view models for a native ad, which fills
 * a placeholder layout, and for a rewarded ad. While a rewarded ad is held, an export button shows
 * the ad first, and the chosen export runs only once the ad is dismissed or fails to show. Each
 * export also updates the skin's row in the local SkinData table. It calls ControllerApi only when
 * no row exists for the skin id or the row's server flag is not yet set. Arguments packed by
 * newInstance are read in onCreate, before onCreateView builds the UI and wires the buttons.
 */
package com.pelravo.skmine.sfm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.pelravo.skmine.sfm.api.ControllerApi;
import com.pelravo.skmine.sfm.database.SkinData;
import com.pelravo.skmine.sfm.database.SkinDataDao;
import com.pelravo.skmine.sfm.share.DownloadBitmapToGallery;
import com.pelravo.skmine.sfm.share.InstallSkinPackToMine;
import com.pelravo.skmine.sfm.share.InstallSkinToMine;
import com.pelravo.skmine.sfm.viewm.NatModel;
import com.pelravo.skmine.sfm.viewm.RewModel;
import com.obsez.android.lib.filechooser.ChooserDialog;

import java.io.File;
import java.util.ArrayList;

public class ExportFragment extends AppCompatDialogFragment {

    // the fragment initialization parameters
    private static final String ARG_POSITION = "param1";
    /**
     * Bundle keys written by newInstance and read back in onCreate; they only need to match
     * between those two methods.
     */
    private static final String ARG_DOWNLOADS = "param3";
    private static final String ARG_INSTALLS = "param4";
    private static final String ARG_BITMAP = "param5";

    /**
     * Rewarded ad that is ready to show, or null when none has arrived or after it was dismissed;
     * the button handlers use this null to decide whether to run the export at once.
     */
    RewardedAd mRewardedAd;


    ImageButton exit;
    TextView textView;

    AppCompatButton origin;
    AppCompatButton trial;
    AppCompatButton gallery;
    AppCompatButton custom;

    private Bitmap mMainBitmap;
    private OnFragmentInteractionListener mListener;
    private SkinDataDao mDatabase;
    LinearLayoutCompat mNativeLayout;


    /**
     * Skin id, used as the database key, shown in the title and passed to every export helper.
     */
    int mPosition;
    int mDownloads;
    int mInstalls;

    /**
     * Option chosen by the last button press: 1 pack, 2 single install, 3 folder save, 4 gallery.
     * It is kept in a field because the ad's dismiss callback runs later and must know which
     * export to run.
     */
    int actionInt;

    NatModel nat;
    RewModel rew;

    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    public ExportFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the values in a Bundle so the system can rebuild the fragment through the empty
     * constructor with the same values; the bitmap is stored as a Parcelable.
     */
    public static ExportFragment newInstance(int position, int downloads, int installs, Bitmap main) {
        ExportFragment fragment = new ExportFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putInt(ARG_DOWNLOADS, downloads);
        args.putInt(ARG_INSTALLS, installs);
        args.putParcelable(ARG_BITMAP, main);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created, which happens after onCreate, so it
        // takes effect here.
        setStyle(STYLE_NO_TITLE, R.style.CustomDialog2);
        // Without arguments the counters and mPosition stay 0 and mMainBitmap stays null, so
        // options 1, 2 and 4 then do nothing.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
            mDownloads = getArguments().getInt(ARG_DOWNLOADS);
            mInstalls = getArguments().getInt(ARG_INSTALLS);
            mMainBitmap = getArguments().getParcelable(ARG_BITMAP);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.export_fragment, container, false);
        mDatabase = MyApp.getDaoSession().getSkinDataDao();
        origin = view.findViewById(R.id.original);
        trial = view.findViewById(R.id.trial);
        // The single-install button is hidden here, so option 2 can only be reached if it is shown
        // again.
        trial.setVisibility(View.GONE);
        custom = view.findViewById(R.id.custom);
        gallery = view.findViewById(R.id.installbutton);
        exit = view.findViewById(R.id.exit_button);
        textView = view.findViewById(R.id.textView11);
        mNativeLayout = view.findViewById(R.id.fl_adplaceholder);
        // Buttons start without the ad icon; it is added only once a rewarded ad arrives.
        setAdIcon(false);
        // On API 33 and later the folder-save button is hidden, and setAdIcon leaves it alone
        // while it is GONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            custom.setVisibility(View.GONE);
        }
        googleMobileAdsConsentManager =
                GoogleMobileAdsConsentManager.getInstance(requireActivity().getApplicationContext());

        textView.setText(getString(R.string.skin) + " #" + mPosition);
        // Without ad consent, nat and rew stay null and mRewardedAd is never set, so every button
        // runs its export directly.
        if (googleMobileAdsConsentManager.canRequestAds()) {


            // Both view models are scoped to the activity, so a loaded ad outlives this dialog and
            // can be picked up by the next one.
            nat = new ViewModelProvider(requireActivity()).get(NatModel.class);
            nat.loadNativeAds(requireActivity());
            // Each non-null native ad adds a new TemplateView that fills the placeholder and makes
            // the placeholder visible; a null value leaves the layout unchanged.
            nat.getNativeAd().observe(this, new Observer<NativeAd>() {
                @Override
                public void onChanged(NativeAd ad) {
                    if (ad != null) {
                        TemplateView MRect = new TemplateView(requireActivity());
                        mNativeLayout.addView(MRect, new LinearLayoutCompat.LayoutParams(
                                LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.MATCH_PARENT));
                        mNativeLayout.setVisibility(View.VISIBLE);
                        MRect.setNativeAd(ad);
                    }
                }
            });

            rew = new ViewModelProvider(requireActivity()).get(RewModel.class);
            // A non-null rewarded ad is kept in mRewardedAd, the ad icon is shown, and the
            // full-screen callbacks are attached before any button can show it.
            rew.getRewardedAd().observe(this, new Observer<RewardedAd>() {
                @Override
                public void onChanged(RewardedAd rewardedAd) {
                    if (rewardedAd != null) {
                        setAdIcon(true);
                        mRewardedAd = rewardedAd;
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                mRewardedAd = null;
                                // The icon and the view model data are cleared, and a new load is
                                // started if requests are still allowed, so the next press can get
                                // a fresh ad; the export runs last, whether or not a load started.
                                setAdIcon(false);
                                rew.cleardata();
                                rew.resetRewardedAds();
                                if (googleMobileAdsConsentManager.canRequestAds())
                                    rew.loadRewardedAds(requireActivity());

                                // Runs the export the user picked before the ad was shown.
                                pressAction(actionInt);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show: the ad is
                                // dropped as if dismissed, and the chosen export runs.
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                            }
                        });
                    }
                }
            });
        }
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling goes through onCancel, which clears the ad view models.
                    getDialog().cancel();
                }
            });
            origin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button stores its option first. It then either shows the held ad,
                    // leaving the export to the dismiss or failure callback, or runs the export at
                    // once. If an ad is held but canRequestAds is now false, the press does
                    // nothing.
                    actionInt = 1;
                    if (mRewardedAd != null) {
                        if (googleMobileAdsConsentManager.canRequestAds()) {
                            // The reward listener is empty; the export is tied to dismissal, not
                            // to the earned reward.
                            mRewardedAd.show(requireActivity(), new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {


                                }
                            });
                        }
                    } else {
                        pressAction(actionInt);
                    }
                }
            });


            trial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as the pack button, with option 2.
                    actionInt = 2;
                    if (mRewardedAd != null) {
                        if (googleMobileAdsConsentManager.canRequestAds()) {
                            mRewardedAd.show(requireActivity(), new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                                }
                            });
                        }
                    } else {
                        pressAction(actionInt);
                    }
                }
            });


            custom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow, with option 3.
                    actionInt = 3;
                    if (mRewardedAd != null) {
                        if (googleMobileAdsConsentManager.canRequestAds()) {
                            mRewardedAd.show(requireActivity(), new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                                }
                            });
                        }
                    } else {
                        pressAction(actionInt);
                    }

                }
            });

            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow, with option 4.
                    actionInt = 4;
                    if (mRewardedAd != null) {
                        if (googleMobileAdsConsentManager.canRequestAds()) {
                            mRewardedAd.show(requireActivity(), new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

                                }
                            });
                        }
                    } else {
                        pressAction(actionInt);
                    }

                }
            });
            return view;

    }
        /**
         * Runs the export for the given option and records it in the database. Options 1 and 2
         * count an install and options 3 and 4 count a download. Any other value does nothing.
         */
        private void pressAction(int option){
        if(option==1){
            if (mMainBitmap != null) {
                ArrayList<Bitmap> packBmpList = new ArrayList<>();
                packBmpList.add(mMainBitmap);
                // Builds a pack holding just this one bitmap, named by the skin id.
                InstallSkinPackToMine.makePack("Pelravo", String.valueOf(mPosition), getContext(), packBmpList);
                SkinData mRes;
                // Looks up the skin's row by id; null means this skin has never been recorded.
                mRes = mDatabase.queryBuilder().where(SkinDataDao.Properties.Id.eq(mPosition)).unique();
                // For example, the first install of skin 12 inserts a new row, calls
                // setInstalls(12) and raises mInstalls from 5 to 6. A later install finds the row
                // with its server-install flag set and skips both steps.
                if (mRes == null) {
                    mDatabase.insertOrReplace(new SkinData((long) mPosition, 0, 0, false, false, false, false, true));
                    ControllerApi.setInstalls(mPosition);
                    mInstalls++;
                } else if (!mRes.getServerInstall()) {
                    mRes.setServerInstall(true);
                    ControllerApi.setInstalls(mPosition);
                    mInstalls++;
                    mDatabase.update(mRes);
                }
            }
        } else if(option == 2){if(mMainBitmap != null){
            // Installs the single bitmap, then records the install with the same rules as option
            // 1.
            InstallSkinToMine.Install(getContext(), mMainBitmap);
            SkinData mRes;
            mRes = mDatabase.queryBuilder().where(SkinDataDao.Properties.Id.eq(mPosition)).unique();
            if (mRes == null) {
                mDatabase.insertOrReplace(new SkinData((long) mPosition, 0, 0, false, false, false, false, true));
                ControllerApi.setInstalls(mPosition);
                mInstalls++;
            } else if (!mRes.getServerInstall()) {
                mRes.setServerInstall(true);
                ControllerApi.setInstalls(mPosition);
                mInstalls++;
                mDatabase.update(mRes);
            }}
        } else if(option==3){
            // This branch does not check mMainBitmap. It records the download before any folder is
            // chosen.
            SkinData mRes;
            mRes = mDatabase.queryBuilder().where(SkinDataDao.Properties.Id.eq(mPosition)).unique();
            if (mRes == null) {
                mDatabase.insertOrReplace(new SkinData((long) mPosition, 0, 0, false, true, false, true, false));
                ControllerApi.setDownloads(mPosition);
                mDownloads++;
            } else if (!mRes.getServerDownload()) {
                mRes.setServerDownload(true);
                ControllerApi.setDownloads(mPosition);
                mDownloads++;
                mDatabase.update(mRes);
            }
            // The chooser starts at the external storage root, and the chosen path is passed to
            // CustomSave with the bitmap and skin id.
            new ChooserDialog(getContext())
                    .withFilter(true, false)
                    .withStartFile(String.valueOf(Environment.getExternalStorageDirectory()))
                    .withChosenListener(new ChooserDialog.Result() {
                        @Override
                        public void onChoosePath(String path, File pathFile) {
                            // The save runs only when the chooser reports a path.
                            if (path != null) {
                                InstallSkinToMine.CustomSave(requireActivity(), mMainBitmap, path, mPosition);
                            }
                        }
                    })
                    .build()
                    .show();
    } else if (option==4){if(mMainBitmap != null){
            // Records the download with the same rules as option 3, then saves the bitmap to the
            // gallery.
            SkinData mRes;
            mRes = mDatabase.queryBuilder().where(SkinDataDao.Properties.Id.eq(mPosition)).unique();
            if (mRes == null) {
                mDatabase.insertOrReplace(new SkinData((long) mPosition, 0, 0, false, true, false, true, false));
                ControllerApi.setDownloads(mPosition);
                mDownloads++;
            } else if (!mRes.getServerDownload()) {
                mRes.setServerDownload(true);
                ControllerApi.setDownloads(mPosition);
                mDownloads++;
                mDatabase.update(mRes);
            }

            // The gallery title is the skin string, a space and the id, for example the skin label
            // followed by " 12".
            DownloadBitmapToGallery.downloaderSkin(getString(R.string.skin) + " " + String.valueOf(mPosition), getContext(), mMainBitmap);}
        }
        }

    /**
     * Forwards the uri only when a listener has been set; otherwise the call has no effect.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only a cancel, such as the exit button or back, clears the view model data; a plain
        // dismiss goes through onDismiss and leaves it. The null checks cover the case where ad
        // consent was missing and the view models were never fetched.
        super.onCancel(dialog);
        if(nat != null) {
            nat.cleardata();
            nat.resetNativeAds();
        }
        if(rew != null){
            rew.cleardata();
        }
    }



    /**
     * Callback contract used by onButtonPressed to pass a uri to whoever set mListener.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Adds the ad drawable at the end of the pack, folder-save and gallery buttons, or removes it.
     * Bounds must be set by hand, because setCompoundDrawables, unlike the intrinsic-bounds
     * variant, uses the drawable's bounds as given. The hidden single-install button is never
     * touched, and the folder-save button is skipped while it is GONE.
     */
    private void setAdIcon(Boolean show) {
        // Ensure that the Fragment is attached to an Activity and has a Resources object.
        if (getActivity() != null && isAdded()) {
            Drawable drawableIcon = getResources().getDrawable(R.drawable.ic_ad);
            if (drawableIcon != null) {
                drawableIcon.setBounds(0, 0, drawableIcon.getIntrinsicWidth(), drawableIcon.getIntrinsicHeight());
                if (show) {
                    origin.setCompoundDrawables(null, null, drawableIcon, null);
                    if(custom.getVisibility()!=View.GONE) custom.setCompoundDrawables(null, null, drawableIcon, null);
                    gallery.setCompoundDrawables(null, null, drawableIcon, null);
                } else {
                    origin.setCompoundDrawables(null, null, null, null);
                    if(custom.getVisibility()!=View.GONE) custom.setCompoundDrawables(null, null, null, null);
                    gallery.setCompoundDrawables(null, null, null, null);
                }
            }
        }
    }
}
