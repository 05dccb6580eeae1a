/*
 * Binds a list of MapInfo entries into RecyclerView rows that show a name and a description, and
 * forwards row taps to an optional listener. The list is kept by reference, and each bind attaches
 * a click handler that reads the holder's position when the tap happens.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mods.mcpe.skins.minecraftpe.maps.R;

import java.util.List;

import models.MapInfo;

/**
 * Shows each map's name and description; a tap hands the list and the position to the listener.
 */
public class MapAdapter extends RecyclerView.Adapter<MapAdapter.ViewHolder> {
    public Context context;
    public List<MapInfo> maps;
    /**
     * May stay null; taps are then ignored.
     */
    public OnMapClickListener onMapClickListener;

    public interface OnMapClickListener {
        void onMapClick(View view, List<MapInfo> list, int position);
    }

    public MapAdapter(Context context, List<MapInfo> maps) {
        this.context = context;
        this.maps = maps;
    }

    public void setOnMapClickListener(OnMapClickListener onMapClickListener) {
        this.onMapClickListener = onMapClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are resolved against it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_map, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MapInfo map = maps.get(position);
        holder.name.setText(map.getName());
        holder.description.setText(map.getDescription());
        // Holders are recycled, so each bind replaces the handler left by the holder's previous
        // item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMapClickListener != null) {
                    // The position is read at tap time, not captured at bind time, so it follows
                    // items that have moved since. It can be RecyclerView.NO_POSITION (-1) while
                    // the row is being removed.
                    onMapClickListener.onMapClick(v, maps, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return maps.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, description;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.map_name);
            description = (TextView) itemView.findViewById(R.id.map_description);
        }
    }
}
