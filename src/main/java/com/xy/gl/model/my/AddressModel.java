package com.xy.gl.model.my;

/**
 * A named entry with a numeric ID, such as a province or the specialties of UserUtils.
 */
public class AddressModel {

    private int ProvinceId;
    private String ProvinceName;

    public AddressModel(int provinceId, String provinceName) {
        this.ProvinceId = provinceId;
        this.ProvinceName = provinceName;
    }

    public int getProvinceId() {
        return ProvinceId;
    }

    public String getProvinceName() {
        return ProvinceName;
    }
}
