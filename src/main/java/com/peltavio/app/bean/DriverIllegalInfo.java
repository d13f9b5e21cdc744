/*
 * Plain data holder for one record tied to a driver: seventeen String fields with a getter and
 * setter each and no logic between them. All fields default to the empty string, so reading one
 * before it is set yields "" rather than null. Its field set overlaps CarIllegalInfo, sharing
 * wfnr, hpzl, fkje, wfsj, wfdz, fkje_dut, jkrq, wfxw, clsj, hphm, wfjfs and jkbj, yet the two
 * classes share no supertype.
 */
package com.peltavio.app.bean;

public class DriverIllegalInfo {

	private String wfnr="";
	private String hpzl="";
	private String fxjgmc="";
	private String fkje="";
	private String wfsj="";
	private String jdsbh="";
	private String wfdz="";
	private String wfbh="";
	private String fkje_dut="";
	private String jkrq="";
	/**
	 * jszh has the same name as the tb_binddriver column that DBHelper uses as the key for its
	 * driver lookups and updates.
	 */
	private String jszh="";
	private String wfxw="";
	private String clsj="";
	private String hphm="";
	private String wfjfs="";
	private String dsr="";
	private String jkbj="";
	public String getWfnr() {
		return wfnr;
	}
	public void setWfnr(String wfnr) {
		this.wfnr = wfnr;
	}
	public String getHpzl() {
		return hpzl;
	}
	public void setHpzl(String hpzl) {
		this.hpzl = hpzl;
	}
	public String getFxjgmc() {
		return fxjgmc;
	}
	public void setFxjgmc(String fxjgmc) {
		this.fxjgmc = fxjgmc;
	}
	public String getFkje() {
		return fkje;
	}
	public void setFkje(String fkje) {
		this.fkje = fkje;
	}
	public String getWfsj() {
		return wfsj;
	}
	public void setWfsj(String wfsj) {
		this.wfsj = wfsj;
	}
	public String getJdsbh() {
		return jdsbh;
	}
	public void setJdsbh(String jdsbh) {
		this.jdsbh = jdsbh;
	}
	public String getWfdz() {
		return wfdz;
	}
	public void setWfdz(String wfdz) {
		this.wfdz = wfdz;
	}
	public String getWfbh() {
		return wfbh;
	}
	public void setWfbh(String wfbh) {
		this.wfbh = wfbh;
	}
	public String getFkje_dut() {
		return fkje_dut;
	}
	/**
	 * Stored unchanged with no numeric check, so any text or null given here comes back as is.
	 */
	public void setFkje_dut(String fkje_dut) {
		this.fkje_dut = fkje_dut;
	}
	public String getJkrq() {
		return jkrq;
	}
	public void setJkrq(String jkrq) {
		this.jkrq = jkrq;
	}
	public String getJszh() {
		return jszh;
	}
	public void setJszh(String jszh) {
		this.jszh = jszh;
	}
	public String getWfxw() {
		return wfxw;
	}
	public void setWfxw(String wfxw) {
		this.wfxw = wfxw;
	}
	public String getClsj() {
		return clsj;
	}
	public void setClsj(String clsj) {
		this.clsj = clsj;
	}
	public String getHphm() {
		return hphm;
	}
	public void setHphm(String hphm) {
		this.hphm = hphm;
	}
	public String getWfjfs() {
		return wfjfs;
	}
	public void setWfjfs(String wfjfs) {
		this.wfjfs = wfjfs;
	}
	public String getDsr() {
		return dsr;
	}
	public void setDsr(String dsr) {
		this.dsr = dsr;
	}
	public String getJkbj() {
		return jkbj;
	}
	/**
	 * The last accessor pair; the class has no equals, hashCode or toString, so two instances
	 * compare by identity only.
	 */
	public void setJkbj(String jkbj) {
		this.jkbj = jkbj;
	}
	
	
}
