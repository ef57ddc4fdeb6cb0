/*
 * Adapter that shows a list of skins as preview images, fetched with Picasso from a URL built from
 * each skin's id. Every bind also queries the skin's database row by id and shows an ad badge only
 * while the "adicontop" preference is true. When the app-wide Picasso lock is on, image loads are
 * skipped and the row is blanked. Taps pass the tapped skin's id to the registered click listener.
 */
package com.pelravo.skmine.sfm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelravo.skmine.sfm.database.SkinData;
import com.pelravo.skmine.sfm.database.SkinDataDao;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class TopMiniRecyclerAdapter extends RecyclerView.Adapter<TopMiniRecyclerAdapter.ViewHolder> {
    TopMiniRecyclerAdapter(Context context, ArrayList<Skin> skins){
    this.mInflater = LayoutInflater.from(context);
    c = context;
    this.skins=skins;
}
    private RecyclerViewAdapter.ItemClickListener mClickListener;
    Context c;
    ArrayList<Skin> skins;
    /**
     * 60 dp and 12 dp converted to pixels with the system display density. Example: at density 3
     * these are 180 and 36.
     */
    public static int widthCrop = (int) (60 * Resources.getSystem().getDisplayMetrics().density);
    public static int heightCrop = (int) (12 * Resources.getSystem().getDisplayMetrics().density);

    SkinDataDao mDatabase;
    SkinData infoSkins;

    private LayoutInflater mInflater;

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.panel_item, parent, false);

        return new ViewHolder(view);
    }

    // binds the skin preview to the image in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        mDatabase = MyApp.getDaoSession().getSkinDataDao();
        // The query runs synchronously on each bind. Its result replaces infoSkins, so the field
        // always holds the row for the most recently bound position.
        infoSkins = mDatabase.queryBuilder().where(SkinDataDao.Properties.Id.eq(skins.get(position).getId())).unique();
        // The lock is set by the fast scroller during a drag in TopActivity.
        if(!MyApp.getPicassoHolderLocker()) {
            Picasso.get()
                    .load("https://www.skins.example/skins/firstapp/preview/" + skins.get(position).getId() + ".png")

                    .transform(new SkinTransformation())

                    .into(holder.img);
        }
        else
        {
            // A load started before the lock for this recycled row would show its previous skin.
            Picasso.get().cancelRequest(holder.img);
            // Clearing the bitmap blanks the row until a later bind loads its image.
            holder.img.setImageBitmap(null);
        }
        // When the flag is missing the badge is hidden.
        if(MyApp.getSharedPreferences().getBoolean("adicontop",false)) {
            holder.adImg.setVisibility(View.VISIBLE);
        }
        else{
            holder.adImg.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so the adapter can exist before any items are set.
        return skins != null ? skins.size() : 0;
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img;
        ImageView adImg;
        public ViewHolder(View itemView) {
            super(itemView);

            img = itemView.findViewById(R.id.circle_image);
            adImg=itemView.findViewById(R.id.imageView6);
            itemView.setOnClickListener(this);

        }
        @Override
        public void onClick(View view) {
            // The listener receives the skin id in the "position" argument, not the adapter
            // position.
            if (mClickListener != null) mClickListener.onItemClick(view, skins.get(getAdapterPosition()).getId());
        }
    }

    // convenience method for getting data at click position
    String getItem(int id) {
        return String.valueOf(skins.get(id));
    }

    public void setItems(ArrayList<Skin> skins){
        // The list is replaced without notifying RecyclerView; the caller must call a notify
        // method afterwards.
        this.skins=skins;
    }
    // allows clicks events to be caught
    void setClickListener(RecyclerViewAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // callback for item click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
    public class SkinTransformation implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {

            // The copy covers the whole source, so it has the same size. For an immutable source,
            // createBitmap can return the source itself, which is why the source is recycled only
            // when a distinct bitmap came back.
            final Bitmap newBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight());
            if (newBitmap != source) {
                source.recycle();
            }

            return newBitmap;
        }

        @Override
        public String key() {
            // Picasso uses this string in the cache key of the transformed image.
            return "square()";
        }
    }
}
