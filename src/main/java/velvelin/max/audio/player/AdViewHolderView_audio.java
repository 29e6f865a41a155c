/*
 * Holds the icon and name views of one ad grid item, found once when the holder is built so that
 * binding need not search the layout again.
 */
package velvelin.max.audio.player;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AdViewHolderView_audio extends RecyclerView.ViewHolder {

    public ImageView appicon;
    public TextView appname;

    public AdViewHolderView_audio(View itemView) {
        super(itemView);
        appicon = (ImageView) itemView.findViewById(R.id.img_appicon);
        appname = (TextView) itemView.findViewById(R.id.txt_appname);
    }
}
