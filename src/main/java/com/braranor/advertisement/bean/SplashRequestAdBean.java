package com.braranor.advertisement.bean;

import java.util.List;

/**
 * The ad request that AdRequester posts as JSON: the app, the device, the user and the ad slots
 * asked for.
 */
public class SplashRequestAdBean {
    /**
     * app, device and user stay null until set.
     */
    private AppBean app;
    private DeviceBean device;
    private UserBean user;
    /**
     * Held as given, not copied: the list getAddes returns is the one that gets posted, so changes
     * made through it show in the request.
     */
    private List<AddesBean> addes;

    public AppBean getApp() {
        return app;
    }

    public void setApp(AppBean app) {
        this.app = app;
    }

    public DeviceBean getDevice() {
        return device;
    }

    public void setDevice(DeviceBean device) {
        this.device = device;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public List<AddesBean> getAddes() {
        return addes;
    }

    public void setAddes(List<AddesBean> addes) {
        this.addes = addes;
    }

    /**
     * No mapping annotations are present, so with a JSON mapper that works by field name these
     * snake_case names are the keys sent. Renaming a field changes the request. The same holds for
     * every nested class here.
     */
    public static class AppBean {
        private String app_version;
        private String app_package;

        public String getApp_version() {
            return app_version;
        }

        public void setApp_version(String app_version) {
            this.app_version = app_version;
        }

        public String getApp_package() {
            return app_package;
        }

        public void setApp_package(String app_package) {
            this.app_package = app_package;
        }
    }

    /**
     * Int fields read 0 when never set, so an unset screen size or type code is 0, not missing.
     * String fields stay null until set.
     */
    public static class DeviceBean {
        private int screen_width;
        private int screen_height;
        private int os_type;
        private String imei;
        private int device_type;
        private String androidid;
        private String model;
        private String hardware;
        private String display;
        private String board;
        private String product;
        private String manufacturer;
        private String device;
        private String brand;

        public int getScreen_width() {
            return screen_width;
        }

        public void setScreen_width(int screen_width) {
            this.screen_width = screen_width;
        }

        public int getScreen_height() {
            return screen_height;
        }

        public void setScreen_height(int screen_height) {
            this.screen_height = screen_height;
        }

        public int getOs_type() {
            return os_type;
        }

        public void setOs_type(int os_type) {
            this.os_type = os_type;
        }

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public int getDevice_type() {
            return device_type;
        }

        public void setDevice_type(int device_type) {
            this.device_type = device_type;
        }

        public String getAndroidid() {
            return androidid;
        }

        public void setAndroidid(String androidid) {
            this.androidid = androidid;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getHardware() {
            return hardware;
        }

        public void setHardware(String hardware) {
            this.hardware = hardware;
        }

        public String getDisplay() {
            return display;
        }

        public void setDisplay(String display) {
            this.display = display;
        }

        public String getBoard() {
            return board;
        }

        public void setBoard(String board) {
            this.board = board;
        }

        public String getProduct() {
            return product;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }
    }

    /**
     * networktype reads 0 when never set. The string fields stay null.
     */
    public static class UserBean {
        private String imsi;
        private int networktype;
        private String uid;
        private String lang;

        public String getImsi() {
            return imsi;
        }

        public void setImsi(String imsi) {
            this.imsi = imsi;
        }

        public int getNetworktype() {
            return networktype;
        }

        public void setNetworktype(int networktype) {
            this.networktype = networktype;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getLang() {
            return lang;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }
    }

    /**
     * One requested ad slot. All five values are ints and read 0 when unset. ad_width and
     * ad_height are the slot's own size, kept apart from the device's screen_width and
     * screen_height.
     */
    public static class AddesBean {
        private int ad_type;
        private int impression_num;
        private int ad_slot;
        private int ad_width;
        private int ad_height;

        public int getAd_type() {
            return ad_type;
        }

        public void setAd_type(int ad_type) {
            this.ad_type = ad_type;
        }

        public int getImpression_num() {
            return impression_num;
        }

        public void setImpression_num(int impression_num) {
            this.impression_num = impression_num;
        }

        public int getAd_slot() {
            return ad_slot;
        }

        public void setAd_slot(int ad_slot) {
            this.ad_slot = ad_slot;
        }

        public int getAd_width() {
            return ad_width;
        }

        public void setAd_width(int ad_width) {
            this.ad_width = ad_width;
        }

        public int getAd_height() {
            return ad_height;
        }

        public void setAd_height(int ad_height) {
            this.ad_height = ad_height;
        }
    }
}
