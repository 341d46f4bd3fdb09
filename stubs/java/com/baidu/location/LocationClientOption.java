// Stand-in for the Baidu location SDK's options (com.baidu.location.LocationClientOption).
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode { Hight_Accuracy }

    boolean isNeedAddress;

    /** The stand-in has one source, so mode, coordinate type and GPS change nothing. */
    public void setLocationMode(LocationMode mode) {
    }

    /** The fix is taken to be in the type asked for (the app asks for bd09ll). */
    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
