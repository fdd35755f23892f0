/*
 * Shows notifications as rows with an icon, a title and a time. Tapping a row opens the
 * advertisement details screen for that notification's id. The icon depends on the notification
 * type: "comment" and "ad" get the advertising drawable, and any other type gets the chat
 * drawable. Every tap uses the slide transition and sets the details screen's myAdvertising extra
 * to "Main".
 */
package com.alnodor.alnodor.Adapters;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnodor.alnodor.Activiets.ChaleetsDeatailsActivity;
import com.alnodor.alnodor.Model.NotifictionsModel;
import com.alnodor.alnodor.R;

import java.util.List;

public class NotifictionsAdapter extends RecyclerView.Adapter<NotifictionsAdapter.NotificationHolder> {
    
    Context context;
    List<NotifictionsModel> notifications;
    
    /**
     * Keeps the list by reference. Its size is the row count.
     */
    public NotifictionsAdapter(Context context, List<NotifictionsModel> notifications) {
        this.context = context;
        this.notifications = notifications;
    }
    
    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates notifictions_item_fragment without attaching it, because RecyclerView attaches
        // rows itself.
        return new NotificationHolder(LayoutInflater.from(context).inflate(R.layout.notifictions_item_fragment, parent, false));
    }
    
    @Override
    public void onBindViewHolder(final NotificationHolder holder,
            int position) {
        // Declared final so the listener opens the entry bound to this row.
        final NotifictionsModel notification = notifications.get(position);
        // type must not be null, since equals is called on it. For example, "comment" shows the
        // advertising icon and "reply" shows the chat icon.
        if (notification.type.equals("comment") || notification.type.equals("ad")) {
            holder.NotfyImg.setImageResource(R.drawable.advertising);
        } else {
            holder.NotfyImg.setImageResource(R.drawable.chat);
        }
        holder.TitleTxt.setText(notification.NotfyTitle);
        holder.TimeTxt.setText(notification.NotfyTime);
        
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // Every notification, whatever its type, opens the same details screen by its id.
                Intent intent = new Intent(context,ChaleetsDeatailsActivity.class);
                intent.putExtra("id",notification.id);
                intent.putExtra("myAdvertising","Main");
                // Builds the transition options on each tap rather than keeping them in a field,
                // unlike the signed-in menu. This needs API 16, which the annotation above
                // declares to lint.
                Bundle bundle = ActivityOptions.makeCustomAnimation(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right).toBundle();
                context.startActivity(intent, bundle);


            }
        });
        
    }
    
    @Override
    public int getItemCount() {
        return notifications.size();
    }
    
    /**
     * Looks up the icon, title and time views once per inflated row.
     */
    class NotificationHolder extends RecyclerView.ViewHolder {
        
        ImageView NotfyImg;
        TextView TitleTxt;
        TextView TimeTxt;
        
        public NotificationHolder(View itemView) {
            super(itemView);
            
            TitleTxt = itemView.findViewById(R.id.TxtNotify);
            TimeTxt = itemView.findViewById(R.id.TxtTime);
            NotfyImg = itemView.findViewById(R.id.ImgNotfy);
            
            
        }
    }
    
}
