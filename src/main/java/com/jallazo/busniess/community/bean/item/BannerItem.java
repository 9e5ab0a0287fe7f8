/*
 * Feed entry marked with type 4 that carries a list of banner beans; the list stays null until
 * setBanners is called.
 */
package com.jallazo.busniess.community.bean.item;

import com.jallazo.busniess.banner.bean.BannerBean;

import java.util.List;

public class BannerItem extends BaseItem {

    private List<BannerBean> banners;

    public BannerItem(){
        setType(4);
    }

    public List<BannerBean> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerBean> banners) {
        this.banners = banners;
    }
}
