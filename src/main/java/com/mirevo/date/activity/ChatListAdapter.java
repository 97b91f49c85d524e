/*
 * Renders chat rows from a list of maps holding NameText, WordsText, DateText and NameColor.
 * getView pads each message by the GBK byte length of the sender name. It then turns "[I:1:…]" and
 * "[I:2:…]" tags into "[图片]", strips at-tags, and overlays "[I:0:n]" face codes with ImageSpans.
 * loadFaceDrawable maps a face code to a drawable named "face" plus a 1-based position found in
 * the chat_face_index array. Row child views are cached through viewTagHelper so recycled rows
 * skip the findViewById calls.
 */
package com.mirevo.date.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mirevo.date.R;
import com.mirevo.date.util.AppUtils;
import com.mirevo.date.util.ViewTagStore;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 聊天List的Adapter类 定义一些聊天用到的方法并返回view集合。
 */
public final class ChatListAdapter extends SimpleAdapter {

        /**
         * Used for inflating rows, reading the face index array and resolving drawables and
         * colors.
         */
        Context context;
        /**
         * The same list given to the superclass; getView reads each row's map from it by position.
         */
        private ArrayList items;
        /**
         * Holds each row's three TextViews under tag keys so that a recycled convertView can be
         * rebound without searching its children again.
         */
        ViewTagStore viewTagHelper = new ViewTagStore();

        public ChatListAdapter(Context context, ArrayList data, String[] from,
                        int[] to) {
                super(context, data, R.layout.chat_item, from, to);
                this.context = context;
                this.items = data;
        }

        /**
         * Scans chat_face_index for an entry equal to faceIndex and loads drawable "face" +
         * (position + 1). For example, if the third entry is 42, then face code 42 loads face3. It
         * returns null when no entry matches. Each entry is parsed with Integer.parseInt, so every
         * entry in the array must be numeric.
         */
        private Drawable loadFaceDrawable(int faceIndex) {
                ArrayAdapter faceIdAdapter = ArrayAdapter.createFromResource(
                                context, R.array.chat_face_index,
                                android.R.layout.simple_spinner_item);

                for (int i = 0; i < faceIdAdapter.getCount(); i++) {
                        int tempId = Integer.parseInt(faceIdAdapter.getItem(i)
                                        .toString());
                        if (faceIndex == tempId) {
                                return context.getResources().getDrawable(
                                                context.getResources().getIdentifier(
                                                                "face" + (i + 1), "drawable",
                                                                "com.mirevo.date"));
                        }
                }

                return null;
        }

        /**
         * Replaces each complete tag with "[图片]" and rescans from the start after each
         * replacement. All "[I:1:" tags go before any "[I:2:" tag. For example, "a[I:1:x]b"
         * becomes "a[图片]b". The loop stops at the first opening tag that has no later ']', so text
         * from that point stays unchanged.
         */
        public static String replaceImageTags(String sourceText) {
                String replacedText = sourceText;
                while (true) {
                        int startTAG = replacedText.indexOf("[I:1:");
                        if (startTAG < 0) {
                                startTAG = replacedText.indexOf("[I:2:");
                        }
                        if (startTAG < 0) {
                                break;
                        }

                        int endTAG = replacedText.indexOf(']', startTAG + 1);

                        if (endTAG < 0) {
                                break;
                        }
                        String fontHTML = startTAG > 0 ? replacedText.substring(0,
                                        startTAG) : "";
                        fontHTML = fontHTML + "[图片]";
                        fontHTML = fontHTML
                                        + (endTAG < (replacedText.length() - 1) ? replacedText
                                                        .substring(endTAG + 1, replacedText.length())
                                                        : "");

                        replacedText = fontHTML;
                }

                return replacedText;
        }

        /**
         * True exactly when Integer.parseInt accepts the string, so a leading sign is allowed but
         * values beyond the int range and the empty string are not.
         */
        private static boolean isNumeric(String str) {
                boolean result = false;
                try {
                        Integer.parseInt(str);
                        result = true;
                } catch (NumberFormatException e) {
                }
                return result;
        }

        /**
         * Follows the same scan as buildFaceText but returns true at the first "[I:0:n]" tag whose
         * n resolves to a drawable. It returns false when no tag resolves.
         */
        public final boolean hasFaceCode(String text) {
                int startTAG = 0;
                int stopTAG = 0;
                while (true) {
                        startTAG = text.indexOf("[I:0:", stopTAG);
                        if (startTAG < 0) {
                                break;
                        }
                        stopTAG = text.indexOf(']', startTAG + 1);
                        if (stopTAG < 0) {
                                break;
                        }
                        // 5 is the length of "[I:0:". For "[I:0:12]" at index 0, stopTAG is 7 and
                        // the id text is "12".
                        String faceIdText = text.substring(startTAG + 5, stopTAG);
                        if (isNumeric(faceIdText)) {
                                int faceId = Integer.parseInt(faceIdText);
                                Drawable drawable = loadFaceDrawable(faceId);
                                if (drawable != null) {
                                        return true;
                                }
                        }
                }
                return false;
        }

        /**
         * Span offsets refer to the text passed in, so this must run on the final string after all
         * other rewriting. Unresolvable or non-numeric codes stay as plain text.
         */
        public final SpannableString buildFaceText(String text) {
                SpannableString ss = new SpannableString(text);

                int startTAG = 0;
                int stopTAG = 0;
                while (true) {
                        startTAG = text.indexOf("[I:0:", stopTAG);
                        if (startTAG < 0) {
                                break;
                        }
                        stopTAG = text.indexOf(']', startTAG + 1);
                        if (stopTAG < 0) {
                                break;
                        }
                        String faceIdText = text.substring(startTAG + 5, stopTAG);
                        if (isNumeric(faceIdText)) {
                                int faceId = Integer.parseInt(faceIdText);
                                Drawable drawable = loadFaceDrawable(faceId);

                                if (drawable != null) {
                                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                                                        drawable.getIntrinsicHeight());
                                        ImageSpan imageSpan = new ImageSpan(drawable,
                                                        ImageSpan.ALIGN_BOTTOM);
                                        // The span covers startTAG through stopTAG inclusive, so
                                        // the whole tag, brackets included, is drawn as the image.
                                        ss.setSpan(imageSpan, startTAG, stopTAG + 1,
                                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                        }
                }
                return ss;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
                View layoutView;
                TextView nameTextView;
                TextView wordsTextView;
                TextView dateTextView;

                // A fresh row is inflated and its three TextViews are stored as tags. A recycled
                // row gets them back from those tags.
                if (convertView == null) {
                        layoutView = LayoutInflater.from(context).inflate(
                                        R.layout.chat_item, null);

                        nameTextView = (TextView) layoutView.findViewById(R.id.chat_item_name);
                        wordsTextView = (TextView) layoutView
                                        .findViewById(R.id.chat_item_words);
                        dateTextView = (TextView) layoutView.findViewById(R.id.chat_item_date);

                        viewTagHelper.setTag(layoutView, R.id.chat_settagkey_name,
                                        nameTextView);
                        viewTagHelper.setTag(layoutView, R.id.chat_settagkey_words,
                                        wordsTextView);
                        viewTagHelper.setTag(layoutView, R.id.chat_settagkey_date,
                                        dateTextView);
                } else {
                        layoutView = convertView;

                        nameTextView = (TextView) viewTagHelper.getTag(layoutView,
                                        R.id.chat_settagkey_name);
                        wordsTextView = (TextView) viewTagHelper.getTag(layoutView,
                                        R.id.chat_settagkey_words);
                        dateTextView = (TextView) viewTagHelper.getTag(layoutView,
                                        R.id.chat_settagkey_date);
                }

                HashMap item = (HashMap<String, Object>) items.get(position);

                String nameContext = (String) item.get("NameText");
                nameContext += ":";
                String words = (String) item.get("WordsText");

                int blankCount = 0;
                try {
                        // Padding scales with the encoded length. "Tom:" is 4 bytes and gives 8
                        // spaces, then 2 more for 10. A Chinese name character counts 2 bytes. If
                        // encoding fails, blankCount stays 0 and only the final 2 spaces are
                        // added.
                        blankCount = nameContext.getBytes("GBK").length;
                } // name 后面及其之前空位
                catch (Exception e) {
                }

                String blankStr = "";
                for (; blankCount > 0; blankCount--) {
                        blankStr += "  ";
                }
                blankStr += "  ";
                words = blankStr + words;

                // Image tags are replaced and at-tags stripped before buildFaceText, so the face
                // span offsets match the string that is displayed.
                String wordsContext = replaceImageTags(words);
                wordsContext = AppUtils.stripAtTags(wordsContext);

                SpannableString wordsContextSS = buildFaceText(wordsContext);

                String dateContext = (String) item.get("DateText");
                // NameColor holds a color resource id, which is resolved through getColor below.
                int color = (Integer) item.get("NameColor");

                wordsTextView.setText(wordsContextSS);
                nameTextView.setText(nameContext);

                nameTextView.setTextColor(context.getResources().getColor(color));
                dateTextView.setText(dateContext);
                return layoutView;
        }

}
