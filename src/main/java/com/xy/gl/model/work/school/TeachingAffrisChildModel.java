/*
 * Value holder for up to three strings, m_leftText, m_rightText and m_buttomText, fixed at
 * construction and read back through getters.
 */
package com.xy.gl.model.work.school;

import java.io.Serializable;

/**
 * <pre>
 * desc   : 教学事务二级item model
 * </pre>
 */

public class TeachingAffrisChildModel implements Serializable {

    private String m_leftText,m_rightText,m_buttomText;

    /**
     * The shorter constructors leave the omitted fields null, so code reading getM_rightText or
     * getM_buttomText must handle null; for example new TeachingAffrisChildModel("a") prints
     * m_rightText='null' in toString.
     */
    public TeachingAffrisChildModel(String mLeftText) {
        m_leftText = mLeftText;
    }

    public TeachingAffrisChildModel(String mLeftText, String mRightText) {
        m_leftText = mLeftText;
        m_rightText = mRightText;
    }

    /**
     * Each argument is stored exactly as given, with no empty-string defaults applied.
     */
    public TeachingAffrisChildModel(String mLeftText, String mRightText, String mButtomText) {
        m_leftText = mLeftText;
        m_rightText = mRightText;
        m_buttomText = mButtomText;
    }

    public String getM_leftText() {
        return m_leftText;
    }

    public String getM_rightText() {
        return m_rightText;
    }

    public String getM_buttomText() {
        return m_buttomText;
    }

    @Override
    public String toString() {
        return "TeachingAffrisChildModel{" +
                "m_leftText='" + m_leftText + '\'' +
                ", m_rightText='" + m_rightText + '\'' +
                ", m_buttomText='" + m_buttomText + '\'' +
                '}';
    }
}
