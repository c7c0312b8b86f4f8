/*
 * Firebase-mapped app settings with a no-arg constructor and getter/setter pairs; properties
 * missing from the database keep the defaults below.
 */
package com.quarotec.app.classes;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Config {

    /**
     * The defaults apply until a config snapshot provides other values.
     */
    private int adAmount=1;//Reklam yükleme sayısı

    private boolean adShow=true;//Reklam yayında mı
    private int adShowAmount=500;//reklamın açılması için gereken miktar

    private int clickAmount=1;//Tıklama puanı
    private int clickTime=500;//bir tıklama ile bir tıklama arasında ki süre

    private int buyAmount=2000;//ürün almak içim gerekn miktar
    private int referanceAmount=100;//önerçren için gerekn miktar


    /**
     * Null until configured; MainActivity's home tab does nothing while it is null.
     */
    private String mainUrl=null;
    /**
     * Null until configured.
     */
    private String codeUrl=null;


    public int getAdAmount() {
        return adAmount;
    }

    public boolean isAdShow() {
        return adShow;
    }

    public int getAdShowAmount() {
        return adShowAmount;
    }

    public int getClickAmount() {
        return clickAmount;
    }

    public int getClickTime() {
        return clickTime;
    }

    public int getBuyAmount() {
        return buyAmount;
    }

    public int getReferanceAmount() {
        return referanceAmount;
    }


    public void setAdAmount(int adAmount) {
        this.adAmount = adAmount;
    }

    public void setAdShow(boolean adShow) {
        this.adShow = adShow;
    }

    public void setAdShowAmount(int adShowAmount) {
        this.adShowAmount = adShowAmount;
    }

    public void setClickAmount(int clickAmount) {
        this.clickAmount = clickAmount;
    }

    public void setClickTime(int clickTime) {
        this.clickTime = clickTime;
    }

    public void setBuyAmount(int buyAmount) {
        this.buyAmount = buyAmount;
    }

    public void setReferanceAmount(int referanceAmount) {
        this.referanceAmount = referanceAmount;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public void setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
    }

    public String getCodeUrl() {
        return codeUrl;
    }
}
