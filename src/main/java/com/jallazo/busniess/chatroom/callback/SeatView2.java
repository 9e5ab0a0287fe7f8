/*
 * View contract for one seat: binds a Seat under an id, toggles empty and cover states, and
 * exposes avatar, data and cover animation.
 */
package com.jallazo.busniess.chatroom.callback;

import com.svgaplayer.SVGAImageView;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;

public interface SeatView2 {
    void bindSeat(int id, Seat seat);

    void showEmpty();

    void showCover();

    void hideCover();

    HeadFrameView getAvatar();

    Seat getData();


    SVGAImageView getSeatCoverAnim();
}
