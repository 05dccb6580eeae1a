/*
 * Shows an array of drawable resource ids as RecyclerView items and reports taps to an optional
 * listener, passing the whole array and the tapped position. The root view of each item is itself
 * the ImageView, so the holder keeps no child references.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mods.mcpe.skins.minecraftpe.maps.R;

/**
 * Shows each skin drawable of the list; a tap hands the list and the position to the listener.
 */
public class SkinAdapter extends RecyclerView.Adapter<SkinAdapter.ViewHolder> {
    public Context context;
    public int[] skins;
    public OnSkinClickListener onSkinClickListener;

    public interface OnSkinClickListener {
        void onSkinClick(View view, int[] list, int position);
    }

    public SkinAdapter(Context context, int[] skins) {
        this.context = context;
        this.skins = skins;
    }

    public void setOnSkinClickListener(OnSkinClickListener onSkinClickListener) {
        this.onSkinClickListener = onSkinClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of item_skin must be an ImageView, because onBindViewHolder casts itemView to
        // it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_skin, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(skins[position]);
        // Holders are recycled, so each bind replaces the click handler left by the holder's
        // previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSkinClickListener != null) {
                    // The position is read at tap time, so it follows moved items. It may be
                    // NO_POSITION (-1) while the item is being removed.
                    onSkinClickListener.onSkinClick(v, skins, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return skins.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
