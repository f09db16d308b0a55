/*
 * Feeds the album list with one row per entry of the owning VideoActivity's mediaList. Each row
 * shows a cover loaded with Glide from the path of the album's first media item, plus the album
 * name and its count. Rows are recycled through an AlbumViewHolder stored as the row view's tag,
 * so the view lookups run once per inflated row.
 */
package molo.molophotobrowse.mediaplayer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import gs.molo.moloapp.image.NetworkImageView;

import molo.appc.R;
import molo.molophotobrowse.AlbumInfo;
import molo.molophotobrowse.MediaInfo;

final class AlbumAdapter extends BaseAdapter {
    final VideoActivity owner;
    LayoutInflater inflater;

    public AlbumAdapter(VideoActivity activity) {
        super();
        owner = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public final int getCount() {
        // Reads mediaList live; onAlbumsLoaded assigns it before it creates this adapter, so it is
        // set whenever the adapter exists.
        return owner.mediaList.size();
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Every album must hold at least one item, since the cover is items.get(0); an empty album
        // makes get(0) throw.
        String imgPath = ((MediaInfo) ((AlbumInfo) owner.mediaList.get(position)).items.get(0)).path;

        AlbumViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.photolist_adapter, parent, false);
            holder = new AlbumViewHolder(this.owner, (byte) 0);
            holder.imageView = (NetworkImageView) convertView.findViewById(R.id.iv_imageview);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_albumTitle);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_albumNumber);
            holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
            // Clearing the recycled image keeps the previous row's cover from showing until the
            // new load arrives.
            holder.imageView.setImageDrawable(null);
        }

        // Glide ties the load to the activity; override(200, 200) asks for a 200 by 200 pixel
        // image, and the placeholder shows while loading, the error drawable if the load fails.
        Glide.with(owner)
                .load(imgPath)
                .placeholder(R.drawable.icon_loading_64)
                .error(R.drawable.icon_img_error)
                .override(200, 200)
                .into(holder.imageView);


        // Concatenating with an empty string turns the name and count into text, so a null name
        // shows as the word null.
        holder.titleView.setText(((AlbumInfo) owner.mediaList.get(position)).name + "");
        holder.countView.setText(((AlbumInfo) owner.mediaList.get(position)).count + "");
        holder.imageView.setTag(position);
        return convertView;
    }
}
