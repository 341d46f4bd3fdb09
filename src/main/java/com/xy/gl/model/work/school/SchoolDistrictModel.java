/*
 * Pairs a district string with a list of strings. Both are set by the constructor and returned as
 * the same references, so later changes to the passed list show through getM_schoolList.
 */
package com.xy.gl.model.work.school;

import java.util.List;

public class SchoolDistrictModel {
    private String m_district;
    private List<String> m_schoolList;

    public SchoolDistrictModel(String m_district, List<String> m_schoolList) {
        this.m_district = m_district;
        this.m_schoolList = m_schoolList;
    }

    public String getM_district() {
        return m_district;
    }

    public List<String> getM_schoolList() {
        return m_schoolList;
    }

    @Override
    public String toString() {
        return "SchoolDistrictModel{" +
                "m_district=" + m_district +
                ", m_schoolList=" + m_schoolList +
                '}';
    }
}
