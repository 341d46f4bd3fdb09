/*
 * Immutable holder of five strings, m_data, m_curriculum, m_week, m_time and m_address, all set
 * once by the constructor and exposed only through getters, with a toString that quotes every
 * field.
 */
package com.xy.gl.model.work.school;

/**
 * <pre>
 * desc   : 选取月份model
 * </pre>
 */

public class SelectedStyleMonthModel {

    /**
     * No setters exist, so changing a value means building a new instance; nulls passed to the
     * constructor are kept and print as 'null' in toString.
     */
    private String m_data, m_curriculum, m_week, m_time, m_address;

    public SelectedStyleMonthModel(String mData, String mCurriculum, String mWeek, String mTime, String mAddress) {
        m_data = mData;
        m_curriculum = mCurriculum;
        m_week = mWeek;
        m_time = mTime;
        m_address = mAddress;
    }

    public String getM_data() {
        return m_data;
    }

    public String getM_curriculum() {
        return m_curriculum;
    }

    public String getM_week() {
        return m_week;
    }

    public String getM_time() {
        return m_time;
    }

    public String getM_address() {
        return m_address;
    }

    @Override
    public String toString() {
        return "SelectedStyleMonthModel{" +
                "m_data='" + m_data + '\'' +
                ", m_curriculum='" + m_curriculum + '\'' +
                ", m_week='" + m_week + '\'' +
                ", m_time='" + m_time + '\'' +
                ", m_address='" + m_address + '\'' +
                '}';
    }
}
