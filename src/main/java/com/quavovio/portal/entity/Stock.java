/*
 * Stock is a plain bean of 34 fields, each with a getter and a setter. Eight are strings, among
 * them idStr, stockCode, stockName and mdate_time, and the other 26 are doubles. The class has no
 * constructor of its own, so a new instance starts with every double at 0.0 and every string null.
 * The accessors are listed alphabetically rather than in field order, and no setter validates or
 * converts its input.
 */
package com.quavovio.portal.entity;

public class Stock {
    /**
     * Null on a new instance, like the other seven string fields.
     */
    private String idStr;
    private String mdate_time;
    private String stockCode;
    private String stockName;
    /**
     * Doubles start at 0.0, so a value that was never set reads the same as a real zero.
     */
    private double zxj;
    private double zsz;
    private double zgb;
    private String sshy;
    private double zdf;
    private double yyzsrtbzzl;
    private double jlrtbzzl;
    private double mgsy;
    private double syl;
    private double zfz;
    private String ssqy;
    private String sshymc;
    private double jyhdcsdxjlltbzzl;
    private double zrspj;
    private double hsl;
    private double cjbs;
    private double zde;
    private double mgjzc;
    private double gsygpgsgdjlr;
    private double mll;
    private double yysr;
    private double yylrtbzzl;
    private String jyfs;
    private double jzc;
    private double srjll;
    private double jlr;
    private double cjl;
    private double cje;
    private double gsygpgsgddjlrtbzzl;
    private double zzc;

    /**
     * Each double getter returns the stored value unchanged. Any rounding for display is left to
     * the caller, since a value such as 0.1 is held as its nearest binary fraction.
     */
    public double getCjbs() {
        return cjbs;
    }

    public void setCjbs(double cjbs) {
        this.cjbs = cjbs;
    }

    public double getCje() {
        return cje;
    }

    public void setCje(double cje) {
        this.cje = cje;
    }

    public double getCjl() {
        return cjl;
    }

    public void setCjl(double cjl) {
        this.cjl = cjl;
    }

    /**
     * Differs from gsygpgsgdjlr below by a second d and the tbzzl suffix; the two are separate
     * fields and are easy to swap.
     */
    public double getGsygpgsgddjlrtbzzl() {
        return gsygpgsgddjlrtbzzl;
    }

    public void setGsygpgsgddjlrtbzzl(double gsygpgsgddjlrtbzzl) {
        this.gsygpgsgddjlrtbzzl = gsygpgsgddjlrtbzzl;
    }

    /**
     * Reads gsygpgsgdjlr, not gsygpgsgddjlrtbzzl.
     */
    public double getGsygpgsgdjlr() {
        return gsygpgsgdjlr;
    }

    public void setGsygpgsgdjlr(double gsygpgsgdjlr) {
        this.gsygpgsgdjlr = gsygpgsgdjlr;
    }

    public double getHsl() {
        return hsl;
    }

    public void setHsl(double hsl) {
        this.hsl = hsl;
    }

    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        // Accepts null, which resets the id to the state of a new instance.
        this.idStr = idStr;
    }

    public double getJlr() {
        return jlr;
    }

    public void setJlr(double jlr) {
        this.jlr = jlr;
    }

    public double getJlrtbzzl() {
        return jlrtbzzl;
    }

    public void setJlrtbzzl(double jlrtbzzl) {
        this.jlrtbzzl = jlrtbzzl;
    }

    public String getJyfs() {
        return jyfs;
    }

    public void setJyfs(String jyfs) {
        this.jyfs = jyfs;
    }

    public double getJyhdcsdxjlltbzzl() {
        return jyhdcsdxjlltbzzl;
    }

    public void setJyhdcsdxjlltbzzl(double jyhdcsdxjlltbzzl) {
        this.jyhdcsdxjlltbzzl = jyhdcsdxjlltbzzl;
    }

    public double getJzc() {
        return jzc;
    }

    public void setJzc(double jzc) {
        this.jzc = jzc;
    }

    /**
     * The underscore in mdate_time carries into the accessor names, and the value is kept as text
     * with no date parsing.
     */
    public String getMdate_time() {
        return mdate_time;
    }

    public void setMdate_time(String mdate_time) {
        this.mdate_time = mdate_time;
    }

    public double getMgjzc() {
        return mgjzc;
    }

    public void setMgjzc(double mgjzc) {
        this.mgjzc = mgjzc;
    }

    public double getMgsy() {
        return mgsy;
    }

    public void setMgsy(double mgsy) {
        this.mgsy = mgsy;
    }

    public double getMll() {
        return mll;
    }

    public void setMll(double mll) {
        this.mll = mll;
    }

    public double getSrjll() {
        return srjll;
    }

    public void setSrjll(double srjll) {
        this.srjll = srjll;
    }

    public String getSshy() {
        return sshy;
    }

    /**
     * Stored as text, unlike most fields here, which are doubles.
     */
    public void setSshy(String sshy) {
        this.sshy = sshy;
    }

    public String getSshymc() {
        return sshymc;
    }

    public void setSshymc(String sshymc) {
        this.sshymc = sshymc;
    }

    public String getSsqy() {
        return ssqy;
    }

    public void setSsqy(String ssqy) {
        this.ssqy = ssqy;
    }

    public String getStockCode() {
        return stockCode;
    }

    /**
     * Stored as given, with no format or length check on the code.
     */
    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public double getSyl() {
        return syl;
    }

    public void setSyl(double syl) {
        this.syl = syl;
    }

    /**
     * getYylrtbzzl, getYysr and getYyzsrtbzzl read three distinct fields whose names share the yy
     * prefix.
     */
    public double getYylrtbzzl() {
        return yylrtbzzl;
    }

    public void setYylrtbzzl(double yylrtbzzl) {
        this.yylrtbzzl = yylrtbzzl;
    }

    public double getYysr() {
        return yysr;
    }

    public void setYysr(double yysr) {
        this.yysr = yysr;
    }

    public double getYyzsrtbzzl() {
        return yyzsrtbzzl;
    }

    public void setYyzsrtbzzl(double yyzsrtbzzl) {
        this.yyzsrtbzzl = yyzsrtbzzl;
    }

    public double getZde() {
        return zde;
    }

    public void setZde(double zde) {
        this.zde = zde;
    }

    public double getZdf() {
        return zdf;
    }

    /**
     * Any double is accepted, including negatives, NaN and infinities.
     */
    public void setZdf(double zdf) {
        this.zdf = zdf;
    }

    public double getZfz() {
        return zfz;
    }

    public void setZfz(double zfz) {
        this.zfz = zfz;
    }

    public double getZgb() {
        return zgb;
    }

    public void setZgb(double zgb) {
        this.zgb = zgb;
    }

    public double getZrspj() {
        return zrspj;
    }

    public void setZrspj(double zrspj) {
        this.zrspj = zrspj;
    }

    public double getZsz() {
        return zsz;
    }

    public void setZsz(double zsz) {
        this.zsz = zsz;
    }

    public double getZxj() {
        return zxj;
    }

    public void setZxj(double zxj) {
        this.zxj = zxj;
    }

    public double getZzc() {
        return zzc;
    }

    /**
     * The last setter; like the rest, it simply overwrites its field.
     */
    public void setZzc(double zzc) {
        this.zzc = zzc;
    }
}
