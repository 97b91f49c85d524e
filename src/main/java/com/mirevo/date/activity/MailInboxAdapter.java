/*
 * Binds inbox mail rows. Each row's head, name, count, date and text views are found once, stored
 * as tags keyed by resource ids through ViewTagStore, and fetched back when the list recycles the
 * row. Row data comes from the HashMap list passed to the constructor. Avatars come from an
 * optional MessageDispatcher assigned after construction, and a row shows a default head when the
 * dispatcher is unset or has no bitmap for it.
 */
package com.mirevo.date.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mirevo.date.R;
import com.mirevo.date.DataManager;
import com.mirevo.date.MessageDispatcher;
import com.mirevo.date.util.ViewTagStore;

import java.util.ArrayList;
import java.util.HashMap;

final class MailInboxAdapter extends SimpleAdapter
{
    Context context = null;
    private ArrayList items;
    /**
     * Stays null until assigned from outside; rows bound before then show only the default head.
     */
    MessageDispatcher avatarCache = null;
    ViewTagStore viewFinder = new ViewTagStore();

    public MailInboxAdapter(Context context, ArrayList data, String[] from, int[] to)
    {
        super(context, data, R.layout.inbox_mail_item, from, to);
        this.context = context;
        items = data;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
    	TextView tv;
        ImageView iv;
        TextView tv2;
        TextView tv3;
        TextView tv4;
        View View;
        // A fresh row is inflated and its child views are tagged once. A recycled row already
        // carries those tags from its first bind.
        if(convertView == null)
        {
            View = LayoutInflater.from(context).inflate(R.layout.inbox_mail_item, null);
            iv = (ImageView)View.findViewById(R.id.inbox_mail_item_head);
            tv = (TextView)View.findViewById(R.id.inbox_mail_item_name);
            tv2 = (TextView)View.findViewById(R.id.inbox_mail_item_number);
            tv3 = (TextView)View.findViewById(R.id.inbox_mail_item_date);
            tv4 = (TextView)View.findViewById(R.id.inbox_mail_item_text);
            viewFinder.setTag(View, R.id.inbox_mail_settagkey_image, iv);
            viewFinder.setTag(View, R.id.inbox_mail_settagkey_name, tv);
            viewFinder.setTag(View, R.id.inbox_mail_settagkey_number, tv2);
            viewFinder.setTag(View, R.id.inbox_mail_settagkey_date, tv3);
            viewFinder.setTag(View, R.id.inbox_mail_settagkey_text, tv4);
        }
        else
        {
            View = convertView;
            iv = (ImageView)viewFinder.getTag(convertView, R.id.inbox_mail_settagkey_image);
            tv = (TextView)viewFinder.getTag(convertView, R.id.inbox_mail_settagkey_name);
            tv2 = (TextView)viewFinder.getTag(convertView, R.id.inbox_mail_settagkey_number);
            tv3 = (TextView)viewFinder.getTag(convertView, R.id.inbox_mail_settagkey_date);
            tv4 = (TextView)viewFinder.getTag(convertView, R.id.inbox_mail_settagkey_text);
        }
        // Each map needs an Integer "UIN" and a Boolean "HASUNREAD"; a missing value makes the
        // unboxing below throw.
        HashMap item = (HashMap)items.get(position);
        int uin = ((Integer)item.get("UIN")).intValue();
        iv.setTag(item.get("UIN"));
        // A new listener object is created on every bind and replaces the one from the row's
        // earlier position.
        iv.setOnClickListener(new MailAvatarClickListener(this));
        // Resetting to the default first removes any avatar left over from the row's previous
        // position.
        iv.setBackgroundResource(R.drawable.head_default);
        if(avatarCache != null)
        {
            Bitmap bitmap = avatarCache.getHeadBitmap(uin);
            if(bitmap != null)
            {
                BitmapDrawable avatarBitmap = new BitmapDrawable(bitmap);
                iv.setBackgroundDrawable(avatarBitmap);
            }
        }

        // The name is looked up in DataManager by UIN rather than read from the row map.
        tv.setText(DataManager.getInstance().getDisplayName(uin));
        tv2.setText((String)item.get("NumberText"));
        tv3.setText((String)item.get("DateText"));
        tv4.setText((String)item.get("TextText"));
        // Bold is set in both directions because the paint belongs to a reused view. Setting it
        // only for unread rows would leave read rows bold after recycling.
        if(((Boolean)item.get("HASUNREAD")).booleanValue())
        {
            tv4.getPaint().setFakeBoldText(true);
        } 
        else
        {
            tv4.getPaint().setFakeBoldText(false);
        }
        return View;
    }
}
