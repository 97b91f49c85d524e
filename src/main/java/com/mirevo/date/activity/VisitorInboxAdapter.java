/*
 * Binds visitor inbox rows in the same way MailInboxAdapter binds mail. The head, name and date
 * views are tagged through ViewTagStore on first inflate and fetched again on reuse, then filled
 * from the row's HashMap. The avatar comes from an optional MessageDispatcher.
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
import com.mirevo.date.MessageDispatcher;
import com.mirevo.date.util.ViewTagStore;

import java.util.ArrayList;
import java.util.HashMap;

final class VisitorInboxAdapter extends SimpleAdapter
{
    Context context = null;
    private ArrayList items;
    /**
     * Null until assigned from outside; until then every row shows only the default head.
     */
    MessageDispatcher avatarCache = null;
    ViewTagStore viewFinder = new ViewTagStore();

    public VisitorInboxAdapter(Context context, ArrayList data, String[] from, int[] to)
    {
        super(context, data, R.layout.inbox_visitor_item, from, to);
        this.context = context;
        items = data;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        TextView tv;
        ImageView iv;
        TextView tv3;
        View View;
        if(convertView == null)
        {
            View = LayoutInflater.from(context).inflate(R.layout.inbox_visitor_item, null);
            iv = (ImageView)View.findViewById(R.id.inbox_visitor_item_head);
            tv = (TextView)View.findViewById(R.id.inbox_visitor_item_name);
            tv3 = (TextView)View.findViewById(R.id.inbox_visitor_item_date);
            // The mail adapter's tag keys are reused here, which works because the keys only have
            // to be distinct within one row view.
            viewFinder.setTag(View, R.id.inbox_mail_settagkey_image, iv);
            viewFinder.setTag(View, R.id.inbox_mail_settagkey_name, tv);
            viewFinder.setTag(View, R.id.inbox_mail_settagkey_date, tv3);
        }
        else
        {
            View = convertView;
            iv = (ImageView)viewFinder.getTag(convertView, R.id.inbox_mail_settagkey_image);
            tv = (TextView)viewFinder.getTag(convertView, R.id.inbox_mail_settagkey_name);
            tv3 = (TextView)viewFinder.getTag(convertView, R.id.inbox_mail_settagkey_date);
        }
        // Each map needs an Integer "UIN". The name and date come from the "NameText" and
        // "DateText" strings, not from DataManager as in the mail rows.
        HashMap item = (HashMap)items.get(position);
        int uin = ((Integer)item.get("UIN")).intValue();
        iv.setTag(item.get("UIN"));
        iv.setClickable(true);
        // A fresh listener replaces the one from the row's earlier position on every bind.
        iv.setOnClickListener(new VisitorAvatarClickListener(this));
        // The default head shows until the dispatcher is set and has a bitmap for this UIN.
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
        
        tv3.setText((String)item.get("DateText"));
        tv.setText((String)item.get("NameText"));
        return View;
    }
}
