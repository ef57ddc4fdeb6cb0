package com.pelravo.skmine.sfm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Adapter for the skin grids: each cell shows the skin's preview, with the ad badge while the
 * next tap shows an interstitial.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private final LayoutInflater mInflater;
    private ArrayList<Skin> skins;

    RecyclerViewAdapter(Context context, ArrayList<Skin> skins) {
        this.mInflater = LayoutInflater.from(context);
        this.skins = skins;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.panel_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // While the fast scroller is dragged no load starts, and the cell is blanked and its
        // pending load cancelled so a recycled cell never shows the previous skin.
        if (!MyApp.getPicassoHolderLocker()) {
            Picasso.get()
                    .load("https://www.skins.example/skins/firstapp/preview/" + skins.get(position).getId() + ".png")
                    .into(holder.img);
        } else {
            Picasso.get().cancelRequest(holder.img);
            holder.img.setImageBitmap(null);
        }
        // "adicon" marks that the next tap shows an ad, "adicontop" that one is loaded.
        boolean badge = MyApp.getSharedPreferences().getBoolean("adicon", false)
                && MyApp.getSharedPreferences().getBoolean("adicontop", false);
        holder.adImg.setVisibility(badge ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return skins != null ? skins.size() : 0;
    }

    public void setItems(ArrayList<Skin> skins) {
        this.skins = skins;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        ImageView adImg;

        ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.circle_image);
            adImg = itemView.findViewById(R.id.imageView6);
        }
    }
}
