/*
 * Holds one product record as thirty-eight upper-case fields, most of them String and eight of
 * them int, with a getter and a setter for each. serializeToJiHeJiHua fills 21 of these fields
 * from an org.json JSONObject whose keys spell the field names exactly. The other 17 fields change
 * only through their setters. A fresh instance has null strings and zero ints until one of these
 * paths runs.
 */
package com.quavovio.portal.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No constructor is declared, so the default one leaves every String null and every int 0. An
 * unset int field cannot be told apart from a real zero.
 */
public class ZhongZhengProduct {

    /**
     * The lookups in serializeToJiHeJiHua use string literals that match these field names
     * exactly, case included. Renaming a field leaves its key unchanged, and editing a literal
     * changes which JSON key is read.
     */
    private String ID ;
    private String CPDM ;
    private String CPMC ;
    private String GLR ;
    /**
     * This is one of eight int fields. serializeToJiHeJiHua reads it with getInt, so a JSON value
     * that cannot convert to int throws JSONException instead of being stored as text.
     */
    private int CPLX ;
    private String CPLX_MC ;
    private String YQFDSYL ;
    private String YQGDSYL ;
    private String QX ;
    private String CXQX ;
    private String FXKSR ;
    private String FXJSR ;
    private String DRRGBS ;
    private String DRRGJE ;
    private String LSRGBS ;
    private String LSRGJE ;
    private String CPZTSM ;
    private String FXMS_MC ;
    private int RGQD ;
    private String DW ;
    private String YQSYL ;
    /**
     * CPZTID and every field declared after it are not read by serializeToJiHeJiHua. They change
     * only through their setters.
     */
    private String CPZTID ;
    private String CPFL_MC ;
    private String ZHY_MC ;
    private String RZJG ;
    private String CPZT_MC ;
    private String RGKSRQ ;
    private String RGJSRQ ;
    /**
     * These six ints, ZGJSRZJE through RZJD, are never filled from JSON. A product populated only
     * by serializeToJiHeJiHua reports 0 for each of them.
     */
    private int ZGJSRZJE ;
    private int ZDJSRZJE ;
    private int ZDTZMK ;
    private int ZXZJJE ;
    private int AMOUNT ;
    private int RZJD ;
    private String ZRKSRQ ;
    private String JYMS_MC ;
    private String BUY_BS ;
    private String SELL_BS ;
    public void setID(String ID) {
        this.ID = ID;
    }

    public void setCPDM(String CPDM) {
        this.CPDM = CPDM;
    }

    public void setCPMC(String CPMC) {
        this.CPMC = CPMC;
    }

    public void setGLR(String GLR) {
        this.GLR = GLR;
    }

    public void setCPLX(int CPLX) {
        this.CPLX = CPLX;
    }

    public void setCPLX_MC(String CPLX_MC) {
        this.CPLX_MC = CPLX_MC;
    }

    public void setYQFDSYL(String YQFDSYL) {
        this.YQFDSYL = YQFDSYL;
    }

    public void setYQGDSYL(String YQGDSYL) {
        this.YQGDSYL = YQGDSYL;
    }

    public void setQX(String QX) {
        this.QX = QX;
    }

    public void setCXQX(String CXQX) {
        this.CXQX = CXQX;
    }

    public void setFXKSR(String FXKSR) {
        this.FXKSR = FXKSR;
    }

    public void setFXJSR(String FXJSR) {
        this.FXJSR = FXJSR;
    }

    public void setDRRGBS(String DRRGBS) {
        this.DRRGBS = DRRGBS;
    }

    public void setDRRGJE(String DRRGJE) {
        this.DRRGJE = DRRGJE;
    }

    public void setLSRGBS(String LSRGBS) {
        this.LSRGBS = LSRGBS;
    }

    public void setLSRGJE(String LSRGJE) {
        this.LSRGJE = LSRGJE;
    }

    public void setCPZTSM(String CPZTSM) {
        this.CPZTSM = CPZTSM;
    }

    public void setFXMS_MC(String FXMS_MC) {
        this.FXMS_MC = FXMS_MC;
    }

    public void setRGQD(int RGQD) {
        this.RGQD = RGQD;
    }

    public void setDW(String DW) {
        this.DW = DW;
    }

    public void setYQSYL(String YQSYL) {
        this.YQSYL = YQSYL;
    }

    public String getID() {
        return ID;
    }

    public String getCPDM() {
        return CPDM;
    }

    public String getCPMC() {
        return CPMC;
    }

    public String getGLR() {
        return GLR;
    }

    public int getCPLX() {
        return CPLX;
    }

    public String getCPLX_MC() {
        return CPLX_MC;
    }

    public String getYQFDSYL() {
        return YQFDSYL;
    }

    public String getYQGDSYL() {
        return YQGDSYL;
    }

    public String getQX() {
        return QX;
    }

    public String getCXQX() {
        return CXQX;
    }

    public String getFXKSR() {
        return FXKSR;
    }

    public String getFXJSR() {
        return FXJSR;
    }

    public String getDRRGBS() {
        return DRRGBS;
    }

    public String getDRRGJE() {
        return DRRGJE;
    }

    public String getLSRGBS() {
        return LSRGBS;
    }

    public String getLSRGJE() {
        return LSRGJE;
    }

    public String getCPZTSM() {
        return CPZTSM;
    }

    public String getFXMS_MC() {
        return FXMS_MC;
    }

    public int getRGQD() {
        return RGQD;
    }

    public String getDW() {
        return DW;
    }

    public String getYQSYL() {
        return YQSYL;
    }

    public void setCPFL_MC(String CPFL_MC) {
        this.CPFL_MC = CPFL_MC;
    }

    public void setZHY_MC(String ZHY_MC) {
        this.ZHY_MC = ZHY_MC;
    }

    public void setRZJG(String RZJG) {
        this.RZJG = RZJG;
    }

    public void setCPZT_MC(String CPZT_MC) {
        this.CPZT_MC = CPZT_MC;
    }

    public void setRGKSRQ(String RGKSRQ) {
        this.RGKSRQ = RGKSRQ;
    }

    public void setRGJSRQ(String RGJSRQ) {
        this.RGJSRQ = RGJSRQ;
    }

    public void setZGJSRZJE(int ZGJSRZJE) {
        this.ZGJSRZJE = ZGJSRZJE;
    }

    public void setZDJSRZJE(int ZDJSRZJE) {
        this.ZDJSRZJE = ZDJSRZJE;
    }

    public void setZDTZMK(int ZDTZMK) {
        this.ZDTZMK = ZDTZMK;
    }

    public void setZXZJJE(int ZXZJJE) {
        this.ZXZJJE = ZXZJJE;
    }

    public void setAMOUNT(int AMOUNT) {
        this.AMOUNT = AMOUNT;
    }

    public void setRZJD(int RZJD) {
        this.RZJD = RZJD;
    }

    public void setCPZTID(String CPZTID) {
        this.CPZTID = CPZTID;
    }

    public String getCPFL_MC() {
        return CPFL_MC;
    }

    public String getZHY_MC() {
        return ZHY_MC;
    }

    public String getRZJG() {
        return RZJG;
    }

    public String getCPZT_MC() {
        return CPZT_MC;
    }

    public String getRGKSRQ() {
        return RGKSRQ;
    }

    public String getRGJSRQ() {
        return RGJSRQ;
    }

    public int getZGJSRZJE() {
        return ZGJSRZJE;
    }

    public int getZDJSRZJE() {
        return ZDJSRZJE;
    }

    public int getZDTZMK() {
        return ZDTZMK;
    }

    public int getZXZJJE() {
        return ZXZJJE;
    }

    public int getAMOUNT() {
        return AMOUNT;
    }

    public int getRZJD() {
        return RZJD;
    }

    public String getCPZTID() {
        return CPZTID;
    }

    public void setZRKSRQ(String ZRKSRQ) {
        this.ZRKSRQ = ZRKSRQ;
    }

    public void setJYMS_MC(String JYMS_MC) {
        this.JYMS_MC = JYMS_MC;
    }

    public void setBUY_BS(String BUY_BS) {
        this.BUY_BS = BUY_BS;
    }

    public void setSELL_BS(String SELL_BS) {
        this.SELL_BS = SELL_BS;
    }

    public String getZRKSRQ() {
        return ZRKSRQ;
    }

    public String getJYMS_MC() {
        return JYMS_MC;
    }

    public String getBUY_BS() {
        return BUY_BS;
    }

    public String getSELL_BS() {
        return SELL_BS;
    }

    /**
     * Copies 21 values from json into the fields of the same name, overwriting whatever they held.
     * It returns nothing and never writes back into json. For example, input with ID "7" and CPLX
     * 2 sets ID to "7" and CPLX to 2, and the other 19 keys must also be present for the call to
     * finish.
     */
    public void  serializeToJiHeJiHua(JSONObject json)throws JSONException,NullPointerException {
        // The null check comes first, so the NullPointerException with this message is thrown
        // before any field is touched, and the object stays unchanged.
        if(json==null)throw new NullPointerException("json is a null JSONObject");
            // The assignments run in sequence with no rollback. If a key such as QX is missing, ID
            // through YQGDSYL have already been overwritten, QX and every later field keep their
            // old values, and the JSONException escapes to the caller.
            this.ID = json.getString("ID");
            this.CPDM = json.getString("CPDM");
            this.CPMC = json.getString("CPMC");
            this.GLR = json.getString("GLR");
            // getInt is used here only for CPLX and RGQD. A numeric string such as "3" converts to
            // 3, while a missing key or non-numeric text throws JSONException.
            this.CPLX = json.getInt("CPLX");
            this.CPLX_MC = json.getString("CPLX_MC");
            this.YQFDSYL = json.getString("YQFDSYL");
            this.YQGDSYL = json.getString("YQGDSYL");
            this.QX = json.getString("QX");
            this.CXQX = json.getString("CXQX");
            this.FXKSR = json.getString("FXKSR");
            this.FXJSR= json.getString("FXJSR");
            this.DRRGBS = json.getString("DRRGBS");
            this.DRRGJE = json.getString("DRRGJE");
            this.LSRGBS = json.getString("LSRGBS");
            this.LSRGJE =  json.getString("LSRGJE");
            this.CPZTSM= json.getString("CPZTSM");
            this.FXMS_MC = json.getString("FXMS_MC");
            this.RGQD = json.getInt("RGQD");
            this.DW = json.getString("DW");
            // Reaching the end of the method means all 21 keys were present and convertible. Those
            // fields now reflect this json, and the 17 unread fields still hold their earlier
            // values.
            this.YQSYL = json.getString("YQSYL");
    }

}
