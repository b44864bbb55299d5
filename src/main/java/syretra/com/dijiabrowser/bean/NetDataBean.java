package syretra.com.dijiabrowser.bean;

import java.util.ArrayList;

/**
 * One answer of the sales API: the current figures (price, shulian, lirun), those of the period
 * they are compared with (price2, shulian2, lirun2) and the items of the chart or store list.
 * fastjson fills it from the JSON keys of the same names.
 */
public class NetDataBean {
    private int price;
    private int shulian;
    private int lirun;
    private int price2;
    private int shulian2;
    private int lirun2;
    private ArrayList<NetDataListItem> item;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getShulian() {
        return shulian;
    }

    public void setShulian(int shulian) {
        this.shulian = shulian;
    }

    public int getLirun() {
        return lirun;
    }

    public void setLirun(int lirun) {
        this.lirun = lirun;
    }

    public int getPrice2() {
        return price2;
    }

    public void setPrice2(int price2) {
        this.price2 = price2;
    }

    public int getShulian2() {
        return shulian2;
    }

    public void setShulian2(int shulian2) {
        this.shulian2 = shulian2;
    }

    public int getLirun2() {
        return lirun2;
    }

    public void setLirun2(int lirun2) {
        this.lirun2 = lirun2;
    }

    public ArrayList<NetDataListItem> getItem() {
        return item;
    }

    public void setItem(ArrayList<NetDataListItem> item) {
        this.item = item;
    }
}
