/*
 * Builds the RecyclerView holder for a message view type. Types -99 (header) and -100 (user card)
 * return at once with their own layouts and get no adapter. Any other type first gets a tips
 * holder when it is 256 or above, and a family-created holder for 2055. The switch then overwrites
 * that choice for the types it lists, with a text holder as the fallback. The adapter is attached
 * to the holder before it is returned.
 */
package com.jallazo.busniess.im.layout.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.im.layout.holder.CustomCreateFamilyHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageAirdropsHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageAtHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageAudioHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageCPHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageCpGameBlackHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageCpHouseHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageEggHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageEmptyHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageGameCardHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageGiftHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageGroupInviteHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageHeaderHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageImageHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageIntimateFriendHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessagePromotionCardHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageShareRoomHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageSkillGuideHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageTextHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageTipsHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageUpgradeCPHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageWeddingHolder;
import com.jallazo.busniess.im.layout.holder.CustomMessageWeddingInviteHolder;
import com.jallazo.busniess.im.layout.holder.CustomOfficeTxtLinkHolder;
import com.jallazo.busniess.im.layout.holder.CustomOfficeTxtPicLinkHolder;
import com.jallazo.busniess.im.layout.holder.CustomUserCardHolder;
import com.jallazo.wockaihei.R;

public class MessageViewHolderFactory {
    public static RecyclerView.ViewHolder createViewHolder(ViewGroup parent, RecyclerView.Adapter adapter, int viewType) {
        // Declared as CustomMessageEmptyHolder, so every holder assigned below is of that type and
        // accepts setAdapter.
        CustomMessageEmptyHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // handle universal holder
        if (viewType == -99) {
            View temp = inflater.inflate(R.layout.message_adapter_content_header, parent, false);
            return new CustomMessageHeaderHolder(temp);
        }
        if (viewType == -100) {
            View temp = inflater.inflate(R.layout.message_adapter_item_empty, parent, false);
            return new CustomUserCardHolder(temp);
        }

        // tip messages
        if (viewType >= 256) {
            View temp = inflater.inflate(R.layout.message_adapter_item_empty, parent, false);
            holder = new CustomMessageTipsHolder(temp);
        }

        // 2055 is not a switch case, so this holder survives to the end.
        if (viewType == 2055) {
            View temp = inflater.inflate(R.layout.message_adapter_item_empty, parent, false);
            holder = new CustomCreateFamilyHolder(temp);
        }

        // The content layout is inflated for every remaining type and used by the switch cases and
        // the fallback; tips and family-created holders keep the empty layout inflated above.
        View view = inflater.inflate(R.layout.message_adapter_item_content, parent, false);
        switch (viewType) {
            case 0:
                holder = new CustomMessageTextHolder(view);
                break;
            case 32:
                holder = new CustomMessageImageHolder(view);
                break;
            case 64:
            // Types 32, 64 and 112 all use the image holder.
            case 112:
                holder = new CustomMessageImageHolder(view);
                break;
            case 48:
                holder = new CustomMessageAudioHolder(view);
                break;
            case 2049:
                holder = new CustomMessageGiftHolder(view);
                break;
            case 2050:
                holder = new CustomMessageGameCardHolder(view);
                break;
            case 2051:
                holder = new CustomOfficeTxtLinkHolder(view);
                break;
            case 2052:
                holder = new CustomOfficeTxtPicLinkHolder(view);
                break;
            case 2053:
                holder = new CustomMessageCPHolder(view);
                break;
            case 2054:
                holder = new CustomMessageGroupInviteHolder(view);
                break;
            case 2056:
                holder = new CustomMessageAtHolder(view);
                break;
            case 2057:
                holder = new CustomMessageShareRoomHolder(view);
                break;
            case 2064:
                holder = new CustomMessageUpgradeCPHolder(view);
                break;
            case 2065:
                holder = new CustomMessageEggHolder(view);
                break;
            case 2071:
                holder = new CustomMessageCpGameBlackHolder(view);
                break;
            case 2072:
                holder = new CustomMessageSkillGuideHolder(view);
                break;
            case 2073:
                holder = new CustomMessageIntimateFriendHolder(view);
                break;
            case 2070:
                holder = new CustomMessageAirdropsHolder(view);
                break;
            case 2080:
                holder = new CustomMessageWeddingHolder(view);
                break;
            case 2081:
                holder = new CustomMessageWeddingInviteHolder(view);
                break;
            case 2082:
                holder = new CustomMessageCpHouseHolder(view);
                break;
            case 2083:
                holder = new CustomMessagePromotionCardHolder(view);
                break;
            default:
                break;
        }
        // Reached with null only for types below 256 that the switch does not list, e.g. 5, which
        // then renders as text.
        if (holder == null) {
            holder = new CustomMessageTextHolder(view);
        }
        // Every holder returned from this point has the adapter set; the header and user-card
        // holders returned earlier do not.
        holder.setAdapter(adapter);
        return holder;
    }
}
