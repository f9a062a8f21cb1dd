/*
 * Shows one row per LDMDevice with its Bluetooth name and address. Both are tinted and a
 * connection marker is shown when the device is connected, and a progress bar appears while it is
 * connecting. A tap on a row that is not connected is forwarded to OnItemClickListener with that
 * device. The list is stored as passed, so when the caller changes it, the matching RecyclerView
 * notify call has to follow.
 */
package com.welsafen.softwaresolutions.sketch.view.adapters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.ldm.LDMDevice;

import java.util.List;

public class NearbyBluetoothDevicesListAdapter extends RecyclerView.Adapter<NearbyBluetoothDevicesListAdapter.ViewHolder> {

    private Context context;
    private List<LDMDevice> devices;
    private OnItemClickListener itemClickListener;


    public NearbyBluetoothDevicesListAdapter(Context context, List<LDMDevice> devices, OnItemClickListener itemClickListener) {
        this.context = context;
        this.devices = devices;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // devices must be non-null; an empty list gives zero rows.
        return devices.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BluetoothDevice device = devices.get(position).getBluetoothDevice();
        // An entry without a BluetoothDevice skips all of the binding below, including the click
        // listener.
        if (device != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at click time instead of being captured at bind
                            // time, so a row that has moved still reports its current entry;
                            // NO_POSITION means the row has no settled place in the adapter, and
                            // the tap is dropped.
                            int clickedPosition = holder.getAdapterPosition();
                            if (clickedPosition == RecyclerView.NO_POSITION) return;
                            // Connected devices are not offered again; only unconnected ones reach
                            // the listener, and with a null listener the tap is ignored.
                            if(!devices.get(clickedPosition).isConnected()) {
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClick(devices.get(clickedPosition));
                                }
                            }
                        }
                    }
            );
            holder.deviceNameView.setText(device.getName());
            // The connected marker and the connecting progress bar are both set on every bind,
            // because a recycled holder can carry either state from an earlier device.
            if(devices.get(holder.getAdapterPosition()).isConnected()) holder.connectionStateView.setVisibility(View.VISIBLE);
            else holder.connectionStateView.setVisibility(View.GONE);
            if(devices.get(holder.getAdapterPosition()).isConnecting()) holder.progressBarView.setVisibility(View.VISIBLE);
            else holder.progressBarView.setVisibility(View.GONE);
            // Name and address share one colour: color_connected_ldm when connected and black
            // otherwise.
            if(devices.get(holder.getAdapterPosition()).isConnected()){
                holder.deviceAddressView.setTextColor(context.getResources().getColor(R.color.color_connected_ldm));
                holder.deviceNameView.setTextColor(context.getResources().getColor(R.color.color_connected_ldm));
            }
            else {
                holder.deviceAddressView.setTextColor(context.getResources().getColor(R.color.black));
                holder.deviceNameView.setTextColor(context.getResources().getColor(R.color.black));
            }
            holder.deviceAddressView.setText(device.getAddress());
        }
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still gives the row its layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_nearby_bluetooth_device, parent, false));

    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        View rootView;
        TextView deviceNameView;
        TextView deviceAddressView;
        View connectionStateView;
        View progressBarView;

        /**
         * Looks up the row's views once per holder, so binding does no findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            deviceNameView = (TextView) itemView.findViewById(R.id.device_name);
            deviceAddressView = (TextView) itemView.findViewById(R.id.device_address);
            connectionStateView = itemView.findViewById(R.id.txt_connection_state);
            progressBarView = itemView.findViewById(R.id.progress_bar);
        }

    }

    public interface OnItemClickListener{
        void onItemClick(LDMDevice device);
    }

}
