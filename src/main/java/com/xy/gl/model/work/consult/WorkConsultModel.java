/*
 * Bundles a text, an image string and an int color, all set once by the constructor and read back
 * through getters. It carries no Gson annotations.
 */
package com.xy.gl.model.work.consult;

public class WorkConsultModel {

    private String m_textImg;
    private String m_text;
    private int m_textColor;

    /**
     * Arguments run color first, then image, then text, an order unlike the field declarations, so
     * callers must keep to it.
     */
    public WorkConsultModel(int m_textColor, String m_textImg, String m_text) {
        this.m_textColor = m_textColor;
        this.m_textImg = m_textImg;
        this.m_text = m_text;
    }

    public String getM_textImg() {
        return m_textImg;
    }

    public String getM_text() {
        return m_text;
    }

    public int getM_textColor() {
        return m_textColor;
    }

    @Override
    public String toString() {
        return "WorkConsultModel{" +
                "m_textImg='" + m_textImg + '\'' +
                ", m_text='" + m_text + '\'' +
                '}';
    }
}
