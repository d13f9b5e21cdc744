/*
 * Plain data holder for one vehicle record: seventeen String fields, each with a getter and a
 * setter and no other logic. Every field starts as the empty string, so a getter returns "" rather
 * than null until a setter stores something else. The hphm and hpzl fields have the same names as
 * the two columns that DBHelper uses together to look up and update a row in tb_bindcar.
 */
package com.peltavio.app.bean;

/**
 * Setters store the value they are given with no trimming, validation or null check, so passing
 * null brings back null from the matching getter.
 */
public class CarBaseInfo {

	/**
	 * Fields keep values in their raw text form, so dates, codes and numbers alike stay Strings
	 * and must be parsed by any caller that needs another type.
	 */
	private String zsxxdz="";
	private String fdjh="";
	private String hpzl="";
	private String lxdh="";
	private String ccdjrq="";
	private String xh="";
	private String qzbfqz="";
	private String hpzldm="";
	private String yxqz="";
	private String gxrq="";
	private String clsbdh="";
	private String hphm="";
	private String syr="";
	private String sjhm="";
	private String zsxzqh="";
	private String dybj="";
	private String zt="";
	
	public String getZsxxdz() {
		return zsxxdz;
	}
	public void setZsxxdz(String zsxxdz) {
		this.zsxxdz = zsxxdz;
	}
	public String getFdjh() {
		return fdjh;
	}
	public void setFdjh(String fdjh) {
		this.fdjh = fdjh;
	}
	public String getHpzl() {
		return hpzl;
	}
	public void setHpzl(String hpzl) {
		this.hpzl = hpzl;
	}
	public String getLxdh() {
		return lxdh;
	}
	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}
	public String getCcdjrq() {
		return ccdjrq;
	}
	public void setCcdjrq(String ccdjrq) {
		this.ccdjrq = ccdjrq;
	}
	public String getXh() {
		return xh;
	}
	public void setXh(String xh) {
		this.xh = xh;
	}
	public String getQzbfqz() {
		return qzbfqz;
	}
	public void setQzbfqz(String qzbfqz) {
		this.qzbfqz = qzbfqz;
	}
	public String getHpzldm() {
		return hpzldm;
	}
	public void setHpzldm(String hpzldm) {
		this.hpzldm = hpzldm;
	}
	public String getYxqz() {
		return yxqz;
	}
	public void setYxqz(String yxqz) {
		this.yxqz = yxqz;
	}
	public String getGxrq() {
		return gxrq;
	}
	public void setGxrq(String gxrq) {
		this.gxrq = gxrq;
	}
	/**
	 * Like every pair here, this is a plain read and write of one field with no side effects or
	 * links to the other fields.
	 */
	public String getClsbdh() {
		return clsbdh;
	}
	public void setClsbdh(String clsbdh) {
		this.clsbdh = clsbdh;
	}
	public String getHphm() {
		return hphm;
	}
	public void setHphm(String hphm) {
		this.hphm = hphm;
	}
	public String getSyr() {
		return syr;
	}
	public void setSyr(String syr) {
		this.syr = syr;
	}
	public String getSjhm() {
		return sjhm;
	}
	public void setSjhm(String sjhm) {
		this.sjhm = sjhm;
	}
	public String getZsxzqh() {
		return zsxzqh;
	}
	public void setZsxzqh(String zsxzqh) {
		this.zsxzqh = zsxzqh;
	}
	public String getDybj() {
		return dybj;
	}
	public void setDybj(String dybj) {
		this.dybj = dybj;
	}
	public String getZt() {
		return zt;
	}
	public void setZt(String zt) {
		this.zt = zt;
	}
	
	
}
